/*
 * Declares the callbacks a Custom Tabs service calls back into, plus a Binder stub that receives
 * those calls from another process. onTransact checks the interface token, unmarshals the
 * arguments in the order the sender wrote them, and dispatches to abstract methods that a subclass
 * implements, then writes a no-exception header. A nullable Bundle or Uri arrives as an int flag,
 * followed by the parcelled object only when the flag is nonzero. onExtraCallbackWithResult, the
 * only method with a return value, sends its Bundle back with the same flag scheme.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {

    /**
     * Local-Remote interface stub implementation.
     */
    abstract class CustomTabsCallbackStub extends Binder
            implements CustomTabsCallback {

        /**
         * Registering under the descriptor lets queryLocalInterface hand this object straight to
         * callers in the same process, which skips Parcel marshalling.
         */
        public CustomTabsCallbackStub() {
            this.attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so the object itself is what gets sent to the service.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Replying with the descriptor lets the remote side check which interface this
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.customtabs.ICustomTabsCallback");
                    return true;
                }
                // enforceInterface rejects a transaction whose token does not match the
                // descriptor. After that, fields have to be read in exactly the order they were
                // written, or the rest of the Parcel is misparsed.
                case 2: {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    final int _arg0;
                    _arg0 = data.readInt();
                    final Bundle _arg1;
                    // A zero flag means the sender passed null, so no Bundle bytes follow.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onNavigationEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    final String _arg0;
                    _arg0 = data.readString();
                    final Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onExtraCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    final Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onMessageChannelReady(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    final String _arg0;
                    _arg0 = data.readString();
                    final Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onPostMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Four arguments in order: an int, a nullable Uri, a boolean sent as an int where
                // any nonzero value is true, and a nullable Bundle. For example, a 1 after the Uri
                // gives result true.
                case 6: {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    final int _arg0;
                    _arg0 = data.readInt();
                    final Uri _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    final Bundle _arg3;
                    if ((0 != data.readInt())) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    this.onRelationshipValidated(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    final String _arg0;
                    _arg0 = data.readString();
                    final Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // The result follows the no-exception header as 1 plus the Bundle, or 0 alone
                    // for null. PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as being written as
                    // a return value.
                    final Bundle _result = this.onExtraCallbackWithResult(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Codes not listed here, including unknown ones, go to Binder's own handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    /**
     * When reached through onTransact from another process, these callbacks run on a Binder
     * thread, not on the main thread.
     */
    void onNavigationEvent(int navigationEvent, Bundle extras) throws RemoteException;

    void onExtraCallback(String callbackName, Bundle args) throws RemoteException;

    void onMessageChannelReady(Bundle extras) throws RemoteException;

    void onPostMessage(String message, Bundle extras) throws RemoteException;

    void onRelationshipValidated(
            int relation, Uri originAsId, boolean result, Bundle extras
    ) throws RemoteException;

    Bundle onExtraCallbackWithResult(String callbackName, Bundle args) throws RemoteException;
}
