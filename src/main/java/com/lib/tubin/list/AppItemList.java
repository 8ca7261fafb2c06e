/*
 * One list_app entry holding number, app_name and packet_name, all kept as strings.
 */
package com.lib.tubin.list;

import com.google.gson.annotations.SerializedName;

public class AppItemList {

    @SerializedName("number")
    public String mNumber;
    @SerializedName("app_name")
    public String mAppName;

    @SerializedName("packet_name")
    public String mPacketName;
}
