/*
 * Shows and dismisses dialogs, doing nothing for null.
 */
package app.common.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showDialog(Dialog dialog) {
        // A dialog already showing is left alone, so a second call does not show it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
