/*
 * Progress dialog with one line of text.
 */
package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class SpotsDialog extends Dialog {
    protected final TextView promptView;

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        // The text view is the dialog's whole content; subclasses reach it through promptView.
        promptView = new TextView(context);
        setContentView(promptView);
    }

    public void show(String text) {
        // Sets the text first, so the dialog appears already showing it.
        promptView.setText(text);
        show();
    }
}
