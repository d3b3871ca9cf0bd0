/*
 * Stand-in for STMicroelectronics' ST25 SDK (com.st.st25sdk), a jar that no registry serves: only
 * the members that EasyNFC calls. An NDEF message being put together from records.
 */
package com.st.st25sdk.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

public class NDEFMsg {

    private final List<NdefRecord> mRecords = new ArrayList<>();

    public void addRecord(TextRecord record) {
        mRecords.add(record.mRecord);
    }

    public NdefMessage toNdefMessage() {
        return new NdefMessage(mRecords.toArray(new NdefRecord[0]));
    }
}
