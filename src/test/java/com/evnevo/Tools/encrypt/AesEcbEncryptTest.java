/*
 * Checks that AesEcbEncrypt's output is Base64 of AES/ECB/PKCS5 cipher text under a key cut or
 * zero-padded to 16 bytes, by decrypting it with the JDK cipher.
 */
package com.evnevo.Tools.encrypt;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AesEcbEncryptTest {

	@Test
	public void encryptsToBase64AesEcbWithTheKeyFittedTo128Bits() throws Exception {
		// 16 bytes (passport prefix + tm), 25 bytes (cut), 6 bytes (zero padded)
		for (String key : new String[] { "H3SESB1312131630", "0123456789abcdefghijklmno", "logkey" }) {
			String out = new AesEcbEncrypt(key.getBytes()).encrypt("token \u00e9");
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// Arrays.copyOf cuts a 25-byte key to its first 16 bytes and pads the 6-byte "logkey"
			// with 10 zero bytes, the fitting the test expects the class to do.
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(), 16), "AES"));
			// The key is the assertion message, so a failure names which key length broke; the
			// text is decoded as UTF-8, so the accented character must survive.
			assertEquals(key, "token \u00e9", new String(c.doFinal(Base64.getDecoder().decode(out)), StandardCharsets.UTF_8));
		}
	}
}
