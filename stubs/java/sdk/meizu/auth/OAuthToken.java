// Stand-in for the Meizu account sign-in SDK (not served): the token a sign-in grants.
package sdk.meizu.auth;

public class OAuthToken {
    public String accessToken;
    public String openId;
    public long expiresIn;
}
