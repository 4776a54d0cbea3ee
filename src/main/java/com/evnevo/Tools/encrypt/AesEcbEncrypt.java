package com.evnevo.Tools.encrypt;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding encryption, output as Base64 text. The key material is fitted to
 * AES-128: longer keys are cut to 16 bytes, shorter ones padded with zero bytes.
 */
public class AesEcbEncrypt {
	/**
	 * Null until setKey runs. Encrypting before then fails in SecretKeySpec, and that failure is
	 * thrown as ExcryptException.
	 */
	protected byte[] key = null;

	public AesEcbEncrypt() {
	}

	public AesEcbEncrypt(byte[] key) {
		setKey(key);
	}

	public void setKey(byte[] key) {
		// Arrays.copyOf cuts or zero-pads to 16 bytes. A 20-byte key keeps its first 16; a 10-byte
		// key gets 6 zero bytes added.
		this.key = Arrays.copyOf(key, 16);
	}

	public String encrypt(String strData) throws ExcryptException {
		try {
			// UTF-8 is a standard charset on every Java platform, so this catch is not expected to
			// fire.
			return encrypt(strData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ExcryptException(e);
		}
	}

	public String encrypt(String strData, String strCharset) throws ExcryptException, UnsupportedEncodingException {
		byte[] data = strData.getBytes(strCharset);
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(data));
		} catch (Exception e) {
			throw new ExcryptException(e);
		}
	}
}
