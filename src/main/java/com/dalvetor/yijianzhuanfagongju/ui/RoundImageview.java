/*
 * Clips an ImageView to a rounded rectangle covering the whole view, with the corner radius set in
 * code.
 */
package com.dalvetor.yijianzhuanfagongju.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners of the radius (px) set by setRoundRadius. */
public class RoundImageview extends ImageView {
    private final Path path = new Path();
    /**
     * Defaults to 0, which gives plain square corners until setRoundRadius is called.
     */
    private int roundRadius;

    public RoundImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        // Triggers onDraw so the new radius shows without waiting for some other change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw because the view's size can change between draws.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundRadius, roundRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
