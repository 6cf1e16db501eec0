/*
 * Shows a consent dialog built from the auth_dialog layout. Agreeing stores user_auth=YES through
 * ConfigDbUtils, closes the dialog and calls mainActivity.init(). Declining finishes the activity.
 * The notice text carries a clickable range that opens YongHuXy.
 */
package com.dorvazo.txt_check.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.activity.YongHuXy;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;

public class AuthDialog {
    private Activity activity;
    private Dialog dialog;
    private MainActivity mainActivity;

    /**
     * The dialog is not cancelable, so neither back nor an outside tap closes it; it closes
     * through the agree button. Nothing is built or shown until show() is called.
     */
    public AuthDialog(Activity activity, MainActivity mainActivity) {
        this.activity = activity;
        this.mainActivity = mainActivity;
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
    }

    public void show() {

        View view = LayoutInflater.from(activity).inflate(R.layout.auth_dialog, null);
        TextView sm = view.findViewById(R.id.sm);

        View tyi = view.findViewById(R.id.tyi);
        View not_ty = view.findViewById(R.id.not_ty);
        tyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //auth=yes
                ConfigDbUtils.insert(activity,"user_auth","YES");
                dialog.dismiss();
                mainActivity.init();
            }
        });
        not_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the hosting activity without storing anything.
                activity.finish();
            }
        });

        //设置超链接
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String xy = "     感谢您对本产品的支持,在此将向您告知产品使用过程当中,产品可以提供的各项服务以及可能收集的信息和数据,以确保您的权益得到充分的保障。\n" +
                "我们承诺:\n" +
                "     我们会严格按照《网络安全法》、《信息网络传播保护条例》等保护您的个人信息。\n" +
                "     如果未经您的授权,我们不会使用您的个人信息用于您未授权的其它途径或目的。\n" +
                "     在使用本产品之前,请您阅读本产品相关的 《错别字识别隐私政策声明》,点击“同意”表示您已经完全清楚并接受各条款。";

        builder.append(xy);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, YongHuXy.class);
                activity.startActivity(intent);
            }
        }, 189, 200, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sm.setText(builder);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without it
        // the range would not respond.
        sm.setMovementMethod(LinkMovementMethod.getInstance());
        sm.setText(builder);

        dialog.setContentView(view);
        dialog.show();
    }
}
