/*
 * Handles the plug-in's answer to a linkContact request for one entry and buddy.
 */
package contacts.adapter;

import android.util.Log;

import com.melrabex.chatroulette.structs.Buddy;
import com.mojo.contactsfinder.R;

import callback.PlugInCallback;
import model.ContactEntry;
import ui.contacts.ImageUtils;

final class LinkContactCallback extends PlugInCallback {
    final ContactsAdapter adapter;
    final Buddy buddy;
    final ContactEntry entry;

    @Override // callback.PlugInCallback
    public final void onResult(String data, int ret) {
        ContactsAdapter contactsAdapter = this.adapter;
        // Result 0 means linked and 102 means a deleted account; each is finished on the UI thread
        // by ContactsTask kind 0 or 1. Any other code is logged and shown as a retry-later toast.
        if (ret == 0) {
            contactsAdapter.activity.runOnUiThread(new ContactsTask(this, 0));
        } else if (ret == 102) {
            contactsAdapter.activity.runOnUiThread(new ContactsTask(this, 1));
        } else {
            Log.e("ContactsListAdapter", "ERROR link contact ret:" + ret);
            ImageUtils.showToast(contactsAdapter.activity, R.string.error_try_later);
        }
    }

    LinkContactCallback(ContactsAdapter adapter, ContactEntry entry, Buddy buddy) {
        this.adapter = adapter;
        this.entry = entry;
        this.buddy = buddy;
    }
}
