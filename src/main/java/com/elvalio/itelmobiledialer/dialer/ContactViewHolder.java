/*
 * Per-row state for the invite list: the bound contact id, the row's name, checkbox and root
 * views, and a section-header flag.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

final class ContactViewHolder {
    long contactId;
    TextView nameView;
    boolean showHeader;
    CheckBox checkBox;
    View rowView;
}
