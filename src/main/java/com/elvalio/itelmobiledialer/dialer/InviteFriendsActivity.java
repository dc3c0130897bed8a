/*
 * Hosts the invite fragment and builds the invite dialogs and the SMS and e-mail intents they lead
 * to. The fragment fills selectedContactIds. On OK, dialogs 101 and 102 turn those ids into phone
 * numbers or e-mail addresses through selectedAddresses and pass them to sendSms or sendEmail.
 * Dialog 103 sends an SMS to the typed text, and dialog 104 hands its field to
 * InviteByEmailListener.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.ArrayList;

/**
 * The contacts tab: holds InviteFriendsFragment and the invite dialogs it shows, 101/102 for the
 * checked contacts by SMS/e-mail and 103/104 for one typed number/address.
 */
public class InviteFriendsActivity extends FragmentActivity {
    /** Boxed Long contact ids of the checked rows, handed over by the fragment. */
    ArrayList selectedContactIds = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a first create; after a restore the fragment manager brings
        // the fragment back itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InviteFriendsFragment()).commit();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                .setNegativeButton(android.R.string.cancel, null);
        // Created for every id but only placed in the dialog for 103 and 104; 101 and 102 still
        // pass it to InviteSendListener, which ignores it for those ids.
        EditText input = new EditText(this);
        switch (id) {
        case 101:
            builder.setMessage(R.string.invite_selected_by_sms);
            break;
        case 102:
            builder.setMessage(R.string.invite_selected_by_email);
            break;
        case 103:
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            builder.setTitle(R.string.invite_phone_number).setView(input);
            break;
        case 104:
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // Returns at once because this OK button needs InviteByEmailListener instead of the
            // shared InviteSendListener below.
            return builder.setTitle(R.string.invite_email_address).setView(input)
                    .setPositiveButton(android.R.string.ok, new InviteByEmailListener(this, input)).create();
        default:
            return null;
        }
        return builder.setPositiveButton(android.R.string.ok, new InviteSendListener(this, id, input)).create();
    }

    // The phone numbers or e-mail addresses (column data1 of either table) of the checked contacts
    final String[] selectedAddresses(Uri table) {
        // Builds one placeholder per id so the ids go in as selection arguments; for ids 5 and 9
        // the selection is contact_id IN (?,?) with arguments "5" and "9".
        String[] ids = new String[selectedContactIds.size()];
        StringBuilder selection = new StringBuilder("contact_id IN (");
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(selectedContactIds.get(i));
            selection.append(i == 0 ? "?" : ",?");
        }
        Cursor cursor = getContentResolver().query(table, new String[] {"data1"}, selection.append(')').toString(), ids, null);
        // Sized from the row count, so a contact with two numbers gives two entries and no
        // matching rows gives an empty array.
        String[] addresses = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            addresses[i] = cursor.getString(0);
        }
        cursor.close();
        return addresses;
    }

    final void sendSms(String[] numbers) {
        // The numbers are joined with ';' into one smsto address, e.g. {"123","456"} becomes
        // "123;456", so all of them go into a single intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", TextUtils.join(";", numbers), null));
        intent.putExtra("sms_body", getString(R.string.sms_content));
        startActivity(intent);
    }

    final void sendEmail(String[] addresses) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_content));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        startActivity(intent);
    }
}
