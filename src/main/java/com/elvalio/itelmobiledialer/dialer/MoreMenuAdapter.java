/*
 * Feeds a grid of MoreMenuItem entries to the More page, drawing each as a square cell whose icon
 * and label come from the item. Cell size comes from the activity's columnWidth. Views are reused
 * through a MoreMenuViewHolder tag, and each bind refreshes the icon, label and value and attaches
 * a MoreMenuClickListener.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.ArrayList;

final class MoreMenuAdapter extends BaseAdapter {
    /**
     * Holds MoreMenuItem objects, and getItemAt casts each entry to that type.
     */
    private ArrayList items;
    final MorePageActivity activity;

    public MoreMenuAdapter(MorePageActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    private MoreMenuItem getItemAt(int position) {
        return (MoreMenuItem) this.items.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MoreMenuViewHolder holder;
        // Sizing and holder setup happen only when a view is first inflated, and recycled views
        // keep those sizes.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.morepage_item_layout, null);
            // Both sides use columnWidth, which makes every cell square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(this.activity.columnWidth, this.activity.columnWidth));
            holder = new MoreMenuViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.menu_icon_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
            // The icon is two thirds of the column, rounded by integer division: width 300 gives
            // 300 - 100 = 200, and width 100 gives 100 - 33 = 67.
            int calculatedWidth = this.activity.columnWidth - this.activity.columnWidth / 3;
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(calculatedWidth, calculatedWidth));
            convertView.setTag(holder);
        } else {
            holder = (MoreMenuViewHolder) convertView.getTag();
        }
        holder.iconView.setImageResource(getItemAt(position).iconResId);
        holder.labelView.setText(getItemAt(position).label);
        // Reset on every bind, because a recycled view's holder still carries the previous item's
        // value.
        holder.value = getItemAt(position).value;
        // The listener is tied to the adapter, not to a position, and a new one is created on each
        // bind.
        holder.iconView.setOnClickListener(new MoreMenuClickListener(this));
        return convertView;
    }
}
