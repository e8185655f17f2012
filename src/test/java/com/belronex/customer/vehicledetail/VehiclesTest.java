/*
 * Robolectric tests of the My vehicles screens under Settings: adding, editing and deleting
 * vehicles, attaching a photo from the gallery or the camera, and the form's checks. openVehicles
 * stores the dashboard in a field that every helper acts on, so each test calls it first. A photo
 * goes through a fixed chain: tap the photo area, grant storage access if asked, pick a source
 * from a list dialog, feed that source's result back to the activity, then run the crop library's
 * activity and feed its result back too. Outcomes are checked on the server through vehicles() and
 * photo().
 */
package com.belronex.customer.vehicledetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.network.NetworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

    /**
     * Set by openVehicles and null until then; tap, type, rowOption, pick and the photo helpers
     * all read it.
     */
    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** Settings -> my vehicles -> add one with a gallery photo -> it is saved and listed. */
    @Test
    public void addVehicleWithPhotoFromGallery() throws Exception {
        openVehicles("+15550201001");
        // A new customer has no vehicles, so the empty-list view is shown.
        assertTrue(AppDriver.shown(dashboard, R.id.rlNoVehicle));
        tap(R.id.fabAdd);
        type(R.id.txtValueName, "Family Car");
        type(R.id.txtValuePlate, "7ABC123");
        tap(R.id.txtValueTransmission);
        // Entry 0 of the transmission list is expected to be saved as "Automatic", as asserted
        // below.
        pick(0);
        galleryPhoto();
        tap(R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.findViewById(R.id.rvVehicleList)).contains("Family Car"));

        // vehicles() reads from the server, and this customer has only the vehicle just added, at
        // index 0.
        BeansVehicleAggregate saved = vehicles().get(0);
        assertEquals("7ABC123", saved.getPlate());
        assertEquals("Automatic", saved.getTransmissionType());
        // photo returns the byte length of the stored image, or -1 when there is none, so a
        // positive size proves the upload.
        assertTrue(photo(saved.getId()) > 0);
    }

    /** Options -> edit: a new name and a camera photo are saved; the edit screen's delete removes it. */
    @Test
    public void editThenDeleteVehicle() throws Exception {
        String id = openVehicles("+15550201002", "Old Car", "PLATE1");
        // Entry 0 of the row's options opens the edit screen; the wait below confirms that it
        // loaded the saved plate.
        rowOption(0);
        pick(0);
        AppDriver.waitFor(() -> "PLATE1".equals(AppDriver.text(dashboard, R.id.txtValuePlate)));
        type(R.id.txtValueName, "New Car");
        cameraPhoto();
        tap(R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.findViewById(R.id.rvVehicleList)).contains("New Car"));
        assertEquals("New Car", vehicles().get(0).getName());
        assertTrue(photo(id) > 0);

        // Reopens the edit screen of the saved vehicle so that it can be deleted from there with
        // rlDelete.
        rowOption(0);
        pick(0);
        tap(R.id.rlDelete);
        AppDriver.waitFor(() -> AppDriver.shown(dashboard, R.id.rlNoVehicle));
        assertTrue(vehicles().isEmpty());
    }

    /** An edit answered while the app is in the background is finished on return. */
    @Test
    public void anEditAnsweredInTheBackgroundIsFinishedOnReturn() throws Exception {
        openVehicles("+15550201005", "Old Car", "PLATE1");
        rowOption(0);
        pick(0);
        AppDriver.waitFor(() -> "PLATE1".equals(AppDriver.text(dashboard, R.id.txtValuePlate)));
        type(R.id.txtValueName, "New Car");
        // performClick is used instead of tap so that settle is skipped and the app goes to the
        // background while the save request is still open.
        dashboard.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.background(dashboard);
        // Polls the server up to 100 times, 50 ms apart (about 5 seconds at most), until the
        // rename is stored.
        for (int i = 0; i < 100 && !"New Car".equals(vehicles().get(0).getName()); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500); // the app's answer reaches the stopped screen
        // Runs the main-looper work that the answer queued while the screen was stopped.
        AppDriver.idle();

        // On return to the foreground the list must catch up and show the renamed vehicle.
        AppDriver.foreground(dashboard);
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.findViewById(R.id.rvVehicleList)).contains("New Car"));
    }

    /** The list's options -> delete removes the vehicle on the server and the row. */
    @Test
    public void deleteFromList() throws Exception {
        openVehicles("+15550201003", "Van", "VAN1");
        rowOption(0);
        // Entry 1 of the row options deletes the vehicle, whereas the edit flow uses entry 0.
        pick(1);
        AppDriver.waitFor(() -> AppDriver.shown(dashboard, R.id.rlNoVehicle));
        assertTrue(vehicles().isEmpty());
    }

    /** A photo removed before Done is not uploaded. */
    @Test
    public void removedPhotoIsNotUploaded() throws Exception {
        openVehicles("+15550201004");
        tap(R.id.fabAdd);
        type(R.id.txtValueName, "Truck");
        type(R.id.txtValuePlate, "TRK9");
        galleryPhoto();
        // imgDelete clears the chosen photo before Done, so photo() is expected to report -1 for
        // the saved vehicle.
        tap(R.id.imgDelete);
        tap(R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.findViewById(R.id.rvVehicleList)).contains("Truck"));
        assertEquals(-1, photo(vehicles().get(0).getId()));
    }

    /** Checks: each bad field shows its message and nothing is sent. */
    @Test
    public void invalidFieldsAreRefused() throws Exception {
        openVehicles("+15550201005");
        tap(R.id.fabAdd);
        // With every field empty, the name message comes first; the checks follow the order name,
        // plate, name characters, plate characters, and each press shows only the first failure.
        tap(R.id.toolbar_done_txt);
        assertEquals(str(R.string.vehicle_alert_name), ShadowToast.getTextOfLatestToast());
        type(R.id.txtValueName, "Car");
        tap(R.id.toolbar_done_txt);
        assertEquals(str(R.string.vehicle_alert_plate), ShadowToast.getTextOfLatestToast());
        // An all-digit name such as 1234 is refused with the alphanumeric message, even though the
        // plate AB1 passes.
        type(R.id.txtValueName, "1234");
        type(R.id.txtValuePlate, "AB1");
        tap(R.id.toolbar_done_txt);
        assertEquals(str(R.string.vehicle_alert_name_alphanumeric), ShadowToast.getTextOfLatestToast());
        type(R.id.txtValueName, "Car");
        // A hyphen in the plate brings up the special-character message.
        type(R.id.txtValuePlate, "AB-1");
        tap(R.id.toolbar_done_txt);
        assertEquals(str(R.string.vehicle_alert_plate_special_character), ShadowToast.getTextOfLatestToast());
        // None of the four refused attempts reached the server.
        assertTrue(vehicles().isEmpty());
    }

    // ------------------------------------------------------------------ the phone and the user

    /** A signed-in customer (with the given vehicles saved earlier) opens Settings -> My vehicles. */
    private String openVehicles(String phone, String... nameAndPlate) throws Exception {
        AppDriver.signIn(phone);
        // Stays null when no name and plate pairs are given; otherwise it ends as the id of the
        // last vehicle added.
        String id = null;
        // Arguments are read two at a time, and the i + 1 bound skips a trailing name that has no
        // plate; ("Old Car", "PLATE1") adds one vehicle.
        for (int i = 0; i + 1 < nameAndPlate.length; i += 2) {
            // The vehicle is created on the server with "Manual" transmission before the app opens
            // the list, so the list shows it on its first load.
            id = api().addVehicle(new NewVehicleModel(nameAndPlate[i], nameAndPlate[i + 1], "Manual"), customer()).execute().body().getId();
        }
        // The first screen after sign-in is the dashboard, whose Settings tab leads to My
        // vehicles.
        dashboard = AppDriver.firstScreen();
        AppDriver.settle(dashboard);
        tap(R.id.rlSettings);
        tap(R.id.rlCar);
        return id;
    }

    private void tap(int id) {
        // Each tap is followed by settle so that dialogs and network answers are in place before
        // the next step.
        AppDriver.tap(dashboard, id);
        AppDriver.settle(dashboard);
    }

    private void type(int id, String text) {
        ((EditText) dashboard.findViewById(id)).setText(text);
    }

    private void rowOption(int row) {
        android.support.v7.widget.RecyclerView list = dashboard.findViewById(R.id.rvVehicleList);
        // Rows come from a network load, so the helper waits until at least row + 1 children are
        // laid out before clicking.
        AppDriver.waitFor(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.rlOption).performClick();
        AppDriver.idle();
    }

    /** Picks item i of the list dialog shown last. */
    private void pick(int i) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position i, with id i and no view, then dismisses the dialog; idle and
        // settle let the chosen action run to completion.
        dialog.getListView().performItemClick(null, i, i);
        dialog.dismiss();
        AppDriver.idle();
        AppDriver.settle(dashboard);
    }

    /** Taps the photo area, allows storage access when asked, and chooses the given source. */
    private void choosePhotoSource(int item) {
        tap(R.id.rlTap);
        // Storage access is requested only when it is not yet held, so the request may be absent;
        // when present it is granted and answered with result 0, PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest ask = shadowOf(dashboard).getLastRequestedPermission();
        if (ask != null) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dashboard.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
            AppDriver.idle();
        }
        // In the source list, entry 0 is the camera (cameraPhoto) and entry 1 is the gallery
        // (galleryPhoto).
        pick(item);
    }

    /** The gallery app answers with a picture of its own; the crop screen then crops it. */
    private void galleryPhoto() {
        choosePhotoSource(1);
        // The gallery source must start an ACTION_PICK activity for a result.
        Intent pickIntent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers the generated JPEG as the content of that URI so that the app can read the
        // picked picture.
        shadowOf(AppDriver.app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(dashboard).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picture));
        crop();
    }

    /** A camera app writes its picture to the file the app named; the crop screen then crops it. */
    private void cameraPhoto() throws Exception {
        Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "Camera";
        // Registering a resolver for ACTION_IMAGE_CAPTURE makes a camera app appear installed, so
        // the app can start the capture intent.
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(camera, info);
        choosePhotoSource(0);
        Intent shoot = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // The app names its output location in EXTRA_OUTPUT, and the test writes the picture there
        // as a camera would.
        Uri out = shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The app's FileProvider shares external storage as "external_files".
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                out.getPath().substring("/external_files/".length()));
        // The bytes must exist in that file before the result is delivered, because the result
        // below carries no data.
        java.nio.file.Files.write(file.toPath(), jpeg());
        // The camera answers with no data intent, so the app must read the picture from the file
        // it named.
        shadowOf(dashboard).receiveResult(shoot, Activity.RESULT_OK, null);
        crop();
    }

    private void crop() {
        AppDriver.idle();
        Intent cropIntent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Building and setting up the crop activity with the app's intent runs its lifecycle; it
        // is expected to finish at once, and its result code and intent are fed back to the
        // dashboard.
        Activity crop = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, cropIntent).setup().get();
        assertTrue(crop.isFinishing());
        shadowOf(dashboard).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppDriver.idle();
        // The vehicle image view being shown proves that the cropped picture reached the form.
        assertTrue(AppDriver.shown(dashboard, R.id.imgVehicle));
    }

    private static byte[] jpeg() {
        // A 300 by 200 bitmap compressed as JPEG at quality 90 gives real JPEG bytes that the app
        // and the crop library can decode.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ the server's side

    private static NetworkService.NetworkAPI api() {
        return new NetworkService(AppDriver.app()).getAPI();
    }

    private static String customer() {
        // Reads the customer id that the app saved in its default preferences under its own key,
        // or "" when none has been saved.
        return PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getString(str(R.string.app_pref_customer_id), "");
    }

    private static List<BeansVehicleAggregate> vehicles() throws Exception {
        return api().getVehicles(customer()).execute().body();
    }

    /** Size of the vehicle's stored photo, or -1 when it has none. */
    private static int photo(String vehicleId) throws Exception {
        retrofit2.Response<okhttp3.ResponseBody> r = api().getVehicleImage(vehicleId).execute();
        // An unsuccessful response, such as for a vehicle without a photo, gives -1.
        return r.isSuccessful() ? r.body().bytes().length : -1;
    }

    private static String str(int id) {
        return AppDriver.app().getString(id);
    }
}
