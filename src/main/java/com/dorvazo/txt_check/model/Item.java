/*
 * Plain holder for one piece of recognized text, with its paragraph flag and a tap flag.
 */
package com.dorvazo.txt_check.model;

/**
 * 识别出的一行文字，newLine 表示这一行前另起一段
 */
public class Item {
    /**
     * The text itself; it stays null until setWord is called.
     */
    private String word;
    private boolean newLine;
    private boolean tap;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isNewLine() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public void setTap(boolean tap) {
        this.tap = tap;
    }
}
