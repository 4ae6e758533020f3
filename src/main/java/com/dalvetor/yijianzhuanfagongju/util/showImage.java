/*
 * Wraps Glide so callers choose animation, cropping and placeholder with flags. It also draws a
 * semi-transparent white watermark onto a mutable copy of a bitmap. Neither method keeps state
 * between calls.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Loads network images into views (Glide), and stamps a watermark text on a bitmap.
 */
public class showImage {

    /**
     * Loads url into view. isCircle: the view rounds itself (CircleImageView), so no cross-fade;
     * isCrop: centre-crop; placeholder: a drawable shown until it loads, 0 for none.
     */
    public static void show(String url, ImageView view, boolean isCircle, boolean isCrop, int placeholder) {
        // A null view returns at once, before Glide is touched, since the request is bound to the
        // view's context.
        if (view == null) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
        if (isCircle) {
            request = request.dontAnimate();
        }
        if (isCrop) {
            request = request.centerCrop();
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        // Each option reassigns request because the builder methods return the builder to use
        // next; into starts the load for this view.
        request.into(view);
    }

    /** Returns a copy of bitmap with text written in its lower right corner (nothing if empty). */
    public static Bitmap wordBitmap(Context context, Bitmap bitmap, String text) {
        if (bitmap == null || TextUtils.isEmpty(text)) {
            return bitmap;
        }
        // Drawing needs a mutable ARGB_8888 bitmap, so the text goes onto a copy and the input
        // bitmap is never changed.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        paint.setTextSize(CommUtils.dip2px(context, 14));
        float w = paint.measureText(text);
        // The text ends 10 px from the right edge and its baseline sits 10 px above the bottom.
        // For example, on a 720 px wide bitmap, text 100 px wide starts at x 610.
        canvas.drawText(text, out.getWidth() - w - 10, out.getHeight() - 10, paint);
        return out;
    }
}
