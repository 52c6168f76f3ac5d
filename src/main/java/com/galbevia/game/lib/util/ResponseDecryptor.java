/*
 * Decrypts a Base64 server response with AES in ECB mode, using the manifest's app key bytes as
 * the key, and returns UTF-8 text or null.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.util.Base64;

import com.galbevia.game.lib.config.ApiConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器响应：AES，Base64文本，密钥为清单中的应用密钥
 */
class ResponseDecryptor
{
	/**
	 * @return 明文，无法解密时为null
	 */
	static String decrypt(Context context, String text)
	{
		try
		{
			// The key's UTF-8 length must be a valid AES key size of 16, 24 or 32 bytes. Any other
			// length, bad Base64 or bad padding ends in null.
			byte[] key = ApiConfig.metaData(context, ApiConfig.APP_KEY).getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
