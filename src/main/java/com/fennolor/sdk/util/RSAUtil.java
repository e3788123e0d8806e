/*
 * Turns request parameters (one string, a map, or key/value varargs) into text, RSA-encrypts it
 * with a Base64 public key through RSAEncrypt, and returns the ciphertext as Base64. It also makes
 * and checks SHA1WithRSA signatures from Base64 keys (PKCS#8 private, X.509 public) and checks
 * MD5withRSA signatures on raw bytes. Most methods log any exception and return null or false, but
 * getPublicKey and the byte-array verify throw to the caller.
 */
package com.fennolor.sdk.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.fennolor.sdk.constant.HttpConstant;

public class RSAUtil {

	private static final String TAG = "UnionRSAUtil";
	
	/**
	 * Encrypts the string's UTF-8 bytes as given, with no JSON wrapping; a null key, null text or
	 * "" returns null before any key is loaded.
	 */
	public static String RSAEncode(String pubKey, String params) {
		if (pubKey == null || params == null || params.equals("")) {
			LogUtil.LogE(TAG + "RSAEncode pubKey is null or params isEmpty!");
			return null;
		}
		try {
			RSAEncrypt rsa = new RSAEncrypt();
			rsa.loadPublicKey(pubKey);
			byte[] bs = rsa.encryptBlockByPublicKey(params.getBytes("utf-8"));
			return Base64.encode(bs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "RSAEncode Exception ", e);
		}
		return null;
	}

	/**
	 * Each key and value is cast to String, so a non-String entry throws ClassCastException, which
	 * is caught and yields null; null keys or values become "" through formatString.
	 */
	public static String RSAEncode(String pubKey, Map params) {
		if (pubKey == null || params == null || params.isEmpty()) {
			LogUtil.LogE(TAG + "RSAEncode pubKey is null or params isEmpty!");
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) { 
				  Map.Entry entry = (Map.Entry) it.next(); 
				  String key = (String) entry.getKey(); 
				  String value = (String) entry.getValue(); 
				  jsonObject.put(StringUtil.formatString(key), StringUtil.formatString(value));
			} 
			RSAEncrypt rsa = new RSAEncrypt();
			rsa.loadPublicKey(pubKey);
			byte[] bs = rsa.encryptBlockByPublicKey(jsonObject.toString().getBytes("utf-8"));
			return Base64.encode(bs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "RSAEncode Exception ", e);
		}
		return null;
	}

	/**
	 * A call with exactly one String after the key resolves to the (String, String) overload, not
	 * this one.
	 */
	public static String RSAEncode(String pubKey, String... params) {
		if (pubKey == null || params == null || params.length == 0) {
			LogUtil.LogE(TAG + "RSAEncode pubKey is null or params size = 0!");
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			// An odd trailing element is dropped: ("a","1","b") gives {"a":"1"}, and a lone
			// element gives "{}" encrypted; a repeated key keeps its last value.
			int size = params.length / 2;
			for (int i = 0; i < size; i++) {
				jsonObject.put(StringUtil.formatString(params[2 * i]), StringUtil.formatString(params[2 * i + 1]));
			}
			RSAEncrypt rsa = new RSAEncrypt();
			rsa.loadPublicKey(pubKey);
			byte[] bs = rsa.encryptBlockByPublicKey(jsonObject.toString().getBytes("utf-8"));
			return Base64.encode(bs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "RSAEncode Exception ", e);
		}
		return null;
	}
	/**
	 * RSA验签名检查
	 * 
	 * @param content
	 *            待签名数据
	 * @param sign
	 *            签名值
	 * @param publicKey
	 *            分配给开发商的公钥
	 * @return 布尔值
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		// The public key must be Base64 of an X.509 encoding and sign must be Base64; a bad key, a
		// bad signature encoding or a null content all end in the catch and return false.
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			Signature signature = Signature.getInstance("SHA1WithRSA");

			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));

			return signature.verify(Base64.decode(sign));

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "doCheck Exception",e);
		}
		return false;
	}
	
	/**
	 * 银联支付结果 result_data 的验签（SHA1WithRSA）。mode 为联调(00)或生产(01)环境，
	 * 两者都用应用持有的唯一公钥，即 init 传入的 app key。
	 */
	public static boolean verify(String data, String sign, String mode) {
		// mode only reaches the log; both modes take the same path.
		LogUtil.LogD(TAG + " verify mode=" + mode);
		return doCheck(data, sign, HttpConstant.getAppKey());
	}

	public static String getPasswordWithTime(String pwd)
	{
		if (pwd == null || pwd.equals("")) {
			LogUtil.LogE(TAG + " password isEmpty!");
			return "";
        }
		// Appends Unix time in whole seconds after a '|': "abc" at 1700000000123 ms becomes
		// "abc|1700000000"; an empty or null password returns "" with no timestamp.
		return pwd + "|" + (int)(new Date(System.currentTimeMillis()).getTime() / 1000);
	}

    /**
     * Unlike the other helpers, this throws on a bad Base64 or key encoding instead of logging.
     */
    public static PublicKey getPublicKey(String strKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(strKey);
        X509EncodedKeySpec keys = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePublic(keys);
    }
/**
*
* @param content  待签名数据
* @param privateKey 分配给开发商的私钥(加密具体参数数据)

* @param charset utf-8
* @return 签名值
*/
	public static String sign(String content, String privateKey,String charset) {
		
		try {
			// A null or empty charset falls back to utf-8; an unknown charset name throws
			// UnsupportedEncodingException, which is caught and returns null.
			if (charset == null || charset.equals(""))
				charset = "utf-8";
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(privateKey);
			PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(encodedKey);
			PrivateKey priKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
			
			Signature signature = Signature.getInstance("SHA1WithRSA");
			
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));
			
			byte[] signed = signature.sign();
			
			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "sign Exception",e);
		}
		
		return null;
	}
    public static boolean verify(byte[] content, String publicKeyStr, byte[] sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // An empty signature returns false before the key is parsed; a null one throws
        // NullPointerException, and key or algorithm errors are thrown rather than caught.
        if (sign.length < 1) {
            return false;
        }
        PublicKey publicKey = getPublicKey(publicKeyStr);
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initVerify(publicKey);
        signature.update(content);
        return signature.verify(sign);
    }
}
