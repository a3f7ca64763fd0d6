/*
 * Collects shared helpers for showing ads: localized UI strings chosen by language, click handling
 * that sends an ad's expanded content to a browser, dialog, dialer or video player, background
 * tracker hits, and small device, network and bitmap utilities. onAdClick is the main path: it
 * reads the ad's expanded content type, fires the click tracker through logAdEvent, and opens the
 * matching view. checkPermission should run before any phone-link click, since it sets the static
 * foundCallPhone flag that onAdClick checks first. Static maps keyed by sid keep an orientation
 * and a list of opened dialogs for each sid value.
 */
package com.elmefen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
* Class containing common constant variables, objects and helper methods
*/
public final class Commons {

	/**
	 * Traditional Chinese texts; each constant has a Simplified Chinese (_CHS) and English (_ENG)
	 * twin below, and Language copies one set of them into its fields.
	 */
	static final String CONFIRM_CHT = "確定";
	static final String SKIP_CHT = "跳過";
	static final String CANCEL_CHT ="取消";
	static final String MESSAGE_MARKET_CHT = "連結到Google Play下載Android App";
	static final String MESSAGE_WEBLINK_CHT = "連結到網址:";
	static final String MESSAGE_CALL_CHT = "撥打電話到:";
	static final String FAILED_OPEN_LINK_CHT = "無法打開鏈接";
	static final String NOW_LOADING_CHT = "載入中請稍候......";
	static final String CLOSE_CHT = "關閉";
	
	static final String SELFIE_UPLOADING_CHT = "上傳中...";
	static final String SELFIE_UPLOAD_COMPLETE_CHT = "恭喜！照片已經上傳成功！";
	static final String SELFIE_UPLOAD_FAIL_CHT  = "照片未能上傳，請稍後再試。";
	static final String SELFIE_SAVE_TO_GALLERY_CHT  = "相片保存到相簿";
	static final String SELFIE_UNABLE_SAVE_TO_GALLLERY_CHT  = "相片未能保存到相簿";

	/**
	 * Simplified Chinese set, matched field by field with the _CHT and _ENG sets.
	 */
	static final String SKIP_CHS = "跳过";
	static final String CONFIRM_CHS = "确定";
	static final String CANCEL_CHS ="取消";
	static final String MESSAGE_MARKET_CHS = "链接到Google Play下载Android App";
	static final String MESSAGE_WEBLINK_CHS = "连接到网址:";
	static final String MESSAGE_CALL_CHS = "拨打电话到:";
	static final String FAILED_OPEN_LINK_CHS = "无法打开链接";
	static final String NOW_LOADING_CHS = "加载中请稍候......";
	static final String CLOSE_CHS = "关闭";
	static final String SELFIE_UPLOADING_CHS = "上载中...";
	static final String SELFIE_UPLOAD_COMPLETE_CHS = "恭喜！照片已经上传成功！";
	static final String SELFIE_UPLOAD_FAIL_CHS  = "照片未能上传，请稍后再试。";
	static final String SELFIE_SAVE_TO_GALLERY_CHS  = "相片保存到相簿";
	static final String SELFIE_UNABLE_SAVE_TO_GALLLERY_CHS  = "相片未能保存到相簿";
	
	/**
	 * English set, used by Language for every language value other than the two Chinese ones.
	 */
	static final String SKIP_ENG = "Skip";
	static final String CONFIRM_ENG = "OK";
	static final String CANCEL_ENG ="Cancel";
	static final String MESSAGE_MARKET_ENG = "Connect to the Google Play and download Android App";
	static final String MESSAGE_WEBLINK_ENG = "Process to the URL:";
	static final String MESSAGE_CALL_ENG = "Call to the number:";
	static final String FAILED_OPEN_LINK_ENG = "Failed to open link";
	static final String NOW_LOADING_ENG = "Now loading, please wait......";
	static final String CLOSE_ENG = "Close";
	static final String SELFIE_UPLOADING_ENG = "Uploading...";
	static final String SELFIE_UPLOAD_COMPLETE_ENG = "Congratulations! Photo was uploaded successfully!";
	static final String SELFIE_UPLOAD_FAIL_ENG  = "Sorry, upload failed, please try again later.";
	static final String SELFIE_SAVE_TO_GALLERY_ENG  = "Photo was saved to album";
	static final String SELFIE_UNABLE_SAVE_TO_GALLLERY_ENG  = "Photo cannot be saved to album";
	
    
	/**
	 * In both Chinese sets all four service texts hold the same sentence, so the Chinese user sees
	 * no difference between the disabled and unavailable cases.
	 */
	static final String SELFIE_serviceDisabledTxt_CHS = "对不起，您的装置未能支援这个功能。";
	static final String SELFIE_serviceUnavailableTxt_CHS = "对不起，您的装置未能支援这个功能。";
	static final String SELFIE_serviceDisabledPhotoTxt_CHS = "对不起，您的装置未能支援这个功能。";
	static final String SELFIE_serviceUnavailablePhotoTxt_CHS = "对不起，您的装置未能支援这个功能。";
	
	static final String SELFIE_serviceDisabledTxt_CHT = "對不起，您的裝置未能支援這個功能。";
	static final String SELFIE_serviceUnavailableTxt_CHT = "對不起，您的裝置未能支援這個功能。";
	static final String SELFIE_serviceDisabledPhotoTxt_CHT = "對不起，您的裝置未能支援這個功能。";
	static final String SELFIE_serviceUnavailablePhotoTxt_CHT = "對不起，您的裝置未能支援這個功能。";
	
	/**
	 * Only in English does the disabled-service text differ from the other three, asking the user
	 * to try again later.
	 */
	static final String SELFIE_serviceDisabledTxt_ENG = "Service is not available, please try again later.";
	static final String SELFIE_serviceUnavailableTxt_ENG = "Sorry, your device does not support this service.";
	static final String SELFIE_serviceDisabledPhotoTxt_ENG = "Sorry, your device does not support this service.";
	static final String SELFIE_serviceUnavailablePhotoTxt_ENG = "Sorry, your device does not support this service.";

	/**
	 * Public constants shared with other classes: a cache folder name and two error messages.
	 */
	public static final String SDPath = "/PixelPreCache/";
	public static final String ERROR_RETURN_ITEM_EMPTY = "Return item is empty";
	public static final String ERROR_UNKNOWN_BANNER_TYPE = "Unknown Banner Type";

	
	/**
	 * Immutable bundle of UI strings for one language, built once and passed to onAdClick and the
	 * dialogs it opens so they show matching texts.
	 */
	public static class Language {
		public final String SKIP;
		public final String CONFIRM;
		public final String CANCEL;
		public final String MESSAGE_MARKET;
		public final String MESSAGE_WEBLINK;
		public final String MESSAGE_CALL;
		public final String FAILED_OPEN_LINK;
		public final String NOW_LOADING;
		public final String CLOSE;
		
		public final String SELFIE_UPLOADING;
		public final String SELFIE_UPLOAD_COMPLETE;
		public final String SELFIE_UPLOAD_FAIL;
		public final String SELFIE_SAVE_TO_GALLERY;
		public final String SELFIE_UNABLE_SAVE_TO_GALLLERY;
		
		public final String SELFIE_serviceDisabledTxt;
		public final String SELFIE_serviceUnavailableTxt;
		public final String SELFIE_serviceDisabledPhotoTxt;
		public final String SELFIE_serviceUnavailablePhotoTxt;
		
		/**
		 * Each final field must be assigned on every branch, which is why all three switch
		 * branches set the same full list of fields.
		 */
		public Language(Config.Language lang){
			switch(lang){
			case SIMPIFIED_CHINESE:
				SKIP = SKIP_CHS;
				CONFIRM = CONFIRM_CHS;
				CANCEL = CANCEL_CHS;
				MESSAGE_MARKET = MESSAGE_MARKET_CHS;
				MESSAGE_WEBLINK = MESSAGE_WEBLINK_CHS;
				MESSAGE_CALL = MESSAGE_CALL_CHS;
				FAILED_OPEN_LINK = FAILED_OPEN_LINK_CHS;
				NOW_LOADING = NOW_LOADING_CHS;
				CLOSE = CLOSE_CHS;
				
				SELFIE_UPLOADING = SELFIE_UPLOADING_CHS;
				SELFIE_UPLOAD_COMPLETE = SELFIE_UPLOAD_COMPLETE_CHS;
				SELFIE_UPLOAD_FAIL = SELFIE_UPLOAD_FAIL_CHS;
				SELFIE_SAVE_TO_GALLERY = SELFIE_SAVE_TO_GALLERY_CHS;
				SELFIE_UNABLE_SAVE_TO_GALLLERY = SELFIE_UNABLE_SAVE_TO_GALLLERY_CHS;
				
				SELFIE_serviceDisabledTxt = SELFIE_serviceDisabledTxt_CHS;
				SELFIE_serviceUnavailableTxt = SELFIE_serviceUnavailableTxt_CHS;
				SELFIE_serviceDisabledPhotoTxt = SELFIE_serviceDisabledPhotoTxt_CHS;
				SELFIE_serviceUnavailablePhotoTxt = SELFIE_serviceUnavailablePhotoTxt_CHS;
				break;
			
			case TRADITIONAL_CHINESE:
				SKIP = SKIP_CHT;
				CONFIRM = CONFIRM_CHT;
				CANCEL = CANCEL_CHT;
				MESSAGE_MARKET = MESSAGE_MARKET_CHT;
				MESSAGE_WEBLINK = MESSAGE_WEBLINK_CHT;
				MESSAGE_CALL = MESSAGE_CALL_CHT;
				FAILED_OPEN_LINK = FAILED_OPEN_LINK_CHT;
				NOW_LOADING = NOW_LOADING_CHT;
				CLOSE = CLOSE_CHT;
				
				SELFIE_UPLOADING = SELFIE_UPLOADING_CHT;
				SELFIE_UPLOAD_COMPLETE = SELFIE_UPLOAD_COMPLETE_CHT;
				SELFIE_UPLOAD_FAIL = SELFIE_UPLOAD_FAIL_CHT;
				SELFIE_SAVE_TO_GALLERY = SELFIE_SAVE_TO_GALLERY_CHT;
				SELFIE_UNABLE_SAVE_TO_GALLLERY = SELFIE_UNABLE_SAVE_TO_GALLLERY_CHT;
				
				SELFIE_serviceDisabledTxt = SELFIE_serviceDisabledTxt_CHT;
				SELFIE_serviceUnavailableTxt = SELFIE_serviceUnavailableTxt_CHT;
				SELFIE_serviceDisabledPhotoTxt = SELFIE_serviceDisabledPhotoTxt_CHT;
				SELFIE_serviceUnavailablePhotoTxt = SELFIE_serviceUnavailablePhotoTxt_CHT;
				break;
			// Any language value other than the two Chinese cases, including ones added later to
			// Config.Language, gets English texts.
			default:
				SKIP = SKIP_ENG;
				CONFIRM = CONFIRM_ENG;
				CANCEL = CANCEL_ENG;
				MESSAGE_MARKET = MESSAGE_MARKET_ENG;
				MESSAGE_WEBLINK = MESSAGE_WEBLINK_ENG;
				MESSAGE_CALL = MESSAGE_CALL_ENG;
				FAILED_OPEN_LINK = FAILED_OPEN_LINK_ENG;
				NOW_LOADING = NOW_LOADING_ENG;
				CLOSE = CLOSE_ENG;
				
				SELFIE_UPLOADING = SELFIE_UPLOADING_ENG;
				SELFIE_UPLOAD_COMPLETE = SELFIE_UPLOAD_COMPLETE_ENG;
				SELFIE_UPLOAD_FAIL = SELFIE_UPLOAD_FAIL_ENG;
				SELFIE_SAVE_TO_GALLERY = SELFIE_SAVE_TO_GALLERY_ENG;
				SELFIE_UNABLE_SAVE_TO_GALLLERY = SELFIE_UNABLE_SAVE_TO_GALLLERY_ENG;
				
				SELFIE_serviceDisabledTxt = SELFIE_serviceDisabledTxt_ENG;
				SELFIE_serviceUnavailableTxt = SELFIE_serviceUnavailableTxt_ENG;
				SELFIE_serviceDisabledPhotoTxt = SELFIE_serviceDisabledPhotoTxt_ENG;
				SELFIE_serviceUnavailablePhotoTxt = SELFIE_serviceUnavailablePhotoTxt_ENG;
			}
		}
	}

	/**
	 * Builds, but does not start, a send intent; the caller passes it to startActivity or a
	 * chooser.
	 */
	public static Intent newEmailIntent(Context context, String adress,
			String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { adress });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// A null cc leaves the CC extra null rather than holding an array with one null address.
		intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc });
		// The message/rfc822 type limits matching apps to those that handle email messages.
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * Each branch except phonelink fires the click tracker before opening content, and phonelink
	 * fires it once past its guard checks, so a click is counted even when opening then fails. The
	 * dialog branches use a static isShown flag per dialog class to ignore double taps;
	 * listener.onBrowserClosed runs only once per dialog, because the cancel and dismiss listeners
	 * both call getAndSet(false) and only the first sees true.
	 */
	static void onAdClick(final Context context,
			final CommonXMLHandler.AdRoot commonAdByte, final Language lang,
			final AdControl.OnPMAdListener listener,
			final AdControl.OnDialogCreateListener onCreateListener, final String sid) {

		CommonXMLHandler.AdRoot.ExpendedContent expended_content = commonAdByte.expended_content;
		
		// Built up front from the expanded content URL but used only by the external branch; the
		// other branches read the URL again themselves.
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(expended_content.expended_content_url));

		Config.LogDebug("onAdClick","ExpendedContentType: " + expended_content.getExpendedContentType().toString());
		
		switch (expended_content.getExpendedContentType()) {
		case external:	// open link in default Android browser
			Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker",
					context);
			try {
				// Launching from the application context needs FLAG_ACTIVITY_NEW_TASK, since that
				// context is not an activity; any failure, such as no app handling the URI, shows
				// a toast in the chosen language.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				context.getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				Config.LogDebug("onAdClick","context: " + context.getApplicationContext());
			} catch (Exception ex) {
				Toast.makeText(context, lang.FAILED_OPEN_LINK,
						Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
			break;
		case internal_splash: // open link in the classic browser dialog
			Config.LogDebug("Commons", "INTERNAL SPLASH");
			// isShown blocks a second tap from opening another dialog or firing the click tracker
			// again. The flag is set before the dialog is built and is cleared by the cancel and
			// dismiss listeners, or when building the dialog fails.
			if (ClassicBrowser.isShown.get()) {
				Config.LogDebug("Commons", "Banner double Clicked");
			} else {
				ClassicBrowser.isShown.set(true);
				Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker",
						context);
				try {
					Config.LogDebug("Commons", "OPEN CLASSIC BROWSER");
					// The application context is passed here, while the internal and media
					// branches pass the original context.
					final ClassicBrowser dialog = new ClassicBrowser(context.getApplicationContext(), lang,
							commonAdByte, lang.CLOSE, onCreateListener, sid);
					Config.LogDebug("onAdClick","context: " + context.getApplicationContext());
					Config.LogDebug("Commons", "LOAD URL: " + commonAdByte.expended_content.expended_content_url);
					dialog.loadUrl(commonAdByte.expended_content.expended_content_url);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							if (ClassicBrowser.isShown.getAndSet(false) && listener != null)
								listener.onBrowserClosed();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// Zoom controls are turned off before the WebView is destroyed, and
							// destroy runs on dismiss so the WebView's resources are released once
							// the dialog closes.
							dialog.webview.getSettings().setBuiltInZoomControls(false);
							dialog.webview.destroy();
							if (ClassicBrowser.isShown.getAndSet(false) && listener != null)
								listener.onBrowserClosed();
						}
					});
				} catch (Exception e) {
					ClassicBrowser.isShown.set(false);
					e.printStackTrace();
				}
			}
			break;
		case phonelink:	//call external APP
			// Returns rather than breaks, so when CALL_PHONE was not declared in the manifest no
			// tracker fires and no dialog opens.
			if (foundCallPhone == false) {
				Config.LogDebug("Commons", "No permission for Phone Calling");
				return;
			}
			
			// Unlike the other dialog branches, the click tracker fires only after this double-tap
			// check passes, inside the else branch.
			if (CustomBuilder.isShown.get()) {
				Config.LogDebug("Commons", "phonelink Banner double Clicked");
				break;
			} else {
				CustomBuilder.isShown.set(true);
				Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker",
						context);
			}

			
			try {
			   if (foundCallPhone) {
					// Asks for the runtime permission, then builds the call dialog at once without
					// waiting for the user's answer.
					requestCallPhonePermission(context);
					final CustomBuilder customBuilder = new CustomBuilder(context);
					customBuilder.initPhoneCall(commonAdByte.expended_content.expended_content_url, lang, onCreateListener);
					Config.LogDebug("onAdClick","context: " + context);
				}
			} catch (Exception ex) {
				// Resetting the flag on failure lets the next tap try again; otherwise every later
				// phone-link click would be treated as a double tap.
				CustomBuilder.isShown.set(false);
				Config.LogDebug("permission", "error: " + ex);
			}

			break;
		case video:	//play external videos with APP(intent)
			Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker",
					context);
			try {
            	Intent inte = new Intent(android.content.Intent.ACTION_VIEW);
            	inte.setDataAndType(Uri.parse(expended_content.expended_content_url.trim()), "video/*");
            	context.getApplicationContext().startActivity(inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            	Config.LogDebug("onAdClick","context: " + context.getApplicationContext());
			} catch (Exception ex) {
				Toast.makeText(context, lang.FAILED_OPEN_LINK,
						Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
			break;
		case media: //play media within  media dialog
			if (MediaPlayerDialog.isShown.get()) {
				Config.LogDebug("Commons", "Banner double Clicked");
			} else {
				MediaPlayerDialog.isShown.set(true);
				Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker", context);
				try {
					// Both listeners clear the static MediaPlayerDialog.mediaDialog reference as
					// well as the isShown flag.
					MediaPlayerDialog mediaDialog = new MediaPlayerDialog(context, null);
	            	Config.LogDebug("onAdClick","context: " + context);
	            	mediaDialog.setMediaPath(commonAdByte.expended_content.expended_content_url );
	            	  mediaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        			@Override
		        			public void onCancel(DialogInterface arg0) {
		        				MediaPlayerDialog.mediaDialog = null;
								if(MediaPlayerDialog.isShown.getAndSet(false) && listener != null) listener.onBrowserClosed();
		        			}
		        		});
        		    mediaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		        			@Override
		        			public void onDismiss(DialogInterface dialog) {
		        				MediaPlayerDialog.mediaDialog = null;
								if(MediaPlayerDialog.isShown.getAndSet(false) && listener != null) listener.onBrowserClosed();
		        			}
		        		});
        		    // Playback is started before the dialog is shown; an exception in either call
        		    // resets isShown and shows a toast.
        		    mediaDialog.startPlay();
                	mediaDialog.show();

				} catch (Exception e) {
					MediaPlayerDialog.isShown.set(false);
					Toast.makeText(context, lang.FAILED_OPEN_LINK,
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			break;
		// Full-screen browser case: same double-tap guard and tracker order as internal_splash,
		// but built on the given context rather than the application context.
		case internal: // open fullscreen browser
			Config.LogDebug("Commons", "INTERNAL");
			if (FullScreenBrowser.isShown.get()) {
				Config.LogDebug("Commons", "Banner double Clicked");
			} else {
				FullScreenBrowser.isShown.set(true);
				Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker",
						context);
				try {
					Config.LogDebug("Commons", "OPEN FS BROWSER");
					Config.LogDebug("onAdClick","activity context: " + context);
					final FullScreenBrowser dialog = new FullScreenBrowser(context, lang,
							commonAdByte, onCreateListener, sid);
					Config.LogDebug("Commons", "LOAD URL: " + commonAdByte.expended_content.expended_content_url);
					dialog.loadUrl(commonAdByte.expended_content.expended_content_url);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							if (FullScreenBrowser.isShown.getAndSet(false) && listener != null)
								listener.onBrowserClosed();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// On dismiss the WebView is paused, destroyed and then set to null, so
							// code touching dialog.webview afterwards must check for null.
							dialog.webview.onPause();
							dialog.webview.destroy();
							dialog.webview = null;
							if (FullScreenBrowser.isShown.getAndSet(false) && listener != null)
								listener.onBrowserClosed();
						}
					});
				} catch (Exception e) {
					FullScreenBrowser.isShown.set(false);
					e.printStackTrace();
				}
			}
			break;
		// Unmatched content types only record the click and open nothing.
		default:
			Commons.logAdEvent(commonAdByte.tracker.click_tracker_url, "Click Tracker",
					context);
			break;
		}
	}

	/* Requesting project-specific permissions for phone calling */
   private static void requestCallPhonePermission(final Context context) {
  	 // Works only when context is an Activity; any other context fails the cast and the exception
  	 // is logged and swallowed, so no prompt appears.
  	 try {
  		 Activity activity = (Activity) context;
  		 
  		 // The request code 1 is passed to requestPermissions and comes back in the activity's
  		 // onRequestPermissionsResult callback.
  		 if(activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
  			 // ...and if not, prompt the user for valid permissions
   		  	activity.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
  		 }
   	} catch(Exception ex) {
   		Config.LogDebug("permission", "problem requesting permission: " + ex); 		
  	}
   }

	/**
	 * Each call starts a new thread that sends one GET to the routed tracker URL and discards the
	 * response; errors are only logged, so callers never learn whether the hit reached the server.
	 */
	static void logAdEvent(final String logURL, final String urlType,
			final Context context) {
		// An empty string skips the request entirely; a null URL is not caught here and goes on to
		// AdServer.route.
		if ((logURL != null) && (logURL.equals("")))
			return;
		new Thread() {
			@Override
			public synchronized void run() {
				try {
					Config.LogDebug("Commons","Fire on " + urlType + ": " + logURL);
					URL url = new URL(AdServer.route(logURL));
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// The saved user agent is sent both as the standard User-Agent header and as
					// an extra HTTP_USER_AGENT header.
					connection.setRequestProperty("User-Agent", Config.getSavedUserAgent(context));
					connection.addRequestProperty("HTTP_USER_AGENT", Config.getSavedUserAgent(context));
					try {
						connection.connect();
						// Opening and closing the input stream makes the connection send the
						// request and read the response status; disconnect in finally releases the
						// socket even when reading fails.
						connection.getInputStream().close();
					} finally {
						connection.disconnect();
					}
					Config.LogDebug("Commons",urlType + " was hit");
				} catch (Exception e) {
					Config.LogDebug("Commons","logAdEvent Thread Error");
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Shared static flags; the found flags below start false and are set only by checkPermission.
	 */
	public static Boolean is_RM5_Selfie_Running = false;
	
	public static boolean foundInternet = false;
	public static boolean foundCallPhone = false;
	public static boolean foundReadPhoneState = false;
	public static boolean foundAccessNetworkState = false;
	public static boolean recordAudioInManifest = false;
	public static boolean cameraAccessInManifest = false;
	/**
	 * Permission name constants kept here so other classes can check them without importing
	 * Manifest.
	 */
	public static final String write_ext_storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String record_audio_permission = Manifest.permission.RECORD_AUDIO;
	public static final String camera_permission = Manifest.permission.CAMERA;
 
	/**
	 * Reads the permissions the app declares in its manifest, not the ones the user granted at
	 * runtime, and sets the matching static flags. Flags are only ever set to true here, so a
	 * later call cannot clear one.
	 */
	public static void checkPermission(Context context) {
		 try {
	         PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
	                 context.getPackageName(),
	                 PackageManager.GET_PERMISSIONS);
	         
	         // requestedPermissions is null when the manifest declares no permissions, so the loop
	         // is guarded.
	         String[] requestedPermissions = packageInfo.requestedPermissions;
	         if (requestedPermissions != null) {
	            for (String permissionName: requestedPermissions) {
	                Config.LogDebug("checkPermission->permission", permissionName);
	            	if (Manifest.permission.INTERNET.equals(permissionName))      foundInternet = true;
	                if (Manifest.permission.CALL_PHONE.equals(permissionName))    foundCallPhone = true;
	                if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) foundReadPhoneState = true;
	                if (Manifest.permission.ACCESS_NETWORK_STATE.equals(permissionName)) foundAccessNetworkState = true;
	                if (Manifest.permission.RECORD_AUDIO.equals(permissionName))  recordAudioInManifest = true;
	                if (Manifest.permission.CAMERA.equals(permissionName)) 		 cameraAccessInManifest = true;
	            }
	         }
	
	         // Only four missing permissions are logged as errors; RECORD_AUDIO and CAMERA are
	         // tracked by flags but not reported.
	         if (!(foundInternet))  Log.e("ElmeFen->checkMission", "misconfiguration found, missing android.permission.INTERNET");
	         if (!(foundCallPhone)) Log.e("ElmeFen->checkMission", "misconfiguration found, missing android.permission.CALL_PHONE");
	 		 if (!(foundReadPhoneState)) Log.e("ElmeFen->checkMission", "misconfiguration found, missing android.permission.READ_PHONE_STATE");
	         if (!(foundAccessNetworkState)) Log.e("ElmeFen->checkMission", "misconfiguration found, missing android.permission.ACCESS_NETWORK_STATE");
	     } catch (Exception e) {
	    	 e.printStackTrace(); 	  
	    	 Config.LogDebug("checkPermission", e.getMessage());
	     }
	}
	
	/* Establish secure connections for https requests */ 
	static HttpsURLConnection getHttpsConnection(final Context context, String mainURL)
			throws IOException {

		// Returns an unopened connection with 10-second timeouts and the saved user agent; the
		// caller sets the method and connects.
		Config.LogDebug("getConnection", "Create Connection Start");

		URL url = new URL(mainURL);			
	
		// The cast requires an https URL; an http URL yields a plain HttpURLConnection and a
		// ClassCastException here.
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		
		connection.setReadTimeout(10 * 1000);
		connection.setConnectTimeout(10 * 1000);
		connection.setRequestProperty("User-Agent", Config.getSavedUserAgent(context));

		Config.LogDebug("getConnection", "Create Connection Completed");

		return connection;
	}

	/**
	 * Same setup as getHttpsConnection, but accepts any URL whose connection is an
	 * HttpURLConnection, including http.
	 */
	static HttpURLConnection getConnection(final Context context, String mainURL)
			throws IOException {

		Config.LogDebug("getConnection", "Create Connection Start");

		URL url = new URL(mainURL);				

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setReadTimeout(10 * 1000);
		connection.setConnectTimeout(10 * 1000);
		connection.setRequestProperty("User-Agent", Config.getSavedUserAgent(context));

		Config.LogDebug("getConnection", "Create Connection Completed");

		return connection;
	}

	public static Bitmap getImageBitmap(String url) {
		// The argument is Base64 text, not a link: it is decoded to bytes and those bytes are
		// decoded as an image.
		byte[] output = Base64.decode(url, Base64.DEFAULT);
		return Bytes2Bimap(output);
	}

	/**
	 * Empty input returns null without calling BitmapFactory, which also returns null for bytes it
	 * cannot decode.
	 */
	static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}

	public static boolean justPlayVideoBanner = false;
	/**
	 * Static maps keyed by sid that last as long as the process; entries are replaced on a repeat
	 * put and never removed here.
	 */
	private static HashMap<String, Integer> orientationMap = new HashMap<String, Integer>();
	private static HashMap<String, ArrayList<Dialog>> dialogsMap = new HashMap<String, ArrayList<Dialog>>();
	
	public static void setOrientationBySID(String sid, int orienation) {
		orientationMap.put(sid, orienation);
	}

	public static void setOpenedDialogsBySID(String sid,
			ArrayList<Dialog> opneddialogs) {
		dialogsMap.put(sid, opneddialogs);
	}

	/**
	 * Checks only the orientation map, not the dialogs map.
	 */
	public static boolean containSID(String sid) {
		return orientationMap.containsKey(sid);
	}

	/**
	 * Call containSID first: for an unknown sid the map returns null and unboxing it to int throws
	 * NullPointerException.
	 */
	public static int getOrientationBySID(String sid) {
		return orientationMap.get(sid);
	}

	/**
	 * Returns null for an sid with no stored list.
	 */
	public static ArrayList<Dialog> getOpenedDialogsBySID(String sid) {
		return dialogsMap.get(sid);
	}

	/**
	 * Density is the scale from dp to pixels, for example 2.0 on a screen where 1 dp covers 2
	 * pixels.
	 */
	public static final float getSrceenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Width in physical pixels for the current orientation, returned as a float.
	 */
	public static final float getSrceenWidth(Context context) {
		return (float) context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Returns a new array one longer than the input with element appended; for {"a","b"} and "c"
	 * it returns {"a","b","c"}, leaving the input unchanged.
	 */
	static public String[] ArrayPush(String[] string, String element) {
		String[] temp = new String[string.length + 1];
		System.arraycopy(string, 0, temp, 0, string.length);
		temp[string.length] = element;
		return temp;
	}

	/**
	 * Creates the directory and any missing parents when the path is not already a directory.
	 */
	static public void _dirChecker(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * Reports only Wi-Fi, so a device online through mobile data returns false.
	 */
	static public boolean checkConnectedToWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}

	}
	
	 /**
	  * Looks up the package name of the calling UID and checks the permission for that package;
	  * when called from the app's own code this is the app itself.
	  */
	 public static boolean checkGrantedPermission (Context context, String permission) {
        PackageManager packagemanager = context.getPackageManager();
        return packagemanager.checkPermission(permission,packagemanager.getNameForUid(Binder.getCallingUid())) == PackageManager.PERMISSION_GRANTED;
    }

	/**
	 * Masks out the screen size bits, so a large or xlarge screen counts as a tablet and small or
	 * normal does not.
	 */
	static boolean isTabletDevice(Context context) {
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    return true;
		} else
		    return false;	
	}

	/**
	 * Converts pixels to dp by dividing by density and truncating; for 1920 by 1080 pixels at
	 * density 3.0 it stores height 640 and width 360.
	 */
	static HashMap<String, Integer> getDpHeightWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		int dpHeight = (int) (metrics.heightPixels / metrics.density);
		int dpWidth = (int) (metrics.widthPixels / metrics.density);
		HashMap<String, Integer> dpHeightWidth = new HashMap<String, Integer>();
		dpHeightWidth.put("height", dpHeight);
		dpHeightWidth.put("width", dpWidth);
		return dpHeightWidth;

	}
	
	/**
	 * Only logs an error when the named class is absent; the context is unused and nothing is
	 * returned.
	 */
	public static void checkKruxLibraryExists(Context context) {
		try {
		    Config.LogDebug("checkSetup","pixels-krux-tracker-4.0.jar");		 
			Class.forName("com.tornerix.androidsdk.aggregator.KruxEventAggregator");
		} catch (ClassNotFoundException e) {
			Log.e("ElmeFen->CheckSetup", "please import library 'pixels-krux-tracker-4.0.jar' into project");
		}
	}
	
	/**
	 * Same class-presence check as above for a second library, again only logging when it is
	 * missing.
	 */
	public static void checkComscoreSDKExists(Context context) {
		try {
		    Config.LogDebug("checkSetup","comscore.jar");
			Class.forName("com.comscore.Analytics");
		} catch (ClassNotFoundException e) {
			Log.e("ElmeFen->CheckSetup", "please import library 'comscore.jar' into project");
		}
	}
	
	/**
	 * Static location state shared across the library: a text form starting empty and a Location
	 * starting null until set elsewhere.
	 */
	public static String gpsLocation = "";
	public static Location SDK_GPSLocation = null;

}
