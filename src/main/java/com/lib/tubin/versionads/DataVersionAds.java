/*
 * Gson model whose version_data array becomes a list of DataItemVersion.
 */
package com.lib.tubin.versionads;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataVersionAds {
    @SerializedName("version_data")
    public ArrayList<DataItemVersion> arrData;

}
