/*
 * Downloads a Google Docs document exported as plain text on a background thread. It parses the
 * text as JSON into DataKey with Gson and hands the key_data list to the ResultKey callback on the
 * main thread. Because this is an AsyncTask, each instance can be executed only once.
 */
package com.lib.tubin.key;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetDataKey extends AsyncTask<Void, Void, ArrayList<DataItemKey>> {
    private Context context;
    private ResultKey resultKey;

    /**
     * Receives the parsed list. It receives null when the download or the parsing failed, or when
     * the JSON has no key_data.
     */
    public interface ResultKey{
        void resultKey(ArrayList<DataItemKey> arrData);
    }

    public GetDataKey(Context context, ResultKey resultKey) {
        this.resultKey = resultKey;
        this.context = context;
    }

    @Override
    protected ArrayList<DataItemKey> doInBackground(Void... voids) {
        try {
            String response = "";
            // The export endpoint returns the document body as plain text, which is expected to
            // hold the JSON.
            URL url = new URL("https://docs.google.com/document/d/KEY_DATA_DOC_ID/export?format=txt");             // Link url


            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp = "";

                // readLine strips line terminators, so lines are joined with nothing between them;
                // the JSON survives as long as no string value spans a line break.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After a failed download, response is still empty and Gson returns null, so reading
            // arrData throws and the outer catch returns null.
            Gson gson = new Gson();
            DataKey dataApi = gson.fromJson(response, DataKey.class);
            return dataApi.arrData;


        } catch (Exception exception){
            return null;
        }

    }

    @Override
    protected void onPostExecute(ArrayList<DataItemKey> dataApi) {
        super.onPostExecute(dataApi);
        resultKey.resultKey(dataApi);
    }
}
