/*
 * Opens the payment page for one order in a WebView below a close button, and when closed verifies
 * the order with the server on a background thread. The order id, amount and order text arrive as
 * intent extras from SdkProxyManager.payNew and go into the page URL's query string. payListener
 * is a static field that payNew sets before starting this activity.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galbevia.game.Logger;
import com.galbevia.game.lib.config.ApiConfig;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 支付页面：加载订单的支付页，关闭时向服务器校验支付结果
 */
public class WebViewActivity
	extends Activity
{
	public static final String EXTRA_ORDER_ID = "orderId";
	public static final String EXTRA_PAY_AMOUNT = "payAmount";
	public static final String EXTRA_ORDER = "order";

	/**
	 * 支付结果监听器
	 */
	public interface PayListener
	{
		void onPaySuccess();

		void onPayFail();
	}

	/**
	 * Static, so it outlives any single activity; each payNew call replaces it.
	 */
	public static PayListener payListener;

	String orderId;
	float payAmount;
	WebView webView;
	Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		// A missing amount extra becomes 0.
		this.payAmount = getIntent().getFloatExtra(EXTRA_PAY_AMOUNT, 0f);

		this.closeButton = new Button(this);
		this.closeButton.setText("关闭");
		this.closeButton.setOnClickListener(new CloseClickListener(this));

		this.webView = new WebView(this);
		this.webView.getSettings().setJavaScriptEnabled(true);
		JsInjectedObject injectedObject = new JsInjectedObject(this, this);
		// The page reaches this object under whatever name its toString returns.
		this.webView.addJavascriptInterface(injectedObject, injectedObject.toString());
		this.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// SSL errors are not settled automatically: the user chooses to continue or
				// cancel, and each choice is handled by a listener that holds the error handler.
				new AlertDialog.Builder(WebViewActivity.this)
						.setMessage("SSL证书验证失败，是否继续？")
						.setPositiveButton("继续", new SslProceedListener(WebViewActivity.this, handler))
						.setNegativeButton("取消", new SslCancelListener(WebViewActivity.this, handler))
						.show();
			}
		});
		// For order id abc and amount 6.0, the URL becomes payUrl?orderId=abc&amount=6.0 followed
		// by the encoded order text.
		this.webView.loadUrl(Uri.parse(ApiConfig.payUrl).buildUpon()
				.appendQueryParameter(EXTRA_ORDER_ID, this.orderId)
				.appendQueryParameter("amount", String.valueOf(this.payAmount))
				.appendQueryParameter(EXTRA_ORDER, getIntent().getStringExtra(EXTRA_ORDER))
				.build().toString());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(this.closeButton);
		// A height of 0 with weight 1 lets the WebView fill all the space below the button.
		layout.addView(this.webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
	}

	/**
	 * 关闭支付页，在线程中校验订单
	 */
	void closeView()
	{
		// Posts orderId as a form field to the verify URL. The request runs on a new thread
		// because Android does not allow network calls on the main thread.
		OkHttpClient client = new OkHttpClient.Builder()
				.sslSocketFactory(HttpPoster.createSslSocketFactory(), new PlatformTrustManager())
				.hostnameVerifier(new PlatformHostnameVerifier())
				.build();
		Request request = new Request.Builder().url(ApiConfig.verifyUrl)
				.post(new FormBody.Builder().add(EXTRA_ORDER_ID, this.orderId).build()).build();
		new Thread(new PaymentVerifyTask(this, client, request)).start();
	}

	/**
	 * Logs the order, then posts PaySuccessRunnable to the UI thread, so it can be called from any
	 * thread.
	 */
	void reportPaySuccess(String orderId)
	{
		Logger.info("支付成功：" + orderId);
		runOnUiThread(new PaySuccessRunnable(this));
	}

	void reportPayFailure(String orderId)
	{
		Logger.info("支付失败：" + orderId);
		runOnUiThread(new PayFailRunnable(this));
	}
}
