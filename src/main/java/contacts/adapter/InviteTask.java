/*
 * Background job that uploads the chosen contacts through ContactsManager; SmsInviteCallback then
 * sends the SMS invites or shows an error. Upload exceptions are only printed.
 */
package contacts.adapter;

import java.util.List;

import com.mojo.contactsfinder.ContactsManager;

final class InviteTask implements Runnable {
    final ContactsAdapter adapter;
    final List contacts;

    @Override // java.lang.Runnable
    public final void run() {
        try {
            ContactsManager.uploadContacts(this.contacts, new SmsInviteCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    InviteTask(ContactsAdapter adapter, List contacts, int position) {
        this.adapter = adapter;
        this.contacts = contacts;
    }
}
