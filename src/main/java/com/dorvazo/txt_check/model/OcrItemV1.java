/*
 * One entry of words_result, which Gson maps from its words key.
 */
package com.dorvazo.txt_check.model;

/**
 * 印刷体识别返回的一行
 */
public class OcrItemV1 {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
