/*
 * Signs text with an RSA private key over a SHA-1 digest and returns the signature base64-encoded.
 */
package com.android.tiku.architect.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    private SignUtils() {
    }

    /**
     * Signs content with a base64 PKCS#8 RSA private key; returns the base64 signature, or null on failure.
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key text is base64-decoded into PKCS#8 bytes; a key in any other form makes
            // generatePrivate throw, which ends in a null result.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            // Content is hashed as UTF-8 bytes, so the verifier must use the same encoding.
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps the signature on one line, with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
