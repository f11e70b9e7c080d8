// Stand-in for MDToast: hands on to android.widget.Toast.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain Toast, unlike MDToast's styled, icon-bearing layout.
 */
public class MDToast {
    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    public static MDToast makeText(Context context, String message, int duration) {
        return new MDToast(Toast.makeText(context, message, duration));
    }

    public void show() {
        toast.show();
    }
}
