package com.nordenix.android.EasyNFC;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.forward.androids.views.ScrollPickerView;
import cn.forward.androids.views.StringScrollPicker;

import com.google.android.material.navigation.NavigationView;
import com.nordenix.android.EasyNFC.base.BaseActivity;
import com.nordenix.android.EasyNFC.tool.EncodingAndDecoding;
import com.nordenix.android.EasyNFC.tool.LogDebug;
import com.nordenix.android.EasyNFC.tool.MyArrayAdapter;
import com.nordenix.android.EasyNFC.tool.NfcUtil;
import com.nordenix.android.EasyNFC.tool.TagDiscovery;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.ndef.NDEFMsg;
import com.st.st25sdk.ndef.TextRecord;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主activity
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        TagDiscovery.onTagDiscoveryCompletedListener {
    private static final String TAG = "MainActivity";

    /**
     * cheackNFCStatus shows its "turn on NFC" dialog only while this is true, and the posted
     * runnable clears it, so the prompt appears at most once per activity instance.
     */
    private boolean firstStart = true;
    /**
     * Pending-write flag. It is set when the set button is pressed before any tag is known, when
     * an NFC-V write returns 1, or when the background NDEF write finds the tag out of the field.
     * onTagDiscoveryCompleted performs the write on the next tag and clears the flag, and the
     * dialog's cancel button also clears it.
     */
    private boolean waitToSetNFC = false;

    // 已读取的地址帧[0]与电压/电流帧[1]
    private String[] deviceFrameStr = new String[20];
    /**
     * Stores the frame count of the last NDEF text passed to decodeData.
     */
    private int deviceFrameNum = 0;
    private String addrFrameStr = "";
    private String cvFrameStr = "";
    //Tag句柄，NFC
    private NFCTag mNfcTag = null;
    /**
     * The platform Tag taken from the intent in onResume, used for the tech list and for the NFC-V
     * read and write calls to NfcUtil.
     */
    Tag androidTag;

    /**
     * Holds the result of the last NDEF write, and a successful NFC-V write also sets it to
     * success. reflashSpinner changes the spinners only while this is ACTION_SUCCESSFUL, so after
     * a failed or still-waiting NDEF write the tag contents no longer replace the user's spinner
     * choices.
     */
    ActionStatus tagWriteStatus = ActionStatus.ACTION_SUCCESSFUL;

    /**
     * Text written as the single NDEF text record. packMcuNFCData builds it, or the empty-tag
     * dialog sets a fixed initialization string, and the background task reads it through
     * getSetTextStr.
     */
    private String setTextStr = "";

    //界面实例
    private TextView contentTextView;
    private TextView tagMemSizeTextView;//MEM  SIZE
    private TextView uidTextView;
    private TextView tagNameTextView;
    private TextView mHintTv;
    private EditText mSetEdTv;
    private Button mSetBt;
    private Spinner mAddrSpinnerBtn;
    private Spinner mCvSpinnerBtn;
    private StringScrollPicker mPickerHorizontal;
    private LinearLayout mPickNumLayout;
    private LinearLayout mSetAddrLinLayout;
    private Button mAddBtn;
    private Button mSubBtn;

    private int indexOfMenu = 0;

    /**
     * UID of the most recently discovered tag, also shown in uidTextView.
     */
    String uidString = null;

    String[] mStrArrayAddr = {};
    String[] mStrArrayCv = {};

    /**
     * Volatile because the touch listener writes it on the UI thread while PlusThread or
     * MiusThread reads it in its loop on another thread; each loop keeps posting steps only while
     * it stays true.
     */
    private volatile boolean isOnLongClick = false;
    private Toolbar toolbar;

    /**
     * One-based level chosen on the picker, or null when none is chosen. setEditCvStatus(false)
     * resets it to null, and the set button fills in a default when CV/CC is enabled and it is
     * still null.
     */
    private Integer mPickerNum = null;

    /**
     * Last address parsed from the edit box. It is updated only when an address mode is selected,
     * so with address mode "none" it keeps its earlier value, and packMcuNFCData ignores it in
     * that case.
     */
    private Integer setAddrInt = null;
    /**
     * Hold the selected spinner texts themselves; all mode checks compare them with the localized
     * strings from getString, not with spinner positions.
     */
    String addrMode, cvMode;

    /**
     * Set in onTagDiscoveryCompleted to NFCV_MODE for an ST25DV02K tag or to NDEF_MODE when the
     * tech list contains Ndef; otherwise it keeps the previous value. It picks the write path for
     * both immediate and deferred writes.
     */
    private TagMode tagMode = TagMode.NDEF_MODE;

    /**
     * Tracks whether the picker currently shows numbers, so that switching between CV and CC does
     * not reload the picker data and lose the chosen level.
     */
    private boolean cvEditStatus = false;

    private boolean startOn = true;

    /**
     * Both spinners get their adapters and listeners only once, on the picker's first selection
     * callback.
     */
    private boolean firstInitSpinner = true;

    //setNFC NFC写入Dialog
    private AlertDialog writingDialog = null;
    /**
     * While true, message 0 keeps redrawing and re-posting itself; the result cases and the cancel
     * button set it false, so the next queued tick returns without touching the views.
     */
    private boolean showNearNFC = true;
    /**
     * Dot counter for the waiting text, cycling through 1 to 4 as traced in message 0.
     */
    private int waitWriteNfcCnt = 1;
    /**
     * Created with no Looper argument in a field initializer, so it posts to the looper of the
     * thread that constructs the activity. dialogTv and dialogState cache the dialog views between
     * messages.
     */
    private Handler writeDialogHandler = new Handler() {
        TextView dialogTv = null;
        TextView dialogState = null;

        @Override
        public void handleMessage(Message msg) {
            // Message protocol: 0 redraws the "bring the tag near" text and re-posts itself every
            // 1000 ms while the dialog is showing. 1 shows success and 2 shows failure, and each
            // schedules any other code 1500 ms later to close the dialog. Cases 1 and 2 reuse the
            // views looked up in case 0, so message 0 must be handled first. The set button and the
            // empty tag's OK send it right after show().
            switch (msg.what) {
                case 0:
                    if (showNearNFC) {
                        dialogTv = writingDialog.findViewById(R.id.tv_dialog);
                        dialogState = writingDialog.findViewById(R.id.tv_dialogState);
                        dialogTv.setText(R.string.main_near_NFC);
                        dialogState.setText("");
                        // Trace from the start value 1: the first tick shows no dots and moves to
                        // 2, then ".", "..", and at 4 "..." with a reset to 0 that the increment
                        // turns into 1, so the pattern repeats every four seconds.
                        if (waitWriteNfcCnt == 2) {
                            dialogState.append(".");
                        } else if (waitWriteNfcCnt == 3) {
                            dialogState.append("..");
                        } else if (waitWriteNfcCnt == 4) {
                            waitWriteNfcCnt = 0;
                            dialogState.append("...");
                        }
                        waitWriteNfcCnt++;
                        // Once the dialog is closed no further tick is queued, so the loop ends
                        // even if showNearNFC is still true.
                        if (writingDialog.isShowing()) {
                            writeDialogHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } else {
                        return;
                    }
                    break;
                case 1:
                    // Clearing showNearNFC here stops a tick that is already queued from replacing
                    // the success text with the waiting text.
                    showNearNFC = false;
                    waitWriteNfcCnt = 0;
                    dialogTv.setText(R.string.write_succeed);
                    dialogState.setText(Html.fromHtml("<font color='#00FF00'>✔</font>"));
                    writeDialogHandler.sendEmptyMessageDelayed(5, 1500);
                    break;
                case 2:
                    showNearNFC = false;
                    waitWriteNfcCnt = 0;
                    dialogTv.setText(R.string.write_failed);
                    dialogState.setText(Html.fromHtml("<font color='#FF0000'>❌</font>"));
                    writeDialogHandler.sendEmptyMessageDelayed(5, 1500);
                    break;
                default:
                    showNearNFC = false;
                    waitWriteNfcCnt = 0;
                    writingDialog.cancel(); // 触发OnCancelListener
                    break;
            }
        }
    };

    private NfcAdapter mNfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // This is null on devices without NFC, which onResume and cheackNFCStatus both check.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //spinner选择设置
        mStrArrayAddr = new String[]{getString(R.string.spinner_list_no), getString(R.string.spinner_list_dali), getString(R.string.spinner_list_dmx)};
        // Same position rule for the level spinner: 0 is "none", 1 is CV and 2 is CC.
        mStrArrayCv = new String[]{getString(R.string.spinner_list_no), getString(R.string.spinner_list_cv), getString(R.string.spinner_list_cc)};
        // Both modes start at "none", so a set press before anything is chosen ends in the
        // illegal-data toast.
        addrMode = getString(R.string.spinner_list_no);
        cvMode = getString(R.string.spinner_list_no);
        // init must run before the drawer toggle is built, because initWidget assigns the toolbar
        // that the toggle uses.
        init();

        //抽屉
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //检测NFC是否打开
        cheackNFCStatus();
    }

    /**
     * Widgets are looked up first because the button listener, the picker setup and the dialog all
     * use them.
     */
    private void init() {
        initWidget();
        initSetBtOnClik();
        initPickerHz();
        View view = View.inflate(getApplicationContext(), R.layout.my_dialog, null);
        writingDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        waitToSetNFC = false;
                        showNearNFC = false;
                        waitWriteNfcCnt = 0;
                    }
                })
                .create();
    }

    private void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_draw_read_and_write);
        setSupportActionBar(toolbar);

        mSetAddrLinLayout = findViewById(R.id.setTextViewLayout);
        mPickNumLayout = findViewById(R.id.lin_layout_picknum);

        tagMemSizeTextView = findViewById(R.id.tagMemSizeTextView);
        uidTextView = findViewById(R.id.uidTextView);
        tagNameTextView = findViewById(R.id.tagNameTextView);
        contentTextView = findViewById(R.id.contentNfcTextView);

        mHintTv = findViewById(R.id.mainHintTv);
        mSetEdTv = findViewById(R.id.mainSetEdView);
        mSetBt = findViewById(R.id.mainSetBt);
        mAddrSpinnerBtn = findViewById(R.id.sp_btn);
        mCvSpinnerBtn = findViewById(R.id.sp_skbar_btn);
        mPickerHorizontal = findViewById(R.id.picker_05_horizontal);

        mAddBtn = findViewById(R.id.main_add_btn);
        mSubBtn = findViewById(R.id.main_sub_btn);
        // One listener instance serves both buttons and tells them apart by view id.
        CompentOnTouch compentOnTouch = new CompentOnTouch();
        mAddBtn.setOnTouchListener(compentOnTouch);
        mSubBtn.setOnTouchListener(compentOnTouch);

    }

    /**
     * Fills the picker with the nine labels 1 to 9 and then moves it toward level 5; choosing CV
     * or CC later replaces these with ten labels.
     */
    private void initPickerHz() {
        List<String> data = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            data.add("" + i);
        }
        List<CharSequence> dataSp = new ArrayList<>();
        for (String s : data) {
            Spanned sp = Html.fromHtml("<font color='#ff0000'>" + s + "</font>");
            dataSp.add(sp);
        }
        mPickerHorizontal.setData(dataSp);
        // mPickerNum is still null here, so pickerScrollFun takes its null branch: the target
        // index becomes (5 - 1) % 9 = 4, and mPickerNum is set to 6 before the scroll.
        pickerScrollFun(5);
        LogDebug.d(TAG, "水平滚轮初始化完毕！");

        mPickerHorizontal.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // Picker positions are zero-based and levels one-based, so position 0 gives level
                // 1.
                mPickerNum = position + 1;
                LogDebug.d(TAG, "水平滚轮选择的数据为：" + mPickerNum);
                // The first selection callback also builds both spinners, after which this flag
                // keeps them from being rebuilt.
                if (firstInitSpinner) {
                    firstInitSpinner = false;
                    initSpBtn(mAddrSpinnerBtn, mStrArrayAddr);
                    initSpBtn(mCvSpinnerBtn, mStrArrayCv);
                }
            }
        });
    }


    private void initSetBtOnClik() {
        mSetBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used only on the NFC-V path below.
                NfcUtil nfcUtil = new NfcUtil();
                // With no adapter or NFC turned off the press does nothing further; the prompt
                // dialog itself appears only on the first check.
                if (!cheackNFCStatus()) {
                    return;
                }
                String address = mSetEdTv.getText().toString().trim();
                if (getString(R.string.spinner_list_no).equals(addrMode) && getString(R.string.spinner_list_no).equals(cvMode)) {
                    Toast.makeText(MainActivity.this, R.string.Illegal_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An address is required only when an address mode is chosen; empty text or text
                // that parseInt rejects, such as "12a", ends with the illegal-data toast and no
                // dialog.
                if (!getString(R.string.spinner_list_no).equals(addrMode)) {
                    if ("".equals(address) || address == null) {
                        LogDebug.d("main_activity", "onClick: 地址栏输入为“”！");
                        Toast.makeText(MainActivity.this, R.string.Illegal_data, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        setAddrInt = Integer.parseInt(address);
                    } catch (Exception e) {
                        LogDebug.d("main_activity", "onClick: 输入为null！" + e);
                        Toast.makeText(MainActivity.this, R.string.Illegal_data, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (!getString(R.string.spinner_list_no).equals(cvMode)) {
                    // Default level when CV/CC is on but nothing was picked: with the ten labels
                    // loaded for CV/CC this gives 10 / 2 + 1 = 6.
                    if (mPickerNum == null) {
                        mPickerNum = mPickerHorizontal.getData().size() / 2 + 1;
                    }
                    LogDebug.d(TAG, "onClick: 当使能cv模式时，滚轮选择的数据为：" + String.valueOf(mPickerNum));
                }

                // 打开dialog
                showNearNFC = true;
                waitWriteNfcCnt = 1;
                writingDialog.show();
                writeDialogHandler.sendEmptyMessage(0);

                // No tag seen yet, so the write is left for onTagDiscoveryCompleted to perform on
                // the next discovery.
                if (mNfcTag == null) {
                    waitToSetNFC = true;
                } else {
                    switch (tagMode) {
                        case NDEF_MODE:
                            // setTextStr must be packed before the task starts, because the task
                            // reads it on its background thread.
                            packMcuNFCData(setAddrInt, mPickerNum);
                            asyncTaskWriteUriNdefMessage task = new asyncTaskWriteUriNdefMessage();
                            task.execute();
                            LogDebug.d(TAG, "按下设置按键！");
                            break;
                        case NFCV_MODE:
                            // For NFC-V tags a return of 1 re-arms the deferred write, so the next
                            // discovered tag gets the same value. Other returns show the result.
                            int nfcvResult = nfcUtil.wNfcvData(MainActivity.this, androidTag, cvMode, mPickerNum + "");
                            if (1 == nfcvResult) {
                                waitToSetNFC = true;
                            } else {
                                // A return of 0 schedules the success message and any other value
                                // except 1 schedules the failure message, each after 500 ms.
                                writeDialogHandler.sendEmptyMessageDelayed(0 == nfcvResult ? 1 : 2, 500);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    /**
     * 功能：滚轮选择相关
     *
     * @param toPositon 滚轮滚到的位置
     *                  mPickerNum为空时记为6
     */
    private void pickerScrollFun(int toPositon) {
        LogDebug.d(TAG, "调用了pickerScrollFun！");
        // A new scroll is ignored while a previous one is still animating, and level 0 has no item.
        if (mPickerHorizontal.isAutoScrolling() || toPositon < 1) {
            return;
        }
        // Turns the one-based level into a picker index, wrapped by the list size: level 10 with
        // ten items gives 9, and with nine items it gives 0.
        toPositon = (toPositon -1) % mPickerHorizontal.getData().size();
        LogDebug.d(TAG, "mPickerNum =：" + mPickerNum);
        LogDebug.d(TAG, "pickerScrollFun函数中传入的数据为toPosition：" + toPositon + ",getSelectedPosition:" + mPickerHorizontal.getSelectedPosition() + "getSelectedItem():" + (mPickerHorizontal.getSelectedItem() + ""));
        int endY;
        if (mPickerNum == null) {
            mPickerNum = 6;
            endY = (mPickerHorizontal.getSelectedPosition() - toPositon) * (mPickerHorizontal.getItemHeight() / 2);
        } else {
            // If the picker already shows the target level, no scroll is started.
            if (toPositon + 1 == mPickerNum) {
                return;
            } else {
                // The distance is the index difference times half an item height; for example,
                // from index 2 to index 5 it is (2 - 5) * h / 2 = -1.5h.
                endY = (mPickerHorizontal.getSelectedPosition() - toPositon) * (mPickerHorizontal.getItemHeight() / 2);
            }
        }
        LogDebug.d(TAG, "endY：" + endY);

        //针对数据选择固定弹动
        mPickerHorizontal.autoScrollTo(endY, 1200, new BounceInterpolator() {
            @Override
            public float getInterpolation(float input) {
                LogDebug.d(TAG, "input：" + input);
                // Three linear pieces, each ten times the input offset: 0.2 gives 2.0, 0.675 gives
                // 0.8875, and 0.925 gives 0.9775.
                if (input < 0.5d) {
                    return rebound(input);
                } else if (input < 0.85d) {
                    return 0.8875f + rebound(input - 0.675f);
                } else {
                    return 0.9775f + rebound(input - 0.925f);
                }
            }

            private float rebound(float v) {
                return v * 10;
            }
        }, false);
    }

    /**
     * 通过设定转换成mcu识别的串口字符串
     */
    private void packMcuNFCData(Integer setAddrInt, Integer setDataCV) {
        // Each enabled part decodes a template frame, overwrites its device type and data, and
        // re-encodes it. The address frame comes first and the CV/CC frame after it, so the result
        // can hold two frames.
        EncodingAndDecoding encodingAndDecoding = new EncodingAndDecoding();
        // Reset first so that frames from an earlier press are not appended a second time.
        setTextStr = "";
        if (setAddrInt != null) {
            if (getString(R.string.spinner_list_dali).equals(addrMode)) {
                // The template is the last address frame read from a tag, or a fixed default
                // string when none has been read. Type code 0 is used for DALI here and 1 for DMX
                // below.
                encodingAndDecoding.frameDecode(deviceFrameStr[0] != null ? deviceFrameStr[0] : "00FF0900000002010A");
                encodingAndDecoding.setFrameDeviceType(0);
                encodingAndDecoding.setFrameData(setAddrInt);
                setTextStr += encodingAndDecoding.getFrameEncodeStr();
            } else if (getString(R.string.spinner_list_dmx).equals(addrMode)) {
                encodingAndDecoding.frameDecode(deviceFrameStr[0] != null ? deviceFrameStr[0] : "01FF0900000002010B");
                encodingAndDecoding.setFrameDeviceType(1);
                encodingAndDecoding.setFrameData(setAddrInt);
                setTextStr += encodingAndDecoding.getFrameEncodeStr();
            }
        }

        // Nothing is appended when cvMode is "none", even if a level is set. Type code 2 is used
        // for CV and 3 for CC.
        if (setDataCV != null) {
            if (getString(R.string.spinner_list_cv).equals(cvMode)) {
                encodingAndDecoding.frameDecode(deviceFrameStr[1] != null ? deviceFrameStr[1] : "02FF0900000002010C");
                encodingAndDecoding.setFrameDeviceType(2);
                encodingAndDecoding.setFrameData(setDataCV);
                setTextStr += encodingAndDecoding.getFrameEncodeStr();
            } else if (getString(R.string.spinner_list_cc).equals(cvMode)) {
                encodingAndDecoding.frameDecode(deviceFrameStr[1] != null ? deviceFrameStr[1] : "03FF0900000002010D");
                encodingAndDecoding.setFrameDeviceType(3);
                encodingAndDecoding.setFrameData(setDataCV);
                setTextStr += encodingAndDecoding.getFrameEncodeStr();
            }
        }
    }

    /**
     * Steps the address up within the current mode. DALI goes 0 to 62 by one, 63 jumps to 255, and
     * anything above 63, including 255, wraps to 0. DMX goes up by one below 512 and wraps to 0 at
     * 512 or above. Text that parseInt rejects, including an empty field, leads to 0 in either
     * mode. The result is always written back to the edit box.
     */
    private void addBtnClickfun() {
        String setAddrView = mSetEdTv.getText().toString().trim();

        Integer addrValue = null;
        try {
            if (setAddrView != null) {
                addrValue = Integer.parseInt(setAddrView);
            }
            if (getString(R.string.spinner_list_dali).equals(addrMode)) {
                if (addrValue == null) {
                    addrValue = 0;
                } else if (addrValue < 63) {
                    addrValue++;
                } else if (addrValue == 63) {
                    addrValue = 255;
                } else {
                    addrValue = 0;
                }
            } else if (getString(R.string.spinner_list_dmx).equals(addrMode)) {
                if (addrValue == null) {
                    addrValue = 0;
                } else if (addrValue < 512) {
                    addrValue++;
                } else {
                    addrValue = 0;
                }
            }
        } catch (Exception e) {
            LogDebug.d(TAG, "加一按键出错，因为输入框为空" + e);
            if (getString(R.string.spinner_list_dali).equals(addrMode)) {
                addrValue = 0;
            } else if (getString(R.string.spinner_list_dmx).equals(addrMode)) {
                addrValue = 0;
            }
        } finally {
            LogDebug.d(TAG, "加一按键，addrValue的值为" + addrValue);
            mSetEdTv.setText(addrValue + "");

        }
    }

    private void subBtnClickfun() {
        String setAddrView = mSetEdTv.getText().toString().trim();
        // Examples: in DALI, "0" gives 255, "255" gives 63 and "64" gives 63. In DMX, "1" gives 0
        // and "0" gives 512. With address mode "none" the value counts down and stays at 0.
        int addrValue = 0;
        try {
            if (setAddrView != null) {
                addrValue = Integer.parseInt(setAddrView);
            }
            // The reverse of addBtnClickfun: in DALI, 255 steps back to 63. Below 1, DALI wraps
            // to 255 and DMX wraps to 512. An empty field throws and jumps straight to that top
            // value.
            if (addrValue == 255 && getString(R.string.spinner_list_dali).equals(addrMode)) {
                addrValue = 63;
            } else if (addrValue > 0) {
                addrValue--;
            } else {
                if (getString(R.string.spinner_list_dali).equals(addrMode)) {
                    addrValue = 255;
                } else if (getString(R.string.spinner_list_dmx).equals(addrMode)) {
                    addrValue = 512;
                }
            }
        } catch (Exception e) {
            LogDebug.d(TAG, "减一按键出错，因为输入框为空" + e);
            if (getString(R.string.spinner_list_dali).equals(addrMode)) {
                addrValue = 255;
            } else if (getString(R.string.spinner_list_dmx).equals(addrMode)) {
                addrValue = 512;
            }
        } finally {
            LogDebug.d(TAG, "减一按键，addrValue的值为" + addrValue);
            mSetEdTv.setText(addrValue + "");
        }
    }

    /**
     * Both spinners use this same code. The listener tells them apart by whether the array's text
     * contains "DMX", so only the address array's entries may contain that text. reflashSpinner's
     * setSelection calls end up here, and this is what updates addrMode and cvMode.
     */
    private void initSpBtn(final Spinner sp, final String[] strArray) {
        final ArrayAdapter<String> adapter = new MyArrayAdapter(this, strArray);//自己定义的一个adapter，适配器
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (Arrays.toString(strArray).contains("DMX")) {
                    addrMode = adapter.getItem(position);
                    if (getString(R.string.spinner_list_no).equals(addrMode)) {
                        // Choosing "none" greys out and disables the address field and both step
                        // buttons; any address mode enables them.
                        setEditAddrStatus(false);
                    } else {
                        setEditAddrStatus(true);
                    }
                    LogDebug.d(TAG, "地址Spinner选择：" + adapter.getItem(position));
                } else {
                    cvMode = adapter.getItem(position);
                    if (getString(R.string.spinner_list_no).equals(cvMode)) {
                        cvEditStatus = false;
                        setEditCvStatus(false);
                    } else {
                        // The picker is reloaded only when switching from "none" to a level mode,
                        // so going from CV to CC keeps the chosen level.
                        if (!cvEditStatus) {
                            cvEditStatus = true;
                            setEditCvStatus(true);
                        }
                    }
                    LogDebug.d(TAG, "电流电压Spinner选择：" + adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogDebug.d(TAG, "Spinner选择：null!");
            }
        });
    }

    /**
     * The type Slot interpolator.
     */
    private static class SlotInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float v) {
            // Eases in and out over 0..1: v = 0 gives cos(π)/2 + 0.5 = 0, v = 0.5 gives 0.5, and
            // v = 1 gives cos(2π)/2 + 0.5 = 1.
            float x = v + 1;
            return (float) (Math.cos(x * Math.PI) / 2) + 0.5f;
        }
    }

    /**
     * Greys out and disables the address row when false, and colors and enables it when true.
     */
    private void setEditAddrStatus(boolean status) {
        if (!status) {
            mSetAddrLinLayout.setBackgroundColor(Color.parseColor("#cccccc"));
            mSetEdTv.setEnabled(false);
            mAddBtn.setEnabled(false);
            mSubBtn.setEnabled(false);
        } else {
            mSetAddrLinLayout.setBackgroundColor(Color.parseColor("#99cccc"));
            mSetEdTv.setEnabled(true);
            mAddBtn.setEnabled(true);
            mSubBtn.setEnabled(true);
        }
    }

    /**
     * True loads the ten level labels 1 to 10. False loads ten "-" placeholders and clears
     * mPickerNum, so a set press cannot use an old level. Both lists have ten items.
     */
    private void setEditCvStatus(boolean status) {
        if (status) {
            List<String> data = new ArrayList<>();
            data.add("1");
            data.add("2");
            data.add("3");
            data.add("4");
            data.add("5");
            data.add("6");
            data.add("7");
            data.add("8");
            data.add("9");
            data.add("10");
            LogDebug.d(TAG, "设置滚轮数字！");

            List<CharSequence> dataSp = new ArrayList<>();
            for (String s : data) {
                Spanned sp = Html.fromHtml("<font color='#ff0000'>" + s + "</font>");
                dataSp.add(sp);
            }
            mPickerHorizontal.setData(dataSp);
            mPickNumLayout.setBackgroundColor(Color.parseColor("#22888888"));
        } else {
            List<String> data = new ArrayList<>();
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            data.add("-");
            List<CharSequence> dataSp = new ArrayList<>();
            for (String s : data) {
                Spanned sp = Html.fromHtml("<font color='#ff0000'>" + s + "</font>");
                dataSp.add(sp);
            }
            mPickerNum = null;
            mPickerHorizontal.setData(dataSp);
            mPickNumLayout.setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * Read by the NDEF write task on its background thread.
     */
    public String getSetTextStr() {
        return setTextStr;
    }

    /**
     * 判断NFC状态，并非第一次就弹出窗口提示
     *
     * @return the boolean true：NFC正常，false：NFC异常
     */
    private boolean cheackNFCStatus() {
        // The prompt is built in a runnable posted to the main looper, so it is shown only after
        // the current call has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        // Without an adapter this returns false silently; onResume is where the no-NFC dialog is
        // shown.
        if (mNfcAdapter == null) {
            LogDebug.d("main_activity", "cheackNFCStatus: " + "设备不支持NFC功能");
            return false;
        } else {
            // is the nfc on?
            if (!mNfcAdapter.isEnabled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (firstStart) {
                            firstStart = false;
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.dialog_titile_turn_onNFC)
                                    .setMessage(R.string.baseNFC_turn_on_NFC)
                                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                });
                return false;
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id){
            case R.id.nav_camera:
                toolbar.setTitle(R.string.main_draw_read_and_write);
                mHintTv.setText(R.string.nav_list_set_address);
                indexOfMenu = 0;
                mSetEdTv.setHint("");
                break;
            case R.id.nav_send:
                Intent versionIntent=new Intent(MainActivity.this,VersionActivity.class);
                startActivity(versionIntent);
                break;
            case R.id.nav_share:
                Intent specificationIntent=new Intent(MainActivity.this,SpecificationActivity.class);
                startActivity(specificationIntent);
                break;
            default:
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent lets the following onResume read the tag from the new intent
        // instead of the launch intent.
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Without NFC a dialog is shown on every resume, and the intent check below still runs.
        if (mNfcAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title_noNFC);
            builder.setMessage(R.string.baseNFC_no_support_NFC)
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            // register foreground dispatch
            Intent intent = new Intent(this, this.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            String[][] emptyTechnologies = null;
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, emptyTechnologies);
        }
        // The stored intent is not cleared, so a later resume with the same intent, such as
        // returning from another activity, runs discovery again.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            // TagDiscovery gets this activity as its listener and reports back through
            // onTagDiscoveryCompleted.
            androidTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (androidTag != null) {
                TagDiscovery tagDiscovery = new TagDiscovery(this);
                tagDiscovery.execute(androidTag);
            }
            LogDebug.d(TAG, "读取NFCndefRecord获取前面");
            // The tech list is collected here only for logging.
            String[] techlist = androidTag.getTechList();
            String searchedTech = "";
            for (int i = 0; i < techlist.length; i++) {
                searchedTech += techlist[i] + ":";
            }
            LogDebug.d(TAG, "读取NFCtechlist技术类型:" + searchedTech);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                if (config.fontScale != 1.0f) { //非默认值
                    config.fontScale = 1.0f;
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
        }
        return res;
    }

    @Override
    public void onPause() {
        // Foreground dispatch enabled in onResume has to be turned off again before the activity
        // leaves the foreground.
        super.onPause();
        // disable until the next resume
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onTagDiscoveryCompleted(NFCTag nfcTag, TagHelper.ProductID tagProductsID, STException e) {
        // A discovery error ends the callback with no message, and any pending write waits for the
        // next tag.
        if (e != null) {
            return;
        }
        LogDebug.d(TAG, "onTagDiscoveryCompleted: Tag发现完成");
        /*
           New Tag discovered
         */
        if (nfcTag != null) {
            mNfcTag = nfcTag;
            NfcUtil nfcUtil = new NfcUtil();
            try {
                final String tagName = nfcTag.getName();

                tagNameTextView.setText(tagName);
                uidString = nfcTag.getUidString();
                uidTextView.setText(uidString);

                LogDebug.d(TAG, "tagName 标签名：" + tagName + "--UID:" + uidString);

                // For ST25DV02K, NfcUtil returns "period:width". Frequency is 16000000 / period
                // and duty is width / period * 100. For example, period 16000 and width 8000 give
                // 1000 and 50%.
                if (tagName.contains("ST25DV02K")) {
                    LogDebug.d(TAG, "NFC数据类型 : " + androidTag.getTechList()[0]);
                    LogDebug.d(TAG, "读取NFCV 数据 nfcUtil.rNfcvData");
                    String pwmFreqStr = nfcUtil.rNfcvData02K(androidTag);

                    tagMode = TagMode.NFCV_MODE;

                    String period = pwmFreqStr.split(":")[0];
                    String width = pwmFreqStr.split(":")[1];
                    int freqPwm = 16000000 / Integer.parseInt(period);
                    int pwmWidth = Integer.parseInt(width);
                    float dutyCycle = (float) pwmWidth / Integer.parseInt(period) * 100;

                    // Rounds the duty to the nearest tenth: 64% gives (int) 6.9 = 6, and 65% gives
                    // 7.
                    int dengji = (int) (dutyCycle / 10.0 + 0.5);

                    LogDebug.d(TAG, "PWM 频率：" + freqPwm + "，PWM 宽度：" + pwmWidth + "，PWM 占空比：" + dutyCycle);
                    // An NFC-V tag has no address, so the address spinner goes back to "none".
                    reflashSpinner(SpinnerMode.ADDR_NO_MODE);
                    // A frequency of exactly 1000 is shown as CV and any other as CC. The spinner
                    // and picker change only while the user has not chosen a level mode, but the
                    // text line is always updated.
                    if (1000 == freqPwm) {
                        if (getString(R.string.spinner_list_no).equals(cvMode)) {
                            reflashSpinner(SpinnerMode.CV_MODE);
                            // Levels above 10 leave the picker where it is.
                            if (dengji <= 10) {
                                pickerScrollFun(dengji);
                            }
                        }
                        contentTextView.setText("CV:   " + dengji);
                        LogDebug.d(TAG, "电压等级：" + dengji);
                    } else {
                        if (getString(R.string.spinner_list_no).equals(cvMode)) {
                            reflashSpinner(SpinnerMode.CC_MODE);
                            if (dengji <= 10) {
                                pickerScrollFun(dengji);
                            }
                        }
                        contentTextView.setText("CC:   " + dengji);
                        LogDebug.d(TAG, "电流等级：" + dengji);
                    }

                } else if (Arrays.toString(androidTag.getTechList()).contains("android.nfc.tech.Ndef")) {
                    rNdefData();
                    tagMode = TagMode.NDEF_MODE;
                }
            } catch (STException stException) {
                stException.printStackTrace();
                LogDebug.d(TAG, "STException: STException异常" + stException);
                Toast.makeText(MainActivity.this, R.string.tag_dicover_but_read_failed, Toast.LENGTH_SHORT).show();

            } catch (Exception e1) {
                e1.printStackTrace();
                LogDebug.d(TAG, "Exception: Exception异常");
            }
            // The pending write runs even after a read failure, using whatever tagMode holds. For
            // an NDEF tag, rNdefData has already stored this tag's frames in deviceFrameStr, so
            // they become the templates.
            if (waitToSetNFC) {
                switch (tagMode) {
                    case NDEF_MODE:
                        packMcuNFCData(setAddrInt, mPickerNum);
                        asyncTaskWriteUriNdefMessage task = new asyncTaskWriteUriNdefMessage();
                        task.execute();
                        break;
                    case NFCV_MODE:
                        // Only a return of 0 marks the write as successful. Other values leave
                        // tagWriteStatus unchanged, and the dialog shows the result either way.
                        if (0 == nfcUtil.wNfcvData(this, androidTag, cvMode, mPickerNum + "")) {
                            tagWriteStatus = ActionStatus.ACTION_SUCCESSFUL;
                            writeDialogHandler.sendEmptyMessageDelayed(1, 500);
                        } else {
                            writeDialogHandler.sendEmptyMessageDelayed(2, 500);
                        }
                        break;
                    default:
                        break;
                }
                // Cleared after one attempt; the background NDEF write sets it again if the tag
                // has left the field.
                waitToSetNFC = false;
            }
        } else {
            // Discovery finished without error but with no tag, so only a toast is shown.
            Toast.makeText(this, R.string.no_discover_tag, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 读取Intent中的NDEF数据并解析
     */
    private void rNdefData() {
        Parcelable[] rawMsgs = getIntent()
                .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        if (rawMsgs != null) {
            if (rawMsgs.length <= 0) {
                LogDebug.d("mainactivity", "rawMsgs.length == 0");
                return;
            }
            //多个record只读取0
            NdefMessage ndefMessage = (NdefMessage) rawMsgs[0];//get NFC Tag
            int rawMsgsLen = 0;
            try {
                // The byte length is measured only for the log.
                rawMsgsLen = ndefMessage.toByteArray().length;
            } catch (Exception e) {
                LogDebug.d(TAG, "rNdefData==>ndefMessage.toByteArray()出错！" + e);
            }
            LogDebug.d(TAG, "rawMsgs.length 长度为：" + rawMsgsLen);
            try {
                NdefRecord r = ndefMessage.getRecords()[0];//Get First Text Record

                // 判断是否是普通文本记录
                String mTagText;
                if (r.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(r.getType(), NdefRecord.RTD_TEXT)) {
                    mTagText = parseWellKnownTextRecode(r);
                } else {
                    MyUriRecord myRecd = MyUriRecord.parse(r);
                    mTagText = myRecd.getUri().toString();
                }

                LogDebug.d(TAG, "mTagText数据" + mTagText);
                // An empty text opens a dialog offering to initialize the tag; decodeData still
                // runs right after it is shown.
                if (mTagText.length() == 0 || mTagText == null) {
                    //空值弹窗
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.Null_Tag)
                            .setMessage(R.string.initial_NFC_tag)
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the progress dialog the same way the set button does.
                                    showNearNFC = true;
                                    waitWriteNfcCnt = 1;
                                    writingDialog.show();
                                    writeDialogHandler.sendEmptyMessage(0);
                                    if (mNfcTag == null) {
                                        waitToSetNFC = true;
                                    } else {
                                        // A fixed initialization payload written as-is, without
                                        // packMcuNFCData.
                                        setTextStr = "000009123400020051";
                                        asyncTaskWriteUriNdefMessage task = new asyncTaskWriteUriNdefMessage();
                                        task.execute();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
                decodeData(mTagText);//解析数据
            } catch (Exception e) {
                LogDebug.d("mainactivity", "解析数据出错！" + e);
            }
        } else {
            LogDebug.d(TAG, "rawMsgs.length == null");
            return;
        }
    }

    private void decodeData(String mTagText) {
        // The constructor splits the text into frames, and getFrameNum reports how many there are.
        EncodingAndDecoding decodingframe = new EncodingAndDecoding(mTagText);
        int deviceframenum = decodingframe.getFrameNum();
        LogDebug.d(TAG, "mTagText数据帧数量" + deviceframenum);
        deviceFrameNum = deviceframenum;
        //点击发现的Tag后面有可能多个数据帧
        String[] frameData = new String[deviceframenum];
        String[] deviceType = new String[deviceframenum];
        int[] datanum = new int[deviceframenum];
        String[] tagType = new String[deviceframenum];

        contentTextView.setText("");
        if (deviceframenum > 0) {
            for (int i = 0; i < deviceframenum; i++) {
                // 帧序号从1开始
                frameData[i] = decodingframe.getFrameDecodeStr(i + 1);
                LogDebug.d("mainactivity", "mTagText数据帧内容" + frameData[i] + "数组下标" + i);
                if (frameData[i] != null) {
                    // frameDecode returning 1 means a usable frame, 2 means the device is not
                    // enabled, and anything else is a bad frame that shows a toast.
                    if (decodingframe.frameDecode(frameData[i]) == 1) {//It will be failed if it is drop frame
                        deviceType[i] = decodingframe.getFrameDeviceType();
                        datanum[i] = decodingframe.getFrameData();
                        tagType[i] = "";
                        LogDebug.d(TAG, "deviceType[i]:" + deviceType[i]);
                        // An address frame fills the spinner and edit box only while the user's
                        // address mode is "none", but it is always stored as the address template
                        // in slot 0.
                        if (getString(R.string.spinner_list_dali).equals(deviceType[i])) {
                            if (getString(R.string.spinner_list_no).equals(addrMode)) {
                                reflashSpinner(SpinnerMode.DALI_MODE);
                                mSetEdTv.setText(datanum[i] + "");
                                mSetEdTv.setHint("0-63,255");
                            }

                            deviceFrameStr[0] = frameData[i];
                        } else if (getString(R.string.spinner_list_dmx).equals(deviceType[i])) {
                            if (getString(R.string.spinner_list_no).equals(addrMode)) {
                                reflashSpinner(SpinnerMode.DMX_MODE);
                                mSetEdTv.setText(datanum[i] + "");
                                mSetEdTv.setHint("1-512");
                            }
                            deviceFrameStr[0] = frameData[i];
                        } else if ("CV".equals(deviceType[i])) {
                            if (getString(R.string.spinner_list_no).equals(cvMode)) {
                                reflashSpinner(SpinnerMode.CV_MODE);

                                // Levels above 10 leave the picker where it is; the frame is still
                                // stored as the level template in slot 1.
                                if (datanum[i] <= 10) {
                                    pickerScrollFun(datanum[i]);
                                }
                            }
                            deviceFrameStr[1] = frameData[i];
                        } else if ("CC".equals(deviceType[i])) {
                            if (getString(R.string.spinner_list_no).equals(cvMode)) {
                                reflashSpinner(SpinnerMode.CC_MODE);
                                if (datanum[i] <= 10) {
                                    pickerScrollFun(datanum[i]);
                                }
                            }
                            deviceFrameStr[1] = frameData[i];
                        }

                        // Appends one line per good frame in the form "type: value"; tagType is
                        // empty for good frames.
                        contentTextView.append(Html.fromHtml("<font color='#656565'>" + deviceType[i] + tagType[i] + "：</font>" + "<font color='#000099'>" + datanum[i] + "<br /></font>"));
                    } else if (decodingframe.frameDecode(frameData[i]) == 2) {
                        deviceType[i] = null;
                        tagType[i] = null;
                        LogDebug.d(TAG, "decode NDEF数据帧" + "The device " + decodingframe.getFrameDeviceType() + " is not enable!");
                    } else {
                        deviceType[i] = null;
                        tagType[i] = getString(R.string.wrong_data_frame);
                        LogDebug.d(TAG, "decode NDEF数据帧失败");
                        Toast.makeText(MainActivity.this, R.string.decode_data_error, Toast.LENGTH_SHORT).show();
                    }

                    //判断是否需要刷新Spinner等级
                    if (deviceframenum < 2) {
                        if ((getString(R.string.spinner_list_dali).equals(deviceType[i]) ||
                                (getString(R.string.spinner_list_dmx).equals(deviceType[i])))) {
                            reflashSpinner(SpinnerMode.CV_NO_MODE);
                        } else {
                            reflashSpinner(SpinnerMode.ADDR_NO_MODE);
                        }
                    }
                }
            }
        } else {
            // Text with no frames, including an empty tag, is shown raw.
            contentTextView.append(Html.fromHtml("<font color='#656565'>" + mTagText + "<br /></font>"));
        }

        LogDebug.d(TAG, "获取的数据contentTextView.setText" + mTagText);
    }

    /**
     * 根据数据frame重新刷新数据
     *
     * @param spinnerMode
     */
    private void reflashSpinner(SpinnerMode spinnerMode) {
        // Each case installs a fresh adapter and selects a fixed position (DALI 1, DMX 2, CV 1, CC
        // 2, both "none" cases 0), but only while the last write succeeded. The spinner listener
        // then updates addrMode or cvMode from that selection.
        switch (spinnerMode) {
            case DALI_MODE:
                if (ActionStatus.ACTION_SUCCESSFUL == tagWriteStatus) {
                    ArrayAdapter<String> adapter = new MyArrayAdapter(MainActivity.this, mStrArrayAddr);//自己定义的一个adapter，适配器
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mAddrSpinnerBtn.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mAddrSpinnerBtn.setSelection(1, true);
                }
                break;
            case DMX_MODE:
                if (ActionStatus.ACTION_SUCCESSFUL == tagWriteStatus) {
                    ArrayAdapter<String> adapter = new MyArrayAdapter(MainActivity.this, mStrArrayAddr);//自己定义的一个adapter，适配器
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mAddrSpinnerBtn.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mAddrSpinnerBtn.setSelection(2, true);
                }
                break;
            case CV_MODE:
                if (ActionStatus.ACTION_SUCCESSFUL == tagWriteStatus) {
                    ArrayAdapter<String> adapter = new MyArrayAdapter(MainActivity.this, mStrArrayCv);//自己定义的一个adapter，适配器
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCvSpinnerBtn.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mCvSpinnerBtn.setSelection(1, true);
                }
                break;
            case CC_MODE:
                if (ActionStatus.ACTION_SUCCESSFUL == tagWriteStatus) {
                    ArrayAdapter<String> adapter = new MyArrayAdapter(MainActivity.this, mStrArrayCv);//自己定义的一个adapter，适配器
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCvSpinnerBtn.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mCvSpinnerBtn.setSelection(2, true);
                }
                break;
            case ADDR_NO_MODE:
                if (ActionStatus.ACTION_SUCCESSFUL == tagWriteStatus) {
                    ArrayAdapter<String> adapter = new MyArrayAdapter(MainActivity.this, mStrArrayAddr);//自己定义的一个adapter，适配器
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mAddrSpinnerBtn.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mAddrSpinnerBtn.setSelection(0, true);
                }
                break;
            case CV_NO_MODE:
                if (ActionStatus.ACTION_SUCCESSFUL == tagWriteStatus) {
                    ArrayAdapter<String> adapter = new MyArrayAdapter(MainActivity.this, mStrArrayCv);//自己定义的一个adapter，适配器
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCvSpinnerBtn.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mCvSpinnerBtn.setSelection(0, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 读取Intent中第一条NDEF记录的负载.
     */
    private String rNdefFormatable() {
        NdefMessage[] messages = NfcUtil.getNdefMessages(getIntent());
        byte[] payload = messages[0].getRecords()[0].getPayload();
        return new String(payload);
    }

    /**
     * 解析NDef文本数据, 跳过状态字节和语言代码后的文本数据
     *
     * @param ndefRecord the ndef record
     * @return the string.
     */
    private String parseWellKnownTextRecode(NdefRecord ndefRecord) {
        String result = "";

        byte[] payload = ndefRecord.getPayload();
        /*
         * payload[0] contains the "Status Byte Encodings" field, per the
         * NFC Forum "Text Record Type Definition" section 3.2.1.
         *
         * bit7 is the Text Encoding Field.
         *
         * if (Bit_7 == 0): The text is encoded in UTF-8 if (Bit_7 == 1):
         * The text is encoded in UTF16
         *
         * Bit_6 is reserved for future use and must be set to zero.
         *
         * Bits 5 to 0 are the length of the IANA language code.
         *
         * bit5   bit4   bit3    bit2   bit1   bit0
         */
        String textEncoding = ((payload[0] & 0x80) == 0) ? "utf-8" : "utf-16";

        // Example: a status byte of 0x02 means UTF-8 with a two-byte language code, so the text
        // starts at index 3; an 8-byte payload leaves 5 bytes of text.
        int languageCodeLength = payload[0] & 0x3F;

        try {
            // An unsupported encoding leaves the result as "". An empty payload throws at the
            // status-byte read, and rNdefData's catch handles it.
            result = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
        } catch (UnsupportedEncodingException e) {
            // should never happen unless we get a malformed tag.
        }

        return result;
    }

    /**
     * Outcomes of the background NDEF write; onPostExecute maps them to dialog messages.
     */
    enum ActionStatus {
        ACTION_SUCCESSFUL,
        ACTION_FAILED,
        TAG_NOT_IN_THE_FIELD,
        TAG_WAIT;
    }


    /**
     * Writes setTextStr as a single text record to mNfcTag on a background thread and reports the
     * outcome on the main thread. Callers start it only when mNfcTag is set.
     */
    private class asyncTaskWriteUriNdefMessage extends AsyncTask<Void, Void, ActionStatus> {

        @Override
        protected ActionStatus doInBackground(Void... params) {
            ActionStatus result;
            try {
                NDEFMsg ndefMessage = new NDEFMsg();

                ndefMessage.addRecord(new TextRecord(getSetTextStr()));
                mNfcTag.writeNdefMessage(ndefMessage);

                result = ActionStatus.ACTION_SUCCESSFUL;
            } catch (STException e) {
                switch (e.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        // A tag out of the field re-arms the deferred write. TAG_WAIT has no case
                        // in onPostExecute, so the dialog keeps its waiting animation until the
                        // next tag arrives.
                        result = ActionStatus.TAG_WAIT;
                        waitToSetNFC = true;
                        break;
                    default:
                        result = ActionStatus.ACTION_FAILED;
                        e.printStackTrace();
                        break;
                }
            }
            // Assigned on the background thread before onPostExecute runs; reflashSpinner reads it
            // on the main thread.
            tagWriteStatus = result;
            return result;
        }


        @Override
        protected void onPostExecute(ActionStatus result) {
            // The result is shown 500 ms later; the matching handler case closes the dialog 1500
            // ms after that.
            switch (result) {
                case ACTION_SUCCESSFUL:
                    writeDialogHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case ACTION_FAILED:
                    writeDialogHandler.sendEmptyMessageDelayed(2, 500);
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    writeDialogHandler.sendEmptyMessageDelayed(2, 500);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Selects which spinner reflashSpinner rebuilds and which position it selects.
     */
    enum SpinnerMode {
        DALI_MODE,
        DMX_MODE,
        CV_MODE,
        CC_MODE,
        ADDR_NO_MODE,
        CV_NO_MODE
    }

    /**
     * Write path chosen for the last discovered tag: an NDEF text record or an NFC-V write.
     */
    enum TagMode {
        NDEF_MODE,
        NFCV_MODE;
    }


    /**
     * Returning true consumes every touch event, so the buttons get no click handling of their own
     * and all stepping comes from the threads.
     */
    class CompentOnTouch implements View.OnTouchListener {
        MiusThread miusThread = null;
        PlusThread plusThread = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.main_add_btn:
                    onTouchChange("plus", event.getAction());
                    break;
                case R.id.main_sub_btn:
                    onTouchChange("mius", event.getAction());
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * @param flag 加减的标志
         */
        private boolean onTouchChange(String flag, int actionStatus) {
            if ("mius".equals(flag)) {
                switch (actionStatus) {
                    // Each press starts a new thread; releasing clears the shared flag, and the
                    // thread's loop ends after its current 200 ms sleep.
                    case MotionEvent.ACTION_DOWN:
                        isOnLongClick = true;
                        miusThread = new MiusThread();
                        miusThread.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (miusThread != null) {
                            isOnLongClick = false;
                        }
                        break;
                    // Moving the finger keeps the flag set, so the repeat continues while the
                    // button is held.
                    case MotionEvent.ACTION_MOVE:
                        if (miusThread != null) {
                            isOnLongClick = true;
                        }
                        break;
                }
            } else if ("plus".equals(flag)) {
                switch (actionStatus) {
                    case MotionEvent.ACTION_DOWN:
                        isOnLongClick = true;
                        plusThread = new PlusThread();
                        plusThread.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (plusThread != null) {
                            isOnLongClick = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (plusThread != null) {
                            isOnLongClick = true;
                        }
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Posts message 1 to myHandler every 200 ms while the button is held; the actual change runs
     * on the handler's thread, because it reads and sets the edit box.
     */
    public class MiusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick) {
                try {
                    LogDebug.d(TAG, "减线程ID：" + this.getId());
                    myHandler.sendEmptyMessage(1);
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Same loop as MiusThread, but posts message 2, the step up.
     */
    public class PlusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick) {
                try {
                    LogDebug.d(TAG, "加线程ID：" + this.getId());
                    myHandler.sendEmptyMessage(2);
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Created in a field initializer, so it runs on the looper of the thread that constructs the
     * activity. Message 1 steps down and 2 steps up.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://减按钮
                    subBtnClickfun();
                    break;
                case 2://加按钮
                    addBtnClickfun();
                    break;
            }
        }
    };

}
