/*
 * Gson fills words from the JSON key of that name; there is no setter.
 */
package com.dorvazo.txt_check.model;

/**
 * 手写体识别返回的一行
 */
public class OcrItemYd {
    private String words;

    public String getWords() {
        return words;
    }
}
