/*
 * Identifies a tag's ST25 product on a background thread through TagHelper.identifyProduct and
 * builds an NFCTag for it. It then reports the tag, the product id and any STException to the
 * listener on the main thread. doInBackground stores the product id and the exception in fields,
 * and onPostExecute reads them afterwards. Only the first tag passed to execute is used.
 */
package com.nordenix.android.EasyNFC.tool;

import android.nfc.Tag;
import android.os.AsyncTask;

import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;

/**
 * 后台识别标签：通过ST25 SDK识别产品并生成NFCTag，在主线程回调监听者
 */
public class TagDiscovery extends AsyncTask<Tag, Void, NFCTag> {

    public interface onTagDiscoveryCompletedListener {
        void onTagDiscoveryCompleted(NFCTag nfcTag, TagHelper.ProductID productId, STException e);
    }

    private onTagDiscoveryCompletedListener mListener;
    private TagHelper.ProductID mProductId;
    private STException mException;

    public TagDiscovery(onTagDiscoveryCompletedListener listener) {
        mListener = listener;
    }

    @Override
    protected NFCTag doInBackground(Tag... tags) {
        try {
            mProductId = TagHelper.identifyProduct(tags[0]);
            return new NFCTag(tags[0], mProductId);
        } catch (STException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(NFCTag nfcTag) {
        mListener.onTagDiscoveryCompleted(nfcTag, mProductId, mException);
    }
}
