/*
 * Drives the two binder stubs with raw transactions, the way a caller in another process would.
 * Each Parcel starts with the stub's interface token, followed by the arguments in the order the
 * stub reads them. The side-channel test checks the three call codes, the null-notification case,
 * the descriptor reply and local lookup. The restrictions test checks what registerCallback
 * receives for a local binder, a remote binder and null.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import app.unusedapprestrictions.UnusedAppRestrictionsCallback;
import app.unusedapprestrictions.UnusedAppRestrictionsStub;
import app.sidechannel.NotificationSideChannelStub;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binder stubs' transactions. */
@RunWith(RobolectricTestRunner.class)
public class BinderStubsTest {
    private static final String SIDE = "android.support.v4.app.INotificationSideChannel";
    private static final String RESTRICTIONS = "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService";

    /**
     * Runs one transaction with flags 0 and rewinds the reply so that the caller reads it from the
     * start.
     */
    private static Parcel call(IBinder binder, int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        return reply;
    }

    /**
     * Every request Parcel begins with the interface token, ahead of the arguments.
     */
    private static Parcel token(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    @Test
    public void sideChannelNotifyCancelCancelAll() throws Exception {
        List<String> calls = new ArrayList<>();
        NotificationSideChannelStub stub = new NotificationSideChannelStub() {
            @Override
            public void notify(String packageName, int id, String tag, Notification notification) {
                calls.add("notify " + packageName + " " + id + " " + tag + " " + (notification != null));
            }

            @Override
            public void cancel(int id, String tag, String packageName) {
                calls.add("cancel " + id + " " + tag + " " + packageName);
            }

            @Override
            public void cancelAll(String packageName) {
                calls.add("cancelAll " + packageName);
            }
        };
        Parcel notify = token(SIDE);
        notify.writeString("pkg");
        notify.writeInt(7);
        notify.writeString("tag");
        // The int before the Notification flags whether one follows: it is 1 here, so notify
        // receives a non-null notification.
        notify.writeInt(1);
        new Notification().writeToParcel(notify, 0);
        call(stub, 1, notify);
        Parcel empty = token(SIDE);
        empty.writeString("pkg");
        empty.writeInt(8);
        empty.writeString(null);
        // A flag of 0 with nothing after it must reach notify as a null notification, and the null
        // tag stays null.
        empty.writeInt(0);
        call(stub, 1, empty);
        Parcel cancel = token(SIDE);
        cancel.writeString("pkg");
        cancel.writeInt(7);
        cancel.writeString("tag");
        // Code 2 takes its arguments in a different order from notify: id, tag, then package name.
        call(stub, 2, cancel);
        Parcel all = token(SIDE);
        all.writeString("pkg");
        call(stub, 3, all);
        assertEquals("[notify pkg 7 tag true, notify pkg 8 null false, cancel 7 tag pkg, cancelAll pkg]", calls.toString());
        // The descriptor query needs no token; the empty Parcel gets the descriptor string back.
        assertEquals(SIDE, call(stub, IBinder.INTERFACE_TRANSACTION, Parcel.obtain()).readString());
        // A caller in the same process gets the stub itself, not a proxy.
        assertSame(stub, stub.queryLocalInterface(SIDE));
    }

    /**
     * Attaches the callback descriptor, so the stub can find the local interface and pass this
     * object through unwrapped.
     */
    static final class LocalCallback extends Binder implements UnusedAppRestrictionsCallback {
        LocalCallback() {
            attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void restrictionsRegistersLocalRemoteOrNullCallback() throws Exception {
        List<UnusedAppRestrictionsCallback> registered = new ArrayList<>();
        UnusedAppRestrictionsStub stub = new UnusedAppRestrictionsStub() {
            @Override
            public void registerCallback(UnusedAppRestrictionsCallback callback) {
                registered.add(callback);
            }
        };
        LocalCallback local = new LocalCallback();
        Binder remote = new Binder();
        // Three registrations: a binder carrying the local interface, a bare Binder without one,
        // and null.
        for (IBinder callback : new IBinder[]{local, remote, null}) {
            Parcel data = token(RESTRICTIONS);
            data.writeStrongBinder(callback);
            call(stub, 1, data);
        }
        assertSame(local, registered.get(0));
        // The bare Binder arrives wrapped, so only its asBinder matches the original object.
        assertSame(remote, registered.get(1).asBinder());
        assertNull(registered.get(2));
        assertEquals(RESTRICTIONS, call(stub, IBinder.INTERFACE_TRANSACTION, Parcel.obtain()).readString());
    }
}
