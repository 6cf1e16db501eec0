/*
 * Connects a Flutter UI to Android features over a single method channel: storage-permission
 * checks and requests, a saved hashed device id, the store page and app settings, image picking
 * and cropping, and storage paths. Dart calls arrive in the handler that h() registers. Quick
 * answers go back through the call's Result. Slower flows answer later by invoking Dart methods
 * (permissionResult, flutterSelectImg) on the static methodChannel. Picking goes through
 * openPictureSelector, which stores pictureConfig for createCropOptions and hands the chosen media
 * to handleSelectedMedia; that method copies the files into app storage. A permanent denial in
 * onRequestPermissionsResult opens showPermissionDialog, and returning from settings under code
 * 112 starts a fresh request under 111.
 */
package com.dorvazo.txt_check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import gc.q_2;

import hc.g_2;
import hc.i_2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nc.c0_2;

import q8.e_2;

import yc.k_2;
import yc.t_2;

public class MainActivity extends FlutterActivity {


    /**
     * Set to this activity in onCreate and read through getHostActivity, so it is null until
     * onCreate has run; the device-id and storage-path branches pass it as their context.
     */
    public Activity hostActivity;


    /**
     * Both storage permissions are requested together under request code 111, and
     * onRequestPermissionsResult checks the grant for each entry.
     */
    public static String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A MethodChannel only receives calls sent under the same name, so the Dart side must use
     * exactly this string.
     */
    public static final String CHANNEL = "com.dorvazo.txt_check/txt_check";

    /**
     * Static so that static helpers and picker callbacks can push results to Dart; it stays null
     * until h() runs, so every invokeMethod flow depends on that having happened first.
     */
    public static MethodChannel methodChannel;
    /**
     * Null until openPictureSelector builds it; createCropOptions uses default colours while it is
     * null.
     */
    public wc.c_2 pictureConfig=null;
    public wc.d_2 pictureStyle = new wc.d_2();
    @Override
    public void h(@NonNull FlutterEngine flutterEngine) {
        super.h(flutterEngine);
        // The constructor needs the engine's binary messenger, which is what m().o() supplies
        // here.
        methodChannel = new MethodChannel(flutterEngine.m().o(), CHANNEL);
        //设置对应的回调函数
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

                // The branches are separate ifs rather than else-ifs, and each compares the method
                // name, so at most one of them matches a call. requestPermissions only shows the
                // system prompt and returns at once, so the boolean sent back reflects the grants
                // from before the user answers; the answer itself reaches Dart later as
                // permissionResult.
                if (call.a.equals("externalStoragePermission")) {
                    ActivityCompat.requestPermissions(MainActivity.this.getActivity(), permissions, 111);

                    //检查外部文件权限
                    PackageManager pkgManager = getPackageManager();
                    boolean writePermission =
                            pkgManager.checkPermission(
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    "com.dorvazo.txt_check") == PackageManager.PERMISSION_GRANTED;
                    boolean readPermission =
                            pkgManager.checkPermission(
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    "com.dorvazo.txt_check") == PackageManager.PERMISSION_GRANTED;
                    result.success(writePermission && readPermission);
                }
                // Same check as the branch above but without prompting: true only if read and
                // write are both already granted to the package.
                if (call.a.equals("checkExternalStoragePermission")) {
                    //检查外部文件权限
                    PackageManager pkgManager = getPackageManager();
                    boolean writePermission =
                            pkgManager.checkPermission(
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.dorvazo.txt_check") ==
                                    PackageManager.PERMISSION_GRANTED;
                    boolean readPermission =
                            pkgManager.checkPermission(
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE, "com.dorvazo.txt_check") ==
                                    PackageManager.PERMISSION_GRANTED;
                    result.success(writePermission && readPermission);

                }

                // Opens this app's system settings page. The outcome reaches Dart only through the
                // later permissionResult call, because onActivityResult re-requests the storage
                // permissions when code 112 returns.
                if (call.a.equals("permissionSetting")) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                    intent.setData(uri);

                    startActivityForResult(intent, 112);
                }
                // A stored id is returned as it is. Otherwise an id is derived, saved through
                // DeviceIdStore and returned, so later calls get the same value. The source is
                // chosen in this order: the oaid handed to the callback, then ANDROID_ID, then a
                // random UUID. Each is MD5-hashed and tagged with a prefix; for example, an
                // ANDROID_ID becomes "androidId_" followed by 32 hex digits.
                if (call.a.equals("getDeviceUUid")) {
                    q8.f_2.i(getApplication());
                    String storedId = util.DeviceIdStore.get(getHostActivity(MainActivity.this));
                    if (null == storedId || "".equals(storedId)) {

                        // The reply is sent inside the callback, so result.success runs only when
                        // e_2.l answers through a or b.
                        e_2.l(getHostActivity(MainActivity.this), new q8.g_2() {
                            @Override
                            public void a(String oaid) {

                                String deviceId;
                                if (null == oaid || "".equals(oaid)) {
                                    //获取android_id
                                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                    if (null == androidId || "".equals(androidId)) {
                                        // Dashes are removed before hashing. The random value
                                        // stays stable only because it is saved straight
                                        // afterwards and later calls read the stored copy.
                                        String uvid = UUID.randomUUID().toString().replaceAll("-", "");
                                        deviceId = "uuid_" + hashString(uvid);
                                    } else {
                                        deviceId = "androidId_" + hashString(androidId);
                                    }
                                    util.DeviceIdStore.save(getHostActivity(MainActivity.this), deviceId);
                                    result.success(deviceId);
                                } else {
                                    deviceId = "oaid_" + hashString(oaid);
                                    util.DeviceIdStore.save(getHostActivity(MainActivity.this), deviceId);
                                    result.success(deviceId);
                                }

                            }

                            // Same fallback as the empty-oaid case: ANDROID_ID if it is present,
                            // otherwise a random UUID.
                            @Override
                            public void b(Exception e) {

                                String deviceId;
                                //获取android_id
                                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                if (null == androidId || "".equals(androidId)) {
                                    String uvid = UUID.randomUUID().toString().replaceAll("-", "");
                                    deviceId = "uuid_" + hashString(uvid);
                                } else {
                                    deviceId = "androidId_" + hashString(androidId);
                                }
                                util.DeviceIdStore.save(getHostActivity(MainActivity.this), deviceId);
                                result.success(deviceId);
                            }
                        });
                    } else {
                        result.success(storedId);
                    }

                }
                // true is sent even when no store app opens, because openAppStore reports that
                // failure only with a toast.
                if (call.a.equals("goRate")) {

                    openAppStore();
                    result.success(true);
                }
                // Allows up to 9 images. result.success(null) only acknowledges the call; the
                // chosen paths arrive later through flutterSelectImg.
                if (call.a.equals("selectImg")) {
                    openPictureSelector(false,9);
                    result.success(null);
                }

                // Uses the shared external storage root when the media is mounted, and the app's
                // internal files directory otherwise.
                if (call.a.equals("getExternalStoragePath")) {

                    String path="";
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        path = Environment.getExternalStorageDirectory().getPath();
                    }else{
                        path = getHostActivity(MainActivity.this).getFilesDir().getPath();
                    }
                    result.success(path);

                }
            }
        });
    }
    /**
     * Builds the UCrop options that ImageCropper uses. The colours depend on pictureConfig, so a
     * crop started after openPictureSelector has set the field picks up that style.
     */
    public final UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.A(true);
        options.z(true);
        options.H(true);
        options.x(getSandboxPath());
        options.b(true);
        options.f(false);
        options.E(100f);
        // Defaults apply when no config exists yet or the selector style's T() value is 0.
        // Otherwise T() feeds K and M when t_2.c accepts it, and the crop style's q() feeds Q
        // under the same test; each falls back to the same default colour resources.
        if (pictureConfig==null || pictureConfig.c().T() == 0) {
            options.K(ContextCompat.getColor(getContext(), bc.g_2.e_2.d1));
            options.M(ContextCompat.getColor(getContext(), bc.g_2.e_2.d1));
            options.Q(ContextCompat.getColor(getContext(), bc.g_2.e_2.l1));
        } else {
            wc.e_2 selectorStyle = pictureConfig.c();
            boolean isCompress = selectorStyle.W();
            int toolbarColor = selectorStyle.T();
            options.c(isCompress);
            if (t_2.c(toolbarColor)) {
                options.K(toolbarColor);
                options.M(toolbarColor);
            } else {
                options.K(ContextCompat.getColor(getContext(), bc.g_2.e_2.d1));
                options.M(ContextCompat.getColor(getContext(), bc.g_2.e_2.d1));
            }
            wc.f_2 cropStyle = pictureConfig.d();
            if (t_2.c(cropStyle.q())) {
                options.Q(cropStyle.q());
            } else {
                options.Q(ContextCompat.getColor(getContext(), bc.g_2.e_2.l1));
            }

        }

        return options;
    }
    //若有图片路径为空，则延迟后重新处理
    public final void compressAndSendImages(final List<com.dorvazo.txt_check.model.ImageSender> images) {
        // The check runs 200 ms later on the looper of the calling thread, which must have one. If
        // any path is still null, handleImageList schedules this same check again, so it repeats
        // every 200 ms until every path is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isCanUseImage = true;
                for (com.dorvazo.txt_check.model.ImageSender image : images) {
                    if (image.getPath() == null) {
                        isCanUseImage = false;
                    }
                }
                if (isCanUseImage) {
                    // Each image adds its hash + "split_split" + the Base64 JPEG of a 60x60
                    // thumbnail + "end_end", with no separator between entries. Two images give
                    // h1split_splitb1end_endh2split_splitb2end_end.
                    String base64String = "";
                    for (com.dorvazo.txt_check.model.ImageSender image : images) {
                        try {


                            byte[] frombyte = com.dorvazo.txt_check.model.ImageUtils.getImageByte(new File(image.getPath()));


                            // The hash covers the original file's bytes, not the thumbnail.
                            base64String += util.HashUtils.hash(frombyte) + "split_split";

                            // decodeFile returns null for a file it cannot read. That null passes
                            // through scaleBitmap and bitmapToBase64 and is appended as the text
                            // "null".
                            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
                            bitmap = scaleBitmap(bitmap, 60, 60);

                            String imgString = bitmapToBase64(bitmap);
                            base64String += imgString + "end_end";

                            // The source file is deleted after encoding. If an exception comes
                            // first, the file stays, and the entry may already hold the hash but
                            // not the thumbnail.
                            new File(image.getPath()).delete();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // handleSelectedMedia sends comma-separated paths under this same Dart method
                    // name, so one Dart handler receives two different formats.
                    MainActivity.methodChannel.invokeMethod("flutterSelectImg", base64String);

                } else {
                    handleImageList(MainActivity.this, images);
                }


            }
        }, 200);

    }

    /**
     * Encodes at JPEG quality 100. Base64.DEFAULT inserts line breaks into the output. A null
     * bitmap yields null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream keeps its buffer, so toByteArray still returns
                // the data afterwards.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 复制图片到应用目录
     */
    public String copyFileToAppStorage(File inputfile) {
        // Copies the file into the app's external files directory under a random 32-hex-digit name
        // ending in .jpg, whatever the source format. Returns the new path on success, "" when the
        // source does not exist, and null on any I/O error or other throwable, which includes a
        // null external files directory.
        try {

            if(inputfile.exists()){
                String baseName = UUID.randomUUID().toString().replaceAll("-", "");
                String newname= getContext().getExternalFilesDir("").getPath()+"/"+baseName+".jpg";

                File outputFile=new File(newname);

                // The result of mkdirs is not checked; if the directory cannot be made, opening
                // the output stream fails and the method returns null.
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                try (FileInputStream fis = new FileInputStream(inputfile);
                     FileOutputStream fos = new FileOutputStream(outputFile)) {

                    // 定义一个缓冲区

                    byte[] buf = new byte[1024];

                    int len = 0;

                    // 开始读文件

                    while ((len = fis.read(buf)) > 0) {

                        fos.write(buf, 0, len);

                    }
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                    return null;

                } catch (IOException e) {

                    e.printStackTrace();
                    return null;


                }
                return newname;
            }else{



                return "";
            }

        }catch (Throwable rx){
            return null;
        }
    }

    /**
     * These static helpers only forward to instance methods; ImageCropper, the picker listener and
     * the retry in compressAndSendImages reach the activity through them.
     */
    public static UCrop.Options getCropOptions(MainActivity mainActivity) {
        return mainActivity.createCropOptions();
    }
    public static void handleImageList(MainActivity mainActivity, List<com.dorvazo.txt_check.model.ImageSender> images) {
        mainActivity.compressAndSendImages(images);
    }
    public static String getSandboxPathOf(MainActivity mainActivity){
        return mainActivity.getSandboxPath();
    }
    public static MethodChannel getMethodChannel() {
        return methodChannel;
    }
    public static void openPictureSelectorFor(MainActivity activity,boolean isOpenCamera, Integer maxImgCount){
        activity.openPictureSelector(isOpenCamera,maxImgCount);
    }
    public final void openPictureSelector(boolean isOpenCamera,Integer maxImgCount) {
        // A null count is treated as 1, so the picker allows a single image.
        if (maxImgCount==null){
            maxImgCount=1;
        }

        wc.e_2 mainStyle = new wc.e_2();
        mainStyle.W0(true);
        mainStyle.J0(false);
        mainStyle.G0(true);
        mainStyle.P0(bc.g_2.g_3.j1);
        mainStyle.H0(bc.g_2.g_3.V1);
        mainStyle.R0(bc.g_2.g_3.b2);
        mainStyle.U0(ContextCompat.getColor(getContext(), bc.g_2.e_2.D0));
        mainStyle.T0(getString(bc.g_2.m_2.O0));
        mainStyle.q0(bc.g_2.g_3.W1);
        mainStyle.s0(yc.e_2.a(getContext(), 52.0F));
        mainStyle.M0(getString(bc.g_2.m_2.G0));
        mainStyle.O0(14);
        mainStyle.N0(ContextCompat.getColor(getContext(), bc.g_2.e_2.l1));
        mainStyle.I0(yc.e_2.a(getContext(), 6.0F));
        mainStyle.Q0(bc.g_2.g_3.a2);
        mainStyle.Y0(getString(bc.g_2.m_2.P0));
        mainStyle.Z0(ContextCompat.getColor(getContext(), bc.g_2.e_2.l1));
        mainStyle.D0(ContextCompat.getColor(getContext(), bc.g_2.e_2.Q0));
        mainStyle.B0(true);
        mainStyle.K0(true);
        mainStyle.o0(false);

        wc.f_2 cropPictureStyle = new wc.f_2();
        cropPictureStyle.y(true);
        cropPictureStyle.w(true);
        cropPictureStyle.D(bc.g_2.g_3.V0);
        cropPictureStyle.O(bc.g_2.g_3.z1);
        cropPictureStyle.C(bc.g_2.g_3.C1);

        wc.b_2 barStyle = new wc.b_2();
        barStyle.I(ContextCompat.getColor(getContext(), bc.g_2.e_2.f1));
        barStyle.K(getString(bc.g_2.m_2.s0));
        barStyle.L(ContextCompat.getColor(getContext(), bc.g_2.e_2.J0));
        barStyle.M(16);
        barStyle.T(false);
        barStyle.O(getString(bc.g_2.m_2.u0));
        barStyle.P(ContextCompat.getColor(getContext(), bc.g_2.e_2.l1));
        // The config is stored in the field before the picker starts, so createCropOptions sees
        // these styles when ImageCropper calls it during picking.
        pictureConfig = new wc.c_2();
        pictureConfig.i(cropPictureStyle);
        pictureConfig.g(barStyle);
        pictureConfig.h(mainStyle);

        // Picked media come back through the listener passed to e, which forwards them to
        // handleSelectedMedia. Cancelling does nothing, and Dart is not told.
        q_2.a(this.getActivity())
                .j(i_2.c())
                .n0(com.dorvazo.txt_check.other.GlideEngine.createGlideEngine())
                .c1(this.pictureConfig)
                .b0(new ImageCropper())
                .b1(isOpenCamera ? 1 : 2)
                .l(isOpenCamera)
                .l(isOpenCamera)
                .t0(maxImgCount)
                .e(new c0_2<LocalMedia>() {
                    @Override
                    public void a(ArrayList<LocalMedia> result) {
                        MainActivity.onPicturesSelected(MainActivity.this, result);
                    }


                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void onPicturesSelected(MainActivity mainActivity,ArrayList<LocalMedia> result){
        mainActivity.handleSelectedMedia(result);
    }
    /**
     * Copies each picked item into app storage and sends Dart one comma-joined string of the new
     * paths through flutterSelectImg.
     */
    public final void handleSelectedMedia( ArrayList<LocalMedia> result) {
        String imagePaths = "";  //手机路径
        for (LocalMedia media : result) {
            // When I() or v() is 0, both values are refilled from k_2 before use: the image reader
            // handles items that g_2.i accepts and the video reader items that g_2.j accepts. Any
            // other type keeps its zeros.
            if (media.I() ==0 || media.v() == 0) {

                if (g_2.i(media.x())) {
                    lc.b_2 imageExtraInfo = k_2
                            .g(getContext(), media.B());
                    media.D0(imageExtraInfo.e());
                    media.o0(imageExtraInfo.b());
                } else if (g_2.j(media.x())) {
                    lc.b_2 videoExtraInfo = k_2
                            .o(getContext(), media.B());
                    media.D0(videoExtraInfo.e());
                    media.o0(videoExtraInfo.b());
                }

            }

            // Source path precedence is r(), then D(), then B(), then z(), because each later
            // non-empty value overwrites the one before.
            String imgSrc = media.z();
            if (media.B() != null && !"".equals(media.B())) {
                imgSrc = media.B();
            }
            if (media.D() != null && !"".equals(media.D())) {
                imgSrc = media.D();
            }
            if (media.r() != null && !"".equals(media.r())) {
                imgSrc = media.r();
            }

            File inputFile = new File(imgSrc);
            //复制图片到应用目录
            String fileName =copyFileToAppStorage(inputFile);

            // The r() file is deleted after the copy whether or not the copy succeeded; other
            // source files are left in place.
            if(media.r() != null && !"".equals(media.r()))
            {
                new File(media.r()).delete();
            }



            // A failed copy appends "null" and a missing source appends an empty entry. For
            // example, good, missing, good gives "p1,,p2".
            imagePaths += fileName + ",";


        }

        // Removes the trailing comma. An empty selection sends an empty string.
        if (!"".equals(imagePaths)) {
            imagePaths = imagePaths.substring(0, imagePaths.length() - 1);
        }


        methodChannel.invokeMethod("flutterSelectImg", imagePaths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes 909 and 188 carry picker results, and their media go through the same
            // handleSelectedMedia path as the listener.
            if(requestCode==909 || requestCode==188){
                ArrayList<LocalMedia> result = q_2.h(data);
                handleSelectedMedia(result);
            }


        } else if (resultCode == RESULT_CANCELED) {
            Log.i("PictureSelector", "onActivityResult PictureSelector Cancel");
        }
        // 从设置页回来再请求权限，结果经 onRequestPermissionsResult 告诉 Flutter
        if (requestCode == 112) {
            ActivityCompat.requestPermissions(this, permissions, 111);
        }
    }

    /**
     * 图片裁剪引擎
     */
    @Deprecated
    public class ImageCropper implements kc.c_2 {




        /**
         * 开始裁剪
         *
         * @param fragment       调用裁剪的Fragment
         * @param currentRemedia 当前裁剪的LocalMedia
         * @param remedias       所有图片的集合
         * @param requestCode    请求码
         */
        @Override
        public void a(Fragment fragment, LocalMedia currentRemedia, ArrayList<LocalMedia> remedias, int requestCode) {
            // Strings that g_2.d or g_2.h accept are parsed as URIs; anything else is treated as a
            // file path.
            String availablePath = currentRemedia.g();
            Uri inputUri;
            //判断Uri类型
            if (g_2.d(availablePath) || g_2.h(availablePath)) {
                inputUri = Uri.parse(availablePath);
            } else {
                inputUri = Uri.fromFile(new File(availablePath));
            }
            // The crop output goes to the sandbox directory, named from the CROP_ prefix plus
            // .jpg.
            String fileName = yc.d_2.e("CROP_");
            Uri destinationUri = Uri.fromFile(new File(getSandboxPathOf(MainActivity.this), fileName + ".jpg"));


            // 配置裁剪配置
            UCrop.Options options = getCropOptions(MainActivity.this);


            // 要裁剪的源和目标
            ArrayList<String> dataCropSource=new ArrayList<String>();
            // The g() path of every selected item is passed, not just the current one, so the crop
            // screen receives the whole selection.
            for (int i = 0; i < remedias.size(); i++) {
                dataCropSource.add( remedias.get(i).g());
            }
            UCrop uCrop = UCrop.of(inputUri, destinationUri, dataCropSource);
            // 设置配置项
            uCrop.withOptions(options);
            //设置图片加载引擎
            uCrop.setImageEngine(new id.d_2() {
                @Override
                public void a(Context context, String url, ImageView imageView) {
                    // Both loaders return early, touching neither the view nor the callback, when
                    // ImageLoadUtils.canLoad rejects the context.
                    if (!util.ImageLoadUtils.canLoad(context)) {
                        return;
                    }
                    //使用glide加载图片，未设置失败图和占位图
                    Glide.with(context).load(url).override(180, 180)
                            .into(imageView);
                }

                @Override
                public void b(Context context, Uri uri, int maxWidth, int maxHeight, id.d_2.a_2<Bitmap> callback) {
                    if (!util.ImageLoadUtils.canLoad(context)) {
                        return;
                    }
                    // The bitmap is bounded to the size UCrop requests. onLoadCleared passes null
                    // on to the callback.
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight)
                            .load(uri)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (callback != null) {
                                        callback.a(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    if (callback != null) {
                                        callback.a(null);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable placeholder) {

                                }
                            });
                }
            });

            // Started from the fragment so the crop result returns to that fragment under the
            // given requestCode.
            uCrop.start(fragment.getActivity(), fragment, requestCode);
        }
    }

    /**
     * Device ids use this: 32 lowercase hex digits of the MD5 of the UTF-8 bytes.
     */
    public static String hashString(String stringValue) {
        return md5Hex(stringValue);
    }

    /**
     * The source bitmap is recycled whenever a new bitmap comes back, so callers must not use
     * origin afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int ivWidth, int ivHeight) {
        return scaleBitmapRecycling(origin, ivWidth, ivHeight, true);
    }

    public static Bitmap scaleBitmapRecycling(Bitmap origin, int ivWidth, int ivHeight, boolean recycle) {
        // Returns null for a null origin; otherwise the result is the ivWidth x ivHeight bitmap
        // from cropBitmap, which is called with recycle false.
        if (origin == null) {
            return null;
        }
        int shortSide = 0;
        int resize = 0;
        if (origin.getWidth() < origin.getHeight()) {
            resize = ivWidth;
            shortSide = origin.getWidth();
        } else {
            resize = ivHeight;
            shortSide = origin.getHeight();
        }
        float scale = resize / (float) shortSide;
        //按比例缩小或放大
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap newBitmap = cropBitmap(matrix, origin, ivWidth, ivHeight, false);
        // The identity check matters for a 60x60 source scaled to 60x60. The scale is 1, so no
        // matrix is used, and Bitmap.createBitmap may return the same immutable object, which must
        // not be recycled.
        if (recycle && newBitmap != origin) {
            origin.recycle();
        }
        return newBitmap;
    }

    /**
     * Returns exactly ivWidth x ivHeight. If the source is smaller than the target in either
     * dimension and recycle is false, the source is drawn unscaled and centred on a new
     * transparent ARGB_8888 bitmap. Otherwise it is scaled to cover the target and centre-cropped.
     */
    public static Bitmap cropBitmap(Matrix matrix, Bitmap origin, int ivWidth, int ivHeight, boolean recycle) {
        int widthDiff = origin.getWidth() - ivWidth;
        int heightDiff = origin.getHeight() - ivHeight;

        if (!recycle && (widthDiff < 0 || heightDiff < 0)) {
            Bitmap newBitmap = Bitmap.createBitmap(ivWidth, ivHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // Example: a 40x80 source and a 60x60 target give widthDiff -20 and heightDiff 20. The
            // source rect is (0,10,40,70), which is 40x60, and it lands at (10,0,50,60), leaving
            // 10 empty pixels at each side.
            int left = Math.max(0, widthDiff / 2);
            int top = Math.max(0, heightDiff / 2);
            Rect rectSrc = new Rect(left, top, Math.min(ivWidth, origin.getWidth()) + left,
                    Math.min(ivHeight, origin.getHeight()) + top);
            int rectWidth = rectSrc.width();
            int rectHeight = rectSrc.height();
            int newLeft = (ivWidth - rectWidth) / 2;
            int newTop = (ivHeight - rectHeight) / 2;
            Rect rectDest = new Rect(newLeft, newTop, ivWidth - newLeft, ivHeight - newTop);
            canvas.drawBitmap(origin, rectSrc, rectDest, null);
            return newBitmap;
        }
        float bitmapWidth = origin.getWidth();
        float bitmapHeight = origin.getHeight();
        float bitmapRatio = bitmapWidth / bitmapHeight;
        float viewRatio = ivWidth / (float) ivHeight;
        // A source wider than the target's ratio is scaled by height, otherwise by width, so the
        // result covers the target. For 300x200 to 60x60, the ratio 1.5 > 1 gives scale 60/200 =
        // 0.3 and a 90x60 bitmap.
        if (bitmapRatio > viewRatio) {
            float viewHeight = ivHeight;
            float scale = viewHeight / bitmapHeight;
            // Scales from 0.9 to 1 are skipped and the source is cropped directly. For example,
            // 64x64 to 60x60 (scale 0.9375) takes the centre from offset 2,2.
            if (scale < 0.9F || scale > 1F) {
                matrix.setScale(scale, scale);
            } else {
                matrix = null;
            }
        } else {
            float viewWidth = ivWidth;
            float scale = viewWidth / bitmapWidth;
            if (scale < 0.9F || scale > 1F) {
                matrix.setScale(scale, scale);
            } else {
                matrix = null;
            }
        }
        Bitmap newBitmap = null;
        if (matrix != null) {
            newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } else {
            newBitmap = origin;
        }

        // The offsets take half of each excess, so the 90x60 example is cut starting at x = 15, y
        // = 0.
        int diffX = Math.max(0, newBitmap.getWidth() - ivWidth);
        int diffY = Math.max(0, newBitmap.getHeight() - ivHeight);
        Bitmap finalBitmap = Bitmap.createBitmap(newBitmap, diffX / 2, diffY / 2, ivWidth, ivHeight);
        // Only the scaled intermediate is freed here; origin is left to the caller.
        if (newBitmap != origin) {
            newBitmap.recycle();
        }
        return finalBitmap;
    }

    /**
     * 返回md5加密的字符串
     */
    public static String md5Hex(String str) {
        // Every Java platform must provide MD5, and any failure to get it is rethrown unchecked.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        byte[] msg = null;
        try {
            msg = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] b = md.digest(msg);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking turns the signed byte into 0..255, and the padding keeps two digits per
            // byte, so byte 0x0a gives "0a" and the output is always 32 characters.
            int v = b[i] & 0xFF;
            if (v < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set straight after super.onCreate so handlers using getHostActivity have a context.
        // Failures in DeviceIdStore.init are swallowed so they cannot stop the activity from
        // starting.
        hostActivity = this;
        try {
            util.DeviceIdStore.init(this);
        } catch (Throwable e) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 112 asks again under 111 with the permissions this callback just reported.
        if (requestCode == 112) {
            ActivityCompat.requestPermissions(this, permissions, 111);

        } else if (requestCode == 111) {
            // Any denial for which shouldShowRequestPermissionRationale returns false counts as
            // permanently denied. That gives fail_not, which also opens the settings dialog.
            // Otherwise any denial gives fail and all grants give ok. Example: write denied with
            // rationale still allowed gives fail; write denied with rationale false gives
            // fail_not.
            boolean neverAskAgain = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (showRationale) {

                    } else {
                        neverAskAgain = true;
                        break;
                    }
                }
            }

            String rtString = "ok";
            if (!neverAskAgain) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//通过

                    } else {
                        rtString = "fail";
                        break;
                    }
                }


            } else {
                rtString = "fail_not";
            }

            // Each of the three outcomes is reported to Dart as permissionResult with the same
            // string.
            if ("ok".equals(rtString)) {
                methodChannel.invokeMethod("permissionResult", "ok");

            } else if ("fail".equals(rtString)) {
                methodChannel.invokeMethod("permissionResult", "fail");

            } else if ("fail_not".equals(rtString)) {
                showPermissionDialog();
                methodChannel.invokeMethod("permissionResult", "fail_not");

            }
        }
    }

    /**
     * Returns the Sandbox folder inside the app's external files directory, creating it if needed.
     * The trailing separator lets a file name be appended directly. The crop options and
     * ImageCropper's output path both use it.
     */
    public final String getSandboxPath() {

        File externalFilesDir = getContext().getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }


    /**
     * 跳转到应用商店
     */
    public void openAppStore() {

        // Opens the store page for this package. The combined flags open it as a separate task
        // that is not kept in history once the user leaves it.
        String str = "market://details?id=com.dorvazo.txt_check";
        Uri uri = Uri.parse(str);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            // With no app to handle the view intent the user sees a toast, and the goRate branch
            // still reports true.
            Toast.makeText(hostActivity, "打开应用商店失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static Activity getHostActivity(MainActivity mainActivity) {
        return mainActivity.hostActivity;
    }

    // 显示去设置权限的提示对话框
    public final void showPermissionDialog() {
        // 创建AlertDialog.Builder 对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示"); // 设置标题
        builder.setMessage("APP的正常运行需要权限哦,是否去设置？");        // 设置消息内容
        // 为builder绑定一个“确定”按钮，跳转到应用设置页
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);

                // Returning from settings goes through onActivityResult's 112 branch, so the
                // user's new choice is checked with a fresh permission request.
                startActivityForResult(intent, 112);
            }
        });
        // 为builder 绑定一个“取消”按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 无任何操作
            }
        });
        builder.show();    // 显示提示对话框
    }
}
