// Stand-in for the scratch card library's ScratchCardLayout: covers its children with the scratch
// drawable; a touch drag erases a brush-wide path, and past REVEAL_PERCENT the children show whole.
package dev.skymansandy.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;

import java.util.Arrays;

public class ScratchCardLayout extends FrameLayout {
    /**
     * Brush width (40 dp) and the reveal point (60%) are fixed here, and this stub reads none of
     * the layout's XML attributes; the library takes these values, and the scratch drawable, from
     * those attributes.
     */
    private static final int GRID = 10, REVEAL_PERCENT = 60;
    private final boolean[] scratched = new boolean[GRID * GRID];
    private final Path path = new Path();
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brush;
    private Drawable cover;
    private ScratchListener listener;
    private boolean scratchEnabled = true, started, complete;
    private float lastX, lastY;

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush = 40 * getResources().getDisplayMetrics().density;
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeWidth(brush);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setScratchEnabled(boolean enabled) {
        scratchEnabled = enabled;
    }

    public void setScratchDrawable(Drawable drawable) {
        cover = drawable;
        invalidate();
    }

    /** Covers the children whole again. */
    public void resetScratch() {
        path.reset();
        Arrays.fill(scratched, false);
        started = complete = false;
        invalidate();
    }

    /** Kotlin's view cache clear; this layout caches nothing. */
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (cover == null || complete) return;
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        cover.setBounds(0, 0, getWidth(), getHeight());
        cover.draw(canvas);
        canvas.drawPath(path, eraser);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!scratchEnabled || complete) return super.dispatchTouchEvent(event);
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
            if (!started && listener != null) listener.onScratchStarted();
            started = true;
        } else {
            path.lineTo(x, y);
        }
        int before = scratchedPercent();
        float steps = Math.max(1, (float) Math.hypot(x - lastX, y - lastY) / (brush / 4));
        for (int s = 0; s <= steps; s++) erase(lastX + (x - lastX) * s / steps, lastY + (y - lastY) * s / steps);
        lastX = x;
        lastY = y;
        int percent = scratchedPercent();
        if (percent > before && listener != null) listener.onScratchProgress(this, percent);
        if (percent >= REVEAL_PERCENT) {
            complete = true;
            if (listener != null) listener.onScratchComplete();
        }
        invalidate();
        return true;
    }

    /** Marks the cells whose centres lie under the brush at (x, y). */
    private void erase(float x, float y) {
        for (int i = 0; i < scratched.length; i++) {
            float cx = (i % GRID + 0.5f) * getWidth() / GRID, cy = (i / GRID + 0.5f) * getHeight() / GRID;
            if (Math.hypot(cx - x, cy - y) <= brush / 2) scratched[i] = true;
        }
    }

    private int scratchedPercent() {
        int count = 0;
        for (boolean cell : scratched) if (cell) count++;
        return count * 100 / scratched.length;
    }
}
