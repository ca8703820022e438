/*
 * Produces the MD5 digest of a string's UTF-8 bytes as lowercase hex text.
 */
package com.prireren.xhxappshop.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5Utils {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     *
     * @param str 明文
     * @return 密文
     */
    public static String makeMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // MD5 yields 16 bytes, which become 32 hex characters below.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking removes sign extension: byte -1 becomes 255, which prints as "ff".
                int v = b & 0xff;
                // toHexString drops leading zeros, so 10 would print as "a"; the zero keeps two
                // chars per byte and gives "0a".
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
