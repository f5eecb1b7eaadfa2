/*
 * Binder client for a remote service that returns an ID string for a package. asInterface returns
 * the local object when the service lives in the same process and otherwise wraps the binder in
 * Proxy, which writes the arguments into a Parcel, sends transaction 1 and reads the string reply.
 */
package openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {

    public static abstract class Stub extends Binder implements OpenIdInterface {
        public static OpenIdInterface asInterface(IBinder binder) {
            OpenIdInterface openIdInterface = null;
            if (binder == null) {
                return null;
            }
            // The same descriptor string is written as the interface token in getOpenId; a null
            // binder gives null, and a local object of another type falls through to a Proxy.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (queryLocalInterface != null && (queryLocalInterface instanceof OpenIdInterface)) {
                openIdInterface = (OpenIdInterface) queryLocalInterface;
            }
            return openIdInterface != null ? openIdInterface : new Proxy(binder);
        }

        public static class Proxy implements OpenIdInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            public String getOpenId(String pkgName, String phoneNumber, String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(pkgName);
                    data.writeString(phoneNumber);
                    data.writeString(token);
                    // Flag 0 makes a blocking two-way call; readException rethrows any exception
                    // the remote side reported before the string is read, and the finally block
                    // returns both parcels to the pool.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
