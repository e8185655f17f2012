/*
 * Lets the user choose how much referral credit to apply against a trip's projected cost, then
 * hands the chosen amount back to NewTripReferralActivity. The bid comes from that activity's
 * singleton in onCreate. The credit balance arrives later from Branch in onStart, and afterViews
 * fills the labels once the views are bound. The plus and minus handlers change creditUsedVal and
 * redraw the amount, available, used and net-cost labels. The toolbar's done action stores the
 * rounded amount on the activity and goes back.
 */
package com.belronex.customer.invite;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.utility.Utilities;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * * ReferralCreditFragment Class lets the user apply referral credits to the projected trip cost.
 */
@EFragment(R.layout.fragment_referrel_credit)
public class ReferralCreditFragment extends Fragment {
    @ViewById
    TextView txtCreditAvailableValue, txtAmount, txtCaution, txtProjectedCostValue, txtCreditUsedValue, txtNetCostValue, txtMinus, txtPlus;
    @ViewById
    ImageView imgPlus, imgMinus;
    @ViewById
    RelativeLayout rlMinus, rlPlus;
    /**
     * afterViews dereferences this to read the projected cost, so the activity must already hold
     * bid data when this fragment is created.
     */
    BidInfo bidInfo;
    Branch branch;
    /**
     * Instance Variable Initialization
     */
    private Resources resources;
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * Amount of credit the user has chosen. The plus and minus handlers keep it from zero up to
     * the smaller of creditAvailaible and projectedCostVal. Only the views are cleared when the
     * view is destroyed, so the value survives view recreation.
     */
    private Float creditUsedVal = 0.0f;
    private Float netCostVal = 0.0f;
    /**
     * Full Branch credit balance; the labels show it minus creditUsedVal as the remaining credit.
     */
    private Float totalCreditsVal = 0.0f;
    private Float projectedCostVal = 0.0f;
    /**
     * Credit left when the rewards loaded: the balance minus what was used at that moment. The
     * handlers never update it, so it acts as the cap for creditUsedVal. Until the Branch callback
     * runs it stays 0, and a plus press then computes min(0, cost) and leaves the used amount at
     * 0.
     */
    private Float creditAvailaible = 0.0f;
    /**
     * Set only inside the rewards callback, so each onStart asks Branch again until one callback
     * has arrived.
     */
    private boolean IS_BRANCH_INIT = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        bidInfo = NewTripReferralActivity.getInstance().getBidData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Resources are fetched again before setToolbar because it reads the toolbar title from
        // them.
        resources = getActivity().getResources();
        IS_FRAGMENT_ACTIVE = true;
        // The toolbar belongs to the activity, so its title and its back and done listeners are
        // rebound on every resume to act on this fragment.
        setToolbar();
        super.onResume();
    }

    @Override
    public void onPause() {
        IS_FRAGMENT_ACTIVE = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!IS_BRANCH_INIT) {
            branch = Branch.getInstance();
            // The listener can run after the view has been destroyed, which is why the label
            // update checks for null. The changed flag and error are not consulted, so whatever
            // getCredits returns is used.
            branch.loadRewards(new Branch.BranchReferralStateChangedListener() {
                @Override
                public void onStateChanged(boolean changed, BranchError error) {
                    totalCreditsVal = (float) branch.getCredits();
                    // Example: a balance of 60 with nothing used yet gives 60 available.
                    creditAvailaible = totalCreditsVal - creditUsedVal;
                    if (txtCreditAvailableValue != null) {
                        txtCreditAvailableValue.setText("$" + formatTwoDecimal(creditAvailaible));
                    }
                    IS_BRANCH_INIT = true;
                }
            });
        }
    }

    @AfterViews
    void afterViews() {
        // Float.parseFloat throws for a non-numeric amount and for a null one, so the bid must
        // carry a numeric cost string.
        projectedCostVal = Float.parseFloat(bidInfo.getProjectedTripCost().getAmount());
        txtProjectedCostValue.setText("$" + formatTwoDecimal(projectedCostVal));
        txtAmount.setText("$" + formatTwoDecimal(creditUsedVal));
        txtCreditUsedValue.setText("$" + formatTwoDecimal(creditUsedVal));
        // A cost already covered by the used credit, or a cost of zero or less, shows a net cost
        // of 0 and greys plus. Otherwise the net cost is cost minus used, for example 40 - 25 =
        // 15.
        if ( (projectedCostVal - creditUsedVal)  <= 0) {
            txtNetCostValue.setText("$" + formatTwoDecimal((projectedCostVal - projectedCostVal)));
            changeMinus(true);
            changePlus(false);
        } else {
            txtNetCostValue.setText("$" + formatTwoDecimal((projectedCostVal - creditUsedVal)));
            changeMinus(true);
            changePlus(true);
        }
    }

    @Click
    void txtTerms() {
        Uri uri = Uri.parse("http://company.example/referrals");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Click
    void rlPlus() {
        // Credit is added in steps of 25, up to the available credit. For example, with 60
        // available and a cost of 40, a used amount of 25 cannot take another full step
        // (50 > 40), so it becomes the cost, 40, or the available credit if that is smaller.
        if (creditUsedVal < creditAvailaible && creditAvailaible >= 25f ) {
            if (creditUsedVal + 25.0f <= projectedCostVal) {
                creditUsedVal = Math.min(creditUsedVal + 25.0f, creditAvailaible);
            } else {
                creditUsedVal = Math.min(projectedCostVal, creditAvailaible);
            }
        } else {
            // With less than 25 available, or all of it already used, one press applies the whole
            // available amount, but never more than the cost.
            creditUsedVal = Math.min(creditAvailaible, projectedCostVal);
        }

        // The redraw depends on where the new amount sits. Below the available credit, both
        // buttons stay active. Equal to it (compared with a small tolerance because the values are
        // floats), plus greys out and the no-more message shows. Above it, only plus greys. Above
        // the cost, the net cost shows zero and the cost-reached message appears.
        if (creditUsedVal <= projectedCostVal) {
            if (creditUsedVal < creditAvailaible) {
                txtAmount.setText("$" + formatTwoDecimal(creditUsedVal));
                txtCreditUsedValue.setText("- $" + formatTwoDecimal(creditUsedVal));
                txtCreditAvailableValue.setText("$" + formatTwoDecimal((totalCreditsVal - creditUsedVal)));
                txtNetCostValue.setText("$" + formatTwoDecimal((projectedCostVal - creditUsedVal)));
                changePlus(true);
                changeMinus(true);
            } else if (Math.abs(creditUsedVal - creditAvailaible) < 0.000001) {
                txtAmount.setText("$" + formatTwoDecimal(creditUsedVal));
                txtCreditUsedValue.setText("- $" + formatTwoDecimal(creditUsedVal));
                txtCreditAvailableValue.setText("$" + formatTwoDecimal((totalCreditsVal - creditUsedVal)));
                txtNetCostValue.setText("$" + formatTwoDecimal((projectedCostVal - creditUsedVal)));
                txtCaution.setText(getActivity().getResources().getString(R.string.referrel_nomore_label));
                changePlus(false);
            } else {
                changePlus(false);
                txtCaution.setText(getActivity().getResources().getString(R.string.referrel_nomore_label));
            }
        } else {
            txtAmount.setText("$" + formatTwoDecimal(creditUsedVal));
            txtCreditUsedValue.setText("- $" + formatTwoDecimal(creditUsedVal));
            txtCreditAvailableValue.setText("$" + formatTwoDecimal((totalCreditsVal - creditUsedVal)));
            txtNetCostValue.setText("$" + formatTwoDecimal((projectedCostVal - projectedCostVal)));
            changePlus(false);
            txtCaution.setText(getActivity().getResources().getString(R.string.referrel_costreached_label));
        }
    }

    @Click
    void rlMinus() {

        // Every minus press restores the default increment hint, replacing any no-more or
        // cost-reached message left by rlPlus.
        txtCaution.setText(getActivity().getResources().getString(R.string.trip_discount_credit_increment_label));
        if (creditUsedVal > 0.0f) {
            // Steps down to the previous multiple of 25. For example, 40 leaves a remainder of 15
            // and becomes 25, while 25 leaves 0 and becomes 0. At 0, nothing changes.
            float reminder = creditUsedVal % 25f;
            if (reminder > 0.0f) {
                creditUsedVal = creditUsedVal - reminder;
            } else {
                creditUsedVal = creditUsedVal - 25.0f;
            }
        }
        if (creditUsedVal >= 0.0f) {
            txtAmount.setText("$" + formatTwoDecimal(creditUsedVal));
            txtCreditUsedValue.setText("- $" + formatTwoDecimal(creditUsedVal));
            txtCreditAvailableValue.setText("$" + formatTwoDecimal((totalCreditsVal - creditUsedVal)));
            txtNetCostValue.setText("$" + formatTwoDecimal((projectedCostVal - creditUsedVal)));
            // Minus greys out once the amount reaches zero; plus is shown active after every minus
            // press.
            if (creditUsedVal > 0.0f) {
                changeMinus(true);
                changePlus(true);
            } else {
                changeMinus(false);
                changePlus(true);
            }
        }
    }

    /**
     * Looks the toolbar up in the activity's layout, so the activity must contain R.id.toolbar
     * with these child ids before onResume runs.
     */
    private void setToolbar() {
        /**
         * Toolbar view Initialization
         */
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        final ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);
        /**
         * toolbar settings....
         */
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setText(resources.getString(R.string.toolbar_title_referralcredit));

        // Back returns through the activity's customBackPressed without storing any amount.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            NewTripReferralActivity activity = (NewTripReferralActivity) getActivity();
            if (activity instanceof NewTripReferralActivity) {
                activity.customBackPressed();
            }
            }
        });
        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive amount is rounded to a whole number, so 40.0 gives 40, and stored as
                // redeemAmount while beansRedeemAmount is cleared. A zero amount shows an alert
                // and stays on this screen.
                if (creditUsedVal > 0.0f) {
                    NewTripReferralActivity.getInstance().redeemAmount = Math.round(creditUsedVal);
                    NewTripReferralActivity.getInstance().beansRedeemAmount = null;
                    NewTripReferralActivity activity = (NewTripReferralActivity) getActivity();
                    if (activity instanceof NewTripReferralActivity) {
                    activity.customBackPressed();
                    }
                } else {
                    Utilities.showMessage(getActivity(), resources.getString(R.string.referrel_credit_alert));
                }
            }
        });
    }

    /**
     * Uses the default locale, so 25f becomes 25.00, or 25,00 where the locale uses a decimal
     * comma.
     */
    private String formatTwoDecimal(Float value) {
        return String.format("%.2f", value);
    }

    /**
     * Changes only the colors and icon; the layout stays clickable, so a greyed button still calls
     * its handler.
     */
    private void changeMinus(boolean isEnabled) {
        if (isEnabled) {
            rlMinus.setBackgroundColor(resources.getColor(R.color.color_tripdetails_torquise));
            imgMinus.setImageResource(R.drawable.minus_white);
            txtMinus.setTextColor(Color.WHITE);
        } else {
            rlMinus.setBackgroundColor(resources.getColor(R.color.buton_back_grey));
            imgMinus.setImageResource(R.drawable.minus_grey);
            txtMinus.setTextColor(resources.getColor(R.color.color_dark_grey_text));
        }
    }

    /**
     * Same visual toggle for the plus button; rlPlus itself decides whether a press changes the
     * amount.
     */
    private void changePlus(boolean isEnabled) {
        if (isEnabled) {
            rlPlus.setBackgroundColor(resources.getColor(R.color.color_tripdetails_torquise));
            imgPlus.setImageResource(R.drawable.plus_white);
            txtPlus.setTextColor(Color.WHITE);
        } else {
            rlPlus.setBackgroundColor(resources.getColor(R.color.buton_back_grey));
            imgPlus.setImageResource(R.drawable.plus_grey);
            txtPlus.setTextColor(resources.getColor(R.color.color_dark_grey_text));
        }
    }
}
