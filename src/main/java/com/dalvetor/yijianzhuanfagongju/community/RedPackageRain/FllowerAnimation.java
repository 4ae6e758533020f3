/*
 * Draws COUNT red rectangles falling down the view in a loop. startAnimation gives each rectangle
 * a random column and phase, then starts an endless linear animator. The animator drives a shared
 * progress value from 0 to 1 every DURATION ms and invalidates the view. onDraw places each
 * rectangle from progress plus its phase. clearAnimation cancels the animator and sets progress
 * negative, so nothing is drawn.
 */
package com.dalvetor.yijianzhuanfagongju.community.RedPackageRain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Red packets falling over the page while a red rain is on: startAnimation() lets them fall,
 * clearAnimation() stops them.
 */
public class FllowerAnimation extends View {

    static final int COUNT = 20;
    /**
     * One full fall from top to bottom takes this many milliseconds.
     */
    static final long DURATION = 4000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal position of each packet, stored as a fraction 0..1 of the width left after the
     * packet's own size.
     */
    private final float[] xs = new float[COUNT];
    /**
     * Per-packet phase 0..1, so the packets do not fall in step.
     */
    private final float[] offsets = new float[COUNT];
    private final Random random = new Random();
    private ValueAnimator animator;
    /**
     * A negative value means stopped, and onDraw then draws nothing.
     */
    private float progress = -1;

    public FllowerAnimation(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#e53935"));
    }

    public FllowerAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#e53935"));
    }

    public void startAnimation() {
        // Any running animator is cancelled first, so two animators never drive progress at the
        // same time.
        clearAnimation();
        for (int i = 0; i < COUNT; i++) {
            xs[i] = random.nextFloat();
            offsets[i] = random.nextFloat();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        // With infinite repeat, progress wraps from 1 back to 0 and each packet restarts at the
        // top; only clearAnimation stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Progress is reset and the view invalidated, so the last drawn frame is wiped rather than
        // frozen.
        progress = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0) {
            return;
        }
        // The packet edge is one sixteenth of the width, so a 1080 px wide view gives 67.5 px
        // packets drawn 1.3 times as tall.
        float w = getWidth(), h = getHeight(), size = w / 16;
        for (int i = 0; i < COUNT; i++) {
            // Example with h 1920 and size 67.5: progress 0.8 plus offset 0.5 wraps to 0.3, and y
            // = 0.3 × 1987.5 − 67.5 = 528.75. At phase 0 the top edge sits at −size, above the
            // view.
            float y = ((progress + offsets[i]) % 1f) * (h + size) - size;
            // Scaling by w − size keeps the whole packet inside the view; xs 1.0 puts the left
            // edge at w − size.
            float x = xs[i] * (w - size);
            canvas.drawRect(x, y, x + size, y + size * 1.3f, paint);
        }
    }
}
