/*
 * Gives clients a CustomTabsService view of a Custom Tabs service binder. asInterface returns the
 * local object when the binder lives in this process. Otherwise it returns a proxy that marshals
 * each call into a Parcel, sends it with transact, and reads back an exception header and an int
 * result. When transact returns false and a static default implementation is present, the proxy
 * hands the call to that implementation instead. Callbacks passed to newSession or
 * newSessionWithExtras travel as binders, so the service can call back into them through the
 * CustomTabsCallback stub.
 */
package customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    boolean newSessionWithExtras(CustomTabsCallback callback, Bundle extras) throws RemoteException;

    abstract class CustomTabsServiceStub extends Binder
            implements CustomTabsService {

        /**
         * Cast an IBinder object into an
         * android.support.customtabs.ICustomTabsService interface,
         * generating a proxy if needed.
         */
        public static CustomTabsService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder is in this process under the same
            // descriptor, so calls go to it directly without marshalling.
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (((iin != null) && (iin instanceof CustomTabsService))) {
                return ((CustomTabsService) iin);
            }
            // Every call on the returned proxy becomes a Parcel transaction on obj.
            return new CustomTabsServiceProxy(obj);
        }

        /**
         * Returns the proxy class's static defaultImpl, which stays null unless something assigns
         * it; proxies consult it when transact returns false.
         */
        public static CustomTabsService getDefaultImpl() {
            return CustomTabsServiceProxy.defaultImpl;
        }

        private static class CustomTabsServiceProxy implements CustomTabsService {

            /**
             * The binder that every transaction is sent to; asBinder returns it unchanged.
             */
            private IBinder remote;

            CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                // Both Parcels are taken from the shared pool and recycled in finally, whether the
                // call returns normally, throws, or falls back.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                final boolean _result;
                try {
                    // The token goes first and the arguments after it, in the order the receiving
                    // side reads them.
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    // A false status matters only when defaultImpl is set. Otherwise the reply is
                    // read as usual, and readException rethrows any exception it carries.
                    if (_status || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Any nonzero int means true.
                        _result = (0 != _reply.readInt());
                    } else {
                        return CustomTabsServiceStub.getDefaultImpl().warmup(flags);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Shared by all proxies and consulted only after a transaction returns false.
             */
            public static CustomTabsService defaultImpl;

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback is sent as its binder so the service can call back into it; a
                    // null callback is written as a null binder.
                    _data.writeStrongBinder(
                            (((callback != null)) ? (callback.asBinder()) : (null))
                    );
                    // This method uses code 3, while warmup uses 2 and newSessionWithExtras uses
                    // 10; sender and receiver have to agree on these codes.
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (_status || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } else {
                        return CustomTabsServiceStub.getDefaultImpl().newSession(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean newSessionWithExtras(CustomTabsCallback callback, Bundle extras) throws
                    RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeStrongBinder(
                            (((callback != null)) ? (callback.asBinder()) : (null))
                    );
                    // Same nullable scheme as the callback stub: 1 followed by the Bundle, or 0
                    // alone.
                    if ((extras != null)) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(10, _data, _reply, 0);
                    if (_status || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } else {
                        // The fallback receives the original arguments, not the Parcel already
                        // written.
                        return CustomTabsServiceStub.getDefaultImpl()
                                .newSessionWithExtras(callback, extras);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }


}
