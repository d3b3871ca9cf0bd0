/*
 * Stand-in for a device: the NFC tag itself, held in memory behind Android's hidden INfcTag service,
 * so that Android's own NfcV and Ndef classes run against it. An NFC-V tag answers ISO 15693 Read
 * and Write Single Block on its 4-byte blocks; an NDEF tag stores a message, with a size and a
 * writable flag. Tests and runs put tag() into NFC intents; setPresent(false) takes it out of the
 * field.
 */
package device;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.Arrays;

public class MemoryTag extends INfcTag.Stub {

    private static final byte[] ISO15693_OK = {0x00};
    private static final byte[] ISO15693_ERROR = {0x01, 0x0F};

    private final byte[] mUid;
    private final byte[][] mBlocks;
    private final boolean mNdef;
    private NdefMessage mMessage;
    private final int mMaxSize;
    private boolean mWritable;
    private boolean mPresent = true;

    /** An NFC-V tag with these blocks of 4 bytes, which it reads and writes in place. */
    public MemoryTag(byte[] uid, byte[][] blocks) {
        mUid = uid;
        mBlocks = blocks;
        mNdef = false;
        mMaxSize = 0;
    }

    /** An NDEF tag holding message (or none) in maxSize bytes. */
    public MemoryTag(byte[] uid, NdefMessage message, int maxSize, boolean writable) {
        mUid = uid;
        mBlocks = null;
        mNdef = true;
        mMessage = message;
        mMaxSize = maxSize;
        mWritable = writable;
    }

    public void setPresent(boolean present) {
        mPresent = present;
    }

    public Tag tag() {
        Bundle extras = new Bundle();
        if (mNdef) {
            extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, mMaxSize);
            extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, mWritable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
            extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        } else {
            extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
            extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        }
        return new Tag(mUid, getTechList(0), new Bundle[]{extras}, 0, 0, this);
    }

    @Override
    public int connect(int nativeHandle, int technology) {
        return mPresent ? ErrorCodes.SUCCESS : ErrorCodes.ERROR_CONNECT;
    }

    @Override
    public int reconnect(int nativeHandle) {
        return connect(nativeHandle, 0);
    }

    @Override
    public int[] getTechList(int nativeHandle) {
        return new int[]{mNdef ? TagTechnology.NDEF : TagTechnology.NFC_V};
    }

    @Override
    public boolean isNdef(int nativeHandle) {
        return mNdef;
    }

    @Override
    public boolean isPresent(int nativeHandle) {
        return mPresent;
    }

    /**
     * ISO 15693 with the flags 0x22 (addressed, high data rate): Read Single Block 0x20, the UID,
     * the block; Write Single Block 0x21, the UID, the block, 4 bytes. Anything else, another
     * UID or a block that the tag doesn't have gets the error response.
     */
    @Override
    public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
        if (!mPresent) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        byte[] response = ISO15693_ERROR;
        if (mBlocks != null && data.length >= 11 && data[0] == 0x22
                && Arrays.equals(Arrays.copyOfRange(data, 2, 10), mUid) && (data[10] & 0xFF) < mBlocks.length) {
            byte[] block = mBlocks[data[10] & 0xFF];
            if (data[1] == 0x20 && data.length == 11) {
                response = new byte[]{0x00, block[0], block[1], block[2], block[3]};
            } else if (data[1] == 0x21 && data.length == 15) {
                System.arraycopy(data, 11, block, 0, 4);
                response = ISO15693_OK;
            }
        }
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
    }

    @Override
    public NdefMessage ndefRead(int nativeHandle) {
        return mPresent ? mMessage : null;
    }

    @Override
    public int ndefWrite(int nativeHandle, NdefMessage msg) {
        if (!mPresent || !mWritable || msg.toByteArray().length > mMaxSize) {
            return ErrorCodes.ERROR_IO;
        }
        mMessage = msg;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int ndefMakeReadOnly(int nativeHandle) {
        mWritable = false;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public boolean ndefIsWritable(int nativeHandle) {
        return mWritable;
    }

    @Override
    public int formatNdef(int nativeHandle, byte[] key) {
        return ErrorCodes.ERROR_NOT_SUPPORTED;
    }

    @Override
    public Tag rediscover(int nativeHandle) {
        return mPresent ? tag() : null;
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return mNdef;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }
}
