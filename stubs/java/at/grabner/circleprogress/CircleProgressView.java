// Stand-in for CircleProgressView: draws its value as an arc over a grey ring (value / max of the
// circle) with the value as a number in the middle; setValueAnimated moves to the value in 300 ms.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float maxValue = 100;
    private float value;
    private ValueAnimator animator;

    /**
     * attrs only reaches View here; the stub reads none of the library's own XML attributes,
     * unlike the real CircleProgressView, which takes its colours and sizes from them. Here the
     * colours are fixed: a grey ring, a red bar and black text.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.LTGRAY);
        bar.setStyle(Paint.Style.STROKE);
        bar.setColor(Color.RED);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValueAnimated(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(value, target).setDuration(300);
        animator.addUpdateListener(a -> {
            value = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 10;
        ring.setStrokeWidth(stroke);
        bar.setStrokeWidth(stroke);
        text.setTextSize(size / 4);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2;
        box.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(box, ring);
        canvas.drawArc(box, -90, 360 * Math.max(0, Math.min(1, value / maxValue)), false, bar);
        canvas.drawText(String.valueOf(Math.round(value)), cx, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
