/*
 * Lets the customer edit first name, last name and email, choose a gender kept only in local
 * preferences, and set a profile photo from the camera or gallery that is cropped to a square
 * before it is shown. Form data goes to ProfilePresenter, which makes the network calls and
 * reports back through the protected callback methods at the end of the class. Saving follows a
 * fixed chain: the profile update first, then the photo upload only if a cropped photo exists,
 * then updateUserData stores the edited fields in the dashboard's saved state and navigates back.
 * IS_FRAGMENT_ACTIVE, set in onResume and cleared in onPause, decides whether a callback touches
 * the UI now or, for the profile update, waits for the next resume.
 */
package com.belronex.customer.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.customviews.CircularImageView;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.ProfilePresenterInteractor;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_profile)
public class ProfileFragment extends Fragment {

    /**
     * Both fields are set in onCreate; the presenter keeps a reference back to this fragment for
     * its callbacks.
     */
    private NetworkService service;
    private ProfilePresenterInteractor presenter;
    /**
     * Stays null unless the dashboard's saved bundle holds "customer_data"; while null, a
     * successful save neither updates cached data nor navigates back.
     */
    private BeansCustomerInfoResult customerInfo=null;

    /**
     * Mirrors the "GENDER_USER" preference, which defaults to "Unspecified" and is never sent to
     * the server.
     */
    private String strGender;
    private Resources resources;

    /**
     * Holds the camera output path between capture and crop, and is later reused for the
     * compressed upload file; it is saved in instance state so it survives the fragment being
     * recreated while the camera app is in front.
     */
    private String mCurrentPhotoPath;
    /**
     * Set only by a successful crop; a non-null value makes the next successful profile save also
     * upload the photo.
     */
    private Uri targetCroppedUri;
    private Transformation mTransformation;

    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request.
     */
    private final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 132;
    /**
     * Rationale flag captured just before the permission request, since the answer can change once
     * the user responds.
     */
    private boolean SHOULD_EXPLAIN;

    /**
     * True between onResume and onPause; network callbacks check it before changing views or
     * navigating.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;

    /**
     * Set when the profile update succeeds while the screen is paused; the next onResume finishes it.
     */
    private boolean IS_UPDATE_PENDING = false;

    /**
     * Holds whichever gender or photo-source dialog was shown last.
     */
    private AlertDialog dialog;

    @ViewById
    TextView txtGender,txtInfo;

    @ViewById
    EditText edFname,edLname,edEmail;

    @ViewById
    ImageView imgProfileDef;

    @ViewById
    CircularImageView imgProfile;

    @ViewById
    LinearLayout llGender;

    /**
     * The toolbar belongs to the activity and is shared, so it is reconfigured on every resume,
     * replacing the click listeners other screens set.
     */
    @Override
    public void onResume() {
        resources=getActivity().getResources();
        setToolbar();
        IS_FRAGMENT_ACTIVE=true;
        super.onResume();
        // Runs after IS_FRAGMENT_ACTIVE is true, so the deferred onProfileUpdated takes its active
        // branch instead of deferring again.
        if(IS_UPDATE_PENDING){
            IS_UPDATE_PENDING=false;
            onProfileUpdated();
        }
    }

    @Override
    public void onPause() {
        IS_FRAGMENT_ACTIVE=false;
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources=getActivity().getResources();
        // Restores the camera path so a capture finished after recreation can still be cropped.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        service= ApplicationData.getInstance().getNetworkService();
        // Created here rather than in init so it exists before any view callback can fire.
        presenter=new ProfilePresenter(this,service);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @AfterViews
    void init(){
        // The grey camera placeholder shows until a downloaded or cropped photo replaces it.
        imgProfileDef.setBackgroundResource(R.drawable.camera_grey);

        imgProfileDef.setVisibility(View.VISIBLE);
        imgProfile.setVisibility(View.INVISIBLE);

        // Check For Customer Info
        Bundle savesState=((ActivityDashboard)getActivity()).getSavedSettingsState();
        // Customer data is read from the dashboard, which keeps it across fragment instances;
        // updateUserData writes back under the same "customer_data" key.
        if(savesState!=null){
            customerInfo=savesState.getParcelable("customer_data");
        }

        if(customerInfo!=null){
            edEmail.setText(customerInfo.getEmailAddress());
            edFname.setText(customerInfo.getFirstName());
            edLname.setText(customerInfo.getLastName());
            // Prefilled fields make the info text unnecessary, so it is hidden only when customer
            // data exists.
            txtInfo.setVisibility(View.GONE);
        }

        // Network Call
        if(Utilities.isNetworkConnected(getActivity())){
            // The customer id comes from default preferences and falls back to an empty string; no
            // loading indicator is shown for this download.
            presenter.downloadProfileImage(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(resources.getString(R.string.app_pref_customer_id),""));
        }else{
            Utilities.showMessage(getActivity(),resources.getString(R.string.app_no_network));
        }

        // Set Gender
        strGender=PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("GENDER_USER","Unspecified");
        // Gender comes from preferences, not from customerInfo.
        txtGender.setText(strGender);
    }

    @Click
    void llGender(){

        // The adapter and the click handler read the same gender_type array, so the clicked index
        // maps straight to its label.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.select_dialog_item,
                getActivity().getResources().getStringArray(R.array.gender_type));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
               R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.preferences_setting_gender_select));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do Nothing
            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Index 1 in the dialog, for example, selects entry 1 of gender_type.
                strGender=getActivity().getResources().getStringArray(R.array.gender_type)[item];
                txtGender.setText(strGender);

                // Save Preferences
                savePreferences();
            }
        });


        dialog =builder.create();
        dialog.show();
    }

    private void savePreferences(){
        // apply writes asynchronously, so the value is in memory at once and on disk later.
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("GENDER_USER",strGender);
        editor.apply();
    }

    @Click
    void rlTap(){
        // From API 23 storage permission must be granted at run time before the camera file can be
        // created; earlier versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            validateSecurityPermissions();
        } else {
            // Pre-Marshmallow
            showOptionDialog();
        }
    }

    /**
     * Offers two sources: index 0 takes a new picture with the camera, index 1 picks from the
     * gallery.
     */
    private void showOptionDialog(){

        // Hides the keyboard so it does not cover the dialog.
        Utilities.hideKeyboard(edFname,getActivity());

        final String[] items = new String[]{
                getResources().getString(R.string.profile_setting_select_camera),
                getResources().getString(R.string.profile_setting_select_gallary)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.profile_setting_select_image));
        builder.setNegativeButton(resources.getString(R.string.app_title_cancel),
                new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Do Nothing
            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int item ) {
                if(item==0){
                    // Camera
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        Uri photoURI=null;
                        try {
                            // FileProvider turns the file into a content URI the camera app may
                            // write to; the authority must match a provider declared with it, and
                            // createImageFile also stores mCurrentPhotoPath as a side effect.
                            photoURI = FileProvider.getUriForFile(
                                    getActivity(),
                                    "com.belronex.customer.provider",
                                    createImageFile());
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (photoURI != null) {
                            // If file creation threw IOException, photoURI stays null and no
                            // camera starts, with no message.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    photoURI);
                            // Request codes are parsed from string resources, so those resources
                            // must hold plain integers or parseInt throws NumberFormatException.
                            startActivityForResult(takePictureIntent,
                                    Integer.parseInt(getResources().
                                            getString(R.string.profile_pick_camera)));
                        }
                    }

                }else{
                    // Gallary

                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The gallery result carries the chosen image's Uri in its data Intent, which
                    // onActivityResult reads.
                    startActivityForResult(galleryIntent,
                            Integer.parseInt(getResources().getString(R.string.profile_pick_file)));
                }
            }
        });

        dialog =builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and a crop error are handled. A cancelled camera, gallery or crop leaves
        // the current photo unchanged.
        switch (resultCode){
            case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
            case Activity.RESULT_OK:

                // With EXTRA_OUTPUT set the camera returns no Uri, so the crop starts from the
                // remembered file path.
                if(requestCode==Integer.parseInt(getResources()
                        .getString(R.string.profile_pick_camera))){

                    try {
                        // Starting the crop with this fragment sends its result back here under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE; the 1:1 ratio suits the circular view.
                        CropImage.activity(Uri.fromFile(new File(mCurrentPhotoPath)))
                                .setAspectRatio(1, 1)
                                .start(getContext(), this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                if(requestCode==Integer.parseInt(getResources()
                        .getString(R.string.profile_pick_file))){
                    try {
                        // A gallery result without a Uri starts nothing; a null data Intent throws
                        // inside the try and is only logged.
                        if(data.getData()!=null){
                            CropImage.activity(data.getData())
                                    .setAspectRatio(1, 1)
                                    .start(getContext(), this);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Last step of the chain: camera or gallery, then crop, then display.
                if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        // The cropped image is only shown here; it is uploaded after the next
                        // successful profile save.
                        targetCroppedUri=result.getUri();
                        setCircularImage(targetCroppedUri);

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        // The retry message appears only when the crop result carries an
                        // exception.
                        if (error != null)
                            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
                    }

                }
        }
    }

    @TargetApi(23)
    private void validateSecurityPermissions(){

        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user picks "don't ask again", so onRequestPermissionsResult pairs it with a stored
        // preference to tell the two apart.
        SHOULD_EXPLAIN=shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request for permissions
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_STORAGE_PERMISSIONS);

        }else{

            // Do something, when permissions are already granted
            showOptionDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so only the first grant result is read.
        if(requestCode==REQUEST_CODE_ASK_STORAGE_PERMISSIONS){

            if(grantResults!=null && grantResults.length>0){

                // Example: first denial has SHOULD_EXPLAIN false and preference false, so nothing
                // extra shows; a later denial with "don't ask again" has SHOULD_EXPLAIN false and
                // preference true, so the Settings dialog opens.
                if (grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    showOptionDialog();
                } else if (!SHOULD_EXPLAIN &&
                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                .getBoolean(getResources().getString(R.string.permission_pref_storage),
                                        false)) {

                    // PERMISSION DENIED COMPLETELY

                    showMessageOKCancel(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI opens this app's own details screen, where the user
                            // can grant storage by hand.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });

                }
                // Set after any non-empty result, so only the first answer ever sees the
                // preference false.
                savePermissionPreferences(true);

            }
        }
    }


    /**
     * Records that the storage permission has been asked at least once.
     */
    private void savePermissionPreferences(boolean IS_PERM){
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean(getActivity().getResources().getString(R.string.permission_pref_storage),IS_PERM);
        editor.apply();
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        // The negative button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.permission_storage))
                .setPositiveButton("Settings", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /******************** MISCELLANEOUS *******************/
    private void setCircularImage(Uri targetUri){

        // Swaps the placeholder for the circular view before loading so the image has a visible
        // target.
        imgProfileDef.setVisibility(View.INVISIBLE);
        imgProfile.setVisibility(View.VISIBLE);

        // Makes an oval crop with a 2 dp grey border; the 30 dp corner radius is superseded by the
        // oval shape.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .borderColor(Color.GRAY)
                .borderWidthDp(2)
                .oval(true)
                .build();

        imgProfile.setScaleType(ImageView.ScaleType.CENTER);

        // A null Uri falls back to the default_user drawable; fit makes Picasso wait for the
        // view's size before decoding.
        if(targetUri!=null)
            Picasso.with(getContext()).load(targetUri).fit().transform(mTransformation).into(imgProfile);
        else
            Picasso.with(getContext()).load(R.
                    drawable.default_user).fit().transform(mTransformation).into(imgProfile);
    }

    private void setToolbar() {

        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add=(ImageView)toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back=(RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img=(ImageView)toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt=(TextView)toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt=(TextView)toolbar.findViewById(R.id.toolbar_done_txt);

        // Each toolbar child is set explicitly because another screen may have left it in any
        // state.
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setText(getActivity().getResources().
                getString(R.string.toolbar_title_profile));
        toolbar_done_txt.setText(resources.getString(R.string.app_title_save));

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hides the keyboard and leaves through the dashboard's customBackPressed.
                Utilities.hideKeyboard(edFname,getActivity());
                ActivityDashboard activityDashboard=(ActivityDashboard)getActivity();
                if(activityDashboard instanceof ActivityDashboard)
                    activityDashboard.customBackPressed();
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utilities.hideKeyboard(edFname,getActivity());

                // Checks run in order and stop at the first failure: empty fields, then letters
                // only in names, then email format, so only one toast shows at a time.
                if(edFname.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(),"Please enter first name",Toast.LENGTH_SHORT).show();
                }else
                if(edLname.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(),"Please enter last name",Toast.LENGTH_SHORT).show();
                }else
                if(edEmail.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(),"Please enter your email address",Toast.LENGTH_SHORT).show();
                }else
                if(!Utilities.isValidAlphbeticString(edFname.getText().toString().trim())){
                    Toast.makeText(getActivity(),"First name should not include any number(s) or special character(s)",Toast.LENGTH_SHORT).show();
                }else
                if(!Utilities.isValidAlphbeticString(edLname.getText().toString().trim())){
                    Toast.makeText(getActivity(),"Last name should not include any number(s) or special character(s)",Toast.LENGTH_SHORT).show();
                }else
                if(!Utilities.isValidEmail(edEmail.getText().toString().trim())){
                    Toast.makeText(getActivity(),"Please enter a valid email address",Toast.LENGTH_SHORT).show();
                }else{

                    // The update sends the trimmed values, keyed by the stored customer id, with
                    // an empty string when none is stored.
                    if(Utilities.isNetworkConnected(getActivity())){

                        presenter.updateProfile(new ProfileModel(
                                edFname.getText().toString().trim(),
                                edLname.getText().toString().trim(),
                                edEmail.getText().toString().trim()),
                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                        .getString(resources.getString(R.string.app_pref_customer_id),""));
                    }else{
                        Utilities.showMessage(getActivity(),resources.getString(R.string.app_no_network));
                    }
                }

            }
        });
    }

    /******************** MISCELLANEOUS END *******************/

    /******************** PRESENTER CALLBACK *******************/

    /**
     * Progress Dialog
     */

    protected void showInProcess(){
        // Reaches the dashboard through its static instance rather than this fragment's activity.
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * Error Handling
     */

    protected void showRetroFailure(Throwable throwable){
        // Every failure from the three presenter calls ends here; it only hides the loading
        // indicator and shows no message.
        ActivityDashboard.getInstance().showLoading(false);
    }

    /**
     * The photo upload is chained after a successful profile update. The loading indicator stays
     * on through the upload and is hidden only on the no-network and no-photo branches. A success
     * while paused waits for the next onResume.
     */
    protected void onProfileUpdated(){
        if(IS_FRAGMENT_ACTIVE){

            if(targetCroppedUri!=null){
                if(Utilities.isNetworkConnected(getActivity())){

                    // compressImage receives the cropped file path and its result replaces
                    // mCurrentPhotoPath; that path becomes the upload body.
                    mCurrentPhotoPath=Utilities.compressImage(targetCroppedUri.getPath());
                    // The body is typed image/jpeg whatever the source format was.
                    RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"),
                            new File(mCurrentPhotoPath));
                    // addProfileImage shows the loading indicator again; onProfilePhotoUpdated or
                    // showRetroFailure hides it.
                    presenter.addProfileImage(reqFile,
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .getString(resources.getString(R.string.app_pref_customer_id),""));

                }else{
                    ActivityDashboard.getInstance().showLoading(false);
                    Utilities.showMessage(getActivity(),resources.getString(R.string.app_no_network));
                }
            }else{
                ActivityDashboard.getInstance().showLoading(false);
                updateUserData();
            }

        }else{
            // The photo upload or navigation then runs from onResume.
            IS_UPDATE_PENDING=true;
        }
    }

    protected void onProfilePhotoUpdated(){
        // Loading is hidden even when paused, but navigation happens only while active and is not
        // deferred.
        ActivityDashboard.getInstance().showLoading(false);
        if(IS_FRAGMENT_ACTIVE){
            updateUserData();
        }
    }

    protected void onPhotoDownloadSuccess(Bitmap mBitmap) {
        // An undecodable response gives a null bitmap, which leaves the placeholder shown.
        ActivityDashboard.getInstance().showLoading(false);

        if(IS_FRAGMENT_ACTIVE && mBitmap!=null){
            // Log Event
            FlurryAgent.logEvent(getActivity()
                    .getResources().getString(R.string.flurry_event_addphoto));

            // Handle Decoded Bitmap
            imgProfileDef.setVisibility(View.INVISIBLE);
            imgProfile.setVisibility(View.VISIBLE);
            imgProfile.setImageBitmap(mBitmap);

        }
    }

    private void updateUserData(){
        // Copies the edited fields into the cached customer data under the same key init reads, so
        // reopening the screen prefills them, then goes back; without cached data nothing happens
        // and the screen stays open.
        if(customerInfo!=null){
            customerInfo.setFirstName(edFname.getText().toString());
            customerInfo.setLastName(edLname.getText().toString());
            customerInfo.setEmailAddress(edEmail.getText().toString());

            Bundle bundle=new Bundle();
            bundle.putParcelable("customer_data",customerInfo);
            ActivityDashboard.getInstance().saveSettingsState(bundle);

            ActivityDashboard.getInstance().customBackPressed();
        }
    }

    /******************** PRESENTER CALLBACK END *******************/

    /******************** MISCELLANEOUS *******************/
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution: the pattern is "JPEG_", the date and time, then
        // "_.jpg", so two captures in the same second share a file.
        String imageFileName = "JPEG_" + timeStamp + "_";

        // The folder sits at the external storage root, which is why storage permission is
        // requested first.
        String storageDir= Environment.getExternalStorageDirectory()+"/picupload";

        File dir = new File(storageDir);
        // mkdir makes one level only; the image file itself is not created here but written by the
        // camera app through the content URI.
        if (!dir.exists())
            dir.mkdir();

        File image = new File(storageDir + "/"+imageFileName + "" + ".jpg");

        // Remember the path for cropping after capture
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /******************** MISCELLANEOUS END *******************/
}
