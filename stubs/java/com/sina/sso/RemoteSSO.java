// Stand-in for the Weibo client's single-sign-on AIDL interface (com.sina.sso.RemoteSSO, part of
// the old Weibo SDK, not served): the login activity the Weibo app offers.
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {

    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    String getLoginUserName() throws RemoteException;

    /**
     * Unlike an AIDL interface's Stub, this one has no onTransact, and Binder's own onTransact
     * answers none of the codes the Proxy sends, so a Stub subclass serves no calls from other
     * processes; only the Proxy side works.
     */
    abstract class Stub extends Binder implements RemoteSSO {
        private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null when it is another process's. */
        public static RemoteSSO asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteSSO ? (RemoteSSO) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Calls the Weibo app's service through its binder (AIDL transaction codes 1..3). */
        private static class Proxy implements RemoteSSO {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private String call(int code) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPackageName() throws RemoteException {
                return call(IBinder.FIRST_CALL_TRANSACTION);
            }

            @Override
            public String getActivityName() throws RemoteException {
                return call(IBinder.FIRST_CALL_TRANSACTION + 1);
            }

            @Override
            public String getLoginUserName() throws RemoteException {
                return call(IBinder.FIRST_CALL_TRANSACTION + 2);
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
