/*
 * Shows the device's contacts that have a phone number in a checkable list filtered by a search
 * field, and sends the SMS and email invite buttons to numbered dialogs on InviteFriendsActivity.
 * onActivityCreated wires the views, attaches a SearchTextWatcher and the ContactsAdapter, then
 * posts a task that starts loader 0. onCreateLoader builds a CursorLoader from the current query,
 * and onLoadFinished and onLoaderReset swap its cursor into the adapter. applyFilter restarts the
 * loader only when the filter really changes. Button clicks hand the adapter's selected ids to the
 * activity and pick a dialog by whether any contact is checked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.Objects;

public final class InviteFriendsFragment extends android.support.v4.app.Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {
    ContactsAdapter adapter;
    /**
     * This is the last filter used, or null for no filter, and applyFilter compares new input
     * against it.
     */
    String query;
    private Bundle savedState;
    private ListView listView = null;
    EditText searchField = null;
    private Handler handler = null;
    private ViewGroup rootView = null;
    /**
     * The adapter reads exactly these two columns by name.
     */
    private String[] projection = new String[]{"_id", "display_name"};

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // Once the view exists, the search field's text overrides any query set by applyFilter.
        // Before that, the stored query is used.
        if (this.searchField != null) {
            this.query = this.searchField.getText().toString();
        }
        Uri contentUri;
        if (this.query == null || this.query.equals("")) {
            contentUri = ContactsContract.Contacts.CONTENT_URI;
        } else {
            // Uri.encode escapes the text for a path segment, so "Jo Ann" becomes "Jo%20Ann".
            contentUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(this.query));
        }
        // Keeps rows with a non-null, non-empty name and a phone number, sorted by locale
        // collation, which the adapter's first-letter sections depend on.
        return new android.support.v4.content.CursorLoader(getActivity(), contentUri, this.projection, "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", null, "display_name COLLATE LOCALIZED ASC");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.invite_friends_layout, null);
        return this.rootView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Drops the adapter's reference before the loader releases the old cursor.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // swapCursor does not close the old cursor, which stays with the loader.
        this.adapter.swapCursor(cursor);
    }

    public final boolean applyFilter(String strFilter) {
        // An empty string is treated like null, so both mean no filter.
        if (TextUtils.isEmpty(strFilter)) {
            strFilter = null;
        }
        // For example, query "ab" with filter "" becomes null, differs, and restarts; query null
        // with filter "" stays null and does nothing.
        if ((this.query == null && strFilter != null) || (this.query != null && !this.query.equals(strFilter))) {
            this.query = strFilter;
            getLoaderManager().restartLoader(0, null, this);
        }
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept but not read by any code here.
        this.savedState = savedInstanceState;
        this.handler = new Handler();
        this.searchField = (EditText) this.rootView.findViewById(R.id.searchText);
        this.searchField.addTextChangedListener(new SearchTextWatcher(this));
        this.listView = (ListView) this.rootView.findViewById(android.R.id.list);
        // requireNonNull throws if the fragment is not attached, and the cast requires the host to
        // be InviteFriendsActivity.
        this.adapter = new ContactsAdapter(Objects.requireNonNull((InviteFriendsActivity) getActivity()));
        this.listView.setAdapter(this.adapter);
        this.rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
        this.rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);
        // Posting delays the loader start until this lifecycle callback has returned to the main
        // looper.
        this.handler.post(new ContactsLoaderStarter(this));
    }

    @Override
    public final void onClick(View view) {
        Log.i("Button Pressed", "Button id: " + view.getId());
        ((InviteFriendsActivity) getActivity()).selectedContactIds = ((ContactsAdapter) this.listView.getAdapter()).getSelectedIds();
        if (((InviteFriendsActivity) getActivity()).selectedContactIds.size() == 0) {
            // With nothing checked, email opens dialog 104 and SMS opens 103. removeDialog before
            // showDialog makes the managed dialog get rebuilt instead of reused.
            switch (view.getId()) {
                case R.id.invite_by_email:
                    ((InviteFriendsActivity) getActivity()).removeDialog(104);
                    ((InviteFriendsActivity) getActivity()).showDialog(104);
                    break;
                case R.id.invite_by_sms:
                    ((InviteFriendsActivity) getActivity()).removeDialog(103);
                    ((InviteFriendsActivity) getActivity()).showDialog(103);
                    break;
                default:
                    break;
            }
            return;
        }
        // With at least one contact checked, email opens dialog 102 and SMS opens 101, again
        // rebuilt each time.
        switch (view.getId()) {
            case R.id.invite_by_email:
                ((InviteFriendsActivity) getActivity()).removeDialog(102);
                ((InviteFriendsActivity) getActivity()).showDialog(102);
                break;
            case R.id.invite_by_sms:
                ((InviteFriendsActivity) getActivity()).removeDialog(101);
                ((InviteFriendsActivity) getActivity()).showDialog(101);
                break;
            default:
                break;
        }
    }
}
