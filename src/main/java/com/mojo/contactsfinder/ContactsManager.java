package com.mojo.contactsfinder;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.melrabex.chatroulette.structs.Buddy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.BuddyCache;
import callback.PlugInCallback;
import contacts.adapter.ContactsAdapter;
import listener.Callback;
import model.ContactEntry;
import plugin.connect.PlugInConnection;
import storage.CacheDirs;
import ui.contacts.ErrorLog;
import ui.contacts.ImageUtils;

/**
 * Holds the contacts list that the adapter shows and makes the host requests: findContacts,
 * uploadContacts and fetchUserIcon.
 */
public final class ContactsManager {
    /** The host's theme package. */
    public static String extraData;
    /** The user's data from the host, sent back with each request. */
    public static String dataId;
    private static ContactsManager instance;
    public final ArrayList<ContactEntry> contacts = new ArrayList<>();

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    /**
     * Reads the phone book and asks the host which numbers are accounts, on ImageUtils.EXECUTOR;
     * the list and the adapter are refreshed on the UI thread.
     */
    public final void loadContacts(final Activity activity, final ContactsAdapter adapter) {
        ImageUtils.EXECUTOR.execute(() -> {
            final ArrayList<ContactEntry> list = readPhoneBook(activity);
            try {
                findAccounts(list);
            } catch (Exception e) {
                ErrorLog.logError("ContactsManager", e);
            }
            activity.runOnUiThread(() -> {
                contacts.clear();
                contacts.addAll(list);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /** One entry per contact, its numbers in names and their dialling prefixes in prefixes. */
    private static ArrayList<ContactEntry> readPhoneBook(Context context) {
        ArrayList<String> codes = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("mobilecode")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                codes.add(line.split(" ")[1]);
            }
        } catch (Exception e) {
            ErrorLog.logError("ContactsManager", e);
        }
        LinkedHashMap<String, ContactEntry> entries = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            ContactEntry entry = entries.get(cursor.getString(0));
            if (entry == null) {
                entry = new ContactEntry(cursor.getString(1));
                entries.put(cursor.getString(0), entry);
            }
            String number = cursor.getString(2);
            String prefix = "";
            for (String code : codes) {
                if (number.startsWith(code)) {
                    prefix = code;
                    break;
                }
            }
            entry.names.add(number);
            entry.prefixes.add(prefix);
        }
        cursor.close();
        return new ArrayList<>(entries.values());
    }

    /** The host answers number -> buddy JSON; each match becomes a cached Buddy and its entry's key. */
    private static void findAccounts(ArrayList<ContactEntry> list) throws Exception {
        JSONArray numbers = new JSONArray();
        for (ContactEntry entry : list) {
            for (String number : entry.names) {
                numbers.put(number);
            }
        }
        PlugInConnection connection = PlugInConnection.getInstance();
        Bundle reply = connection.sendRequest(request("findContacts", dataId, numbers.toString()), null);
        if (reply == null || reply.getString("chrl.dt") == null) {
            return;
        }
        JSONObject accounts = new JSONObject(reply.getString("chrl.dt"));
        for (ContactEntry entry : list) {
            for (String number : entry.names) {
                if (accounts.has(number)) {
                    Buddy buddy = Buddy.fromJson(accounts.getJSONObject(number));
                    BuddyCache.buddies.put(buddy.getKey(), buddy);
                    entry.key = buddy.getKey();
                    if (connection.checkInCtlist(entry.key)) {
                        entry.state = 1;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs on the calling thread: the host records the numbers and answers a result code (0 on
     * success) and text; no reply gives -1.
     */
    public static void uploadContacts(List numbers, Callback callback) {
        Bundle reply = PlugInConnection.getInstance().sendRequest(request("uploadContacts", dataId, new JSONArray(numbers).toString()), null);
        if (reply == null) {
            callback.onResult(-1, null);
        } else {
            callback.onResult(reply.getInt("chrl.dt", -1), reply.getString("chrl.dt2"));
        }
    }

    /** The host writes the image into CacheDirs.path and answers through the callback, 0 when written. */
    public static void fetchUserIcon(Activity activity, String imageName, PlugInCallback callback) {
        PlugInConnection.getInstance().sendRequest(request("fetchUserIcon", imageName, CacheDirs.path), callback);
    }

    private static Bundle request(String action, String data, String data2) {
        Bundle bundle = new Bundle();
        bundle.putString("com.melrabex.action", action);
        bundle.putString("chrl.dt", data);
        bundle.putString("chrl.dt2", data2);
        return bundle;
    }
}
