/*
 * Shows the customer's vehicles in a RecyclerView, with an empty-state layout, and handles add and
 * delete actions. After views are injected, it reuses a vehicle list bundle held by
 * ActivityDashboard. If there is none, it asks VehiclelistPresenter to load the list for the
 * customer id stored in the default shared preferences. The presenter reports back through
 * showInProcess, showResult, showRetroFailure and onDeleteSucess. A result that arrives while the
 * fragment is not active is held and applied on the next onResume. The list is saved back to the
 * dashboard in setAdapter and in onDestroy, so a recreated fragment can skip the request.
 */
package com.belronex.customer.vehicledetail;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.adapters.VehicleListAdapter;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.IHttpDeleteVehicle;
import com.belronex.customer.interfaces.VehiclePresenterInteractor;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_vehicle_list)
public class VehicleListFragment extends Fragment implements IHttpDeleteVehicle {
    private Resources resources;
    private NetworkService service;
    private VehiclePresenterInteractor presenter;
    @ViewById
    RelativeLayout rlNoVehicle, rlAddVehicle;
    @ViewById
    RecyclerView rvVehicleList;
    /**
     * The list that is displayed and saved to the dashboard; it stays null until a non-empty
     * result or a saved bundle supplies it.
     */
    private ArrayList<BeansVehicleAggregate> resultVehicle = null;
    private VehicleListAdapter mAdapter;
    /**
     * The adapter position of the latest delete request; a second delete issued before the first
     * response arrives overwrites it.
     */
    private int deletedPosition = 0;
    /**
     * True from onResume until onStop. Results that arrive while it is false are kept and applied
     * on the next onResume.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * Kept apart from pendingVehicleData because a pending result may itself be null, and that
     * still has to be applied.
     */
    private boolean hasPendingResult = false;
    private ArrayList<BeansVehicleAggregate> pendingVehicleData = null;
    /**
     * Passed to the adapter; it is taken from the boolean argument flag at view injection.
     */
    private boolean IS_INIT_SETTINGS = false;


    @Override
    public void onResume() {
        resources = getActivity().getResources();
        IS_FRAGMENT_ACTIVE = true;
        setToolbar();
        // IS_FRAGMENT_ACTIVE is set first, so showResult takes its active branch instead of
        // queuing the result again.
        if (hasPendingResult) {
            hasPendingResult = false;
            showResult(pendingVehicleData);
            pendingVehicleData = null;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        IS_FRAGMENT_ACTIVE = false;
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // The presenter is created here so it exists before afterVIewInjection can request data.
        presenter = new VehiclelistPresenter(this, service);

    }

    @Override
    public void onDestroy() {
        Bundle bundle = new Bundle();
        // Saves the current list, possibly null, so that the next instance's afterVIewInjection
        // restores it instead of making a request.
        bundle.putParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data), resultVehicle);
        ((ActivityDashboard) getActivity()).saveVehicleFragmentState(bundle);
        super.onDestroy();
    }

    @AfterViews
    void afterVIewInjection() {

        // With no arguments, IS_INIT_SETTINGS keeps its current value, which is false on a new
        // instance.
        if (getArguments() != null) {
            if (getArguments().getBoolean(getActivity().getResources().getString(R.string.info_bundle_vehicle_init), false)) {
                IS_INIT_SETTINGS = true;
            } else {
                IS_INIT_SETTINGS = false;
            }
        }

        Bundle bundle = ((ActivityDashboard) getActivity()).getSavedVehicleFragmentState();
        // A saved bundle from the dashboard replaces the network request entirely.
        if (bundle == null) {

            // Without a network connection no request is made; only a message is shown.
            if (Utilities.isNetworkConnected(getActivity()))
                presenter.loadVehicleData(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id), ""));
            else
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));

        } else {
            // A null or empty saved list shows the empty-state layout; only a non-empty list
            // builds the adapter.
            resultVehicle = bundle.getParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data));
            if (resultVehicle != null) {
                if (resultVehicle.size() > 0) {
                    setAdapter();
                } else {
                    rlNoVehicle.setVisibility(View.VISIBLE);
                }
            } else {
                rlNoVehicle.setVisibility(View.VISIBLE);
            }

        }

    }


    @Click
    void rlAddVehicle() {

        Activity ac = getActivity();

        // Navigation happens only inside ActivityDashboard; in any other host activity the click
        // does nothing.
        if (ac instanceof ActivityDashboard) {
            ((ActivityDashboard) ac).injectNewFragment(new AddVehicleFragment_(), resources.getString(R.string.fragment_tag_addvehicle), true, false, null);
        }
    }

    @Click
    void fabAdd() {

        Activity ac = getActivity();

        if (ac instanceof ActivityDashboard) {
            ((ActivityDashboard) ac).injectNewFragment(new AddVehicleFragment_(), resources.getString(R.string.fragment_tag_addvehicle), true, false, null);
        }
    }


    //set toolbar properties
    private void setToolbar() {

        // Shows only the back control and the title text on the activity's shared toolbar; this
        // runs on each onResume.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_done_txt.setVisibility(View.GONE);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.VISIBLE);

        // Replaces any earlier back listener on the shared toolbar, so back presses go to the
        // dashboard's customBackPressed.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ac = getActivity();

                if (ac instanceof ActivityDashboard) {
                    ((ActivityDashboard) ac).customBackPressed();
                }

            }
        });


        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_list_vehicle));

    }

    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * The Throwable is not used; this hides the loading state and shows the empty-state layout
     * only when no vehicles are listed.
     */
    protected void showRetroFailure(Throwable t) {
        ActivityDashboard.getInstance().showLoading(false);
        // A failure shows the empty-state layout only when no vehicles are listed.
        if (resultVehicle == null || resultVehicle.size() == 0)
            rlNoVehicle.setVisibility(View.VISIBLE);
    }

    protected void showResult(ArrayList<BeansVehicleAggregate> beansVehicleData) {
        // Loading is hidden even when the result is queued, since the request has finished.
        ActivityDashboard.getInstance().showLoading(false);

        if (IS_FRAGMENT_ACTIVE) {
            if (IS_FRAGMENT_ACTIVE) {


                // For example, a list of 3 vehicles becomes resultVehicle and is shown, while null
                // or empty shows the empty state and leaves resultVehicle as it was.
                if (beansVehicleData != null) {
                    if (beansVehicleData.size() > 0) {
                        resultVehicle = beansVehicleData;
                        setAdapter();
                    } else {
                        rlNoVehicle.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlNoVehicle.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // While inactive, resultVehicle is updated only for a non-empty list, so onDestroy
            // saves the latest non-empty data.
            pendingVehicleData = beansVehicleData;
            hasPendingResult = true;
            if (beansVehicleData != null && beansVehicleData.size() > 0)
                resultVehicle = beansVehicleData;
        }
    }

    /**
     * Builds a new layout manager and adapter on each call, then stores resultVehicle in the
     * dashboard so the list survives fragment recreation.
     */
    public void setAdapter() {
        rlNoVehicle.setVisibility(View.GONE);
        rvVehicleList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvVehicleList.setLayoutManager(mLayoutManager);
        mAdapter = new VehicleListAdapter(getActivity().getBaseContext(), getActivity(), this, resultVehicle, IS_INIT_SETTINGS);
        rvVehicleList.setAdapter(mAdapter);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data), resultVehicle);
        ((ActivityDashboard) getActivity()).saveVehicleFragmentState(bundle);

    }

    @Override
    public void deleteVehicle(int position, String id) {
        // Stored before the request because the success callback gets no position and reads this
        // field.
        deletedPosition = position;
        if (Utilities.isNetworkConnected(getActivity()))
            presenter.deleteVehicle(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id), ""), id);
        else
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
    }

    protected void onDeleteSucess() {
        ActivityDashboard.getInstance().showLoading(false);
        // A delete that succeeds while the fragment is inactive is not queued, so the row stays in
        // the adapter.
        if (IS_FRAGMENT_ACTIVE) {
            if (mAdapter != null) {
                mAdapter.remove(deletedPosition);
            }
            if (resultVehicle.size() == 0)
                rlNoVehicle.setVisibility(View.VISIBLE);
        }
    }
}
