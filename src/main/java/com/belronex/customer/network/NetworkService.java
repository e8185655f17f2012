/*
 * Builds a Retrofit client for a REST API and exposes its endpoints as the NetworkAPI interface.
 * The constructor stores the Android Context, builds an OkHttp client, and creates the Retrofit
 * proxy from it. That client logs traffic in debuggable builds and adds JSON headers to every
 * request. It also adds a Basic Authorization header whenever a key is stored under API_KEY in the
 * default shared preferences. Callers get the proxy through getAPI, call an endpoint method to
 * obtain a Call, and then execute or enqueue it, with Gson converting bodies to and from the model
 * classes. The status-code fields give callers named values to compare against response codes.
 */
package com.belronex.customer.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.belronex.customer.dashboard.GCMRegisterModel;
import com.belronex.customer.dashboard.RatingRequestModel;
import com.belronex.customer.dashboard.VersionInfoModel;
import com.belronex.customer.edittrip.EditTripModel;
import com.belronex.customer.invite.AcceptBidModel;
import com.belronex.customer.invite.RedeemCreditModel;
import com.belronex.customer.invite.TokenModel;
import com.belronex.customer.mapaddress.AddUpdateAddressModel;
import com.belronex.customer.model.BeansAddedVehicle;
import com.belronex.customer.model.BeansAuthenticate;
import com.belronex.customer.model.BeansConflictCheck;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.model.BeansInvoicesMain;
import com.belronex.customer.model.BeansPastContentParent;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.model.BeansRateConfig;
import com.belronex.customer.model.BeansRating;
import com.belronex.customer.model.BeansRedeemAmount;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.model.BeansVersionUpdate;
import com.belronex.customer.model.BidsListResponse;
import com.belronex.customer.newtrip.NewTripModel;
import com.belronex.customer.profile.ProfileModel;
import com.belronex.customer.pubnubloc.PresenceModel;
import com.belronex.customer.rating.DriverRatingModel;
import com.belronex.customer.registration.CompleteRegisterModel;
import com.belronex.customer.registration.ConfirmPasscodeModel;
import com.belronex.customer.registration.GCMUpdateModel;
import com.belronex.customer.registration.PasscodeModel;
import com.belronex.customer.settings.EmergencyContactModel;
import com.belronex.customer.settings.FeedbackModel;
import com.belronex.customer.tripdetails.TripStateModel;
import com.belronex.customer.vehicledetail.NewVehicleModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Holds one OkHttp client and one generated NetworkAPI per instance; both are created once in the
 * constructor and reused by every call made through getAPI.
 */
public class NetworkService {

    /**
     * Default base URL for the one-argument constructor; Retrofit needs the trailing slash so
     * relative endpoint paths are appended to it. Because the field is static and not final, a new
     * value only affects instances constructed afterwards.
     */
    public static String baseUrl = "https://api.service.example/";
    public static String baseUrlPhoto = "https://api.service.example";
    /**
     * Status codes for callers to compare with a response's code; they are instance fields, so
     * they are read through a NetworkService object.
     */
    public int SERVER_RESPONSE_OK = 200;
    public int SERVER_RESPONSE_BAD_REQUEST = 400;

    public int SERVER_RESPONSE_BID_CONFLICT = 409;
    public int SERVER_RESPONSE_FORBIDDEN = 403;
    public int SERVER_RESPONSE_SERVICE_UNAVAILABLE = 406;
    public int SERVER_RESPONSE_PRECONDITION_FAILED = 412;
    public int SERVER_RESPONSE_TRIP_CANCELLED = 410;
    /**
     * 201 and 204 also count as success; Retrofit gives a null body for 204 responses, so typed
     * calls that receive it have nothing to convert.
     */
    public int SERVER_RESPONSE_CREATED = 201;
    public int SERVER_RESPONSE_OK_NOCONTENT = 204;
    /**
     * Read when the client is built, to decide the logging level, and again on every request, to
     * fetch the stored key; it is kept for the lifetime of this instance.
     */
    Context mContext;
    private OkHttpClient okHttpClient;
    private NetworkAPI networkAPI;

    /**
     * The context is assigned before buildClient runs, because isDebuggable reads it during the
     * build; with a null context the logging level would stay NONE. The client is then given to
     * Retrofit so every endpoint call passes through its interceptors.
     */
    public NetworkService(String baseUrl, Context context) {

        /**
         * Initiate service
         */
        mContext = context;
        okHttpClient = buildClient();
        // Gson turns @Body models into JSON and JSON responses into the declared return types;
        // methods returning ResponseBody get the raw body from Retrofit's built-in converter
        // instead.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Generates an implementation whose methods build Call objects from their annotations;
        // nothing is sent until the caller runs execute or enqueue on the returned Call.
        networkAPI = retrofit.create(NetworkAPI.class);
    }

    /**
     * Uses whatever value the static baseUrl holds at the moment of construction.
     */
    public NetworkService(Context context) {

        /**
         * Initiate service
         */
        this(baseUrl, context);
    }

    public NetworkAPI getAPI() {

        // Returns the same proxy every time, so all callers share one OkHttp client with its
        // connection pool and interceptors.
        return networkAPI;
    }

    /**
     * To build the networking client
     */
    public OkHttpClient buildClient() {

        // Application interceptors run in the order they are added: first the pass-through one,
        // then logging, then header enrichment.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response;
            }
        });
        // Full request and response bodies are logged only when the app is built debuggable. The
        // level is fixed here at construction and is not re-checked per request.
        logging.setLevel(isDebuggable()
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        // Because it is added before the header interceptor, the logger sees each request before
        // Accept, Content-Type, User-Agent and Authorization are attached, so those headers do not
        // appear in its output.
        builder.addInterceptor(logging);
        /*
         * To Enrich the Header Information
         */
        builder.addInterceptor(new Interceptor() {
            // Runs for every request and reads API_KEY from the default shared preferences each
            // time. A key saved or cleared after this client is built therefore takes effect on
            // the next call without rebuilding the service.
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request original = null;
                String apiKey = "";
                // A missing key yields the default "", and then the request carries only the three
                // fixed headers and no Authorization header.
                if (PreferenceManager.getDefaultSharedPreferences(mContext).getString("API_KEY", "").equals("")) {
                    original = chain.request()
                            .newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("User-Agent", "RideApp")
                            .build();
                } else {
                    apiKey = PreferenceManager.getDefaultSharedPreferences(mContext).getString("API_KEY", "");
                    // For a key abc, encodeData returns the Base64 of "abc:", which is YWJjOg==,
                    // so the header value becomes Basic YWJjOg==.
                    String strAuth = "Basic " + encodeData(apiKey);

                    // Built from the current request, so the method, URL and body set by Retrofit
                    // are kept and only headers are added.
                    original = chain.request()
                            .newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("User-Agent", "RideApp")
                            .addHeader("Authorization", strAuth.trim())
                            .build();
                }


                // Proceeds with the rebuilt request and returns the response unchanged, first to
                // the logging interceptor and then to Retrofit.
                return chain.proceed(original);
            }
        });

        return builder.build();
    }

    /**
     * True only when the context is non-null and its application has FLAG_DEBUGGABLE set, which
     * Android sets for debuggable builds.
     */
    private boolean isDebuggable() {
        return mContext != null
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Encodes the UTF-8 bytes of the key plus separator as Base64. If the encoding were reported
     * unsupported, the stack trace is printed and an empty string is returned, so the trimmed
     * header value would be just Basic.
     */
    private String encodeData(String strHeader) {
        byte[] basicHeader;
        // The colon separates user from password in Basic credentials; nothing follows it, so the
        // key is sent as the user name with an empty password.
        String strHeaderWithdelimiter = strHeader + ":";

        String strData = "";
        try {
            basicHeader = strHeaderWithdelimiter.getBytes("UTF-8");
            // NO_WRAP keeps the output on one line with no trailing newline, and OkHttp rejects
            // newlines in header values.
            strData = Base64.encodeToString(basicHeader, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strData;
    }

    public interface NetworkAPI {

        /**********************
         * To send Notification Key to server
         ***************************/
        @POST("api/v2/action/push/register/customers/{userID}")
        Call<ResponseBody> registerGCM(
                @Body
                        GCMRegisterModel gcmRegisterModel,
                @Path("userID")
                        String userID);

        /**********************
         * To verify the passcode entered
         ***************************/
        @POST("api/v2/action/confirm/sms/verify")
        Call<BeansAuthenticate> verifyPasscode(
                @Body
                        ConfirmPasscodeModel confirmPasscodeModel);

        /**********************
         * To complete the registration
         ***************************/
        @POST("api/v2/rest/customers/{url}/complete-registration")
        Call<ResponseBody> completeRegister(
                @Body
                        CompleteRegisterModel completeRegisterModel,
                @Path("url")
                        String url);

        /**********************
         * To Get the Customer Information
         ***************************/
        @GET("api/v2/rest/customers/{userID}")
        Call<BeansCustomerInfoResult> getCustomerInfo(@Path("userID")
                                                              String userID);

        /**********************
         * To Update the Customer Information
         ***************************/
        @PATCH("api/v2/rest/customers/{userId}")
        Call<ResponseBody> updateProfile(
                @Body
                        ProfileModel profileModel,
                @Path("userId")
                        String userId);

        /**********************
         * To update the customer emergency contact info
         ***************************/
        @PATCH("api/v2/rest/customers/{userId}")
        Call<ResponseBody> updateEmergencyInfo(
                @Body
                        EmergencyContactModel emergencyContactModel,
                @Path("userId")
                        String userId);

        /**********************
         * To Update an existing Address
         ***************************/
        @PATCH("api/v2/rest/customers/{userId}/addresses/{addressId}")
        Call<ResponseBody> updateAddress(
                @Body
                        AddUpdateAddressModel addUpdateAddressModel,
                @Path("addressId")
                        String addressId,
                @Path("userId")
                        String userId);

        /**********************
         * To Add The New Address
         ***************************/
        @POST("api/v2/rest/customers/{userId}/addresses")
        Call<ResponseBody> addAddress(
                @Body
                        AddUpdateAddressModel addUpdateAddressModel,
                @Path("userId")
                        String userId);

        /**********************
         * To delete the address
         ***************************/
        @DELETE("api/v2/rest/customers/{customerId}/addresses/{addressId}")
        Call<ResponseBody> deleteAddress(
                @Path("customerId")
                        String customerId,
                @Path("addressId")
                        String addressId);

        /**********************
         * To upload the user image
         ***************************/

        @Multipart
        @POST("api/v2/rest/customers/{userId}/photo")
        Call<ResponseBody> uploadProfileImage(
                @Part("photo\"; filename=\"profile.jpg\"")
                        RequestBody profileImage,
                @Path("userId")
                        String userId);

        /**********************
         * To get the profile picture
         ***************************/
        @GET("api/v2/rest/customers/{userId}/photo")
        Call<ResponseBody> getProfileImage(
                @Path("userId")
                        String userId);

        /**********************
         * To request the passcode to the mobile
         ***************************/
        @POST("api/v2/action/confirm/sms")
        Call<ResponseBody> sendPasscode(
                @Body
                        PasscodeModel passcodeModel);

        /**********************
         * To Update the GCM Token
         ***************************/
        @POST("api/v2/action/push/register/customers/{url}")
        Call<ResponseBody> registerGCMToken(
                @Body
                        GCMUpdateModel gcmUpdateModel,
                @Path("url")
                        String url);

        /**********************
         * To get the rate config of the address
         ***************************/
        @GET("api/v2/rest/addresses/{addressID}/rate-config")
        Call<BeansRateConfig> getRateConfig(
                @Path("addressID")
                        String addressID);

        /**********************
         * To get the address list
         ***************************/
        @GET("api/v2/rest/customers/{id}/addresses")
        Call<ArrayList<BeansPickAddress>> getAddress(
                @Path("id")
                        String id);

        /**********************
         * To get the list of past trips
         ***************************/
        @GET("api/v2/rest/customers/{id}/past-trips")
        Call<BeansPastContentParent> getPastTrips(
                @Path("id")
                        String id,
                @Query("page")
                        int page,
                @Query("size")
                        int size);

        /**********************
         * To get the notification image from server
         ***************************/
        @GET("api/v2/rest/drivers/{userID}/photo.jpg")
        Call<ResponseBody> getNotificationImage(@Path("userID")
                                                        String userID);

        /**********************
         * To get all the current trips
         ***************************/
        @GET("api/v2/rest/customers/{id}/current-trips")
        Call<ArrayList<BeansTripsAggregate>> getAllTrips(
                @Path("id")
                        String id);

        /**********************
         * To get the Payment Token from braintree
         ***************************/
        @GET("api/v2/action/braintree/json-token/{braintreeToken}")
        Call<TokenModel> getPaymentToken(@Path("braintreeToken")
                                                 String braintreeToken);

        /**********************
         * To send rating review
         ***************************/
        @PATCH("api/v2/rest/trips/{tripId}/rate")
        Call<ResponseBody> sendDriverRating(
                @Body
                        DriverRatingModel driverRatingModel,
                @Path("tripId")
                        String tripId);

        /**********************
         * To Accept The Bid
         ***************************/
        @PATCH("api/v2/rest/trips/{tripId}/book-trip")
        Call<ResponseBody> acceptBid(
                @Body
                        AcceptBidModel acceptBidModel,
                @Path("tripId")
                        String tripId);

        /**********************
         * To get Trip Information
         ***************************/
        @GET("api/v2/rest/trips/{tripId}")
        Call<BeansTripsAggregate> getTripInfo(@Path("tripId")
                                                      String tripId);

        /**********************
         * To get the image of the vehicle
         ***************************/
        @GET("api/v2/rest/vehicles/{vehicleID}/photo")
        Call<ResponseBody> getVehicleImage(@Path("vehicleID")
                                                   String vehicleID);

        /**********************
         * To get all vehicle list
         ***************************/
        @GET("api/v2/rest/customers/{id}/vehicles")
        Call<ArrayList<BeansVehicleAggregate>> getVehicles(
                @Path("id")
                        String id);

        /**********************
         * To get the rating info
         ***************************/
        @GET("api/v2/rest/trips/{tripId}/rate")
        Call<BeansRating> getRatingInfo(@Path("tripId")
                                                String tripId);

        /**********************
         * To create the new trips
         ***************************/
        @POST("api/v2/rest/trips")
        Call<ResponseBody> createNewTrip(
                @Body
                        NewTripModel newTripModel);

        /**********************
         * To delete the pending change set of the trip
         ***************************/
        @DELETE("/api/v2/rest/trips/{tripid}/change-set")
        Call<ResponseBody> editTrip(
                @Path("tripid")
                        String tripid);

        /**********************
         * To submit the change set of the trip
         ***************************/
        @POST("api/v2/rest/trips/{tripid}/change-set")
        Call<ResponseBody> editTrip(
                @Path("tripid")
                        String tripid,
                @Body
                        EditTripModel editTripModel);

        /**********************
         * To check the change set of the trip for conflicts
         ***************************/
        @POST("api/v2/rest/trips/{tripid}/change-set/conflict-status")
        Call<BeansConflictCheck> getChangeSet(
                @Path("tripid")
                        String tripid,
                @Body
                        EditTripModel editTripModel);

        /**********************
         * To update the existing trip
         ***************************/
        @PATCH("api/v2/rest/trips/{tripId}")
        Call<ResponseBody> updateTripState(
                @Body
                        TripStateModel tripStateModel,
                @Path("tripId")
                        String tripId);

        /**********************
         * To add a new vehicle
         ***************************/
        @POST("api/v2/rest/customers/{customerId}/vehicles")
        Call<BeansAddedVehicle> addVehicle(
                @Body
                        NewVehicleModel newVehicleModel,
                @Path("customerId")
                        String customerId);

        /**********************
         * To update a vehicle
         ***************************/
        @PATCH("api/v2/rest/customers/{customerId}/vehicles/{vehicleId}")
        Call<BeansAddedVehicle> updateVehicle(
                @Body
                        NewVehicleModel newVehicleModel,
                @Path("customerId")
                        String customerId,
                @Path("vehicleId")
                        String vehicleId);

        /**********************
         * To upload a vehicle picture
         ***************************/
        @Multipart
        @POST("api/v2/rest/vehicles/{vehicleId}/photo")
        Call<ResponseBody> addVehicleImage(
                @Part("photo\"; filename=\"vehicle.jpg\"")
                        RequestBody fileToUpload,
                @Path("vehicleId")
                        String vehicleId);

        /**********************
         * To check for version update info
         ***************************/
        @POST("api/v2/rest/app-version")
        Call<BeansVersionUpdate> versionInfo(
                @Body
                        VersionInfoModel versionInfoModel);

        /**********************
         * To delete the vehicle
         ***************************/
        @DELETE("api/v2/rest/customers/{userId}/vehicles/{vehicleId}")
        Call<ResponseBody> deleteVehicle(
                @Path("userId")
                        String userId,
                @Path("vehicleId")
                        String vehicleId);

        /**********************
         * To Get the information of the invoice
         ***************************/
        @GET("api/v2/rest/invoices/{id}")
        Call<BeansInvoicesMain> getInvoiceInfo(@Path("id")
                                                       String id);

        /**********************
         * To Send the feedback to the server
         ***************************/
        @POST("api/v2/action/customers/{customers}/feedback")
        Call<ResponseBody> submitFeedback(
                @Body
                        FeedbackModel feedbackModel,
                @Path("customers")
                        String customers);

        /**********************
         * To get the list of bids of the trip
         ***************************/
        @GET("api/v2/rest/trips/{id}/bids")
        Call<BidsListResponse> getBidsList(@Path("id")
                                                   String id);

        /**********************
         * To send the receipt to the customer
         ***************************/
        @GET("api/v2/rest/trips/{tripId}/send-receipt/customer")
        Call<ResponseBody> sendReceipt(@Path("tripId")
                                               String tripId);

        /**********************
         * To update the presence info of the trip
         ***************************/
        @PATCH("api/v2/rest/trips/{tripId}")
        Call<ResponseBody> requestPresence(
                @Body
                        PresenceModel presenceModel,
                @Path("tripId")
                        String tripId);

        /**********************
         * To validate the credit coupon code
         ***************************/
        @GET("api/v2/rest/promotions/{code}/{userID}")
        Call<BeansRedeemAmount> validateCoupon(@Path("code")
                                                       String code,
                                               @Path("userID")
                                                       String userID);

        /**********************
         * Redeem the credit coupon code
         ***************************/
        @POST("api/v2/rest/customers/{userId}/redeem-credit")
        Call<BeansRedeemAmount> redeemCredit(
                @Body
                        RedeemCreditModel redeemCreditModel,
                @Path("userId")
                        String userId);

        /**********************
         * To send the referral code
         ***************************/
        @PATCH("api/v2/rest/customers/{userId}/referred-by/{referrerKey}")
        Call<ResponseBody> referralUpdate(
                @Path("userId")
                        String userId,
                @Path("referrerKey")
                        String referrerKey);

        /**********************
         * To send the customer rating request
         ***************************/
        @POST("api/v2/action/customer-rating-request/customers/{userID}")
        Call<ResponseBody> ratingRequest(
                @Body
                        RatingRequestModel ratingRequestModel,
                @Path("userID")
                        String userID);
    }
}
