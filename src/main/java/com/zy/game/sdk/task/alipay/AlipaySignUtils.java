/*
 * Produces an RSA signature with SHA-1 over the UTF-8 bytes of the content, using a private key
 * given as Base64 PKCS#8 text, and returns the signature Base64-encoded through AlipayBase64.
 */
package com.zy.game.sdk.task.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝钱包 签名工具
 *
 */
public class AlipaySignUtils
{    
	private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 签名
     */
    public static String sign(String p_content, String p_private_key)
    {
        // Any failure, such as a malformed key or null content, is printed and becomes a null
        // return.
        try
        {
            PKCS8EncodedKeySpec pkcs = new PKCS8EncodedKeySpec(AlipayBase64.decode(p_private_key));
            KeyFactory key_factory = KeyFactory.getInstance(AlipaySignUtils.KEY_ALGORITHM);
            PrivateKey private_key = key_factory.generatePrivate(pkcs);
            Signature signature = Signature.getInstance(AlipaySignUtils.SIGN_ALGORITHM);

            signature.initSign(private_key);
            signature.update(p_content.getBytes(CHARSET_NAME));

            byte[] signed = signature.sign();

            return AlipayBase64.encode(signed);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        return null;
    }
    
}
