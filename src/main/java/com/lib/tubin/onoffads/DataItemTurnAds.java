/*
 * A single onoff_ads_data entry; turn_ads is kept as a raw string.
 */
package com.lib.tubin.onoffads;

import com.google.gson.annotations.SerializedName;

public class DataItemTurnAds {

    @SerializedName("turn_ads")
    public String mTurnOnOff;

}
