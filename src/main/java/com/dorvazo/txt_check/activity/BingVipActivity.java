/*
 * Lets the user bind a membership code to their account. The bind button calls bingVip, which
 * reads the code field and posts it on a background thread, together with the stored token and
 * AppInfo.APP_SERVICE_TYPE. The isBing flag is shared between the click path and that thread; it
 * keeps a second request from starting while one is running, and every exit of the thread clears
 * it. A successful Result sets AppInfo.VIP_TYPE to 1, shows a toast and closes the screen. A
 * failed Result or an exception shows the message and leaves the screen open.
 */
package com.dorvazo.txt_check.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.bean.Result;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.NetHelp;
import com.dorvazo.txt_check.utils.StringUtils;
import com.dorvazo.txt_check.utils.auth2.AppInfo;
import com.dorvazo.txt_check.utils.auth2.AuthV2Utils;

import okhttp3.FormBody;

/**
 * 绑定会员码
 */
public class BingVipActivity extends AppCompatActivity {

    /**
     * Busy flag for the bind request. It is set just before the thread starts and cleared on
     * success, on a rejected Result and on an exception, so a later tap can retry.
     */
    private boolean isBing = false;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.input_hy_code);
        activity = this;

        // 去标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Anything thrown in this block is caught and ignored. Both click listeners are registered
        // after the status-bar calls, so an exception there means they are never attached.
        try {
            //APP全屏显示，且状态栏不显示黑色，变为透明。
            DeviceUtils.setStatusBarFullTransparent(this);
            // Setting the status-bar colour and dark icons needs API 23 (M). Older devices keep
            // only the transparent bar from setStatusBarFullTransparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置状态栏的颜色，和你的app主题或者标题栏颜色设置一致就好了
                getWindow().setStatusBarColor(Color.WHITE);
                //修改图标和字体的颜色为黑色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // 绑定
            findViewById(R.id.bingBut).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bingVip();
                }
            });

            // 返回
            findViewById(R.id.ivNavigateBefore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Throwable err) {

        }

    }

    /**
     * 绑定vip
     */
    private void bingVip() {
        final String code = ((TextView) findViewById(R.id.vipCode)).getText().toString();
        // The blank check runs before the busy check, so an empty field always gets the prompt,
        // even while a request is running.
        if (StringUtils.isBlank(code)) {
            Toast.makeText(activity, "请输入会员码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBing) {
            return;
        }

        isBing = true;
        // The network call runs off the UI thread. This method returns at once with isBing already
        // true.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The form carries the saved token, the service type as decimal text and the
                    // code exactly as typed, untrimmed.
                    String jsonStr = NetHelp.post("http://server.example:9000/user/bing-vip", new FormBody.Builder()
                            .add("token", AuthV2Utils.readToken(activity))
                            .add("type", "" + AppInfo.APP_SERVICE_TYPE)
                            .add("vipCode", code)
                            .build());
                    Result result = GsonUtil.stringToBean(jsonStr, Result.class);
                    // A false status means the server refused the code. Its message is shown and
                    // the flag is cleared so the user can retry.
                    if (!result.isStatus()) {
                        DeviceUtils.toast(activity, result.getMsg());
                        isBing = false;
                        return;
                    }

                    isBing = false;
                    // Marks the user as a member in the shared AppInfo state before the screen
                    // closes.
                    AppInfo.VIP_TYPE = 1;
                    DeviceUtils.toast(activity, "绑定成功");
                    finish();

                } catch (Throwable err) {
                    // Network, parse and other failures all arrive here. The exception's message
                    // is shown as the toast text.
                    isBing = false;
                    DeviceUtils.toast(activity, err.getMessage());
                }
            }
        }).start();
    }
}
