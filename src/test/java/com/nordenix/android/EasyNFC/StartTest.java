/*
 * Checks MainActivity right after launch: the title, the spinner items, the disabled address
 * controls, the picker on "-" at index 4, and the dialog shown with no NFC or with NFC off.
 */
package com.nordenix.android.EasyNFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.forward.androids.views.StringScrollPicker;

public class StartTest extends AppTest {

    @Test
    public void startsFromTheLauncher() {
        start(true, true);
        assertEquals("Read and write", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Spinner address = activity.findViewById(R.id.sp_btn);
        Spinner level = activity.findViewById(R.id.sp_skbar_btn);
        assertEquals("[no, DALI, DMX]", items(address));
        assertEquals("[no, CV, CC]", items(level));
        assertFalse(activity.findViewById(R.id.mainSetEdView).isEnabled());
        assertFalse(activity.findViewById(R.id.main_add_btn).isEnabled());
        StringScrollPicker picker = activity.findViewById(R.id.picker_05_horizontal);
        assertEquals(4, picker.getSelectedPosition());
        assertEquals("-", picker.getSelectedItem().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNfcShowsItsDialog() {
        // With no NFC hardware, start never touches the adapter.
        start(false, false);
        assertEquals("No NFC", dialogTitle());
    }

    @Test
    public void nfcOffAsksToTurnItOnOnce() {
        start(true, false);
        assertEquals("Turn on NFC", dialogTitle());
        // The first dialog is cleared so that a second one would show up. Pressing set then shows
        // none, so the prompt appears only once.
        ShadowDialog.reset();
        activity.findViewById(R.id.mainSetBt).performClick();
        idle(100);
        assertNull(ShadowDialog.getLatestDialog());
    }


    /**
     * Lists a spinner's items in List.toString form so they can be compared as one string.
     */
    private static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder("[");
        for (int i = 0; i < spinner.getCount(); i++) {
            items.append(i > 0 ? ", " : "").append(spinner.getItemAtPosition(i));
        }
        return items.append("]").toString();
    }
}
