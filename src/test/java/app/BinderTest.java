/*
 * Checks the binder classes end to end within one process under Robolectric. A Recorder subclass
 * of AppResultReceiver stores each result it gets. The first test sends to it directly, through a
 * copy read from a parcel, and through a ResultReceiver proxy transaction. The second test uses a
 * fake session binder to check the call MediaSession's proxy makes to register a callback.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.media.session.MediaCallback;
import app.media.session.MediaSession;
import app.os.result.AppResultReceiver;
import app.os.result.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    /** Remembers each result that reaches it. */
    private static final class Recorder extends AppResultReceiver {
        int code = -1;
        Bundle data;

        Recorder() {
            // A parcel holding only a null binder makes a receiver with nothing to forward to,
            // which the first send shows.
            super(emptyParcel());
        }

        private static Parcel emptyParcel() {
            Parcel parcel = Parcel.obtain();
            parcel.writeStrongBinder(null);
            parcel.setDataPosition(0);
            return parcel;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    @Test
    public void resultReceiverDeliversThroughParcel() throws RemoteException {
        Recorder original = new Recorder();
        original.send(1, null);
        assertEquals("no binder yet, nothing is delivered", -1, original.code);

        Parcel parcel = Parcel.obtain();
        // Writing the receiver to a parcel gives the copy read back a binder that leads to the
        // original, so the copy's sends arrive there.
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppResultReceiver copy = AppResultReceiver.CREATOR.createFromParcel(parcel);
        Bundle data = new Bundle();
        data.putString("k", "v");
        copy.send(7, data);
        assertEquals(7, original.code);
        // The very same Bundle arrives, so the call reached the receiver as a direct call within
        // the process and not through a parcel.
        assertSame(data, original.data);

        // Through a transaction, as from another process.
        new ResultReceiver.Stub.Proxy(original.receiver.asBinder()).deliverResult(9, data);
        assertEquals(9, original.code);
        assertEquals("v", original.data.getString("k"));
        new ResultReceiver.Stub.Proxy(original.receiver.asBinder()).deliverResult(10, null);
        // The 0 flag written for a null bundle is read back as null, replacing the earlier data.
        assertNull(original.data);
    }

    @Test
    public void mediaSessionProxyRegistersCallback() throws RemoteException {
        final Object[] received = new Object[2];
        Binder session = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The token is checked first, then the code and the binder that the proxy sent are
                // kept.
                data.enforceInterface("android.support.v4.media.session.IMediaSession");
                received[0] = code;
                received[1] = data.readStrongBinder();
                reply.writeNoException();
                return true;
            }
        };
        // asInterface maps a null binder to null instead of making a proxy.
        assertNull(MediaSession.MediaSessionStub.asInterface(null));
        MediaCallback.Stub callback = new MediaCallback.Stub();
        MediaSession.MediaSessionStub.asInterface(session).registerCallback(callback);
        // registerCallback is sent as transaction code 3.
        assertEquals(3, received[0]);
        // The binder written is the Stub itself, because its asBinder returns this.
        assertSame(callback, (IBinder) received[1]);
    }
}
