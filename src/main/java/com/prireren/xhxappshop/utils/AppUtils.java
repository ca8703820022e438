/*
 * Groups stateless static helpers: URL and image address building, regular-expression input
 * checks, BigDecimal-based money arithmetic, masking of personal text, a capped search history
 * kept in preferences, package and process lookups, HTML wrappers, and small conversions for media
 * URIs, bitmaps and APK comments. The search history methods share one preference entry:
 * getSearchHistory splits it, addSearchHistory rewrites it and clearSearchHistory removes it.
 * Apart from that preference, no method keeps state between calls.
 */
package com.prireren.xhxappshop.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * 常用工具
 */
public class AppUtils {
    /**
     * 搜索历史最多保留的条数
     */
    private static final int SEARCH_HISTORY_MAX = 10;

    /**
     * 拼接 GET 参数：url?k1=v1&k2=v2，url 已带参数时用 & 接在后面
     *
     * @param url 地址
     * @param map 参数
     * @return 完整地址
     */
    public static String GetRequestParameterUtils(String url, Map<String, String> map) {
        // Example: url "a/list" with {page=2} gives "a/list?page=2", and url "a/list?id=1" gives
        // "a/list?id=1&page=2". Only values are URL-encoded; keys are appended as given, in the
        // map's iteration order.
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(first ? "?" : "&");
            sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            first = false;
        }
        return sb.toString();
    }

    /**
     * 图片地址：服务器返回的相对路径加上图片服务器地址，已是完整地址（如第三方头像）的原样返回
     *
     * @param path 路径，如 /upload/a.jpg
     * @return 完整地址
     */
    public static String ImageUrlPs(String path) {
        // null stays null, so callers can pass an absent field straight through.
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Example: "/upload/a.jpg" becomes ImageDomainName followed directly by "/upload/a.jpg",
        // with no separator added.
        return WebConfig.ImageDomainName + path;
    }

    /**
     * 是否手机号（中国大陆，11 位，1 开头第二位 3-9）
     */
    public static boolean isMobile(String mobile) {
        if (mobile == null) {
            return false;
        }
        // Pattern.matches needs the whole string to match, so "13812345678" passes and
        // "12812345678" fails on its second digit.
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 是否邮政编码（6 位数字）
     */
    public static boolean isZipNO(String zipString) {
        if (zipString == null) {
            return false;
        }
        return Pattern.matches("^\\d{6}$", zipString);
    }

    /**
     * 是否含有汉字
     */
    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        // find() succeeds on any single character in the range, so "abc中" returns true.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 身份证号校验：18 位（地区、出生日期、校验位）或 15 位旧号码（地区、出生日期）
     */
    public static boolean isIDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        String birthday;
        // An 18-digit number carries yyyyMMdd at positions 6 to 13; a 15-digit number carries
        // yyMMdd at positions 6 to 11, prefixed with 19 to give a full year.
        if (Pattern.matches("^\\d{17}[0-9Xx]$", idCard)) {
            birthday = idCard.substring(6, 14);
        } else if (Pattern.matches("^\\d{15}$", idCard)) {
            birthday = "19" + idCard.substring(6, 12);
        } else {
            return false;
        }
        // 省级地区码
        List<String> areas = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34",
                "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
                "64", "65", "71", "81", "82", "91");
        // Only the first two digits are checked against the list.
        if (!areas.contains(idCard.substring(0, 2))) {
            return false;
        }
        // 出生日期必须是真实且不晚于今天的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as the 30th of February instead of
        // rolling them into March.
        format.setLenient(false);
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(birthday));
            // Dates before 1900 or later than now are rejected even when they parse.
            if (birth.get(Calendar.YEAR) < 1900 || birth.getTimeInMillis() > System.currentTimeMillis()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // A 15-digit number has no check character, so it passes once area and date are valid.
        if (idCard.length() == 15) {
            return true;
        }
        // 校验位
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkCode = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex above guarantees the first 17 characters are digits, so subtracting '0'
            // gives each one's value.
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        // The remainder picks the expected character, e.g. sum % 11 == 2 requires X; toUpperCase
        // lets a lowercase x match.
        return Character.toUpperCase(idCard.charAt(17)) == checkCode[sum % 11];
    }

    /**
     * 时间字符串（yyyy-MM-dd HH:mm:ss）转毫秒
     */
    public static long stringToLong(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; text
        // that does not match the pattern throws ParseException to the caller.
        return format.parse(time).getTime();
    }

    /**
     * 金额保留两位小数（四舍五入）
     */
    public static double doubleToString(double num) {
        // Going through Double.toString keeps the decimal text, so 2.675 rounds to 2.68; a
        // BigDecimal built from the raw double would see 2.67499... and give 2.67.
        return new BigDecimal(Double.toString(num)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 精确加法
     */
    public static double add(double v1, double v2) {
        // Example: 0.1 plus 0.2 returns 0.3 instead of the 0.30000000000000004 of plain double
        // addition.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 累计金额：total + price × amount（精确计算）
     *
     * @param total  已有合计
     * @param price  单价
     * @param amount 数量
     * @return 新的合计
     */
    public static double getTotal(double total, double price, int amount) {
        // Example: total 10.5, price 3.3, amount 3 gives 3.3 × 3 = 9.9, and 9.9 + 10.5 = 20.4.
        BigDecimal sum = new BigDecimal(Double.toString(price)).multiply(new BigDecimal(amount));
        return new BigDecimal(Double.toString(total)).add(sum).doubleValue();
    }

    /**
     * 隐藏中间部分：长度超过 2×len 时保留前后各 len 个字符，否则只保留首尾各一个字符（两个字的只留第一个），
     * 中间每个字符换成 *。例：("13812345678", 3) → 138*****678，("张三丰", 2) → 张*丰，("张三", 2) → 张*
     *
     * @param str 原文
     * @param len 前后保留的字符数
     * @return 隐藏后的文字
     */
    public static String proguardString(String str, int len) {
        if (str == null) {
            return "";
        }
        int length = str.length();
        // Strings of zero or one character are returned unmasked.
        if (length <= 1) {
            return str;
        }
        int head;
        int tail;
        // With len 0, any string longer than one character is fully masked, e.g. ("abc", 0) gives
        // ***.
        if (length > 2 * len) {
            head = len;
            tail = len;
        } else if (length == 2) {
            head = 1;
            tail = 0;
        } else {
            head = 1;
            tail = 1;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, head));
        for (int i = head; i < length - tail; i++) {
            sb.append('*');
        }
        // substring(length - tail) is empty when tail is 0, which leaves the two-character case
        // ending in a star.
        sb.append(str.substring(length - tail));
        return sb.toString();
    }

    /**
     * 读取搜索历史（按添加的先后顺序）
     */
    public static List<String> getSearchHistory(Context context) {
        List<String> list = new ArrayList<>();
        String history = SavePreference.getStr(context, StringConfig.SearchHistoryName);
        if (history != null && !history.isEmpty()) {
            // split treats SpCodeVal as a regular expression and drops trailing empty strings; the
            // result is a fresh ArrayList, so callers may modify it.
            list.addAll(Arrays.asList(history.split(StringConfig.SpCodeVal)));
        }
        return list;
    }

    /**
     * 添加搜索历史：重复的移到最后，超出条数时去掉最早的
     */
    public static void addSearchHistory(Context context, String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        List<String> list = getSearchHistory(context);
        // Example: history [a, b, c] plus b becomes [a, c, b]; List.remove(Object) drops the first
        // equal entry.
        list.remove(str);
        list.add(str);
        // Trims from the front, so when 10 entries are stored, adding an 11th new one discards the
        // oldest.
        while (list.size() > SEARCH_HISTORY_MAX) {
            list.remove(0);
        }
        // Rejoined with the same separator getSearchHistory splits on, so the order survives the
        // round trip.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(StringConfig.SpCodeVal);
            }
            sb.append(list.get(i));
        }
        SavePreference.save(context, StringConfig.SearchHistoryName, sb.toString());
    }

    /**
     * 清空搜索历史
     */
    public static void clearSearchHistory(Context context) {
        SavePreference.remove(context, StringConfig.SearchHistoryName);
    }

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string rather than null when the package lookup fails.
            return "";
        }
    }

    /**
     * 版本号
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int converted to text, and "0" stands for a failed lookup.
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 商品详情 html：图片按屏幕宽度显示
     */
    public static String loadHtmlW(String content) {
        // content is inserted without escaping, so it must already be HTML.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}"
                + "img{max-width:100%;width:100%;height:auto;display:block;}</style>"
                + "</head><body>" + content + "</body></html>";
    }

    /**
     * 帮助中心的回答 html：适应屏幕宽度的正文样式
     */
    public static String loadHtmlForHelp(String content) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:8px;font-size:14px;line-height:1.6;color:#666666;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + content + "</body></html>";
    }

    /**
     * 媒体库 Uri 转文件路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Returns null when the resolver gives no cursor or no rows; getColumnIndexOrThrow throws
        // if the DATA column is absent.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 图片转字节数组（PNG）
     *
     * @param bmp         图片
     * @param needRecycle 转换后是否回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression happens before recycle because a recycled bitmap can no longer be read; PNG
        // is lossless, so the quality argument has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 微信请求的唯一标识
     */
    public static String buildTransaction(String type) {
        // Appending the current milliseconds keeps identifiers from calls in different
        // milliseconds distinct, e.g. type "img" gives "img" followed by the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 读取安装包注释中的渠道信息（JSON，如 {"iaMobile":"","refMobile":""}），没有时返回 null
     */
    public static String readApk(Context context) {
        // sourceDir is the installed APK file, opened as a ZIP archive to read the comment at the
        // end of the archive.
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            String comment = zipFile.getComment();
            // A blank comment counts as absent, and an IOException is also reported as null.
            if (comment == null || comment.trim().isEmpty()) {
                return null;
            }
            return comment.trim();
        } catch (IOException e) {
            return null;
        } finally {
            // Closed in finally so the file is released on every return path.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开本应用的系统设置页（用于开启权限）
     */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK allows starting from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the current pid against the running processes; returns null when the list is
        // null or holds no match.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
