/*
 * Shows an ad in a full-screen browser dialog over a transparent activity. onCreate reads the ad,
 * the width and the listeners from the intent's "PMAdObj" extra. crazyBannerBrowser then picks a
 * FullScreenBrowser constructor, and splashBannerInit configures and loads that browser. The
 * dismiss listener tears down the browser's WebView, and onDestroy releases the intent object only
 * when the activity is finishing.
 */
package com.elmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elmefen.AdControl.OnDialogCreateListener;
import com.elmefen.AdControl.OnPMAdListener;
import com.elmefen.CommonXMLHandler.AdRoot;
import com.elmefen.Commons.Language;

@SuppressWarnings("deprecation")
public class AdActivityHolder extends Activity {
	/**
	 * Target width in pixels for scaling the banner; zero or less means the display width is used
	 * instead.
	 */
	private int CustomWidth = 0;
	private AdRoot adItem;
	private  OnDialogCreateListener onDialogCreateListener;
	private OnClickListener sharedOnClickListener;
	private Language language;
    
	/**
	 * Builds the full-screen dialog for the ad. A user_interaction of exactly "YES"
	 * (case-sensitive) selects the constructor without the shared click listener; any other value
	 * passes it in. Each browser gets a tag string taken from System.nanoTime().
	 */
	private ClassicBrowser crazyBannerBrowser(AdRoot adItem,OnClickListener sharedOnClickListener) {
		if(adItem.banner.user_interaction.equals("YES")) { 
	    	return new FullScreenBrowser(this, language, adItem,onDialogCreateListener, String.valueOf(System.nanoTime()));
	    }else {
	     	return new FullScreenBrowser(this, language, adItem,sharedOnClickListener,onDialogCreateListener, String.valueOf(System.nanoTime()));
	    }
	}

	private void splashBannerInit(final AdRoot adItem, final ClassicBrowser adBrowser, int customWidth) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		try {

			// Only the exact value "NO" hides the close button; other values leave it as the
			// browser set it.
			if (adItem.banner.close_button.equals("NO")) {
				adBrowser.setCloseButtonVisibility(View.GONE);
			}
			adBrowser.setImageLogoVisibility(View.GONE);

			adBrowser.setOnPMAdListener(new OnPMAdListener() {
				@Override
				public void onFailedToLoad(Exception e) {
				}

				@Override
				public void onBrowserClosed() {
				}

				@Override
				public void onFeedCompleted() {
				}

				@Override
				public void onAdLoadCompleted() {
					// A value of zero or less skips auto-dismiss; 5 makes a background thread
					// sleep 5000 ms and then dismiss the browser.
					if (adItem.banner.autodismiss > 0) {
						// Dismiss the banner after the configured number of seconds
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(adItem.banner.autodismiss * 1000);
									adBrowser.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					Config.LogDebug("AdControl", "OnAdCompleted");

				}
			});

			// Scale is target width over banner width, computed in float so it is not truncated:
			// 1080 px over a 320 px banner gives 3.375. The page script then divides by
			// devicePixelRatio and rounds up to two decimals, so a ratio of 3 gives a viewport
			// scale of 1.13.
			float scale;
			if(customWidth > 0){
				scale = ((float)customWidth)/((float)adItem.banner.banner_width);
			}else{
				scale = ((float)display.getWidth())/((float)adItem.banner.banner_width);
			}
			// Content type picks the loading path: image and html are wrapped in the scaled page,
			// and anything else is loaded as a URL. A null type throws inside the try, so the
			// browser is left unloaded.
			if (adItem.banner.banner_content_type.equals("image")) {
				Config.LogDebug("AdControl", "Banner Resource is Image");
				String image = "<img style=\"width:100%\" src=\"" + adItem.banner.banner_content_url + "\"/>";
				adBrowser.loadDataWithBaseURL(String.format("<!DOCTYPE><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv='X-UA-Compatible' content='chrome=1'><meta name='viewport' content='width=device-width' /><script>var _scale = %f/window.devicePixelRatio;_scale = Math.ceil(_scale*100)/100;document.querySelector('meta[name=\"viewport\"]').content = \"width=device-width, initial-scale=\"+_scale+\", maximum-scale=\"+_scale;</script></head><body style='text-align: center;margin: 0px;padding: 0px'>%s</body></html>", scale, image));
			} else if (adItem.banner.banner_content_type.equals("html")) {
				Config.LogDebug("AdControl", "Banner Resource is Html");
				String html = "<div style='320px;float:left'>" + adItem.banner.banner_content_url + "</div>";
				adBrowser.loadDataWithBaseURL(String.format("<!DOCTYPE><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv='X-UA-Compatible' content='chrome=1'><meta name='viewport' content='width=device-width' /><script>var _scale = %f/window.devicePixelRatio;_scale = Math.ceil(_scale*100)/100;document.querySelector('meta[name=\"viewport\"]').content = \"width=device-width, initial-scale=\"+_scale+\", maximum-scale=\"+_scale;</script></head><body style='text-align: center;margin: 0px;padding: 0px'>%s</body></html>", scale, html));
			} else {
				Config.LogDebug("AdControl", "Banner Resource is Link");
				adBrowser.loadUrl(adItem.banner.banner_content_url);
			}
 
			adBrowser.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface arg0) {

				}
			});
			
			// On dismissal the WebView is paused and destroyed, and the field is cleared so later
			// code sees null rather than a destroyed view.
			adBrowser.setOnDismissListener(new OnDismissListener() {
				@SuppressLint("NewApi")
				public void onDismiss(DialogInterface arg0) {
					adBrowser.webview.onPause();
					adBrowser.webview.destroy();
					adBrowser.webview = null;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent theme is set before super.onCreate, so the window is created without a
		// title and the screen beneath stays visible.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar); 
		super.onCreate(savedInstanceState);
        
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundResource(android.R.color.transparent);
        setContentView(layout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
		// The launching intent must carry a SerializableObj under "PMAdObj"; without it, data is
		// null and the next line throws.
		SerializableObj data = (SerializableObj) getIntent().getSerializableExtra("PMAdObj");
		CustomWidth = data.getCustomWidth();
		adItem = data.getAdItem();
		onDialogCreateListener = data.getOnDialogCreateListener();
		sharedOnClickListener = data.getSharedOnClickListener();

		splashBannerInit(adItem, crazyBannerBrowser(adItem,sharedOnClickListener) ,CustomWidth);

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A finishing holder is not recreated, so the listeners it read leave the process-wide map.
		if (isFinishing()) {
			((SerializableObj) getIntent().getSerializableExtra("PMAdObj")).release();
		}
	}
}
