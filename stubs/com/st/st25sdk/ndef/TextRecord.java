/*
 * Stand-in for STMicroelectronics' ST25 SDK (com.st.st25sdk), a jar that no registry serves: only
 * the members that EasyNFC calls. An NFC Forum text record, made by Android's NdefRecord.
 */
package com.st.st25sdk.ndef;

import android.nfc.NdefRecord;

public class TextRecord {

    final NdefRecord mRecord;

    public TextRecord(String text) {
        mRecord = NdefRecord.createTextRecord("en", text);
    }
}
