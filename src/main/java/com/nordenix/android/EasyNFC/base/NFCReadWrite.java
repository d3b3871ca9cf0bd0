/*
 * Writes and reads plain text on NDEF tags. writeNdef wraps a string with createTextRecord into a
 * one-record message, checks that the tag is writable and large enough, then connects, writes and
 * closes. readNdef connects, decodes only the first record of the stored message with
 * parseTextRecord, and returns the text or a marker string. Write outcomes are shown as toasts.
 */
package com.nordenix.android.EasyNFC.base;

import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.widget.Toast;

import com.nordenix.android.EasyNFC.R;
import com.nordenix.android.EasyNFC.tool.LogDebug;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NFCReadWrite {
    private static final String TAG = "调试日志";

    static public void writeNdef(Context context, String msg, Tag tag){

        if(tag == null){ //没有获取到标签
            Toast.makeText(context, R.string.write_NFC_toast_unrecognied, Toast.LENGTH_SHORT).show();
            return;
        }
        // Ndef.get gives null for a tag without NDEF support, which takes the same cannot-write
        // path as a read-only tag.
        Ndef ndef = Ndef.get(tag);
        if(ndef == null || !ndef.isWritable()){ //判断NFC标签是否处于只读状态
            Toast.makeText(context, R.string.write_NFC_cannont_write, Toast.LENGTH_SHORT).show();
            return;
        }
        NdefRecord textRecord = createTextRecord(msg);
        NdefMessage msgRecord = new NdefMessage(new NdefRecord[]{textRecord});
        int size = msgRecord.toByteArray().length;
        if(ndef.getMaxSize() < size){ //判断NFC标签容量是否足够存储需要写入的数据
            Toast.makeText(context, R.string.write_NFC_noenough_capacity, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ndef.connect();
            ndef.writeNdefMessage(msgRecord);
            Toast.makeText(context, R.string.write_NFC_succeed_write, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } finally {
            try {
                ndef.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static NdefRecord createTextRecord(String text) { //将要写入的文本消息封装成NdefRecord记录
        String lang = Locale.CHINA.getLanguage();
        byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
        byte[] langBytes = lang.getBytes(Charset.forName("US-ASCII")); //用US-ASCII编码转换语言编码数据
        int langLength = langBytes.length;
        int textLength = textBytes.length;
        // Example: text "ab" with language "zh" gives the payload [2, 'z', 'h', 'a', 'b'], five
        // bytes.
        byte[] playload = new byte[1 + langLength + textLength]; //暂存语言，RTD资料，等于1 + 语言数据长度 + 文本数据长度

        //set status byte(see NDEF spec for actual bits)
        playload[0] = (byte) langLength;

        //copy language，and text bytes to playload
        System.arraycopy(langBytes, 0, playload, 1, langLength);
        System.arraycopy(textBytes, 0, playload, 1 + langLength, textLength);

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], playload);
    }

    static public String readNdef(Context context, Tag tag){
        if(tag == null){ //没有获取到标签
            LogDebug.d(TAG, "readNdef: 不能识别的标签类型！");
            // Callers must compare results against this marker and "Not_ndef_tag". A null result
            // means an NDEF tag holding no message.
            return "NFC_unrecognied";
        }

        LogDebug.d(TAG,"readNdef: 进入readNdef函数！");
        Ndef ndef = Ndef.get(tag);
        try{
            // For a tag without NDEF support ndef is null, so this throws NullPointerException,
            // which is caught below, and the method returns "Not_ndef_tag".
            ndef.connect();
            NdefMessage mNdefMessage = ndef.getNdefMessage();
            if(mNdefMessage != null){
                // An IllegalArgumentException from parseTextRecord is not caught here; it leaves
                // readNdef once the finally block has closed the tag.
                return parseTextRecord(mNdefMessage.getRecords()[0]);
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogDebug.d(TAG, "readNdef: ndef.connect()抛空异常！");
        } finally {
            try{
                ndef.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return "Not_ndef_tag";
    }

    public static String parseTextRecord(NdefRecord Ndef_record) {
        if(Ndef_record.getTnf() != NdefRecord.TNF_WELL_KNOWN) return null;
        if(!Arrays.equals(Ndef_record.getType(), NdefRecord.RTD_TEXT)) return null;
        try{
            byte[] payload = Ndef_record.getPayload();
            String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";//Bit_7是否为0来判断文本时UTF-8还是UTF-16
            // For the createTextRecord example, status byte 2 gives UTF-8 and a two-byte language
            // code, so the text is read from index 3 for two bytes, giving "ab".
            int langCodeLen = payload[0] & 0x3f;//低6位是语言编码的长度
            String languageCode = new String(payload, 1, langCodeLen, "US-ASCII");
            return new String(payload, langCodeLen + 1, payload.length -langCodeLen - 1, textEncoding);
        } catch(Exception e) {
            throw new IllegalArgumentException();
        }
    }
}
