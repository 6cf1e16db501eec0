/*
 * Displays the yonghuxyi layout as a plain screen. The action bar is hidden, the status bar is
 * white with dark icons on API 23 and later, and the back arrow only finishes the activity.
 */
package com.dorvazo.txt_check.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.utils.DeviceUtils;

public class YongHuXy extends AppCompatActivity {

    private ImageView toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yonghuxyi);

        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();


        // Styling errors are ignored, so the back arrow is still wired below.
        try {
            DeviceUtils.setStatusBarFullTransparent(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable t) {
            //ignore
        }
        toolbar = findViewById(R.id.ivNavigateBefore);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
