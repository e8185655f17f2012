/*
 * Subclass of AddressMapFragment that supplies its view lookups and click wiring. In onCreate it
 * registers itself with its own OnViewChangedNotifier. Once the view exists, onViewCreated fires
 * that notifier, and onViewChanged fills the parent's view fields, attaches click listeners that
 * call the parent's handlers, and finally calls init(). onDestroyView clears those fields so no
 * destroyed view is kept, and the nested builder returns this subclass carrying the builder's
 * arguments.
 */
package com.belronex.customer.mapaddress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressMapFragment_
    extends AddressMapFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier must be current while init_ registers the listener, and the
        // previous one is put back afterwards; without this swap, the registration would go to
        // whatever notifier was active.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed, so lookups in
        // onViewChanged then yield null fields and no click wiring.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class is preferred; otherwise new_map_layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_map_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, then every bound reference is cleared so the destroyed view
        // hierarchy is not held; the next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        imgPin = null;
        txtCountry = null;
        txtPinAddress = null;
        rlBottomMain = null;
        rlMap = null;
        rootView = null;
        rlNoGps = null;
        autocomplete = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the content view exists when onViewChanged
        // looks up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddressMapFragment_ .FragmentBuilder_ builder() {
        return new AddressMapFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgPin = ((ImageView) hasViews.internalFindViewById(R.id.imgPin));
        txtCountry = ((TextView) hasViews.internalFindViewById(R.id.txtCountry));
        txtPinAddress = ((TextView) hasViews.internalFindViewById(R.id.txtPinAddress));
        rlBottomMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlBottomMain));
        rlMap = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMap));
        rootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.rootView));
        rlNoGps = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNoGps));
        autocomplete = ((TextView) hasViews.internalFindViewById(R.id.autocomplete));
        View view_rlMyLoc = hasViews.internalFindViewById(R.id.rlMyLoc);
        View view_rlPlaceSearch = hasViews.internalFindViewById(R.id.rlPlaceSearch);
        View view_rlSelect = hasViews.internalFindViewById(R.id.rlSelect);
        View view_rlBack = hasViews.internalFindViewById(R.id.rlBack);
        // A click target missing from the layout simply gets no listener.
        if (view_rlMyLoc!= null) {
            view_rlMyLoc.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressMapFragment_ .this.rlMyLoc();
                }

            }
            );
        }
        if (view_rlPlaceSearch!= null) {
            view_rlPlaceSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressMapFragment_ .this.rlPlaceSearch();
                }

            }
            );
        }
        if (view_rlSelect!= null) {
            view_rlSelect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressMapFragment_ .this.rlSelect();
                }

            }
            );
        }
        if (view_rlBack!= null) {
            view_rlBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressMapFragment_ .this.rlBack();
                }

            }
            );
        }
        // Runs last, after every field and click listener is in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddressMapFragment>
    {


        @Override
        public AddressMapFragment build() {
            // Always builds this subclass, so the binding above happens for fragments made through
            // the builder.
            AddressMapFragment_ fragment_ = new AddressMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
