/*
 * Binds AddVehicleFragment to its layout. It inflates fragment_add_vehicle when the parent
 * supplies no view, looks up the annotated views by id once the view exists, attaches the click
 * handlers for imgDelete, txtValueTransmission and rlTap, and then calls init. Registration runs
 * in onCreate through a notifier made current only for that call, and onViewCreated fires it.
 * onDestroyView clears the view references, and builder() creates instances with their arguments.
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

public final class AddVehicleFragment_
    extends AddVehicleFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers with it, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment.onCreateView returns null by default, so the layout is inflated here
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_vehicle, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference once the view is gone; lookups return null until the next
        // onCreateView.
        contentView_ = null;
        imgVehicle = null;
        imgVehicleDef = null;
        rlTap = null;
        txtValueTransmission = null;
        txtTap = null;
        txtValueName = null;
        txtValuePlate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after each view creation, so binding and init repeat when the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddVehicleFragment_ .FragmentBuilder_ builder() {
        return new AddVehicleFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgVehicle = ((CircularImageView) hasViews.internalFindViewById(R.id.imgVehicle));
        imgVehicleDef = ((ImageView) hasViews.internalFindViewById(R.id.imgVehicleDef));
        rlTap = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTap));
        txtValueTransmission = ((TextView) hasViews.internalFindViewById(R.id.txtValueTransmission));
        txtTap = ((TextView) hasViews.internalFindViewById(R.id.txtTap));
        txtValueName = ((EditText) hasViews.internalFindViewById(R.id.txtValueName));
        txtValuePlate = ((EditText) hasViews.internalFindViewById(R.id.txtValuePlate));
        View view_imgDelete = hasViews.internalFindViewById(R.id.imgDelete);
        // Each click listener is attached only if its view exists in the layout.
        if (view_imgDelete!= null) {
            view_imgDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddVehicleFragment_.this.imgDelete();
                }

            }
            );
        }
        if (txtValueTransmission!= null) {
            txtValueTransmission.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddVehicleFragment_.this.txtValueTransmission();
                }

            }
            );
        }
        if (rlTap != null) {
            rlTap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddVehicleFragment_.this.rlTap();
                }

            }
            );
        }
        // Runs last, after every field is bound, because init uses imgVehicleDef and imgVehicle.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddVehicleFragment_ .FragmentBuilder_, AddVehicleFragment>
    {


        @Override
        public AddVehicleFragment build() {
            // Builds this subclass rather than the base class, so view binding and click wiring
            // apply.
            AddVehicleFragment_ fragment_ = new AddVehicleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
