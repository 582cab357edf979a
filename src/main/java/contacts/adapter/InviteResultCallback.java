/*
 * Receives the InviteDialog result. A result of 0 posts BuddyUpdateTask with the returned message
 * to the UI thread; other results are dropped.
 */
package contacts.adapter;

import listener.Callback;
import model.ContactEntry;

final class InviteResultCallback implements Callback {
    final ContactEntry entry;
    /**
     * BuddyUpdateTask reaches the adapter through this task's link callback.
     */
    final ContactsTask task;

    @Override // listener.Callback
    public final void onResult(int ret, String message) {
        ContactsAdapter contactsAdapter;
        if (ret == 0) {
            contactsAdapter = ((LinkContactCallback) this.task.owner).adapter;
            contactsAdapter.activity.runOnUiThread(new BuddyUpdateTask(this, message));
        }
    }

    InviteResultCallback(ContactsTask task, ContactEntry entry) {
        this.task = task;
        this.entry = entry;
    }
}
