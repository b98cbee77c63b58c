/*
 * Stand-in for the share/login library's LoginListener: the sign-in callbacks, empty by default
 * (callers call super).
 */
package kale.sharelogin;

public abstract class LoginListener {

    public void onReceiveUserInfo(OAuthUserInfo userInfo) {
    }

    public void onError(String errorMsg) {
    }
}
