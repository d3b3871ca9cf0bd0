/*
 * Tests writing through MainActivity's set button. Set shows a dialog asking for the tag, then
 * writes frames or the ST25DV02K PWM block to the tag present or to the next one held. It reports
 * success in the dialog and then closes it. The tests also cover cancelling, a tag that left the
 * field, the initial frame offered to empty tags, and refused input.
 */
package com.nordenix.android.EasyNFC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.MemoryTag;

public class WriteTest extends AppTest {

    @Test
    public void setWritesTheAddressAndLevelFrames() {
        start(true, true);
        // Holding the tag makes its DALI and CV frames current. Set replaces only the address
        // frame, keeps the CV frame, and writes the hex in lower case.
        MemoryTag tag = ndefTag("00FF090000000C0114" + "02FF09000000070111");
        hold(tag);
        ((EditText) activity.findViewById(R.id.mainSetEdView)).setText("30");
        activity.findViewById(R.id.mainSetBt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At 100 ms the dialog is still asking for the tag, and by 600 ms the write is done.
        idle(100);
        assertEquals("Please bring the tag near", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        idle(500);
        assertEquals("Write succeeded", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        assertEquals("00FF090000001e0126" + "02FF09000000070111", textOf(tag));
        // The dialog closes within a further 1.6 s.
        idle(1600);
        assertFalse(dialog.isShowing());
        hold(tag);
        assertEquals("DALI：30\nCV：7", text(R.id.contentNfcTextView).trim());
    }

    @Test
    public void setWithoutATagWritesToTheNextTag() {
        start(true, true);
        chooseDali("5");
        activity.findViewById(R.id.mainSetBt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no tag held, the dialog is still open after three seconds, and the frame goes to
        // the next tag held.
        idle(3000);
        assertTrue(dialog.isShowing());
        MemoryTag blank = ndefTag(null);
        hold(blank);
        assertEquals("00FF0900000005010d", textOf(blank));
    }

    @Test
    public void cancelDropsTheWaitingWrite() {
        start(true, true);
        chooseDali("5");
        activity.findViewById(R.id.mainSetBt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MemoryTag blank = ndefTag(null);
        hold(blank);
        assertNull(blank.ndefRead(0));
    }

    @Test
    public void aTagThatLeftTheFieldIsWrittenWhenItComesBack() {
        start(true, true);
        MemoryTag tag = ndefTag(null);
        hold(tag);
        chooseDali("7");
        // The tag leaves the field before set, so the write fails. The write stays pending and
        // lands when the tag is held again, and the dialog then reports success.
        tag.setPresent(false);
        activity.findViewById(R.id.mainSetBt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(3000);
        assertTrue(dialog.isShowing());
        assertNull(tag.ndefRead(0));
        tag.setPresent(true);
        hold(tag);
        assertEquals("00FF0900000007010f", textOf(tag));
        assertEquals("Write succeeded", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
    }

    @Test
    public void anEmptyTagIsOfferedTheInitialFrame() {
        start(true, true);
        MemoryTag tag = ndefTag("");
        hold(tag);
        // An empty text record brings up the Null tag dialog, and accepting it writes the initial
        // frame.
        assertEquals("Null tag", dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(500);
        assertEquals("Write succeeded", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        assertEquals("000009123400020051", textOf(tag));
        idle(2000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setWritesTheLevelToAnSt25dv02kOverNfcV() {
        byte[] pwm = {(byte) 0x80, 0x3E, 0x40, 0x1F};
        MemoryTag tag = holdSt25dv02kAndChooseCc(pwm);
        activity.findViewById(R.id.mainSetBt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(600);
        assertEquals("Write succeeded", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        idle(1500);
        assertFalse(dialog.isShowing());
        // CC level 5: period 15625 (0x3D09), pulse 7813 (0x1E85).
        assertArrayEquals(new byte[]{0x09, 0x3D, (byte) 0x85, 0x1E}, pwm);
        // An NfcV write also shows a success toast besides the dialog text.
        assertEquals("Write succeeded", ShadowToast.getTextOfLatestToast());
        hold(tag);
        assertEquals("CC:   5", text(R.id.contentNfcTextView));
    }

    @Test
    public void aFailedNfcVWriteIsRetriedOnTheNextTag() {
        byte[] pwm = {(byte) 0x80, 0x3E, 0x40, 0x1F};
        MemoryTag tag = holdSt25dv02kAndChooseCc(pwm);
        tag.setPresent(false);
        activity.findViewById(R.id.mainSetBt).performClick();
        // With the tag absent, set leaves the block unchanged. Holding the tag again retries the
        // write, and the dialog closes within 100 ms.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x3E, 0x40, 0x1F}, pwm);
        tag.setPresent(true);
        hold(tag);
        assertArrayEquals(new byte[]{0x09, 0x3D, (byte) 0x85, 0x1E}, pwm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Write succeeded", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void illegalInputIsRefused() {
        start(true, true);
        MemoryTag tag = ndefTag("hello");
        hold(tag);
        // No address choice, an empty field and a non-number are each refused with a toast and no
        // dialog, and the tag's text is left alone.
        for (String address : new String[]{null, "", "1x"}) {
            ShadowToast.reset();
            if (address != null) {
                chooseDali(address);
            }
            activity.findViewById(R.id.mainSetBt).performClick();
            idle(100);
            assertEquals("Illegal data", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        assertEquals("hello", textOf(tag));
    }

    /**
     * Starts the app, holds an ST25DV02K with the given PWM block and picks CC. The array is the
     * tag's own block, so writes show up in it.
     */
    private MemoryTag holdSt25dv02kAndChooseCc(byte[] pwm) {
        start(true, true);
        MemoryTag tag = ReadTest.pwmTag(pwm);
        hold(tag);
        ((Spinner) activity.findViewById(R.id.sp_skbar_btn)).setSelection(2);
        idle(100);
        return tag;
    }

    /**
     * Selects DALI and fills the address field. The idle lets the spinner's handler enable the
     * field first.
     */
    private void chooseDali(String address) {
        ((Spinner) activity.findViewById(R.id.sp_btn)).setSelection(1);
        idle(100);
        ((EditText) activity.findViewById(R.id.mainSetEdView)).setText(address);
    }
}
