/*
 * UI-thread step that applies a plug-in result to the contact list, with the action chosen by
 * kind. Kinds 0 and 1 need a LinkContactCallback owner, and any other kind needs a
 * ContactsAdapterCallback owner; a mismatched owner fails the cast.
 */
package contacts.adapter;

import java.util.Iterator;

import com.mojo.contactsfinder.ContactsManager;
import com.mojo.contactsfinder.R;

import callback.PlugInCallback;
import dialog.InviteDialog;
import model.ContactEntry;
import ui.contacts.ImageUtils;

final class ContactsTask implements Runnable {
    public final int kind;
    final PlugInCallback owner;

    @Override // java.lang.Runnable
    public final void run() {
        ContactEntry entry;
        switch (this.kind) {
            case 0:
                // Kind 0, linked: marks the first list entry with the same key as already added
                // (state 1). If no entry matches, nothing else happens.
                Iterator iterator = ContactsManager.getInstance().contacts.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        entry = (ContactEntry) iterator.next();
                        if (entry.key != null && entry.key.equals(((LinkContactCallback) this.owner).entry.key)) {
                            entry.state = 1;
                            break;
                        }
                    } else {
                        entry = null;
                        break;
                    }
                }
                if (entry != null) {
                    String title = entry.title;
                    // An entry with a non-empty title also opens InviteDialog for the buddy, and
                    // the dialog's result goes to InviteResultCallback.
                    if (title != null && title.length() > 0) {
                        LinkContactCallback callback = (LinkContactCallback) this.owner;
                        InviteDialog dialog = new InviteDialog(callback.adapter.activity, callback.buddy, title);
                        dialog.setCallback(new InviteResultCallback(this, entry));
                        dialog.show();
                    }
                    ((LinkContactCallback) this.owner).adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                // Kind 1, deleted account: shows a toast, sets the entry to state 2 so its button
                // shows deleted, and redraws.
                LinkContactCallback callback = (LinkContactCallback) this.owner;
                ImageUtils.showToast(callback.adapter.activity, R.string.account_deleted);
                callback.entry.state = 2;
                callback.adapter.notifyDataSetChanged();
                return;
            default:
                // Any other kind just redraws the adapter that owns the avatar callback;
                // exceptions are swallowed.
                try {
                    ((ContactsAdapterCallback) this.owner).owner.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }

    public ContactsTask(PlugInCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
