/*
 * Runs on the UI thread after the invite dialog succeeds. It renames the cached buddy of the
 * linked contact to the returned text, then redraws the contact list.
 */
package contacts.adapter;

import com.melrabex.chatroulette.structs.Buddy;

import cache.BuddyCache;

final class BuddyUpdateTask implements Runnable {
    final InviteResultCallback outer;
    final Object message;

    @Override // java.lang.Runnable
    public final void run() {
        // A buddy missing from the cache is skipped, but the list is still redrawn.
        Buddy b = BuddyCache.buddies.get(this.outer.entry.key);
        if (b != null) {
            b.setNickname((String) this.message);
        }
        try {
            ContactsAdapter contactsAdapter = ((LinkContactCallback) this.outer.task.owner).adapter;
            contactsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BuddyUpdateTask(InviteResultCallback outer, String message) {
        this.outer = outer;
        this.message = message;
    }
}
