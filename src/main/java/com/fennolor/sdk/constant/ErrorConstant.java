/*
 * Maps server return codes to string-resource names, filled once by the static initializer, and
 * resolves the name through FennoLorSDK.getResourceString. A code not in the table gives the
 * errcode_unknown text with the code appended, so "99999" yields that text followed by "(99999)".
 */
package com.fennolor.sdk.constant;

import java.util.HashMap;
import java.util.Map;

import com.fennolor.sdk.plugin.FennoLorSDK;

/**
 * 服务器返回码对应的提示文字（字符串资源名）；不认识的返回码显示通用提示加返回码。
 */
public class ErrorConstant {
	private static final Map<String, String> ERRORS = new HashMap<String, String>();

	static {
		// Flat code, name pairs. The length has to stay even, because an odd one makes codes[i +
		// 1] run past the end while the class initializes.
		String[] codes = {
				"10001", "appid_invalid",
				"10002", "appkey_invalid",
				"10003", "device_uuid_invalid_error",
				"10004", "token_invalid",
				"10005", "account_not_exist",
				"10006", "password_error",
				"10007", "account_exist",
				"10008", "cellphone_invalid",
				"10009", "cellphone_be_used",
				"10010", "smscaptcha_error_or_expire",
				"10011", "email_invalid",
				"10012", "emailcaptcha_error_or_expire",
				"10013", "no_account_bind_this_cellphone",
				"10014", "no_account_bind_this_email",
				"10015", "get_smscaptcha_rand_sign_invalid",
				"10016", "get_smscaptcha_operation_name_invalid",
				"10017", "third_plat_invalid_error",
				"10018", "billid_not_exist",
				"10019", "product_id_invalid",
				"10020", "parameter_error",
				"10038", "sig_invalid",
				"10068", "version_out_of_date",
				"10071", "info_msg_token_outofdate",
				"10072", "account_forbid_login",
				"10079", "account_not_bind_cellphone",
				"10080", "account_already_bind_cellphone",
				"10101", "password_change_lead_to_token_change_error",
				"10136", "request_too_frequency",
		};
		for (int i = 0; i < codes.length; i += 2) {
			ERRORS.put(codes[i], codes[i + 1]);
		}
	}

	/**
	 * Codes match only as exact strings, so " 10001" counts as unknown. A null code also falls to
	 * the unknown text, shown as "(null)".
	 */
	public static String GetErrorDesc(String retcode) {
		String name = ERRORS.get(retcode);
		if (name == null) {
			return FennoLorSDK.getResourceString("errcode_unknown") + "(" + retcode + ")";
		}
		return FennoLorSDK.getResourceString(name);
	}
}
