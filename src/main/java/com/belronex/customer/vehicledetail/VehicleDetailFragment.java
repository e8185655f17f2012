/*
 * Shows one saved vehicle's name, plate, transmission and photo, and lets the user edit them,
 * choose a new photo or delete the vehicle, with every server request going through the presenter
 * built in onCreate. init fills the fields from the "key" argument and asks for the stored photo.
 * A new photo goes from the tap area through the storage permission check (API 23+), the
 * camera-or-gallery chooser and the crop screen, and is then held in targetCroppedUri until Done
 * is pressed. Done sends changed text first and uploads the photo in onVehicleUpdate, or uploads
 * the photo alone when only it changed. Results that arrive while the fragment is stopped are held
 * in the pending fields and replayed by onResume.
 */
package com.belronex.customer.vehicledetail;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.support.v4.app.FragmentActivity;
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
import com.belronex.customer.interfaces.VehicleDetailPresenterInteractor;
import com.belronex.customer.model.BeansAddedVehicle;
import com.belronex.customer.model.BeansVehicleAggregate;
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
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_vehicle_detail)
public class VehicleDetailFragment extends Fragment {

    /**
     * True only between onResume and onStop. Downloads that finish outside that window are not
     * shown; a save or delete answered then is held and finished on the next resume.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * Update result that arrived while the fragment was inactive. onResume clears it before
     * replaying it, so it is handled once.
     */
    private BeansAddedVehicle pendingUpdatedVehicle;
    /**
     * Flags for an upload or delete that finished while the fragment was inactive. onResume
     * replays at most one pending result per resume, checking the update first, then the upload,
     * then the delete.
     */
    private boolean pendingImageUpload, pendingDelete;
    @ViewById
    RelativeLayout rlTap;
    /**
     * The real photo and the camera placeholder below are switched together, so only one of them
     * is visible at a time.
     */
    @ViewById
    CircularImageView imgVehicle;
    @ViewById
    ImageView imgVehicleDef;
    @ViewById
    EditText txtValueName, txtValuePlate;
    @ViewById
    TextView txtValueTransmission;

    /**
     * Done button of the activity's toolbar, looked up again on each resume. It is made
     * unclickable while a save is running so the request cannot be sent twice, and made clickable
     * again on failure, on the offline path and on resume.
     */
    TextView toolbar_done_txt;
    private AlertDialog dialog;
    private NetworkService service;
    private VehicleDetailPresenterInteractor presenter;
    /**
     * First the camera output file, then replaced by the path of the compressed copy just before
     * an upload.
     */
    private String mCurrentPhotoPath;
    private File imageFile;
    BeansVehicleAggregate beansObject;
    private Resources resources;
    private Transformation mTransformation;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission answer.
     */
    private final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 132;
    /**
     * Rationale flag read before the permission request. Android returns false both on the first
     * request and after the user picks never ask again, so it is combined with a stored preference
     * to tell these two cases apart.
     */
    private boolean SHOULD_EXPLAIN;
    /**
     * Cropped photo waiting to be uploaded on Done; null means there is no new photo to send.
     */
    private Uri targetCroppedUri;

    /**
     * Resources and the toolbar are refreshed before pending results are replayed, because those
     * handlers read resources and act on the activity.
     */
    @Override
    public void onResume() {
        if (toolbar_done_txt != null)
            toolbar_done_txt.setClickable(true);
        IS_FRAGMENT_ACTIVE = true;
        resources = getActivity().getResources();
        setToolbar();
        super.onResume();
        // The else-if chain replays only one held result per resume.
        if (pendingUpdatedVehicle != null) {
            BeansAddedVehicle updated = pendingUpdatedVehicle;
            pendingUpdatedVehicle = null;
            onVehicleUpdate(updated);
        } else if (pendingImageUpload) {
            pendingImageUpload = false;
            onVehicleImageUpload();
        } else if (pendingDelete) {
            pendingDelete = false;
            onDeleteSuccess();
        }
    }

    @Override
    public void onStop() {
        IS_FRAGMENT_ACTIVE = false;
        super.onStop();
    }

    /**
     * The presenter is created once per fragment instance and shares the application-wide
     * NetworkService.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        presenter = new VehicleDetailPresenter(this, service);
    }

    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * Re-enables Done so the user can try the save again, and hides the dashboard loading
     * indicator.
     */
    protected void showRetroFailure(Throwable t) {
        if (toolbar_done_txt != null)
            toolbar_done_txt.setClickable(true);
        ActivityDashboard.getInstance().showLoading(false);
    }

    /**
     * A null bitmap leaves the camera placeholder in place. While the fragment is inactive the
     * bitmap is dropped and only the loading indicator is hidden.
     */
    protected void onPhotoDownload(Bitmap strPhoto) {
        if (IS_FRAGMENT_ACTIVE) {
            if (strPhoto != null) {
                imgVehicleDef.setVisibility(View.INVISIBLE);
                imgVehicle.setVisibility(View.VISIBLE);
                imgVehicle.setImageBitmap(strPhoto);
            }
        } else {
            if((ActivityDashboard) getActivity() != null)
            ((ActivityDashboard) getActivity()).showLoading(false);
        }
    }

    @AfterViews
    void init() {
        rlTap.setVisibility(View.VISIBLE);
        imgVehicleDef.setBackgroundResource(R.drawable.camera_grey);
        imgVehicleDef.setVisibility(View.VISIBLE);
        imgVehicle.setVisibility(View.INVISIBLE);

        if (getArguments() != null && getArguments().getParcelable("key") != null) {
            beansObject = getArguments().getParcelable("key");
        }

        if (beansObject != null) {
            txtValueName.setText(beansObject.getName());
            txtValuePlate.setText(beansObject.getPlate());
            txtValueTransmission.setText(beansObject.getTransmissionType());

            // The photo download starts only when a connection is available; otherwise a message
            // is shown and the placeholder stays.
            if (Utilities.isNetworkConnected(getActivity())) {
                presenter.downloadVehicleImage(beansObject.getId());
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        }
    }

    @Click
    void imgDelete() {
        // No request is sent, and the removed photo is not uploaded on Done.
        targetCroppedUri = null;
        imgVehicle.setVisibility(View.INVISIBLE);
        rlTap.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a one-key JSON body from string resources. It returns null if JSONException is
     * thrown, so a caller must handle null.
     */
    private JSONObject prepareDeleteJsonObject() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(resources.getString(R.string.json_key_deletedby_customer), resources.getString(R.string.item_val_true));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Click
    void rlDelete() {
        Utilities.hideKeyboard(txtValueName, getActivity());
        if (beansObject != null) {
            if (Utilities.isNetworkConnected(getActivity()))
                presenter.deleteVehicle(PreferenceManager.getDefaultSharedPreferences(getActivity()).
                        getString(resources.getString(R.string.app_pref_customer_id), ""), beansObject.getId());
            else
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }
    }

    @Click
    void txtValueTransmission() {
        Utilities.hideKeyboard(txtValueName, getActivity());
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_item, getActivity().getResources().
                getStringArray(R.array.select_transmission));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.vehicle_select_transmission));
        builder.setNegativeButton(resources.getString(R.string.app_title_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            validateSecurityPermissions();
        else
            showOptionDialog();
    }

    /**
     * Item 0 starts the camera and any other item opens the gallery. The request codes are parsed
     * from string resources, so those strings must hold integers, and onActivityResult parses the
     * same resources to match the results.
     */
    private void showOptionDialog() {
        Utilities.hideKeyboard(txtValueName, getActivity());
        String[] options = {getResources().getString(R.string.profile_setting_select_camera),
                getResources().getString(R.string.profile_setting_select_gallary)};
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_item, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.profile_setting_select_image));
        builder.setNegativeButton(resources.getString(R.string.app_title_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no app can handle the capture intent, nothing happens.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        Uri photoURI = null;
                        // The authority must match a file provider declared for the app. If
                        // creating the file throws IOException, photoURI stays null and the camera
                        // is not started.
                        try {
                            photoURI = FileProvider.getUriForFile(getActivity(), "com.belronex.customer.provider", createImageFile());
                        } catch (IOException ex) {
                        }
                        if (photoURI != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, Integer.parseInt(getResources().getString(R.string.profile_pick_camera)));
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
        SHOULD_EXPLAIN = shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
        } else
            showOptionDialog();
    }

    /**
     * Only the first result is checked, because a single permission is requested. Example: on the
     * first denial SHOULD_EXPLAIN is false and the preference is false, so no dialog appears, and
     * the preference is then set to true. After the user picks never ask again, SHOULD_EXPLAIN is
     * false and the preference is true, so the settings dialog is offered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_STORAGE_PERMISSIONS) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showOptionDialog();
                } else {
                    if (!SHOULD_EXPLAIN &&
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).
                                    getBoolean(getResources().getString(R.string.permission_pref_storage), false)) {
                        showMessageOKCancel(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A package: URI with ACTION_APPLICATION_DETAILS_SETTINGS opens
                                // this app's details screen, where the user can grant the
                                // permission by hand.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
                // Any non-empty answer, granted or denied, records that the request has been made
                // at least once.
                savePermissionPreferences(true);
            }
        }
    }

    /**
     * apply writes the preference in the background, so a read made straight after still sees the
     * new value in memory.
     */
    private void savePermissionPreferences(boolean IS_PERM) {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getActivity().getResources()
                .getString(R.string.permission_pref_storage), IS_PERM);
        editor.apply();
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.permission_storage))
                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)
                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)
                .create().show();
    }

    /**
     * The file name is fixed, so each capture overwrites the last one. The path is stored in
     * mCurrentPhotoPath so that onActivityResult can find the captured image.
     */
    private File createImageFile() throws IOException {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Belronex/Vehicle";
        File dir_temp = new File(root);
        if (dir_temp.exists()) {
            dir_temp.delete();
        }
        dir_temp.mkdirs();
        imageFile = new File(dir_temp, "Vehicle.jpg");
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * fit needs the target view's size, and the oval transformation draws the round grey border. A
     * null uri shows the default drawable instead.
     */
    private void setCircularImage(Uri targetUri) {
        imgVehicleDef.setVisibility(View.INVISIBLE);
        imgVehicle.setVisibility(View.VISIBLE);
        mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30).borderColor(Color.GRAY).borderWidthDp(2).oval(true).build();
        imgVehicle.setScaleType(ImageView.ScaleType.CENTER);
        if (targetUri != null) {
            Picasso.with(getContext())
                    .load(targetUri)
                    .fit().transform(mTransformation)
                    .into(imgVehicle);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.default_user)
                    .fit().transform(mTransformation)
                    .into(imgVehicle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Uri imageUri;
        // Cancelled camera or gallery results are ignored; a crop result passes so that its error is shown.
        if (resultCode == getActivity().RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (requestCode == Integer.parseInt(getResources().getString(R.string.profile_pick_camera))) {
                try {
                    // mCurrentPhotoPath is not kept in the saved state, so it is null if the
                    // fragment was recreated while the camera was open. createImageFile rebuilds
                    // the same fixed path, so the captured file is still found.
                    if (mCurrentPhotoPath == null)
                        createImageFile();
                    CropImage.activity(Uri.fromFile(new File(mCurrentPhotoPath)))
                            .start(getContext(), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == Integer.parseInt(getResources().getString(R.string.profile_pick_file))) {
                try {
                    // If the gallery returns no intent, the NullPointerException is caught below
                    // and nothing is cropped.
                    imageUri = data.getData();
                    if (imageUri != null) {
                        CropImage.activity(imageUri)
                                .start(getContext(), this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // result of the crop activity
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == getActivity().RESULT_OK) {
                    try {
                        // The stream is opened and closed only to check that the cropped uri can
                        // be read. If that throws IOException, the photo is not displayed.
                        targetCroppedUri = result.getUri();
                        ContentResolver cr = getActivity().getContentResolver();
                        InputStream in = cr.openInputStream(targetCroppedUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        in.close();
                        setCircularImage(targetCroppedUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    if (error != null)
                        Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
                }
            }
        }
    }

    /**
     * The toolbar belongs to the activity and is shared with other screens, so its visibility and
     * listeners are set again on every resume.
     */
    private void setToolbar() {
        Toolbar toolbar;
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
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

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(txtValueName, getActivity());
                FragmentActivity activity = getActivity();
                if (activity instanceof ActivityDashboard) {
                    ((ActivityDashboard) activity).customBackPressed();
                }
            }
        });
        // The checks run in order, and the first one that fails shows its toast and stops.
        // Example: an empty name is reported even if the plate is also empty.
        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isDuplicateVehicle = false;

                if (txtValueName.getText().toString().equals(""))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_name), Toast.LENGTH_SHORT).show();
                else if (txtValuePlate.getText().toString().equals(""))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_plate), Toast.LENGTH_SHORT).show();
                else if (!Utilities.isValidAlphanumericString(txtValueName.getText().toString().trim()) || Utilities.isOnlyNumberString(txtValueName.getText().toString().trim()))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_name_alphanumeric), Toast.LENGTH_SHORT).show();
                else if (!Utilities.isValidAlphanumericString(txtValuePlate.getText().toString().trim()))
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_plate_special_character), Toast.LENGTH_SHORT).show();
                else if (isDuplicateVehicle)
                    Toast.makeText(getActivity(), resources.getString(R.string.vehicle_alert_already_added), Toast.LENGTH_SHORT).show();
                else {
                    toolbar_done_txt.setClickable(false);
                    // Edits are compared with the loaded vehicle. Example: a new plate with a new
                    // photo sends the update first, and the photo is uploaded from
                    // onVehicleUpdate. A new photo with unchanged text is uploaded directly. With
                    // no changes at all, the screen simply goes back.
                    boolean isDatasetChanged = false;
                    if (!txtValueName.getText().toString().equals(beansObject.getName()))
                        isDatasetChanged = true;
                    else if (!txtValuePlate.getText().toString().equals(beansObject.getPlate()))
                        isDatasetChanged = true;
                    else if (!txtValueTransmission.getText().toString().equals(beansObject.getTransmissionType()))
                        isDatasetChanged = true;

                    if (isDatasetChanged) {
                        if (Utilities.isNetworkConnected(getActivity())) {
                            ((ActivityDashboard) getActivity()).showLoading(true);
                            presenter.updateVehicle(prepareJsonObject(), PreferenceManager.getDefaultSharedPreferences(getActivity()).
                                    getString(resources.getString(R.string.app_pref_customer_id), ""), beansObject.getId());
                        } else {
                            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                            toolbar_done_txt.setClickable(true);
                        }
                    } else {
                        if (targetCroppedUri != null) {
                            if (Utilities.isNetworkConnected(getActivity())) {
                                try {
                                    // The cropped file is compressed first, and the upload body is
                                    // built from the compressed copy as image/jpeg. Any failure
                                    // shows a retry message and re-enables Done.
                                    mCurrentPhotoPath = Utilities.compressImage(targetCroppedUri.getPath());
                                    RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), new File(mCurrentPhotoPath));
                                    presenter.addVehicleImage(reqFile, beansObject.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
                                    toolbar_done_txt.setClickable(true);
                                }
                            } else {
                                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                                toolbar_done_txt.setClickable(true);
                            }
                        } else {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof ActivityDashboard) {
                                ((ActivityDashboard) activity).customBackPressed();
                            }
                        }
                    }
                }
            }
        });
        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_detail_vehicle));
    }

    /**
     * Maps the displayed transmission label to the value sent to the server. Only the automatic
     * label gives the automatic value; any other text, including an empty one, gives the manual
     * value.
     */
    private NewVehicleModel prepareJsonObject() {
        NewVehicleModel newVehicleModel;
        if (txtValueTransmission.getText().toString().equals(resources.getString(R.string.vehicle_title_transmission_auto)))
            newVehicleModel = new NewVehicleModel(txtValueName.getText().toString(), txtValuePlate.getText().toString(), resources.getString(R.string.vehicle_transmission_auto));
        else
            newVehicleModel = new NewVehicleModel(txtValueName.getText().toString(), txtValuePlate.getText().toString(), resources.getString(R.string.vehicle_transmission_manual));
        return newVehicleModel;
    }

    /**
     * The photo upload uses the id from the returned vehicle. With no photo picked, the loading
     * indicator is hidden, the saved vehicle-screen state in the dashboard is cleared and the
     * screen goes back.
     */
    protected void onVehicleUpdate(BeansAddedVehicle addedVehicle) {
        if (!IS_FRAGMENT_ACTIVE) {
            pendingUpdatedVehicle = addedVehicle;
            return;
        }
        if (targetCroppedUri != null) {
            if (Utilities.isNetworkConnected(getActivity())) {
                mCurrentPhotoPath = Utilities.compressImage(targetCroppedUri.getPath());
                try {
                    RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), new File(mCurrentPhotoPath));
                    presenter.addVehicleImage(reqFile, addedVehicle.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utilities.hideKeyboard(txtValueName, getActivity());
            ((ActivityDashboard) getActivity()).showLoading(false);
            FragmentActivity activity = getActivity();
            if (activity instanceof ActivityDashboard) {
                ((ActivityDashboard) activity).saveVehicleFragmentState(null);
                ((ActivityDashboard) activity).customBackPressed();
            }
        }
    }

    /**
     * Finishes a photo upload the same way a text-only save finishes: it hides the loading
     * indicator, clears the saved state and goes back.
     */
    protected void onVehicleImageUpload() {
        if (!IS_FRAGMENT_ACTIVE) {
            pendingImageUpload = true;
            return;
        }
        ((ActivityDashboard) getActivity()).showLoading(false);
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityDashboard) {
            ((ActivityDashboard) activity).saveVehicleFragmentState(null);
            ((ActivityDashboard) activity).customBackPressed();
        }
    }

    /**
     * After a delete the screen goes back the same way, with its saved state cleared first.
     */
    protected void onDeleteSuccess() {
        if (!IS_FRAGMENT_ACTIVE) {
            pendingDelete = true;
            return;
        }
        ((ActivityDashboard) getActivity()).showLoading(false);
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityDashboard) {
            ((ActivityDashboard) activity).saveVehicleFragmentState(null);
            ((ActivityDashboard) activity).customBackPressed();
        }
    }
}
