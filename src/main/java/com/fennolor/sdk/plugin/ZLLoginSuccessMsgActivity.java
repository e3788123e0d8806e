/*
 * Shows a brief confirmation after login, with the account name and an icon chosen by the numeric
 * show type passed in the intent. A timer then finishes the screen, marks the account as logged in
 * and, if the context check passes, clears the SDK activities and reports code 0 with the account
 * info to the SDK listener. For a guest account shown with the guest show type, a tap stops the
 * timer and opens the guest upgrade screen instead. Back presses are swallowed, and onDestroy
 * stops the timer and calls FennoLorSDK.dismiss().
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.TimerUtil;

import java.util.Map;

public class ZLLoginSuccessMsgActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id = FennoLorSDK.getResourceId("sdk_activity_login_msg", "layout");
		if(layout_id <= 0){
			this.finish();
			return;
		}
		super.setContentView(layout_id);
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);
		Intent intent = getIntent();
		// Without a "showtype" extra the screen finishes and shows a toast before any view is set
		// up.
		String showTypeText = (String)intent.getSerializableExtra("showtype");
		if(showTypeText == null){
			FennoLorSDK.finishActivity(ZLLoginSuccessMsgActivity.class);
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_login_success_showtype_null"));
			return;
		}
		// The extra must be a decimal integer string, since Integer.valueOf throws
		// NumberFormatException on anything else.
		final int showType = Integer.valueOf(showTypeText);
		final String username = (String)intent.getSerializableExtra("username");
		final AccountKey guestAccountKey = (AccountKey)intent.getSerializableExtra("guestaccountkey");
		final TextView username_tv = (TextView)findViewById(FennoLorSDK.getResourceId("text_username"));
		final RelativeLayout login_rl = (RelativeLayout)findViewById(FennoLorSDK.getResourceId("view_login"));
		final ImageView icon_iv = (ImageView)findViewById(FennoLorSDK.getResourceId("img_icon"));
		// Both the drawable name and its resource id are derived from the show type.
		String iconId_big = AccountType.getShowTypeIconBig(showType);
		int resId_big = FennoLorSDK.getResourceId(iconId_big, "drawable");
		icon_iv.setImageResource(resId_big);
		username_tv.setText(username);
		login_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does anything only when a guest account key was passed and the show type
				// equals AccountType.guest_showtype; any other tap is ignored.
				if (guestAccountKey != null && showType == AccountType.guest_showtype) { // 游客登录绑定账号
					if (!FennoLorSDK.checkCurContext()) {
						return;
					}
					// The timer is stopped before switching screens, and the username and guest
					// key are forwarded to ZLGuestUpdateActivity.
					TimerUtil.stopTimer();
					Intent intent = new Intent(ZLLoginSuccessMsgActivity.this, ZLGuestUpdateActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("accountkey", guestAccountKey);
					startActivity(intent);
					FennoLorSDK.finishActivity(ZLLoginSuccessMsgActivity.class);
				}
			}
		});
		// All completion work is in onStopTimer; the start and per-tick callbacks are empty.
		TimerUtil.startTimer(1.0F, 2.0F, new ZLTimeCallbackListener() {
			@Override
			public void onStopTimer() {
				FennoLorSDK.finishActivity(ZLLoginSuccessMsgActivity.class);
				overridePendingTransition(FennoLorSDK.getResourceId("sdk_push_up_in", "anim"), 
						FennoLorSDK.getResourceId("sdk_push_up_out", "anim"));
				// The logged-in flag is set before the context check, so it is set even when the
				// check fails and no listener is called.
				FennoLorSDK.mAccountInfo.setIsLogined(true);
				if(FennoLorSDK.checkCurContext()){
					FennoLorSDK.clearActivitys();
					// The account map is looked up with guestAccountKey, which is null when no key
					// was passed; the listener is called only when both the listener and the map
					// are non-null.
					Map<String, String> accountMap = FennoLorSDK.mAccountInfo.getAccountMap(guestAccountKey);
					if (FennoLorSDK.mListener != null && accountMap != null) {
						FennoLorSDK.mListener.onResponse(0,
								FennoLorSDK.mAccountInfo.getAccountInfoStr(accountMap));
					}
				}
			}
			
			@Override
			public void onStartTimer() {
			}
			
			@Override
			public void onPerTimeChange() {
				
			}
		});
		LogUtil.LogE("ZLLoginSuccessMsgActivity start!");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped on destroy so onStopTimer work is not left pending for a destroyed
		// screen.
		TimerUtil.stopTimer();
		FennoLorSDK.dismiss();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called for back, so the activity's own back handling is skipped and the
            // confirmation cannot be closed early with the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 如果触屏的坐标是对话框以外的坐标则直接return, 不执行事件传递
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; a press outside the window bounds is consumed, and every
        // other event goes to the default handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if(FennoLorSDK.isOutOfBounds(ZLLoginSuccessMsgActivity.this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
