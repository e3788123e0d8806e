/*
 * Adds no code of its own; all behaviour comes from ZLThirdSDKWXEntryActivityBase.
 */
package com.fennolor.seven.llytint.wxapi;

import com.fennolor.sharesdk.ZLThirdSDKWXEntryActivityBase;

public class WXEntryActivity extends ZLThirdSDKWXEntryActivityBase {
}
