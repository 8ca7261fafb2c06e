/*
 * Holds one JSON entry of ad unit keys, which Gson fills from snake_case names such as packet_name
 * and key_native.
 */
package com.lib.tubin.key;

import com.google.gson.annotations.SerializedName;

public class DataItemKey {

    @SerializedName("packet_name")
    public String mPacketName;

    @SerializedName("key_native")
    public String mKeyNative;
    @SerializedName("key_video")
    public String mKeyVideo;
    @SerializedName("key_banner")
    public String mKeyBanner;
    @SerializedName("key_inters")
    public String mKeyInters;

}
