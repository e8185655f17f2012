/*
 * Extends VehicleDetailFragment to supply its layout, bind its view fields and attach its click
 * handlers. During onCreate, init_ registers this fragment as a listener on the fragment's own
 * notifier. onViewCreated then fires that notifier, which calls onViewChanged. onViewChanged looks
 * up each view through internalFindViewById on the stored root view, assigns the inherited fields,
 * sets click listeners and finally calls init(). onDestroyView drops the root and the field
 * references. Calling onViewCreated before onCreate would find no listener registered.
 */
package com.belronex.customer.vehicledetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.customviews.CircularImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDetailFragment_
    extends VehicleDetailFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration done in init_
        // attaches to it; the previous notifier is put back afterwards so that other registrations
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_
        );
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // then; the cast to the caller's type is unchecked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass returns no view of its own; attachToRoot
        // is false because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the fragment keeps no references into the destroyed
        // hierarchy; onViewChanged binds the fields again for the next view.
        contentView_ = null;
        imgVehicle = null;
        imgVehicleDef = null;
        rlTap = null;
        txtValueTransmission = null;
        txtValueName = null;
        txtValuePlate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers the view-changed event after the superclass has handled the view, so the fields
        // are bound before onViewCreated returns.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null if the id is missing from the layout, and a cast throws
        // ClassCastException if the view has a different type.
        imgVehicle = ((CircularImageView) hasViews.internalFindViewById(R.id.imgVehicle));
        imgVehicleDef = ((ImageView) hasViews.internalFindViewById(R.id.imgVehicleDef));
        rlTap = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTap));
        txtValueTransmission = ((TextView) hasViews.internalFindViewById(R.id.txtValueTransmission));
        txtValueName = ((EditText) hasViews.internalFindViewById(R.id.txtValueName));
        txtValuePlate = ((EditText) hasViews.internalFindViewById(R.id.txtValuePlate));
        View view_imgDelete = hasViews.internalFindViewById(R.id.imgDelete);
        View view_rlDelete = hasViews.internalFindViewById(R.id.rlDelete);
        // A click listener is attached only to a view that was found.
        if (view_imgDelete!= null) {
            view_imgDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDetailFragment_.this.imgDelete();
                }

            }
            );
        }
        if (view_rlDelete!= null) {
            view_rlDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDetailFragment_.this.rlDelete();
                }

            }
            );
        }
        if (txtValueTransmission!= null) {
            txtValueTransmission.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDetailFragment_.this.txtValueTransmission();
                }

            }
            );
        }
        if (rlTap!= null) {
            rlTap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDetailFragment_.this.rlTap();
                }

            }
            );
        }
        // Called last, so init() can use every bound field and listener.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VehicleDetailFragment>
    {


        @Override
        public VehicleDetailFragment build() {
            // Builds this subclass rather than the base class, so that view binding takes place,
            // and passes along the arguments collected by the builder.
            VehicleDetailFragment_ fragment_ = new VehicleDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
