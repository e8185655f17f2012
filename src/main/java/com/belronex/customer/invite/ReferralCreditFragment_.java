/*
 * Subclass that wires ReferralCreditFragment to its layout: it inflates the layout, looks up each
 * annotated view by id, attaches the terms, plus and minus click listeners, then calls afterViews.
 * onCreate registers this object with its own notifier, and onViewCreated fires it into
 * onViewChanged, which does the binding. Binding therefore repeats every time a view is created.
 * onDestroyView clears the view references, and builder() creates instances with arguments
 * attached.
 */
package com.belronex.customer.invite;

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

public final class ReferralCreditFragment_
    extends ReferralCreditFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Holds the listener registered in init_; each instance has its own notifier, so onViewCreated
     * notifies only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that registerOnViewChangedListener inside init_
        // targets this fragment's notifier. The previous notifier is restored afterwards so any
        // outer registration carries on unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; onViewChanged checks for null
        // before attaching each click listener.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's onCreateView defers to Fragment, which returns null, so the layout is
        // inflated here without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_referrel_credit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old view tree be collected, and makes a late Branch
        // callback in the parent skip its label update.
        contentView_ = null;
        txtCreditAvailableValue = null;
        txtAmount = null;
        txtCaution = null;
        txtProjectedCostValue = null;
        txtCreditUsedValue = null;
        txtNetCostValue = null;
        txtMinus = null;
        txtPlus = null;
        imgPlus = null;
        imgMinus = null;
        rlMinus = null;
        rlPlus = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields now that the content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtCreditAvailableValue = ((TextView) hasViews.internalFindViewById(R.id.txtCreditAvailableValue));
        txtAmount = ((TextView) hasViews.internalFindViewById(R.id.txtAmount));
        txtCaution = ((TextView) hasViews.internalFindViewById(R.id.txtCaution));
        txtProjectedCostValue = ((TextView) hasViews.internalFindViewById(R.id.txtProjectedCostValue));
        txtCreditUsedValue = ((TextView) hasViews.internalFindViewById(R.id.txtCreditUsedValue));
        txtNetCostValue = ((TextView) hasViews.internalFindViewById(R.id.txtNetCostValue));
        txtMinus = ((TextView) hasViews.internalFindViewById(R.id.txtMinus));
        txtPlus = ((TextView) hasViews.internalFindViewById(R.id.txtPlus));
        imgPlus = ((ImageView) hasViews.internalFindViewById(R.id.imgPlus));
        imgMinus = ((ImageView) hasViews.internalFindViewById(R.id.imgMinus));
        rlMinus = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMinus));
        rlPlus = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPlus));
        View view_txtTerms = hasViews.internalFindViewById(R.id.txtTerms);
        if (view_txtTerms != null) {
            view_txtTerms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReferralCreditFragment_.this.txtTerms();
                }

            }
            );
        }
        if (rlPlus!= null) {
            rlPlus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReferralCreditFragment_.this.rlPlus();
                }

            }
            );
        }
        if (rlMinus!= null) {
            rlMinus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReferralCreditFragment_.this.rlMinus();
                }

            }
            );
        }
        // Runs after every field and listener is set, so afterViews can write to all labels. It
        // runs again whenever the view is recreated, redrawing from the kept creditUsedVal.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReferralCreditFragment>
    {


        @Override
        public ReferralCreditFragment build() {
            ReferralCreditFragment_ fragment_ = new ReferralCreditFragment_();
            // args is the bundle collected by FragmentBuilder; it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
