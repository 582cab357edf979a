/*
 * Shows the phone contacts held by ContactsManager in a RecyclerView and handles taps on rows and
 * on their action button. Rows whose entry has no key are phone-only contacts offered an SMS
 * invite. Keyed rows show the matching buddy from BuddyCache with an add button. Adding sends a
 * linkContact request through PlugInConnection, with LinkContactCallback handling the answer, and
 * inviting runs InviteTask on ImageUtils.EXECUTOR. Missing avatars are fetched through
 * ContactsManager with a callback that redraws the list. Every method reads positions straight
 * from the ContactsManager list, so that list and the adapter's change notifications must stay in
 * step.
 */
package contacts.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrabex.chatroulette.structs.Buddy;
import com.mojo.contactsfinder.ContactsManager;
import com.mojo.contactsfinder.R;

import cache.BuddyCache;
import callback.PlugInCallback;
import plugin.connect.PlugInConnection;
import ui.fade.CircleImageDrawable;
import ui.fade.CrossfadeDrawable;
import model.ContactEntry;
import model.ContactViewHolder;
import app.plugin.ThemeHelper;
import ui.contacts.ImageUtils;
import ui.contacts.InitialsDrawable;
import storage.CacheDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public final class ContactsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Keys of buddies whose avatar download has started; while a key is present, a rebind does not
     * request that avatar again. The set is shared by all adapter instances.
     */
    public static final HashSet pendingAvatars = new HashSet();
    final Activity activity;
    private final LayoutInflater inflater;
    /**
     * On a successful avatar download it posts a redraw to the UI thread, so rows rebind and pick
     * up the file that now exists.
     */
    private PlugInCallback avatarCallback = new ContactsAdapterCallback(this);
    /**
     * Reference time for the last-seen text, fixed when the adapter is built.
     */
    private long startTime;

    public ContactsAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.startTime = System.currentTimeMillis();
    }

    /**
     * With more than one name, shows a picker in which each name loses its stored prefix for
     * display, e.g. name "x-123" with prefix "x-" shows as "123". The invite still uses the chosen
     * full name. With one name or none, all names are invited at once on the background executor.
     */
    final void showInviteOptions(ContactEntry entry, int position) {
        if (entry.names.size() > 1) {
            String[] items = new String[entry.names.size()];
            for (int i = 0; i < entry.names.size(); i++) {
                String name = entry.names.get(i);
                String prefix = entry.prefixes.get(i);
                if (name.startsWith(prefix)) {
                    name = name.substring(prefix.length());
                }
                items[i] = name;
            }
            new AlertDialog.Builder(this.activity).setTitle(entry.title).setItems(items, new InviteDialogClickListener(this, entry, position, 1)).create().show();
            return;
        }
        ImageUtils.EXECUTOR.execute(new InviteTask(this, entry.names, position));
    }

    /**
     * Runs the invite on the background executor; the picker dialog calls this for a single chosen
     * name.
     */
    static void inviteContacts(ContactsAdapter adapter, ArrayList contact, int position) {
        ImageUtils.EXECUTOR.execute(new InviteTask(adapter, contact, position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // Type 1 selects the invite layout for entries without a key and type 0 the add layout;
        // onCreateViewHolder relies on these values.
        return ContactsManager.getInstance().contacts.get(position).key == null ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        int badgeResId;
        String lastSeenText;
        String vipLabel;
        Drawable voiceShowIcon;
        Drawable contactIcons;
        ContactViewHolder holder2 = (ContactViewHolder) holder;
        ContactEntry entry = ContactsManager.getInstance().contacts.get(pos);
        holder2.nameView.setText(entry.title);
        // No key means a phone-only contact: the invite button is enabled and initials stand in
        // for the avatar.
        if (entry.key == null) {
            holder2.actionButton.setEnabled(true);
            holder2.actionButton.setText(R.string.phone_contacts_invite);
            holder2.actionButton.setVisibility(View.VISIBLE);
            holder2.avatarView.setImageDrawable(new InitialsDrawable(entry.title, entry.title));
        } else {
            // The key is known but no buddy data is cached yet, so only the initials avatar is
            // set, and a recycled row is cleared of the previous buddy.
            if (!BuddyCache.buddies.containsKey(entry.key)) {
                holder2.avatarView.setImageDrawable(new InitialsDrawable(entry.title, entry.title));
                holder2.nicknameView.setText("");
                holder2.lastSeenView.setText("");
                holder2.genderView.setText("");
                holder2.genderView.setBackgroundDrawable(null);
                holder2.genderView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder2.vipView.setVisibility(View.GONE);
                holder2.actionButton.setEnabled(false);
                holder2.actionButton.setText(R.string.add);
            } else {
                Buddy buddy = BuddyCache.buddies.get(entry.key);
                // State 1 shows the contact as already added. State 2 or a new buddy shows as
                // deleted. Otherwise add is enabled unless BuddyCache.pendingPositions holds this
                // position.
                if (entry.state == 1) {
                    holder2.actionButton.setEnabled(false);
                    holder2.actionButton.setText(R.string.already_added);
                } else if (entry.state == 2 || buddy.isNew()) {
                    holder2.actionButton.setEnabled(false);
                    holder2.actionButton.setText(R.string.account_deleted);
                } else {
                    if (BuddyCache.pendingPositions.containsKey(pos)) {
                        holder2.actionButton.setEnabled(false);
                    } else {
                        holder2.actionButton.setEnabled(true);
                    }
                    holder2.actionButton.setText(R.string.add);
                }
                if (!buddy.hasAccountTier()) {
                    holder2.vipView.setVisibility(View.GONE);
                } else {
                    // Level 1 gets a static diamond; any other level gets a crossfade between two
                    // diamond images, reset after it is attached.
                    if (buddy.getAccountLevel() == 1) {
                        holder2.vipView.setBackgroundResource(R.drawable.vip_diamond_normal_long);
                    } else {
                        Resources resources = this.activity.getResources();
                        CrossfadeDrawable diamond = new CrossfadeDrawable(this.activity, resources.getDrawable(R.drawable.vip_diamond_super_1_long), resources.getDrawable(R.drawable.vip_diamond_super_2_long));
                        holder2.vipView.setBackgroundDrawable(diamond);
                        diamond.reset();
                    }
                    long accountTier = buddy.getAccountTier();
                    long bits = buddy.getBirthBits();
                    // the low two tier bits pick which 10-bit level field is shown
                    if ((accountTier & 3) == 1) {
                        // Example: bits 7173 is 5 + 7×1024, so a tier ending in binary 01 shows
                        // "VIP 5" and one ending in 10 shows "VIP 7"; tiers ending in 00 or 11 get
                        // an empty label.
                        vipLabel = "VIP " + ((int) (1023 & bits));
                    } else if ((accountTier & 3) == 2) {
                        vipLabel = "VIP " + ((int) ((bits >> 10) & 1023));
                    } else {
                        vipLabel = "";
                    }
                    holder2.vipView.setText(vipLabel);
                    holder2.vipView.setVisibility(View.VISIBLE);
                }
                // One bit of the extra flags decides whether a voice-show icon is drawn before the
                // phone-contact icon.
                boolean bHasVoiceShow = (buddy.getExtraFlags() & 1099511627776L) != 0;
                if (!bHasVoiceShow) {
                    voiceShowIcon = null;
                } else {
                    voiceShowIcon = ThemeHelper.getThemedDrawable(this.activity, R.drawable.voice_show_small);
                }
                if (voiceShowIcon == null) {
                    contactIcons = ThemeHelper.getThemedDrawable(this.activity, R.drawable.phone_contact_small);
                } else {
                    // Both icons go into one LayerDrawable and sit side by side: the first layer
                    // is inset on the right by the second icon's width, and the second layer on
                    // the left by the first icon's width. With widths 20 and 30, the first icon
                    // spans 0–20 and the second 20–50, for a total width of 50.
                    Drawable[] drawableList = {voiceShowIcon, ThemeHelper.getThemedDrawable(this.activity, R.drawable.phone_contact_small)};
                    LayerDrawable layerDrawable = new LayerDrawable(drawableList);
                    contactIcons = layerDrawable;
                    int startPos = drawableList[0].getIntrinsicWidth();
                    int rightInset = startPos + drawableList[1].getIntrinsicWidth();
                    for (int i2 = 0; i2 < 2; i2++) {
                        if (i2 < 1) {
                            layerDrawable.setLayerInset(i2, i2 * startPos, 0, rightInset - ((i2 + 1) * startPos), 0);
                        } else {
                            layerDrawable.setLayerInset(i2, Math.max(i2, 1) * startPos, 0, 0, 0);
                        }
                    }
                }
                int gender = buddy.getGender();
                TextView genderView = holder2.genderView;
                // Gender 0 uses the male corner and icon, and every other value the female ones;
                // the contact icons go on the end side of the gender label.
                if (gender == 0) {
                    genderView.setBackgroundDrawable(ThemeHelper.getThemedDrawable(this.activity, R.drawable.profile_gender_corner_male));
                    Drawable genderIcon = ThemeHelper.getThemedDrawable(this.activity, R.drawable.profile_gender_male);
                    if (genderIcon == null && contactIcons == null) {
                        genderView.setCompoundDrawablesWithIntrinsicBounds(genderIcon, null, contactIcons, null);
                    } else {
                        if (contactIcons == null) {
                            genderView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                        genderView.setCompoundDrawablesRelativeWithIntrinsicBounds(genderIcon, null, contactIcons, null);
                    }
                } else {
                    genderView.setBackgroundDrawable(ThemeHelper.getThemedDrawable(this.activity, R.drawable.profile_gender_corner_female));
                    Drawable genderIcon = ThemeHelper.getThemedDrawable(this.activity, R.drawable.profile_gender_female);
                    if (genderIcon == null && contactIcons == null) {
                        genderView.setCompoundDrawablesWithIntrinsicBounds(genderIcon, null, contactIcons, null);
                    } else {
                        if (contactIcons == null) {
                            genderView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                        genderView.setCompoundDrawablesRelativeWithIntrinsicBounds(genderIcon, null, contactIcons, null);
                    }
                }
                holder2.nicknameView.setText(buddy.getNickname());
                long lastSeen = buddy.getLastSeen();
                // A positive last-seen value is shown relative to startTime; zero or a negative
                // value shows the "recently" text.
                if (lastSeen > 0) {
                    lastSeenText = buddy.getLastSeenText(this.activity, this.startTime).toString();
                } else {
                    lastSeenText = this.activity.getText(R.string.last_seen_recently).toString();
                }
                holder2.lastSeenView.setText(lastSeenText);
                holder2.genderView.setText(buddy.getAgeText());
                // Avatar sources, in order: the in-memory bitmap, then the default avatar when the
                // buddy has no image name, then the cached file on disk, and otherwise a one-time
                // download.
                Bitmap bitmap = ImageUtils.getCachedBitmap(buddy.getKey());
                if (bitmap != null) {
                    // -1 means no verified badge.
                    if (buddy.isVerified()) {
                        badgeResId = buddy.getVerifiedBadgeRes();
                    } else {
                        badgeResId = -1;
                    }
                    holder2.avatarView.setImageDrawable(new CircleImageDrawable(this.activity, bitmap, badgeResId));
                } else {
                    String file = buddy.getImageName();
                    if (file == null || file.length() <= 0) {
                        buddy.loadAvatar(this.activity, holder2.avatarView);
                    } else {
                        File avatarFile = new File(CacheDirs.directory, file);
                        if (!avatarFile.exists()) {
                            // Until then the themed default avatar replaces a recycled row's.
                            buddy.loadAvatar(this.activity, holder2.avatarView);
                            if (!pendingAvatars.contains(buddy.getKey())) {
                                pendingAvatars.add(buddy.getKey());
                                ContactsManager.fetchUserIcon(this.activity, buddy.getImageName(), this.avatarCallback);
                            }
                        } else {
                            buddy.loadAvatarInBackground(this.activity, holder2.avatarView, avatarFile);
                        }
                    }
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ContactViewHolder item;
        // Any non-zero type inflates the invite layout, matching the 1 that getItemViewType
        // returns for keyless entries.
        if (viewType != 0) {
            view = this.inflater.inflate(R.layout.sub_contacts_item_invite, parent, false);
            item = new ContactViewHolder(view);
        } else {
            view = this.inflater.inflate(R.layout.sub_contacts_item_add, parent, false);
            item = new ContactViewHolder(view);
        }
        ThemeHelper.tintSpinner((ViewGroup) view);
        Button actionButton = item.actionButton;
        actionButton.setOnClickListener(this);
        ThemeHelper.tintButton(actionButton);
        // The holder is stored as the row's tag so that onClick can find the position from the
        // clicked view.
        view.setTag(item);
        view.setOnClickListener(this);
        return item;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return ContactsManager.getInstance().contacts.size();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Row taps and button taps both arrive here; the adapter position picks the entry from
        // ContactsManager.
        ContactViewHolder vh = (ContactViewHolder) v.getTag();
        int pos = vh.getAdapterPosition();
        ContactEntry entry = ContactsManager.getInstance().contacts.get(pos);
        if (v.getId() == R.id.bt_action) {
            if (entry.key == null) {
                notifyDataSetChanged();
                showInviteOptions(entry, pos);
                return;
            }
            Buddy buddy = BuddyCache.buddies.get(entry.key);
            if (buddy != null) {
                // Adding asks the plug-in to link the contact, sending the data id and the buddy
                // as JSON; LinkContactCallback handles the answer. Failures while building or
                // sending the request are printed and dropped.
                PlugInConnection connection = PlugInConnection.getInstance();
                LinkContactCallback callback = new LinkContactCallback(this, entry, buddy);
                connection.getClass();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.melrabex.action", "linkContact");
                    bundle.putString("chrl.dt", ContactsManager.dataId);
                    bundle.putString("chrl.dt2", buddy.toJson().toString());
                    connection.sendRequest(bundle, callback);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
        // A row tap on a keyed contact opens the buddy's profile, but only when the buddy is
        // cached; the buddy is parcelled under chrl.dt.
        if (entry.key != null) {
            if (BuddyCache.buddies.containsKey(entry.key)) {
                Intent intent = new Intent("chrl.view_profile");
                intent.putExtra("chrl.dt", (Parcelable) BuddyCache.buddies.get(entry.key));
                intent.putExtra("chrl.dt3", true);
                this.activity.startActivity(intent);
            }
            return;
        }
        // A row tap on a keyless contact shows the invite hint; confirming leads to
        // showInviteOptions through InviteDialogClickListener action 0.
        new AlertDialog.Builder(this.activity).setTitle(entry.title).setMessage(R.string.phone_contacts_bonus_hint).setPositiveButton(R.string.phone_contacts_invite, new InviteDialogClickListener(this, entry, pos, 0)).setNegativeButton(R.string.cancel, new NoOpDialogClickListener()).create().show();
    }
}
