// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 替身商城服务器:拆开 multipart/form-data 请求体(代替后台的文件上传解析)。 */
final class Multipart {
    private Multipart() {
    }

    static void parse(byte[] body, String contentType, Map<String, String> params, List<byte[]> files) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = contentType.substring(bi + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // 去掉部分末尾的 CRLF
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
                String name = attr(head, "name");
                // Only a part whose field name is exactly file is kept as an upload; a part
                // carrying a filename under any other name is dropped, and every other named part
                // becomes UTF-8 text in params.
                if (head.contains("filename=") || "file".equals(name)) {
                    if ("file".equals(name)) {
                        files.add(content);
                    }
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
