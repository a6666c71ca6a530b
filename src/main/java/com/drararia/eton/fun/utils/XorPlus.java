/*
 * Returns null for null input; otherwise the result is always twice as long as the encoded byte
 * array, since every byte becomes exactly two hex digits.
 */
package com.drararia.eton.fun.utils;

import java.io.UnsupportedEncodingException;

/**
 * XOR 加密：UTF-8 字节与密钥逐位异或，结果以十六进制小写字符串输出，可直接放进 JSON。
 */
public class XorPlus {
	private static final byte[] KEY = { 0x12, 0x34, 0x56, 0x78 };

	public String encrypt(String str) {
		if (str == null) {
			return null;
		}
		byte[] data;
		try {
			data = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default charset if UTF-8 is not available.
			data = str.getBytes();
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// The & 0xff turns a negative byte into 0–255 so that b >> 4 is a single hex digit;
			// the key repeats, so byte 4 reuses key byte 0.
			int b = (data[i] ^ KEY[i % KEY.length]) & 0xff;
			sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}
}
