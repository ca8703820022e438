/*
 * Holds the string constants the app shares as keys, tags and flag names, so a value stored under
 * one name can be read back elsewhere under the same name. The final fields are compile-time
 * constants, copied into each class that reads them. The other fields are plain static fields,
 * read at run time and open to reassignment.
 */
package com.prireren.xhxappshop.config;

public class StringConfig {

    /**
     * Because this is final with a literal value, it is inlined into every class that reads it, so
     * changing the text means recompiling those classes too.
     */
    public static final String UpdateCommision = "updatecommision";
    /**
     * Not final, so code that assigns a new value here changes what every later reader sees for
     * the rest of the process.
     */
    public static String ConfirmOrderInfoJson = "confirmorderinfojson";
    public static String OrderInfoJson = "orderinfojson";
    public static String AddressInfoKey = "addressInfo";
    public static String IsAddToken = "addtoken";
    public static String WebUrlKey = "web_url";
    public static String CarInfo = "carinfo";
    public static String RongIMToken = "rongimtoken";
    /**
     * AddKey and the field named add further down hold the same text "add", so either name reaches
     * the same stored entry.
     */
    public static String AddKey = "add";
    public static String IdKey = "id";
    public static String TextKey = "text";
    public static String EditKey = "edit";
    public static String DeleteKey = "delete";
    public static final String UpdateRedPacket = "updateredpacket";
    public static final String LogisticsKey = "logistics";
    /**
     * The color constant holds "valuename" and the size constant holds "keyname", so swapping the
     * two constants swaps which field is read.
     */
    public static final String ClothesColor = "valuename";
    public static final String ClothesSize = "keyname";
    public static String ChooseImgTypeKey = "ChooseImgType";
    public static String ChooseImgListKey = "ChooseImgList";
    public static final String UpdatePayCoupon = "updatepaycoupon";
    public static final String UpdatePayRedPack = "updatepayredpack";
    public static final String UpdatePayCredit = "updatepaycredit";
    /**
     * An opaque fixed identifier rather than a readable key, so it has to be copied exactly
     * wherever it is matched.
     */
    public static final String CLothersType = "621ba11d52ef4091b9180a5077dd226d";
    public static String ThemeType = "theme_type";
    public static String TypeID = "typeid";
    public static String TypeKey = "type";
    public static String SearchStr = "searchstr";
    public static String XfVoiceAppId = "YOUR_XF_VOICE_APP_ID";
    public static String StarTypeKey = "startype";
    public static String SearchHistoryName = "search_history";
    public static final String UserName = "username";
    /**
     * Holds the same text as the password keys in WebConfig, so all of them name the same
     * "password" field.
     */
    public static final String UserPassword = "password";
    public static final String GroupBuyTypeKey = "groupBuy";
    public static final String Voice_Setting = "voiceSetting";
    public static String IsFirst = "isfirst";
    public static String IsShowOtherPay = "isshowotherpay";
    public static String IsOnlyCardPay = "is_only_card_pay";
    public static String IsAgreeXhx = "is_agree_xhx";
    public static String IsNotHis = "not_his";
    public static String SpCodeVal = "№";
    public static String AddressKey = "address";
    public static String IsWelcome = "iswelcome";
    public static String CAMERA_TAG = "CAMERA_TAG";//启动相机捕捉图标返回的结果标记
    public static String Url = "url";//网页地址标记
    public static final String WELCOME_TYPE = "welcome_type";//欢迎页面跳转类型常量
    public static String add = "add";
    public static String NameKey = "name";
    public static String PhoneKey = "phone";
    public static final String AppRefund = "apprefund";
    public static final String Comment = "comment";
}
