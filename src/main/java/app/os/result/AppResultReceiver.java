/*
 * Carries a result receiver binder through a Parcel. Writing it lazily creates a
 * LocalResultReceiver, whose deliverResult calls back into this object's onReceiveResult. Reading
 * it resolves the binder either to a same-process receiver or to a proxy. send then forwards
 * results to whichever receiver is held.
 */
package app.os.result;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class AppResultReceiver implements Parcelable {
    // Null until writeToParcel creates a local receiver, or when the parcel it was read from held
    // a null binder.
    public ResultReceiver receiver;
    public static final Creator<AppResultReceiver> CREATOR = new Creator<AppResultReceiver>() {
        @Override
        public AppResultReceiver createFromParcel(Parcel parcel) {
            return new AppResultReceiver(parcel);
        }

        @Override
        public AppResultReceiver[] newArray(int size) {
            return new AppResultReceiver[size];
        }
    };

    public void send(int resultCode, Bundle resultData) {
        ResultReceiver target = this.receiver;
        // With no receiver, send drops the result silently.
        if(target != null) {
            try {
                target.deliverResult(resultCode, resultData);
            } catch (RemoteException ex) {
                // The remote side is gone; the result is dropped.
            }
        }

    }

    // Empty here; results delivered to the local receiver end up in this method.
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Locking makes concurrent writes share one lazily created receiver instead of each
        // creating its own.
        synchronized(this) {
            if(this.receiver == null) {
                this.receiver = new AppResultReceiver.LocalResultReceiver();
            }

            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    public AppResultReceiver(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        ResultReceiver resultReceiver;
        if (binder == null) {
            resultReceiver = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // A same-process receiver is used directly; a remote one is reached through a proxy.
            resultReceiver = localInterface instanceof ResultReceiver ? (ResultReceiver) localInterface : new ResultReceiver.Stub.Proxy(binder);
        }
        this.receiver = resultReceiver;
    }

    public class LocalResultReceiver extends ResultReceiver.Stub {
        public LocalResultReceiver() {
        }

        @Override
        public void deliverResult(int resultCode, Bundle resultData) {
            // Calls the enclosing instance, so a result sent from another process reaches the
            // object that was originally parcelled.
            AppResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }
}
