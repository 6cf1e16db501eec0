// Stand-in for the ShapeLoadingDialog library (not served): a Dialog with a spinner and a loading
// text that can be changed while it shows.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShapeLoadingDialog extends Dialog {
    private final TextView text;

    public ShapeLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    public void setLoadingText(CharSequence loadingText) {
        text.setText(loadingText);
    }
}
