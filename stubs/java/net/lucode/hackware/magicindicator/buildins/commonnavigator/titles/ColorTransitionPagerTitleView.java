/* Stand-in for MagicIndicator's ColorTransitionPagerTitleView: switches colour as its page is shown. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * Adds no colour blending while scrolling, unlike the library's view, which fades between both
 * colours.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
