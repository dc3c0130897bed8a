/*
 * Binds contact cursor rows to checkable invite rows and remembers which contact ids are checked,
 * independent of view recycling. The cursor starts as null and is supplied later through
 * swapCursor by InviteFriendsFragment. Each bind reads the row's name and _id, restores the
 * checkbox from selectedIds, and attaches a ContactCheckListener that updates that list. A row is
 * marked as starting a new section when its first letter differs from the previous row's.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.ArrayList;
import java.util.Locale;

final class ContactsAdapter extends android.support.v4.widget.CursorAdapter {
    final InviteFriendsActivity activity;
    /**
     * Holds boxed Long contact ids, so lookups and removals must use Long values, not ints.
     */
    ArrayList selectedIds = null;

    public ContactsAdapter(InviteFriendsActivity activity) {
        // Starts with no cursor and no auto-requery.
        super(activity, null, false);
        this.activity = activity;
        this.selectedIds = new ArrayList();
    }

    // True when the current row's name starts with a different letter than the previous row's.
    private static boolean isNewSection(Cursor cursor) {
        // The cursor is briefly moved to the previous row, so the current position is saved first.
        int oldPosition = cursor.getPosition();
        String newName = cursor.getString(cursor.getColumnIndex("display_name"));
        String oldName = "";
        // On the first row moveToPosition(-1) returns false, so oldName stays empty and the method
        // returns true.
        if (cursor.moveToPosition(oldPosition - 1)) {
            oldName = cursor.getString(cursor.getColumnIndex("display_name"));
        }
        // Without this restore, the caller would go on reading the previous row's columns.
        cursor.moveToPosition(oldPosition);
        // For example, "Bob" after "Adam" gives B versus A and returns true, while "anna" after
        // "Adam" gives true only if the letters differ, so it returns false; substring relies on
        // the fragment's selection excluding empty names.
        return oldName.equalsIgnoreCase("") || !newName.toUpperCase(Locale.ENGLISH).substring(0, 1).equalsIgnoreCase(oldName.toUpperCase().substring(0, 1));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = this.activity.getLayoutInflater().inflate(R.layout.invite_friends_row, null);
        ContactViewHolder viewHolder = new ContactViewHolder();
        viewHolder.nameView = (TextView) row.findViewById(R.id.tvName);
        viewHolder.checkBox = (CheckBox) row.findViewById(R.id.invite);
        viewHolder.rowView = row;
        // bindView recomputes this flag on every bind, so this value only matters until the first
        // bind.
        viewHolder.showHeader = isNewSection(cursor);
        row.setTag(viewHolder);
        return row;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            boolean newSection = isNewSection(cursor);
            ContactViewHolder contactViewHolder = (ContactViewHolder) view.getTag();
            contactViewHolder.showHeader = newSection;
            String name = cursor.getString(cursor.getColumnIndex("display_name"));
            // The id is stored before setChecked below, so a listener left over from an earlier
            // bind sees the new id and a state that already matches selectedIds, and changes
            // nothing.
            contactViewHolder.contactId = cursor.getLong(cursor.getColumnIndex("_id"));
            contactViewHolder.nameView.setText(name);
            if (this.selectedIds.contains(Long.valueOf(contactViewHolder.contactId))) {
                contactViewHolder.checkBox.setChecked(true);
            } else {
                contactViewHolder.checkBox.setChecked(false);
            }
            // A fresh listener replaces the previous one on every bind of a recycled row.
            contactViewHolder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this));
        }
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Tells the ListView that not every row is assumed enabled, so it asks isEnabled per row.
        return false;
    }

    /**
     * Returns the adapter's own list, so later checkbox changes show through any reference to it,
     * such as the activity's selectedContactIds.
     */
    public final ArrayList getSelectedIds() {
        return this.selectedIds;
    }
}
