/*
 * Shows the user's vehicles in a RecyclerView, one row each with name, plate and a photo, and runs
 * in one of two modes set by IS_INIT_SETTINGS. In settings mode each row shows an options area
 * whose dialog either opens the vehicle detail fragment inside ActivityDashboard or hands the
 * vehicle's position and id to the delete callback. Otherwise tapping a row picks that vehicle:
 * the position is stored on ActivityDashboard, the screen goes back, and a local
 * "selected_vehicle" broadcast carries the whole list and the chosen position.
 */
package com.belronex.customer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.IHttpDeleteVehicle;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.vehicledetail.VehicleDetailFragment_;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.SimpleViewHolder> {

    /**
     * Used only to inflate rows; mActivity is used for Picasso, dialogs, resources and the
     * ActivityDashboard casts.
     */
    private final Context mContext;
    private final Activity mActivity;
    /**
     * Held by reference from the constructor, so remove() also changes the caller's list, and
     * every row position indexes straight into it.
     */
    private ArrayList<BeansVehicleAggregate> responseVehicle;
    private IHttpDeleteVehicle deleteCallback;
    /**
     * Refreshes every row rather than one, so later clicks see positions that match the shrunken
     * list; a pos outside the list makes ArrayList throw IndexOutOfBoundsException.
     */
    public void remove(int pos) {
        responseVehicle.remove(pos);
        notifyDataSetChanged();
    }
    /**
     * For callers that changed the shared list themselves and need the rows redrawn.
     */
    public void notifyData(){
        notifyDataSetChanged();
    }
    private boolean IS_INIT_SETTINGS;

    public VehicleListAdapter(Context context, Activity activity, IHttpDeleteVehicle deleteCallback, ArrayList<BeansVehicleAggregate> responseVehicle,boolean IS_INIT_SETTINGS) {
        this.mContext = context;
        this.mActivity = activity;
        this.responseVehicle = responseVehicle;
        this.deleteCallback = deleteCallback;
        this.IS_INIT_SETTINGS = IS_INIT_SETTINGS;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vehicle_list_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        holder.txtCarName.setText(responseVehicle.get(position).getName());
        holder.txtNumberPlate.setText(responseVehicle.get(position).getPlate());
        // Rounded corners with a radius of 5 and a margin of 5.
        Transformation mTransformation = new RoundedCornersTransformation(5, 5);
        // For an image id X the URL is baseUrlPhoto + X + ".jpg"; memory and network caches are
        // both skipped so a changed photo shows at once, and new_caricon is shown while loading
        // and on failure.
        Picasso.with(mActivity).load(NetworkService.baseUrlPhoto + responseVehicle.get(position).getVehicleImageUrl() + ".jpg").transform(mTransformation).placeholder(R.drawable.new_caricon).fit().centerCrop().error(R.drawable.new_caricon).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imgVehicle);
        if(IS_INIT_SETTINGS){
            holder.rlOption.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the options area's space, so row layout is the same
            // in both modes.
            holder.rlOption.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return responseVehicle.size();
    }

    private AlertDialog dialog;
    /**
     * The position is captured when the dialog opens, so it must still match the list when an item
     * is picked.
     */
    private void showEditDialog(final int position) {
        String[] items = {mActivity.getResources().getString(R.string.trip_details_edit),mActivity.getResources().getString(R.string.trip_details_delete)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mActivity, android.R.layout.select_dialog_item, items);;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,R.style.AppCompatAlertDialogStyle);
        // Does nothing itself; the dialog simply closes.
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Index 0 is the edit entry because items lists edit before delete; reordering
                // items would swap the two actions.
                if (item == 0) {
                    ActivityDashboard mActivityDashboard=(ActivityDashboard)mActivity;
                    if(mActivity instanceof ActivityDashboard){
                        Bundle mBundle = new Bundle();
                        // The detail fragment gets the chosen vehicle as a Parcelable under "key".
                        mBundle.putParcelable("key",responseVehicle.get(position));
                        mActivityDashboard.injectNewFragment(new VehicleDetailFragment_(),mActivity.getResources().getString(R.string.fragment_tag_vehicledetail), true, false,mBundle);
                    }
                }else{
                    // Leaves the list untouched; rows only go away when remove() is called.
                    deleteCallback.deleteVehicle(position, responseVehicle.get(position).getId());
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView txtCarName;
        public final TextView txtNumberPlate;
        public final ImageView imgVehicle;
        public final RelativeLayout rlMain;
        public final RelativeLayout rlOption;


        public SimpleViewHolder(View view) {
            super(view);

            txtCarName = (TextView) view.findViewById(R.id.txtCarName);
            txtNumberPlate = (TextView) view.findViewById(R.id.txtNumberPlate);
            imgVehicle = (ImageView) view.findViewById(R.id.imgVehicle);
            rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
            rlOption = (RelativeLayout) view.findViewById(R.id.rlOption);
            // Both areas share one listener, and onClick tells them apart by view id.
            rlMain.setOnClickListener(this);
            rlOption.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.rlOption){
                // getLayoutPosition gives the row's place as currently drawn, which is what the
                // list index must match.
                showEditDialog(getLayoutPosition());
            }else {
                if (!IS_INIT_SETTINGS) {
                    ActivityDashboard mActivityDashboard=(ActivityDashboard)mActivity;
                    if(mActivity instanceof ActivityDashboard){
                        // The position is stored before customBackPressed so it is already set
                        // when the previous screen comes back.
                        ActivityDashboard.getInstance().vehicleSelectedPos =getLayoutPosition();
                        mActivityDashboard.customBackPressed();
                        Intent mIntent = new Intent("selected_vehicle");
                        Bundle mBundle = new Bundle();
                        // Receivers get the whole list and pick the vehicle out with "position".
                        mBundle.putParcelableArrayList("vehicle_data", responseVehicle);
                        mBundle.putInt("position", getLayoutPosition());
                        mIntent.putExtras(mBundle);
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);
                    }
                }
            }
        }
    }
}
