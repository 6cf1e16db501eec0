// Stand-in for the Kongzue dialog v3 library's button listener (not served).
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    /** @return true to keep the dialog open, false to close it */
    boolean onClick(BaseDialog baseDialog, View v);
}
