/*
 * Holds one LiveData string, set to a fixed message at construction and exposed read-only through
 * getText.
 */
package com.dorvazo.txt_check.ui.flow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FlowViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public FlowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
