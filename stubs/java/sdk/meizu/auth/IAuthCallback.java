// Stand-in for the Meizu account sign-in SDK (not served by any registry): the callback through
// which the sign-in reports a code, a token or an error, as a binder interface so that it can
// travel in an Intent. Written from the app's callers (sdk.meizu.auth.callback.AuthResponse).
package sdk.meizu.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthCallback extends IInterface {
    void onCode(String code) throws RemoteException;

    void onToken(OAuthToken token) throws RemoteException;

    void onError(OAuthError error) throws RemoteException;

    abstract class Stub extends Binder implements IAuthCallback {
        static final String DESCRIPTOR = "sdk.meizu.auth.IAuthCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback behind a binder of this process; null for other binders. */
        public static IAuthCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAuthCallback ? (IAuthCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
