/*
 * Empty ViewModel for the home screen; it holds no state.
 */
package com.dorvazo.txt_check.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
