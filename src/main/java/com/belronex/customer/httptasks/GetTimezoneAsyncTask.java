/*
 * Downloads timezone JSON from a URL in the background and maps it to BeansTimezone with Gson. It
 * hands the result, or null on any error, to an IHttpTimezone callback on the main thread.
 */
package com.belronex.customer.httptasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belronex.customer.http.RestClient;
import com.belronex.customer.interfaces.IHttpTimezone;
import com.belronex.customer.model.BeansTimezone;

/**
 * Asynchronous task to fetch the timezone
 * information from the given URL.
 */
public class GetTimezoneAsyncTask extends AsyncTask<String, String, BeansTimezone> {
    private String URL;

    private IHttpTimezone callback;
    public GetTimezoneAsyncTask(IHttpTimezone fetchAddressForZip, String URL) {
        callback = fetchAddressForZip;
        this.URL = URL;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected BeansTimezone doInBackground(String... params) {
        Gson IGson = new Gson();
        BeansTimezone response = null;
        try {
            String responseObj = RestClient.getRequest(URL);
            System.out.println("Response is::Task"+responseObj.toString());

            // Gson fills BeansTimezone fields from matching JSON keys; any network or parse
            // exception makes the task return null instead.
            response = IGson.fromJson(responseObj.toString(), BeansTimezone.class);




        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(BeansTimezone response) {
        // The callback is reached in both branches, so the caller must handle a null timezone.
        super.onPostExecute(response);


        // Return the timezone to the callback

        if (response != null)
            callback.httpTimezoneTaskCompleted(response);
        else
            callback.httpTimezoneTaskCompleted(null);
    }
}
