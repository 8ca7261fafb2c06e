/*
 * Fetches a plain-text export of a Google Docs document on a background thread and parses it as
 * JSON into AppList. It then delivers the list_app entries to the callback on the main thread. Any
 * failure along the way yields null instead of an exception. Each instance can be executed only
 * once.
 */
package com.lib.tubin.list;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetNumberApp extends AsyncTask<Void, Void, ArrayList<AppItemList>> {
    private Context context;
    private ResultKey resultKey;


    /**
     * Stores the callback that onPostExecute invokes with the result.
     */
    public GetNumberApp(Context context, ResultKey resultKey) {
        this.resultKey = resultKey;
        this.context = context;
    }

    @Override
    protected ArrayList<AppItemList> doInBackground(Void... voids) {
        try {
            String response = "";
            URL url = new URL("https://docs.google.com/document/d/APP_LIST_DOC_ID/export?format=txt");             // Link url


            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp = "";

                // Lines are concatenated without separators because readLine drops the
                // terminators.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty response makes Gson return null, so the dereference below throws and the
            // outer catch turns it into null.
            Gson gson = new Gson();
            AppList dataApi = gson.fromJson(response, AppList.class);
            return dataApi.listApp;


        } catch (Exception exception){
            return null;
        }

    }

    @Override
    protected void onPostExecute(ArrayList<AppItemList> dataApi) {
        super.onPostExecute(dataApi);
        resultKey.resultKey(dataApi);
    }

    /**
     * A separate interface from GetDataKey.ResultKey despite the shared name; its argument is null
     * on failure.
     */
    public interface ResultKey{
        void resultKey(ArrayList<AppItemList> arrList);
    }
}
