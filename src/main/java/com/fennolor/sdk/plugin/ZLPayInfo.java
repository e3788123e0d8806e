/*
 * Holds one payment order as strings, reads it from and writes it to JSON using the same key
 * names, and checks it before use. fromJson is lenient: it needs only an orderId key and a
 * non-empty amount, and any other missing key becomes null. checkPayInfo is stricter. It requires
 * every field except extInfo to be non-null and non-empty, and the amount to be numeric. It also
 * requires FennoLorSDK to report a logged-in user with a user id. toString and toJson list the
 * fields in the same order.
 */
package com.fennolor.sdk.plugin;

import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ZLPayInfo implements Serializable{
	
	private String orderId;				// 充值订单ID
	private String username;			// 用户的游戏名
	private String openid;
	private String server_id;
	private String product_id;			// 充值项目id
	private String currency;			// 金额币种
	private String amount;
	private String gm_callback_url;	// 游戏服务器回调地址
	private String extInfo;				// 透传信息
	
	/**
	 * Prefixes this class's log lines.
	 */
	private final static String TAG = ZLPayInfo.class.getSimpleName();
	
	/**
	 * Argument order differs from field order (product_id before orderId, then amount before
	 * currency); fromJson passes its values in this same order.
	 */
	public ZLPayInfo(String product_id, String orderId, 
			String amount, String currency, String server_id, String gm_callback_url,
			String openid, String extInfo) {
		this.orderId = orderId;
		this.openid = openid;
		this.server_id = server_id;
		this.product_id = product_id;
		this.amount = amount;
		this.currency = currency;
		this.gm_callback_url = gm_callback_url;

		this.extInfo = extInfo;
		LogUtil.LogE("ZLPayInfo init with params!");
	}

	public static ZLPayInfo fromJson(String json){
		// Null or empty input yields null without parsing.
		if(StringUtil.isEmpty(json)){
			return null;
		}
		Map<String, String> map = JSONUtil.getStringMap(json);
		String orderId = map.get("orderId");
		String openid = map.get("openid");
		String server_id = map.get("server_id");
		String product_id = map.get("product_id");
		String amount = map.get("amount");
		String currency = map.get("currency");
		String gm_callback_url = map.get("gm_callback_url");

		String extInfo = map.get("extInfo");
		// Only orderId presence and a non-empty amount are required here. For example,
		// {"orderId":"1","amount":"6"} builds an object whose other fields are null, which
		// checkPayInfo later rejects.
		if(orderId == null || StringUtil.isEmpty(amount)){
			LogUtil.LogD(TAG + " fromJson Exception " + json);
			return null;
		}
		return new ZLPayInfo(product_id, orderId, amount, currency, server_id, gm_callback_url, openid, extInfo);
	}

	public boolean checkPayInfo(){
		String err_msg = null;
		
		// Checks run in a fixed order: any null field, then any empty field, then a non-numeric
		// amount, then not logged in, then no user id. Only the first failure's message is logged
		// before false is returned.
		if(getOrderId() == null || getOpenid() == null 
				|| getServer_id() == null || getProduct_id() == null 
				|| getAmount() == null || getCurrency() == null || getGm_callback_url() == null){
			err_msg = "ZLPayInfo params has null !";
		}else if(getOrderId().equals("") || getOpenid().equals("") 
				|| getServer_id().equals("") || getProduct_id().equals("") 
				|| getAmount().equals("") || getCurrency().equals("") || getGm_callback_url().equals("")){
			err_msg = "ZLPayInfo params error!";
		}else if(!StringUtil.isNumberic(getAmount())) {
			err_msg = "ZLPayInfo amount error!";
		}else if(!FennoLorSDK.isLogined()) {
			err_msg = "User not logined!";
		}else if(StringUtil.isEmpty(FennoLorSDK.getUserId())) {
			err_msg = "can not find userid!";
		}else{
			return true;
		}
		LogUtil.LogE(err_msg);
		return false;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getUsername() {
		return username;
	}
	
	public String getOpenid() {
		return openid;
	}
	public String getServer_id() {
		return server_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getCurrency() {
		return currency;
	}

	
	public String getAmount() {
		return amount;
	}
	public String getExtInfo() {
		return extInfo;
	}
	public String getGm_callback_url(){return gm_callback_url;}

	public String toJson(){
		
		// Any exception while filling the object makes toJson return null instead of a partial
		// string.
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			// Writes each field under the same key fromJson reads, so the output can be passed
			// back to fromJson.
			jsonObj.put("orderId", StringUtil.formatString(orderId));
			jsonObj.put("openid", StringUtil.formatString(openid));
			jsonObj.put("server_id", StringUtil.formatString(server_id));
			jsonObj.put("product_id", StringUtil.formatString(product_id));
			jsonObj.put("amount", StringUtil.formatString(amount));
			jsonObj.put("currency", StringUtil.formatString(currency));
			jsonObj.put("gm_callback_url", StringUtil.formatString(gm_callback_url));
			jsonObj.put("extInfo", StringUtil.formatString(extInfo));
		}catch (Exception e) {
			LogUtil.LogE(TAG+" toJson ", e);
			return null;
		} 
		return jsonObj.toString();
	}
	
	@Override
	public String toString() {
		// Fields are appended in the same order as toJson; a null field is appended as the text
		// "null".
		StringBuffer sb = new StringBuffer();
		sb.append("ZLPayInfo[");
		sb.append("orderId=").append(orderId).append(",");
		sb.append("openid=").append(openid).append(",");
		sb.append("server_id=").append(server_id).append(",");
		sb.append("product_id=").append(product_id).append(",");
		sb.append("amount=").append(amount).append(",");
		sb.append("currency=").append(currency).append(",");
		sb.append("gm_callback_url=").append(gm_callback_url).append(",");
		sb.append("extInfo").append(extInfo).append("'");
		sb.append("]");
		
		return sb.toString();
	}
}
