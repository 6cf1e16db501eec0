/*
 * Holds app-wide constants plus two mutable statics, VIP_TYPE and PAY_CFG_LIST, which initVip
 * fills from a remote service. initVip first gets the device token through AuthV2Utils.readToken,
 * then starts two background threads. One thread posts the token to the VIP check endpoint and
 * updates VIP_TYPE; the other fetches package prices into PAY_CFG_LIST. Neither thread is joined,
 * so callers read the defaults until each response arrives. The file-name constants and
 * DB_CONFIG_TYPE keys are paired so AuthV2Utils can keep each value both in a file under
 * SAVE_FILE_PATH and in the ConfigDbUtils table.
 */
package com.dorvazo.txt_check.utils.auth2;

import android.app.Activity;
import android.widget.Toast;

import com.dorvazo.txt_check.bean.Result;
import com.dorvazo.txt_check.model.PayItemConfig;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.NetHelp;
import com.dorvazo.txt_check.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class AppInfo {

    //   服务名称
    public static final String APP_SERVICE_NAME = "错别字识别";
    //   服务编码标识
    public static final Integer APP_SERVICE_TYPE = 1;

    // app支付key
    public static final String APP_PAY_KEY = "YOUR_APP_PAY_KEY";

    //   VIP 等级信息
    public static Integer VIP_TYPE = 3;

    //   VIP 套餐价格信息
    public static List<PayItemConfig> PAY_CFG_LIST = new ArrayList<>();

    //    APP数据存储路径
    public static final String SAVE_FILE_PATH = "aray/cache/kl-kl-check";

    //    APP数据存储路径 - TOKEN 文件名
    public static final String TOKEN_SAVE_FILE_NAME = ".tko";
    /**
     * Each of these file names has a matching DB_CONFIG_TYPE key below. AuthV2Utils writes the
     * same string to both, so a missing copy can be restored from the other.
     */
    public static final String DAY_FREE_TIMES_FILE_NAME = ".TIME_OF_TXT_TEXT_CHECK";
    public static final String COMMENT_GOOD = ".comment";
    public static final String DB_NAME = "text_check_flow.db";
    public static final String DB_TABLE_CONFIG_NAME = "my_text_check_config";
    public static final String DB_CONFIG_TYPE_Of_TOKEN = "token";
    public static final String DB_CONFIG_TYPE_OF_FREE_TIME = "free_times";
    public static final String DB_CONFIG_TYPE_OF_COMMENT_GOOD = "good_comment";
    public static final String DB_CONFIG_TYPE_OF_USER_AUTH = "user_auth";


    public static final String DB_CONFIG_TYPE_Of_WORD_SIZE = "word_size";
    public static final int WORD_SIZE = 200;

    public static boolean NEED_PAY = true;
    /**
     * Same-day limit used by AuthV2Utils.checkDayFeeTimes: stored counts from 1 up to and
     * including 20 pass, and 21 fails.
     */
    public static final int DAY_FREE_TIMES = 20;

    public static void initVip(Activity appContent) {
        // Any Throwable from reading the token or starting the threads is swallowed, so initVip
        // itself never throws to its caller.
        try {
            String token = AuthV2Utils.readToken(appContent);
            // Both requests need the token, so without one the user is told and no thread is
            // started.
            if (StringUtils.isBlank(token)) {
                DeviceUtils.toast(appContent, "获取会员信息失败");
                return;
            }

            // 账户检测接口
            FormBody formBody = new FormBody.Builder()
                    .add("type", "1")
                    .add("token", token)
                    .build();

            // The network calls run off the calling thread; the two requests are independent and
            // may finish in either order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The response body is parsed into Result; an IOException from the call is
                        // reported by the toast in the catch below.
                        Result result = GsonUtil.stringToBean(NetHelp.post("http://service.example:9000/user/check-vip", formBody), Result.class);

                        if (result.isStatus()) {
                            if (result.getData() == null) {
                                return;
                            }
                            // 非空
                            VIP_TYPE = Integer.valueOf(result.getData().toString());
                            if (VIP_TYPE != 3) {
                                // Any level other than 3 stores word_size 3000 in the config
                                // table; level 3 leaves that entry untouched.
                                ConfigDbUtils.insert(appContent, DB_CONFIG_TYPE_Of_WORD_SIZE, "3000");
                            }
                        }
                    } catch (IOException e) {
                        DeviceUtils.toast(appContent, e.getMessage());
                    }
                }

            }).start();


            new Thread(new Runnable() {
                @Override
                public void run() {

                    // 获取 vip 套餐价格信息接口
                    try {
                        Map<String, String> params = new HashMap(1);
                        params.put("type", "1");

                        // Requests the price list for service type 1, passed as a query parameter.
                        Result result = GsonUtil.stringToBean(NetHelp.get("http://service.example:9000/pay/get-cfg", params), Result.class);

                        if (result.isStatus()) {
                            if (result.getData() == null) {
                                return;
                            }

                            // 非空
                            PAY_CFG_LIST = GsonUtil.stringToList(GsonUtil.beanToString(result.getData()), PayItemConfig.class);
                        }
                    } catch (IOException e) {
                        // Toast must be shown on the UI thread, so the error message is posted
                        // through runOnUiThread.
                        appContent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appContent, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        } catch (Throwable e) {
        }


    }

}
