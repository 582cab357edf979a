/*
 * Click handler shared by two dialogs in ContactsAdapter, told apart by action.
 */
package contacts.adapter;

import android.content.DialogInterface;

import java.util.ArrayList;

import model.ContactEntry;

final class InviteDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    final ContactsAdapter adapter;
    final ContactEntry entry;
    final int position;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            // Action 0 is the confirm button of the invite hint; it redraws the list and then
            // moves on to choosing names.
            case 0:
                this.adapter.notifyDataSetChanged();
                this.adapter.showInviteOptions(this.entry, this.position);
                return;
            default:
                // Any other action is a pick in the names list: which is the item index, so only
                // that one full name, prefix kept, is invited.
                ArrayList<String> contacts = new ArrayList<>();
                contacts.add(this.entry.names.get(which));
                ContactsAdapter.inviteContacts(this.adapter, contacts, this.position);
                return;
        }
    }

    public InviteDialogClickListener(ContactsAdapter adapter, ContactEntry entry, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
    }
}
