/*
 * Screen that WeChat opens with a pay result. The WeChat API parses the intent and calls onResp,
 * which maps the error code to a ZLWXPay outcome and closes the screen.
 */
package com.fennolor.seven.llytint.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sdk.plugin.ZLWXPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Activity that WeChat returns to after a pay request: hands the result to ZLWXPay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = ZLWXPay.getMsgApi();
        // When getMsgApi gives null or the API does not accept the intent, onResp will not come,
        // so the screen closes at once.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Codes other than success and user cancel, errors included, are reported as failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ZLWXPay.paySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ZLWXPay.payCancel();
        } else {
            ZLWXPay.payFail();
        }
        finish();
    }
}
