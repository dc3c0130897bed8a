/*
 * Checks the rate screen and the invite-friends screen against StandInContacts, which is
 * registered under the "com.android.contacts" authority and filled through the app's content
 * resolver. JUnit runs DialerTest's startHost before contactsStore, so the switch, the service and
 * the broadcast recorder already exist when contacts are added. The rate test covers a typed
 * number and picked contacts with one, two or no numbers. The invite test covers listing, check
 * state across reused rows, SMS and email intents, and search filtering.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;
import com.elvalio.stubs.StandInContacts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rate screen and inviting friends, over the stand-in contacts store. */
public class ContactsScreensTest extends DialerTest {
    @Before
    public void contactsStore() {
        // Without this provider, the inserts in contact() and the screens' queries on the
        // Contacts, Phone and Email URIs would have nothing to reach.
        Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Writes one data row that points at its contact through contact_id and holds the value in
     * data1; the same helper fills the phone and email tables.
     */
    private void add(Uri table, long contactId, String value) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("data1", value);
        app.getContentResolver().insert(table, values);
    }

    /**
     * Reads the new contact's id back from the URI the insert returns, then adds one phone row per
     * number; with no numbers the contact has no phone rows at all, which is the case "Cy" and
     * "Carl" rely on.
     */
    private long contact(String name, String... numbers) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        long id = ContentUris.parseId(app.getContentResolver().insert(Contacts.CONTENT_URI, values));
        for (String number : numbers) {
            add(Phone.CONTENT_URI, id, number);
        }
        return id;
    }

    @Test
    public void rateScreenPricesTypedAndPickedNumbers() {
        // The service registers with op_code 2001 and the right password, and settle lets that
        // finish before the rate screen is built.
        prefs.edit().putString("op_code", "2001").commit();
        login("alice", "secret");
        Intent register = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("start_registration", "");
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(register);
        settle();
        ActivityController<RateActivity> screen = Robolectric.buildActivity(RateActivity.class).setup();
        RateActivity rate = screen.get();
        // Typing a prefix starts a rate lookup, and settle runs both loopers so the switch's reply
        // reaches outputView.
        rate.inputView.setText("447712");
        settle();
        assertEquals("0.10 per minute, 50 minutes", rate.outputView.getText().toString());

        rate.findViewById(R.id.add_contact).performClick();
        // The pick request is kept so that each later result is delivered to this same request.
        Intent pick = shadowOf(rate).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // One number, two numbers and none: these cover the direct fill, the choice dialog and the
        // empty case.
        long[] ids = {contact("Ann", "+1 (555) 0100"), contact("Ben", "44 20 7946", "91 22 555"), contact("Cy")};
        shadowOf(rate).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, ids[0])));
        // "+1 (555) 0100" arrives as "15550100", so only the digits of the picked number go into
        // the field.
        assertEquals("15550100", rate.inputView.getText().toString());
        shadowOf(rate).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, ids[1])));
        // Ben's two numbers are offered in a list, and item 1, "91 22 555", arrives as "9122555".
        assertEquals(2, dialog().getListView().getCount());
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("9122555", rate.inputView.getText().toString());
        shadowOf(rate).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, ids[2])));
        // A contact without phone rows fills nothing and shows the no_number_found toast instead.
        assertEquals(app.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
        // Ben is picked again so that the choice dialog is open when the screen is recreated.
        shadowOf(rate).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, ids[1])));
        // The screen turns with the choice open; Android, unlike Robolectric, then rebuilds the dialog.
        screen.recreate();
        // The new activity instance is expected to return null when asked for the add_contact
        // dialog.
        assertNull(screen.get().onCreateDialog(R.id.add_contact));
    }

    /**
     * Polls up to 500 times, 10 ms apart with the main looper idled each round (about 5 seconds),
     * until the adapter's cursor is no longer `before`. Passing null waits for the first load, and
     * passing the current cursor waits for a requery. If no cursor ever arrives, c is null and the
     * loop throws.
     */
    private List<String> listed(InviteFriendsFragment fragment, Cursor before) throws InterruptedException {
        for (int i = 0; i < 500 && fragment.adapter.getCursor() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        Cursor c = fragment.adapter.getCursor();
        // Starting at position -1 lets moveToNext land on row 0 first, and the loop ends after the
        // last row.
        for (c.moveToPosition(-1); c.moveToNext(); ) {
            names.add(c.getString(c.getColumnIndex("display_name")));
        }
        return names;
    }

    /**
     * With typed null the dialog field is left as the screen filled it, so recipients come from
     * the checked contacts; otherwise the typed value is the recipient. The started intent is read
     * from the application's queue.
     */
    private Intent invite(InviteFriendsActivity activity, int button, String typed) {
        activity.findViewById(button).performClick();
        if (typed != null) {
            dialogField().setText(typed);
        }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void inviteListsFiltersKeepsChecksAndSendsInvitations() throws Exception {
        // Carl has no number and the fourth contact has an empty name. The listing leaves out
        // both, and it puts Alice before bob even though bob was added first.
        contact("bob", "555 0101");
        long alice = contact("Alice", "555 0100");
        contact("Carl");
        contact("", "555 0102");
        add(Email.CONTENT_URI, alice, "alice@example.com");
        InviteFriendsActivity activity = Robolectric.setupActivity(InviteFriendsActivity.class);
        InviteFriendsFragment fragment = (InviteFriendsFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(List.of("Alice", "bob"), listed(fragment, null));

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The row is built with no convertView, and its box is checked directly.
        View row = fragment.adapter.getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.invite)).setChecked(true);
        // Rebinding the same view to position 1 clears the box and rebinding it to 0 sets it
        // again, so check state follows the position and not the reused view.
        assertFalse(((CheckBox) fragment.adapter.getView(1, row, list).findViewById(R.id.invite)).isChecked());
        assertTrue(((CheckBox) fragment.adapter.getView(0, row, list).findViewById(R.id.invite)).isChecked());

        // With Alice checked and nothing typed, SMS goes to her phone row and email to her email
        // row.
        assertEquals("555 0100", invite(activity, R.id.invite_by_sms, null).getData().getSchemeSpecificPart());
        assertArrayEquals(new String[] {"alice@example.com"},
                invite(activity, R.id.invite_by_email, null).getStringArrayExtra(Intent.EXTRA_EMAIL));
        ((CheckBox) row.findViewById(R.id.invite)).setChecked(false);
        // After unchecking her, the typed number is used, and the body is the sms_content string.
        Intent sms = invite(activity, R.id.invite_by_sms, "555 0199");
        assertEquals("555 0199", sms.getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.sms_content), sms.getStringExtra("sms_body"));
        assertArrayEquals(new String[] {"carl@example.com"},
                invite(activity, R.id.invite_by_email, "carl@example.com").getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Typing "bo" requeries, and listed waits for the replacement cursor before reading it.
        fragment.searchField.setText("bo");
        assertEquals(List.of("bob"), listed(fragment, fragment.adapter.getCursor()));
    }
}
