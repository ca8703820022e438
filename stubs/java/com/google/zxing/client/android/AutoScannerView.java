// Stand-in for zxing Android client (com.google.zxing.client.android.AutoScannerView): the overlay of the scanning
// screen; it dims the screen outside the camera manager's framing square, outlines it and moves a scan line.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public class AutoScannerView extends View {

    private static final long FRAME_MS = 30;

    private final Paint maskPaint = new Paint();
    private final Paint linePaint = new Paint();
    private CameraManager cameraManager;
    private int lineOffset;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0x60, 0, 0, 0));
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(4);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);

        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, linePaint);
        lineOffset = (lineOffset + 6) % Math.max(frame.height(), 1);
        canvas.drawLine(frame.left, frame.top + lineOffset, frame.right, frame.top + lineOffset, linePaint);
        postInvalidateDelayed(FRAME_MS);
    }
}
