/*
 * Connects EditTripFragment to the fragment_edit_trip layout. onCreate registers the fragment on
 * its own notifier, onCreateView supplies the view, and onViewCreated fires the notifier.
 * onViewChanged then looks up sixteen views into fields and hooks six click targets to the
 * parent's handlers of the same names. It calls init() last. onDestroyView nulls the root and the
 * sixteen fields; the next onCreateView and onViewCreated pair binds them again.
 */
package com.belronex.customer.edittrip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Create this class or use
 * builder(), not the parent, or the fields stay null and init never runs.
 */
public final class EditTripFragment_ extends EditTripFragment implements HasViews, OnViewChangedListener {

    /**
     * The notifier onViewCreated fires; init_ adds this fragment to it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view; null before onCreateView and after onDestroyView, which is what
     * internalFindViewById tests.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this instance on its own notifier; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations off this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null rather than throwing when the root is missing, so an unbound view leaves its
        // field null and gets no listener.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView is asked first; the layout below is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_edit_trip, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the same sixteen fields onViewChanged sets. The five click-only
        // views are never stored in fields, so there is nothing more to clear. Until the next
        // onViewCreated, these fields read null.
        contentView_ = null;
        rlNextDate = null;
        rlPrevDate = null;
        rlDateInner = null;
        txtBookTrip = null;
        txtTripNotesHint = null;
        txtValueStartTime = null;
        txtValueEndTime = null;
        txtDuration = null;
        txtValueCar = null;
        txtValueAddress = null;
        rlTrip = null;
        rlCompleteTrip = null;
        rlBottom = null;
        rlTransBack = null;
        bottom_sheet_help = null;
        rlViewDiscounted = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed after super.onViewCreated, so binding sees the new view. init() therefore runs on
        // every view creation, not once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Sixteen lookups into fields; rlNextDate and rlPrevDate get no listener here.
        rlNextDate = (RelativeLayout) hasViews.internalFindViewById(R.id.rlNextDate);
        rlPrevDate = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPrevDate);
        rlDateInner = (RelativeLayout) hasViews.internalFindViewById(R.id.rlDateInner);
        txtBookTrip = (TextView) hasViews.internalFindViewById(R.id.txtBookTrip);
        txtTripNotesHint = (TextView) hasViews.internalFindViewById(R.id.txtTripNotesHint);
        txtValueStartTime = (TextView) hasViews.internalFindViewById(R.id.txtValueStartTime);
        txtValueEndTime = (TextView) hasViews.internalFindViewById(R.id.txtValueEndTime);
        txtDuration = (TextView) hasViews.internalFindViewById(R.id.txtDuration);
        txtValueCar = (TextView) hasViews.internalFindViewById(R.id.txtValueCar);
        txtValueAddress = (TextView) hasViews.internalFindViewById(R.id.txtValueAddress);
        rlTrip = (RelativeLayout) hasViews.internalFindViewById(R.id.rlTrip);
        rlCompleteTrip = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCompleteTrip);
        rlBottom = (RelativeLayout) hasViews.internalFindViewById(R.id.rlBottom);
        rlTransBack = (RelativeLayout) hasViews.internalFindViewById(R.id.rlTransBack);
        bottom_sheet_help = (RelativeLayout) hasViews.internalFindViewById(R.id.bottom_sheet_help);
        rlViewDiscounted = (RelativeLayout) hasViews.internalFindViewById(R.id.rlViewDiscounted);
        // These five views are needed only for their clicks, so they stay in locals and are not
        // kept once binding ends.
        View view_llStartTime = hasViews.internalFindViewById(R.id.llStartTime);
        View view_llEndTime = hasViews.internalFindViewById(R.id.llEndTime);
        View view_rlTripNotes = hasViews.internalFindViewById(R.id.rlTripNotes);
        View view_rlAddress = hasViews.internalFindViewById(R.id.rlAddress);
        View view_rlCar = hasViews.internalFindViewById(R.id.rlCar);
        // A view missing from the layout simply gets no listener.
        if (view_llStartTime != null) {
            view_llStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTripFragment_.this.llStartTime();
                }
            });
        }
        if (view_llEndTime != null) {
            view_llEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTripFragment_.this.llEndTime();
                }
            });
        }
        if (view_rlTripNotes != null) {
            view_rlTripNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTripFragment_.this.rlTripNotes();
                }
            });
        }
        if (view_rlAddress != null) {
            view_rlAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTripFragment_.this.rlAddress();
                }
            });
        }
        if (view_rlCar != null) {
            view_rlCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTripFragment_.this.rlCar();
                }
            });
        }
        // rlBottom is both a bound field and a click target, so its listener is set only after the
        // field is assigned above.
        if (rlBottom != null) {
            rlBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTripFragment_.this.rlBottom();
                }
            });
        }
        // Runs last, once all sixteen fields and the six click listeners are set.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EditTripFragment> {

        @Override
        public EditTripFragment build() {
            EditTripFragment_ fragment_ = new EditTripFragment_();
            // Arguments go onto the new subclass instance before it is returned, so the fragment
            // sees them from onCreate on.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
