/*
 * Hosts the bottom-navigation screen and turns images picked with PictureSelector into saved OCR
 * text. On start it shows the auth dialog when no user_auth config is stored; otherwise it
 * requests storage permissions and loads payment and VIP state. A picker result builds one
 * ImageSender per image. Three background threads then cooperate only through those objects and
 * the volatile failed flag: compress fills each compress path, getText waits for all of them and
 * fills each content, and checkFinish polls the contents to drive a progress dialog. When every
 * content is set, the joined text is stored with DBUtils and CheckActivity is opened for it.
 */
package com.dorvazo.txt_check.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.model.ImageSender;
import com.dorvazo.txt_check.model.OcrExec;
import com.dorvazo.txt_check.other.AuthDialog;
import com.dorvazo.txt_check.utils.DBUtils;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.NetHelp;
import com.dorvazo.txt_check.utils.StringUtils;
import com.dorvazo.txt_check.utils.auth2.AppInfo;
import com.dorvazo.txt_check.utils.auth2.AuthV2Utils;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mingle.widget.ShapeLoadingDialog;
import com.seek.biscuit.Biscuit;
import com.seek.biscuit.CompressException;
import com.seek.biscuit.CompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    /**
     * Storage permissions requested with code 111, both from init and again after returning from
     * the app settings screen with code 112.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private Activity activity;
    /**
     * Picker request code of the current batch, 1001 or 1002. The checkFinish thread reads it
     * later to choose the record's title and type.
     */
    private int code;
    private AuthDialog authDialog;
    /**
     * 压缩或识别失败时为 true，两个等待线程见到它就结束
     */
    private volatile boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        activity = this;

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // Status bar styling is cosmetic, so any failure is swallowed and startup continues.
        try {
            DeviceUtils.setStatusBarFullTransparent(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setStatusBarColor(Color.WHITE);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable t) {
            ;
        }

        // Both tables are created before the config read below; any error is ignored and startup
        // goes on.
        try {
            DBUtils.createTable(activity);
            ConfigDbUtils.createTable(this);
        } catch (Throwable t) {
            ;
        }

        authDialog = new AuthDialog(activity, this);

        // A blank stored user_auth value means the auth dialog is shown instead and init is not
        // run here. Otherwise init runs at once.
        try {
            String user_auth = ConfigDbUtils.getByType(activity, "user_auth");
            if (StringUtils.isBlank(user_auth)) {
                authDialog.show();
            } else {
                init();
            }
        } catch (Throwable t) {
            ;
        }
    }


    /**
     * The permission request is asynchronous and its answer arrives in onRequestPermissionsResult
     * with code 111. The payment fetch and VIP initialisation therefore start before the user has
     * answered.
     */
    public void init() {
        ActivityCompat.requestPermissions(MainActivity.this, permissions, 111);
        initSomething();
        AppInfo.initVip(activity);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the app details screen opened by the permission dialog: permissions are
        // requested again so the outcome is checked anew.
        if (requestCode == 112) {
            ActivityCompat.requestPermissions(MainActivity.this, permissions, 111);

            return;
        }
        // Only successful picker results are handled. Request 1001 gives OCR type YS and 1002
        // gives type SX.
        if (resultCode == RESULT_OK && (1001 == requestCode || 1002 == requestCode)) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            List<ImageSender> imageSenders = new ArrayList<>();
            for (LocalMedia media : localMedia) {
                ImageSender imageSender = new ImageSender();
                imageSender.setId(UUID.randomUUID().toString());
                imageSender.setCutPath(media.getCutPath());
                // The Android Q copy path is preferred over the raw path, and a crop path
                // overrides both. For example, an image with cut path c and Android Q path q gets
                // path c.
                String path = media.getAndroidQToPath() == null ? media.getPath() : media.getAndroidQToPath();
                //裁剪
                if (media.getCutPath() != null) {
                    path = media.getCutPath();
                }
                imageSender.setPath(path);
                imageSenders.add(imageSender);
            }

            String type = "YS";
            if (1002 == requestCode)
                type = "SX";

            // code and failed are reset before the threads start, so a failure in a previous batch
            // does not stop this one.
            code = requestCode;
            failed = false;
            getText(imageSenders, type);
            // getText and checkFinish both return at once. Their threads then run side by side and
            // meet only through the ImageSender fields and failed.
            checkFinish(imageSenders);
        }


    }


    /**
     * Shows a non-cancellable loading dialog with a done/total count, and polls every 100 ms on a
     * worker thread until every ImageSender has content or failed is set. On completion it joins
     * all texts, deletes the compressed and cropped files, and inserts a record whose type and
     * title follow code. It then opens CheckActivity with autoCheck for that record's id.
     */
    private void checkFinish(List<ImageSender> imageSenders) {
        ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(activity);
        // The count starts from getOk, for example 0/3 for three fresh images.
        shapeLoadingDialog.setLoadingText("文本生成中...(" + getOk(imageSenders) + "/" + imageSenders.size() + ")");
        shapeLoadingDialog.show();
        shapeLoadingDialog.setCanceledOnTouchOutside(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(100);
                        // A set failed ends the wait with only the dialog dismissed; nothing is
                        // saved and no files are deleted.
                        if (failed) {
                            runOnUiThread(shapeLoadingDialog::dismiss);
                            return;
                        }

                        // ok is captured as a local, so the posted runnable shows the count read
                        // in this pass.
                        int ok = getOk(imageSenders);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shapeLoadingDialog.setLoadingText("文本生成中...(" + ok + "/" + imageSenders.size() + ")");
                            }
                        });

                        // Every content must be non-null. An empty list passes on the first pass
                        // and saves an empty text.
                        boolean ok1 = true;
                        for (ImageSender imageSender : imageSenders)
                            if (imageSender.getContent() == null)
                                ok1 = false;
                        if (ok1)
                            break;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shapeLoadingDialog.dismiss();
                                }
                            });
                        }
                    });

                    // Each text is followed by two CRLF pairs, so contents a and b give a, a blank
                    // line, b, and a trailing blank line.
                    String r = "";
                    for (ImageSender imageSender : imageSenders) {
                        r += imageSender.getContent() + "\r\n\r\n";
                        // getCompressPath is non-null here, because getText sets no content until
                        // every compress path exists.
                        new File(imageSender.getCompressPath()).delete();
                        if (imageSender.getCutPath() != null)
                            new File(imageSender.getCutPath()).delete();
                    }

                    String id = UUID.randomUUID().toString();
                    // Code 1001 maps to type print and the printed-text title. Any other code maps
                    // to hand and the handwriting title, with a numeric date appended to the
                    // title.
                    String title = (code == 1001 ? "印刷文字" : "手写文字");
                    String type = (code == 1001 ? "print" : "hand");
                    DBUtils.insert(activity, id, type, DeviceUtils.getDate(), title + DeviceUtils.getDateForNum(), r);

                    Intent intent = new Intent(activity, CheckActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("autoCheck", "true");
                    startActivityForResult(intent, 100);
                } catch (Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shapeLoadingDialog.dismiss();
                                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Two passes over the results. The first marks fail_not when a permission is denied and no
        // rationale can be shown. The second marks fail for a denial where a rationale is still
        // possible. Only ok reads the token and refreshes VIP state, fail_not offers the settings
        // screen, and fail does nothing.
        if (requestCode == 111) {
            String result = "ok";
            for (int i = 0; i < permissions.length; i++) {
                //已经通过or已经勾选不在提示
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    continue;
                result = "fail_not";
                break;
            }

            if ("ok".equals(result)) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        continue;
                    result = "fail";
                    break;
                }
            }

            if ("ok".equals(result)) {
                AuthV2Utils.readToken(activity);
                AppInfo.initVip(activity);
            } else if ("fail_not".equals(result))
                MessageDialog.show((AppCompatActivity) activity, "提示", "APP的正常运行需要权限哦,是否去设置？", "设置", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Opens this app's details page with request code 112, so
                                // onActivityResult requests the permissions again on return.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, 112);
                                return false;
                            }
                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
        }
    }

    /**
     * Starts compression, then on its own thread waits in 100 ms steps until every ImageSender has
     * a compress path. It then runs OcrExec on each image in turn and stores the text as content,
     * which checkFinish watches. Any exception shows a toast and sets failed, which also stops the
     * checkFinish thread.
     */
    private void getText(List<ImageSender> imageSenders, String type) {
        compress(imageSenders);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(100);
                        // A compression error sets failed, which ends this wait without any OCR.
                        if (failed)
                            return;
                        boolean ok = true;
                        for (ImageSender imageSender : imageSenders)
                            if (imageSender.getCompressPath() == null) {
                                ok = false;
                                break;
                            }
                        if (ok)
                            break;
                    }

                    // Images are recognised one after another on this thread. Each content is set
                    // as soon as its call returns, so the progress count rises by one per image.
                    for (ImageSender imageSender : imageSenders) {
                        imageSender.setContent(OcrExec.exec(imageSender.getPath(), type));
                    }
                } catch (Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    failed = true;
                }
            }
        }).start();
    }

    /**
     * From a worker thread, queues an asynchronous Biscuit compression for each image, using the
     * cut path if present and otherwise the path. Success stores the output file as the compress
     * path that getText waits for; an error shows a toast and sets failed.
     */
    private void compress(List<ImageSender> imageSenders) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ImageSender imageSender : imageSenders) {
                    String path = imageSender.getCutPath() == null ? imageSender.getPath() : imageSender.getCutPath();
                    Biscuit.with(activity)
                            .path(path)
                            .originalName(false)
                            .listener(new CompressListener() {
                                @Override
                                public void onSuccess(String file) {
                                    imageSender.setCompressPath(file);
                                }

                                @Override
                                public void onError(CompressException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    failed = true;
                                }
                            })
                            .ignoreLessThan(100)
                            .build()
                            .asyncCompress();
                }
            }
        }).start();
    }


    /**
     * Counts images whose content is already set, for the progress text.
     */
    private int getOk(List<ImageSender> list) {
        return (int) list.stream().filter(p -> p.getContent() != null).count();
    }


    /**
     * Fetches the remote payment settings on a worker thread and sets AppInfo.NEED_PAY from the
     * kl-text-check entry. A missing or unknown entry means payment is needed. A network or parse
     * failure is swallowed and leaves NEED_PAY as it was.
     */
    private void initSomething() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String pay = NetHelp.get("http://app-server.example/paysetting.json", null);
                        Map map = GsonUtil.stringToBean(pay, Map.class);
                        String val = (String) map.get("kl-text-check");
                        // "all" or the current version means no payment is needed
                        if ("all".equals(val)) {
                            AppInfo.NEED_PAY = false;
                        } else if ("current1.0.4".equals(val)) {
                            AppInfo.NEED_PAY = false;
                        } else {
                            AppInfo.NEED_PAY = true;
                        }
                    } catch (Throwable t) {
                        ;
                    }
                }
            }).start();
        } catch (Throwable t) {
        }

    }

}
