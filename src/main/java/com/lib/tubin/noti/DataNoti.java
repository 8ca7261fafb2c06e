/*
 * Gson root object whose noti_data array becomes a list of DataItemNoti entries.
 */
package com.lib.tubin.noti;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataNoti {
    @SerializedName("noti_data")
    public ArrayList<DataItemNoti> arrData;
}
