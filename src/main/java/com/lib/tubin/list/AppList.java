/*
 * Gson root object whose list_app array becomes a list of AppItemList entries.
 */
package com.lib.tubin.list;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppList {
    @SerializedName("list_app")
    public ArrayList<AppItemList> listApp;
}
