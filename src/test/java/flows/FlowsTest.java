/*
 * Runs the contacts screen end to end under Robolectric. Screen.start launches MainActivity with
 * or without the contacts permission and with a theme package. The host object keeps the requests
 * it receives, the uploaded numbers and its contact list, and row finds the list row shown for a
 * phone-book name. Each test drives one flow through clicks, dialogs and binder callbacks, then
 * checks rows, toasts, started intents and caches. Work on ImageUtils.EXECUTOR finishes off the
 * main thread, so tests poll with waitFor before checking its results.
 */
package flows;

import static flows.Screen.host;
import static flows.Screen.row;
import static flows.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.plugin.ThemeHelper;
import cache.BuddyCache;
import callback.PlugInCallback;
import com.melrabex.chatroulette.structs.Buddy;
import com.mojo.contactsfinder.ContactsManager;
import com.mojo.contactsfinder.MainActivity;
import com.mojo.contactsfinder.R;
import contacts.adapter.ContactsAdapter;
import host.Host;
import host.HostService;
import java.io.File;
import model.ContactEntry;
import model.ContactViewHolder;
import org.junit.Test;
import plugin.connect.PlugInConnection;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import storage.CacheDirs;
import ui.contacts.SplitterDecoration;
import ui.fade.CircleImageDrawable;
import ui.fade.CrossfadeDrawable;

/** The screen's flows, through MainActivity with the stand-in host, phone book and theme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h640dp")
public class FlowsTest {

    @Test
    public void openSetsToolbarListAndBindsTheHost() throws Exception {
        // The empty string selects no theme package; the user data id comes from the launch
        // extras.
        MainActivity activity = Screen.start(true, "");
        assertEquals("", ContactsManager.extraData);
        assertEquals("user-42", ContactsManager.dataId);
        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView list = Screen.list(activity);
        assertTrue(list.getAdapter() instanceof ContactsAdapter);
        assertTrue(list.getItemDecorationAt(0) instanceof SplitterDecoration);
        // Exactly one binding exists: the one onCreate opened to the host's plug-in service.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // both row layouts are inflated: linked rows have the nickname, invite rows do not
        assertNotNull(row(activity, "Anna Berg").nicknameView);
        assertNull(row(activity, "Eva Schmidt").nicknameView);
    }

    @Test
    public void permissionDialogRequestsThenGrantLoads() throws Exception {
        // Without the permission, a dialog shows first; its positive button triggers the system
        // permission request.
        MainActivity activity = Screen.start(false, "");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // A denial must leave the list empty. The sleep gives a wrongly started load time to post
        // its result before the main looper runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Screen.list(activity).getAdapter().getItemCount());
        // Granting sets permitted; with the host already bound, the load runs and fills all five
        // rows.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> Screen.list(activity).getAdapter().getItemCount() == 5);
    }

    @Test
    public void loadMatchesAccountsAndContactList() throws Exception {
        Screen.start(true, "");
        ContactEntry anna = ContactsManager.getInstance().contacts.get(0);
        // Anna's number matched an account, so her entry takes the buddy key and the buddy is
        // cached under it. Her state stays 0 because the host's contact list lacks that key, while
        // the second entry's key is in it, giving state 1.
        assertEquals("u1001", anna.key);
        assertEquals(0, anna.state);
        assertEquals("anna_b", BuddyCache.buddies.get("u1001").getNickname());
        assertEquals(1, ContactsManager.getInstance().contacts.get(1).state);
        ContactEntry carla = ContactsManager.getInstance().contacts.get(2);
        assertNull(carla.key);
        assertEquals("[+33612345678, +33698765432]", carla.names.toString());
        // Carla has two numbers, both starting with the +33 prefix; neither is an account, so her
        // key stays null.
        assertEquals("[+33, +33]", carla.prefixes.toString());
        // The first request, findContacts, carries the user's data id from the launch extras.
        assertEquals("user-42", host.requests.get(0).getString("chrl.dt"));
    }

    @Test
    public void noHostLeavesEveryRowAnInvite() throws Exception {
        // With the action unbindable, bindService fails, so MainActivity counts the host as
        // connected and loads at once, and no number finds an account.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(HostService.DESCRIPTOR);
        MainActivity activity = Screen.start(true, "");
        assertTrue(ContactsManager.getInstance().contacts.stream().allMatch(entry -> entry.key == null));
        assertEquals("Invite", row(activity, "Anna Berg").actionButton.getText().toString());
    }

    @Test
    public void linkedRowShowsBuddyAndFetchesAvatar() throws Exception {
        MainActivity activity = Screen.start(true, "");
        ContactViewHolder anna = row(activity, "Anna Berg");
        assertEquals("anna_b", anna.nicknameView.getText().toString());
        // On a linked row, the gender view shows the buddy's age text.
        assertEquals("30", anna.genderView.getText().toString());
        assertEquals("VIP 5", anna.vipView.getText().toString());
        assertEquals("Online", anna.lastSeenView.getText().toString());
        assertEquals("Add", anna.actionButton.getText().toString());
        // voice-show and contact icons at the end, the gender icon at the start
        assertTrue(anna.genderView.getCompoundDrawablesRelative()[2] instanceof LayerDrawable);
        assertNotNull(anna.genderView.getCompoundDrawablesRelative()[0]);
        assertTrue(row(activity, "Dan O'Neil").avatarView.getDrawable() instanceof BitmapDrawable);
        ContactViewHolder ben = row(activity, "Ben Miller");
        assertEquals("VIP 7", ben.vipView.getText().toString());
        assertTrue(ben.vipView.getBackground() instanceof CrossfadeDrawable);
        assertEquals("3 hours ago", ben.lastSeenView.getText().toString());
        assertFalse(ben.actionButton.isEnabled());
        assertEquals("Already added", ben.actionButton.getText().toString());
        assertEquals("Last seen recently", row(activity, "Dan O'Neil").lastSeenView.getText().toString());
        // 8 is View.GONE: Dan's buddy has no VIP badge shown.
        assertEquals(8, row(activity, "Dan O'Neil").vipView.getVisibility());
        // the avatar is fetched from the host into the avatar folder, then decoded and faded in
        waitFor(() -> {
            Drawable avatar = row(activity, "Anna Berg").avatarView.getDrawable();
            return avatar instanceof CircleImageDrawable || avatar instanceof TransitionDrawable && ((TransitionDrawable) avatar).getDrawable(1) instanceof CircleImageDrawable;
        });
        // The fetched file is named from Anna's key, u1001, with a png extension.
        assertTrue(new File(CacheDirs.directory, "u1001.png").isFile());
        // a linked row whose buddy is not cached keeps nothing of the buddy it showed before
        BuddyCache.buddies.remove("u1002");
        // Rebinding the same holder after its buddy leaves the cache must clear the nickname,
        // last-seen and VIP views and reset the button to Add.
        Screen.list(activity).getAdapter().onBindViewHolder(ben, ben.getAdapterPosition());
        assertEquals("", ben.nicknameView.getText().toString());
        assertEquals("", ben.lastSeenView.getText().toString());
        assertEquals(8, ben.vipView.getVisibility());
        assertEquals("Add", ben.actionButton.getText().toString());
    }

    @Test
    public void addLinksAndOffersTheNameAsNickname() throws Exception {
        MainActivity activity = Screen.start(true, "");
        // The add request runs off the main thread; the dialog appearing marks the end of that
        // request.
        row(activity, "Anna Berg").actionButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(host.contactList.contains("u1001"));
        // The row already reads Already added before the nickname dialog is answered.
        assertEquals("Already added", row(activity, "Anna Berg").actionButton.getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Anna Berg", name.getText().toString());
        // OK passes the edited name to the callback, which renames the buddy in both the cache and
        // the row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Anna Berg".contentEquals(row(activity, "Anna Berg").nicknameView.getText()));
        assertEquals("Anna Berg", BuddyCache.buddies.get("u1001").getNickname());
    }

    @Test
    public void addOfDeletedAccountShowsToastAndLabel() throws Exception {
        MainActivity activity = Screen.start(true, "");
        // The host answers Dan's add as a deleted account: the button label and a toast both say
        // so, and nothing joins the contact list.
        row(activity, "Dan O'Neil").actionButton.performClick();
        waitFor(() -> "Account deleted".contentEquals(row(activity, "Dan O'Neil").actionButton.getText()));
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(host.contactList.contains("u1004"));
    }

    @Test
    public void addRefusedByHostShowsErrorToast() throws Exception {
        MainActivity activity = Screen.start(true, "");
        // Replaces the host binder with one that reads the request (an int, the Bundle, then the
        // callback binder). It answers the callback in place with code 5 and the text refused,
        // laid out as PlugInCallback.onTransact reads it.
        PlugInConnection.getInstance().onServiceConnected(null, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface(HostService.DESCRIPTOR);
                data.readInt();
                Bundle.CREATOR.createFromParcel(data);
                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken(PlugInCallback.DESCRIPTOR);
                answer.writeString("refused");
                answer.writeInt(5);
                data.readStrongBinder().transact(1, answer, null, IBinder.FLAG_ONEWAY);
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
        });
        row(activity, "Anna Berg").actionButton.performClick();
        // No wait is needed: the callback ran inside the transaction, so the non-zero code has
        // already shown the error toast and left the button at Add.
        assertEquals(activity.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
        assertEquals("Add", row(activity, "Anna Berg").actionButton.getText().toString());
    }

    @Test
    public void inviteOneNumberOpensSmsComposer() throws Exception {
        // An app that takes SMSTO intents must exist; otherwise the invite ends with
        // error_no_data.
        Screen.installSmsApp();
        MainActivity activity = Screen.start(true, "");
        row(activity, "Eva Schmidt").actionButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Eva has a single number, so no picker appears; the SMS goes to that number and the same
        // number is uploaded to the host.
        assertEquals("smsto:+4917098765432", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith(activity.getString(R.string.promption_text_sms)));
        assertEquals("[+4917098765432]", host.uploaded.toString());
    }

    @Test
    public void rowTapHintThenPickOfSeveralNumbers() throws Exception {
        Screen.installSmsApp();
        MainActivity activity = Screen.start(true, "");
        // Tapping an invite row first shows a bonus hint; its OK opens the number picker.
        row(activity, "Carla Diaz").itemView.performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.phone_contacts_bonus_hint), shadowOf(hint).getMessage().toString());
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // The picker shows each number without its dialling prefix: +33698765432 minus +33 leaves
        // 698765432.
        assertEquals("698765432", shadowOf(pick).getItems()[1].toString());
        shadowOf(pick).clickOnItem(1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The SMS goes to the chosen item's full number, prefix included.
        assertEquals("smsto:+33698765432", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void inviteWithoutSmsAppOrUploadShowsErrors() throws Exception {
        MainActivity activity = Screen.start(true, "");
        row(activity, "Eva Schmidt").actionButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no SMS app installed, the first invite fails with error_no_data.
        assertEquals(activity.getString(R.string.error_no_data), ShadowToast.getTextOfLatestToast());
        // After the service disconnects, the invite ends with the try-later toast instead; a count
        // of two shows it is a new toast.
        activity.onServiceDisconnected(null);
        row(activity, "Eva Schmidt").actionButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkedRowTapOpensProfile() throws Exception {
        MainActivity activity = Screen.start(true, "");
        // Tapping a linked row starts the host's profile screen with the cached Buddy as a
        // Parcelable and the boolean extra chrl.dt3 set.
        row(activity, "Anna Berg").itemView.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("chrl.view_profile", profile.getAction());
        assertEquals("u1001", ((Buddy) profile.getParcelableExtra("chrl.dt")).getKey());
        assertTrue(profile.getBooleanExtra("chrl.dt3", false));
    }

    @Test
    public void themePackageColoursTheScreen() throws Exception {
        // Host.THEME_PACKAGE as the theme extra colours the toolbar, the list background, the
        // invite button text and the gender badge. tintView tints an edit field's background with
        // the theme colour in SRC_ATOP mode.
        MainActivity activity = Screen.start(true, Host.THEME_PACKAGE);
        assertEquals(0xFF00897B, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) Screen.list(activity).getBackground()).getColor());
        assertEquals(0xFF00695C, row(activity, "Eva Schmidt").actionButton.getCurrentTextColor());
        assertNotNull(row(activity, "Ben Miller").genderView.getBackground().getColorFilter());
        EditText edit = new EditText(activity);
        edit.setBackground(new GradientDrawable());
        ThemeHelper.tintView(edit);
        assertEquals(new PorterDuffColorFilter(0xFF00897B, PorterDuff.Mode.SRC_ATOP), edit.getBackground().getColorFilter());
    }

    @Test
    public void upArrowAndBackFinishWithSlide() throws Exception {
        MainActivity activity = Screen.start(true, "");
        // The up arrow finishes with a slide; in a left-to-right layout the new screen enters from
        // the left.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    @Config(qualifiers = "ar")
    public void backMirrorsTheSlideRightToLeft() throws Exception {
        MainActivity activity = Screen.start(true, "");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
