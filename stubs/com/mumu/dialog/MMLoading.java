// Stand-in for the MMLoading loading-dialog library (not served): a Dialog with a spinner and its
// message text, the same dialog as the ShapeLoadingDialog stand-in.
package com.mumu.dialog;

import android.content.Context;

import com.mingle.widget.ShapeLoadingDialog;

public class MMLoading extends ShapeLoadingDialog {

    private MMLoading(Context context, String message) {
        super(context);
        setLoadingText(message);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private String message = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MMLoading create() {
            return new MMLoading(context, message);
        }
    }
}
