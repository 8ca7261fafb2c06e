/*
 * Fetches a notification on/off setting from a plain-text Google Docs export on a background
 * thread. It parses the text with Gson into DataOnOffNoti and delivers the onoff_noti_data list to
 * ResultData on the main thread. Any failure results in null being delivered.
 */
package com.lib.tubin.onoffnoti;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetOnOffNoti extends AsyncTask<Void, Void, ArrayList<DataItemTurnNoti>> {
    private ResultData resultData;

    /**
     * Invoked from onPostExecute with the parsed entries, or with null on failure.
     */
    public interface ResultData{
        void resultData(ArrayList<DataItemTurnNoti> arrData);
    }

    public GetOnOffNoti(ResultData resultData) {
        this.resultData = resultData;
    }

    @Override
    protected ArrayList<DataItemTurnNoti> doInBackground(Void... voids) {
        try {
            // line receives each read line, and response accumulates them; it starts empty so that
            // a failed download can be detected by parsing.
            String line, response = "";
            URL url = new URL("https://docs.google.com/document/d/ONOFF_NOTI_DOC_ID/export?format=txt");             // Link url


            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                while ((line = bufferedReader.readLine()) != null) {
                    response += line;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty response makes Gson return null, so reading arrData throws and the outer
            // catch returns null.
            Gson gson = new Gson();
            DataOnOffNoti dataNoti = gson.fromJson(response, DataOnOffNoti.class);
            return dataNoti.arrData;


        } catch (Exception exception){
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<DataItemTurnNoti> arrData) {
        super.onPostExecute(arrData);
        resultData.resultData(arrData);
    }
}
