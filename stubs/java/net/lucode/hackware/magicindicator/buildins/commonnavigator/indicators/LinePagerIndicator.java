/* Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight;
    private View selected;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used, where the library's indicator blends between the given
        // colours per page.
        paint.setColor(colors[0]);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void onPageSelected(ViewGroup titles, int position) {
        selected = position < titles.getChildCount() ? titles.getChildAt(position) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected != null) {
            canvas.drawRect(selected.getLeft(), getHeight() - lineHeight, selected.getRight(), getHeight(), paint);
        }
    }
}
