// Stand-in for the Biscuit image compression library's error (not served).
package com.seek.biscuit;

public class CompressException extends Exception {
    public CompressException(String message) {
        super(message);
    }
}
