/*
 * Checks the pay flow. Host pay starts a WebViewActivity that loads the server's pay address with
 * the order, and closing the page asks the server to verify the order and sends a PayCallBack to
 * Unity. A paid order is also passed to the tracking client, SSL errors raise a dialog that
 * proceeds or cancels, and PlatformTrustManager rejects a self-signed certificate. Each pay page
 * opened is kept in payPages so the @After hook can destroy it.
 */
package com.galbevia.game.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.alvitia.qyj3d.LaunchedHost;
import com.alvitia.qyj3d.activity.DeviceTest;
import com.galbevia.game.lib.config.ApiConfig;
import com.reyun.tracking.sdk.Tracking;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentTest extends LaunchedHost {
	/**
	 * Controllers of every pay page opened by pay(), destroyed after each test.
	 */
	private final List<ActivityController<WebViewActivity>> payPages = new ArrayList<>();

	/** Pays 6 on the host and opens the pay screen it starts. */
	private WebViewActivity pay() {
		activity.pay("r1", "Hero", "12", "s1", "Server 1", "6", "60", "gems60", "Gems", "60 gems", "extra");
		// The pay screen is built from the intent the host has just started, so pay() must
		// directly follow activity.pay with no other activity start in between.
		payPages.add(Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup());
		return payPages.get(payPages.size() - 1).get();
	}

	private String payCallBack(WebViewActivity page, boolean paid) {
		// Builds the expected PayCallBack text, for example {"orderId":"<id>","paid":false}.
		return "{\"orderId\":\"" + page.orderId + "\",\"paid\":" + paid + "}";
	}

	@After
	public void closePayPages() {
		payPages.forEach(ActivityController::destroy);
	}

	@Test
	public void payLoadsTheOrdersPageAndClosingVerifiesIt() throws Exception {
		WebViewActivity page = pay();
		String url = shadowOf(page.webView).getLastLoadedUrl();
		assertTrue(url.startsWith(ApiConfig.payUrl + "?"));
		// Fetches the same address outside the WebView; the server echoes orderId and amount, and
		// amount "6" is expected back as 6.0.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.contains("Order " + page.orderId + ", amount 6.0"));
		}
		assertNotNull(shadowOf(page.webView).getJavascriptInterface("injectedObject"));

		// Clicking close leads to the verify post; the server answers result 0 unless markPaid was
		// called, so this order comes back unpaid.
		page.closeButton.performClick();
		waitFor(() -> !unitySent("PayCallBack").isEmpty());
		assertEquals(Arrays.asList(payCallBack(page, false)), unitySent("PayCallBack"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void paidOrderIsTrackedAndServerErrorIsUnpaid() throws Exception {
		WebViewActivity paid = pay();
		// Marks this order so that verify answers result 1.
		server.markPaid(paid.orderId);
		paid.closeView();
		waitFor(() -> unitySent("PayCallBack").size() == 1);
		assertEquals(payCallBack(paid, true), unitySent("PayCallBack").get(0));
		// The tracking client logs the amount as a float, so 6 shows up as 6.0.
		assertTrue(logged(Tracking.TAG, "6.0"));

		// Verify now hits a path with no handler and gets a 404; the order is still reported, as
		// unpaid.
		ApiConfig.verifyUrl = server.url() + "/missing";
		WebViewActivity failed = pay();
		failed.closeView();
		waitFor(() -> unitySent("PayCallBack").size() == 2);
		assertEquals(payCallBack(failed, false), unitySent("PayCallBack").get(1));
	}

	@Test
	public void sslErrorDialogProceedsOrCancels() {
		WebViewActivity page = pay();
		final List<String> chosen = new ArrayList<>();
		SslErrorHandler handler = new SslErrorHandler() {
			public void proceed() {
				chosen.add("proceed");
			}

			public void cancel() {
				chosen.add("cancel");
			}
		};
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// A null SslError is passed; each pass opens a new dialog and clicks one button, first
			// positive and then negative.
			client.onReceivedSslError(page.webView, handler, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("proceed", "cancel"), chosen);
	}

	@Test
	public void verifyClientRefusesAnUntrustedServerCertificate() throws Exception {
		X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.decode(DeviceTest.CERT, Base64.DEFAULT)));
		// checkServerTrusted is expected to throw for a chain of one self-signed certificate.
		assertThrows(CertificateException.class,
				() -> new PlatformTrustManager().checkServerTrusted(new X509Certificate[] { selfSigned }, "ECDHE_ECDSA"));
	}
}
