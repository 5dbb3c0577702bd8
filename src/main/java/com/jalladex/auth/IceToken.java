/*
 * Issues and checks signed tokens. Serialize turns the data into bytes, HMAC-SHA256 signs those
 * bytes under the held key, and the two parts are written in URL-safe Base64 joined by a dot.
 * getData splits the token at the first dot, recomputes the signature over the decoded data, and
 * deserializes the data only when both signatures match.
 */
package com.jalladex.auth;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 令牌：数据 + HMAC-SHA256签名
 */
public final class IceToken<T> {
	private static final String HMAC = "HmacSHA256";
	private static final String POINT = ".";
	private final byte[] key;
	private final Serialize<T> serialize;

	IceToken(byte[] key, Serialize<T> serialize) {
		this.key = key;
		this.serialize = serialize;
	}

	/**
	 * 获取密钥
	 */
	byte[] getToken() {
		return key;
	}

	/**
	 * 签发令牌
	 */
	String getToken(Token<T> token) {
		byte[] data = serialize.serialize(token.data);
		return Base64.getUrlEncoder().encodeToString(data) + POINT + Base64.getUrlEncoder().encodeToString(sign(data));
	}

	/**
	 * 校验令牌并取出数据，非本密钥签发的令牌抛出异常
	 */
	T getData(String token, String msg) {
		try {
			int index = token.indexOf(POINT);
			byte[] data = Base64.getUrlDecoder().decode(token.substring(0, index));
			byte[] sign = Base64.getUrlDecoder().decode(token.substring(index + 1));
			// MessageDigest.isEqual takes the same time wherever the bytes differ.
			if (MessageDigest.isEqual(sign(data), sign)) {
				return serialize.deserialize(data);
			}
		} catch (RuntimeException e) {
		}
		// A token with no dot ends here, since index -1 makes substring throw; so do bad Base64
		// and any signature mismatch, each reported with the caller's message.
		throw new RuntimeException(msg);
	}

	private byte[] sign(byte[] data) {
		try {
			// A new Mac is built on each call, so no Mac state is shared between calls.
			Mac mac = Mac.getInstance(HMAC);
			mac.init(new SecretKeySpec(key, HMAC));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 数据与字节的互相转换
	 */
	public interface Serialize<T> {
		byte[] serialize(T data);

		T deserialize(byte[] bytes);
	}

	/**
	 * 令牌携带的数据
	 */
	public static final class Token<T> {
		private final T data;

		public Token(T data) {
			this.data = data;
		}
	}
}
