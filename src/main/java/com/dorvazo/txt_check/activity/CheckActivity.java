/*
 * Runs the edit-and-check screen for one stored text record: it loads the record by the "id"
 * extra, lets the user edit, save, copy, share and check it, and opens a follow-on record. A check
 * sends the text to a remote service on a worker thread, then filters the returned error items and
 * remaps their positions onto the edited text. The error items become tappable chips and
 * highlighted spans. A single tap on a chip highlights that error, and a double tap splices in its
 * first correction and checks again. The shared checkItemList ties these steps together, and its
 * positions must always match the current text in editText.
 */
package com.dorvazo.txt_check.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.bean.CheckFlow;
import com.dorvazo.txt_check.bean.CheckItem;
import com.dorvazo.txt_check.bean.Result;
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
import com.mumu.dialog.MMLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;

public class CheckActivity extends AppCompatActivity {
    private EditText editText;
    private EditText editTitle;
    private Activity activity;
    private LinearLayout errorView;
    private LinearLayout errorView1;
    private MMLoading mmLoading;
    private ImageView errorClose;
    /**
     * Error items from the last successful check, after filtering and remapping. Chip tags and the
     * handler's message objects are indexes into this list, so it is only replaced when a new
     * check succeeds.
     */
    private List<CheckItem> checkItemList = new ArrayList<>();
    /**
     * Times of the last two chip taps in milliseconds, compared in the chip click listener to tell
     * a double tap from a single tap.
     */
    long mLastTime = 0L;
    long mCurTime = 0L;
    /**
     * Record loaded in onCreate; save, the follow-on flow and the unsaved-change test all read or
     * write it.
     */
    private CheckFlow checkFlow;
    private String id = "";
    /**
     * Created with no Looper argument while the activity is being built, so it is bound to the
     * main thread and its messages can touch views. What 1 is the delayed single tap and what 2 is
     * the double tap, and obj is the chip index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    //单击
                    initFlagAllError((Integer) msg.obj);
                    break;
                case 2:
                    //双击
                    replaceErrorMsg((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_check);
        // Status bar styling failures are swallowed so the screen still opens on devices where
        // these calls fail.
        try {
            DeviceUtils.setStatusBarFullTransparent(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable e) {
        }
        activity = this;
        editText = findViewById(R.id.edit_text);
        errorView = findViewById(R.id.errorView);
        errorView1 = findViewById(R.id.errorView1);
        errorClose = findViewById(R.id.errorClose);
        editTitle = findViewById(R.id.title);
        // The record id arrives as an intent extra and is reused when opening the purchase screen.
        id = getIntent().getStringExtra("id");
        checkFlow = DBUtils.getById(activity, id);
        editText.setText(checkFlow.getContent());
        editTitle.setText(checkFlow.getTitle());
        editText.requestFocus();
        /**
         * 文本检查
         */
        findViewById(R.id.checkBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first fires the focus listener below, which hides the error
                // panels before the new check runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.clearFocus();
                        check("检查中...", true);
                    }
                }, 50L);
            }
        });

        /**
         * 焦点变化时隐藏错误列表
         */
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                errorView.setVisibility(View.GONE);
                errorView1.setVisibility(View.GONE);
            }
        });

        this.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        /**
         * 继续追问下流程
         */
        initGoOn();

        errorClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorView.setVisibility(View.GONE);
                        errorView1.setVisibility(View.GONE);
                    }
                }, 50L);
            }
        });

        this.findViewById(R.id.ivNavigateBefore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("successful", editText
                        .getText()));
                Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        this.findViewById(R.id.export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "" + editText
                        .getText());
                Intent share = Intent.createChooser(shareIntent, "导出");
                startActivity(share);
            }
        });

        // Any non-blank "autoCheck" extra starts a check as soon as the screen opens, with the
        // review prompt enabled.
        if (!StringUtils.isBlank(getIntent().getStringExtra("autoCheck"))) {
            check("检查中...", true);
        }
    }

    /**
     * Copies both edited fields into the loaded record and writes it back. Any failure is shown as
     * a toast with the exception message, not rethrown.
     */
    private void save() {
        try {
            checkFlow.setContent(editText.getText().toString());
            checkFlow.setTitle(editTitle.getText().toString());
            DBUtils.update(activity, checkFlow);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Gates the check, then runs the request off the main thread. Empty text stops at a toast. The
     * review prompt and the paid-use prompt each return early, and text longer than 3000
     * characters is refused.
     */
    private void check(String msg, boolean showBuy) {
        try {
            String content = editText.getText().toString();
            if (content == null || "".equals(content)) {
                Toast.makeText(activity, "检查内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String size = ConfigDbUtils.getByType(activity, "word_size");
            // With no stored "word_size" value the limit is 200. After the user accepts the review
            // prompt, the stored value is "3000".
            int wordSize = Integer.valueOf(StringUtils.isBlank(size) ? "200" : size);
            // The prompt appears only while the limit is still exactly 200, showBuy is true and
            // the text is longer than 200 characters, for example 250. Accepting stores 3000
            // before opening the store, so the next check passes this gate.
            if (AuthV2Utils.checkCanGiveGoods(activity) && showBuy && wordSize == 200 && content.length() > 200) {
                MessageDialog.show((AppCompatActivity) activity, "提示", "您目前单次识别字数限制为200，给予五星好评可以获得单次识别3000字，是否去好评？"
                        , "立即评论", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                ConfigDbUtils.insert(activity, "word_size", "3000");
                                goRate();
                                return false;
                            }
                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
                return;
            }
            if (content.length() > 3000) {
                Toast.makeText(activity, "最大识别内容不超过2000", Toast.LENGTH_SHORT).show();
                return;
            }

            // A VIP_TYPE of 1 always passes. Otherwise the user is blocked when the daily
            // allowance check fails and payment is required. Type 3 gets the daily-limit wording,
            // and other types get the expiry wording.
            if (AppInfo.VIP_TYPE != 1 && !AuthV2Utils.checkDayFeeTimes(activity) && AppInfo.NEED_PAY) {
                String tip = "您的会员已过期，是否购买？";
                if (3 == AppInfo.VIP_TYPE) {
                    tip = "非会员每天可免费识别20次，会员无任何限制，是否购买？";
                }
                MessageDialog.show((AppCompatActivity) activity, "提示", tip, "立即购买", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                Intent intent = new Intent(activity, BuyActivity.class);
                                intent.putExtra("id", id);
                                startActivityForResult(intent, 100);
                                return false;
                            }
                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
                return;
            }

            mmLoading = new MMLoading.Builder(this).setMessage(msg).create();
            mmLoading.show();

            // Network I/O runs on a new thread. View changes go back through runOnUiThread, while
            // toasts use DeviceUtils.toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A fresh timestamp-plus-UUID token is sent with its AuthV2Utils.en form
                        // on every request.
                        String token = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
                        String url = "https://textcheck.example:9000/text-check/check";
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("txt", content);
                        builder.add("token", token);
                        builder.add("enToken", AuthV2Utils.en(token));
                        String res = NetHelp.post(url, builder.build());
                        final Result result = GsonUtil.stringToBean(res, Result.class);
                        // The loader is closed before the status test, so it closes on both the
                        // failure and the success path.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mmLoading.dismiss();
                            }
                        });
                        // A failed status only shows the service message. The free-use count is
                        // not increased and the previous checkItemList is kept.
                        if (!result.isStatus()) {
                            DeviceUtils.toast(activity, result.getMsg());
                            return;
                        }
                        // Usage is counted only after the service reports success.
                        AuthV2Utils.addFreeTimes(activity);
                        // The untyped data payload is serialized back to JSON and parsed again to
                        // get a typed CheckItem list.
                        checkItemList = GsonUtil.stringToList(GsonUtil.beanToString(result.getData()), CheckItem.class);
                        // Must run before any chip or span is built, because the service positions
                        // do not count quotes or line breaks, while spans use positions in the
                        // editor text.
                        resetListIndex();
                        if (checkItemList.isEmpty()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    errorView.setVisibility(View.GONE);
                                    errorView1.setVisibility(View.GONE);
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Putting the plain content back removes highlight spans left
                                    // by an earlier check.
                                    editText.setText(content);
                                }
                            });
                            DeviceUtils.toast(activity, "没有错误");
                            return;
                        }

                        if (checkItemList == null || checkItemList.isEmpty()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Chips are rebuilt first so their index tags match the new list,
                                // then all errors are tinted with none selected.
                                initErrorItem();
                                initFlagAllError(-1);
                                errorView.setVisibility(View.VISIBLE);
                                errorView1.setVisibility(View.VISIBLE);
                            }
                        });

                    } catch (Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mmLoading.dismiss();
                            }
                        });
                        DeviceUtils.toast(activity, "服务异常请稍后重试");
                    }
                }
            }).start();
        } catch (Throwable e) {
            DeviceUtils.toast(activity, "检查发生错误，请稍后重试");
            mmLoading.dismiss();
        }

    }

    /**
     * Removes the old chips first, so repeated checks do not stack duplicates. Then it adds one
     * chip per error item, tagged with its index in checkItemList.
     */
    private void initErrorItem() {
        errorView1.removeAllViews();
        for (int i = 0; i < checkItemList.size(); i++) {
            CheckItem checkItem = this.checkItemList.get(i);
            final LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dp2px(30));
            p.setMargins(DeviceUtils.dp2px(10), DeviceUtils.dp2px(6), DeviceUtils.dp2px(10), 0);
            linearLayout.setLayoutParams(p);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundColor(Color.parseColor("#f2e7e7"));
            linearLayout.setPadding(DeviceUtils.dp2px(8), 0, DeviceUtils.dp2px(8), 0);
            TextView textView = new TextView(activity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(checkItem.getError_desc_zh());
            linearLayout.setTag(i);
            linearLayout.addView(textView);
            //绑定事件
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_anim));
                    editText.clearFocus();
                    // The previous tap time shifts into mLastTime. Taps at 1000 and 1200 ms are
                    // 200 ms apart, under 300, so this counts as a double tap. That path cancels
                    // the what-1 message queued for 1310 ms and sends what 2.
                    mLastTime = mCurTime;
                    mCurTime = System.currentTimeMillis();
                    if (mCurTime - mLastTime < 300) {  //双击
                        // Zeroing both times means a third quick tap is measured against 0 and is
                        // treated as a new single tap, not another double.
                        mCurTime = 0;
                        mLastTime = 0;
                        // This removes every pending what-1 message, whatever chip it came from.
                        handler.removeMessages(1);
                        Message message = new Message();
                        message.what = 2;
                        message.obj = v.getTag();
                        handler.sendMessage(message);
                    } else {//单击延迟
                        Message message = new Message();
                        message.what = 1;
                        message.obj = v.getTag();
                        // The 310 ms delay is just over the 300 ms double-tap window, so a second
                        // tap can still cancel this message.
                        handler.sendMessageDelayed(message, 310);
                    }

                }
            });
            errorView1.addView(linearLayout);
        }
    }

    /**
     * Builds the spans from the plain string, which drops earlier spans. Every error gets the
     * light tint, and only the item at errorIndex gets the dark one. Passing -1 marks none as
     * selected. A range outside the text throws, and the throw is shown as a toast.
     */
    private void initFlagAllError(int errorIndex) {
        try {
            if (editText.getText().toString() == null || "".equals(editText.getText().toString())) {
                return;
            }
            //第一步，拿到SpannableString
            SpannableString spannableString = new SpannableString(editText.getText().toString());
            int selectIndex = -1;
            for (int i = 0; i < checkItemList.size(); i++) {
                CheckItem m = checkItemList.get(i);
                int start = m.getPosition();
                int end = m.getPosition() + m.getLength();
                if (i == errorIndex) {
                    //第二步，设置背景色
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#CBE60F0F"));
                    //第三步，设置样式
                    spannableString.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The cursor is placed just after the selected error, which keeps it in view.
                    selectIndex = end;
                } else {
                    //第二步，设置背景色
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#f2e7e7"));
                    //第三步，设置样式
                    spannableString.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //第四步， 设置展示
            editText.setText(spannableString);
            if (-1 != selectIndex) {
                editText.setSelection(selectIndex);
            }

        } catch (Throwable e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the error's range with its first correction. For "abcdef" with position 2, length 2
     * and correction "X", the result is "ab" + "X" + "ef" = "abXef". The edit shifts every later
     * position, so the text is checked again. An empty correction list throws on get(0), and the
     * throw is shown as a toast.
     */
    private void replaceErrorMsg(int errorIndex) {
        try {
            CheckItem checkItem = checkItemList.get(errorIndex);
            String text = editText.getText().toString();
            String before = text.substring(0, checkItem.getPosition());
            String after = text.substring(checkItem.getPosition() + checkItem.getLength(), text.length());
            String result = before + checkItem.getCorrection().get(0) + after;
            editText.setText(result);

            check("修复检查中...", true);

        } catch (Throwable e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * When the text differs from the stored content, the user must choose to save before the
     * follow-on flow opens. Cancel leaves everything unchanged and does not continue.
     */
    private void initGoOn() {
        findViewById(R.id.goon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_anim));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!editText.getText().toString().equals(checkFlow.getContent())) {
                            MessageDialog.show((AppCompatActivity) activity, "提示", "当前内容已经发生变动，是否保存？"
                                    , "保存", "取消")
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            checkFlow.setContent(editText.getText().toString());
                                            checkFlow.setTitle(editTitle.getText().toString());
                                            DBUtils.update(activity, checkFlow);
                                            goon();
                                            return false;
                                        }
                                    }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                        } else {
                            goon();
                        }
                    }
                }, 50L);

            }
        });
    }

    /**
     * 重置下标
     */
    private void resetListIndex() {
        // Drops items whose Chinese description contains the words for "symbol" or "colon", so
        // those errors are never shown.
        List<CheckItem> newList = new ArrayList<>();
        for (CheckItem checkItem : this.checkItemList) {
            if (checkItem.getError_desc_zh().indexOf("符号") > -1
                    || checkItem.getError_desc_zh().indexOf("冒号") > -1
            ) {
                continue;
            }
            newList.add(checkItem);
        }
        this.checkItemList = newList;
        // 服务端的下标按去掉引号和换行后的文本算：bigIndex 记下其中每个字在原文中的下标
        String contentBig = editText.getText().toString();
        List<Integer> bigIndex = new ArrayList<>();
        // Example: for the text a"b\nc, the kept indexes are 0, 2 and 4, and the sentinel 5 is
        // added. A service item at position 1 with length 2 maps to start 2 and end bigIndex[2]+1
        // = 5, so it covers "b\nc" with length 3.
        for (int i = 0; i < contentBig.length(); i++)
            if ("\"\n\r".indexOf(contentBig.charAt(i)) < 0)
                bigIndex.add(i);
        // The length sentinel lets a position equal to the stripped length map to the end of the
        // text.
        bigIndex.add(contentBig.length());
        for (CheckItem checkItem : this.checkItemList) {
            int start = bigIndex.get(checkItem.getPosition());
            // A zero-length item stays empty at its mapped start. Otherwise the end comes from
            // mapping the last covered character and adding one, which keeps skipped characters
            // inside the range.
            int end = checkItem.getLength() == 0 ? start : bigIndex.get(checkItem.getPosition() + checkItem.getLength() - 1) + 1;
            checkItem.setPosition(start);
            checkItem.setLength(end - start);
        }
    }

    /**
     * 继续追问
     */
    protected void goon() {
        // Only "input" records continue. A new empty record is stored under a fresh UUID with a
        // dated title, and a new copy of this screen opens on it.
        if (checkFlow.getType().equals("input")) {
            String uuid = UUID.randomUUID().toString();
            DBUtils.insert(activity, uuid, "input", DeviceUtils.getDate(), "文本输入" + DeviceUtils.getDateForNum(), "");
            Intent intent = new Intent(activity, CheckActivity.class);
            intent.putExtra("id", uuid);
            startActivityForResult(intent, 100);
        }
    }

    void goRate() {
        // Opens the store page for this app's own package id through the market scheme.
        Uri uri = Uri.parse("market://details?id=" + "com.dorvazo.txt_check");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // When nothing handles the market scheme, the user gets a toast instead of a crash.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //打不开应用市场
            Toast.makeText(activity, "打开应用商店失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void copy() {
    }
}
