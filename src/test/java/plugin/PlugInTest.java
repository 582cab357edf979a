/*
 * Tests the plug-in client against Remote, a Binder whose mode picks the reply: 0 echoes the
 * request's action, 1 writes no bundle, 2 writes a SecurityException. Remote also records the
 * callback binder it was sent, so the tests can check what the proxy wrote. The tests cover how
 * asInterface picks a local object or a proxy, how PlugInConnection behaves before, during and
 * after a connection, and a host's transaction 1 into PlugInCallback.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.plugin.PlugInService;
import app.plugin.PlugInServiceStub;
import callback.PlugInCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import plugin.connect.PlugInConnection;

/** The plug-in client and the callback the host calls. */
@RunWith(RobolectricTestRunner.class)
public class PlugInTest {
    /** A remote end: checks the token, echoes the request's action, and passes the callback back. */
    static final class Remote extends Binder {
        int mode;
        IBinder callback;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Fails unless the proxy wrote this interface token first.
            data.enforceInterface("com.melrabex.chatroulette.plugin.IPlugInServicePlus");
            // A leading int of 0 stands for a null bundle; any other value means a bundle follows.
            Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            callback = data.readStrongBinder();
            if (mode == 2) {
                // The client side of the parcel reads this back and rethrows it as a
                // SecurityException with the same message.
                reply.writeException(new SecurityException("refused"));
                return true;
            }
            reply.writeNoException();
            if (mode == 1) {
                reply.writeInt(0);
            } else {
                Bundle answer = new Bundle();
                answer.putString("echo", request.getString("com.melrabex.action"));
                // The boolean is true only when "chrl.dt2" is "k1", which is what checkInCtlist is
                // tested against below.
                answer.putBoolean("chrl.dt", "k1".equals(request.getString("chrl.dt2")));
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
            }
            return true;
        }
    }

    static final class Recorder extends PlugInCallback {
        final List<String> results = new ArrayList<>();

        @Override
        public void onResult(String data, int ret) {
            results.add(data + ":" + ret);
        }
    }

    private static Bundle action(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("com.melrabex.action", action);
        return bundle;
    }

    @Test
    public void asInterfaceGivesNullLocalOrProxy() {
        assertNull(PlugInServiceStub.asInterface(null));
        Remote remote = new Remote();
        PlugInService proxy = PlugInServiceStub.asInterface(remote);
        assertSame(remote, proxy.asBinder());
        PlugInServiceStub local = new PlugInServiceStub() {
            @Override
            public Bundle exchangeBundle(Bundle bundle, PlugInCallback callback) {
                return bundle;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // With the interface attached, queryLocalInterface gives the object itself, so asInterface
        // makes no proxy.
        local.attachInterface(local, "com.melrabex.chatroulette.plugin.IPlugInServicePlus");
        assertSame(local, PlugInServiceStub.asInterface(local));
    }

    @Test
    public void exchangeBundleRepliesNoneOrThrows() throws Exception {
        Remote remote = new Remote();
        PlugInService service = PlugInServiceStub.asInterface(remote);
        Recorder callback = new Recorder();
        assertEquals("find", service.exchangeBundle(action("find"), callback).getString("echo"));
        // The callback itself is the binder the proxy sends.
        assertSame(callback, remote.callback);
        service.exchangeBundle(action("find"), null);
        assertNull(remote.callback);
        remote.mode = 1;
        assertNull(service.exchangeBundle(action("find"), null));
        remote.mode = 2;
        try {
            service.exchangeBundle(action("find"), null);
            // This throw is outside what the catch takes, so the test fails if exchangeBundle
            // returns normally.
            throw new AssertionError("no exception");
        } catch (SecurityException expected) {
            assertEquals("refused", expected.getMessage());
        }
    }

    @Test
    public void connectionSendsOnlyWhenBound() {
        PlugInConnection connection = new PlugInConnection();
        // Building the connection makes it the instance that getInstance returns.
        assertSame(connection, PlugInConnection.getInstance());
        assertNull(connection.sendRequest(action("find"), null));
        assertFalse(connection.checkInCtlist("k1"));
        Remote remote = new Remote();
        // The component name can be null here; only the binder is used.
        connection.onServiceConnected(null, remote);
        assertEquals("find", connection.sendRequest(action("find"), null).getString("echo"));
        assertTrue(connection.checkInCtlist("k1"));
        assertFalse(connection.checkInCtlist("k2"));
        remote.mode = 2;
        // The remote SecurityException is absorbed, and sendRequest gives null.
        assertNull(connection.sendRequest(action("find"), null));
        connection.onServiceDisconnected(null);
        remote.mode = 0;
        // Once disconnected, nothing is sent, even though the remote would answer again.
        assertNull(connection.sendRequest(action("find"), null));
    }

    @Test
    public void hostCallsBackThroughTheBinder() throws Exception {
        Recorder callback = new Recorder();
        IBinder binder = callback;
        Parcel data = Parcel.obtain();
        // The same layout HostService.callBack writes: token, result text, result code.
        data.writeInterfaceToken(PlugInCallback.DESCRIPTOR);
        data.writeString("done");
        data.writeInt(102);
        // transact on a local Binder runs onTransact on this thread, so the result is recorded
        // before the call returns.
        assertTrue(binder.transact(1, data, null, IBinder.FLAG_ONEWAY));
        assertEquals("[done:102]", callback.results.toString());
        Parcel reply = Parcel.obtain();
        binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        // Writing leaves the position at the end, so it is rewound before reading.
        reply.setDataPosition(0);
        assertEquals(PlugInCallback.DESCRIPTOR, reply.readString());
        assertSame(callback, binder.queryLocalInterface(PlugInCallback.DESCRIPTOR));
    }
}
