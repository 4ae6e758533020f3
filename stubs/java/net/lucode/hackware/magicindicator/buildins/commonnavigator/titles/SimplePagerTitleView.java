/* Stand-in for MagicIndicator's SimplePagerTitleView: a title in its normal or selected colour. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        // Sets only centring; the library's title also adds horizontal padding and keeps to one
        // ellipsized line.
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setSelected(false);
    }
}
