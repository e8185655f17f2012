/*
 * Screen for adding a vehicle: the user enters a name and a plate, picks a transmission from a
 * list, and may attach a photo from the camera or the gallery, which is cropped and shown as a
 * round image. The toolbar done text validates the fields and hands a NewVehicleModel to the
 * presenter. The presenter's callback onVehicleAdded uploads the cropped photo if there is one,
 * and otherwise leaves the screen; onVehicleImageUpload then leaves after the upload. On API 23
 * and up, storage permission is requested before the photo source dialog opens. Callbacks that
 * arrive while the fragment is stopped are parked in pending fields and replayed from onResume.
 */
package com.belronex.customer.vehicledetail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.customviews.CircularImageView;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.AddVehiclePresenterInteractor;
import com.belronex.customer.model.BeansAddedVehicle;
import com.belronex.customer.model.BeansResponseVehicle;
import com.belronex.customer.model.BeansVehicleMain;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_add_vehicle)
public class AddVehicleFragment extends Fragment  {
    /**
     * Last picker dialog shown, either for transmission or for photo source; each new picker
     * replaces it.
     */
    private AlertDialog dialog;
    private Resources resources;
    /**
     * Absolute path of the camera output file, set by createImageFile and read when the camera
     * result arrives. It survives recreation through onSaveInstanceState. onVehicleAdded later
     * reuses it for the compressed upload file.
     */
    private String mCurrentPhotoPath;
    private Bitmap mBitmap;
    private Transformation mTransformation;
    private File imageFile;
    /**
     * Uri of the cropped photo. Null means no photo, so onVehicleAdded leaves the screen without
     * an upload; imgDelete resets it to null.
     */
    private Uri targetCroppedUri;
    @ViewById
    CircularImageView imgVehicle;
    @ViewById
    ImageView imgVehicleDef;
    @ViewById
    RelativeLayout rlTap;
    @ViewById
    TextView txtValueTransmission;
    @ViewById
    TextView txtTap;
    @ViewById
    EditText txtValueName;
    @ViewById
    EditText txtValuePlate;
    /**
     * Done text of the activity's toolbar, looked up again in setToolbar on each resume. It is
     * made unclickable while an add request runs and clickable again on resume or on failure.
     */
    TextView toolbar_done_txt;

    private NetworkService service;
    /**
     * Rationale flag sampled just before the permission request, so onRequestPermissionsResult can
     * read it together with the stored preference.
     */
    private boolean SHOULD_EXPLAIN;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's storage
     * request.
     */
    private final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS=132;
    /**
     * True only between onResume and onStop. Presenter callbacks that arrive outside that window
     * are held and handled on the next resume, so a late response never triggers navigation while
     * stopped.
     */
    private boolean IS_FRAGMENT_ACTIVE=false;
    /**
     * Add result that arrived while stopped; onResume replays it once and clears it.
     */
    private BeansAddedVehicle pendingAddedVehicle;
    /**
     * Set when the upload finished while stopped; onResume replays it only if no add result is
     * parked.
     */
    private boolean pendingImageUpload;
    private boolean IS_PHOTO_TASK=false;
    private AddVehiclePresenterInteractor presenter;
    /**
     * When non-null, the plates of its vehicles are compared with the entered plate to reject
     * duplicates.
     */
    private BeansResponseVehicle resultVehicle=null;

    @Override
    public void onResume() {
        if(toolbar_done_txt!=null)
            toolbar_done_txt.setClickable(true);
        // Set before the replay below, so the replayed callback takes its active branch instead of
        // parking again.
        IS_FRAGMENT_ACTIVE=true;
        resources = getActivity().getResources();
        setToolbar();
        super.onResume();
        // The pending field is cleared before the call, so the parked result is handled exactly
        // once.
        if (pendingAddedVehicle != null) {
            BeansAddedVehicle added = pendingAddedVehicle;
            pendingAddedVehicle = null;
            onVehicleAdded(added);
        } else if (pendingImageUpload) {
            pendingImageUpload = false;
            onVehicleImageUpload();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the camera result find its file after the activity is recreated; onCreate restores
        // it.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onStop() {
        // From here on, presenter callbacks park their result instead of navigating.
        IS_FRAGMENT_ACTIVE=false;
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources=getActivity().getResources();
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        service = ApplicationData.getInstance().getNetworkService();
        presenter =new AddVehiclePresenter(this,service);
    }

    @AfterViews
    void init(){
        imgVehicleDef.setBackgroundResource(R.drawable.camera_grey);
        imgVehicleDef.setVisibility(View.VISIBLE);
        imgVehicle.setVisibility(View.INVISIBLE);
    }

    @Click
    void imgDelete(){
        targetCroppedUri = null;
        imgVehicle.setVisibility(View.INVISIBLE);
        rlTap.setVisibility(View.VISIBLE);
    }

    @Click
    void txtValueTransmission() {
        Utilities.hideKeyboard(txtValueName, getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, resources.getStringArray(R.array.select_transmission));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.vehicle_select_transmission));
        builder.setNegativeButton(resources.getString(R.string.app_title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                txtValueTransmission.setText(getActivity().getResources().getStringArray(R.array.select_transmission)[item]);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Click
    void rlTap() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            validateSecurityPermissions();
        }
        else {
            showOptionDialog();
        }
    }

    private void showOptionDialog() {
        // Item 0 starts the camera and any other item opens the gallery. Both request codes are
        // parsed from string resources and must match the checks in onActivityResult.
        Utilities.hideKeyboard(txtValueName, getActivity());
        final String[] items = {resources.getString(R.string.profile_setting_select_camera), resources.getString(R.string.profile_setting_select_gallary)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.profile_setting_select_image));
        builder.setNegativeButton(resources.getString(R.string.app_title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is started only if some activity can handle image capture.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        Uri photoURI = null;
                        // If creating the file throws, photoURI stays null and the camera is not
                        // started.
                        try {
                            photoURI = FileProvider.getUriForFile(getActivity(), "com.belronex.customer.provider", createImageFile());
                        } catch (IOException ex) {
                        }
                        if (photoURI != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            // Lets the camera app write into the FileProvider Uri of the fixed
                            // file.
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            AddVehicleFragment.this.startActivityForResult(takePictureIntent, Integer.parseInt(getActivity().getResources().getString(R.string.profile_pick_camera)));
                        }
                    }
                } else {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, Integer.parseInt(getResources().getString(R.string.profile_pick_file)));
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @TargetApi(23)
    private void validateSecurityPermissions() {
        SHOULD_EXPLAIN = shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
        }
        else {
            showOptionDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_CODE_ASK_STORAGE_PERMISSIONS) {
            if(grantResults != null && grantResults.length > 0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showOptionDialog();
                }
                else {
                    if (!SHOULD_EXPLAIN && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getResources().getString(R.string.permission_pref_storage), false)) {
                        showMessageOKCancel(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package Uri for this app makes Settings open its app details
                                // page.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                AddVehicleFragment.this.startActivity(intent);
                            }
                        });
                    }
                }
                // Recorded after the check above for any grant or denial, which marks that at
                // least one result has been seen.
                savePermissionPreferences(true);
            }
        }
    }

    private void savePermissionPreferences(boolean IS_PERM) {
        // Stored under a key from string resources; apply writes asynchronously.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getActivity().getResources().getString(R.string.permission_pref_storage),IS_PERM);
        editor.apply();
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        // The positive button runs the given listener; the negative button only dismisses.
        new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.permission_storage))
                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)
                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A crop result passes with any code, so that its error is shown.
        if (resultCode == activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (requestCode == Integer.parseInt(getResources().getString(R.string.profile_pick_camera))) {
                try {
                    // A camera result carries no data; the image is the file at mCurrentPhotoPath
                    // that was written through EXTRA_OUTPUT.
                    CropImage.activity(Uri.fromFile(new File(mCurrentPhotoPath))).start(getContext(), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == Integer.parseInt(getResources().getString(R.string.profile_pick_file))) {
                try {
                    if (data.getData() != null) {
                        // A gallery result carries the picked image's Uri in data.
                        CropImage.activity(data.getData()).start(getContext(), this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == activity.RESULT_OK) {
                    try {
                        // The Uri points at the cropper's output, which is later compressed and
                        // uploaded.
                        targetCroppedUri = result.getUri();
                        ContentResolver cr = getActivity().getContentResolver();
                        InputStream in = cr.openInputStream(targetCroppedUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        mBitmap = BitmapFactory.decodeStream(in, null, options);
                        if (in != null)
                            in.close();
                        // The round view loads from the Uri itself, not from the decoded bitmap.
                        setCircularImage(targetCroppedUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A message is shown only when the cropper reports an actual exception.
                    Exception error = result.getError();
                    if (error != null)
                        Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
                }
            }
        }
    }

    private void setCircularImage(Uri targetUri) {
        // Swaps the placeholder for the round view. The transformation is an oval with a 2dp gray
        // border, and fit() sizes the image to the view. A null Uri loads the default drawable
        // instead.
        imgVehicleDef.setVisibility(View.INVISIBLE);
        imgVehicle.setVisibility(View.VISIBLE);
        mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30).borderColor(Color.GRAY).borderWidthDp(2).oval(true).build();
        imgVehicle.setScaleType(ImageView.ScaleType.CENTER);
        if(targetUri != null) {
            Picasso.with(getContext())
                    .load(targetUri)
                    .fit()
                    .transform(mTransformation)
                    .into(imgVehicle);
        }
        else {
            Picasso.with(getContext())
                    .load(R.drawable.default_user)
                    .fit()
                    .transform(mTransformation)
                    .into(imgVehicle);
        }
    }

    /**
     * Always the same Vehicle.jpg under external storage Belronex/Vehicle, so each capture overwrites
     * the last one.
     */
    private File createImageFile() throws IOException {
        // Fixed folder under external storage. File.delete removes only an empty directory, so the
        // folder stays if a previous Vehicle.jpg is inside, and mkdirs then has nothing to create.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Belronex/Vehicle";
        File dir_temp = new File(path);
        if (dir_temp.exists()) {
            dir_temp.delete();
        }
        dir_temp.mkdirs();
        imageFile = new File(dir_temp, "Vehicle.jpg");
        // Read back in onActivityResult to hand the captured file to the cropper.
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    private void setToolbar() {
        // Adapts the activity's shared toolbar to this screen. It runs on every resume because
        // other screens change the same toolbar, and the listeners are replaced each time.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_done_txt.setText(getActivity().getResources().getString(R.string.toolbar_done));
        toolbar_title_txt.setText(resources.getString(R.string.toolbar_add_vehicle));

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(txtValueName, getActivity());
                // Hides the keyboard and hands back navigation to the dashboard activity.
                ActivityDashboard activityDashboard=(ActivityDashboard)getActivity();
                if(activityDashboard instanceof ActivityDashboard){
                    activityDashboard.customBackPressed();
                }
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed entered plate is compared with each stored plate using equals, which
                // is case-sensitive. For example, a stored "AB12" matches an entered " AB12 ", but
                // "ab12" passes.
                boolean isDuplicateVehicle=false;
                if(resultVehicle != null){
                    for(int i=0;i<resultVehicle.getVehicles().size();i++){
                        if(((BeansVehicleMain) resultVehicle.getVehicles().get(i)).getPlate().equals(txtValuePlate.getText().toString().trim())){
                            isDuplicateVehicle=true;
                            break;
                        }
                    }
                }

                Utilities.hideKeyboard(txtValueName, getActivity());
                // Checks run in order and the first failure shows a toast and stops: empty name,
                // empty plate, name not alphanumeric or all digits, plate not alphanumeric,
                // duplicate. For example, the name "1234" fails the third check.
                if(txtValueName.getText().toString().trim().equals(""))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_name), Toast.LENGTH_SHORT).show();
                else if(txtValuePlate.getText().toString().trim().equals(""))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_plate), Toast.LENGTH_SHORT).show();
                else if(!Utilities.isValidAlphanumericString(txtValueName.getText().toString().trim())||Utilities.isOnlyNumberString(txtValueName.getText().toString().trim()))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_name_alphanumeric), Toast.LENGTH_SHORT).show();
                else if(!Utilities.isValidAlphanumericString(txtValuePlate.getText().toString().trim()))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_plate_special_character), Toast.LENGTH_SHORT).show();
                else if(isDuplicateVehicle)
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_already_added), Toast.LENGTH_SHORT).show();
                else{
                    if(Utilities.isNetworkConnected(getActivity())) {
                        IS_PHOTO_TASK=false;
                        // The customer id comes from preferences, with an empty string if it is
                        // absent. Done is then blocked until resume or failure, so a second tap
                        // cannot send the vehicle twice.
                        presenter.addVehicle(prepareObject(),PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id),""));
                        toolbar_done_txt.setClickable(false);
                    }
                    else
                        Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            }
        });
    }

    private NewVehicleModel prepareObject(){
        // If the shown text equals the auto title, the auto value is sent; any other text,
        // including a field that was never set, sends manual. The name and plate are sent
        // untrimmed.
        NewVehicleModel beansAddVehicle;
        if(txtValueTransmission.getText().toString().equals(resources.getString(R.string.vehicle_title_transmission_auto)))
            beansAddVehicle=new NewVehicleModel(txtValueName.getText().toString(),txtValuePlate.getText().toString(),resources.getString(R.string.vehicle_transmission_auto));
        else
            beansAddVehicle=new NewVehicleModel(txtValueName.getText().toString(),txtValuePlate.getText().toString(),resources.getString(R.string.vehicle_transmission_manual));
        return beansAddVehicle;
    }

    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    protected void showRetroFailure(Throwable throwable) {
        // Re-enables done and hides the loading indicator; the throwable is not inspected.
        if(toolbar_done_txt!=null)
            toolbar_done_txt.setClickable(true);
        ActivityDashboard.getInstance().showLoading(false);
    }

    protected void onVehicleAdded(BeansAddedVehicle beansVehicle) {
        // While active, a set photo Uri is compressed and uploaded as image/jpeg under the new
        // vehicle's id, and loading stays on until onVehicleImageUpload. With no network, the
        // vehicle is already added but the screen stays open with a message. With no photo, the
        // saved form state is cleared and the screen goes back. While stopped, the result is
        // parked for onResume.
        if(IS_FRAGMENT_ACTIVE) {
            if (targetCroppedUri != null) {
                if (Utilities.isNetworkConnected(getActivity())) {
                    mCurrentPhotoPath = Utilities.compressImage(targetCroppedUri.getPath());
                    RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), new File(mCurrentPhotoPath));
                    presenter.addVehicleImage(reqFile, beansVehicle.getId());
                } else {
                    ActivityDashboard.getInstance().showLoading(false);
                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            } else {
                ActivityDashboard.getInstance().showLoading(false);
                ActivityDashboard.getInstance().saveVehicleFragmentState(null);
                ActivityDashboard.getInstance().customBackPressed();
            }
        } else {
            pendingAddedVehicle = beansVehicle;
        }
    }

    protected void onVehicleImageUpload() {
        // Ends the same way as the no-photo path in onVehicleAdded; while stopped it only sets the
        // flag for onResume.
        if (IS_FRAGMENT_ACTIVE) {
            ActivityDashboard.getInstance().showLoading(false);
            ActivityDashboard.getInstance().saveVehicleFragmentState(null);
            ActivityDashboard.getInstance().customBackPressed();
        } else {
            pendingImageUpload = true;
        }
    }
}
