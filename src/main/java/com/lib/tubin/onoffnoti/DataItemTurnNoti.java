/*
 * A single onoff_noti_data entry; turn_noti is kept as a raw string.
 */
package com.lib.tubin.onoffnoti;

import com.google.gson.annotations.SerializedName;

public class DataItemTurnNoti {

    @SerializedName("turn_noti")
    public String mTurnOnOff;

}
