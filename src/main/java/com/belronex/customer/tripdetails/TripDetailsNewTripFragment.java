/*
 * Lets the user enter notes for a new trip and hands them to the dashboard activity. After the
 * views are bound, the notes passed in the fragment arguments fill the edit field. Each resume
 * sets up the shared activity toolbar with a back control and a save control. Save trims the text
 * and, when it is non-empty, stores it on the dashboard activity, then returns through the
 * activity's custom back handling; empty text shows a message and the screen stays open.
 */
package com.belronex.customer.tripdetails;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Add trip details fragment, notes for creating the new trip..
 * Class Details : Receives trip notes from the user and keeps them on the dashboard activity until the trip is saved.
 */
@EFragment(R.layout.fragment_notes_trip_new)
public class TripDetailsNewTripFragment extends Fragment {

    @ViewById EditText   edTripNotes;
    private Resources   resources;
    private String      tripDetailsData;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because afterViews, which runs after onCreate, needs it to resolve the
        // argument key.
        resources = getActivity().getResources();
    }

    @Override public void onResume() {
        // Fetched again on each resume, so the toolbar labels set below come from the current
        // activity.
        resources = getActivity().getResources();
        setToolbar();
        super.onResume();
    }

    @Override public void onPause() {
        // Hides the keyboard opened for the notes field when the fragment leaves the screen.
        Utilities.hideKeyboard(edTripNotes, getActivity());
        super.onPause();
    }

    @AfterViews void afterViews(){
        // The bundle key is itself a string resource, so the caller must put the notes under that
        // resource's text.
        tripDetailsData = getArguments().getString(resources.getString(R.string.info_bundle_tripdetails));
        edTripNotes.setText(tripDetailsData);
    }

    /**
     * Set the toolbar for this fragment
     */
    private void setToolbar() {

        // The toolbar belongs to the host activity, so each control's visibility is set here
        // rather than relying on whatever state the last screen left.
        Toolbar     toolbar           = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView   toolbar_img_add   = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back   = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView   toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView    toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView    toolbar_done_txt  = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_done_txt.setText(resources.getString(R.string.app_title_save));
        toolbar_title_txt.setText(resources.getString(R.string.toolbar_title_tripnotes));

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without storing the notes, so unsaved edits are dropped.
                ActivityDashboard activity = (ActivityDashboard) getActivity();
                if (activity instanceof ActivityDashboard) {
                    activity.customBackPressed();
                }
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before both the check and the store, so whitespace-only notes
                // count as empty; for example, "  x " is saved as "x".
                if(!Utilities.isEmpty(edTripNotes.getText().toString().trim())) {
                    // Stored on the dashboard activity's instance rather than returned, so this
                    // fragment keeps no result of its own.
                    ActivityDashboard.getInstance().strNewTripDetails = edTripNotes.getText().toString().trim();
                }else{
                    Utilities.showMessage(getActivity(),resources.getString(R.string.trip_details_enter));
                    // Returns early, skipping the back navigation below, so the user can still
                    // enter notes.
                    return;
                }
                ActivityDashboard activity = (ActivityDashboard) getActivity();
                if (activity instanceof ActivityDashboard) {
                    activity.customBackPressed();
                }
            }
        });

    }
}
