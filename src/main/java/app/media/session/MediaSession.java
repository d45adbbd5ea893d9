/*
 * Defines a binder interface with a single call, registering a media callback. Its stub's
 * asInterface turns an IBinder into a MediaSession. When the binder is local, it returns the
 * object in this process. Otherwise it wraps the binder in a proxy, which marshals each call into
 * a Parcel and sends it over the binder as a transaction.
 */
package app.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediaSession extends IInterface {

    void registerCallback(MediaCallback callback) throws RemoteException;

    abstract class MediaSessionStub extends Binder implements MediaSession {
        public static MediaSession asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("android.support.v4.media.session.IMediaSession");
                // queryLocalInterface returns non-null only when the binder lives in this process,
                // so local calls skip parcelling entirely.
                return localInterface instanceof MediaSession ? (MediaSession) localInterface : new MediaSessionProxy(binder);
            }
        }

        public static class MediaSessionProxy implements MediaSession {
            public IBinder remote;

            public MediaSessionProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(MediaCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
                    // The cast requires the callback to be a MediaCallback.Stub; any other
                    // implementation throws ClassCastException before anything is sent.
                    data.writeStrongBinder((MediaCallback.Stub) callback);
                    // Flag 0 makes this a blocking call that waits for the remote side to fill the
                    // reply.
                    this.remote.transact(3, data, reply, 0);

                    // Rethrows here any exception the remote implementation wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
