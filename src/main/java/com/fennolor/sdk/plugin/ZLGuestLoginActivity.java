/*
 * Shows a guest-login notice naming the guest account, animates it with a timer, then completes
 * the login. The name and account key come from the starting intent. When the timer stops, the
 * screen closes and the account is marked logged in. If the context check then passes, a toast
 * appears and FennoLorSDK.mListener receives code 0 with the account info. Tapping the bind view
 * instead stops the timer and opens ZLGuestUpdateActivity.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.TimerUtil;

import java.util.Map;

public class ZLGuestLoginActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutid = FennoLorSDK.getResourceId("sdk_guest_login_tip", "layout");
        if (layoutid <= 0) {
            this.finish();
            return;
        }
        setContentView(layoutid);
        FennoLorSDK.addActivity(ZLGuestLoginActivity.this);

        Intent intent = getIntent();
        // Both extras are read as Serializable. A missing showname is null, which the
        // concatenations below print as "null".
        final String username = (String)intent.getSerializableExtra("showname");
        final AccountKey accountKey = (AccountKey)intent.getSerializableExtra("guestaccountkey");

        final TextView guestNameView = (TextView)findViewById(FennoLorSDK.getResourceId("txt_guestname"));

        guestNameView.setText(FennoLorSDK.getResourceString("guest_user_desc")+ username + FennoLorSDK.getResourceString("account_login"));

        LinearLayout bindGuestButton = (LinearLayout)findViewById(FennoLorSDK.getResourceId("bind_guest"));
        bindGuestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!FennoLorSDK.checkCurContext())
                    return;

                // The timer is stopped before switching screens. The name and key travel on under
                // the extras username and accountkey.
                TimerUtil.stopTimer();
                Intent intent = new Intent(ZLGuestLoginActivity.this, ZLGuestUpdateActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("accountkey", accountKey);

                startActivity(intent);

                FennoLorSDK.finishActivity(ZLGuestLoginActivity.class);
            }
        });

        // onStartTimer rebuilds the text from the resources, and each onPerTimeChange appends one
        // dot to whatever the label shows.
        TimerUtil.startTimer(0.5f,3.0f,new ZLTimeCallbackListener(){
            @Override
            public void  onPerTimeChange  	(){
                guestNameView.setText(guestNameView.getText()+".");
            }

            @Override
            public void onStartTimer() {
                guestNameView.setText(FennoLorSDK.getResourceString("guest_user_desc")+ username + FennoLorSDK.getResourceString("account_login"));
            }

            @Override
            public void onStopTimer() {
                // The screen is finished and isLogined set even when the context check below
                // fails. The listener is called only when both it and the account map are
                // non-null.
                FennoLorSDK.finishActivity(ZLGuestLoginActivity.class);

                FennoLorSDK.mAccountInfo.setIsLogined(true);

                if (FennoLorSDK.checkCurContext()) {
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_guest_account")+ username +"，"+FennoLorSDK.getResourceString("info_bind_guest_account"));

                    Map<String, String> accountMap = FennoLorSDK.mAccountInfo.getAccountMap(accountKey);
                    if (FennoLorSDK.mListener != null && accountMap != null)
                        FennoLorSDK.mListener.onResponse(0, FennoLorSDK.mAccountInfo.getAccountInfoStr(accountMap));
                }
            }
        });
        LogUtil.LogE("ZLGuestLoginActivity start!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The timer is stopped here as well, so it ends however this screen is left.
        TimerUtil.stopTimer();
        FennoLorSDK.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns false and is never passed to Activity.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // As on the first-login screen, a press FennoLorSDK reports as out of bounds is consumed.
        if(event.getAction()==MotionEvent.ACTION_DOWN)
            if(FennoLorSDK.isOutOfBounds(this, event))
                return true;

        return super.onTouchEvent(event);
    }
}
