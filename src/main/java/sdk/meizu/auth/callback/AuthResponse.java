/*
 * Wraps an IAuthCallback binder so it can travel as a Parcelable extra inside an Intent. The
 * receiving side rebuilds it with fromIntent and reports a code, token or error back to the
 * caller's process through it.
 */
package sdk.meizu.auth.callback;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import sdk.meizu.auth.IAuthCallback;
import sdk.meizu.auth.OAuthError;
import sdk.meizu.auth.OAuthToken;

public class AuthResponse implements Parcelable{
    private static final String TAG = "AuthResponse";
    private static final String PARAM_RESPONSE = "auth_response";
    private IAuthCallback mAuthCallback;
    public AuthResponse(IAuthCallback callback) {
        mAuthCallback = callback;
    }

    /**
     * Rebuilds the callback proxy from the strong binder that writeToParcel wrote, so both methods
     * must keep this single-field layout in step.
     */
    private AuthResponse(Parcel in) {
        mAuthCallback = IAuthCallback.Stub.asInterface(in.readStrongBinder());
    }

    public void onGetCode(String code) {
        // A RemoteException, for example when the caller's process has died, is only printed, so
        // the result is silently dropped.
        try {
            mAuthCallback.onCode(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void onGetToken(OAuthToken token) {
        try {
            mAuthCallback.onToken(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void onError(OAuthError error) {
        try {
            mAuthCallback.onError(error);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(mAuthCallback.asBinder());
    }
    
    /**
     * Stores this object under the key that fromIntent reads; fromIntent gets null when the extra
     * is absent.
     */
    public void fillIntent(Intent intent){
        intent.putExtra(PARAM_RESPONSE, this);
    }

    public static AuthResponse fromIntent(Intent intent) {
        return (AuthResponse) intent.getParcelableExtra(PARAM_RESPONSE);
    }

    /**
     * The Creator is raw, so its methods return Object and fromIntent casts the result.
     */
    public static final Creator<AuthResponse> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new AuthResponse(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new AuthResponse[size];
        }

    };
    
}
