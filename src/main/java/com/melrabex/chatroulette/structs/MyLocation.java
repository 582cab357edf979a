/*
 * Stores a coordinate pair plus city, area and region names, and moves them through JSON and
 * parcels. Buddy embeds it: fromJson and addToJson work on the buddy's own JSON object through its
 * "lc", "c", "a" and "i" entries, not on a nested object.
 */
package com.melrabex.chatroulette.structs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocation implements Parcelable, Serializable {
    public final double latitude;
    public final double longitude;
    public final String city;
    public final String area;
    public final String region;

    public static final Parcelable.Creator<MyLocation> CREATOR = new ParcelableCreator(1);

    /**
     * Null names become empty strings, so locations built here or from JSON never hold null names.
     */
    public MyLocation(double latitude, double longitude, String city, String area, String region) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city == null ? "" : city;
        this.area = area == null ? "" : area;
        this.region = region == null ? "" : region;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * "a" and "i" are read only when "c" is present, matching addToJson, which writes them only
     * after a non-empty city. A missing "lc" throws JSONException.
     */
    public static MyLocation fromJson(JSONObject json) throws JSONException {
        String city;
        String area;
        String region;
        // "lc" holds [longitude, latitude]
        JSONArray coordinates = json.getJSONArray("lc");
        double longitude = coordinates.getDouble(0);
        double latitude = coordinates.getDouble(1);
        if (json.has("c")) {
            city = json.getString("c");
            area = json.has("a") ? json.getString("a") : "";
            region = json.has("i") ? json.getString("i") : "";
        } else {
            city = "";
            area = "";
            region = "";
        }
        return new MyLocation(latitude, longitude, city, area, region);
    }

    /**
     * Changes and returns the given object, so Buddy.toJson can return it directly. An exception
     * is printed, and the object is returned as filled so far.
     */
    public final JSONObject addToJson(JSONObject json) {
        try {
            JSONArray coordinates = new JSONArray();
            coordinates.put(this.longitude);
            coordinates.put(this.latitude);
            json.put("lc", coordinates);
            if (this.city != null && this.city.length() > 0) {
                json.put("c", this.city);
                if (this.area != null && this.area.length() > 0) {
                    json.put("a", this.area);
                }

                if (this.region != null && this.region.length() > 0) {
                    json.put("i", this.region);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Latitude comes first here, the reverse of the JSON array; the Parcel constructor reads
        // in this same order.
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.city);
        parcel.writeString(this.area);
        parcel.writeString(this.region);
    }

    @Override
    public final String toString() {
        // Longitude comes first, matching the order of the "lc" array.
        return this.longitude + "," + this.latitude;
    }

    MyLocation(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.city = parcel.readString();
        this.area = parcel.readString();
        this.region = parcel.readString();
    }
}
