/*
 * Turns an image file into text through one of two HTTP OCR services and joins the recognised
 * lines. exec uses doYD when name is "SX" and doBD otherwise. Each path sends the file as a base64
 * data URI, turns the reply into OcrItemV1 lines and hands them to jxBDOcr. jxBDOcr builds Item
 * objects with paragraph-break flags, and appendWord joins them into the result. doBD first
 * fetches an access token from a separate service. The two error counters are static and shared by
 * all calls.
 */
package com.dorvazo.txt_check.model;

import com.dorvazo.txt_check.utils.auth2.AuthV2Utils;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.NetHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;

public class OcrExec {
    private static int YD_ERROR_TIMES = 0;
    private static int BD_ERROR_TIMES = 0;

    public static String exec(String path, String name) throws Throwable {
        if ("SX".equals(name)) {
            return appendWord(doYD(path, name));
        } else {
            return appendWord(doBD(path, name));
        }
    }

    private static List<Item> doYD(String path, String name) throws Throwable {

        File file = new File(path);
        byte[] bytes = ImageUtils.getImageByte(file);
        String encode = Base64Encoder.encode(bytes);

        String up = "data:image/jpeg;base64," + encode;

        FormBody body = new FormBody
                .Builder()
                .add("imgBase", up)
                .add("lang", "auto")
                .build();

        String s = NetHelp.post("https://aidemo.youdao.com/ocrapi1", body);
        OrcDataYD data = GsonUtil.stringToBean(s, OrcDataYD.class);
        // Any errorCode other than "0", null included, bumps YD_ERROR_TIMES and aborts with a
        // RuntimeException; a null lines list means no text, not an error.
        if (!"0".equals(data.getErrorCode())) {
            YD_ERROR_TIMES += 1;
            throw new RuntimeException("文字提取错误");
        } else {
            if (data.getLines() == null) {
                return new ArrayList<>();
            } else {
                List<OcrItemYd> lines = data.getLines();
                List<OcrItemV1> ocrItemV1List = new ArrayList<>();
                for (OcrItemYd line : lines) {
                    OcrItemV1 ocrItemV1 = new OcrItemV1();
                    ocrItemV1.setWords(line.getWords());
                    ocrItemV1List.add(ocrItemV1);
                }
                return jxBDOcr(ocrItemV1List);
            }
        }
    }

    private static List<Item> doBD(String path, String name) throws Throwable {

        String access_token;

        //获取token
        {
            Map<String, String> params = new HashMap<>(1);

            String token = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();

            params.put("token", token);
            params.put("apToken", AuthV2Utils.en(token));

            String token_path = "http://ocr-token.example:8100/ocr/get-token";
            access_token = NetHelp.get(token_path, params);

            // Without a token no OCR request is sent, and exec ends up returning an empty string
            // rather than failing.
            if (access_token == null || "".equals(access_token)) {
                return new ArrayList<>();
            }
        }

        File file = new File(path);
        byte[] bytes = ImageUtils.getImageByte(file);
        String encode = Base64Encoder.encode(bytes);

        String up = "data:image/jpeg;base64," + encode;

        //上传图片
        //url+token
        String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=${access_token}";
        url = url.replace("${access_token}", access_token);

        FormBody body = new FormBody
                .Builder().add("image", up).build();

        String s = NetHelp.post(url, body);
        OcrV1 ocrV1 = GsonUtil.stringToBean(s, OcrV1.class);

        // A null reply, a null words_result or an empty words_result all give an empty list, so
        // exec returns "" in each case.
        if (ocrV1 != null) {
            if (ocrV1.getWords_result() != null) {
                if (!ocrV1.getWords_result().isEmpty()) {
                    return jxBDOcr(ocrV1.getWords_result());
                } else {
                    return new ArrayList<>();
                }
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Null words are first replaced by "" in place on the caller's objects, and the later length
     * checks rely on that.
     */
    private static List<Item> jxBDOcr(List<OcrItemV1> data) {
        //分析
        Map<String, Integer> length_count = new HashMap<>();

        for (OcrItemV1 datum : data) {
            //识别到的字数统计
            datum.setWords(datum.getWords() == null ? "" : datum.getWords());
            String length = "" + datum.getWords().length();
            if (length != null) {
                if (!"".equals(length)) {
                    //统计
                    if (length_count.get(length) == null) {
                        length_count.put(length, 1);
                    } else {
                        length_count.put(length, length_count.get(length) + 1);
                    }
                }
            }
        }

        //出现次数最多的行字数
        int maxLengthNum = 0;
        int maxLengthNumT = 0;

        // The strict > keeps the length with the highest count, and on ties whichever entry the
        // HashMap yields first wins. Lengths 20, 20, 15 give maxLengthNum 20.
        for (Map.Entry<String, Integer> entry : length_count.entrySet()) {
            if (entry.getValue() > maxLengthNumT) {
                maxLengthNumT = entry.getValue();
                maxLengthNum = Integer.valueOf(entry.getKey());
            }
        }

        List<Item> items = new ArrayList<>();
        //整理
        boolean isNewLine = false;
        // The flag lags one line: item i takes the isNewLine value computed for line i-1 against
        // line i-2, so the break lands before the line that follows a short line. With lengths 20,
        // 15, 18, at i=1 the check 15 < 17 sets the flag, so item 2 is marked newLine and item 1
        // is not.
        for (int i = 0; i < data.size(); i++) {
            OcrItemV1 ocrItem = data.get(i);
            Item item = new Item();
            item.setTap(false);
            //换行
            item.setNewLine(isNewLine);
            item.setWord(ocrItem.getWords());

            //判断换行---------------------------
            //第一行无换行
            if (i == 0) {
                isNewLine = false;
            } else {
                //上一行
                OcrItemV1 prow = data.get(i - 1);
                ocrItem.setWords(ocrItem.getWords() == null ? "" : ocrItem.getWords());

                // The threshold is the previous length minus 3: after a 20-character line, 16
                // counts as short but 17 does not.
                if (ocrItem.getWords().length() < prow.getWords().length() - 3) {
                    isNewLine = true;
                } else {
                    isNewLine = false;
                }
            }

            items.add(item);
        }

        // Tap is set when an item is shorter than the next one and the next starts no paragraph.
        // With lengths 14 then 15, 14 > 14 is false, so tap is true. The last item keeps tap
        // false.
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (i < items.size() - 1) {
                Item nextItem = items.get(i + 1);
                //没有换行且当前字数小于后面字数
                if (!(item.getWord().length() > nextItem.getWord().length() - 1)) {
                    if (!nextItem.isNewLine()) {
                        item.setTap(true);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Words are joined with no separator, with two newlines before each newLine item; item 0 is
     * never flagged, so the text never starts with a blank line.
     */
    private static String appendWord(List<Item> items) {
        //解析
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.isNewLine()) {
                word.append("\n");
                word.append("\n");
            }
            word.append(item.getWord());
        }
        return word.toString();
    }
}
