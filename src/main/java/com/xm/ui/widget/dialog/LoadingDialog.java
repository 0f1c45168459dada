/*
 * The wait dialog: one for the context it was last asked for.
 */
package com.xm.ui.widget.dialog;

import android.content.Context;

public class LoadingDialog extends SpotsDialog {
    /**
     * Static, so it keeps the last dialog and, through owner, that dialog's context.
     */
    private static LoadingDialog instance;
    private final Context owner;

    private LoadingDialog(Context context) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        super(context, 0);
        owner = context;
    }

    public static LoadingDialog getInstance(Context context) {
        // Compares by identity: the same context reuses the dialog, and any other context replaces
        // it.
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public void setPromptTextColor(int color) {
        promptView.setTextColor(color);
    }
}
