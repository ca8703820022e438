/*
 * Runs a barcode or QR scanner on top of BaseCaptureActivity, with two text tabs that choose a
 * scan mode stored in type. The Goods tab, the default, sets "2" and the YKT tab sets "1"; the
 * chosen tab is coloured by SkinUtils and the other is reset to white. When the base class reports
 * a decoded result, this screen beeps, drops the first character of the text in mode "1", and
 * returns the text and mode to its caller with RESULT_OK before finishing.
 */
package com.prireren.xhxappshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;

public class ErWeiCaptureActivity extends BaseCaptureActivity implements View.OnClickListener {

    private final static String TAG = "ErWeiCaptureActivity";
    private SurfaceView surfaceView;
    private AutoScannerView autoScannerView;

    protected ImmersionBar mImmersionBar;
    private TextView tvGoods;
    private TextView tvYKT;
    /**
     * Starts as "2" to match the Goods tab that is highlighted in onCreate, and is sent back under
     * WebConfig.TypeKey.
     */
    private String type = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_capture);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // 更换沉浸式状态栏颜色
        mImmersionBar.titleBar(R.id.tb_Toolbar).init();

        // Dark status bar text is asked for only on devices where ImmersionBar reports support for
        // it.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            //状态栏字体颜色黑色
            mImmersionBar.statusBarDarkFont(true).init();
        }

        surfaceView = findViewById(R.id.preview_view);
        autoScannerView = findViewById(R.id.autoscanner_view);
        tvGoods = findViewById(R.id.tv_Goods);
        tvGoods.setOnClickListener(this);
        tvYKT = findViewById(R.id.tv_YKT);
        tvYKT.setOnClickListener(this);
        findViewById(R.id.iv_BackArrow).setOnClickListener(this);
        // Highlights the Goods tab at start so that the colours match the default type "2".
        SkinUtils.setViewTextColor(this, tvGoods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Goods:
                type = "2";
                // The other tab is reset to white and the chosen tab gets the skin colour, so only
                // one tab looks selected.
                tvYKT.setTextColor(getResources().getColor(R.color.white));
                SkinUtils.setViewTextColor(this, tvGoods);
                break;
            case R.id.tv_YKT:
                type = "1";
                tvGoods.setTextColor(getResources().getColor(R.color.white));
                SkinUtils.setViewTextColor(this, tvYKT);
                break;
            case R.id.iv_BackArrow:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed again on every resume, after super.onResume(), so the scanner overlay uses the
        // base class's current camera manager.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Looks the view up directly if the base class asks before onCreate has stored the field.
        return surfaceView == null ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        LogerUtils.debug("dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);
        playBeepSoundAndVibrate(true, false);
        String content = rawResult.getText();
        if ("1".equals(type)) {
            // In mode "1" the first character is removed, e.g. "A10023" becomes "10023".
            content = content.substring(1);
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra(StringConfig.TextKey, content);
        resultIntent.putExtra(WebConfig.TypeKey, type);
        // The launching activity receives the text under StringConfig.TextKey together with the
        // chosen mode.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar helper set up in onCreate; the null check covers a destroy that
        // happens before it was created.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
