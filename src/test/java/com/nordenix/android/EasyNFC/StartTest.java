package com.nordenix.android.EasyNFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.forward.androids.views.StringScrollPicker;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheLauncher() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Read and write", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Spinner addr = activity.findViewById(R.id.sp_btn);
        assertEquals(3, addr.getCount());
        assertFalse(activity.findViewById(R.id.mainSetEdView).isEnabled());
        StringScrollPicker picker = activity.findViewById(R.id.picker_05_horizontal);
        assertEquals(4, picker.getSelectedPosition());
        assertEquals("-", picker.getSelectedItem().toString());
    }
}
