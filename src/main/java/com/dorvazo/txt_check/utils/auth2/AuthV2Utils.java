/*
 * Keeps per-device records (token, daily free-use count, good-comment state), each stored twice:
 * once as a file under AppInfo.SAVE_FILE_PATH via DeviceUtils and once as a ConfigDbUtils row.
 * Every reader prefers the file, falls back to the database copy and seeds a default when both are
 * blank. It then writes the chosen value back to both places, so a deleted copy is rebuilt on the
 * next call. Records have the form date_value, with the date from
 * DeviceUtils.getDayFormatYYYYMMDD. Most methods catch Throwable and return false, so a failed
 * read means no free use and no gift.
 */
package com.dorvazo.txt_check.utils.auth2;

import static com.dorvazo.txt_check.utils.auth2.AppInfo.COMMENT_GOOD;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.DAY_FREE_TIMES;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.DAY_FREE_TIMES_FILE_NAME;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.DB_CONFIG_TYPE_OF_COMMENT_GOOD;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.DB_CONFIG_TYPE_OF_FREE_TIME;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.DB_CONFIG_TYPE_Of_TOKEN;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.SAVE_FILE_PATH;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.TOKEN_SAVE_FILE_NAME;

import android.app.Activity;
import android.content.Context;

import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.StringUtils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 会员登录辅助工具
 */
public class AuthV2Utils {

    /**
     * Matches exactly one digit; en applies it to single-character strings.
     */
    private static final Pattern pattern = Pattern.compile("[0-9]");

    /**
     * 设备唯一识别码
     */
    public static String readToken(Context content) {
        String tkoFileContent = "";
        String tkoDbContent = "";
        tkoFileContent = DeviceUtils.readFile(content, SAVE_FILE_PATH, TOKEN_SAVE_FILE_NAME);
        tkoDbContent = ConfigDbUtils.getByType(content, DB_CONFIG_TYPE_Of_TOKEN);
        // There are four cases. Both blank creates a token; one blank copies the other over. Both
        // present returns the file value without touching the database, even if the two differ.
        if (StringUtils.isBlank(tkoFileContent) && StringUtils.isBlank(tkoDbContent)) {
            // 设备信息id文件
            UUID uuid = UUID.randomUUID();
            // Removing the hyphens leaves the 32 hexadecimal characters of the random UUID.
            String uuidStr = uuid.toString().replace("-", "");
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, TOKEN_SAVE_FILE_NAME, uuidStr);
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_Of_TOKEN, uuidStr);
            return uuidStr;
        } else if (StringUtils.isBlank(tkoFileContent) && !StringUtils.isBlank(tkoDbContent)) {
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, TOKEN_SAVE_FILE_NAME, tkoDbContent);
            return tkoDbContent;
        } else if (!StringUtils.isBlank(tkoFileContent) && StringUtils.isBlank(tkoDbContent)) {
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_Of_TOKEN, tkoFileContent);
            return tkoFileContent;
        }
        return tkoFileContent;
    }

    /**
     * true 说明当日免费次数未用完，false 说明已超过当日免费次数
     */
    public static boolean checkDayFeeTimes(Activity content) {
        try {
            String freeTimesFileContent = DeviceUtils.readFile(content, SAVE_FILE_PATH, DAY_FREE_TIMES_FILE_NAME);
            String freeTimesDbConfig = ConfigDbUtils.getByType(content, DB_CONFIG_TYPE_OF_FREE_TIME);
            // Normalises a blank file value to the empty string, so the later checks see one form.
            if (StringUtils.isBlank(freeTimesFileContent)) {
                freeTimesFileContent = "";
            }
            // The database copy is used only when the file copy is missing.
            if (!StringUtils.isBlank(freeTimesDbConfig) && StringUtils.isBlank(freeTimesFileContent)) {
                freeTimesFileContent = freeTimesDbConfig;
            }
            if (StringUtils.isBlank(freeTimesFileContent)) {
                // 第一次 设置免费次数为 1
                freeTimesFileContent = DeviceUtils.getDayFormatYYYYMMDD() + "_1";
            }
            // Writes the chosen record back to both stores. insert adds a new row each time, and
            // getByType returns the last one.
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, DAY_FREE_TIMES_FILE_NAME, freeTimesFileContent);
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_OF_FREE_TIME, freeTimesFileContent);

            String nowDay = DeviceUtils.getDayFormatYYYYMMDD();
            String recordDay = freeTimesFileContent.split("_")[0];
            // A record without an underscore or with a non-numeric count throws here, and the
            // catch returns false.
            int times = Integer.valueOf(freeTimesFileContent.split("_")[1]);
            // On a different day the stored count is stale. It is only reset when addFreeTimes
            // next runs, so this returns true without changing it.
            if (!nowDay.equals(recordDay)) {
                // 当前天日期不一致，免费次数初始化
                return true;
            }

            // 相同天判断次数
            if (times <= DAY_FREE_TIMES) {
                return true;
            }

            // Reached only on the same day with a count above DAY_FREE_TIMES. With a limit of 20,
            // counts 1 to 20 returned true above and 21 returns false here.
            return false;
        } catch (Throwable e) {
            // A failure anywhere, such as a malformed record, denies the free use.
            return false;
        }
    }


    /**
     * 增加日免费次数字段
     */
    public static void addFreeTimes(Activity content) {
        try {
            String freeTimesFileContent = DeviceUtils.readFile(content, SAVE_FILE_PATH, DAY_FREE_TIMES_FILE_NAME);
            String freeTimesDbConfig = ConfigDbUtils.getByType(content, DB_CONFIG_TYPE_OF_FREE_TIME);
            if (StringUtils.isBlank(freeTimesFileContent)) {
                freeTimesFileContent = "";
            }
            if (!StringUtils.isBlank(freeTimesDbConfig) && StringUtils.isBlank(freeTimesFileContent)) {
                freeTimesFileContent = freeTimesDbConfig;
            }
            // Seeding with 0 lets the increment below turn a first use into count 1.
            if (StringUtils.isBlank(freeTimesFileContent)) {
                // 第一次，设置免费次数为 0
                freeTimesFileContent = DeviceUtils.getDayFormatYYYYMMDD() + "_0";
            }

            String nowDay = DeviceUtils.getDayFormatYYYYMMDD();
            String recordDay = freeTimesFileContent.split("_")[0];
            int times = Integer.valueOf(freeTimesFileContent.split("_")[1]);
            // A new day restarts the count at 1 for this use; on the same day one is added, so
            // today_5 becomes today_6.
            if (!nowDay.equals(recordDay)) {
                // 当前天日期不一致，免费次数初始化
                freeTimesFileContent = DeviceUtils.getDayFormatYYYYMMDD() + "_1";
            } else {
                freeTimesFileContent = recordDay + "_" + (times + 1);
            }

            // The record is saved to both stores only after the new count is computed; a malformed
            // record throws earlier and nothing is written.
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, DAY_FREE_TIMES_FILE_NAME, freeTimesFileContent);
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_OF_FREE_TIME, freeTimesFileContent);

        } catch (Throwable e) {
        }
    }


    /**
     * 是否能赠送道具
     * 默认返回 false
     */
    public static boolean checkCanGiveGoods(Activity content) {

        try {
            // Only VIP_TYPE 3, the default until initVip changes it, can qualify; any other level
            // returns false at once.
            if (3 != AppInfo.VIP_TYPE) {
                return false;
            }

            String goodCommentFileContent = DeviceUtils.readFile(content, SAVE_FILE_PATH, COMMENT_GOOD);
            String freeTimesDbConfig = ConfigDbUtils.getByType(content, DB_CONFIG_TYPE_OF_COMMENT_GOOD);
            if (StringUtils.isBlank(goodCommentFileContent)) {
                goodCommentFileContent = "";
            }
            if (!StringUtils.isBlank(freeTimesDbConfig) && StringUtils.isBlank(goodCommentFileContent)) {
                goodCommentFileContent = freeTimesDbConfig;
            }
            if (StringUtils.isBlank(goodCommentFileContent)) {
                // A fresh record dated today with NO gives false on that first day, because today
                // is not greater than the recorded date.
                goodCommentFileContent = DeviceUtils.getDayFormatYYYYMMDD() + "_NO";
            }
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, COMMENT_GOOD, goodCommentFileContent);
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_OF_COMMENT_GOOD, goodCommentFileContent);

            // The second part is NO or YES, and a stored YES from saveGoodComment returns false
            // here.
            String logDate = goodCommentFileContent.split("_")[1];
            if ("YES".equals(logDate)) {
                // 已经确认给予好评
                return false;
            }

            // Dates are compared as integers. A record written on an earlier day gives true; one
            // written today gives false.
            Integer recordDate = Integer.valueOf(goodCommentFileContent.split("_")[0]);
            Integer nowDate = Integer.valueOf(DeviceUtils.getDayFormatYYYYMMDD());

            // 超过记录日期，判定可以重新进行好评
            return nowDate > recordDate;
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * Overwrites the comment record with today's date and YES in both stores; afterwards
     * checkGoodComment returns true and checkCanGiveGoods returns false. Errors are ignored.
     */
    public static void saveGoodComment(Activity content) {
        try {
            String goodCommentFileContent = DeviceUtils.getDayFormatYYYYMMDD() + "_YES";
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, COMMENT_GOOD, goodCommentFileContent);
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_OF_COMMENT_GOOD, goodCommentFileContent);
        } catch (Throwable e) {

        }
    }

    /**
     * Repairs and seeds the comment record the same way as checkCanGiveGoods, but ignores the date
     * and VIP level and returns true only when the second part is YES.
     */
    public static boolean checkGoodComment(Activity content) {
        try {
            String goodCommentFileContent = DeviceUtils.readFile(content, SAVE_FILE_PATH, COMMENT_GOOD);
            String freeTimesDbConfig = ConfigDbUtils.getByType(content, DB_CONFIG_TYPE_OF_COMMENT_GOOD);
            if (StringUtils.isBlank(goodCommentFileContent)) {
                goodCommentFileContent = "";
            }
            if (!StringUtils.isBlank(freeTimesDbConfig) && StringUtils.isBlank(goodCommentFileContent)) {
                goodCommentFileContent = freeTimesDbConfig;
            }
            if (StringUtils.isBlank(goodCommentFileContent)) {
                goodCommentFileContent = DeviceUtils.getDayFormatYYYYMMDD() + "_NO";
            }
            DeviceUtils.saveFileContent(content, SAVE_FILE_PATH, COMMENT_GOOD, goodCommentFileContent);
            ConfigDbUtils.insert(content, DB_CONFIG_TYPE_OF_COMMENT_GOOD, goodCommentFileContent);

            String logDate = goodCommentFileContent.split("_")[1];
            if (logDate.equals("YES")) {
                // 已经确认给予好评
                return true;
            }

            return false;
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * Keeps only the digits of str, appending each even digit and prepending each odd one; other
     * characters are dropped. Example: a1b2c3 gives 1, then 12, then 312. Input with no digits
     * gives the empty string, and a null str throws.
     */
    public static String en(String str) {
        // Splitting on the empty pattern yields one-character strings, so each is tested against
        // the single-digit pattern.
        String[] arr = str.split("");
        String s = "";

        for (String ar : arr) {
            if (pattern.matcher(ar).matches()) {
                Integer number = Integer.valueOf(ar);
                if (number % 2 == 0) {
                    s += number;
                } else {
                    s = number + s;
                }
            }
        }


        return s;
    }

}
