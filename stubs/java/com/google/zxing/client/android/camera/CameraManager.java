// Stand-in for zxing Android client (com.google.zxing.client.android.camera.CameraManager): the camera is a device
// that cannot be had here; this "camera" takes its frames from the image file named by the system property
// "zxing.frame" (read at each frame, so a test may set it while scanning).
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraManager {

    private final Context context;
    private boolean open;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver() {
        open = true;
    }

    public synchronized void closeDriver() {
        open = false;
    }

    /**
     * The current frame, or null when the camera is closed or no (readable) frame image is set.
     */
    public synchronized Bitmap takeFrame() {
        String path = System.getProperty("zxing.frame");
        if (!open || path == null) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The square in the middle of the screen where codes are looked for (5/8 of the shorter side).
     */
    public Rect getFramingRect() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int size = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
        int left = (dm.widthPixels - size) / 2;
        int top = (dm.heightPixels - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }
}
