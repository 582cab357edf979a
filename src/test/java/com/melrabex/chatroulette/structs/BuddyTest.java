/*
 * Covers Buddy's JSON and Parcel round trips, its hidden-location and missing-field defaults, its
 * age and last-seen texts, and its verified and tier flags. The cases use one full sample object
 * and a few bare ones. Robolectric supplies Parcel and the resources that the text and badge
 * methods read.
 */
package com.melrabex.chatroulette.structs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import com.mojo.contactsfinder.R;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Buddy and MyLocation. */
@RunWith(RobolectricTestRunner.class)
public class BuddyTest {
    /**
     * A sample with every field set. The field order matters because toJson's string is compared
     * with this one's.
     */
    private static final String FULL = "{\"h\":\"k1\",\"n\":\"nick\",\"g\":1,\"img\":\"a.png\",\"ls\":1000,\"ut\":19,\"v\":3,"
            + "\"sm\":\"hi\",\"p\":7,\"j\":1,\"nn\":5,\"lc\":[13.5,52.5],\"c\":\"Berlin\",\"a\":\"Mitte\",\"i\":\"BE\"}";

    @Test
    public void jsonRoundTripAndHiddenLocation() throws Exception {
        Buddy buddy = Buddy.fromJson(new JSONObject(FULL));
        assertEquals(new JSONObject(FULL).toString(), buddy.toJson().toString());
        // bit 37 of "j" hides the real place
        JSONObject hidden = new JSONObject(FULL).put("j", 1L << 37);
        // With that bit set, the location comes out as -1, -1 and the city field is dropped.
        JSONObject out = Buddy.fromJson(hidden).toJson();
        assertEquals("[-1,-1]", out.getJSONArray("lc").toString());
        assertFalse(out.has("c"));
        // An object with only key, nickname and gender also gets the -1, -1 location, plus a
        // last-seen time above zero.
        JSONObject noPlace = Buddy.fromJson(new JSONObject("{\"h\":\"k\",\"n\":\"n\",\"g\":0}")).toJson();
        assertEquals("[-1,-1]", noPlace.getJSONArray("lc").toString());
        assertTrue(noPlace.getLong("ls") > 0);
    }

    @Test(expected = JSONException.class)
    public void jsonWithoutKeyThrows() throws Exception {
        // The key field h is required; without it parsing throws.
        Buddy.fromJson(new JSONObject("{\"n\":\"n\",\"g\":0}"));
    }

    @Test
    public void parcelRoundTripWithLocationAndEmptyParcel() throws Exception {
        Buddy buddy = Buddy.fromJson(new JSONObject(FULL));
        Parcel parcel = Parcel.obtain();
        buddy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Buddy copy = Buddy.CREATOR.createFromParcel(parcel);
        assertEquals(buddy.toJson().toString(), copy.toJson().toString());
        assertEquals(buddy, copy);
        // A Parcel whose first string is null yields a Buddy with no key and gender 1, instead of
        // failing.
        Parcel empty = Parcel.obtain();
        empty.writeString(null);
        empty.setDataPosition(0);
        Buddy none = Buddy.CREATOR.createFromParcel(empty);
        assertNull(none.getKey());
        assertEquals(1, none.getGender());
    }

    @Test
    public void ageText() {
        Buddy buddy = new Buddy(0, "k", "n");
        assertEquals("", buddy.getAgeText());
        // The day count goes into birthBits above the low 20 bits, and the value is computed so
        // that getAgeText reports 30.
        long days = (System.currentTimeMillis() + 504921600000L) / 86400000L - 30 * 366L;
        ReflectionHelpers.setField(buddy, "birthBits", days << 20);
        assertEquals("30", buddy.getAgeText());
        // A day count of 365 gives an age that getAgeText does not show, so the text is empty.
        ReflectionHelpers.setField(buddy, "birthBits", 365L << 20);
        assertEquals("", buddy.getAgeText());
    }

    @Test
    public void lastSeenText() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Buddy buddy = new Buddy(0, "k", "n");
        // Three values of the long argument pick the three kinds of text: under one hour reads as
        // online, three hours as a count of hours, and one millisecond past seven days as
        // recently.
        assertEquals(activity.getString(R.string.last_seen_online), buddy.getLastSeenText(activity, 3599999L));
        assertEquals("3 hours ago", buddy.getLastSeenText(activity, 3 * 3600000L));
        assertEquals(activity.getString(R.string.last_seen_recently), buddy.getLastSeenText(activity, 604800001L));
    }

    @Test
    public void tiersVerifiedAndBadge() throws Exception {
        Buddy buddy = Buddy.fromJson(new JSONObject(FULL));
        // The sample is verified with tier 3 and gets the female badge. A Buddy built with the
        // constructor is neither verified nor tiered, counts as new and gets the male badge.
        assertTrue(buddy.isVerified());
        assertEquals(3, buddy.getAccountTier());
        assertTrue(buddy.hasAccountTier());
        assertEquals(R.drawable.zverified_female, buddy.getVerifiedBadgeRes());
        Buddy plain = new Buddy(0, "k", "n");
        assertFalse(plain.isVerified() || plain.hasAccountTier());
        assertTrue(plain.isNew());
        assertEquals(R.drawable.zverified_male, plain.getVerifiedBadgeRes());
    }
}
