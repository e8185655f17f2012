/*
 * Shows and edits the user's ride preferences: three on/off switches (smokers, disability, pets)
 * and a gender choice. When the views are ready, init reads the stored values from the default
 * shared preferences into fields and widgets, then registers the fragment as the listener for the
 * switches. Switch changes only update the fields, and a gender pick from the dialog only changes
 * the label text. Each pause writes the fields and the label back to storage. The toolbar's back
 * and Save buttons both just ask the dashboard to go back.
 */
package com.belronex.customer.preference;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_preferences)
public class PreferenceFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the latest gender dialog and is replaced on each tap of the gender row.
     */
    private AlertDialog dialog;

    /**
     * Working copies of the switch states, loaded in init and written out only by savePreferences,
     * so they can differ from storage until the next pause.
     */
    private boolean isSmokers;
    private boolean isDisability;
    private boolean isPets;
    /**
     * Set only in init; later picks change txtGender, and that label is what gets saved.
     */
    String driverGender;

    @ViewById
    SwitchCompat switchGoSmokers;

    @ViewById
    SwitchCompat switchDisability;

    @ViewById
    SwitchCompat switchPets;

    @ViewById
    TextView txtGender;

    @Override
    public void onResume() {
        // The toolbar belongs to the activity, not this fragment, so it is reconfigured each time
        // the fragment resumes.
        setToolbar();
        super.onResume();
    }

    @Override
    public void onPause() {

        // This is the only place edits are persisted, so any change made on the screen is stored
        // when the fragment pauses.
        savePreferences();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // Missing keys fall back to false and "Unspecified", so on first use all switches show
        // off.
        isSmokers = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("SMOKERS", false);
        isDisability = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("DISABILITY", false);
        isPets = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("PETS", false);
        driverGender = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("GENDER", "Unspecified");

        switchGoSmokers.setChecked(isSmokers);
        switchDisability.setChecked(isDisability);
        switchPets.setChecked(isPets);
        txtGender.setText(driverGender);

        // Listeners are attached after the switches are restored, so restoring them does not call
        // back into onCheckedChanged.
        switchGoSmokers.setOnCheckedChangeListener(this);
        switchDisability.setOnCheckedChangeListener(this);
        switchPets.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the view id; ids other than the three switches are ignored.
        switch (buttonView.getId()) {
            case R.id.switchGoSmokers:
                isSmokers = isChecked;
                break;

            case R.id.switchPets:
                isPets = isChecked;
                break;

            case R.id.switchDisability:
                isDisability = isChecked;
                break;
        }
    }


    private void savePreferences() {

        // Save Preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SMOKERS", isSmokers);
        editor.putBoolean("DISABILITY", isDisability);
        editor.putBoolean("PETS", isPets);
        // Gender is read from the label, so the last dialog pick is saved, or the loaded value if
        // none was made.
        editor.putString("GENDER", txtGender.getText().toString());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Click
    void rlGender() {
        // The adapter lists the gender_type array; the dialog's item index maps back into that
        // same array when a row is picked.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item,
                getActivity().getResources().getStringArray(R.array.gender_type));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.preferences_setting_gender_select));
        // Cancel only closes the dialog, leaving the label unchanged.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // For example, picking the second row gives item 1, and the label becomes
                // gender_type[1].
                txtGender.setText(getActivity().getResources().getStringArray(R.array.gender_type)[item]);
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    private void setToolbar() {

        // Expects the activity layout to contain R.id.toolbar with all five children, since none
        // of the lookups is checked for null.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        // Hides the add icon and title image; shows back, title text and the done label.
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.VISIBLE);

        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_title_preference));
        toolbar_done_txt.setText("Save");

        // back button listener
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Activity activity = getActivity();
                // Acts only when hosted by ActivityDashboard; in any other activity the tap does
                // nothing.
                if (activity instanceof ActivityDashboard) {
                    ((ActivityDashboard) activity).customBackPressed();
                }
            }
        });

        // save button listener
        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Save behaves exactly like back; the actual write happens in onPause as the
                // fragment leaves.
                Activity activity = getActivity();
                if (activity instanceof ActivityDashboard) {
                    ((ActivityDashboard) activity).customBackPressed();
                }
            }
        });
    }
}
