/*
 * Loads notification definitions on a background thread. It reads a plain-text Google Docs export,
 * parses it leniently with Gson into DataNoti, and passes the noti_data list to ResultNoti on the
 * main thread. A network failure leaves the text empty. Parsing errors are logged under the tag
 * NotiLoader, and the callback then receives null.
 */
package com.lib.tubin.noti;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetDataNoti extends AsyncTask<Void, Void, ArrayList<DataItemNoti>> {
    private Context context;
    private ResultNoti resultNoti;

    /**
     * Called on the main thread with the parsed entries, or with null when loading or parsing
     * failed.
     */
    public interface ResultNoti{
        void resultNoti(ArrayList<DataItemNoti> dataItemList);
    }

    public GetDataNoti(Context context, ResultNoti resultNoti) {
        this.resultNoti = resultNoti;
        this.context = context;
    }

    @Override
    protected ArrayList<DataItemNoti> doInBackground(Void... voids) {
        try {
            String response = "";
            URL url = new URL("https://docs.google.com/document/d/NOTI_DATA_DOC_ID/export?format=txt");             // Link url


            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp = "";

                // Line terminators are dropped, so the JSON arrives as one continuous string.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            // trim removes leading and trailing whitespace around the exported text before
            // parsing.
            JsonReader reader = new JsonReader(new StringReader(response.trim()));
            // Lenient mode accepts relaxed syntax such as unquoted names or single-quoted strings.
            reader.setLenient(true);
            // Gson returns null for an empty document, so reading arrData then throws and the
            // catch below logs it and returns null.
            DataNoti dataNoti = gson.fromJson(reader, DataNoti.class);
            return dataNoti.arrData;

        } catch (Exception exception){
            Log.e("NotiLoader",exception.getMessage());
            return null;
        }

    }

    @Override
    protected void onPostExecute(ArrayList<DataItemNoti> dataItemList) {
        super.onPostExecute(dataItemList);
        resultNoti.resultNoti(dataItemList);
    }

}
