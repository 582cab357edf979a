package contacts.adapter;

import android.content.DialogInterface;

import java.util.ArrayList;

import model.ContactEntry;

/**
 * Action 0 is the hint dialog's invite button; any other action is a pick from the list of
 * numbers.
 */
final class InviteDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    final ContactsAdapter adapter;
    final ContactEntry entry;
    final int position;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.action;
        int i2 = this.position;
        ContactEntry contactEntry = this.entry;
        ContactsAdapter contactsAdapter = this.adapter;
        switch (i) {
            case 0:
                // Refreshes, then opens the invite choices for this entry.
                contactsAdapter.notifyDataSetChanged();
                contactsAdapter.showInviteOptions(contactEntry, i2);
                return;
            default:
                ArrayList<String> contacts = new ArrayList<>();
                // Here which is the index of the picked item, and the items were built from
                // entry.names in the same order.
                contacts.add(contactEntry.names.get(which));
                ContactsAdapter.inviteContacts(contactsAdapter, contacts, i2);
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
