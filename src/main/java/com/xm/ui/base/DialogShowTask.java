/*
 * Shows a dialog; with replace, the dialog shown before through this class is closed first.
 */
package com.xm.ui.base;

import android.app.Dialog;

public class DialogShowTask {
    private static Dialog shownDialog;
    private final Dialog dialog;
    private final boolean replace;

    public DialogShowTask(Dialog dialog, boolean replace) {
        this.dialog = dialog;
        this.replace = replace;
    }

    public void show() {
        if (replace && shownDialog != null) {
            shownDialog.dismiss();
        }
        shownDialog = dialog;
        dialog.show();
    }
}
