/*
 * Produces a code that changes each calendar day: today's date, formatted with the default locale
 * and time zone, is appended to a fixed prefix and passed through the md5 string extension.
 */
package app.util;

import android.annotation.SuppressLint;

import com.midevel.scan.ext.StringExtensionKt;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class VerificationCode {
    public static final VerificationCode INSTANCE;
    @SuppressLint(value = "SimpleDateFormat")
    public static final SimpleDateFormat dateFormat;

    public final String getVerificationCode() {
        return StringExtensionKt.md5("midevel-" + dateFormat.format(new Date()));
    }

    static {
        INSTANCE = new VerificationCode();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }
}
