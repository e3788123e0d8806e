/*
 * Validates a phone number, a password pair and a username with static checks that return true
 * only when every rule passes. The password and username checks stop at the first rule that fails
 * and show one toast for it, with the text looked up by resource key through FennoLorSDK. The
 * phone check only logs on failure. No state is kept between calls.
 */
package com.fennolor.sdk.plugin;

import android.content.Context;

import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatCheck {

	@SuppressWarnings("unused")
	private static final String TAG = "FormatCheck";
	/**
	 * 手机号码判断
	 * 
	 * @param phoneNum 要检查的手机号码
	 * @return
	 */
	public static boolean checkPhoneNum(String phoneNum) {

		// Null is rejected here before the matcher is built, because Pattern.matcher(null) would
		// throw. The anchored regex below would also reject any other length on its own.
		if ((phoneNum == null) || (phoneNum.length() != 11)) {
			return false;
		}

		// A leading 1 followed by exactly ten digits: "10000000000" passes, while "20000000000"
		// and "1000000000a" fail.
		Pattern pattern = Pattern.compile("^1[0-9]{10}$");
		Matcher matcher = pattern.matcher(phoneNum);

		if (!matcher.matches()) {
			LogUtil.LogE("checkPhoneNum is not phonenum");
			return false;
		}
		return true;
	}

    /**
     * 密码检查规则:
     * 1.密码长度6到18位
     * 2.不能包含中文
     * 3.不能包含空格
     * @param password
     * @param rePassword
     * @return
     */
    public static boolean checkPassword(String password,
                                        String rePassword, Context context) {
        // A null context returns false with no toast or log. The context is not otherwise read.
        if (context == null)
            return false;
        if (password == null || rePassword == null) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_null"));
            LogUtil.LogE("checkPassword is null");
            return false;
        }

        // Null inputs were handled just above with a log line. This branch catches inputs that
        // StringUtil.isEmpty treats as empty, and shows the same toast without logging.
        if (StringUtil.isEmpty(password) || StringUtil.isEmpty(rePassword)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_null"));
            return false;
        }

        // The mismatch test comes before the length test, so "abc" against "abd" reports differing
        // passwords rather than a bad length. From here on both strings are equal, so the
        // rePassword bounds below always agree with the password bounds.
        if (!password.equals(rePassword)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_differ_password"));
            LogUtil.LogE("checkPassword password is not equals repassword");
            return false;
        }

        // Bounds are inclusive: lengths 6 and 18 pass, 5 and 19 fail.
        if (password.length() < 6 || password.length()>18 ||
		    rePassword.length() < 6 || rePassword.length()>18) {// 判断字符长度
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_length"));
            LogUtil.LogE("checkPassword password repassword length error");
            return false;
        }

        // Only the ASCII space is searched for, so a tab does not fail this check.
        if (password.indexOf(" ") != -1) {// 判断是否包含空格
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_have_space"));
            LogUtil.LogE("checkPassword password repassword has space");
            return false;
        }

        // The class covers U+4E00 to U+9FA5. find() fails the password if any one character falls
        // in that range, so "abc中123" is rejected.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = pattern.matcher(password);
		
		if(matcher.find()){
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_have_chinese"));
            LogUtil.LogE("checkPassword password repassword type error");
            return false;			
		}
		
        return true;
    }

    /**
     * 用户名检查规则：
     * 1.不为空 
     * 2.长度为3到16位
     * 3.字符须合法
     */
    public static boolean checkUsername(String username) {
        // errorMsg holds a resource key, not display text. The checks run in order (empty, then
        // length 3 to 16 through StringUtil.checkLength, then StringUtil.checkLegal), and the
        // first failure picks the key that the shared tail turns into a toast.
        String errorMsg = null;

        if (StringUtil.isEmpty(username))
            errorMsg = "error_msg_input_username";
        else if (!StringUtil.checkLength(username, 3, 16))
            errorMsg = "error_msg_length_username";
        else if (!StringUtil.checkLegal(username))
            errorMsg = "error_msg_username_have_chinese";
        else
            return true;

        FennoLorSDK.showShortToast(FennoLorSDK.getResourceString(errorMsg));
        return false;
    }
}
