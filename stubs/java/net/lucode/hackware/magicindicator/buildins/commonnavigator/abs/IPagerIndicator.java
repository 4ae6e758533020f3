/* Stand-in for MagicIndicator's IPagerIndicator: marks the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
    /**
     * The library's onPageSelected takes only the position; this one is also handed the titles'
     * parent view.
     */
    void onPageSelected(ViewGroup titles, int position);
}
