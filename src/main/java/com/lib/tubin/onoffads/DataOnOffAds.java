/*
 * Gson root object whose onoff_ads_data array becomes a list of DataItemTurnAds entries.
 */
package com.lib.tubin.onoffads;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataOnOffAds {
    @SerializedName("onoff_ads_data")
    public ArrayList<DataItemTurnAds> arrData;
}
