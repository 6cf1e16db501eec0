/*
 * Holds fixed settings for the checking service: a daily free allowance of 20 checks, a default
 * limit of 300 characters, and a mutable flag.
 */
package com.dorvazo.txt_check.utils;

public class AppInfo {

    public static final String APP_PAY_KEY = "kl-text-check";

    // 服务名称
    public static final String APP_SERVICE_NAME = "错别字识别";

    // 服务类型
    public static final Integer APP_SERVICE_TYPE = 1;

    // 允许免费识别次数
    public static final int FEE_CHECK_TIMES = 20;

    // 免费识别最大字数
    public static final int WORD_SIZE = 300;


    // 免费参与
    public static boolean IS_COMMEND = false;
}
