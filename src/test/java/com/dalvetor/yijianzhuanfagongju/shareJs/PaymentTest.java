/*
 * Drives the app's payment bridge the way a page script would: each test opens a WebPage, calls a
 * pay method on its JavaScript interface, runs the main looper until an outcome shows, and then
 * checks the last URL the web view loaded, the last broadcast action, toasts and stored
 * preferences. The paid flags on PayTask and IWXAPI decide which answer a pay call gets. The
 * @After hook resets both flags to unpaid and calls PrivateBackend.settle, so every test starts
 * unpaid. StubBackend is started once for the class, before any test runs.
 */
package com.dalvetor.yijianzhuanfagongju.shareJs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.StubBackend;
import com.dalvetor.yijianzhuanfagongju.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Alipay (server-signed and market) and WeChat pay from the page, through AliPay/WxPay and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences: the red-packet test reads the red_send counter here, and the
     * market test seeds userId here before it opens its page.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    @BeforeClass
    public static void backend() {
        // This runs in a static @BeforeClass hook, so all three tests share one running backend.
        StubBackend.ensureRunning();
    }

    @After
    public void unpaid() {
        // This runs after every test, including a failed one, so a paid flag set in one test never
        // carries into the next.
        PrivateBackend.settle();
        PayTask.setPaid(false);
        IWXAPI.setPaid(false);
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // This takes the newest broadcast. If nothing has been sent yet, the list is empty and
        // get(-1) throws, so call it only after the app has broadcast something.
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void serverSignedAlipayFailsUnpaidAndSendsTheRedPacketOnlyWhenPaid() throws Exception {
        WebPage page = new WebPage("https://h5.m.sharehub.example/pay");
        View overlay = page.activity.findViewById(R.id.alipay_view);
        page.js.zfbPayAction("会员", "年费会员", "0.01", "1", "vip");
        // One idle pass lets the overlay the call shows become visible, so it can be checked
        // before the pay answer arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While unpaid, the page is called back with paySuccess(300), and only then are the fail
        // broadcast, the toast and the hidden overlay checked.
        WebPage.await(() -> "javascript:paySuccess(300)".equals(page.lastUrl()));
        assertEquals("javascript:paySuccess(300)", page.lastUrl());
        assertEquals("android.Fail.alipay", lastBroadcast());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());

        // From here PayTask answers as paid. A red-packet order then raises red_send from its
        // default 0 to 1 and ends with the back broadcast instead of the fail one.
        PayTask.setPaid(true);
        page.js.zfbPayAction("红包", "发红包", "5.00", "5", "entry8");
        WebPage.await(() -> sp.getInt("red_send", 0) == 1);
        assertEquals(1, sp.getInt("red_send", 0));
        assertEquals("android.fc.back", lastBroadcast());
    }

    @Test
    public void marketAlipayLoadsTheErrorOrSuccessUrlAndALaterPlainAlipayIsNoMarketOrder() throws Exception {
        // commit writes the value before the page exists. It then comes back as exCustId in the
        // result URL.
        sp.edit().putString("userId", "3").commit();
        WebPage page = new WebPage("https://h5.m.sharehub.example/market");
        page.js.zfbPayActionForMarket("partner=\"p\"&out_trade_no=\"M1\"&sign=\"s\"", "M1",
                "https://h5.m.sharehub.example/ok", "https://h5.m.sharehub.example/err");
        // The unpaid market order loads the error URL with the order number and customer id
        // appended as a query: for M1 and userId 3 that is err?orderNo=M1&exCustId=3.
        WebPage.await(() -> page.lastUrl().contains("/err"));
        assertEquals("https://h5.m.sharehub.example/err?orderNo=M1&exCustId=3", page.lastUrl());

        PayTask.setPaid(true);
        page.js.zfbPayActionForMarket("partner=\"p\"&out_trade_no=\"M2\"&sign=\"s\"", "M2",
                "https://h5.m.sharehub.example/ok", "https://h5.m.sharehub.example/err");
        WebPage.await(() -> page.lastUrl().contains("/ok"));
        assertEquals("https://h5.m.sharehub.example/ok?orderNo=M2&exCustId=3", page.lastUrl());
        // PayTask is still paid here. A plain alipay call after a market order still answers
        // through the page callback with paySuccess(200), not through the market ok URL.
        page.js.alipay("会员", "年费会员", "0.01");
        WebPage.await(() -> page.lastUrl().startsWith("javascript:"));
        assertEquals("javascript:paySuccess(200)", page.lastUrl());
    }

    @Test
    public void weChatPayRefusedByTheBackendIsToldAndWeChatsUnpaidOrPaidAnswerReachesThePage() throws Exception {
        WebPage page = new WebPage("https://h5.m.sharehub.example/pay");
        // An amount of 0 is refused by the backend. The refusal only shows as a toast, and WeChat
        // is never started, which the null next-started activity confirms.
        page.js.wxpayAction("会员", "年费会员", "0", "1", "vip");
        WebPage.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订单无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        for (boolean paid : new boolean[]{false, true}) {
            IWXAPI.setPaid(paid);
            page.js.wxpayAction("会员", "年费会员", "0.01", "1", "vip");
            // peek does not consume the intent, so the wait can poll it. get on the next line then
            // consumes it, so the next round sees only its own intent.
            WebPage.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent fromWeChat = shadowOf(app).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
            // Building WXPayEntryActivity from the intent WeChat received plays WeChat's return to
            // the app. Its result reaches the page as paySuccess(300) when unpaid and
            // paySuccess(200) when paid.
            Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();
            WebPage.idle();
            assertEquals("android.wx.pay", lastBroadcast());
            assertEquals(paid ? "javascript:paySuccess(200)" : "javascript:paySuccess(300)", page.lastUrl());
        }
    }
}
