/*
 * Colors the status bar and switches its icons between dark and light, picking a path by vendor
 * ROM and API level, and offsets views by the status bar height so content laid out beneath the
 * bar stays visible. setWindowColorAlpha and setActivityDarkMode test for Flyme first, then MIUI,
 * then API 23. The vendor paths reach hidden fields and methods by reflection and return false
 * when these are missing. applyWindowColor does the coloring: from Lollipop it sets the window's
 * status bar color, and on KitKat it adds a colored view. defaultColor and defaultAlpha are shared
 * static fields; left unset, both are 0, which withAlpha turns into a fully transparent color.
 */
package com.midevel.scan.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Build.VERSION;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class StatusBarUtil {
    /**
     * API level 19, the first level with FLAG_TRANSLUCENT_STATUS, which the KitKat branches rely
     * on.
     */
    public static final int KITKAT = 19;
    /**
     * Read by applyDefaultColor, setDefaultWindowColor and setDefaultColor, so they must be set
     * before those are called.
     */
    public static float defaultAlpha;
    public static int defaultColor;

    /**
     * Flyme is detected from the build fingerprint, the incremental version or,
     * case-insensitively, the display string.
     */
    public static boolean isFlyme() {
        return Build.FINGERPRINT.contains("Flyme_OS_4")
                || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
    }

    // Meizu exposes the dark icon flag only through hidden LayoutParams fields
    public static boolean setFlymeDarkMode(Window window, boolean enable) {
        // A null window is left alone and reports false.
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up on the platform class; where they don't exist,
                // getDeclaredField throws and false is returned before the window is touched.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so it is read with a null receiver, while meizuFlags
                // is read from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only that bit changes, so other Meizu flags survive: with bit 0x200 and value
                // 0x1, enabling gives 0x201 and disabling gives 0x1 again.
                if (enable) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only once they are set back on the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads ro.miui.ui.version.name through the hidden SystemProperties class and drops every v or
     * V, so "V12" parses as 12 and counts as MIUI 6 or later; a missing or non-numeric value
     * throws inside the try and reads as not MIUI.
     */
    public static boolean isMiui() {
        try {
            if (Integer.parseInt(((String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name")).replaceAll("[vV]", "")) >= 6) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * setExtraFlags takes a value and a mask; the mask is always the dark-mode flag, so only that
     * flag is set for dark or cleared otherwise. The window must be non-null, since getClass runs
     * before the try.
     */
    public static boolean offMiuiStatusTextColor(Window window, boolean dark) {
        Class<?> clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // getInt on a static field ignores the object passed to it.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            clazz.getMethod("setExtraFlags", int.class, int.class).invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // A color without an alpha byte counts as opaque before the alpha factor is applied
    public static int withAlpha(int colorOrg, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        int baseAlpha;
        if ((0xFF000000 & colorOrg) == 0) {
            baseAlpha = 255;
        } else {
            // The unsigned shift keeps alphas of 0x80 and above positive, giving 128 to 255.
            baseAlpha = colorOrg >>> 24;
        }
        // Keeps the RGB bits and replaces the alpha with baseAlpha times alpha, truncated:
        // 0x336699 at 0.5 gives 0x7F336699, and 0x80336699 at 0.5 gives 0x40336699.
        return (colorOrg & 0x00FFFFFF) | ((int) (baseAlpha * alpha) << 24);
    }

    public static int getStatusBarHeight(Context context) {
        int height;
        // getIdentifier returns 0 when the platform has no status_bar_height resource, and then
        // the height falls back to 24dp converted with the system display metrics.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, Resources.getSystem().getDisplayMetrics());
        }
        return height;
    }

    /**
     * Takes the vendor-aware path, so on Flyme, MIUI and API 23 and later it also turns the icons
     * dark.
     */
    public static void setActivityColor(Activity act, int color, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        setWindowColorAlpha(act.getWindow(), color, alpha);
    }

    /**
     * Vendor checks come before the API check, so a Flyme or MIUI device on API 23 and later gets
     * the vendor flag, not SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Dark mode is set before
     * applyWindowColor runs, and applyWindowColor ORs its flags into the existing ones, so the
     * light-status bit survives. On API 19 to 22 without a vendor ROM, icons stay as they are and
     * a colored view is used.
     */
    public static void setWindowColorAlpha(Window window, int color, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        if (isFlyme()) {
            setFlymeDarkMode(window, true);
            applyWindowColor(window, color, alpha);
        } else if (isMiui()) {
            offMiuiStatusTextColor(window, true);
            applyWindowColor(window, color, alpha);
        } else if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMarshmallowDarkMode(window, true);
            applyWindowColor(window, color, alpha);
        } else if (VERSION.SDK_INT >= KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            addTranslucentView((ViewGroup) window.getDecorView(), color, alpha);
        } else {
            applyWindowColor(window, color, alpha);
        }
    }

    /**
     * Applies the shared default color and alpha without touching icon mode, unlike
     * setDefaultColor.
     */
    public static void applyDefaultColor(Activity act) {
        setActivityColorAlpha(act, defaultColor, defaultAlpha);
    }

    /**
     * Full alpha, and the icon mode is left unchanged.
     */
    public static void setActivityColorOnly(Activity act, int color) {
        applyWindowColor(act.getWindow(), color, 1.0f);
    }

    public static void setActivityColorAlpha(Activity act, int color, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        applyWindowColor(act.getWindow(), color, alpha);
    }

    public static void setDefaultWindowColor(Window window) {
        applyWindowColor(window, defaultColor, defaultAlpha);
    }

    public static void setWindowColor(Window window, int color) {
        applyWindowColor(window, color, 1.0f);
    }

    /**
     * From Lollipop, the translucent flag is cleared because it overrides the bar color, and
     * DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to show.
     */
    public static void applyWindowColor(Window window, int color, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(withAlpha(color, alpha));
            // LAYOUT_STABLE and LAYOUT_FULLSCREEN let content extend under the status bar, which
            // the padding and margin helpers below make up for.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (VERSION.SDK_INT >= KITKAT) {
            // On KitKat the bar can only be made translucent, so the color comes from a view added
            // beneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            addTranslucentView((ViewGroup) window.getDecorView(), color, alpha);
        } else if ((VERSION.SDK_INT < KITKAT ? 0 : VERSION.SDK_INT) > Build.VERSION_CODES.JELLY_BEAN) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    // Pre-Lollipop: a colored view of status bar height is placed over the decor view
    public static void addTranslucentView(ViewGroup container, int color, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        if (VERSION.SDK_INT >= KITKAT) {
            int bgColor = withAlpha(color, alpha);
            // The view is found again by android.R.id.custom, so repeated calls recolor one view
            // instead of stacking new ones. A result color of 0 adds no view but still clears one
            // that already exists.
            View hackView = container.findViewById(android.R.id.custom);
            if (hackView == null && bgColor != 0) {
                hackView = new View(container.getContext());
                hackView.setId(android.R.id.custom);
                // Added as the decor view's last child, full width and one status bar high.
                container.addView(hackView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(container.getContext())));
            }
            if (hackView != null) {
                hackView.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * Vendor-aware like setActivityColor, using the shared default color and alpha.
     */
    public static void setDefaultColor(Activity act) {
        setWindowColorAlpha(act.getWindow(), defaultColor, defaultAlpha);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static void setMarshmallowDarkMode(Window window, boolean dark) {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (dark) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Changes only the icon mode; on a non-vendor ROM below API 23 it does nothing.
     */
    public static void setActivityDarkMode(Activity act, boolean dark) {
        if (isFlyme()) {
            setFlymeDarkMode(act.getWindow(), dark);
        } else if (isMiui()) {
            offMiuiStatusTextColor(act.getWindow(), dark);
        } else if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMarshmallowDarkMode(act.getWindow(), dark);
        }
    }

    /**
     * Each call adds the height again, so calling it twice on one view doubles the offset; the
     * same holds for the helpers below.
     */
    public static void addStatusBarPaddingTop(Context context, View view) {
        if (VERSION.SDK_INT >= KITKAT) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Only params that support margins change; setting them back makes the view lay out again.
     */
    public static void addStatusBarMarginTop(Context context, View view) {
        if (VERSION.SDK_INT >= KITKAT) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(context);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT heights are negative and stay as they are; a fixed height
     * grows by the bar height, so the added padding does not squeeze the content. The view must
     * already have layout params.
     */
    public static void addStatusBarHeightToView(Context context, View view) {
        if (VERSION.SDK_INT >= KITKAT) {
            if (view.getLayoutParams().height > 0) {
                view.getLayoutParams().height += getStatusBarHeight(context);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Like addStatusBarHeightToView, but a view without layout params yet only gets the extra
     * padding.
     */
    public static void adjustViewHeightAndPadding(Context context, View view) {
        if (VERSION.SDK_INT >= KITKAT) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += getStatusBarHeight(context);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
