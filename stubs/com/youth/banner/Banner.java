// Stand-in for the Banner 1.x carousel view library (not served): one ImageView that shows each
// image through the ImageLoader and turns to the next every delay while the view is attached.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * One ImageView shows one image at a time, with no swiping, no indicator dots and no pause on
 * touch; Banner 1.x pages its images in a ViewPager with indicator dots and stops turning while
 * the user touches it.
 */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images;
    private int delayTime = 2000;
    private int index;
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % images.size();
            show();
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Shows the first image; turning starts now if attached, else when attached. */
    public Banner start() {
        started = true;
        index = 0;
        show();
        schedule();
        return this;
    }

    private void show() {
        imageLoader.displayImage(getContext(), images.get(index), imageView);
    }

    private void schedule() {
        handler.removeCallbacks(turn);
        if (started && isAttachedToWindow())
            handler.postDelayed(turn, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
