/*
 * Gson maps the words_result key by field name, so the field keeps that spelling.
 */
package com.dorvazo.txt_check.model;

import java.util.List;

/**
 * 印刷体识别返回：{"words_result":[{"words":..}, ..]}
 */
public class OcrV1 {
    private List<OcrItemV1> words_result;

    public List<OcrItemV1> getWords_result() {
        return words_result;
    }
}
