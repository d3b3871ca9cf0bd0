/*
 * Base class for the app's Robolectric tests. start launches MainActivity with or without NFC
 * hardware, and with NFC on or off. hold delivers a MemoryTag as a new intent. AsyncTasks run
 * inline, so tag discovery finishes inside the looper idling that start and hold perform. The
 * helpers read text back and move the paused main looper's clock.
 */
package com.nordenix.android.EasyNFC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import device.MemoryTag;

/**
 * Starts MainActivity as the launcher does, and holds tags to it as Android delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** An ISO 15693 UID, least significant byte first: IC reference 0x2E, ST (02), E0. */
    static final byte[] ST25DV02K_UID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x2E, 0x02, (byte) 0xE0};
    static final byte[] NDEF_UID = {0x04, 0x5A, 0x6B, 0x7C};

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void runTasksInOrder() {
        // Runs each AsyncTask's background work on the calling thread rather than on a pool, so
        // tasks run in a fixed order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    MainActivity start(boolean hasNfc, boolean nfcOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, hasNfc);
        // The default adapter exists only when the NFC feature is declared, so its enabled state
        // is set only in that case.
        if (hasNfc) {
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcOn);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        // Two seconds of looper time let delayed startup work, such as the NFC dialogs, run before
        // the tests look.
        idle(2000);
        return activity;
    }

    /** The intent that Android delivers for the tag: NDEF_DISCOVERED with its message, if it has one. */
    static Intent nfcIntent(MemoryTag tag) {
        NdefMessage message = tag.ndefRead(0);
        Intent intent = new Intent(message != null ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag.tag());
        if (message != null) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        }
        return intent;
    }

    void hold(MemoryTag tag) {
        // Pausing before newIntent and resuming afterwards lets the activity see the tag the way a
        // running activity does.
        controller.pause().newIntent(nfcIntent(tag)).resume();
        idle(2000);
    }

    static MemoryTag ndefTag(String text) {
        // A null text gives a tag with no NDEF message. As the write tests show, the last two
        // arguments are the capacity and whether the tag can be written.
        return new MemoryTag(NDEF_UID, text == null ? null : new NdefMessage(NdefRecord.createTextRecord("en", text)), 128, true);
    }

    static String textOf(MemoryTag tag) {
        // Skips the text record's status byte and the two-byte "en" language code to leave the
        // text.
        return new String(tag.ndefRead(0).getRecords()[0].getPayload()).substring(3);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
