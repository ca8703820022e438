/*
 * Collects the shop backend's server addresses and the names of its request parameters. Most
 * endpoint URLs are built by appending a relative path to the private DomainName base during
 * static initialization, in textual order, so DomainName has to stay declared above every field
 * that uses it. A few addresses are written out in full and do not follow the base: the staff
 * pages, the image host and the share and download pages. Several constants resolve to identical
 * text, for example GroupBuySelfUrl and GroupBuyGroupUrl, or GetAgreementUrl and AgreementDocUrl,
 * so callers cannot tell them apart by value.
 */
package com.prireren.xhxappshop.config;

public class WebConfig {
    //-------登录模块----
   private static String DomainName = "https://www.shop.example:9885/xhx/api/";// 服务器
    /**
     * Uses plain http on port 8099, unlike the https port 9885 of the API base, and it is a full
     * literal rather than being derived from DomainName.
     */
    public static String DownloadAppName = "http://www.shop.example:8099/APP/";
    /**
     * A full literal kept apart from DomainName, so moving the API base leaves this share page and
     * the staff and image addresses below unchanged.
     */
    public static String ShareName="https://www.shop.example:9885/app_download.html";

    //快递提醒服务器地址
    //工作人员页面
    public static String EasyServerManagePath="https://www.shop.example:9885/xhx/api/people/index";
    //工作人员页面(根据唯一标识搜索用户)
   public static String EasyServerManageSearchPath="https://www.shop.example:9885/xhx/api/people/search";
    //图片服务器地址
    public static String ImageDomainName = "https://www.shop.example:9885";//图片服务器地址
    //分享团购路径
    public static final String ShareGroupUrl="https://www.shop.example:9885/share.html";
    /**
     * Held as a mutable int rather than a final constant, so any comparison against it reads
     * whatever value is current when it runs.
     */
    public static int SuccessCode = 101;//网络请求成功后返回码
    //-------------------------------------<请求参数>----------------------------------------------------------//
    public static final String GrouponIdKey = "grouponId";
    public static final String GoodsIdKey = "goodsId";
    public static final String ClothesGoodsId = "gid";
    public static final String GroupIdKey = "groupId";
    public static final String GrouponStatusKey = "grouponStatus";
    public static final String CuscouponIdKey = "cuscouponId";
    /**
     * Holds the same text as GoodsNameKey further down, so both constants produce the same
     * "goodsName" field.
     */
    public static final String GoodsContentSearch = "goodsName";//搜索商品内容
    public static final String StatusKey = "status";
    public static final String YktPwdKey = "yktPwd";
    public static final String YktNumKey = "yktNum";
    /**
     * Holds "yktPassword", the same text as YktPasswordKey in the registration keys, so the two
     * are interchangeable.
     */
    public static final String UserInfoUPdataOldPWDKey = "yktPassword";
    public static final String UserInfoUPdataNewPWDKey = "newYktPassword";
    public static final String UserInfoUPdataOldCaptchaKey = "oldCaptcha";
    public static final String UserInfoUPdataNewMobileKey = "newMobile";
    /**
     * Holds the same "mobile" text as MobileKey, which sits with the SMS code address.
     */
    public static final String UserInfoUPdataOldMobileKey = "mobile";
    public static final String UserInfoUPdataDetailAddKey = "detailAddress";
    public static final String UserInfoUPdataLiveAddKey = "liveAddress";
    /**
     * Holds the same text as YktCardNumKey, so both constants address one "yktCardNum" field.
     */
    public static final String UserInfoUPdataCardNumKey = "yktCardNum";
    /**
     * Written all in lower case, unlike the camel-case keys beside it, so it cannot be derived
     * from GrouponIdKey by changing case; keep the spelling exact.
     */
    public static final String GrouponorganIdKet = "grouponorganid";
    public static final String Postage = "postage";
    public static final String IsGrouponKey = "isGroupon";
    public static final String IsProxyRegisterKey = "isProxyRegister";
    //----------商品排序方式----
    public static final String Sort_All = "all";
    /**
     * One of four ordering literals defined together with Sort_All; each is a distinct fixed
     * string, so selecting an order means passing one of these constants unchanged.
     */
    public static final String Sort_Price = "price";
    public static final String Sort_SellNum = "sellNum";
    public static final String Sort_NewGood = "newGood";
    //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><登录>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //用户登录
    public static String LoginUrl = DomainName + "v2/baseuser/plogin";
    public static String UserNameKey = "userName";
    /**
     * Passwordkey here, PassWordKey and PasswordKey further down all hold "password"; their Java
     * names differ only in letter case, so any of them yields the same field.
     */
    public static String Passwordkey = "password";
    //获取用户信息
    public static String GetUserInfoUrl = DomainName + "v2/baseuser/tlogin";
    /**
     * GetUserInfoUrl above and getUserInfoUrl further down differ only in the case of their first
     * letter, yet they point to different paths (v2/baseuser/tlogin and base/user/getByToken), so
     * the wrong capital silently selects the other endpoint.
     */
    public static String TokenKey = "token";
    //领取优惠券
    public static final String CashCuscouponUrl = DomainName+"mall/cuscoupon/cash";
    //QQ登录
    public static String QQLoginUrl = DomainName + "v2/baseuser/qqlogin";
    public static String OpenIdKey = "openId";
    public static String NicknameKey = "nickname";
    public static String FigureurlKey = "figureurl";
    //微信登录
    public static String WXLoginUrl = DomainName + "v2/baseuser/wxlogin";
    /**
     * The same "code" name serves the WeChat login address above it; it is a separate constant
     * from CaptchaKey "captcha" used for SMS codes.
     */
    public static String CodeKey = "code";
    //激活领取优惠券
    public static  String ActivationCuscouponUrl = DomainName+"mall/cuscoupon/activation";
    //banner图下载
    public static String BannerListUrl = DomainName + "mall/sysbanner/list";
    //文件上传
    public static String FileUploadUrl = DomainName + "base/file/upload";
    /**
     * Built from the same DomainName base as FileUploadUrl but under base/user instead of
     * base/file; SexKey and HeadImgUrlKey follow it as its fields.
     */
    public static String UserInfoUpdateUrl = DomainName + "base/user/update";
    public static String SexKey = "sex";
    public static String HeadImgUrlKey = "headImgUrl";
    //地址请求
    public static String AddressUrl = DomainName + "base/area/list";
    /**
     * TypeIdKey, ParentIdKey, TownIdKey and VillageIdKey are grouped under AddressUrl as the
     * area-list request fields.
     */
    public static String TypeIdKey = "typeId";
    public static String ParentIdKey = "parentId";
    public static String TownIdKey = "townId";
    public static String VillageIdKey = "villageId";
    //短信验证码
    public static String GetSMSCodeUrl = DomainName + "v2/tencent/captcha";
    /**
     * Holds the same text as UserInfoUPdataOldMobileKey, so both name the "mobile" field.
     */
    public static String MobileKey = "mobile";
    public static String ApplyTypeKey = "applyType";
    public static String GraphicKey = "graphic";
    //图片验证码
    public static String GetImageCodeUrl = DomainName + "v2/baseuser/graphic?mobile=";
    //绑定手机
    public static String BindPhoneUrl = DomainName + "v2/baseuser/bind";
    /**
     * GetImageCodeUrl above ends in "?mobile=", so it is only complete once a number is appended;
     * appending "123" gives ".../xhx/api/v2/baseuser/graphic?mobile=123".
     */
    public static String CaptchaKey = "captcha";
    public static String SmgIdKey = "smgId";
    public static String AuthInfoIdKey = "authInfoId";
    //验证码登录
    public static String CodeLoginUrl = DomainName + "v2/baseuser/clogin";
    //注册
    public static String RegisterUrl = DomainName + "v2/baseuser/register";
    /**
     * IaMobileKey "iaMobile" and RefMobileKey "refMobile" are separate fields from MobileKey
     * "mobile", despite the shared suffix.
     */
    public static String IaMobileKey = "iaMobile";
    public static String RefMobileKey = "refMobile";
    /**
     * Same text as UserInfoUPdataCardNumKey near the top, so either constant builds the same
     * "yktCardNum" field.
     */
    public static String YktCardNumKey = "yktCardNum";
    /**
     * Third name in this class for the text "password", alongside Passwordkey and PasswordKey.
     */
    public static String PassWordKey = "password";
    /**
     * Same text as UserInfoUPdataOldPWDKey, so the registration and update requests share the
     * "yktPassword" name.
     */
    public static String YktPasswordKey = "yktPassword";
    public static String RealNameKey = "realName";
    public static String PayPwdKey = "payPwd";
    public static String ProvinceIdKey = "provinceId";
    public static String CityIdKey = "cityId";
    public static String ZoneIdKey = "zoneId";
    public static String DetlAddrKey = "detlAddr";
    /**
     * Same "liveAddress" text as UserInfoUPdataLiveAddKey; DetlAddrKey "detlAddr" and
     * UserInfoUPdataDetailAddKey "detailAddress" differ, so the two detail-address keys are not
     * interchangeable.
     */
    public static String LiveAddressKey = "liveAddress";
    public static String IdNumberKey = "idNumber";
    //获取推荐一级分类
    public static String GetRecomClassUrl = DomainName + "mallrecomtaxon/mallRecomTaxonomy/list";
    //扫一扫获取用户信息
    public static String ScanUrl = DomainName + "v2/baseuser/scan";
    /**
     * Holds "type", the same text as StringConfig.TypeKey, so either class's constant yields the
     * same name.
     */
    public static String TypeKey = "type";
    public static String BarCodeKey = "barCode";
    //获取主界面的图标
    public static String GetMainIconUrl = DomainName + "v2/indexicon/get";
    //商品详情
    public static String GoodsDetailUrl = DomainName + "mall/goods/goodsDetail";
    //地址列表
    public static String GetAddressListUrl = DomainName + "mall/cusaddress/list";
    //增加地址
    public static String AddAddressUrl = DomainName + "mall/cusaddress/add";
    //设置默认地址
    public static String SetDefaultAddressUrl = DomainName + "mall/cusaddress/defaultaddress";
    //删除地址
    public static String DeleteAddressUrl = DomainName + "mall/cusaddress/deleteaddress";
    //编辑地址
    public static String EditAddressUrl = DomainName + "mall/cusaddress/edit";
    /**
     * IdKey, NameKey and PhoneKey match the same-named constants in StringConfig. PhoneNumKey
     * "phoneNum" and PhoneKey "phone" are two different fields, not aliases.
     */
    public static String IdKey = "id";
    public static String NameKey = "name";
    public static String PhoneNumKey = "phoneNum";
    public static String PhoneKey = "phone";
    public static String PostalcodeKey = "postalcode";
    public static String DetailKey = "detail";
    //增加收藏商品
    public static String AddCollectGoodsUrl = DomainName + "mall/collectgoods/add";
    //取消收藏
    public static String CancelCollectGoodsUrl = DomainName + "mall/collectgoods/cancel";
    //增加购物车
    public static String QuantityKey = "quantity";
    /**
     * QuantityKey sits above the cart-add address rather than after it; it is still an ordinary
     * name constant, independent of field order.
     */
    public static String AddCarUrl = DomainName + "mall/cart/add";
    //商品规格
    public static String getClothesColorUrl = DomainName + "mall/goods/getSpec";
    //店铺详情
    public static String SellerIdKey = "sellerId";
    /**
     * Like QuantityKey, SellerIdKey is declared above the address it goes with; its text is
     * "sellerId".
     */
    public static String SellerDetailsUrl = DomainName + "mall/seller/detail";
    //获取店铺商品
    public static String SellerRecomGoodsUrl = DomainName + "mall/recomgoods/goods";
    /**
     * PageNoKey is the page-number field name; nothing here fixes whether numbering starts at 0 or
     * 1.
     */
    public static String PageNoKey = "pageNo";
    //收藏店铺
    public static String AddCollectSellerUrl = DomainName + "mall/collectseller/add";
    //取消收藏
    public static String CancelCollectSellerUrl = DomainName + "mall/collectseller/cancel";
    //获取个人积分
    public static String getCreditPointsUrl = DomainName + "base/yktinfo/getPreCredit";
    //购物车列表
    public static String CarListUrl = DomainName + "mall/cart/list";
    //编辑购物车
    public static String CartIdKey = "cartId";
    /**
     * CartIdKey "cartId" is singular; CartIdsKey "cartIds" below is a different field name, so
     * each request has to use the matching one.
     */
    public static String EditCarUrl = DomainName + "mall/cart/edit";
    //提交到订单
    public static String CartIdsKey = "cartIds";
    /**
     * Points to the customerorder/bill path, which the other customerorder constants below extend
     * with pay, wxpay, buynow, detail and list.
     */
    public static String CustomerOrderUrl = DomainName + "mall/customerorder/bill";
    //清空购物车
    public static String DeleteAllCarUrl = DomainName + "mall/cart/removeAll";
    //获取种类优惠券
    public static String GetCuscouponListUrl = DomainName + "mall/cuscoupon/viable";
    //（银点）查询心园点
    public static String QueryCreditUrl = DomainName + "base/yktinfo/queryCredit";
    //获取用户红包和信息
    public static String GetUserRedPacketUrl = DomainName + "mall/userredpacket/get";
    /**
     * Although final, this is not a compile-time constant because DomainName is not final, so it
     * is computed when the class loads and is not inlined into callers. It shares the
     * userredpacket path with GetUserRedPacketUrl but ends in redpacketList rather than get.
     */
    public static final String GetUserRedpacketByStatusUrl=DomainName + "mall/userredpacket/redpacketList";
    /**
     * The base/yktinfo prefix is shared with several account queries; this one ends in queryIou,
     * while SetWhiteBarUrl further down ends in setIou.
     */
    public static String getWhiteBarInfoUrl = DomainName + "base/yktinfo/queryIou";
    public static String PasswordKey = "password";
    //生成订单
    public static String AddressIdKey = "addressId";
    public static String MessageKey = "message";
    /**
     * OrderIdKey "orderId" and OrderidKey "orderid" differ only in letter case, and the strings
     * themselves differ, so choosing the wrong constant sends a differently named field.
     */
    public static String OrderIdKey = "orderId";
    public static String OrderidKey = "orderid";
    /**
     * RedPacketInfoKey, CreditInfoKey and CouponInfoKey are three separate names under the
     * order-creation group.
     */
    public static String RedPacketInfoKey = "redPacketInfo";
    public static String CreditInfoKey = "creditInfo";
    public static String CouponInfoKey = "couponInfo";
    public static String PayTypeKey = "payType";
    public static String ReturnIdKey = "returnId";
    public static String TotalKey = "total";
    //支付
    public static String OrderPayUrl = DomainName + "mall/customerorder/pay";
    /**
     * AmountKey "amount" is a different name from TotalKey "total" above.
     */
    public static String AmountKey = "amount";
    /**
     * Shares the customerorder prefix with OrderPayUrl but ends in wxpay instead of pay, so the
     * two are different endpoints.
     */
    public static String OrderWxPayUrl = DomainName + "mall/customerorder/wxpay";
    //立即购买webService
    public static String BuyNowUrl = DomainName + "mall/customerorder/buynow";
    //订单详情
    public static String OrderDetailsUrl = DomainName + "mall/customerorder/detail";
    //订单列表
    public static String OrderListUrl = DomainName + "mall/customerorder/list";
    /**
     * Grouped with OrderListUrl as its status field; its text "orderStatus" differs from StatusKey
     * "status" near the top of the class.
     */
    public static String OrderStatusKey = "orderStatus";
    //返回商品记录列表
    public static String ReturnListUrl = DomainName + "mallreturn/mallReturn/list";
    //评价列表
    public static String AppraiseListUrl = DomainName + "mall/appraise/list";
    //收藏商品列表
    public static String CollectGoodsListUrl = DomainName + "mall/collectgoods/goods";
    //收藏店铺列表
    public static String CollectSellerListUrl = DomainName + "mall/collectseller/seller";
    //优惠券列表
    public static String CuscouponListUrl = DomainName + "mall/cuscoupon/list";
    //积分列表
    public static String IntegralListUrl = DomainName + "base/creditdetail/list";
    //积分信息(（银点）查询心园点)
    public static String IntegralInfoUrl = DomainName + "base/yktinfo/queryCredit";
    //备注
    public static String MarkKey = "mark";
    //设置白条
    public static String SetWhiteBarUrl = DomainName + "base/yktinfo/setIou";
    //收益信息（易收益）
    public static String IncomeInfoUrl = DomainName + "base/yktinfo/queryYesy";
    //账户信息
    public static String AccountInfoUrl = DomainName + "base/yktinfo/queryAccount";
    //花费收益列表
    public static String AccountInfoListUrl = DomainName + "base/accountdetail/list";
    //商品名称查询
    public static String QueryGoodsUrl = DomainName + "v2/goods/findByName";
    /**
     * IntegralInfoUrl above repeats QueryCreditUrl's base/yktinfo/queryCredit path, so the two
     * resolve to the same text. This constant, despite its QueryGoods name, resolves to
     * v2/goods/createOrderByVoice, which is a different path from QueryGoodsUrl's findByName.
     */
    public static String QueryGoodsUrlWithNumber = DomainName + "v2/goods/createOrderByVoice";
    /**
     * Same "goodsName" text as GoodsContentSearch near the top.
     */
    public static String GoodsNameKey = "goodsName";
    public static String OrderByKey = "orderBy";
    /**
     * GoodsTypeIdKey "goodsTypeId" is distinct from TypeIdKey "typeId" in the address group.
     */
    public static String GoodsTypeIdKey = "goodsTypeId";
    public static String SearchTypeKey = "searchType";
    //一级界面推荐商品二级分类页
    public static String GetRecomClassMoreUrl = DomainName + "mallrecomtaxon/mallRecomTaxonomy/querymore";
    //获取商品种类
    public static String GoodsTypeUrl = DomainName + "mall/goodstype/list";
    //商品一二级界面
    public static String ActivityIdKey = "activityId";
    /**
     * ActivityIdKey is declared above this address; findByType shares the v2/goods prefix with
     * findByName and createOrderByVoice.
     */
    public static String GoodsListByTypeUrl = DomainName + "v2/goods/findByType";
    //获取分类
    public static String GetClassificationUrl = DomainName + "v2classification/v2Classification/fllist";
    /**
     * Paired with GetClassificationUrl, whose path joins "v2classification" directly to DomainName
     * without a slash inside the prefix.
     */
    public static String CategoryKey = "category";
    //获取热点图声音提示
    public static String GetHotinfosUrl = DomainName + "v2hotsellinfo/v2HotSellInfo/hotinfos";
    //商品活动接口
    public static String GoodsActivityListUrl = DomainName + "mall/activitytype/activityType";
    //活动商品列表
    public static String ActivityDetailsListUrl = DomainName + "mall/activity/ActivityGoods";
    //app新店专区接口
    public static String NewUserGoodsListUrl = DomainName + "v2beselbanner/v2BeSelBanner/zxlist";
    //搜索界面提示
    public static String SearchConfigUrl = DomainName + "v2/searchConfig/list";
    //评论列表
    public static String GoodsAppraiseListUrl = DomainName + "mall/appraise/appraiseList";
    //代购 代收付款
    public static String PaymentDetileUrl = DomainName + "mallpaymentorder/mallPaymentOrder/PaymentDetile";
    /**
     * The payment-order keys GoodsOrderKey, DescriptionKey and RemarkKey follow PaymentDetileUrl.
     * RemarkKey "remark" differs from MarkKey "mark" above.
     */
    public static String GoodsOrderKey = "goodsOrder";
    public static String DescriptionKey = "description";
    public static String RemarkKey = "remark";
    //申请退货（退款退货）
    public static String AppReturnUrl = DomainName + "mallreturn/mallReturn/application";
    //写退货信息
    public static String WriteReturnInfoUrl = DomainName + "mallreturninformation/mallReturnInformation/returnApplication";
    /**
     * LogisticsCompanyKey and WaybillNumberKey follow WriteReturnInfoUrl, while ExpCodeKey and
     * ExpNoKey, further down, follow the logistics query address.
     */
    public static String LogisticsCompanyKey = "logisticsCompany";
    public static String WaybillNumberKey = "waybillNumber";
    public static String ContentKey = "content";
    /**
     * ContentKey and ScoreKey sit just above AppraiseUrl and below the return-information address.
     */
    public static String ScoreKey = "score";
    //商品评论
    public static String AppraiseUrl = DomainName + "mall/appraise/add";
    //获取融云token
    public static String GetRongIMTokenUrl = DomainName + "Rongyun/rongyun/gettoken";
    //确认收货
    public static String ReceiptOrderUrl = DomainName + "mall/customerorder/v2receipt";
    //查询物流信息
    public static String LogisticsqueryUrl = DomainName + "people/logistics";
    /**
     * Grouped with LogisticsqueryUrl, the only address here under the people path besides the full
     * staff-page URLs.
     */
    public static String ExpCodeKey = "expCode";
    public static String ExpNoKey = "expNo";
    //修改密码
    public static String SetPassWordUrl = DomainName + "base/yktinfo/updtPass";
    /**
     * OldPassKey, NewPassKey and RepeatPassKey follow SetPassWordUrl; RepeatPassKey is a third,
     * separate field.
     */
    public static String OldPassKey = "oldPass";
    public static String NewPassKey = "newPass";
    public static String RepeatPassKey = "repeatPass";
    /**
     * SetPayPassWordUrl sits inside the login-password group, but its own keys, OldPayPwdKey and
     * NewPayPwdKey, come after the pay-password comment below.
     */
    public static String SetPayPassWordUrl = DomainName + "v2/baseuser/updtPayPwd";
    //修改支付密码
    public static String OldPayPwdKey = "oldPayPwd";
    /**
     * SellerGoodsTypeUrl further down resolves to the same mall/goodstype/list text as
     * GoodsTypeUrl, so the two are equal strings.
     */
    public static String NewPayPwdKey = "newPayPwd";
    //我的消息
    public static String MyMessageListUrl = DomainName + "mall/usernews/list";
    //优惠消息列表
    public static String DiscountMessageListUrl = DomainName + "mall/userprefernews/list";
    //代付款申请
    public static String ApplyPaymentUrl = DomainName + "mallpaymentorder/mallPaymentOrder/ApplyPayment";
    //显示栏商品类型
    public static String SellerGoodsTypeUrl = DomainName + "mall/goodstype/list";
    //转账
    public static String TransferInfoUrl = DomainName + "base/yktinfo/transferinfo";
    /**
     * Shares the base/yktinfo prefix with TransferInfoUrl; this one ends in transfer and the other
     * in transferinfo.
     */
    public static String TransferPayUrl = DomainName + "base/yktinfo/transfer";
    public static String ToUserNameKey = "toUserName";
    public static String ToCardNumKey = "toCardNum";
    public static String FromCardNumKey = "fromCardNum";
    /**
     * FromYktPass is named without the Key suffix but is a field name like those around it,
     * holding "fromYktPass".
     */
    public static String FromYktPass = "fromYktPass";
    //ping++支付
    public static String PayUrl = DomainName + "pingpay/prepay";
    /**
     * ChannelKey "channel" is the field grouped with PayUrl on the pingpay/prepay path.
     */
    public static String ChannelKey = "channel";
    //商城菜单接口
    public static String BaseDotListUrl = DomainName + "basedot/baseDot/list";
    //读取消息
    public static String ReadMessageUrl = DomainName + "mall/usernews/readNews";
    //启动页面接口
    public static String GetWelcomeUrl = DomainName + "v2/startconfig/find";
    //协议查询信息
    public static String GetAgreementUrl = DomainName + "base/agreement/get";
    //帮助列表
    public static String GetHelpListUrl = DomainName + "mall/syshelp/list";
    //白条明细列表
    public static String WhiteBarListUrl = DomainName + "base/ioudetail/list";
    //红包系统参数
    public static String SysredpacketUrl = DomainName + "mall/sysparam/config";
    //查询是否是体验户
    public static String IsIaUrl = DomainName + "v2/baseuser/isIa";
    //易就业收入
    public static String YJIncomUrl = DomainName + "v2/commrecord/incom";
    //年份
    public static String CurrentYearKey = "currentYear";
    //易就业详情
    public static String YJIncomDetailsUrl = DomainName + "v2/commrecord/detail";
    //月份
    public static String CurrentMonthKey = "currentMonth";
    //提现记录
    public static String WithdrawListUrl = DomainName + "v2/withdraw/list";
    //显示加入在线客服的人
    public static String OnlineComUrl = DomainName + "v2cusservice/v2CusService/onlineCom";
    //取消客服连接
    public static String CancelComUrl = DomainName + "v2cusservice/v2CusService/cancel";
    //商品抢购列表
    public static  String SpeSaleGoodUrl = DomainName + "mall/activity/SpeSaleGood";
    /**
     * Extends the SpeSaleGood path with "More"; the two are separate endpoints under
     * mall/activity.
     */
    public static  String SpeSaleGoodMoreUrl = DomainName + "mall/activity/SpeSaleGoodMore";
    //申请提现
    public static String ApplyWithdrawUrl = DomainName + "v2/withdraw/apply";
    //账户类型
    public static String AccTypeKey = "accType";
    //银行账户姓名
    public static String AccNameKey = "accName";
    //账户
    public static String AccNumKey = "accNum";
    //忘记密码
    public static String ForgetPwdUrl = DomainName + "v2/baseuser/retrieve";
    //获取版本信息
    public static String GetVersionInfo = DomainName+"base/version/query";
   //包名
    public static  String PackageNameKey = "packageName";
    //查询推荐人
    public static String GetrefereeInfo = DomainName +"v2/referee/getreferee";
    //领取体验户分享红包
    public static  String Sharehst = DomainName +"v2/sharehst/reward";
    //微信充值
    public static  String WxRechargeUrl = DomainName +"mall/customerorder/wxRecharge";
    //修改用户手机号码
    public static  String UpdtMobileUrl = DomainName +"v2/baseuser/updtMobile";
    /**
     * Same "oldCaptcha" text as UserInfoUPdataOldCaptchaKey, and NewMobileKey below matches
     * UserInfoUPdataNewMobileKey, so each pair is interchangeable.
     */
    public static  String OldCaptchaKey = "oldCaptcha";
    public static  String NewMobileKey = "newMobile";
    /**
     * Named without the Key suffix, yet it holds the field name "newCaptcha", used with
     * UpdtMobileUrl.
     */
    public static  String NewCaptcha = "newCaptcha";
    //获取分享链接地址
    public static  String GetdownurlUrl = DomainName +"v2/share/downurl";
    //我的vip清单列表
    public static  String MineVipListUrl = DomainName +"v2/commrecord/memberDetl";
    //昵称
    public static String MemberNameKey = "memberName";
    //获取个人信息
    public static final String getUserInfoUrl =DomainName +"base/user/getByToken";
    //查询佣金账户
    public static final String QueryCommisionUrl=DomainName +"base/yktinfo/queryCommAccount";
    //抢红包
    public static  String GetRedPacketUrl =DomainName +"mall/userredpacket/grab";
    //领取红包的id
    public static String RedPacketIdKey = "redPacketId";
    //领取红包列表
    public static String GetRedPacketListUrl =DomainName +"mall/redcouNews/list";
    //获取领取红包的数量和次数
    public static String GetRedPacketAmountUrl = DomainName + "mall/userredpacket/amount";
    //佣金
    public static String CommisionKey = "comm";
    //删除订单
    public static String DeleteOrderById = DomainName + "mall/customerorder/delorder";
    //改变地址
    public static final String ChangeAddr = DomainName + "mall/customerorder/changeAddr";
    //抢购
    public static final String FlashSaleListUrl =DomainName +"mall/activity/ShowActivityGoods";
    //首页收藏
    public static final String FavourateListUrl =DomainName +"mall/recomgoods/favourate";
    //团购列表
    public static final String GroupListUrl =DomainName +"groupongoods/grouponGoods/list";
    //团购详情
    public static final String GroupGoodsDetailUrl =DomainName +"groupongoods/grouponGoods/detail";
    //团购个人信息
    public static final String GroupUserInfoList =DomainName +"grouponorgan/grouponOrgan/list";
    //购买团砍商品
    public static final String GroupBuySelfUrl = DomainName + "groupon/groupon/buynow";
    //购买团队商品
    public static final String GroupBuyGroupUrl = DomainName + "groupon/groupon/buynow";
    //获取团购id
    public static final String GetGroupIdUrl = DomainName + "grouponorgan/grouponOrgan/build";
    //拼团下单支付（兴园点）
    public static final String GroupPayUrl = DomainName + "groupon/groupon/bill";
    //团购扫码微信码
    public static final String GroupWXPayUrl = DomainName + "groupon/groupon/wxbill";
    //团队成员信息
    public static final String GroupUserInfo = DomainName +"grouponorgan/grouponOrgan/detail";
    //拼团说明
    public static final String GroupTipPicUrl = DomainName +"grouponad/grouponAd/list";
    //协议
    public static final String AgreementDocUrl = DomainName +"base/agreement/get";
    //查询兴园通余额
    public static final String YKTBalanceUrl = DomainName +"base/yktinfo/balance";
    //根据兴园通查询兴园通买的东西
    public static final String GetOrderListByYKTNumber=DomainName +"mall/customerorder/queryOrdersByYktNum";
    //修改用户信息根据卡号
    public static final String UserInfoUpdateByCardNumUrl=DomainName +"base/user/updateByCardNum";
    //激活优惠卡优惠红包
    public static final String ActivationRedpacketUrl=DomainName +"mall/userredpacket/activation";
    //订单成本详情地址
    public static final String OrderCostDetailsUrl=DomainName +"mall/customerorder/offer";
}
