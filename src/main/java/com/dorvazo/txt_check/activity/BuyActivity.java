/*
 * Shows three membership tiers read from AppInfo.PAY_CFG_LIST and pays for the chosen one through
 * the payment SDK's PayTask. setPayUi fills in the tier labels, tags each tier view with its list
 * index (0 to 2) and preselects the last tier. Each tier's click handler reads amount and payType
 * by that tag, and buySelect moves the highlight. The buy button creates an order on one thread
 * and passes the returned order string to PayTask.payV2 on a second thread, which sends the result
 * map to payHandler. The isSubmit flag, shared by these threads and the handler, blocks repeat
 * purchases until some path clears it.
 */
package com.dorvazo.txt_check.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.bean.Result;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.NetHelp;
import com.dorvazo.txt_check.utils.StringUtils;
import com.dorvazo.txt_check.utils.auth2.AppInfo;
import com.dorvazo.txt_check.utils.auth2.AuthV2Utils;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;

import java.util.Map;

import okhttp3.FormBody;

/**
 * 购买界面
 */
public class BuyActivity extends AppCompatActivity {

    private ImageView toolbar;
    /**
     * True from an accepted buy tap until the order is refused, an exception is caught or the
     * payment result comes back. Taps while it is true return at once.
     */
    private boolean isSubmit = false;
    /**
     * Decimal text of the selected tier's amount; for example, an amount of 30 is stored as "30".
     */
    private String amount = "";
    /**
     * The selected tier's pay type, which is sent in the order request. It stays null only if
     * setPayUi failed before its preselection and no tier has been tapped.
     */
    private Integer payType = null;
    /**
     * Built in onCreate before the buy listener exists, so it is never null when the payment
     * thread posts to it.
     */
    private Handler payHandler;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);
        activity = this;

        // 去标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Exceptions here are swallowed. The listeners are registered outside this block, so they
        // are attached either way.
        try {
            //APP全屏显示，且状态栏不显示黑色，变为透明。
            DeviceUtils.setStatusBarFullTransparent(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置状态栏的颜色，和你的app主题或者标题栏颜色设置一致就好了
                getWindow().setStatusBarColor(Color.WHITE);
                //修改图标和字体的颜色为黑色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable err) {

        }

        // 设置支付方式
        setPayUi();

        // 第一档会员参数
        findViewById(R.id.buyone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the PAY_CFG_LIST index that setPayUi stored. buyone carries 0, so it
                // reads the first entry.
                Integer tag = (Integer) v.getTag();
                amount = AppInfo.PAY_CFG_LIST.get(tag).getAmount() + "";
                payType = AppInfo.PAY_CFG_LIST.get(tag).getType();
                buySelect(v);
            }
        });

        // 第二档会员参数
        findViewById(R.id.buytwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                amount = AppInfo.PAY_CFG_LIST.get(tag).getAmount() + "";
                payType = AppInfo.PAY_CFG_LIST.get(tag).getType();
                buySelect(v);
            }
        });

        // 永久会员参数
        findViewById(R.id.buyforever).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buyforever carries tag 2, the last entry. Its label is fixed text rather than a
                // month count.
                Integer tag = (Integer) v.getTag();
                amount = AppInfo.PAY_CFG_LIST.get(tag).getAmount() + "";
                payType = AppInfo.PAY_CFG_LIST.get(tag).getType();
                buySelect(v);
            }
        });

        // 支付处理
        payHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // msg.obj is the map that payV2 returned. msg.what is not checked, so any
                    // message sent here is read as a payment result.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String re = map.get("resultStatus");
                    // Only a resultStatus of "9000" counts as success. Any other value, including
                    // a missing key that yields null, goes to the failure branch.
                    if ("9000".equals(re)) {
                        isSubmit = false;
                        AppInfo.VIP_TYPE = 1;
                        // 支付成功，赠送3000字符
                        ConfigDbUtils.insert(activity, "word_size", "3000");
                        // 支付成功
                        Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
                        // Opens MyHyCodeActivity and then finishes this screen.
                        Intent intent = new Intent(activity, MyHyCodeActivity.class);
                        startActivityForResult(intent, 1);
                        finish();
                    } else {
                        isSubmit = false;
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable err) {

                }
            }
        };


        toolbar = findViewById(R.id.ivNavigateBefore);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // 立即购买
        findViewById(R.id.ljgm_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: busy, then token, then selection. isSubmit is set only
                // after all of them pass, so a failed check never locks the button.
                if (isSubmit) {
                    return;
                }

                String token = AuthV2Utils.readToken(activity);
                if (StringUtils.isBlank(token)) {
                    Toast.makeText(activity, "非法购买", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (payType == null) {
                    Toast.makeText(activity, "请选择购买类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                isSubmit = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // serviceType and thirdType are always sent as "1". Along with them go
                            // the selected payType and the device brand from DeviceUtils.
                            String jsonStr = NetHelp.post("http://server.example:9000/pay/created-order", new FormBody.Builder()
                                    .add("token", AuthV2Utils.readToken(activity))
                                    .add("serviceType", "1")
                                    .add("payType", payType + "")
                                    .add("thirdType", "1")
                                    .add("deviceFlag", DeviceUtils.getDeviceBrand())
                                    .build());
                            final Result result = GsonUtil.stringToBean(jsonStr, Result.class);
                            // A refused order shows the server message through runOnUiThread,
                            // because this code runs on a worker thread. The flag is cleared so
                            // the user can retry.
                            if (!result.isStatus()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                isSubmit = false;
                                return;
                            }

                            // The order string given to the SDK is the toString of the Result's
                            // data.
                            final String data = result.getData().toString();
                            // payV2 blocks until the payment flow ends, so it gets its own thread.
                            // The resulting map is handed to the main thread through payHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(BuyActivity.this);
                                    Map<String, String> result = alipay.payV2(data, true);

                                    Message msg = new Message();
                                    msg.what = 900;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                    // The flag is cleared here after the message is sent. The
                                    // handler clears it again when it processes the result.
                                    isSubmit = false;
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } catch (final Throwable err) {
                            // Any failure while creating the order ends here. The flag is cleared
                            // and the exception message is shown on the UI thread.
                            isSubmit = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, err.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }


    /**
     * 购买选中
     */
    private void buySelect(View select) {
        // Fades in the tapped tier, hides all three check images and resets every tier background.
        // Then it shows the tapped view's own first child and gives it the selected border.
        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_anim);
        select.startAnimation(alphaAnimation);

        findViewById(R.id.image1).setVisibility(View.INVISIBLE);
        findViewById(R.id.image2).setVisibility(View.INVISIBLE);
        findViewById(R.id.image3).setVisibility(View.INVISIBLE);

        findViewById(R.id.buyone).setBackgroundResource(R.drawable.radius_bg_4);
        findViewById(R.id.buytwo).setBackgroundResource(R.drawable.radius_bg_4);
        findViewById(R.id.buyforever).setBackgroundResource(R.drawable.radius_bg_4);

        // Each tier view is cast to ViewGroup, and its first child is treated as that tier's check
        // image.
        ViewGroup parent = (ViewGroup) select;
        parent.getChildAt(0).setVisibility(View.VISIBLE);
        select.setBackgroundResource(R.drawable.border_select);

    }

    /**
     * 设置支付界面
     */
    private void setPayUi() {

        // Reads PAY_CFG_LIST entries 0, 1 and 2. With fewer entries, get throws and the catch
        // stops filling, so the remaining tiers stay untagged and nothing is preselected.
        try {
            ((TextView) findViewById(R.id.time1)).setText(AppInfo.PAY_CFG_LIST.get(0).getMonth() + "个月");
            ((TextView) findViewById(R.id.amount1)).setText(AppInfo.PAY_CFG_LIST.get(0).getAmount() + "元");
            findViewById(R.id.buyone).setTag(0);

            ((TextView) findViewById(R.id.time2)).setText(AppInfo.PAY_CFG_LIST.get(1).getMonth() + "个月");
            ((TextView) findViewById(R.id.amount2)).setText(AppInfo.PAY_CFG_LIST.get(1).getAmount() + "元");
            findViewById(R.id.buytwo).setTag(1);

            ((TextView) findViewById(R.id.time3)).setText("永久会员");
            ((TextView) findViewById(R.id.amount3)).setText(AppInfo.PAY_CFG_LIST.get(2).getAmount() + "元");
            findViewById(R.id.buyforever).setTag(2);

            // Preselects the permanent tier so buying works without a tier tap. The visible check
            // image and border below match this choice.
            amount = AppInfo.PAY_CFG_LIST.get(2).getAmount() + "";
            payType = AppInfo.PAY_CFG_LIST.get(2).getType();

            findViewById(R.id.image3).setVisibility(View.VISIBLE);
            findViewById(R.id.buyforever).setBackgroundResource(R.drawable.border_select);

        } catch (Throwable err) {

        }
    }
}
