/*
 * Keeps ContactsAdapter's selected-id list in step with the checkbox of each contact row as the
 * user checks and unchecks it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.CompoundButton;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ContactsAdapter adapter;

    ContactCheckListener(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox sits two parents below the row view that carries the ContactViewHolder tag
        // set in newView, so a different row layout would break this cast.
        View view = (View) buttonView.getParent().getParent();
        ContactViewHolder tag = (ContactViewHolder) view.getTag();
        if (this.adapter.selectedIds.contains(tag.contactId) && !isChecked) {
            // Boxing with Long.valueOf makes this remove(Object) by value rather than remove(int
            // index).
            this.adapter.selectedIds.remove(Long.valueOf(tag.contactId));
        } else if (!this.adapter.selectedIds.contains(tag.contactId) && isChecked) {
            this.adapter.selectedIds.add(Long.valueOf(tag.contactId));
        }
    }
}
