package contacts.adapter;

import android.app.Activity;

import java.util.List;

import com.mojo.contactsfinder.ContactsManager;

/**
 * Runs on the background executor: uploads the chosen numbers, then SMS is sent from the callback.
 */
final class InviteTask implements Runnable {
    final ContactsAdapter adapter;
    final List contacts;

    @Override // java.lang.Runnable
    public final void run() {
        try {
            ContactsManager instance = ContactsManager.getInstance();
            Activity activity = this.adapter.activity;
            List list = this.contacts;
            SmsInviteCallback smsInviteCallback = new SmsInviteCallback(this);
            // getClass() throws if there is no manager instance; the catch absorbs that.
            instance.getClass();
            ContactsManager.uploadContacts(list, smsInviteCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    InviteTask(ContactsAdapter adapter, List contacts, int position) {
        this.adapter = adapter;
        this.contacts = contacts;
    }
}
