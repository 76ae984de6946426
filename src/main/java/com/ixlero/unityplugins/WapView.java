package com.ixlero.unityplugins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;

public class WapView extends FrameLayout {
	private WebView webView;	
	private  int width;
	private  int height;
	
	@SuppressWarnings("deprecation")
	public WapView(final Activity context, final Dialog dialog, String url) {
		super(context);
		webView = new WebView(context);	
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
		webView.getSettings().setJavaScriptEnabled(true);  
		// Casting truncates the size. A 1080x1920 screen gives a 864x1536 web area.
		width = (int) (getMetric(context).widthPixels * 0.8);
		height = (int) (getMetric(context).heightPixels * 0.8);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
		addView(webView, layoutParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and above the WebView is drawn with a software layer instead of hardware
			// acceleration.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.loadUrl(url);		
		final ImageButton close = new ImageButton(context);			
		InputStream is = null;
		try {
			is = context.getAssets().open("webviewclose.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		close.setImageBitmap(bitmap);
		close.setBackgroundColor(Color.TRANSPARENT);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				close.setVisibility(View.GONE);
			}
		});
		// The button is sized to the bitmap's pixel dimensions. With plain RIGHT gravity,
		// FrameLayout places it at the top right.
		FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		closeLayoutParams.gravity = Gravity.RIGHT;
		addView(close, closeLayoutParams);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				
				// The original 80% centred layout is re-applied on every navigation.
				updateViewLayout(webView, layoutParams);
				// Store links leave the WebView. The dialog is closed and the close button hidden,
				// as if the user had tapped close.
				if (url.startsWith("market://details?id")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					dialog.dismiss();
					close.setVisibility(View.GONE);
					return true;
				}
				// Any other URL is loaded in place.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});		
	}
	
	/**
	 * Fills a new DisplayMetrics from the activity's default display. The constructor calls this
	 * once for the width and once for the height.
	 */
	public static DisplayMetrics getMetric(Activity activity)
	{
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}
}
