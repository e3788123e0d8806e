/*
 * Shows a quick-login screen for accounts already saved in FennoLorSDK.mAccountInfo: a dropdown
 * picks the account, and the login button posts that account's saved token to the server, either
 * as a guest login or as a token login. onCreate wires the buttons and platform rows, takes the
 * SDK's current account into curType, builds the dropdown with initPopuWindow and then shows that
 * account with setCurAccountInfo. list_data backs the dropdown's adapter and is rebuilt by
 * initDataList after each deletion in close_cache, which also moves the selection or falls back to
 * the first-login screen when no account is left. The third-party rows lock themselves with
 * lockPlatformRows before starting a ThirdSDKUtils login, and the lifecycle callbacks forward
 * results and intents to ZLThirdParty.
 */
package com.fennolor.sdk.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.TimerUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 快速登录Activity
 *
 */
@SuppressLint("InflateParams")
public class ZLQuickLoginActivity extends Activity {
	
	protected ImageView img_logintype;

	protected LinearLayout layout_unbind;
	protected LinearLayout layout_bind;
	protected LinearLayout layout_update;
	protected ImageView img_arrow;
	protected TextView selecterText;
	protected String username;

	/**
	 * Map keys for one dropdown row; the first three are bound to the row's views through the
	 * adapter's from/to arrays, while AccountKeyTag carries the AccountKey so clicks and deletions
	 * can find the account again.
	 */
	static final private String NameTag = "applicationName";
	static final private String LogoTag = "'ivLogo";
	static final private String CloseTag = "'close";
	static final private String AccountKeyTag = "'accountKey";

	/**
	 * The account the login button acts on; it is set only through setCurAccountInfo or, when
	 * still null, from the SDK's current account in onCreate.
	 */
	AccountKey curType = null;

	ListView listView = null;
	SimpleAdapter simpleAdapter = null;
	/**
	 * Backing list of the dropdown adapter, holding one map per saved account; it must be rebuilt
	 * in place (clear then initDataList) so the adapter keeps pointing at the same list.
	 */
	List list_data = new ArrayList();

	PopupWindow selectPopupWindow =  null;

	private static int totalWidth = 290;

	/**
	 * The four login platform rows, filled in onCreate and locked together while a third-party
	 * login starts.
	 */
	List<RelativeLayout> platformRows = new ArrayList<RelativeLayout>();

	/**
	 * Appends one row map per saved account to list without clearing it first, so callers clear it
	 * beforehand; a null or empty account list adds nothing.
	 */
	final void initDataList(List list) {

		List<AccountKey> accountList = FennoLorSDK.mAccountInfo.getAccountList();
		if (accountList == null || accountList.isEmpty()){
			return;
		}
		for (AccountKey ak : accountList){
			Map tSaveMap = new HashMap();
			// A show type of 0 falls back to the icon for the account type; any other value picks
			// the show-type icon. The icon name is turned into a drawable id for the adapter.
			int tShowType = FennoLorSDK.mAccountInfo.getShowType(ak);

			String  tIcon = tShowType != 0 ?
					AccountType.getShowTypeIcon(tShowType) :
							AccountType.getUserTypeIcon(ak.getAccountType());

			tSaveMap.put(LogoTag, FennoLorSDK.getResourceId(tIcon, "drawable"));

			// Guest accounts get AccountType.guestDesc appended to their display name, matching
			// the text setCurAccountInfo shows.
			tSaveMap.put(NameTag, AccountType.isGuestUser(ak.getAccountType()) ?
					FennoLorSDK.mAccountInfo.getShowName(ak) + AccountType.guestDesc :
					FennoLorSDK.mAccountInfo.getShowName(ak));

			tSaveMap.put(CloseTag, FennoLorSDK.getResourceId("sdk_img_icon_close", "drawable"));
			tSaveMap.put(AccountKeyTag, ak);
			list.add(tSaveMap);
		}
	}

	/**
	 * Builds the account dropdown from the sdk_options layout and makes the popupview area, the
	 * type image, the checkbox and the selector text all open it below popupview.
	 */
	private void initPopuWindow(AccountKey ak) {
		View view = getLayoutInflater().inflate(
				FennoLorSDK.getResourceId("sdk_options", "layout"), null);

		ImageView popuImageView = (ImageView) this.findViewById(FennoLorSDK
				.getResourceId("img_logintype"));

		RelativeLayout ll = (RelativeLayout) this.findViewById(FennoLorSDK
				.getResourceId("popupview"));

		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is created with width 0, so the width is copied from the anchor at
				// each opening to match its current size.
				selectPopupWindow.setWidth(ll.getWidth());
				selectPopupWindow.showAsDropDown(ll, 0, 0);
			}
		});

		// 显示帐号列表
		listView = (ListView) view.findViewById(FennoLorSDK
				.getResourceId("accountList"));

		// Rebuilt in place so the adapter created below sees every saved account.
		list_data.clear();
		initDataList(list_data);

		int itemLayoutId = FennoLorSDK
				.getResourceId("sdk_item", "layout");
		int[] to = {
				FennoLorSDK.getResourceId("imageview"),
				FennoLorSDK.getResourceId("textview"),
				FennoLorSDK.getResourceId("imagedel")};
		String[] from = {LogoTag,NameTag,CloseTag};

		simpleAdapter = new SimpleAdapter(ZLQuickLoginActivity.this, list_data,
				itemLayoutId, from, to);

		getLayoutInflater().inflate(itemLayoutId, null);

		listView.setAdapter(simpleAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Each adapter item is a map made by initDataList, so the stored AccountKey is
				// read back and becomes the selection before the popup closes.
				HashMap<String, Object> objectview = (HashMap<String, Object>) listView
						.getItemAtPosition(position);
				AccountKey aot =
						(AccountKey) objectview.get(AccountKeyTag);

				setCurAccountInfo(aot);
				selectPopupWindow.dismiss();
			}
		});

		// Focusable popup; setting a background together with outside-touchable lets a tap outside
		// the popup dismiss it.
		selectPopupWindow = new PopupWindow(view, 0, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());


		popuImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectPopupWindow.setWidth(ll.getWidth());
				selectPopupWindow.showAsDropDown(ll, 0, 0);
			}
		});

		final CheckBox box = (CheckBox) this.findViewById(FennoLorSDK
				.getResourceId("button_selecter"));
		box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectPopupWindow.setWidth(ll.getWidth());
				selectPopupWindow.showAsDropDown(ll, 0, 0);
			}
		});

		// Any dismissal, whether by selection, outside tap or deletion, unchecks the checkbox so
		// it tracks whether the list is open.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				box.setChecked(false);
			}
		});

		TextView text_selecter = (TextView) this.findViewById(FennoLorSDK
				.getResourceId("txt_selecter"));

		text_selecter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectPopupWindow.setWidth(ll.getWidth());
				selectPopupWindow.showAsDropDown(ll, 0, 0);
				// Clicking the text does not toggle the checkbox itself, so it is checked here to
				// show the list as open.
				box.setChecked(true);
			}
		});

	}

	/**
	 * A null key returns early and leaves curType and the shown account unchanged.
	 */
	final void setCurAccountInfo(AccountKey ak) {
		if (ak == null) {
			return ;
		}

		curType = ak;
		// 获取图标
		ImageView ivLogo = (ImageView) this.findViewById(FennoLorSDK
				.getResourceId("img_logintype"));

		int tShowType = FennoLorSDK.mAccountInfo.getShowType(ak);
		// Uses the selected-state icon variants, with the same show-type-0 fallback as the list
		// rows.
		String tLogoIcon = tShowType != 0 ?
				AccountType.getShowTypeIconSelect(tShowType) :
						AccountType.getUserTypeIconSelect(ak.getAccountType());

		ivLogo.setImageResource(FennoLorSDK.getResourceId(tLogoIcon, "drawable"));

		TextView tTxtName = (TextView) this.findViewById(FennoLorSDK
				.getResourceId("txt_selecter"));

		// username keeps the nickname, while the selector text shows the display name with the
		// guest suffix.
		username = FennoLorSDK.mAccountInfo.getNickname(ak);

		String tShowName = FennoLorSDK.mAccountInfo.getShowName(ak);

		String tName =
				AccountType.isGuestUser(ak.getAccountType()) ?
						tShowName + AccountType.guestDesc : tShowName;

		tTxtName.setText(tName);
	}

	/**
	 * Makes every platform row unclickable when the timer starts and clickable again when it
	 * stops, so repeated taps cannot start several third-party logins at once.
	 */
	final void lockPlatformRows(){
		if(platformRows!=null){

			TimerUtil.startTimer(1, 3, new ZLTimeCallbackListener() {
				@Override
				public void onStartTimer() {
					for (RelativeLayout row:platformRows){
						row.setClickable(false);
					}
				}

				@Override
				public void onStopTimer() {
					for (RelativeLayout row:platformRows){
						row.setClickable(true);
					}
				}

				@Override
				public void onPerTimeChange() {

				}
			});
		}
	}

	/**
	 * Deletes a saved account after confirmation; the row position is found from the clicked view
	 * inside listView, and the matching map gives the AccountKey.
	 */
	public void close_cache(View view) {
		SDKAlertDialog.Builder builder = new SDKAlertDialog.Builder(ZLQuickLoginActivity.this,FennoLorSDK.getResourceId("sdk_alert_dialog"+ FennoLorSDK.getLayoutPostfix(), "layout"));
		final int position = listView.getPositionForView(view);

		HashMap<String, Object> tMaps = (HashMap<String, Object>) simpleAdapter.getItem(position);

		final AccountKey ak = (AccountKey) tMaps.get(AccountKeyTag);

		String tNickName = FennoLorSDK.mAccountInfo.getNickname(ak);

		String resourceString_Left = FennoLorSDK.getResourceString("plugin_tip_delete_left");
		String resourceString_Right = FennoLorSDK.getResourceString("plugin_tip_delete_right");
		// The message is built from two resource strings wrapped around the account's nickname.
		builder.setAlertMessage(resourceString_Left + tNickName + resourceString_Right);
		builder.setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"),
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// After removal the list is rebuilt and the adapter notified, so the open
						// dropdown drops the row at once.
						FennoLorSDK.mAccountInfo.removeAccountType(ak);

						list_data.clear();
						initDataList(list_data);

						simpleAdapter.notifyDataSetChanged();

						List<AccountKey> tAccountList =  FennoLorSDK.mAccountInfo.getAccountList();
						// With no accounts left, the popup is closed and the user is sent to the
						// first-login screen, finishing this one. If the deleted account was the
						// selected one, the first remaining account becomes the selection; for
						// example, with accounts [A, B] and A selected, deleting A selects B.
						if (tAccountList == null || tAccountList.isEmpty()){
							selectPopupWindow.dismiss();
							if(!FennoLorSDK.checkCurContext()) {
								return;
							}
							Intent firstLoginIntent = new Intent(ZLQuickLoginActivity.this,
									ZLFirstLoginActivity.class);
							startActivity(firstLoginIntent);

							// 关闭当前画面
							FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);

						}else if(ak.equals(curType)){
							AccountKey tAccount = tAccountList.get(0);
							setCurAccountInfo(tAccount);
						}
					}
				});
		builder.setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		SDKAlertDialog dialog = builder.create();
		// Only the buttons close the confirmation; cancelling does nothing beyond closing it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to ZLThirdParty so results from third-party login screens
		// reach that library.
		ZLThirdParty.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String layoutName = "sdk_activity_quick_login"+ FennoLorSDK.getLayoutPostfix();

		int id = FennoLorSDK.getResourceId(layoutName, "layout");

		// A missing layout resource (id 0 or less) finishes the activity before any view lookup
		// can fail.
		if(id <= 0){
			finish();
			return;
		}

		 super.setContentView(id);

		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);


		Button button_common_login = (Button) this
				.findViewById(FennoLorSDK
						.getResourceId("button_common_login"));
		button_common_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 网络状态检查
				if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return ;
				}

				// The login request is built only in the checkSignature callback, after the
				// network check above has passed.
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
					@Override
					public void onResponse() {
						FennoLorSDK.showDailogLoading(ZLQuickLoginActivity.this,
								FennoLorSDK
										.getResourceMsg("info_msg_loading"));

						String memory = DeviceUtil.getSystemMemory(FennoLorSDK.mContext);// 运行内存大小
						String netWorkAccess = DeviceUtil.getNetworkAccess(FennoLorSDK.mContext);
						// The extend_info JSON carries memory size, network access and an empty
						// idfa.
						String idfa = "";
						// 扩展信息
						String jsonString = JSONUtil
								.toJsonString(StringUtil.ofTable("memory",
										memory, "network_access", netWorkAccess,
										"idfa", idfa));
						// 获取保存的token
						String tToken = FennoLorSDK.mAccountInfo.getSaveToken(curType);
						// Null is turned into an empty string so the token value put into the
						// Hashtable below is never null; Hashtable rejects null values, which is
						// also why extend_info falls back to "".
						if (null == tToken || tToken.equals(""))
							tToken = "";

						// Guests post the saved token, which may be empty, to /api/guestlogin;
						// other accounts need a non-empty token and also send their user id as
						// openid to /api/loginwithtoken.
						if (AccountType.isGuestUser(curType.getAccountType())) {
							// 游客身份登录
							Hashtable<String, String> params = StringUtil
									.ofTable("appid",
											HttpConstant
													.getZlAppId(), "token",
											tToken, "device_uuid",
											FennoLorSDK.getDeviceId(), "device_type",
											DeviceUtil
													.getDeviceType(ZLQuickLoginActivity.this),
											"device_model",
											DeviceUtil.getDeviceModel(),
											"device_sys",
											DeviceUtil.getAndroidSysVersion(),
											"device_carrier",
											DeviceUtil
													.getDeviceCarrier(FennoLorSDK.mContext),
											"extend_info",
											jsonString != null ? jsonString
													: "", "sig",
											FennoLorSDK.getLocalSignature());

							GuestLoginResponse response = new GuestLoginResponse(
									ZLQuickLoginActivity.this);
							HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/guestlogin", params,
									response);
						} else {
							String token = FennoLorSDK.mAccountInfo.getSaveToken(curType);
							// Without a saved token, a non-guest account cannot log in quickly, so
							// the user goes to the full login screen with a token-out-of-date
							// toast.
							if (null == token || token.equals("")) {
								if (!FennoLorSDK
										.checkCurContext()) {
									return;
								}
								Intent loginIntent = new Intent(
										ZLQuickLoginActivity.this,
										ZLLoginActivity.class);

								startActivity(loginIntent);

								// 关闭当前画面
								FennoLorSDK
										.finishActivity(ZLQuickLoginActivity.this);

								FennoLorSDK
										.showShortToast(FennoLorSDK
												.getResourceString("info_msg_token_outofdate"));
								return;
							}
							//登陆
							String appid = HttpConstant.getZlAppId();
							String openid = curType.getUserId();
							Hashtable<String, String> params = StringUtil
									.ofTable("appid", appid,
											"openid", openid, "token",
											token, "device_uuid",
											FennoLorSDK.getDeviceId(),
											"device_type", DeviceUtil
													.getDeviceType(ZLQuickLoginActivity.this),
											"device_model",
											DeviceUtil.getDeviceModel(),
											"device_sys",
											DeviceUtil
													.getAndroidSysVersion(),
											"device_carrier",
											DeviceUtil
													.getDeviceCarrier(FennoLorSDK.mContext),
											"extend_info",
											jsonString != null ? jsonString
													: "", "sig",
											FennoLorSDK.getLocalSignature());

							LoginWithTokenResponse response;
							response = new LoginWithTokenResponse(
									ZLQuickLoginActivity.this);
							String path = HttpConstant
									.getZlSvrUrl() + "/api/loginwithtoken";
							HttpUtil.httpPostAsync(path, params, response);
						}
					}
				});

			}
		});

		selecterText  = (TextView) this
				.findViewById(FennoLorSDK
						.getResourceId("txt_selecter"));

		// 返回方式登录
		Button rtnLoginButton = (Button) this
				.findViewById(FennoLorSDK
						.getResourceId("button_return"));

		rtnLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FennoLorSDK.checkCurContext()) {
					return;
				}
				Intent firstLoginIntent = new Intent(ZLQuickLoginActivity.this,
						ZLFirstLoginActivity.class);
				startActivity(firstLoginIntent);

				// 关闭当前画面
				FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);
			}
		});

		// The order of mainKeys matters: platform rows alternate with the separators between them,
		// ending on a platform row. It is handed to ZLUIConfig with totalWidth.
		int fennolorLoginId = FennoLorSDK.getResourceId("view_history_fennolor_login");
		int separator1Id = FennoLorSDK.getResourceId("view_history_separator_1");
		int wechatLoginId = FennoLorSDK.getResourceId("view_history_wechat_login");
		int separator2Id = FennoLorSDK.getResourceId("view_history_separator_2");
		int qqLoginId = FennoLorSDK.getResourceId("view_history_qq_login");
		int separator3Id = FennoLorSDK.getResourceId("view_history_separator_3");
		int weiboLoginId = FennoLorSDK.getResourceId("view_history_weibo_login");

		// 登录平台及分隔线的id
		List<Integer> mainKeys = new ArrayList<Integer>();
		mainKeys.add(fennolorLoginId);
		mainKeys.add(separator1Id);
		mainKeys.add(wechatLoginId);
		mainKeys.add(separator2Id);
		mainKeys.add(qqLoginId);
		mainKeys.add(separator3Id);
		mainKeys.add(weiboLoginId);

		RelativeLayout fennolorLoginLayout = (RelativeLayout) this.findViewById(fennolorLoginId);//get zlsdk element
		RelativeLayout wechatLoginLayout = (RelativeLayout) this.findViewById(wechatLoginId);
		RelativeLayout qqLoginLayout = (RelativeLayout) this.findViewById(qqLoginId);
		RelativeLayout weiboLoginLayout = (RelativeLayout) this.findViewById(weiboLoginId);

		// Cleared first so the list holds exactly these four rows in fennolor, wechat, qq, weibo
		// order.
		platformRows.clear();
		platformRows.add(fennolorLoginLayout);
		platformRows.add(wechatLoginLayout);
		platformRows.add(qqLoginLayout);
		platformRows.add(weiboLoginLayout);
		// The rows' shared parent and the id list are handed to ZLUIConfig with totalWidth, only
		// when the parent exists.
		LinearLayout parentLayout = (LinearLayout) fennolorLoginLayout.getParent();
		if(null != parentLayout){
			ZLUIConfig.getInstance().setSupportPlatformByServer(false, parentLayout, mainKeys ,totalWidth);
		}

		// The fennolor row opens the full login screen without a network check, unlike the
		// third-party rows.
		fennolorLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!FennoLorSDK.checkCurContext()) {
					return;
				}

				Intent loginIntent = new Intent(ZLQuickLoginActivity.this,
						ZLLoginActivity.class);

				startActivity(loginIntent);

				// 关闭当前画面
				FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);

			}
		});

		qqLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!FennoLorSDK.checkCurContext()) {
					return;
				}

				// 网络状态检查
				if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return ;
				}

				// Rows are locked only after the context and network checks pass, just before the
				// QQ login starts; the weibo and wechat rows below follow the same order.
				lockPlatformRows();

				ThirdSDKUtils.thirdLogin(ZLQuickLoginActivity.this, ThirdSDKUtils.PLATFORM_QQ);

			}
		});

		weiboLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!FennoLorSDK.checkCurContext()) {
					return;
				}

				// 网络状态检查
				if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return ;
				}

				lockPlatformRows();

				ThirdSDKUtils.thirdLogin(ZLQuickLoginActivity.this, ThirdSDKUtils.PLATFORM_WB);

			}
		});

		wechatLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!FennoLorSDK.checkCurContext()) {
					return;
				}

				// 网络状态检查
				if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return ;
				}

				lockPlatformRows();

				ThirdSDKUtils.thirdLogin(ZLQuickLoginActivity.this, ThirdSDKUtils.PLATFORM_WX);

			}
		});


		// On a first create nothing is selected yet, so the SDK's current account is taken; the
		// dropdown is built before the account is shown.
		if (curType == null) {
			curType = FennoLorSDK.mAccountInfo.getCurAccount();
		}

		initPopuWindow(curType);

		setCurAccountInfo(curType);

		// ZLThirdParty gets onCreate after the views are set up, matching the forwarding in
		// onActivityResult and onNewIntent.
		ZLThirdParty.getInstance().onCreate(this, savedInstanceState);

		LogUtil.LogE("ZLQuickLoginActivity start!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A popup still showing is dismissed so it is not left attached to the destroyed
		// activity's window.
		FennoLorSDK.dismiss();
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back does not reach super. It is replaced by finishing through FennoLorSDK, and every
		// instance of this class is finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FennoLorSDK.finishActivity(ZLQuickLoginActivity.class);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZLThirdParty.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any SDK dialog, such as the loading dialog shown before a login request, when the
		// screen leaves the foreground.
		FennoLorSDK.closeDailog();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press that FennoLorSDK.isOutOfBounds reports is consumed here, so Activity's
			// default handling, which can finish an activity set to close on outside touch, never
			// sees it.
			if (FennoLorSDK.isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

}
