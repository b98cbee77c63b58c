/*
 * Stand-in for the share/login library's OAuthUserInfo: the signed-in user's nickname and avatar
 * address.
 */
package kale.sharelogin;

public class OAuthUserInfo {

    public String nickName;
    public String headImgUrl;
}
