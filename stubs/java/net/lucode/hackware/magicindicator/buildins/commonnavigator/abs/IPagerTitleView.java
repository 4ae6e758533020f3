/* Stand-in for MagicIndicator's IPagerTitleView: a title that knows whether its page is shown. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Lacks the library's onEnter and onLeave callbacks, which report scroll progress between pages.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
