/*
 * Reads and writes two PWM values, a period and a pulse, on an NfcV tag by raw frames, and
 * extracts NDEF messages from an NFC intent. A read sends one frame addressed with the tag ID, and
 * parserST25DV02KPwmData turns the reply into "period:pulse" text. A write scales a decimal input,
 * puts its two low bytes into a frame, shows a toast and returns a status code. Each call opens
 * and closes its own NfcV connection, so no connection is kept between calls. Small helpers
 * convert between bytes, ints and hex text.
 */
package com.nordenix.android.EasyNFC.tool;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.widget.Toast;

import com.nordenix.android.EasyNFC.R;

import java.io.IOException;

public class NfcUtil {

    /**
     * log tag
     */
    private static final String TAG = "NfcUtil";

    /**
     * read data form nfc tab
     *
     * @param pTag nfc tag
     *
     * @return data
     */
    public String rNfcvData02K(Tag pTag) {
        // Stays null unless a reply is parsed: the tag is not NfcV, connect or transceive throws,
        // the tag is lost, or the reply is shorter than five bytes.
        String mData = null;
        NfcV techNfcv = NfcV.get(pTag);
        byte[] pRespons;
        byte[] pTagUID = pTag.getId();
        if (techNfcv != null) {
            try {
                // Closing first and again in finally keeps the connection open for this single
                // exchange only.
                techNfcv.close();
                techNfcv.connect();
                LogDebug.d(TAG, "rNfcvData02K ==> techNfcv.connect()-read");
                // Fixed command bytes with an eight-byte slot at offsets 2 to 9 for the tag ID.
                byte rData[] = new byte[]{
                        0x22,
                        0x20,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        (byte) 0xF8
                };
                // Copying the ID in addresses the frame to this tag; the ID must fit the
                // eight-byte slot.
                System.arraycopy(pTagUID, 0, rData, 2, pTagUID.length);
                try {
                    for (int i = 0; i < rData.length; i++) {
                        LogDebug.d(TAG, "rNfcvData ==> send command" + rData[i]);
                    }
                    pRespons = techNfcv.transceive(rData);
                } catch (TagLostException e) {
                    e.printStackTrace();
                    // A lost tag is passed on as a null reply, which the parser logs and turns
                    // into null.
                    pRespons = null;
                }
                mData = parserST25DV02KPwmData(pRespons);
            } catch (IOException e) {
                LogDebug.d(TAG, "IOException while connet techNfcv..." + e);
            } finally {
                try {
                    techNfcv.close();
                } catch (IOException e) {
                    LogDebug.d(TAG, "IOException while closing techNfcv..." + e);
                }
            }
        } else {
            LogDebug.d(TAG, "techNfcv == null!");
        }
        return mData;
    }

    /**
     * write data to nfcv tag
     *
     * @param pTag  nfcv tag
     * @param pType waves type (vc or cv)
     * @param pData waves value
     *
     * @return succeed or not
     */
    public int wNfcvData(Context context, Tag pTag, String pType, String pData) {
        // Null means no reply byte was read; the return maps it to 1.
        Integer pError = null;
        NfcV techNfcv = NfcV.get(pTag);
        byte[] pRespons = null;
        byte[] writeMode_cv = new byte[]{
                0x3E,
                (byte) 0x80,
                0x3D,
                0x09
        };
        byte[] pTagUID = pTag.getId();
        if (techNfcv != null) {
            try {
                techNfcv.close();
                techNfcv.connect();
                LogDebug.d(TAG, "rNfcvData ==> techNfcv.connect()-write");
                byte[] pWriteData;
                byte wData[] = new byte[]{
                        0x22,
                        0x21,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        (byte) 0xF8,
                        0x00, 0x00, 0x00, 0x00
                };
                System.arraycopy(pTagUID, 0, wData, 2, pTagUID.length);
                // Only the exact cv spinner text selects the period path; any other type, null
                // included, is written as a pulse.
                if (context.getString(R.string.spinner_list_cv).equals(pType)) {
                    // pData is a decimal integer string in tenths; "5" gives 5 / 10 * 16000 =
                    // 8000, and adding 0.5 before the cast rounds to the nearest int.
                    float periodValue = Integer.parseInt(pData) / 10f * 16000f;
                    int sizePeriod = (int) (periodValue + 0.5);
                    pWriteData = intToByteArray(sizePeriod);
                    wData[11] = writeMode_cv[1];
                    wData[12] = writeMode_cv[0];
                } else {
                    // "5" gives 0.5 * 15625 = 7812.5, which rounds to 7813 (0x1E85).
                    float pulsValue = Integer.parseInt(pData) / 10f * 15625f;
                    int sizePuls = (int) (pulsValue + 0.5);
                    pWriteData = intToByteArray(sizePuls);
                    wData[11] = writeMode_cv[3];
                    wData[12] = writeMode_cv[2];
                }

                // Only the low two bytes are sent, low byte first: 8000 (0x00001F40) becomes 40
                // 1F, and 80000 (0x00013880) becomes 80 38, losing the 01.
                wData[13] = pWriteData[3];
                wData[14] = pWriteData[2];
                try {
                    pRespons = techNfcv.transceive(wData);
                        int result = byteToInt(pRespons[0]);
                        LogDebug.d(TAG, "写NFCV返回的参数：" + result);
                } catch (TagLostException e) {
                    e.printStackTrace();
                }
                try {
                    // Byte 0 of the reply is zero on success; after a lost tag the reply is null,
                    // the NullPointerException is caught and pError stays null.
                    pError = byteToInt(pRespons[0]);
                }catch (NullPointerException e){
                    LogDebug.d(TAG,"写NFCV返回的参数为空");
                }
                if (pError != null && pError == 0) {
                    Toast.makeText(context, R.string.write_succeed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.write_failed, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // connect and transceive are the only calls here that throw IOException, and both
                // come before the toast, so this path shows no toast.
                pError = 1;
                LogDebug.d(TAG, "IOException while connet techNfcv..." + e);
            } finally {
                try {
                    techNfcv.close();
                } catch (IOException e) {
                    LogDebug.d(TAG, "IOException while closing techNfcv..." + e);
                }
            }
        } else {
            LogDebug.d(TAG, "techNfcv == null!");
        }
        // no response from the tag counts as an error
        return pError != null ? pError : 1;
    }


    /**
     * analysis PWM data
     *
     * @param pData pwm data
     *
     * @return value of pwm Inciting
     */
    private String parserST25DV02KPwmData(byte[] pData) {
        String parserData = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (pData != null) {
            for (byte b : pData) {
                // The hex string is used only for logging; parserData is replaced by the
                // "period:pulse" text below.
                String hex = byteToHex(b);
                stringBuilder.append(hex);
                LogDebug.d(TAG, "parserST25DV02KPwmData parserData 中的数据 b：" + b);
            }
            parserData = stringBuilder.toString();
            LogDebug.d(TAG, "parserST25DV02KPwmData parserData 转换成 data：" + parserData.toUpperCase());
            if (pData.length < 5) {
                LogDebug.d(TAG, "parserST25DV02KPwmData parserData 数据长度错误" + pData.length);
                return null;
            }
            // Byte 0 is the response flags. The period is bytes 1 to 2 and the pulse is bytes 3 to
            // 4, each low byte first with the top bit dropped, so each is 0 to 32767. For example,
            // 00 40 1F 85 1E gives "8000:7813". A shorter response, such as an error, gives null.
            int iDataPeriod = (pData[2] & 0x7f) << 8 | pData[1] & 0xFF;
            int iDataPulsw = (pData[4] & 0x7f) << 8 | pData[3] & 0xFF;
            LogDebug.d(TAG, "parserST25DV02KPwmData parserData 转换成整形 iDataPeriod：" + iDataPeriod
                    + ",iDataPulsw:" + iDataPulsw);
            parserData = iDataPeriod + ":" + iDataPulsw;
        } else {
            LogDebug.d(TAG, "parserST25DV02KPwmData parserData == null!");
        }
        return parserData;
    }

    /**
     * get data message
     *
     * @param intent NFC intent
     *
     * @return messages data
     */
    public static NdefMessage[] getNdefMessages(Intent intent) {
        NdefMessage[] msgs;
        String action = intent.getAction();
        // Only these two actions are handled; any other action, including ACTION_TECH_DISCOVERED,
        // returns null.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // With no messages in the extras, callers still get a one-element array holding a
                // single record whose type, id and payload are empty.
                byte[] empty = new byte[]{};
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty,
                        empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
        } else {
            LogDebug.d(TAG, "Unknown intent.");
            msgs = null;
        }
        return msgs;
    }

    private String byteToHex(byte b) {
        // Masking makes a negative byte positive before formatting, so -1 gives "ff" and 10 gives
        // "a", padded to "0a".
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        return hex;
    }

    /**
     * change byte to int
     */
    private int byteToInt(byte b) {
        // Reads the byte as unsigned, so -1 (0xFF) gives 255.
        return b & 0xFF;
    }

    private byte intToByte(int i) {
        // Keeps the low eight bits, so 300 (0x12C) gives 44 (0x2C).
        return (byte) i;
    }

    private byte[] intToByteArray(int i) {
        // Big-endian, most significant byte first: 8000 gives 00 00 1F 40.
        byte[] b = new byte[4];
        b[0] = (byte) (i >> 24 & 0xFF);
        b[1] = (byte) (i >> 16 & 0xFF);
        b[2] = (byte) (i >> 8 & 0xFF);
        b[3] = (byte) (i & 0xFF);
        return b;
    }
}
