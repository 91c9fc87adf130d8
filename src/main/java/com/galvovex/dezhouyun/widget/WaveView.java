/*
 * Draws two filled sine waves along the bottom of the view and animates them by advancing one
 * shared phase. An animator made on attach sweeps the phase from 0 to 2π every two seconds and
 * repeats forever. Each update stores the phase, reports the front wave's height at the horizontal
 * centre to the listener, and invalidates. onDraw then paints the back wave, a quarter period
 * ahead, under the front one. The animator exists only between attach and detach.
 */
package com.galvovex.dezhouyun.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two moving waves along the bottom of the user centre's header; tells its listener where the front
 * wave is at the middle.
 */
public class WaveView extends View {
    /** Told on each frame the height of the front wave at the middle, from the view's bottom. */
    public interface OnWaveAnimationListener {
        void OnWaveAnimation(float y);
    }

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private ValueAnimator animator;
    private OnWaveAnimationListener listener;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColors(Color.WHITE, 0x80FFFFFF);
    }

    public void setColors(int frontColor, int backColor) {
        frontPaint.setColor(frontColor);
        backPaint.setColor(backColor);
        invalidate();
    }

    public void setOnWaveAnimationListener(OnWaveAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One full sine period per cycle, so the jump from 2π back to 0 does not show.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            if (listener != null) {
                listener.OnWaveAnimation(waveHeight(getWidth() / 2f, phase));
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private float waveHeight(float x, float shift) {
        // The amplitude is a quarter of the height, so a wave spans 0 to half the view. For
        // example, height 200 gives 50 + 50·sin(...), between 0 and 100 px above the bottom.
        float amplitude = getHeight() / 4f;
        // One wavelength spans the view's width; Math.max avoids dividing by zero before layout,
        // when the width is 0.
        return amplitude + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(getWidth(), 1) + shift);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn first so the front wave covers it; the π/2 offset keeps the two crests apart.
        drawWave(canvas, backPaint, phase + (float) Math.PI / 2);
        drawWave(canvas, frontPaint, phase);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        path.reset();
        path.moveTo(0, getHeight());
        // Samples every 8 px; the last sample can fall short of the right edge, and the lineTo to
        // getWidth() after the loop closes that gap.
        for (int x = 0; x <= getWidth(); x += 8) {
            path.lineTo(x, getHeight() - waveHeight(x, shift));
        }
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
