package com.midevel.scan;

import android.content.Context;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The app makes each toast with null text and sets the text after (ext/ActivityExt.kt), which a
 * device allows; Robolectric's own makeText reads the text at once and fails on null.
 */
@Implements(Toast.class)
public class ToastTextSetAfter extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        if (text != null) toast.setText(text);
        return toast;
    }
}
