/*
 * Abstract base that keeps past-trip records for a RecyclerView and leaves view creation and
 * binding to subclasses such as PastTripsAdapter. Every mutator changes the list and then redraws
 * all rows with notifyDataSetChanged.
 */
package com.belronex.customer.adapters;

import android.support.v7.widget.RecyclerView;

import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.utility.Utilities;

import java.util.ArrayList;

public abstract class PastTripChildAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    private ArrayList<BeansTripsAggregate> items = new ArrayList<BeansTripsAggregate>();

    /**
     * Turning on stable ids makes the RecyclerView use getItemId to match rows across updates.
     */
    public PastTripChildAdapter() {
        setHasStableIds(true);
    }

    public void add(BeansTripsAggregate object) {
        items.add(object);
        this.notifyDataSetChanged();
    }

    public void notifyBarProgress() {
        notifyDataSetChanged();
    }

    /**
     * Takes the passed list by reference, so later add and remove calls change the caller's list.
     */
    public void notifyItemUpdate(ArrayList<BeansTripsAggregate> object) {
        items = object;
        this.notifyDataSetChanged();
    }

    public void add(int index, BeansTripsAggregate object) {
        items.add(index, object);
        this.notifyDataSetChanged();
    }

    public void addAll(ArrayList<BeansTripsAggregate> itemsNew) {
        if (itemsNew != null) {
            items.addAll(itemsNew);
            this.notifyDataSetChanged();
        }
    }

    public void loadmore(ArrayList<BeansTripsAggregate> itemsNew) {
        if (itemsNew != null) {
            items.addAll(itemsNew);
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to the argument; if the trip is absent, the list is
     * unchanged but all rows are still redrawn.
     */
    public void remove(BeansTripsAggregate object) {
        items.remove(object);
        this.notifyDataSetChanged();
    }

    public BeansTripsAggregate getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is Utilities.getMonth of the actual start time; PastTripsAdapter replaces this
        // with the row position.
        return Utilities.getMonth(getItem(position).getActualStartTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
