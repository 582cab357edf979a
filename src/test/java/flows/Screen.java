/*
 * Starts MainActivity from a known state for the flow tests and finds its rows. start clears the
 * static theme, image, buddy, contact and pending-avatar caches, registers the host service, phone
 * book and theme through Host, then builds the activity with the host's start intent. The service
 * that start returns is kept in a static field, so start must run before waitFor, which drains
 * that service's callbacks on every round.
 */
package flows;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import app.plugin.ThemeHelper;
import cache.BuddyCache;
import contacts.adapter.ContactsAdapter;
import com.mojo.contactsfinder.ContactsManager;
import com.mojo.contactsfinder.MainActivity;
import com.mojo.contactsfinder.R;
import host.Host;
import host.HostService;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import model.ContactViewHolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import ui.contacts.ImageUtils;

/** Test helper: resets the app's static state, starts MainActivity as the host does, finds rows. */
public final class Screen {
    /**
     * Set by each start and read by waitFor; it keeps the last test's service until start runs
     * again.
     */
    static HostService host;

    static MainActivity start(boolean granted, String theme) throws Exception {
        // Static fields live on between tests, so themes, drawables, bitmaps, buddies, contacts or
        // avatars left by an earlier test would otherwise leak into this one.
        ReflectionHelpers.setStaticField(ThemeHelper.class, "themePackage", null);
        ReflectionHelpers.setStaticField(ThemeHelper.class, "theme", null);
        ((SparseArray<?>) ReflectionHelpers.getStaticField(ThemeHelper.class, "drawableCache")).clear();
        ((LruCache<?, ?>) ReflectionHelpers.getStaticField(ImageUtils.class, "bitmapCache")).evictAll();
        BuddyCache.buddies.clear();
        ContactsManager.getInstance().contacts.clear();
        ContactsAdapter.pendingAvatars.clear();
        Application app = RuntimeEnvironment.getApplication();
        host = Host.install(app);
        if (granted) {
            // Granted before the activity is built, so the permission is already held during
            // setup.
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Host.startIntent(app, theme)).setup().get();
        if (granted) {
            // The wait for at least one row happens only when the permission is granted; otherwise
            // start returns right after setup.
            waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        }
        return activity;
    }

    public static void installSmsApp() {
        ComponentName sms = new ComponentName("org.sms", "org.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A filter can only be attached to a component the package manager already knows, so the
        // activity is added first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);
    }

    /** Runs the main looper, the host's callbacks and the app's background work until done holds. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 1000 rounds of a 10 ms sleep, a drain of the host's callbacks and 20 ms of
        // main-looper time, so giving up takes at least ten real seconds; callbacks go first so
        // that work they post to the main looper runs in the same round.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            host.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Tested again because the loop also stops when its count runs out.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.contacts_list);
    }

    static ContactViewHolder row(MainActivity activity, String title) {
        RecyclerView list = list(activity);
        // Only attached child views are searched, so a row that is not laid out gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            ContactViewHolder holder = (ContactViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (title.contentEquals(holder.nameView.getText())) {
                return holder;
            }
        }
        return null;
    }
}
