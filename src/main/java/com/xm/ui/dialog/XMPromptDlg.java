/*
 * The library's prompts: a view or a message with OK, and the device password prompt that stores
 * the password given for the device and sends the failed request again.
 */
package com.xm.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.device.config.PwdErrorManager;

import demo.xm.com.libxmfunsdk.R;

public class XMPromptDlg {
    public static void onShow(Context context, View view) {
        new AlertDialog.Builder(context).setView(view).setPositiveButton(android.R.string.ok, null).show();
    }

    /** listener (may be null) follows a click on OK. */
    public static void onShow(Context context, String message, View.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }).show();
    }

    /** Asks for the device's password; OK stores it as the device's and calls onSendMsg(msgId). */
    public static void onShowPasswordErrorDialog(Context context, final SDBDeviceInfo device, final int msgId,
                                                 final PwdErrorManager.OnRepeatSendMsgListener listener) {
        final EditText password = new EditText(context);
        password.setHint(R.string.libfunsdk_dev_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context).setTitle(device.devName).setView(password).setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                    device.loginPsw = password.getText().toString();
                    listener.onSendMsg(msgId);
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
