/*
 * Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's titles over its indicator;
 * the selected title and the indicator follow the page.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    /** Makes the title views and the indicator from the adapter. */
    public void build() {
        titleContainer.removeAllViews();
        if (indicator != null) {
            removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // All titles share the width equally here (weight 1, no scrolling), as the library
            // does only in its adjust mode; without adjust mode the library lays out wrap-content
            // titles in a horizontal scroll view.
            titleContainer.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        indicator = adapter.getIndicator(getContext());
        addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, titleContainer.getChildCount());
            } else {
                title.onDeselected(i, titleContainer.getChildCount());
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(titleContainer, position);
        }
    }
}
