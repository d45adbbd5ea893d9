/*
 * Declares the media-session callback as a binder interface whose Stub is its own binder and
 * handles no transactions beyond Binder's defaults.
 */
package app.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback that MediaSession's proxy hands to the session; its Stub is the binder that is sent.
 */
public interface MediaCallback extends IInterface {

    class Stub extends Binder implements MediaCallback {
        @Override
        public IBinder asBinder() {
            // Returning itself lets the Stub be written straight into a parcel as the callback
            // binder.
            return this;
        }
    }
}
