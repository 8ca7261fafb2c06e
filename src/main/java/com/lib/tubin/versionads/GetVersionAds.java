/*
 * Downloads a text document over HTTP on a background thread and parses it with Gson as
 * DataVersionAds. The list of DataItemVersion entries goes to a ResultVersion callback on the main
 * thread. Any failure to fetch or parse passes null to the callback, so callers must handle null.
 */
package com.lib.tubin.versionads;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetVersionAds extends AsyncTask<Void, Void, ArrayList<DataItemVersion>> {
    private ResultVersion result;

    public GetVersionAds(ResultVersion resultApi) {
        this.result = resultApi;
    }

    @Override
    protected ArrayList<DataItemVersion> doInBackground(Void... params) {
        ArrayList<DataItemVersion> arrData = null;
        try {
            URL url = new URL("https://docs.google.com/document/d/DOCUMENT_ID_PLACEHOLDER/export?format=txt");
            String dataJson = "";
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream is = urlConnection.getInputStream();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = buffer.readLine()) != null) {
                    // Lines are joined without their line breaks, which JSON tolerates between
                    // tokens.
                    dataJson += line;
                }
                buffer.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                // A read failure is only logged, and parsing then runs on whatever text was read,
                // possibly none.
                e.printStackTrace();
            }
            // Gson returns null for empty input, so data.arrData then throws, and the outer catch
            // leaves arrData null.
            DataVersionAds data = new Gson().fromJson(dataJson, DataVersionAds.class);
            arrData = data.arrData;
        } catch (Exception e) {
        }
        return arrData;
    }

    @Override
    protected void onPostExecute(ArrayList<DataItemVersion> arrData) {
        super.onPostExecute(arrData);
        // Runs on the main thread, so the callback may touch views.
        result.resultVersion(arrData);
    }

    public interface ResultVersion {
        void resultVersion(ArrayList<DataItemVersion> arrData);
    }
}
