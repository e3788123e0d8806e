/*
 * Encrypts data of any length with an RSA public key by cutting it into blocks that fit the key
 * size.
 */
package com.fennolor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/** 用应用公钥（Base64 的 X.509）做 RSA/ECB/PKCS1Padding 分段加密，各段密文依次拼接 */
public class RSAEncrypt {
	private RSAPublicKey publicKey;

	/**
	 * Must run before encryptBlockByPublicKey, which reads publicKey.
	 */
	public void loadPublicKey(String publicKeyStr) throws Exception {
		publicKey = (RSAPublicKey) RSAUtil.getPublicKey(publicKeyStr);
	}

	public byte[] encryptBlockByPublicKey(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// PKCS#1 v1.5 padding needs at least 11 bytes. A 2048-bit key therefore takes 245 bytes
		// per block, so 500 bytes become three 256-byte blocks.
		int block = publicKey.getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += block) {
			// doFinal resets the cipher, so the one instance serves every block.
			out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
		}
		return out.toByteArray();
	}
}
