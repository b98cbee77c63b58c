/*
 * Stand-in for the share/login library's ShareLoginLib (WeChat/QQ sign-in). It asks the package
 * manager whether a platform's app is installed; there is no sign-in service here, so doLogin
 * reports that through the listener's onError.
 */
package kale.sharelogin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import kale.sharelogin.qq.QQPlatform;
import kale.sharelogin.weixin.WeiXinPlatform;

public class ShareLoginLib {

    public static boolean isAppInstalled(Context context, Class<?> platform) {
        String packageName;
        if (platform == WeiXinPlatform.class) {
            packageName = WeiXinPlatform.PACKAGE_NAME;
        } else if (platform == QQPlatform.class) {
            packageName = QQPlatform.PACKAGE_NAME;
        } else {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void doLogin(Activity activity, String type, LoginListener listener) {
        listener.onError("no sign-in service for " + type + " in this build");
    }
}
