/*
 * Holds one chat contact and converts it to and from compact JSON and Android parcels. A key
 * string alone drives equality and hashing. Bit fields packed into longs give verification,
 * account tier, a hidden-location flag and a birth date, from which an age string is computed.
 * Avatars go through a shared in-memory bitmap cache: loadAvatar decodes on the calling thread,
 * while loadAvatarInBackground hands decoding to LoadAvatarRunnable, which caches the result and
 * returns to showAvatar on the UI thread through ApplyBitmapRunnable.
 */
package com.melrabex.chatroulette.structs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.mojo.contactsfinder.R;

import ui.contacts.ErrorLog;
import ui.contacts.ImageUtils;
import ui.fade.CircleImageDrawable;
import ui.fade.SimpleTransitionDrawable;
import app.plugin.ThemeHelper;
import storage.CacheDirs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class Buddy implements Parcelable, Serializable {
    private String imageName;
    private String nickname;
    /**
     * Set once at construction; equals, hashCode, the avatar cache and the JSON "h" entry all use
     * it.
     */
    final String key;
    private int gender;
    /**
     * Read as bits: the low two bits give the account tier and bit 4 (value 16) marks a verified
     * buddy; serialized as "ut".
     */
    private long flags;
    private long lastSeen;
    private long extraFlags;
    /**
     * Packed field serialized as "nn"; getAgeText reads a 15-bit day count from it.
     */
    private long birthBits;

    private String statusMessage;
    private int version;
    private int points;
    private MyLocation location;

    public static final Creator<Buddy> CREATOR = new ParcelableCreator(0);

    /**
     * lastSeen, flags and the other numbers start at zero, so a buddy built here counts as new and
     * unverified until fromJson or a parcel fills them.
     */
    public Buddy(int gender, String key, String nickname) {
        this.imageName = "";
        this.location = null;
        this.statusMessage = "";
        this.key = key;
        this.nickname = nickname;
        this.gender = gender;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Cross-fades from a transparent drawable to the circular avatar over 100 ms; the badge
     * resource is -1 when the buddy is not verified. It touches the view, so it must run on the UI
     * thread.
     */
    final void showAvatar(Activity activity, ImageView view, Bitmap bitmap) {
        SimpleTransitionDrawable drawable = new SimpleTransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new CircleImageDrawable(activity, bitmap, this.isVerified() ? this.getVerifiedBadgeRes() : -1)});
        view.setImageDrawable(drawable);
        drawable.startTransition(100);
    }

    /**
     * Takes one of three paths. A cached bitmap is set at once, without a fade. Otherwise a
     * non-empty imageName is looked up in CacheDirs.directory, and an existing file is decoded on
     * the calling thread, cached and faded in. Otherwise, or when the file is missing, the themed
     * unknown-avatar drawable is used.
     */
    public final void loadAvatar(Activity activity, ImageView view) {
        String key = this.key;
        Bitmap bitmap;
        if ((bitmap = ImageUtils.getCachedBitmap(key)) != null) {
            view.setImageDrawable(new CircleImageDrawable(view.getContext(), bitmap, this.isVerified() ? this.getVerifiedBadgeRes() : -1));
        } else if (this.imageName != null && this.imageName.length() > 0) {
            File file;
            if (!(file = new File(CacheDirs.directory, this.imageName)).exists()) {
                view.setImageDrawable(ThemeHelper.getThemedDrawable(activity, R.drawable.avatar_unknown_default));
            } else {
                // A failure while reading or decoding is swallowed and leaves the view's current
                // drawable in place.
                try {
                    BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
                    bitmap = BitmapFactory.decodeStream(stream);

                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }

                    ImageUtils.cacheBitmap(key, bitmap);
                    SimpleTransitionDrawable drawable = new SimpleTransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new CircleImageDrawable(activity, bitmap, this.isVerified() ? this.getVerifiedBadgeRes() : -1)});
                    view.setImageDrawable(drawable);
                    drawable.startTransition(100);
                } catch (Exception ignored) {
                }
            }
        } else {
            view.setImageDrawable(ThemeHelper.getThemedDrawable(activity, R.drawable.avatar_unknown_default));
        }
    }

    /**
     * The caller supplies the file, and a cache miss never blocks: decoding runs on
     * ImageUtils.EXECUTOR and the view is updated later. A cache hit still fades in through
     * showAvatar.
     */
    public final void loadAvatarInBackground(Activity activity, ImageView view, File file) {
        String key = this.key;
        Bitmap bitmap;
        if ((bitmap = ImageUtils.getCachedBitmap(key)) == null) {
            ImageUtils.EXECUTOR.execute(new LoadAvatarRunnable(this, file, activity, view));
        } else {
            this.showAvatar(activity, view, bitmap);
        }
    }

    /**
     * "h", "n" and "g" are required, and a missing one throws JSONException. A failure while
     * reading the optional entries is logged, and the partly filled buddy is still returned.
     */
    public static Buddy fromJson(final JSONObject jsonObject) throws
            JSONException {
        final String nickname;
        final String key = jsonObject.getString(
                "h");
        nickname = jsonObject.getString("n");
        final Buddy buddy = new Buddy(jsonObject.getInt("g"), key, nickname);
        try {
            if (jsonObject.has("img")) {
                buddy.imageName = jsonObject.getString("img");
            }
            if (jsonObject.has("ls")) {
                buddy.lastSeen = jsonObject.getLong("ls");
            } else {
                // Without "ls", the buddy is stamped with the current time, so isNew returns false
                // for it.
                buddy.lastSeen = System.currentTimeMillis();
            }
            if (jsonObject.has("ut")) {
                buddy.flags = jsonObject.getLong("ut");
            }
            if (jsonObject.has("v")) {
                buddy.version = jsonObject.getInt("v");
            }
            if (jsonObject.has("sm")) {
                buddy.statusMessage = jsonObject.getString("sm");
            }
            if (jsonObject.has("p")) {
                buddy.points = jsonObject.getInt("p");
            }
            if (jsonObject.has("j")) {
                buddy.extraFlags = jsonObject.getLong("j");
            }
            if (jsonObject.has("nn")) {
                buddy.birthBits = jsonObject.getLong("nn");
            }
            // When no real location is used, a placeholder at (-1, -1) with empty names is stored.
            if (jsonObject.has("lc")) {
                // bit 37 of the extra flags hides the real location
                if ((buddy.extraFlags & 137438953472L) != 0L) {
                    buddy.location = new MyLocation(-1.0, -1.0, "", "", "");
                } else {
                    buddy.location = MyLocation.fromJson(jsonObject);
                }
            } else {
                buddy.location = new MyLocation(-1.0, -1.0, "", "", "");
            }
        } catch (Exception ex) {
            ErrorLog.logErrorMessage("Buddy", "ERROR in createFromJSON in Buddy!!!", ex);
        }
        return buddy;
    }

    /**
     * Writes the keys fromJson reads. addToJson adds the location entries to this same object and
     * returns it; any exception yields null.
     */
    public final JSONObject toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("h", this.key);
            jsonObject.put("n", this.nickname);
            jsonObject.put("g", this.gender);
            jsonObject.put("img", this.imageName);
            jsonObject.put("ls", this.lastSeen);
            jsonObject.put("ut", this.flags);
            jsonObject.put("v", this.version);
            jsonObject.put("sm", this.statusMessage);
            jsonObject.put("p", this.points);
            jsonObject.put("j", this.extraFlags);
            jsonObject.put("nn", this.birthBits);
            if (this.location != null) {
                return this.location.addToJson(jsonObject);
            }
            return jsonObject;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * For example, flags 19 (16 + 3) is verified with tier 3.
     */
    public final boolean isVerified() {
        return (this.flags & 16) != 0L;
    }

    public final int getVerifiedBadgeRes() {
        return (gender == 0 ? R.drawable.zverified_male : R.drawable.zverified_female);
    }

    /**
     * Returns the age in whole years as text, or an empty string when the day count is zero, the
     * age is 60 or more, or anything throws.
     */
    public final String getAgeText() {

        String ageText = "";

        try {
            int age = -1;
            long days;
            // bits 20..34 hold the birth date as days since 1954-01-01
            if ((days = this.birthBits >> 20 & 32767L) != 0L) {
                long birthTime = DateUtils.DAY_IN_MILLIS * days + -504921600000L;
                if (birthTime == -1L) {
                    age = -1;
                } else {
                    int years;
                    Calendar calendar = Calendar.getInstance();
                    // The time elapsed since birth is read as an epoch timestamp, so its year
                    // minus 1970 counts whole years: about 25.5 years elapsed lands in 1995 and
                    // yields 25.
                    calendar.setTimeInMillis(System.currentTimeMillis() - birthTime);
                    int year;
                    if ((year = calendar.get(Calendar.YEAR)) > 1970) {
                        years = year - 1970;
                    } else {
                        years = 0;
                    }

                    age = years;
                }

                if (age < 60) {
                    ageText = String.valueOf(age);
                }
            }
        } catch (Exception ignored) {
        }

        return ageText;
    }

    /**
     * True for tiers 1 to 3; getAccountTier and getAccountLevel return the same low two bits.
     */
    public final boolean hasAccountTier() {
        return ((int) this.flags & 3) != 0;
    }

    public final int getAccountTier() {
        return (int) this.flags & 3;
    }

    public final boolean isNew() {
        return this.lastSeen == 0L;
    }

    @Override
    public final synchronized void writeToParcel(Parcel parcel, int parcelFlags) {
        if (this.key != null) {
            parcel.writeString(this.key);
            parcel.writeString(this.nickname);
            parcel.writeString(this.imageName);
            parcel.writeInt(this.gender);
            if (this.statusMessage == null) {
                parcel.writeString("");
            } else {
                parcel.writeString(this.statusMessage);
            }

            parcel.writeLong(this.lastSeen);
            parcel.writeLong(this.flags);
            parcel.writeInt(this.version);
            if (this.location != null) {
                parcel.writeInt(1);
                parcel.writeParcelable(this.location, 0);
            } else {
                parcel.writeInt(0);
            }

            parcel.writeInt(this.points);
            parcel.writeLong(this.extraFlags);
            parcel.writeLong(this.birthBits);
        }
    }

    /**
     * Compares keys only. A null or non-Buddy argument, or a null key here, throws inside the try
     * and is reported as false.
     */
    @Override
    public final boolean equals(Object other) {
        boolean same;
        try {
            same = this.key.equals(((Buddy) other).key);
        } catch (Exception e) {
            same = false;
        }

        return same;
    }

    /**
     * Uses only key, in line with equals, so buddies work as map keys and set entries by
     * identifier.
     */
    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String getKey() {
        return this.key;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getImageName() {
        return this.imageName;
    }

    public final int getGender() {
        return this.gender;
    }

    public final long getLastSeen() {
        return this.lastSeen;
    }

    /**
     * A gap of exactly one hour or exactly seven days falls in the relative-time branch, because
     * both checks are strict.
     */
    public final String getLastSeenText(Activity activity, long now) {
        // Under one hour reads as online. Over seven days reads as recently.
        // Anything between gets relative text at minute resolution.
        if (now - this.lastSeen < DateUtils.HOUR_IN_MILLIS) {
            return activity.getString(R.string.last_seen_online);
        } else {
            return now - this.lastSeen > DateUtils.WEEK_IN_MILLIS ? activity.getString(R.string.last_seen_recently) : DateUtils.getRelativeTimeSpanString(this.lastSeen, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
    }

    @Override
    public final String toString() {
        return this.nickname + " " + this.key;
    }

    public final long getBirthBits() {
        return this.birthBits;
    }

    public final long getExtraFlags() {
        return this.extraFlags;
    }

    public final int getAccountLevel() {
        return (int) this.flags & 3;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads fields in the order writeToParcel writes them. A null key yields a placeholder with an
     * empty nickname and gender 1, and reading stops there.
     */
    public Buddy(Parcel parcel) {
        this.nickname = "";
        this.imageName = "";
        this.location = null;
        this.statusMessage = "";
        this.key = parcel.readString();
        if (this.key == null) {
            this.nickname = "";
            this.gender = 1;
        } else {
            this.nickname = parcel.readString();
            this.imageName = parcel.readString();
            this.gender = parcel.readInt();
            this.statusMessage = parcel.readString();
            this.lastSeen = parcel.readLong();
            this.flags = parcel.readLong();
            this.version = parcel.readInt();
            if (parcel.readInt() > 0) {
                this.location = parcel.readParcelable(MyLocation.class.getClassLoader());
            }

            // older parcels may end before the optional trailing fields
            try {
                // points has its own try, so a failure here still lets the two longs below be
                // attempted.
                if (parcel.dataAvail() > 0) {
                    this.points = parcel.readInt();
                } else {
                    this.points = 0;
                }
            } catch (Exception ignored) {
            }

            try {
                if (parcel.dataAvail() > 0) {
                    this.extraFlags = parcel.readLong();
                } else {
                    this.extraFlags = 0L;
                }

                if (parcel.dataAvail() > 0) {
                    this.birthBits = parcel.readLong();
                } else {
                    this.birthBits = 0L;
                }
            } catch (Exception ex) {
            }
        }
    }
}
