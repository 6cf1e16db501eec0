/*
 * Builds the home screen: a banner that cycles two drawables every 3000 ms, plus three entry
 * tiles. Each tile plays an alpha animation first. The text-input tile then checks permissions,
 * inserts a new record with a random UUID and empty content, and opens CheckActivity for it. The
 * handwriting tile and the print-text tile open an image picker through selectImages, using
 * request codes 1002 and 1001. Whenever permissions are missing, they are requested with code 111
 * and the action stops, so the user has to tap again.
 */
package com.dorvazo.txt_check.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.activity.CheckActivity;
import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.other.GlideEngine;
import com.dorvazo.txt_check.utils.DBUtils;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.PlatformUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class HomeFragment extends Fragment {

    private PictureWindowAnimationStyle mWindowAnimationStyle;

    private HomeViewModel homeViewModel;
    private Banner banner;

    public HomeFragment() {
        // Created once and reused by every picker launch in selectImages.
        this.mWindowAnimationStyle = new PictureWindowAnimationStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        /**
         * banner 条
         */
        Banner banner = root.findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        List<Integer> images = Arrays.asList(R.drawable.ban,R.drawable.ban);
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(3000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // 输入检查文本
        LinearLayout inputView = root.findViewById(R.id.inputView);
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim);
                inputView.startAnimation(animation);
                // The 50 ms delay lets the tap animation start before the permission request or
                // the next activity takes over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests permissions with code 111 and stops here; no record is created
                        // until a later tap passes this check.
                        if(!PlatformUtil.checkPermissions(getContext())){
                            ActivityCompat.requestPermissions(getActivity(), MainActivity.permissions,111);
                            return;
                        }
                        // A random UUID serves as the new record's id, and the same id is passed
                        // to CheckActivity so it can load that record.
                        String id = UUID.randomUUID().toString();
                        // Content starts empty, so the flow list shows this record with 0
                        // characters until it is filled.
                        DBUtils.insert(getActivity(), id,"input", DeviceUtils.getDate(), "文本输入"+DeviceUtils.getDateForNum(),"");
                        Intent intent = new Intent(getActivity(), CheckActivity.class);
                        intent.putExtra("id",id);
                        startActivityForResult(intent, 100);
                    }
                }, 50);
            }
        });

        // 印刷体识别
        LinearLayout printWordView = root.findViewById(R.id.printWordView);
        printWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim);
                // This listener only animates; the listener set on the same view further down
                // replaces it.
                printWordView.startAnimation(animation);
            }
        });

        // 手写体识别
        LinearLayout handView = root.findViewById(R.id.handView);
        handView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim);
                handView.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectImages(1002);
                    }
                }, 50);
            }
        });

        // Setting a click listener on printWordView again replaces the one above, so a tap
        // animates and then opens the picker with code 1001, while handView uses 1002.
        root.findViewById(R.id.printWordView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim);
                v.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectImages(1001);
                    }
                }, 50);
            }
        });
        return root;
    }

    /**
     * The banner hands each element of the images list to this loader as path; the Integer cast
     * holds because that list contains drawable resource ids, and center-crop fills the view.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((Integer) path);
        }
    }

    /**
     * 选择图片
     * @param code
     */
    private void selectImages(int code){
        // Same gate as the text-input tile: without permissions it requests them with code 111 and
        // opens no picker.
        if(!PlatformUtil.checkPermissions(getContext())){
            ActivityCompat.requestPermissions(getActivity(), MainActivity.permissions,111);
            return;
        }
        // Built on the hosting activity, with free-style cropping on, rotation off, portrait
        // orientation and no compression; forResult passes the caller's code, 1001 or 1002.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compress(false)
                .selectionMode(9)
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                .isSingleDirectReturn(true)
                .rotateEnabled(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .compress(false)
                .forResult(code);
    }
}
