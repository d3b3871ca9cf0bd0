/*
 * Exercises MainActivity's controls and navigation. It covers the spinners that enable the address
 * row and the level picker, and press-and-hold stepping of the address with its wrap points. It
 * also covers hiding the keyboard on an outside touch, the drawer and the back key, and other
 * screens handing tags on. Last come NFCReadWrite's direct write and read, with a toast for each
 * failure.
 */
package com.nordenix.android.EasyNFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.nordenix.android.EasyNFC.base.NFCReadWrite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.forward.androids.views.StringScrollPicker;
import device.MemoryTag;

public class ControlsTest extends AppTest {

    @Test
    public void spinnersEnableTheAddressRowAndThePicker() {
        start(true, true);
        Spinner address = activity.findViewById(R.id.sp_btn);
        Spinner level = activity.findViewById(R.id.sp_skbar_btn);
        StringScrollPicker picker = activity.findViewById(R.id.picker_05_horizontal);
        // Index 2 is DMX and index 1 is CV, in the item order that StartTest checks. Choosing them
        // gives the row the 0xff99cccc background, enables the field and its buttons, and fills
        // the picker with levels 1 to 10.
        address.setSelection(2);
        level.setSelection(1);
        idle(100);
        assertEquals(0xff99cccc, background(R.id.setTextViewLayout));
        assertTrue(activity.findViewById(R.id.mainSetEdView).isEnabled());
        assertTrue(activity.findViewById(R.id.main_sub_btn).isEnabled());
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", picker.getData().toString());
        // Going back to the first items (no) turns the row 0xffcccccc and disables its buttons,
        // and the picker shows "-".
        address.setSelection(0);
        level.setSelection(0);
        idle(100);
        assertEquals(0xffcccccc, background(R.id.setTextViewLayout));
        assertFalse(activity.findViewById(R.id.main_add_btn).isEnabled());
        assertEquals("-", picker.getSelectedItem().toString());
    }

    @Test
    public void heldButtonsStepTheAddressByTheRules() throws InterruptedException {
        start(true, true);
        Spinner address = activity.findViewById(R.id.sp_btn);
        address.setSelection(1);
        idle(100);
        // Under DALI, holding + from 62 shows 63, then 255, then 0. Holding − from 1 runs the same
        // path in reverse: 0, 255, 63.
        assertEquals("[63, 255, 0]", holdButton(R.id.main_add_btn, "62", 3));
        assertEquals("[0, 255, 63]", holdButton(R.id.main_sub_btn, "1", 3));
        // An empty field is also a start: + gives 0 and − gives 255.
        assertEquals("[0]", holdButton(R.id.main_add_btn, "", 1));
        assertEquals("[255]", holdButton(R.id.main_sub_btn, "", 1));
        address.setSelection(2);
        idle(100);
        // Under DMX, + from 511 gives 512 and then 0. − from 0 jumps to 512, and − from 256 gives
        // 255 and then 254.
        assertEquals("[512, 0]", holdButton(R.id.main_add_btn, "511", 2));
        assertEquals("[512]", holdButton(R.id.main_sub_btn, "0", 1));
        assertEquals("[255, 254]", holdButton(R.id.main_sub_btn, "256", 2));
    }

    /** Holds the button until the field has changed steps times, and lists what it showed. */
    private String holdButton(int button, String from, int steps) throws InterruptedException {
        EditText field = activity.findViewById(R.id.mainSetEdView);
        field.setText(from);
        View view = activity.findViewById(button);
        List<String> shown = new ArrayList<>();
        // Only ACTION_DOWN is sent at first, so the button keeps stepping while the loop below
        // polls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each pass sleeps 10 ms of real time and then runs whatever is queued on the main looper.
        // At most 500 passes, about five seconds, bound the wait.
        for (int i = 0; i < 500 && shown.size() < steps; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            String now = field.getText().toString();
            // A value is recorded only when it differs from the last one recorded, or from the
            // start value before any, so repeated reads of one value count once.
            if (!now.equals(shown.isEmpty() ? from : shown.get(shown.size() - 1))) {
                shown.add(now);
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After ACTION_UP, 300 ms and another idle give any queued step the chance to run, so the
        // assertion proves that the release stopped the stepping.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stopped on release", shown.get(shown.size() - 1), field.getText().toString());
        return shown.toString();
    }

    @Test
    public void aTouchOutsideTheAddressFieldHidesTheKeyboard() {
        start(true, true);
        ((Spinner) activity.findViewById(R.id.sp_btn)).setSelection(1);
        idle(100);
        EditText field = activity.findViewById(R.id.mainSetEdView);
        field.requestFocus();
        // Robolectric keeps the current focus apart from the views'.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // A touch 5 px inside the field's top-left corner, in window coordinates, leaves the
        // keyboard shown.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A touch 50 px below the field's bottom edge hides it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + field.getHeight() + 50, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() {
        start(true, true);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // nav_send opens VersionActivity and nav_share opens SpecificationActivity. nav_camera
        // only resets the title, which is why the title is changed first.
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertEquals(VersionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(SpecificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.setTitle("other");
        nav.getMenu().performIdentifierAction(R.id.nav_camera, 0);
        assertEquals("Read and write", toolbar.getTitle().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the open drawer instead of finishing the activity. The loop
        // below must run before the closed state can be checked.
        activity.onBackPressed();
        for (int frame = 0; frame < 60; frame++) {
            // Robolectric draws no frames: let the drawer settle as drawing does.
            idle(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // Once the drawer is closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOtherScreensShowTheirTextAndHandTagsToMainActivity() {
        start(true, true);
        assertEquals("", text(R.id.contentNfcTextView));
        ActivityController<VersionActivity> version = Robolectric.buildActivity(VersionActivity.class).setup();
        assertEquals("EasyNFC 1.0", ((TextView) version.get().findViewById(R.id.textView)).getText().toString());
        // Once resumed, VersionActivity is the activity the adapter dispatches tags to.
        assertSame(version.get(), shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        // VersionActivity does not read the tag. It starts an NDEF_DISCOVERED intent, which
        // MainActivity then shows as CC 4.
        version.pause().newIntent(nfcIntent(ndefTag("03FF0900000004010F"))).resume();
        Intent handedOn = shadowOf(version.get()).getNextStartedActivity();
        assertEquals(NfcAdapter.ACTION_NDEF_DISCOVERED, handedOn.getAction());
        controller.pause().newIntent(handedOn).resume();
        idle(2000);
        assertEquals("CC：4", text(R.id.contentNfcTextView).trim());
        SpecificationActivity specification = Robolectric.buildActivity(SpecificationActivity.class).setup().get();
        assertEquals(activity.getString(R.string.specification_text),
                ((TextView) specification.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void nfcReadWriteWritesAndReadsTextRecordsAndRefusesWhatDoesNotFit() {
        Context context = RuntimeEnvironment.getApplication();
        MemoryTag tag = ndefTag(null);
        // writeNdef reports each outcome by toast, and readNdef returns the stored text.
        NFCReadWrite.writeNdef(context, "00FF090000000C0114", tag.tag());
        assertEquals("Written to the tag", ShadowToast.getTextOfLatestToast());
        assertEquals("00FF090000000C0114", NFCReadWrite.readNdef(context, tag.tag()));
        // A read-only copy holding the same message keeps its text.
        MemoryTag readOnly = new MemoryTag(NDEF_UID, tag.ndefRead(0), 128, false);
        NFCReadWrite.writeNdef(context, "other", readOnly.tag());
        assertEquals("The tag cannot be written", ShadowToast.getTextOfLatestToast());
        assertEquals("00FF090000000C0114", NFCReadWrite.readNdef(context, readOnly.tag()));
        // A tag built with 8 in place of 128 is too small for the record, so it keeps no message.
        MemoryTag small = new MemoryTag(NDEF_UID, null, 8, true);
        NFCReadWrite.writeNdef(context, "00FF090000000C0114", small.tag());
        assertEquals("The tag has not enough capacity", ShadowToast.getTextOfLatestToast());
        assertNull(NFCReadWrite.readNdef(context, small.tag()));
        // A tag from ReadTest.pwmTag is refused with the same toast as the read-only tag.
        NFCReadWrite.writeNdef(context, "x", ReadTest.pwmTag(new byte[4]).tag());
        assertEquals("The tag cannot be written", ShadowToast.getTextOfLatestToast());
        // A null tag gets its own toast on write, and on read it returns the fixed string
        // NFC_unrecognied.
        NFCReadWrite.writeNdef(context, "x", null);
        assertEquals("Unrecognised tag", ShadowToast.getTextOfLatestToast());
        assertEquals("NFC_unrecognied", NFCReadWrite.readNdef(context, null));
    }

    /**
     * Returns the colour of a view whose background is a ColorDrawable. Any other background
     * throws ClassCastException.
     */
    private int background(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
