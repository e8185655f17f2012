/*
 * Binds the address list layout to the parent fragment's fields and routes taps on fabAdd to the
 * parent's fabAdd(). onCreate registers this instance on its own notifier. onCreateView keeps the
 * root in contentView_, and onViewCreated fires that notifier, which calls onViewChanged to look
 * up each id, set the listener and run afterVIewInjection. onDestroyView clears the root and the
 * fields, so the whole binding repeats each time the view is rebuilt.
 */
package com.belronex.customer.mapaddress;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Create this class or use
 * builder(), not the parent, or the fields stay null and afterVIewInjection never runs.
 */
public final class AddressListFragment_ extends AddressListFragment implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance, so notifyViewChanged reaches only the listener that init_
     * registered during this fragment's onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view that every lookup searches; it is null before onCreateView and after
     * onDestroyView, and then internalFindViewById returns null for any id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this instance on its own notifier; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins. The layout is inflated only as a fallback, with
        // attachToRoot false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released; the fields stay null
        // until the next onViewCreated binds them again.
        contentView_ = null;
        rvVehicleList = null;
        rlNoAddress = null;
        rlAddAddress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type makes the cast throw
        // ClassCastException.
        rvVehicleList = (RecyclerView) hasViews.internalFindViewById(R.id.rvVehicleList);
        rlNoAddress = (RelativeLayout) hasViews.internalFindViewById(R.id.rlNoAddress);
        rlAddAddress = (RelativeLayout) hasViews.internalFindViewById(R.id.rlAddAddress);
        View view_fabAdd = hasViews.internalFindViewById(R.id.fabAdd);
        // A view missing from the layout simply gets no listener.
        if (view_fabAdd != null) {
            view_fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressListFragment_.this.fabAdd();
                }
            });
        }
        // Called last, so every field and the click listener are already set; it runs again on
        // each view recreation.
        afterVIewInjection();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddressListFragment> {

        @Override
        public AddressListFragment build() {
            AddressListFragment_ fragment_ = new AddressListFragment_();
            // args holds whatever was put on the builder, and the instance returned is this
            // subclass even though its declared type is the parent.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
