package contacts.adapter;

import java.util.Iterator;

import com.mojo.contactsfinder.ContactsManager;
import com.mojo.contactsfinder.R;

import callback.PlugInCallback;
import dialog.InviteDialog;
import model.ContactEntry;
import ui.contacts.ImageUtils;

/**
 * Result step posted to the UI thread; kind selects the action, and the owner's type has to match
 * the kind.
 */
final class ContactsTask implements Runnable {
    public final int kind;
    final PlugInCallback owner;

    @Override // java.lang.Runnable
    public final void run() {
        ContactEntry entry;
        int i = this.kind;
        PlugInCallback obj = this.owner;
        switch (i) {
            // Kind 0, link succeeded: owner is a LinkContactCallback.
            case 0:
                Iterator iterator = ContactsManager.getInstance().contacts.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        entry = (ContactEntry) iterator.next();
                        String str = entry.key;
                        // Matches by key against the whole contact list and marks the first match
                        // as already added (state 1).
                        if (str != null && str.equals(((LinkContactCallback) obj).entry.key)) {
                            entry.state = 1;
                            break;
                        }
                    } else {
                        entry = null;
                        break;
                    }
                }
                // Nothing is refreshed when no contact has the linked key.
                if (entry != null) {
                    String title = entry.title;
                    // The invite dialog opens only for a non-empty title; the list is refreshed
                    // either way.
                    if (title != null && title.length() > 0) {
                        LinkContactCallback callback = (LinkContactCallback) obj;
                        InviteDialog dialog = new InviteDialog(callback.adapter.activity, callback.buddy, title);
                        dialog.setCallback(new InviteResultCallback(this, entry));
                        dialog.show();
                    }
                    LinkContactCallback linkContactCallback = (LinkContactCallback) obj;
                    linkContactCallback.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            // Kind 1, linked account is gone (result 102): mark the entry as deleted (state 2) so
            // binding shows the deleted label.
            case 1:
                LinkContactCallback callback2 = (LinkContactCallback) obj;
                ContactsAdapter contactsAdapter = callback2.adapter;
                ImageUtils.showToast(contactsAdapter.activity, R.string.account_deleted);
                callback2.entry.state = 2;
                callback2.adapter.notifyDataSetChanged();
                return;
            // Any other kind comes from an avatar fetch and only refreshes; the owner is then a
            // ContactsAdapterCallback.
            default:
                try {
                    ContactsAdapterCallback contactsAdapterCallback = (ContactsAdapterCallback) obj;
                    ContactsAdapter contactsAdapter2 = contactsAdapterCallback.owner;
                    contactsAdapter2.notifyDataSetChanged();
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
