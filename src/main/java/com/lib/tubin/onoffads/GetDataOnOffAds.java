/*
 * Reads an ads on/off setting from a plain-text Google Docs export on a background thread. It
 * parses the text with Gson into DataOnOffAds and hands the onoff_ads_data list to ResultData on
 * the main thread. No Context is needed, so only the callback is stored.
 */
package com.lib.tubin.onoffads;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetDataOnOffAds extends AsyncTask<Void, Void, ArrayList<DataItemTurnAds>> {
    private ResultData resultData;

    /**
     * Receives the list of turn_ads entries, or null when fetching or parsing failed.
     */
    public interface ResultData{
        void resultData(ArrayList<DataItemTurnAds> arrData);
    }

    public GetDataOnOffAds(ResultData resultData) {
        this.resultData = resultData;
    }

    @Override
    protected ArrayList<DataItemTurnAds> doInBackground(Void... voids) {
        try {
            String response = "";
            URL url = new URL("https://docs.google.com/document/d/ONOFF_ADS_DOC_ID/export?format=txt");             // Link url


            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp = "";

                // Lines are appended with no separator because readLine strips terminators.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the download failed, response is empty and Gson returns null, so the
            // dereference throws and the outer catch yields null.
            Gson gson = new Gson();
            DataOnOffAds dataOnOffAds = gson.fromJson(response, DataOnOffAds.class);
            return dataOnOffAds.arrData;


        } catch (Exception exception){
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<DataItemTurnAds> dataItemTurnAds) {
        super.onPostExecute(dataItemTurnAds);
        resultData.resultData(dataItemTurnAds);
    }
}
