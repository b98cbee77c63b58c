/*
 * Stand-in for the share/login library's QQPlatform: names the QQ platform and the package of its
 * app.
 */
package kale.sharelogin.qq;

public class QQPlatform {

    public static final String PACKAGE_NAME = "com.tencent.mobileqq";
}
