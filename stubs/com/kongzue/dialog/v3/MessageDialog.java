// Stand-in for the Kongzue dialog v3 library's MessageDialog (not served): a system AlertDialog
// with a title, a message, an OK and a cancel button. A button's listener returning true keeps
// the dialog open; false closes it.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;

    private MessageDialog() {
    }

    /** Shows the dialog at once. */
    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okText, String cancelText) {
        final MessageDialog dialog = new MessageDialog();
        dialog.alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null)
                .create();
        dialog.alertDialog.show();
        // Set after show(), when the buttons exist: the listeners are read at click time, so
        // those set after show() are the ones called.
        dialog.wire(AlertDialog.BUTTON_POSITIVE, true);
        dialog.wire(AlertDialog.BUTTON_NEGATIVE, false);
        return dialog;
    }

    private void wire(int which, final boolean ok) {
        alertDialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDialogButtonClickListener listener = ok ? okListener : cancelListener;
                if (!listener.onClick(MessageDialog.this, v))
                    alertDialog.dismiss();
            }
        });
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
}
