/*
 * Tests scanning from the home bar by encoding a real code image with ZXing and handing its file
 * path to the capture screen through the zxing.frame system property. scan() plays the platform's
 * part: it launches the capture activity from the intent the main screen started for a result,
 * then feeds the capture's result back to the main screen. The test covers a known goods bar code,
 * a member card QR code read in card mode, and an unknown bar code that produces only a toast.
 */
package com.prireren.xhxappshop.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.topup.VipTopUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        server().db.reset();
        loginAs(PLAIN);
    }

    /** A goods bar code opens the goods; a member card's QR code opens its top-up; an unknown code is told. */
    @Test
    public void scanGoodsThenMemberCard() throws Exception {
        MainActivity main = MainShellTest.openMain(new Bundle());
        home(main);

        // The CODE_128 content resolves to goods g1 on the server.
        scan(main, false, frame(BarcodeFormat.CODE_128, "6900000000001"));
        assertEquals("g1", follow(main, GoodsDetailsActivity.class).getIntent().getStringExtra("goodsId"));

        scan(main, true, frame(BarcodeFormat.QR_CODE, "Y6688000009"));
        String s = shown(follow(main, VipTopUpActivity.class).getWindow().getDecorView());
        assertTrue(s, s.contains("赵六") && s.contains("6688000009") && s.contains("200.0元"));

        scan(main, false, frame(BarcodeFormat.CODE_128, "6900000000099"));
        assertEquals("未找到该商品", toast());
        // The unknown code only toasts, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps scan on the home bar (and "card" when asked), shows the camera the frame, hands the capture's answer back. */
    private static void scan(MainActivity main, boolean card, File frame) {
        // Cleared first so the capture cannot read the previous frame before card mode is set.
        System.clearProperty("zxing.frame");
        // Clearing old toasts keeps an earlier toast from satisfying the final await.
        ShadowToast.reset();
        click(main, R.id.ll_Scan);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // Drops the same launch from the started queue, so later follow or peek calls see only
        // what the scan answer starts.
        shadowOf(main).getNextStartedActivity();
        ErWeiCaptureActivity capture = Robolectric.buildActivity(ErWeiCaptureActivity.class, started).setup().get();
        if (card) {
            click(capture, R.id.tv_YKT);
        }
        // The frame is supplied only after the optional card tap.
        System.setProperty("zxing.frame", frame.getPath());
        pass(250);
        await("code read", capture::isFinishing);
        // Delivers the capture's result code and intent to the main screen, as the platform would.
        shadowOf(main).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        await("scan answered", () -> shadowOf(main).peekNextStartedActivity() != null || toast() != null);
    }

    /** The picture the camera sees: the code drawn black on white. */
    private static File frame(BarcodeFormat format, String content) throws WriterException, IOException {
        // Encodes the code at a requested 400 × 400 and copies each module into the image: set
        // bits become black and unset bits white.
        BitMatrix m = new MultiFormatWriter().encode(content, format, 400, 400);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("frame", ".png");
        // The temp file is removed when the JVM exits.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }
}
