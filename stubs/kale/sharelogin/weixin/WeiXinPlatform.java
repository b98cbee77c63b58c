/*
 * Stand-in for the share/login library's WeiXinPlatform: names the WeChat platform and the package
 * of its app.
 */
package kale.sharelogin.weixin;

public class WeiXinPlatform {

    public static final String PACKAGE_NAME = "com.tencent.mm";
}
