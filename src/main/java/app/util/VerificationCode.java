package app.util;

import com.midevel.scan.ext.StringExtensionKt;

public final class VerificationCode {
    public static final app.util.VerificationCode INSTANCE;
    @android.annotation.SuppressLint(value = "SimpleDateFormat")
    public static final java.text.SimpleDateFormat dateFormat;

    public final java.lang.String getVerificationCode() {
        java.util.Date date = new java.util.Date();
        java.lang.String str = app.util.VerificationCode.dateFormat.format(date);
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("midevel-");
        sb.append(str);
        java.lang.String msg = sb.toString();
        return StringExtensionKt.md5(msg);
    }

    static {
        INSTANCE = new app.util.VerificationCode();
        java.lang.String str = "yyyy-MM-dd";
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(str);
        dateFormat = simpleDateFormat;
    }
}
