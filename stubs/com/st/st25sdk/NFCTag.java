/*
 * Stand-in for STMicroelectronics' ST25 SDK (com.st.st25sdk), a jar that no registry serves: only
 * the members that EasyNFC calls. A discovered tag: its name, its UID, and NDEF writes through
 * Android's own Ndef technology.
 */
package com.st.st25sdk;

import android.nfc.FormatException;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.st.st25sdk.ndef.NDEFMsg;

import java.io.IOException;

public class NFCTag {

    private final Tag mTag;
    private final TagHelper.ProductID mProductID;

    public NFCTag(Tag tag, TagHelper.ProductID productID) {
        mTag = tag;
        mProductID = productID;
    }

    public String getName() throws STException {
        return mProductID.getName();
    }

    public String getUidString() throws STException {
        StringBuilder uid = new StringBuilder();
        for (byte b : mTag.getId()) {
            uid.append(String.format("%02X", b));
        }
        return uid.toString();
    }

    /**
     * A tag that can't be connected has left the field; a write that the tag refuses is a failed
     * command.
     */
    public void writeNdefMessage(NDEFMsg msg) throws STException {
        Ndef ndef = Ndef.get(mTag);
        if (ndef == null) {
            throw new STException(STException.STExceptionCode.NOT_SUPPORTED, null);
        }
        try {
            ndef.connect();
        } catch (IOException e) {
            throw new STException(STException.STExceptionCode.TAG_NOT_IN_THE_FIELD, e);
        }
        try {
            ndef.writeNdefMessage(msg.toNdefMessage());
        } catch (IOException | FormatException e) {
            throw new STException(STException.STExceptionCode.CMD_FAILED, e);
        } finally {
            try {
                ndef.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
