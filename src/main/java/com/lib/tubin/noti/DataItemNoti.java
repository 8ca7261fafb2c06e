/*
 * One noti_data JSON entry. Every field, including the on_going flag, stays a string, so
 * converting it is left to the reader.
 */
package com.lib.tubin.noti;

import com.google.gson.annotations.SerializedName;

public class DataItemNoti {

    @SerializedName("packet_name")
    public String mPacketName;
    @SerializedName("on_going")
    public String mOnGoing;
    @SerializedName("title_name")
    public String mTitleName;
    @SerializedName("description_app")
    public String mDescription;
    @SerializedName("icon_shortcut")
    public String mIconShortcut;

}
