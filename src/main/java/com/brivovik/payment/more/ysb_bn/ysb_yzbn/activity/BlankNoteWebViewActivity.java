/*
 * Adds nothing to BaseWebViewActivity; it exists as its own activity type.
 */
package com.brivovik.payment.more.ysb_bn.ysb_yzbn.activity;

import com.brivovik.payment.baseviews.BaseWebViewActivity;

public class BlankNoteWebViewActivity extends BaseWebViewActivity {
}
