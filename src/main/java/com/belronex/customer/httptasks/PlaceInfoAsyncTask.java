/*
 * Looks up one place by id with the place-details web service. doInBackground downloads the raw
 * JSON through downloadUrl. Then onPostExecute, on the main thread, copies the address parts and
 * coordinates into a BeansPickAddress for the IHttpPlaceInfo callback. Download errors become an
 * empty string and parse errors a null result, so the callback is reached either way.
 */
package com.belronex.customer.httptasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.belronex.customer.http.RestClient;
import com.belronex.customer.interfaces.IHttpPlaceInfo;
import com.belronex.customer.model.BeansPickAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http client task to retrieve the detail information of places using the google places
 * Web-Service.
 *
 */
public class PlaceInfoAsyncTask extends AsyncTask<String, Void, String> {
    private Activity mActivity;
    private IHttpPlaceInfo callback;
    private BeansPickAddress locationObj;
    /**
     * The request URL is this prefix, the place id, URL_KEY and the key, joined in that order by
     * doInBackground.
     */
    private String URL_PLACE = RestClient.baseUrl + "maps/api/place/details/json?placeid=";
    private String URL_KEY = "&key=";
    private String strPlaceId;

    public PlaceInfoAsyncTask( Activity act, IHttpPlaceInfo fetchAddress, String strPlaceId) {
        this.mActivity = act;
        this.callback =fetchAddress;
        this.strPlaceId=strPlaceId;
    }

    @Override
    protected String doInBackground(String... place) {
        String data = "";
        String strUrl = "";
        // A download failure leaves data empty. onPostExecute then fails to parse it, logs the
        // error and calls the callback with null.
        strUrl = URL_PLACE+strPlaceId+URL_KEY+"YOUR_PLACES_API_KEY";
        try {
            data = downloadUrl(strUrl);
        }
        catch(Exception e){
        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // On any JSON error the result is logged and httpPlaceinfoTaskCompleted is
            // called with null.
            JSONObject jBase = new JSONObject(result);
            JSONObject jResult = jBase.getJSONObject("result");

            JSONArray predsJsonArray = jResult.getJSONArray("address_components");
            // A new address object for each result; fields with no matching component stay unset.
            locationObj=new BeansPickAddress();
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // Each component is classified only by the first entry of its types array, so a
                // component whose matching type is not listed first is not stored. A later
                // component of the same type overwrites an earlier one.
                if (predsJsonArray.getJSONObject(i).getJSONArray("types").getString(0).equals("street_number")) {
                    locationObj.setStreet1(predsJsonArray.getJSONObject(i).getString("short_name"));
                } else if (predsJsonArray.getJSONObject(i).getJSONArray("types").getString(0).equals("route")) {
                    locationObj.setStreet2(predsJsonArray.getJSONObject(i).getString("short_name"));
                } else if (predsJsonArray.getJSONObject(i).getJSONArray("types").getString(0).equals("locality")) {
                    locationObj.setCity(predsJsonArray.getJSONObject(i).getString("short_name"));
                } else if (predsJsonArray.getJSONObject(i).getJSONArray("types").getString(0).equals("administrative_area_level_1")) {
                    locationObj.setRegion(predsJsonArray.getJSONObject(i).getString("short_name"));
                } else if (predsJsonArray.getJSONObject(i).getJSONArray("types").getString(0).equals("country")) {
                    locationObj.setCountry(predsJsonArray.getJSONObject(i).getString("short_name"));
                } else if (predsJsonArray.getJSONObject(i).getJSONArray("types").getString(0).equals("postal_code")) {
                    locationObj.setPostalCode(predsJsonArray.getJSONObject(i).getString("short_name"));
                } else {
                    // Components of any other first type are only printed.
                    System.out.println(predsJsonArray.getJSONObject(i).getString("short_name"));
                }

            }
            JSONObject geometryJSONObj=jResult.getJSONObject("geometry");
            JSONObject locationJSONObj=geometryJSONObj.getJSONObject("location");
            // Longitude and latitude from geometry.location are stored as decimal strings.
            locationObj.setLongitude(String.valueOf(locationJSONObj.getDouble("lng")));
            locationObj.setLatitude(String.valueOf(locationJSONObj.getDouble("lat")));


            callback.httpPlaceinfoTaskCompleted(locationObj);


        } catch (JSONException e) {
            Log.e("Exception", "Cannot process JSON results", e);
            callback.httpPlaceinfoTaskCompleted(null);
        }
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException{
        // Returns the body with its lines joined without line breaks. If connecting or reading
        // throws, the exception is printed and the empty string is returned, because data is
        // assigned only after the loop finishes.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            } data = sb.toString();
            br.close();
            } catch(Exception e){
                e.printStackTrace();
        } finally {
            // Runs on every path to close the stream and disconnect; an IOException from close
            // escapes to doInBackground, which swallows it.
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }
}
