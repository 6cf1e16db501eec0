/*
 * Shows the user's membership status loaded from the server and offers buy, renew and copy-code
 * actions. onCreate wires the buttons and then calls initView. Its worker thread fetches vip-info
 * with the stored token and service type and branches on the returned type: 1 shows the non-member
 * panel, 2 the expired panel with its date, and 3 the active panel with code and end date. Every
 * view change is posted back with runOnUiThread, and any error appears as a toast.
 */
package com.dorvazo.txt_check.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.bean.Result;
import com.dorvazo.txt_check.model.VipInfo;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.NetHelp;
import com.dorvazo.txt_check.utils.StringUtils;
import com.dorvazo.txt_check.utils.auth2.AppInfo;
import com.dorvazo.txt_check.utils.auth2.AuthV2Utils;

import java.util.HashMap;
import java.util.Map;

public class MyHyCodeActivity extends AppCompatActivity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vip);
        activity = this;

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Status bar styling and all click wiring share one try, so a failure in any of them also
        // skips initView.
        try {
            DeviceUtils.setStatusBarFullTransparent(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            findViewById(R.id.ivNavigateBefore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // All three buy buttons act alike: they open BuyActivity with code 100 and finish this
            // screen.
            findViewById(R.id.ljgm_but).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BuyActivity.class);
                    startActivityForResult(intent, 100);
                    finish();
                }
            });
            findViewById(R.id.ljgm_but1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BuyActivity.class);
                    startActivityForResult(intent, 100);
                    finish();
                }
            });
            findViewById(R.id.ljgm_but2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BuyActivity.class);
                    startActivityForResult(intent, 100);
                    finish();
                }
            });
            // Copies the shown vip code text to the clipboard with a fade animation and confirms
            // with a toast.
            findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha_anim);
                    v.startAnimation(animation);
                    TextView vipCode = findViewById(R.id.vipCode);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("successful", vipCode.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
                }
            });

            initView();
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * The request runs off the UI thread, and each panel starts hidden until the matching branch
     * posts its visibility change.
     */
    private void initView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map params = new HashMap();
                    params.put("token", AuthV2Utils.readToken(activity));
                    params.put("type", AppInfo.APP_SERVICE_TYPE + "");
                    String result = NetHelp.get("http://app-server.example:9000/user/vip-info", params);

                    Result data = GsonUtil.stringToBean(result, Result.class);
                    // A false status shows the server message and leaves every panel hidden.
                    if (!data.isStatus()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, data.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    // The generic payload is serialised to JSON and parsed again to turn it into a
                    // VipInfo.
                    final VipInfo vipInfo = GsonUtil.stringToBean(GsonUtil.beanToString(data.getData()), VipInfo.class);

                    //非会员，引导用户去买会员
                    if ("1".equals(vipInfo.getType())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.not_vip).setVisibility(View.VISIBLE);
                            }
                        });
                        return;
                    }

                    // For every type other than 1 the vip panel is shown, and the code row only
                    // when a code is present. A type outside 1 to 3 ends with just that.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //有兑换码时显示兑换码
                            if (!StringUtils.isBlank(vipInfo.getVipCode())) {
                                findViewById(R.id.codeDiv).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.vip_div).setVisibility(View.VISIBLE);
                        }
                    });


                    //过气的会员
                    if ("2".equals(vipInfo.getType())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView textView = findViewById(R.id.gq_time);
                                textView.setText("您的会员已过期 到期时间：" + vipInfo.getVipDate());
                                findViewById(R.id.guoqi_vip).setVisibility(View.VISIBLE);
                            }
                        });
                        return;
                    }

                    //有效会员
                    if ("3".equals(vipInfo.getType())) {
                        String flag = "会员到期时间：" + vipInfo.getVipDate();
                        // The first four characters of the date are read as the year. A date such
                        // as 2199-01-01 gives 2199 > 2100, so it shows as a lifetime membership
                        // and the renew button stays hidden. A non-numeric or short date throws
                        // and ends as a toast.
                        int year = Integer.valueOf(vipInfo.getVipDate().substring(0, 4));
                        if (year > 2100) {
                            flag = "永久会员";
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.ljgm_but2).setVisibility(View.VISIBLE); //续费
                                }
                            });
                        }
                        // flag is copied into an effectively final local so the runnable can
                        // capture it.
                        String finalFlag = flag;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.yongjiu_vip).setVisibility(View.VISIBLE);
                                TextView code = findViewById(R.id.vipCode);
                                code.setText(vipInfo.getVipCode());
                                TextView hy_flag = findViewById(R.id.hy_flag);
                                hy_flag.setText(finalFlag);
                            }
                        });
                        return;
                    }
                } catch (Throwable t) {
                    // Network, parse and null errors from any branch are shown as a toast on the
                    // UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
