/*
 * Wraps the URI that Android's NdefRecord.toUri finds in an NDEF record. The constructor is
 * private and parse rejects a null result, so every instance holds a non-null Uri.
 */
package com.nordenix.android.EasyNFC;

import android.net.Uri;
import android.nfc.NdefRecord;

/**
 * URI记录：解析NdefRecord中的URI
 */
public class MyUriRecord {

    private final Uri mUri;

    private MyUriRecord(Uri uri) {
        mUri = uri;
    }

    /**
     * A record that holds no URI throws IllegalArgumentException.
     */
    public static MyUriRecord parse(NdefRecord record) {
        Uri uri = record.toUri();
        if (uri == null) {
            throw new IllegalArgumentException("not a URI record");
        }
        return new MyUriRecord(uri);
    }

    public Uri getUri() {
        return mUri;
    }
}
