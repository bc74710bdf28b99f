// Stand-in for the Meizu account sign-in SDK (not served): why a sign-in failed.
package sdk.meizu.auth;

public class OAuthError {
    public String error;
    public String errorDescription;
}
