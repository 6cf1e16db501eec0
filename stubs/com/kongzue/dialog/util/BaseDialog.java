// Stand-in for the Kongzue dialog v3 library's BaseDialog (not served): the type handed to button
// listeners; holds the shown system AlertDialog.
package com.kongzue.dialog.util;

import android.app.AlertDialog;

public abstract class BaseDialog {
    protected AlertDialog alertDialog;
}
