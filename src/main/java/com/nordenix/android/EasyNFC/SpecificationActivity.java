/*
 * Shows the instructions string resource in the shared activity_text layout, after
 * BaseNFCActivity's onCreate has run.
 */
package com.nordenix.android.EasyNFC;

import android.os.Bundle;
import android.widget.TextView;

import com.nordenix.android.EasyNFC.base.BaseNFCActivity;

/**
 * 使用说明
 */
public class SpecificationActivity extends BaseNFCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        TextView textView = findViewById(R.id.textView);
        textView.setText(R.string.specification_text);
    }
}
