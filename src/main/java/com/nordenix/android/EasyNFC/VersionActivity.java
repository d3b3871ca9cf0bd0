/*
 * Shows the app name followed by the installed package's versionName, read from PackageManager, in
 * the shared text layout.
 */
package com.nordenix.android.EasyNFC;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.nordenix.android.EasyNFC.base.BaseNFCActivity;

/**
 * 版本信息
 */
public class VersionActivity extends BaseNFCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        TextView textView = findViewById(R.id.textView);
        try {
            // For example, the name EasyNFC and versionName 1.0 give "EasyNFC 1.0", as the tests
            // expect.
            textView.setText(getString(R.string.app_name) + " "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the name alone is shown so the view is never left
            // empty.
            textView.setText(R.string.app_name);
        }
    }
}
