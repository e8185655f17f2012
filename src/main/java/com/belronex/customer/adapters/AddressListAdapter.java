package com.belronex.customer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.IHttpDeleteAddress;
import com.belronex.customer.interfaces.INavigateToMaps;
import com.belronex.customer.model.BeansPickAddress;

import java.util.ArrayList;

/**
 * Lists the saved addresses. IS_INIT_SETTINGS switches between a settings mode, where each row
 * shows an options button (edit on the map, or delete), and a picking mode, where tapping a row
 * selects that address for the trip being created or edited.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.SimpleViewHolder> {

    private final Context mContext;
    private final Activity mActivity;
    private final IHttpDeleteAddress deleteCallback;
    private final INavigateToMaps mapsCallback;
    private final ArrayList<BeansPickAddress> addressList;
    private final boolean IS_INIT_SETTINGS;

    /**
     * The list is kept as given: the fragment removes a deleted row from it itself and then calls
     * notifyDataSetChanged.
     */
    public AddressListAdapter(Context context, Activity activity, IHttpDeleteAddress deleteCallback, INavigateToMaps mapsCallback,
                              ArrayList<BeansPickAddress> addressList, boolean IS_INIT_SETTINGS) {
        this.mContext = context;
        this.mActivity = activity;
        this.deleteCallback = deleteCallback;
        this.mapsCallback = mapsCallback;
        this.addressList = addressList;
        this.IS_INIT_SETTINGS = IS_INIT_SETTINGS;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        BeansPickAddress address = addressList.get(position);
        holder.txtAddressName.setText(address.getName());
        holder.txtAddressValue.setText(join(address.getStreet1(), address.getStreet2(), address.getCity(),
                address.getRegion(), address.getPostalCode()));
        // INVISIBLE rather than GONE keeps the row the same size in both modes.
        holder.rlOption.setVisibility(IS_INIT_SETTINGS ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Joins the non-empty parts with ", ".
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    /**
     * Item 0 opens the address on the map, item 1 asks the fragment to delete it on the server;
     * the row goes only when the server confirms.
     */
    private void showEditDialog(final int position) {
        String[] items = {mActivity.getResources().getString(R.string.trip_details_edit), mActivity.getResources().getString(R.string.trip_details_delete)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
        builder.setNegativeButton(mActivity.getResources().getString(R.string.app_title_cancel), null);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    mapsCallback.preValidationMaps(position);
                } else {
                    deleteCallback.deleteAddress(position, addressList.get(position).getId());
                }
            }
        });
        builder.create().show();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView txtAddressName;
        public final TextView txtAddressValue;
        public final RelativeLayout rlMain;
        public final RelativeLayout rlOption;

        public SimpleViewHolder(View view) {
            super(view);
            txtAddressName = (TextView) view.findViewById(R.id.txtAddressName);
            txtAddressValue = (TextView) view.findViewById(R.id.txtAddressValue);
            rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
            rlOption = (RelativeLayout) view.findViewById(R.id.rlOption);
            rlMain.setOnClickListener(this);
            rlOption.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rlOption) {
                showEditDialog(getLayoutPosition());
            } else if (!IS_INIT_SETTINGS && mActivity instanceof ActivityDashboard) {
                // The trip screen below reads the choice from addSelectedPos and the address list
                // that this list's fragment saves on the dashboard when it is popped.
                ActivityDashboard.getInstance().addSelectedPos = getLayoutPosition();
                ((ActivityDashboard) mActivity).customBackPressed();
            }
        }
    }
}
