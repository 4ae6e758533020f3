/*
 * Opens KSYCoreWebViewActivity on a given URL and exposes its web view and the object registered
 * as the JavaScript interface "js", so tests can call the page bridge directly and read the last
 * loaded URL. The static helpers run the main looper, where the answers from loopj and from
 * payment arrive.
 */
package com.dalvetor.yijianzhuanfagongju.shareJs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** A page in the app's web view, reaching the app through its JavaScript interface "js" as a script would. */
final class WebPage {
    final KSYCoreWebViewActivity activity;
    final WebView webView;
    final BaseJsOperation js;

    WebPage(String url) {
        // The page URL is passed to the activity in the posturl extra. setup() takes the activity
        // through create, start and resume before its views are looked up.
        activity = Robolectric.buildActivity(KSYCoreWebViewActivity.class, new Intent().putExtra("posturl", url)).setup().get();
        webView = activity.findViewById(R.id.core_web_view);
        js = (BaseJsOperation) shadowOf(webView).getJavascriptInterface("js");
    }

    String lastUrl() {
        // This is the last argument given to loadUrl, so it includes javascript: callbacks such as
        // paySuccess(...).
        return shadowOf(webView).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (loopj and pay answers arrive there) until done, for up to 15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // When the 15 s deadline passes, await returns without failing, and the caller's following
        // assertion reports the problem. A condition that is already true after the first idle
        // costs no sleep.
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
