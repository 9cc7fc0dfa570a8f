/*
 * RecyclerView adapter over a list of NavDrawerItem that binds each row's icon, title and optional
 * badge. Each holder listens for clicks on its own row. It forwards them, with the current adapter
 * position, to the listener set through SetOnClickListner. With no listener set, clicks are
 * ignored.
 */
package com.prilalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalor.R;
import com.prilalor.Utils.OnItemClickListener;
import com.prilalor.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The drawer's rows: icon, title and, where the item asks for it, a counter badge.
 */
public class NavAdapter extends RecyclerView.Adapter<NavAdapter.ViewHolder> {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private OnItemClickListener mItemClickListener;

    public NavAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;
        TextView counter;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            counter = itemView.findViewById(R.id.counter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so it may be set after the rows are created.
            if (mItemClickListener != null) {
                // The position is taken at click time rather than bind time, so it stays right
                // after rows above are inserted or removed.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void SetOnClickListner(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nav_drawer_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavDrawerItem item = navDrawerItems.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        if (item.isCounterVisible) {
            // count is a String, so setText shows it as text, for example "3".
            holder.counter.setText(item.count);
            holder.counter.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are reused; without GONE here, a
            // recycled row would keep the previous item's badge.
            holder.counter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return navDrawerItems.size();
    }
}
