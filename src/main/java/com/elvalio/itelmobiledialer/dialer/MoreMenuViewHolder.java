package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one more-page cell and the value of the menu item it shows.
 */
final class MoreMenuViewHolder {
    TextView labelView;
    ImageView iconView;
    /**
     * The menu item the cell opens; MoreMenuClickListener passes it to openMenuItem.
     */
    int value;
}
