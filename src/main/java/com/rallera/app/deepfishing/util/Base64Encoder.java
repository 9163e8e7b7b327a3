/*
 * Standard Base64 encoder: every three input bytes become four alphabet characters, a final one-
 * or two-byte remainder is padded with '=', and a space follows each 15 full groups.
 */
package com.rallera.app.deepfishing.util;

public class Base64Encoder {

	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	// 每 3 个字节编码为 4 个字符，每 15 组后插入一个空格
	public static String encode(byte[] from) {
		int length = from.length;
		StringBuffer to = new StringBuffer(from.length * 3 / 2);
		int last = length - 3;
		int groups = 0;
		int i = 0;
		while (i <= last) {
			// Packs three bytes into a 24-bit value; masking with 0xff stops negative bytes from
			// sign-extending into the higher bits.
			int bits = (from[i] & 0xff) << 16 | (from[i + 1] & 0xff) << 8 | from[i + 2] & 0xff;
			to.append(alphabet[bits >> 18 & 0x3f]);
			to.append(alphabet[bits >> 12 & 0x3f]);
			to.append(alphabet[bits >> 6 & 0x3f]);
			to.append(alphabet[bits & 0x3f]);
			i += 3;
			int next = groups + 1;
			if (groups >= 14) {
				to.append(" ");
				next = 0;
			}
			groups = next;
		}
		// After the loop i is at most length - 1; a 4-byte input leaves i = 3 = length - 1 and
		// ends with "==".
		if (i == length - 2) {
			// one character padding
			int bits = (from[i] & 0xff) << 16 | (from[i + 1] & 0xff) << 8;
			to.append(alphabet[bits >> 18 & 0x3f]);
			to.append(alphabet[bits >> 12 & 0x3f]);
			to.append(alphabet[bits >> 6 & 0x3f]);
			to.append("=");
		} else if (i == length - 1) {
			// two character padding
			int bits = (from[i] & 0xff) << 16;
			to.append(alphabet[bits >> 18 & 0x3f]);
			to.append(alphabet[bits >> 12 & 0x3f]);
			to.append("==");
		}
		return to.toString();
	}

}
