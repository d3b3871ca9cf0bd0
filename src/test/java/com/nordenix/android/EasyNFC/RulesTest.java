/*
 * Checks EncodingAndDecoding's frame parsing and encoding without the UI, and which intents
 * NfcUtil.getNdefMessages takes messages from.
 */
package com.nordenix.android.EasyNFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.nordenix.android.EasyNFC.tool.EncodingAndDecoding;
import com.nordenix.android.EasyNFC.tool.NfcUtil;

import org.junit.Test;

public class RulesTest extends AppTest {

    @Test
    public void framesDecodeOnlyWholeWithTheirChecksumAndWhenEnabled() {
        // Two frames give a count of 2. getFrameDecodeStr(2) picks the second one, a DMX frame
        // with data 512.
        EncodingAndDecoding frames = new EncodingAndDecoding("00FF090000000C0114" + "01FF0900000200010B");
        assertEquals(2, frames.getFrameNum());
        assertEquals(1, frames.frameDecode(frames.getFrameDecodeStr(2)));
        assertEquals("DMX", frames.getFrameDeviceType());
        assertEquals(512, frames.getFrameData());
        // A truncated frame counts as no frame. A bad checksum or a short string decodes to 0, and
        // the frame offered to empty tags decodes to 2.
        assertEquals(0, new EncodingAndDecoding("00FF090000000C01").getFrameNum());
        assertEquals(0, frames.frameDecode("00FF090000000C0115"));
        assertEquals(0, frames.frameDecode("00FF"));
        assertEquals(2, frames.frameDecode("000009123400020051"));
    }

    @Test
    public void encodedFramesAreWholeAndDecodeBack() {
        for (int value : new int[]{5, 30, 300, 4660}) {
            EncodingAndDecoding encoder = new EncodingAndDecoding();
            // The encoder takes its other fields from a decoded frame before its value is
            // replaced. The encoded frame must then decode back to the same value as one whole
            // frame.
            encoder.frameDecode("03FF0900000002010D");
            encoder.setFrameData(value);
            String frame = encoder.getFrameEncodeStr();
            EncodingAndDecoding decoder = new EncodingAndDecoding(frame);
            assertEquals(frame, 1, decoder.getFrameNum());
            assertEquals(frame, 1, decoder.frameDecode(frame));
            assertEquals(value, decoder.getFrameData());
        }
    }

    @Test
    public void ndefMessagesComeOnlyFromNfcIntents() {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "text"));
        Intent ndef = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        assertSame(message, NfcUtil.getNdefMessages(ndef)[0]);
        // TAG_DISCOVERED with no messages yields one message holding a single TNF_UNKNOWN record.
        // Other actions yield null.
        NdefMessage[] none = NfcUtil.getNdefMessages(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertEquals(NdefRecord.TNF_UNKNOWN, none[0].getRecords()[0].getTnf());
        assertNull(NfcUtil.getNdefMessages(new Intent(Intent.ACTION_MAIN)));
    }
}
