/*
 * Reads tags through MainActivity. Frames in NDEF text fill the address and level controls, a bad
 * checksum gives a toast, and other text and URIs are shown unchanged. An ST25DV02K's PWM block,
 * read over NfcV, becomes a CV or CC level. pwmTag builds such a tag with 256 four-byte blocks, of
 * which only block 0xF8 is set.
 */
package com.nordenix.android.EasyNFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.nordenix.android.EasyNFC.tool.NfcUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.forward.androids.views.StringScrollPicker;
import device.MemoryTag;

public class ReadTest extends AppTest {

    @Test
    public void ndefFramesAreDecodedAndFollowed() {
        start(true, true);
        // Two frames sit back to back in one text record. DALI 12 sets the address spinner and
        // field, and CV 7 sets the level spinner and picker.
        hold(ndefTag("00FF090000000C0114" + "02FF09000000070111"));
        assertEquals("NDEF tag", text(R.id.tagNameTextView));
        // The UID is shown as upper-case hex bytes in their stored order.
        assertEquals("045A6B7C", text(R.id.uidTextView));
        assertEquals("DALI：12\nCV：7", text(R.id.contentNfcTextView).trim());
        assertEquals("DALI", ((Spinner) activity.findViewById(R.id.sp_btn)).getSelectedItem());
        assertEquals("12", text(R.id.mainSetEdView));
        assertTrue(activity.findViewById(R.id.mainSetEdView).isEnabled());
        assertEquals("CV", ((Spinner) activity.findViewById(R.id.sp_skbar_btn)).getSelectedItem());
        assertEquals("7", ((StringScrollPicker) activity.findViewById(R.id.picker_05_horizontal)).getSelectedItem().toString());
    }

    @Test
    public void wrongChecksumShowsTheDecodeError() {
        start(true, true);
        // This is the valid DALI 12 frame with its last byte one higher. The whole read is
        // dropped, so the content stays empty.
        hold(ndefTag("00FF090000000C0115"));
        assertEquals("Decode data error", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.contentNfcTextView));
    }

    @Test
    public void textThatIsNotFramesAndUrisAreShownAsTheyAre() {
        start(true, true);
        hold(ndefTag("hello"));
        assertEquals("hello", text(R.id.contentNfcTextView).trim());
        hold(new MemoryTag(NDEF_UID, new NdefMessage(NdefRecord.createUri("https://example.com/driver")), 128, true));
        assertEquals("https://example.com/driver", text(R.id.contentNfcTextView).trim());
    }

    @Test
    public void st25dv02kLevelIsReadOverNfcV() {
        start(true, true);
        // Period 16000 (0x3E80, CV) and pulse 8000 (0x1F40): level 5.
        hold(pwmTag(new byte[]{(byte) 0x80, 0x3E, 0x40, 0x1F}));
        assertEquals("ST25DV02K-W", text(R.id.tagNameTextView));
        // Level lines use an ASCII colon and space padding, unlike the full-width colon of the
        // frame lines.
        assertEquals("CV:   5", text(R.id.contentNfcTextView));
        assertEquals("CV", ((Spinner) activity.findViewById(R.id.sp_skbar_btn)).getSelectedItem());
        assertEquals("5", ((StringScrollPicker) activity.findViewById(R.id.picker_05_horizontal)).getSelectedItem().toString());
    }

    @Test
    public void st25dv02kCcLevelIsRead() {
        start(true, true);
        StringScrollPicker picker = activity.findViewById(R.id.picker_05_horizontal);
        // The picker is dragged on by one item, to the sixth.
        int item = picker.getItemHeight() / 2;
        // Moving x from two half-items to one drags left by one item width, which raises the
        // selected index by one from its start at 4.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2 * item, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, item, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, item, 0, 0));
        // Period 15625 (0x3D09, CC) and pulse 10938 (0x2ABA): level 7, one above the picker.
        hold(pwmTag(new byte[]{0x09, 0x3D, (byte) 0xBA, 0x2A}));
        assertEquals("CC:   7", text(R.id.contentNfcTextView));
        assertEquals("CC", ((Spinner) activity.findViewById(R.id.sp_skbar_btn)).getSelectedItem());
        assertEquals("7", picker.getSelectedItem().toString());
        // A tag without block 0xF8 answers with the two-byte error response.
        assertNull(new NfcUtil().rNfcvData02K(new MemoryTag(ST25DV02K_UID, new byte[1][4]).tag()));
    }

    /**
     * Period and pulse are stored low byte first in block 0xF8, as the tests' values show.
     */
    static MemoryTag pwmTag(byte[] pwmBlock) {
        byte[][] blocks = new byte[256][4];
        blocks[0xF8] = pwmBlock;
        return new MemoryTag(ST25DV02K_UID, blocks);
    }
}
