/*
 * Gson root object whose key_data array becomes a list of DataItemKey entries.
 */
package com.lib.tubin.key;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataKey {
    @SerializedName("key_data")
    public ArrayList<DataItemKey> arrData;
}
