/*
 * Carries a result code and an optional Bundle over binder as a single one-way transaction. Proxy
 * writes the descriptor token, the code, a 1 or 0 flag and then the bundle. Stub.onTransact reads
 * them back in the same order and calls deliverResult, so the two sides must always change
 * together.
 */
package app.os.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which AppResultReceiver hands a result to the process that made it.
 */
public interface ResultReceiver extends IInterface {

    void deliverResult(int resultCode, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements ResultReceiver {
        /**
         * This token is written by Proxy and checked by enforceInterface on each call; both sides
         * must use the same string or the parcel is rejected.
         */
        public static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        public Stub() {
            // Registered under the descriptor, so a binder of this process resolves to this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the first transaction code carries a result; any other code, such as the
            // interface query, goes to Binder's own handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int resultCode = data.readInt();
            // The 0/1 flag written by Proxy tells whether a Bundle follows, so a null bundle
            // arrives as null and not as an empty one.
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            this.deliverResult(resultCode, resultData);
            return true;
        }

        public static class Proxy implements ResultReceiver {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // One-way: the call returns without waiting for the other side.
            @Override
            public void deliverResult(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means the caller is not blocked and
                    // gets nothing back from the receiver.
                    this.remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when writing or
                    // transact throws.
                    data.recycle();
                }
            }
        }
    }
}
