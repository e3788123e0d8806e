package com.fennolor.sdk.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * {AES加密器}
 */
public class AESEncrypt {
	/**
	 * 加解密算法/工作模式/填充方式
	 */
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	private static final String KEY_ALGORITHM = "AES";
	private static final String CharSet = "UTF-8";
	private static final int KeyLength = 128;

	/**
	 * 解密
	 * 
	 * @param cipherBytes
	 *            {密文}
	 * @param key
	 *            {密钥}
	 * @return 字节数组
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] decrypt(byte[] cipherBytes, Key key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return decrypt(cipherBytes, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 解密
	 * 
	 * @param cipherBytes
	 *            {加密内容的字节数组}
	 * @param key
	 *            {密钥}
	 * @return 返回 byte[]
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] decrypt(byte[] cipherBytes, Key key,
			String cipherAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(cipherBytes);
	}

	/**
	 * 解密
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] decrypt(byte[] cipherBytes, byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return decrypt(cipherBytes, keyBytes, DEFAULT_CIPHER_ALGORITHM);
	}

	private static byte[] decrypt(byte[] cipherBytes, byte[] keyBytes,
			String cipherAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key key = toKey(keyBytes);
		return decrypt(cipherBytes, key, cipherAlgorithm);
	}

	/**
	 * 对字符串进行解密，使用默认的加密算法，密钥由外部注入
	 * 
	 * @return String
	 */
	public static String decryptString(String cipherText, String keyText) {
		if (cipherText == null || keyText == null)
			return null;

		try {
			Key key = new SecretKeySpec(Hex.decodeHex(keyText.toCharArray()),
					KEY_ALGORITHM);
			byte[] cipherBytes = Hex.decodeHex(cipherText.toCharArray());
			byte[] cleartext = decrypt(cipherBytes, key);

			return new String(cleartext, CharSet);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("AESEncrypt decrypt Exception   "
					+ e.getLocalizedMessage());
		}

	}

	/**
	 * 加密
	 * 
	 * @param clearBytes
	 *            {需要加密的内容}
	 * @param key
	 *            {加密需要的key}
	 * @return 字节数组
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encrypt(byte[] clearBytes, Key key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return encrypt(clearBytes, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 加密
	 * 
	 * @param clearBytes
	 *            {需要加密的内容}
	 * @param key
	 *            {加密需要的key}
	 * @param cipherAlgorithm
	 *            {加解密算法/工作模式/填充方式}
	 * @return 字节数组
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encrypt(byte[] clearBytes, Key key,
			String cipherAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(clearBytes);
	}

	/**
	 * 加密
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encrypt(byte[] clearBytes, byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return encrypt(clearBytes, keyBytes, DEFAULT_CIPHER_ALGORITHM);
	}

	private static byte[] encrypt(byte[] clearBytes, byte[] keyBytes,
			String cipherAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key key = toKey(keyBytes);
		return encrypt(clearBytes, key, cipherAlgorithm);
	}

	/**
	 * 加密字符串 默认使用AES算法
	 * 
	 * @return String
	 */
	public static String encryptString(String clearText, String keyText) {
		if (clearText == null || keyText == null)
			return null;

		try {
			Key key = new SecretKeySpec(Hex.decodeHex(keyText.toCharArray()),
					KEY_ALGORITHM);
			byte[] clearBytes = clearText.getBytes(CharSet);
			byte[] cipherBytes = encrypt(clearBytes, key);

			return Hex.encodeHexStr(cipherBytes);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("AESEncrypt encrypt Exception  "
					+ e.getLocalizedMessage());
		}
	}

	/**
	 * 获取秘钥 默认是128
	 * 
	 * @return String
	 */
	public static String initSecretKey() {
		// 返回生成指定算法的秘密密钥的 KeyGenerator 对象
		KeyGenerator kg = null;
		try {
			kg = KeyGenerator.getInstance(KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return Hex.encodeHexStr(new byte[0]);
		}
		// 初始化此密钥生成器，密钥长度为 128
		kg.init(KeyLength);
		// 生成一个密钥
		SecretKey secretKey = kg.generateKey();
		return Hex.encodeHexStr(secretKey.getEncoded());
	}

	public static void main(String[] args) {
		System.out.println(initSecretKey());
	}

	private static Key toKey(byte[] keyBytes) {
		return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
	}
}
