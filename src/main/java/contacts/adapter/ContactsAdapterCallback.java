/*
 * Avatar-download callback: a result of 0 posts a list redraw to the UI thread, and any other
 * result is ignored.
 */
package contacts.adapter;

import callback.PlugInCallback;

final class ContactsAdapterCallback extends PlugInCallback {
    final ContactsAdapter owner;

    ContactsAdapterCallback(ContactsAdapter adapter) {
        this.owner = adapter;
    }

    @Override // callback.PlugInCallback
    public final void onResult(String data, int ret) {
        if (ret == 0) {
            this.owner.activity.runOnUiThread(new ContactsTask(this, 2));
        }
    }
}
