// Stand-in for the host chat app's plug-in service (test scope; see README).
package host;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import callback.PlugInCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the host chat app's plug-in service (the host app itself is not part of this
 * project). A Binder that answers transaction 2 as PlugInServiceProxy writes it, from an account
 * book file: number -> buddy JSON, deleted accounts, the user's contact list. Callbacks go back
 * through the callback's binder on a thread of its own, as a remote host's would.
 */
public final class HostService extends Binder {
    public static final String DESCRIPTOR = "com.melrabex.chatroulette.plugin.IPlugInServicePlus";
    private final JSONObject accounts;
    public final HashSet<String> deleted = new HashSet<>();
    public final HashSet<String> contactList = new HashSet<>();
    public final List<String> uploaded = new ArrayList<>();
    public final List<Bundle> requests = new ArrayList<>();
    private final File images;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor();

    /** Loads stubs/host/accounts.json; "seenMinutesAgo" becomes the "ls" time, counted from now. */
    public HostService(File book, File images) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(book.toPath()), "UTF-8"));
        accounts = json.getJSONObject("accounts");
        for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
            JSONObject buddy = accounts.getJSONObject(it.next());
            if (buddy.has("seenMinutesAgo")) {
                buddy.put("ls", System.currentTimeMillis() - buddy.getLong("seenMinutesAgo") * 60000L);
            }
        }
        JSONArray deletedKeys = json.getJSONArray("deleted");
        for (int i = 0; i < deletedKeys.length(); i++) deleted.add(deletedKeys.getString(i));
        JSONArray listedKeys = json.getJSONArray("contactList");
        for (int i = 0; i < listedKeys.length(); i++) contactList.add(listedKeys.getString(i));
        this.images = images;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        IBinder callback = data.readStrongBinder();
        Bundle answer;
        try {
            answer = answer(request, callback);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        reply.writeNoException();
        if (answer == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
        }
        return true;
    }

    private synchronized Bundle answer(Bundle request, IBinder callback) throws Exception {
        requests.add(request);
        String action = request.getString("com.melrabex.action");
        String data = request.getString("chrl.dt");
        String data2 = request.getString("chrl.dt2");
        Bundle answer = new Bundle();
        switch (String.valueOf(action)) {
            case "findContacts": {
                JSONArray numbers = new JSONArray(data2);
                JSONObject found = new JSONObject();
                for (int i = 0; i < numbers.length(); i++) {
                    if (accounts.has(numbers.getString(i))) found.put(numbers.getString(i), accounts.getJSONObject(numbers.getString(i)));
                }
                answer.putString("chrl.dt", found.toString());
                return answer;
            }
            case "inCtlist":
                answer.putBoolean("chrl.dt", contactList.contains(data2));
                return answer;
            case "linkContact": {
                String key = new JSONObject(data2).getString("h");
                if (deleted.contains(key)) {
                    callBack(callback, "deleted", 102);
                } else {
                    contactList.add(key);
                    callBack(callback, key, 0);
                }
                return null;
            }
            case "uploadContacts": {
                JSONArray numbers = new JSONArray(data2);
                for (int i = 0; i < numbers.length(); i++) uploaded.add(numbers.getString(i));
                answer.putInt("chrl.dt", numbers.length() == 0 ? 1 : 0);
                answer.putString("chrl.dt2", "uploaded " + numbers.length());
                return answer;
            }
            case "fetchUserIcon": {
                File source = new File(images, data);
                if (!source.isFile()) {
                    callBack(callback, data, 1);
                } else {
                    new File(data2).mkdirs();
                    Files.copy(source.toPath(), new File(data2, data).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    callBack(callback, data, 0);
                }
                return null;
            }
            default:
                return null;
        }
    }

    /** Transaction 1 into the app's PlugInCallback: result text, then result code. */
    private void callBack(IBinder callback, String result, int ret) {
        if (callback == null) {
            return;
        }
        callbacks.execute(() -> {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(PlugInCallback.DESCRIPTOR);
                data.writeString(result);
                data.writeInt(ret);
                callback.transact(1, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        });
    }

    /** Waits until the callbacks sent so far have been delivered. */
    public void awaitCallbacks() throws Exception {
        callbacks.submit(() -> { }).get();
    }
}
