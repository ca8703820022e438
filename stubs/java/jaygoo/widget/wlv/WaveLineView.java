// Stand-in for jaygoo's WaveLineView (jaygoo.widget.wlv.WaveLineView): a View drawing one wave line whose height
// follows setVolume while the animation runs. start/stop/pause/resume/release may come in any order, and more
// than once.
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLineView extends View {

    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private boolean paused;
    private boolean released;
    private int volume;
    private float phase;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line colour and stroke width are fixed here, and attrs only reach View, whereas the
        // library's view takes its line colour and line widths from its own XML attributes.
        paint.setColor(Color.rgb(0x2D, 0x8C, 0xF0));
        paint.setStrokeWidth(4);
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void release() {
        released = true;
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // 静止时画一条直线，动画时振幅随音量（0..100）变化
        float amplitude = running && !released ? mid * Math.min(volume, 100) / 100f : 0;
        float prevX = 0;
        float prevY = mid;
        for (int x = 0; x <= w; x += 4) {
            float y = mid + amplitude * (float) Math.sin(phase + x * 2 * Math.PI / Math.max(w, 1) * 2);
            canvas.drawLine(prevX, prevY, x, y, paint);
            prevX = x;
            prevY = y;
        }
        if (running && !paused && !released) {
            phase += 0.3f;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
