/*
 * Holds a parsed OCR response: an error code string and the recognised lines. doYD treats any code
 * other than "0" as failure and a null lines list as no text.
 */
package com.dorvazo.txt_check.model;

import java.util.List;

public class OrcDataYD {

    private String errorCode;
    private List<OcrItemYd> lines;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<OcrItemYd> getLines() {
        return lines;
    }

    public void setLines(List<OcrItemYd> lines) {
        this.lines = lines;
    }


}
