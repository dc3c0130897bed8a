/*
 * Dialog button handler that reads an email address typed into a field and starts an ACTION_SEND
 * plain-text intent addressed to it, with subject and body taken from string resources.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

final class InviteByEmailListener implements DialogInterface.OnClickListener {
    private final EditText textField;
    final InviteFriendsActivity activity;

    InviteByEmailListener(InviteFriendsActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String textValue = this.textField.getText().toString();
        // With an empty field, no intent is started.
        if (textValue.length() != 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.email_subject));
            intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.email_content));
            // EXTRA_EMAIL takes a String array, so the single address is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{textValue});
            this.activity.startActivity(intent);
        }
    }
}
