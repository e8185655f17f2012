/*
 * Keeps the chat messages for ChatPubnubAdapter in one ArrayList and calls notifyDataSetChanged
 * after every change, so each mutation rebinds all rows instead of animating single items.
 */
package com.belronex.customer.adapters;

import android.support.v7.widget.RecyclerView;

import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.utility.Utilities;

import java.util.ArrayList;

public abstract class ChatPubnubChildAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<BeansChatMessages> items = new ArrayList<>();


    public ChatPubnubChildAdapter() {
        // Stable ids must be declared before the adapter is attached to a RecyclerView, so the
        // flag is set in the constructor.
        setHasStableIds(true);
    }

    public void add(BeansChatMessages object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void notifyBarProgress(){
        notifyDataSetChanged();
    }

    public void notifyItemUpdate(ArrayList<BeansChatMessages> items){
        // Keeps the caller's list itself, not a copy; later edits the caller makes to it appear
        // only after another notify call.
        this.items=items;
        notifyDataSetChanged();
    }

    public void add(int index, BeansChatMessages object) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<BeansChatMessages> itemsNew) {
        if(itemsNew!=null){
            // Replaces the contents with a copy of itemsNew rather than appending; a null argument
            // leaves both the list and the view unchanged.
            items = new ArrayList<>();
            items.addAll(itemsNew);
            notifyDataSetChanged();
        }

    }

    public int getSize(){
        return  items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(String object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public BeansChatMessages getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Messages from the same day get the same id; ChatPubnubAdapter overrides this with the
        // position.
        return Utilities.getDayValue(items.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
