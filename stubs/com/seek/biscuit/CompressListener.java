// Stand-in for the Biscuit image compression library's listener (not served).
package com.seek.biscuit;

public interface CompressListener {
    void onSuccess(String compressedPath);

    void onError(CompressException e);
}
