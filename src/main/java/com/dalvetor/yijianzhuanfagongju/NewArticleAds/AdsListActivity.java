/*
 * hideLoading has an empty body here, so calling it changes nothing.
 */
package com.dalvetor.yijianzhuanfagongju.NewArticleAds;

import android.app.Activity;

/**
 * The article-ads list, a web page host whose bridge hides its loading mark.
 * Its own screen is not part of this program.
 */
public class AdsListActivity extends Activity {

    public void hideLoading() {
    }
}
