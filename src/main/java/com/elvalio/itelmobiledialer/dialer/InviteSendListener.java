/*
 * Runs the OK action of dialogs 101 to 103 by the dialog id fixed at construction. The first two
 * read the checked contacts' phone numbers or e-mail addresses through the activity, and any other
 * id sends an SMS to the typed text.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

/**
 * OK of invite dialogs 101 to 103: SMS to the checked contacts, e-mail to the checked contacts, or SMS
 * to the one typed number.
 */
final class InviteSendListener implements DialogInterface.OnClickListener {
    private final EditText textField;
    private final int dialogId;
    final InviteFriendsActivity activity;

    InviteSendListener(InviteFriendsActivity activity, int dialogId, EditText textField) {
        this.activity = activity;
        this.dialogId = dialogId;
        this.textField = textField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.dialogId == 101) {
            this.activity.sendSms(this.activity.selectedAddresses(Phone.CONTENT_URI));
        } else if (this.dialogId == 102) {
            this.activity.sendEmail(this.activity.selectedAddresses(Email.CONTENT_URI));
        } else if (this.textField.getText().length() != 0) {
            this.activity.sendSms(new String[] {this.textField.getText().toString()});
        }
    }
}
