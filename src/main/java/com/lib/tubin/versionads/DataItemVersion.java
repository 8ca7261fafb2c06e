/*
 * Gson model for one entry, read from the JSON key version_ads.
 */
package com.lib.tubin.versionads;

import com.google.gson.annotations.SerializedName;

public class DataItemVersion {
    @SerializedName("version_ads")
    public String mVersionAds;
}
