package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * A click on a cell's icon opens the menu item whose value the cell's holder carries.
 */
final class MoreMenuClickListener implements View.OnClickListener {
    final MoreMenuAdapter adapter;

    MoreMenuClickListener(MoreMenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The icon sits right inside the cell view that carries the holder tag.
        MoreMenuViewHolder holder = (MoreMenuViewHolder) ((View) view.getParent()).getTag();
        // holder.value picks the item, so the adapter must tag the cell before its icon can be
        // clicked.
        this.adapter.activity.openMenuItem(holder.value);
    }
}
