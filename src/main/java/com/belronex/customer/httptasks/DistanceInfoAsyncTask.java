/*
 * Fetches a directions JSON response from the given URL on a background thread. It then reports
 * the distance text of the first route's first leg to an IHttpDuration callback on the main
 * thread. Any failure reaches the callback as null.
 */
package com.belronex.customer.httptasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belronex.customer.http.RestClient;
import com.belronex.customer.interfaces.IHttpDuration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http client task to retrieve the distance text of the first route leg
 * from a directions response.
 *
 */
public class DistanceInfoAsyncTask extends AsyncTask<String, String, String> {

    private String URL;
    private Activity activity;
    private ProgressDialog progressDialog;

    private IHttpDuration callback;
    private JSONObject jsonRequestObject;
    /**
     * Reset in onPreExecute and set when the fetch or the parse throws; onPostExecute then reports
     * null.
     */
    private boolean errorCheck = false;

    public DistanceInfoAsyncTask(Activity act, IHttpDuration fetchAddress, String URL) {
        activity = act;
        callback = fetchAddress;
        this.URL = URL;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorCheck = false;
    }

    /**
     * Obtain the distance text from the server using a thread.
     */
    @Override
    protected String doInBackground(String... params) {
        Gson IGson = new Gson();
        String response = "";

        try {
            // The path read is routes[0].legs[0].distance.text; an empty array or a missing key
            // throws and ends in the catch below.
            response = RestClient.getRequest(URL);

            JSONObject responseJsonObj = new JSONObject(response);
            JSONArray routesArray = responseJsonObj.getJSONArray("routes");
            JSONObject routesObj =(JSONObject) routesArray.get(0);
            JSONArray legsArray = routesObj.getJSONArray("legs");
            JSONObject legsObj =(JSONObject) legsArray.get(0);
            JSONObject distanceObj=legsObj.getJSONObject("distance");

            System.out.println("Response is::Task"+distanceObj.getString("text"));

            response=distanceObj.getString("text");

        } catch (Exception e) {
            errorCheck = true;

            e.printStackTrace();
            return null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // The callback gets the distance text, or null when the background step failed.
        if(response!=null && !errorCheck)
            callback.durationToUser(response);
        else
            callback.durationToUser(null);
    }




}
