/*
 * Decides whether the user may run a check, and refreshes that decision from a server. isVip
 * returns true when payment is off or VIP_TYPE is 1, and otherwise defers to the daily free count
 * in FeeTimeUtils. init sends the token on one background thread to fetch the VIP type and fetches
 * the pay options on another. Until those responses arrive, isVip and readers of PAY_CFG_LIST see
 * the defaults: type 3 and an empty list.
 */
package com.dorvazo.txt_check.utils;

import android.app.Activity;
import android.widget.Toast;

import com.dorvazo.txt_check.bean.Result;
import com.dorvazo.txt_check.model.PayItemConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class VipUtils {
    // 是否需要支付
    public static boolean NEED_PAY = true;

    /**
     * Defaults to 3. isVip treats only 1 as unrestricted.
     */
    public static Integer VIP_TYPE = 3;

    public static List<PayItemConfig> PAY_CFG_LIST = new ArrayList<>();

    public static boolean isVip(Activity activity) {
        if (!NEED_PAY)
            return true;
        if (1 == VIP_TYPE)
            return true;
        else
            return FeeTimeUtils.isFinish(activity);
    }

    public static void init(final Activity activity) {
        try {
            String token = TokenUtils.getToken(activity);
            // With no token there is nothing to identify the user, so neither request is sent.
            if (StringUtils.isBlank(token)) {
                return;
            }
            final FormBody formBody = new FormBody.Builder()
                    .add("type", "1")
                    .add("token", token).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String res = NetHelp.post("http://api.text-check.example:9000/user/check-vip", formBody);
                        Result result = GsonUtil.stringToBean(res, Result.class);
                        // A failed status or missing data leaves VIP_TYPE at its current value.
                        if (!result.isStatus() || null == result.getData()) {
                            return;
                        }
                        VIP_TYPE = Integer.valueOf(result.getData().toString());
                        // Any type other than 3 raises the character limit by appending "3000".
                        // CheckWordSizeUtils.get then returns it as the newest row.
                        if (VIP_TYPE != 3) CheckWordSizeUtils.insert(activity, "3000");
                    } catch (final IOException e) {
                        // Network errors are shown as a toast. Toast must be created on the UI
                        // thread, hence runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();

            // 获取支付配置项
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<>(1);
                        param.put("type", "1");
                        String res = NetHelp.get("http://api.text-check.example:9000/pay/get-cfg", param);
                        Result result = GsonUtil.stringToBean(res, Result.class);
                        if (!result.isStatus() || null == result.getData()) {
                            return;
                        }
                        // The data is converted back to JSON and parsed as a list of
                        // PayItemConfig. This replaces the whole list reference rather than
                        // filling the old list.
                        PAY_CFG_LIST = GsonUtil.stringToList(GsonUtil.beanToString(result.getData()), PayItemConfig.class);
                    } catch (final IOException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        } catch (Throwable e) {
        }
    }

}
