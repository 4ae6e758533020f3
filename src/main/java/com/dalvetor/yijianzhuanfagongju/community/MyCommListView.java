/*
 * A plain ListView subclass with the two standard constructors, so it can be created in code or
 * inflated from XML.
 */
package com.dalvetor.yijianzhuanfagongju.community;

import android.content.Context;
import android.util.AttributeSet;

public class MyCommListView extends android.widget.ListView {

    public MyCommListView(Context context) {
        super(context);
    }

    public MyCommListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
