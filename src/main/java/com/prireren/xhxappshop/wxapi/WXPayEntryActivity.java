package com.prireren.xhxappshop.wxapi;

/**
 * 微信支付的回调页面（微信SDK按包名.wxapi.WXPayEntryActivity调起）。
 * 支付结果由 WXEntryActivity 转成 WeiXinCodeEvent 发出：支付成功，取消，失败。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
