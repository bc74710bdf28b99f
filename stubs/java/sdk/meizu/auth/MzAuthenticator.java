// Stand-in for the Meizu account sign-in SDK (not served): the sign-in entry point. The app only
// keeps a reference to one; Meizu sign-in is switched off (MeizuHelper.setEnabled).
package sdk.meizu.auth;

public class MzAuthenticator {
}
