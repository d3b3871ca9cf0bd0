/*
 * Gives subclasses NFC foreground dispatch: while the activity is resumed, tags the system
 * discovers are delivered to it. onNewIntent forwards the tag extras to MainActivity as an
 * NDEF-discovered intent. Dispatch is turned on in onResume and off in onPause, so it is active
 * only in the foreground.
 */
package com.nordenix.android.EasyNFC.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.nordenix.android.EasyNFC.MainActivity;

public class BaseNFCActivity extends AppCompatActivity {
    //用于NFC基础处理的基类

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Intent ndefIntent = new Intent(BaseNFCActivity.this,MainActivity.class);
        ndefIntent.putExtras(intent);
        ndefIntent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        startActivity(ndefIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The pending intent targets the running subclass itself, so tag intents come back through
        // onNewIntent.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()), 0);

        // Devices without NFC give a null adapter, and dispatch is then skipped. The two null
        // arguments let tags of any technology through.
        if (null != mNfcAdapter) {
            // 当这个 Activity 在前台时调用, 系统将在 NFC Intent 分发过程中优先于IntentFilter
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 当这个Activity 已经不在前台时调用
        // 确保了每当Activity置后将恢复默认的系统接口
        if (null != mNfcAdapter) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
}
