/*
 * Gson root object whose onoff_noti_data array becomes a list of DataItemTurnNoti entries.
 */
package com.lib.tubin.onoffnoti;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataOnOffNoti {
    @SerializedName("onoff_noti_data")
    public ArrayList<DataItemTurnNoti> arrData;
}
