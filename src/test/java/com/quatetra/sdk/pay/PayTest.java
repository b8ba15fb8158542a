/*
 * Drives payment through the cashier web page. Each pay call waits for a PayFragment and its web
 * view, answers through the page's JavaScript bridge, and expects the matching event with the page
 * closed and removed. The first order's fields are checked as the stub server received them, and
 * the page's order_id argument is checked as well. An amount of "0" fails with the server's
 * message, and no dialog is left.
 */
package com.quatetra.sdk.pay;

import com.quatetra.common.QiyuOrder;
import com.quatetra.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.function.Consumer;

import static com.quatetra.sdk.SdkTestSupport.channel;
import static com.quatetra.sdk.SdkTestSupport.dialog;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private SdkTestSupport sdk;

    @Test
    public void cashierReportsEachResultAndRefusedOrderFails() throws Exception {
        sdk = new SdkTestSupport().start(true);
        sdk.init();
        long id = sdk.autoLogin("20");

        // The argument passed to paySuccess does not appear in the event. For payFailed, the
        // message is appended after a colon, so "e" becomes "payFailed:e".
        PayFragment page = pay("6.00", "paySuccess", b -> b.paySuccess("x"));
        Map<String, String> sent = sdk.server.lastOrder();
        // order() prefixes the amount with "C" to build the cp order id, so "6.00" gives "C6.00".
        assertEquals("C6.00", sent.get("cp_order_id"));
        assertEquals("元宝", sent.get("product_name"));
        assertEquals("6.00", sent.get("amount"));
        assertEquals("ext", sent.get("extension"));
        assertEquals(String.valueOf(id), sent.get("user_id_mini"));
        // The fragment's order_id argument holds "O1", not the game's "C6.00".
        assertEquals("O1", page.getArguments().getString("order_id"));
        assertFalse(page.isAdded());

        pay("1", "payCancel", b -> b.payCancel(""));
        pay("2", "payFailed:e", b -> b.payFailed("e"));
        // This call skips the pay helper because no cashier page is expected to appear for it.
        channel().pay(sdk.activity, order("0"));
        waitFor(() -> sdk.events.contains("payFailed:订单金额不正确"));
        assertNull(dialog());
    }

    private PayFragment pay(String amount, String event, Consumer<PayFragment.JsBridge> result) {
        channel().pay(sdk.activity, order(amount));
        waitFor(() -> dialog() instanceof PayFragment && ((PayFragment) dialog()).webView != null);
        PayFragment page = (PayFragment) dialog();
        ShadowWebView web = Shadow.extract(page.webView);
        result.accept((PayFragment.JsBridge) web.getJavascriptInterface("android"));
        // Waiting on !page.isAdded() as well ensures the fragment is fully removed before the next
        // pay call looks up dialog().
        waitFor(() -> sdk.events.contains(event) && dialog() == null && !page.isAdded());
        return page;
    }

    private static QiyuOrder order(String amount) {
        QiyuOrder order = new QiyuOrder();
        order.setCpOrderId("C" + amount);
        order.setProductName("元宝");
        order.setAmount(amount);
        order.setExtension("ext");
        return order;
    }
}
