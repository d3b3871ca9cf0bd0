package com.nordenix.android.EasyNFC;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's shadow, whose connect and close are fakes, so that Android's own NfcV and
 * Ndef code reaches the tag stand-in.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class RealBasicTagTechnology {
}
