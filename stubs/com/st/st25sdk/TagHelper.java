/*
 * Stand-in for STMicroelectronics' ST25 SDK (com.st.st25sdk), a jar that no registry serves: only
 * the members that EasyNFC calls. Identifies a tag's product from what the tag itself reports.
 */
package com.st.st25sdk;

import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;

import java.util.Arrays;
import java.util.List;

public class TagHelper {

    private static final byte ISO15693_UID_PREFIX = (byte) 0xE0;
    private static final byte ST_MANUFACTURER_CODE = 0x02;

    public enum ProductID {
        // The IC reference that this stand-in knows each product by: the byte that follows the
        // manufacturer code in an ISO 15693 UID.
        PRODUCT_ST_ST25DV02K_W(0x2E, "ST25DV02K-W"),
        PRODUCT_GENERIC_TYPE5(-1, "ISO 15693 tag"),
        PRODUCT_GENERIC_NDEF(-1, "NDEF tag");

        private final int mIcRef;
        private final String mName;

        ProductID(int icRef, String name) {
            mIcRef = icRef;
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * An NFC-V tag's UID arrives least significant byte first and ends with E0, the manufacturer
     * code and the IC reference. Other tags are known by their NDEF technology.
     */
    public static ProductID identifyProduct(Tag tag) throws STException {
        List<String> techList = Arrays.asList(tag.getTechList());
        byte[] uid = tag.getId();
        if (techList.contains(NfcV.class.getName())) {
            if (uid.length == 8 && uid[7] == ISO15693_UID_PREFIX && uid[6] == ST_MANUFACTURER_CODE) {
                for (ProductID productID : ProductID.values()) {
                    if (productID.mIcRef == (uid[5] & 0xFF)) {
                        return productID;
                    }
                }
            }
            return ProductID.PRODUCT_GENERIC_TYPE5;
        }
        if (techList.contains(Ndef.class.getName())) {
            return ProductID.PRODUCT_GENERIC_NDEF;
        }
        throw new STException(STException.STExceptionCode.NOT_SUPPORTED, null);
    }
}
