/*
 * Stand-in for the tsy pay wrapper's Alipay part (com.tsy.pay.alipay), which no registry here
 * serves. The project's own code, written from how the app calls it: signs the order text with
 * SHA1withRSA using the Base64 PKCS#8 private key, and returns the Base64 signature, or null when
 * the key cannot be used.
 */
package com.tsy.pay.alipay;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}
}
