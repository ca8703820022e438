/*
 * Encodes a string the way JavaScript escape() does, walking it one UTF-16 char at a time and
 * appending either the char itself, a two-digit %XX form or a four-digit %uXXXX form to a single
 * builder.
 */
package com.prireren.xhxappshop.utils;

/**
 * 与 JavaScript escape() 相同的编码
 */
public class EscapeUnescape {

    /**
     * 字母、数字和 *@-_+./ 保持不变，其余 0-255 的字符编成 %XX，更大的字符编成 %uXXXX
     *
     * @param src 原文
     * @return 编码后的文字
     */
    public static String escape(String src) {
        // Capacity src.length() * 6 covers the worst case, where every char becomes the six-char
        // form %uXXXX; a null src throws here.
        StringBuilder tmp = new StringBuilder(src.length() * 6);
        for (int i = 0; i < src.length(); i++) {
            char j = src.charAt(i);
            if ((j >= '0' && j <= '9') || (j >= 'a' && j <= 'z') || (j >= 'A' && j <= 'Z')
                    || "*@-_+./".indexOf(j) >= 0) {
                tmp.append(j);
            } else if (j < 256) {
                tmp.append('%');
                // Integer.toString gives only one digit below 16, so a leading zero keeps the
                // two-digit form: '\n' (10) becomes "%0A", while a space (32) becomes "%20".
                if (j < 16) {
                    tmp.append('0');
                }
                tmp.append(Integer.toString(j, 16).toUpperCase());
            } else {
                tmp.append("%u");
                String hex = Integer.toString(j, 16).toUpperCase();
                // Pads the hex to four digits; a char of value 256 gives "100", which becomes
                // "%u0100".
                for (int k = hex.length(); k < 4; k++) {
                    tmp.append('0');
                }
                tmp.append(hex);
            }
        }
        return tmp.toString();
    }
}
