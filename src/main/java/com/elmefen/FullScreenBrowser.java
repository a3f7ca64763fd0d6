/*
 * Shows an ad as a full-screen dialog built around a WebView, and answers the page's custom voice
 * and selfie URL commands with the device's speech recognizer, text-to-speech engine and camera.
 * Construction runs init, which builds the layout, configures the WebView, installs the page and
 * command callbacks and shows the dialog; onAttachedToWindow then sizes the window from the ad's
 * banner dimensions. When the first page finishes, FetchURLSource downloads urlToLoad, reloads it
 * with scripts prepended, and starts a thread that waits for the page's DOMContentLoaded bridge
 * call and for requestShowAd before calling the page's ready function. Results go back to the page
 * as javascript: URLs, and dismissing the dialog releases the recognizer, TTS, WebView and camera.
 * The static mAdItem, isShown and stopSpeech values are shared by every instance.
 */
package com.elmefen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmefen.camera.CameraPreview;
import com.elmefen.camera.ResizableCameraPreview;
import com.elmefen.socialmedia.SocialMediaUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Implements RecognitionListener and OnInitListener itself, so this instance receives the
 * callbacks of the recognizer created in launchSpeechRecognition and the init status of the TTS
 * engine created in init.
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class FullScreenBrowser extends ClassicBrowser implements
        RecognitionListener, TextToSpeech.OnInitListener {

	private RelativeLayout browserLayout;
	private View clickLayer;
	private ImageButton imgBtnClose;
	private ImageView previewImage;

	private boolean adControl1SecondViewed = false;
	private boolean adControl5SecondsViewed = false;
	private boolean adControl15SecondsViewed = false;
	private boolean adControl30SecondsViewed = false;

	private boolean running = false;
	Timer timerTaskCrazyAdVisibilityDetector;

	Chronometer stopwatch;
	private boolean stopwatchIsRunning = false;
	private long timeWhenStopped = 0;
	private boolean recordedStopPosition = false;
	private long intervalOnPause = 0;
	private long elapsedMillis = 0;
	private long mLastStopTime = 0L;
	boolean paused = true;

	private TextToSpeech tts;
	private SpeechRecognizer speech;

	private RelativeLayout previewContainer;
	private ResizableCameraPreview mPreview;

	// Static, so an ad item stays in place across instances; init replaces it only when the new
	// item has a non-null banner, and getScale, onAttachedToWindow and initCamera read the banner
	// size from it.
	private static CommonXMLHandler.AdRoot mAdItem;
	private SocialMediaUtil socialMediaUtil;
	// Created in the constructor on the constructing thread's looper; used for the delayed
	// progress-dialog dismiss and the delayed removal of the preview image.
	private Handler handler;

	// Upload progress dialog created by onUploading; onFinish changes its message and dismisses it
	// 500 ms later.
	ProgressDialog pd;

	// Held in a field so the 60-second timer in FetchURLSource can interrupt the waiting thread.
	private Thread t;

    // Latest partial transcript from onPartialResults; onError sends it to the page in place of an
    // error code when it is non-empty, then resets it to empty.
    private String returnedPartialResults = "";
	// Set on the first onPageFinished so the source fetch happens once per instance; later
	// finishes, including the reload of the fetched source, skip it.
	private boolean executedOnce;
	String adRequestNanoTime;
	// Raised by a 3-second timer in launchSpeechRecognition and consumed by onRmsChanged, which
	// then stops listening; being static, it is shared by all instances.
	public static AtomicBoolean stopSpeech = new AtomicBoolean(false);
	// Cleared in init and set by the page through JavaScriptInterface.domContentLoaded; the thread
	// started after the source fetch waits for it.
	protected AtomicBoolean pmDOMContentLoaded = new AtomicBoolean(false);

	// While true, init uses initial scale 1 and onAttachedToWindow keeps the window full-size
	// instead of fitting it to the banner; the dismiss listener resets it to false.
	public static AtomicBoolean isShown = new AtomicBoolean(false);
	JavaScriptInterface JSInterface;
	// Wall-clock time at which listening began; onError uses it to ignore an early no-match error.
	protected long mSpeechRecognizerStartListeningTime = 0L;
    // Sets the request time, SocialMediaUtil and handler before calling init, because init builds
    // and shows the whole dialog and its callbacks use them; the listener is passed on so init
    // adds a tap-catching layer over the WebView.
    public FullScreenBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot adItem,
			View.OnClickListener listener,
			AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
		super(context, language, adItem, listener, onDialogCreateListener, adRequestNanoTime);
		this.language = language;

		this.adRequestNanoTime = adRequestNanoTime;
		socialMediaUtil = new SocialMediaUtil();
		handler = new Handler();
		this.init(adItem, listener);

	}

	// Same as the other constructor but with no click listener, so init adds no tap-catching layer
	// and taps reach the page.
	public FullScreenBrowser(Context context, Commons.Language language,
			CommonXMLHandler.AdRoot adItem,
			AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
		super(context, language, adItem, onDialogCreateListener, adRequestNanoTime);

		this.language = language;
		this.adRequestNanoTime = adRequestNanoTime;
		socialMediaUtil = new SocialMediaUtil();
		handler = new Handler();

		this.init(adItem, null);

	}

	// Builds the whole dialog and ends by calling show(). Everything after the TTS creation sits
	// in one try block, so an exception there, such as a null adItem, is only logged and leaves
	// the dialog partly built and not shown.
	@Override
	public void init(CommonXMLHandler.AdRoot adItem, View.OnClickListener listener) {

		getWindow().setFlags(0x1000000, 0x1000000);
		// Allows the window to extend outside the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		pmDOMContentLoaded.set(false);
		// The engine reports readiness later through onInit; it is created on the application
		// context rather than the dialog's context.
		tts = new TextToSpeech(context.getApplicationContext(), this);

		try {
			// A null banner leaves the previous static mAdItem in place.
			if (adItem.banner != null)
				mAdItem = adItem;
			Config.LogDebug("FullScreenBrowser",
					"Enter Init, SDK VERSION:" + Build.VERSION.SDK_INT);
			isLoadingDefaultPage = new AtomicBoolean(true);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);

			browserLayout = new RelativeLayout(context);
			browserLayout.setBackgroundResource(android.R.color.white);

			ViewGroup.LayoutParams browserParam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// The display's size becomes the layout's minimum size, so the white layout covers the
			// screen.
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			browserLayout.setMinimumWidth(display.getWidth());
			browserLayout.setMinimumHeight(display.getHeight());

			this.setContentView(browserLayout, browserParam);
			this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

			// previewContainer is added before the WebView and so lies under it; the camera
			// preview shows wherever the page is transparent, and initCamera later resizes the
			// container.
			previewContainer = new RelativeLayout(context);
			previewImage = new ImageView(context);
			previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
			browserLayout.addView(previewContainer, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Remote debugging of the page is switched on only in debuggable builds.
			WebView.setWebContentsDebuggingEnabled(0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			webview = new WebView(context);
			// In landscape the initial scale is fitted to the ad height. isShown
			// skips this when the browser is shown again after resizing.
			if (display.getWidth() > display.getHeight() && !isShown.get() && mAdItem != null) {
				// getScale returns a percentage, for example 213 for a 1026-pixel available height
				// and a 480-pixel banner height.
				webview.setInitialScale(getScale());
			} else {
				webview.setInitialScale(1);
			}

			webview.getSettings().setSupportZoom(false);
			webview.getSettings().setBuiltInZoomControls(false);
			webview.getSettings().setDomStorageEnabled(true);

			// Lets an HTTPS page load some HTTP content under the WebView's compatibility rules.
			webview.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			webview.getSettings().setAllowFileAccess(true);
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			webview.getSettings().setLoadsImagesAutomatically(true);
			// Exposed to page scripts as JSInterface; the scripts prepended by FetchURLSource call
			// its domContentLoaded method.
			JavaScriptInterface jsInterface = new JavaScriptInterface(context);
			webview.addJavascriptInterface(jsInterface, "JSInterface");

			// Lets the autoplay script in onPageFinished start a video without a user tap.
			webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
			webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			webview.getSettings().setLoadWithOverviewMode(true);
			RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			browserLayout.addView(webview, webViewParam);

			// Only the constructor that takes a listener supplies one.
			if (listener != null) {
				Config.LogDebug("FullScreenBrowser", "clickLayer");
				clickLayer = new FrameLayout(context);
				clickLayer.setClickable(true);
				Config.LogDebug("FullScreenBrowser", "EntersetOnClickListener");
				clickLayer.setOnClickListener(listener);

				// RelativeLayout rules refer to views by id, so the WebView gets an id taken from
				// its hash code.
				webview.setId(webview.hashCode());
				RelativeLayout.LayoutParams param;
				int rotationInt = display.getRotation();
				if (rotationInt == Surface.ROTATION_90
						|| rotationInt == Surface.ROTATION_180) {
					param = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

				} else {
					param = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}

				// Aligning all four edges to the WebView stretches the layer over it whatever size
				// was chosen above, so every tap on the ad goes to the listener instead of the
				// page.
				param.addRule(RelativeLayout.ALIGN_LEFT, webview.getId());
				param.addRule(RelativeLayout.ALIGN_RIGHT, webview.getId());
				param.addRule(RelativeLayout.ALIGN_TOP, webview.getId());
				param.addRule(RelativeLayout.ALIGN_BOTTOM, webview.getId());

				browserLayout.addView(clickLayer, param);
			}

			// Every load bypasses the HTTP cache.
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			// open downloads in an external viewer
			webview.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
											String contentDisposition, String mimetype,
											long contentLength) {
					Config.LogDebug("FullScreenBrowser", "handling download...");
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
				}
			});
			// setup webviewclient
			CustomWebViewClient webViewClient = new CustomWebViewClient(context, language, adItem, onDialogCreateListener, adRequestNanoTime) {

				// Passes the outer WebView to the parent rather than the view argument, then makes
				// the WebView transparent so views beneath it, such as the camera preview, show
				// through.
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(FullScreenBrowser.this.webview, url);
					FullScreenBrowser.this.webview.setBackgroundColor(Color.TRANSPARENT);
					try {
						Config.LogDebug("FetchURLSource", "1 onPageFinished: " + url);
						onContentChanged();
						// Only the first finished page fetches urlToLoad; nothing is fetched when
						// it is null.
						if (!executedOnce) {
							Config.LogDebug("FetchURLSource", "pending: " + urlToLoad);
							executedOnce = true;
							if (urlToLoad != null) {
								new FetchURLSource().execute(urlToLoad);
							}

						}
						// Runs on every finished page: when the first video element carries an
						// autoplay attribute, play() is called on it.
						view.loadUrl("javascript:(function() { if(document.getElementsByTagName('video')[0] && document.getElementsByTagName('video')[0].attributes['autoplay']){document.getElementsByTagName('video')[0].play(); }})()");

					} catch (Exception e) {
						Config.LogDebug("FullScreenBrowser",
								"onPageFinished Error");
						e.printStackTrace();
					}

				}

			};
			// Receives the custom-scheme URLs that CustomWebViewClient does not handle itself; the
			// three permissions are read once here, before any request below is made.
			webViewClient.setOnUnHandlePMCommandListener(new CustomWebViewClient.OnUnHandlePMCommandListener() {

				@Override
				public void onUnHandlePMCommand(String url, Commons.Language language) {
					Config.LogDebug("FullScreenBrowser",
							"SET handlepmlistener " + url);
					Display display = ((WindowManager) CustomDialog.context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					boolean camGranted = Commons.checkGrantedPermission(
							CustomDialog.context, Manifest.permission.CAMERA);
					boolean extStorageGranted = Commons.checkGrantedPermission(
							CustomDialog.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					boolean voiceGranted = Commons.checkGrantedPermission(CustomDialog.context, Manifest.permission.RECORD_AUDIO);

					// voiceclick scheme
					if (url.indexOf("pmvoiceclick://") > -1) {
						// request speech permission here
						requestRecordingPermission(CustomDialog.context);

						String[] str = null;

						webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

						// The banner id is copied into SocialMediaUtil's static field only when an
						// ad item is known.
						if (FullScreenBrowser.mAdItem != null)
							SocialMediaUtil.bannerid = String
									.valueOf(FullScreenBrowser.mAdItem.banner.bannerid);

						// Stripping the scheme and splitting at '?' leaves the command in str[0];
						// for example speak?phrase=hi gives speak, while the whole url goes to
						// speakOut for its query.
						str = url.replaceAll("pmvoiceclick://", "").split(
								"\\?");

						if (str[0].equals("listen")) {
							Config.LogDebug("speech", "listen, launching speech recog");
							launchSpeechRecognition();
						}
						if (str[0].equals("speak")) {
							try {
								speakOut(url);
							}
							catch (Exception e) {
								Config.LogDebug("speech", "speakOut() exception: " + e);
							}
						}
						if (str[0].equals("check")) {

							try {
								// Inside the else branch each later check overrides the earlier
								// ones, so the last matching check wins and a missing record
								// permission always reports 6.
								int voiceClickStatusCode = -1;
								// 0 - online voice click ready
								// 1 - recognition is not available
								// 2 - TTS is not available
								// 3 - recognition and TTS not available
								// 4 - no microphone
								// 5 - recognition, TTS and microphone not available
								// 6 - voice permissions not granted

								boolean spi = false;
								// A failure while querying recognition leaves spi false.
								try {
									// speech
									spi = SpeechRecognizer.isRecognitionAvailable(CustomDialog.context);
								}
								catch (Exception e) {

								}
								// sti is true when the list of TTS engines is empty, that is when
								// TTS is missing.
								boolean sti = tts.getEngines().isEmpty();
								// speaker holds whether the device reports a microphone.
								boolean speaker = CustomDialog.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);

								// For example, recognition available, no TTS engine, a microphone
								// and permission granted sets only 2, so 2 is reported; no
								// recognition, no TTS and no microphone steps through 1, 2, 3 and
								// 4 and ends at 5.
								if (spi && !sti && speaker && voiceGranted) voiceClickStatusCode = 0;
								else {
									if (!spi) voiceClickStatusCode = 1;
									if (sti) voiceClickStatusCode = 2;
									if (!spi && sti)
										voiceClickStatusCode = 3;
									if (!speaker) voiceClickStatusCode = 4;
									if (!spi && sti && !speaker)
										voiceClickStatusCode = 5;
									if (!voiceGranted) voiceClickStatusCode = 6;
								}
								// Reports the status to the page's voiceclickCheck function.
								webview.loadUrl("javascript:voiceclickCheck(" + voiceClickStatusCode + ")");
							}
							catch (Exception e) {
								Config.LogDebug("voicechecks", "Error: " + e);
							}

						}
					}


					// Selfie commands are acted on only in portrait and with storage permission
					// already granted; every other URL, voice commands included, goes to the else
					// branch below.
					if (url.indexOf("pmselfie://") > -1
							&& (display.getWidth() < display.getHeight()) && extStorageGranted) {

						// camGranted was read before this request, so a grant from this prompt
						// only takes effect on a later preview or retry command.
						requestCameraPermission(CustomDialog.context);
						requestExtStoragePermission(CustomDialog.context);

						String[] str = null;

						webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

						if (FullScreenBrowser.mAdItem != null)
							SocialMediaUtil.bannerid = String
									.valueOf(FullScreenBrowser.mAdItem.banner.bannerid);

						str = url.replaceAll("pmselfie://", "").split(
								"\\?");
						// preview and retry both read the camera rectangle from the url and
						// rebuild the camera view.
						if (str[0].equals("preview") || str[0].equals("retry")) {
							try {
								socialMediaUtil.initPreviewParameters(url);
								if (camGranted) {
									initCamera();
								} else {
									String disabledText = language.SELFIE_serviceDisabledPhotoTxt;
									// A non-empty text sent with the command overrides the
									// language default.
									if (!socialMediaUtil.serviceDisabledPhotoTxt.equals("")) {
										disabledText = socialMediaUtil.serviceDisabledPhotoTxt;
									}
									Toast.makeText(
											CustomDialog.context,
											disabledText,
											Toast.LENGTH_LONG).show();
									Config.LogDebug("Selfie Problem:",
											"Permission not granted => " + Manifest.permission.CAMERA);

								}

							} catch (Exception ex) {

							}
						} else if (str[0].equals("capture")) {
							try {
								socialMediaUtil.initCaptureParameters(url);
								// Takes a picture from the running preview; the listener set in
								// initCamera then composes the share image. Exceptions here are
								// swallowed.
								mPreview.takePreviewPicture(browserLayout);
							} catch (Exception ex) {

							}
						} else if (str[0].equals("share")) {
							socialMediaUtil.initShareParameters(url);
							socialMediaUtil.SharePhoto(CustomDialog.context,
									webview, language);

						} else if (str[0].equals("save")) {
							socialMediaUtil.initShareParameters(url);
							if (socialMediaUtil != null) {
								socialMediaUtil.saveImagetoGallery(
										CustomDialog.context, language);
							}
						}
					} else {
						// A selfie URL reaching here was refused because storage permission is
						// missing or the screen is in landscape; only the missing-permission case
						// shows a toast.
						if (url.indexOf("pmselfie://") > -1 && !extStorageGranted) {
							String unAvailableText = language.SELFIE_serviceUnavailableTxt;
							if (!socialMediaUtil.serviceUnavailableTxt.equals("")) {
								unAvailableText = socialMediaUtil.serviceUnavailableTxt;
							}
							Toast.makeText(
									CustomDialog.context, unAvailableText,
									Toast.LENGTH_LONG).show();
							Config.LogDebug("Selfie Problem:",
									"Permission not granted => " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
						}

						// report load completion for commands not handled as selfie commands
						Config.LogDebug("FullScreenBrowser",
								"3 onPageFinished");
						// Reached for every command URL not handled as a portrait selfie command,
						// including each voice command, so onAdLoadCompleted can fire more than
						// once.
						if (onPMAdListener != null) {
							onPMAdListener.onAdLoadCompleted();

						}
					}

				}

			});
			webview.setWebViewClient(webViewClient);

			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			webview.getSettings().setGeolocationEnabled(true);
			webview.setWebChromeClient(new CustomWebChromeClient(context,
					webview));

			imgBtnClose = new ImageButton(context);
			imageLogo = new ImageView(context);
			Resources st = context.getResources();
			// 60 dp converted to pixels for the current density, for example 180 px at density 3.
			imgBtnClose.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, st.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, st.getDisplayMetrics())));

			imgBtnClose.setScaleType(ImageView.ScaleType.FIT_XY);
			imgBtnClose.setImageBitmap(Commons
					.getImageBitmap(Base64Images.getBase64Image(context,
							"closeButton")));
			imgBtnClose.setBackgroundDrawable(null);
			imgBtnClose.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams closeBtrParam = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, st.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, st.getDisplayMetrics()));
			// -1 is RelativeLayout.TRUE, the value addRule expects for parent-alignment verbs.
			closeBtrParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			browserLayout.addView(imgBtnClose, closeBtrParam);
			// Releases speech and TTS before dismiss(), which runs the dismiss listener below; the
			// try blocks absorb failures such as a null recognizer when no listen command has run.
			imgBtnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Config.MediaLoginTimeStamp = 0;
					try {
						speech.destroy();
						Config.LogDebug("speech", "destroyed speech");
					}
					catch (Exception e) {

					}
					try {
						if (tts != null) {
							tts.stop();
							tts.shutdown();
							Config.LogDebug("TTS", "destroyed TTS");
						}
					}
					catch (Exception e) {

					}
					dismiss();

				}
			});

			imageLogo.setImageBitmap(Commons
					.getImageBitmap(Base64Images.getBase64Image(context,
							"mobileLogo")));
			RelativeLayout.LayoutParams ppostLogoParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ppostLogoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			ppostLogoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			browserLayout.addView(imageLogo, ppostLogoParam);


			// Teardown runs in order: recognizer, TTS, WebView, camera, static state, and last the
			// host listener's onBrowserClosed.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					try {
						speech.destroy();
						Config.LogDebug("speech", "destroyed speech");
					} catch (Exception e) {
					}
					try {
						if (tts != null) {
							tts.stop();
							tts.shutdown();
							Config.LogDebug("TTS", "destroyed TTS");
						}
					} catch (Exception e) {
					}
					Config.MediaLoginTimeStamp = 0;

					try {
						webview.onPause();
						webview.destroy();
						webview = null;
					} catch (Exception e) {

					}
					if (mPreview != null) {
						mPreview.killCamera();
					}
					// Lets the next browser fit its window to the banner again.
					isShown.set(false);
					SocialMediaUtil.recycleBitmap();
					if (onPMAdListener != null) {
						Config.LogDebug("FullScreenBrowser", "1 invoke onbrowserclosed..");
						onPMAdListener.onBrowserClosed();
					}
				}
			});

			// Showing the dialog attaches its window, which leads to onAttachedToWindow sizing it.
			show();

		} catch (Exception ex) {
			// If the failure came before show(), the dialog stays hidden.
			Config.LogDebug("FullScreenBrowser", ex.getMessage());

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Casts the context to Activity; for any other context the cast throws and is only logged. The
	// request is asynchronous, so its outcome is unknown when this returns, and all three helpers
	// use request code 1.
	private static void requestRecordingPermission(Context context) {
		try {
			Activity act = (Activity) context;
			if (act.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) !=
					PackageManager.PERMISSION_GRANTED) {
				act.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			}
		} catch (Exception e) {
			Config.LogDebug("permission", "problem requesting permission: " + e);
		}
	}

	// Same pattern as requestRecordingPermission, for the camera.
	private static void requestCameraPermission(Context context) {
		try {
			Activity act = (Activity) context;
			if (act.checkCallingOrSelfPermission(Manifest.permission.CAMERA) !=
					PackageManager.PERMISSION_GRANTED) {
				act.requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			}
		} catch (Exception e) {
			Config.LogDebug("permission", "problem requesting permission: " + e);
		}
	}
	// Same pattern as requestRecordingPermission, for external storage.
	private static void requestExtStoragePermission(Context context) {
		try {
			Activity act = (Activity) context;
			if (act.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {
				act.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
			}
		} catch (Exception e) {
			Config.LogDebug("permission", "problem requesting permission: " + e);
		}
	}

	// takePreviewScreen uses this to hide the button while it takes its snapshot and then restore
	// it.
	@Override
	public void setCloseButtonVisibility(int visibility) {
		imgBtnClose.setVisibility(visibility);
	}

	// Sizes the window from the banner: in portrait a wide banner gets the full screen width and
	// its proportional height, and in landscape any banner gets the available height and its
	// proportional width, both with 0.8 dimming; every other case fills the parent. For example a
	// 1080-pixel-wide portrait screen and a 320x50 banner give 1080 x 168.
	@Override
	public void onAttachedToWindow() {
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		wlp.dimAmount = 0f;
		Display display = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		// 25dp reserved for the status bar
		double dimensionDpActionBar = Math.ceil(25 * context.getResources()
				.getDisplayMetrics().density);
		// 2dp reserved for the navigation bar
		double dimensionDpNavigationBar = Math.ceil(2 * context.getResources().getDisplayMetrics().density);

		// For example 1080 pixels at density 2 gives 1080 - 50 - 4 = 1026.
		int availableHeight = displaymetrics.heightPixels
				- (int) dimensionDpActionBar - (int) dimensionDpNavigationBar;
		if (displaymetrics.heightPixels > displaymetrics.widthPixels && !isShown.get()) {
			if (mAdItem != null) {
				int adWidth = mAdItem.banner.banner_width;
				int adHeight = mAdItem.banner.banner_height;
				if (adWidth > adHeight) {
					wlp.width = displaymetrics.widthPixels;
					wlp.height = (int) (((float) wlp.width / adWidth) * adHeight);
					wlp.dimAmount = 0.8f;
				} else {
					wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
					wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
				}
			} else {
				wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
				wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
			}
		} else if (displaymetrics.widthPixels > displaymetrics.heightPixels && !isShown.get()) {
			if (mAdItem != null) {
				int adWidth = mAdItem.banner.banner_width;
				int adHeight = mAdItem.banner.banner_height;
				// For example a 480x320 banner and an available height of 1026 gives a width of
				// 1.5 x 1026 = 1539.
				wlp.width = (int) (((float) adWidth / adHeight) * availableHeight);
				wlp.height = availableHeight;
				wlp.dimAmount = 0.8f;
			} else {
				wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
				wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
			}
		} else {
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		// These window setters exist from Android 11 (API R) on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			wlp.setFitInsetsIgnoringVisibility(true);
			getWindow().setDecorFitsSystemWindows(true);
		}
		getWindow().setAttributes(wlp);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Overrides the setCanceledOnTouchOutside(true) from init, so taps outside the window,
		// including on the dimmed area, no longer close the dialog.
		this.setCanceledOnTouchOutside(false);
		// Zeroes any padding the decor view would take from the insets and passes the insets on
		// unchanged.
		getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v,
													WindowInsets insets) {
				v.setPadding(0, 0, 0, 0);
				return insets;

			}
		});
		super.onAttachedToWindow();

	}

	// Returns the initial WebView scale, as a whole percentage, that makes the banner height fill
	// the available height; mAdItem must be set. For example 1026 available pixels and a 480-pixel
	// banner give 213.75, truncated to 213.
	private int getScale() {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		// 25dp reserved for the status bar
		double dimensionDpActionBar = Math.ceil(25 * context.getResources().getDisplayMetrics().density);
		// 2dp reserved for the navigation bar
		double dimensionDpNavigationBar = Math.ceil(2 * context.getResources().getDisplayMetrics().density);

		int availableHeight = displaymetrics.heightPixels - (int) dimensionDpActionBar - (int) dimensionDpNavigationBar;

		int adHeight = mAdItem.banner.banner_height;

		Double scale = new Double ( new Double(availableHeight) / new Double(adHeight) * 100 );

		Config.LogDebug("Resize Scale:", String.valueOf(scale.intValue()));
		return scale.intValue();
	}


	// Places a camera preview in previewContainer at the rectangle from the last preview command,
	// scaled from banner units to screen pixels, and registers the upload and capture callbacks.
	// socialMediaUtil.initPreviewParameters must have run and mAdItem must be set.
	@SuppressLint("NewApi")
	public void initCamera() {
			((Activity)context).getWindow().setFormat(PixelFormat.UNKNOWN);
			int x = socialMediaUtil.camera_x;
		int y = socialMediaUtil.camera_y;
		int width = socialMediaUtil.camera_width;
		int height = socialMediaUtil.camera_height;

		// Default texts are captured for the callbacks; each callback prefers a non-empty text
		// sent with the command.
		final String selfie_uploading = language.SELFIE_UPLOADING;
		final String selfie_Complete = language.SELFIE_UPLOAD_COMPLETE;
		final String selfie_Fail = language.SELFIE_UPLOAD_FAIL;

		socialMediaUtil
				.setOnSelfieRedirectResponse(new SocialMediaUtil.OnSelfieRedirectResponse() {

					@Override
					public void onRedirect(String url) {
						// Drops the camera view and loads the URL that the upload flow returns.
						previewContainer.removeAllViews();
						webview.clearView();
						webview.loadUrl(url);
					}

					@Override
					public void onUploading() {
						Activity ctx = (Activity) CustomDialog.context;
						if (socialMediaUtil.loadingTxt.equals("")) {
							// Shown on the host activity, with the command's loading text when it
							// has one.
							pd = ProgressDialog.show(ctx, "", selfie_uploading);
						} else {
							pd = ProgressDialog.show(ctx, "",
									socialMediaUtil.loadingTxt);
						}
						pd.setCanceledOnTouchOutside(true);
					}

					@Override
					public void onFinish(Boolean isSuccess) {
						if (pd != null) {
							if (isSuccess) {
								if (socialMediaUtil.uploadSuccessTxt.equals("")) {
									pd.setMessage(selfie_Complete);
								} else {
									pd.setMessage(socialMediaUtil.uploadSuccessTxt);
								}

							} else {
								if (socialMediaUtil.uploadFailureTxt.equals("")) {
									pd.setMessage(selfie_Fail);
								} else {
									pd.setMessage(socialMediaUtil.uploadFailureTxt);
								}
							}
						}

						// The result message stays visible for 500 ms before the dialog closes.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (pd != null)
									pd.dismiss();
							}
						}, 500);
					}

				});

		int adWidth = mAdItem.banner.banner_width;
		// Scales coordinates given in banner units to screen pixels.
		float ratio = Commons.getSrceenWidth(context) / adWidth;

		previewContainer.removeAllViews();
		mPreview = new ResizableCameraPreview((Activity)context, 1, CameraPreview.LayoutMode.FitToParent, false);

		RelativeLayout.LayoutParams customSize = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		customSize.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mPreview.setLayoutParams(customSize);
		previewContainer.addView(mPreview);
		// previewImage sits above the preview only until the delayed task below removes it.
		previewContainer.addView(previewImage);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(
				(int) (width * ratio), (int) (height * ratio));
		// -1 for x or y centres the container on that axis instead of using a margin; for example
		// x = 20 with a ratio of 3 gives a 60-pixel left margin.
		if (x == -1) {
			container.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		} else {
			container.leftMargin = (int) (x * ratio);
		}
		if (y == -1) {
			container.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		} else {
			container.topMargin = (int) (y * ratio);
		}

		previewContainer.setLayoutParams(container);
		previewContainer.requestLayout();

		// When a capture completes, the previous shared bitmap is recycled, the share image is
		// composed and the camera is released, so another shot needs a new preview command.
		this.mPreview
				.setTakenPictureListener(new ResizableCameraPreview.TakenPictureListener() {

					@Override
					public void onComplete(Bitmap bm, View previewView) {
						SocialMediaUtil.recycleBitmap();
						takePreviewScreen(previewView, bm);
						if (mPreview != null)
							mPreview.killCamera();
					}
				});

		/*
		 * Remove the preview image view once the container has been laid out.
		 */
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Rect r = new Rect();
				previewContainer.getDrawingRect(r);
				previewContainer.removeView(previewImage);

			}
		}, 500);

	}

	// Freezes the captured picture full-size behind the transparent WebView, then on a later turn
	// of the UI thread snapshots previewView with the close button hidden and crops that snapshot
	// to the rectangle from the capture command, handing the crop to socialMediaUtil as the share
	// image.
	public void takePreviewScreen(View previewView, Bitmap previewPicture) {

		// crop values are given relative to a 320-pixel-wide screen
		float density = (float) (Commons.getSrceenWidth(context) / 320f);

		// Removing it first means the add below cannot fail on an existing parent, and the picture
		// ends up as the container's top child.
		previewContainer.removeView(previewImage);
		previewContainer.addView(previewImage, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		previewImage.setImageBitmap(previewPicture);

		final View fPreviewView = previewView;

		handler.post(new Runnable() {

			@Override
			public void run() {
				View v = fPreviewView;
				v.setDrawingCacheEnabled(true);
				webview.setDrawingCacheEnabled(true);

				int currentVisibility = imgBtnClose.getVisibility();
				setCloseButtonVisibility(View.GONE);

				// Copying the cache keeps the picture after the cache is disabled just below.
				Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());

				webview.setDrawingCacheEnabled(false);
				v.setDrawingCacheEnabled(false);
				setCloseButtonVisibility(currentVisibility);

				Display display = ((WindowManager) CustomDialog.context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				DisplayMetrics displaymetrics = new DisplayMetrics();
				display.getMetrics(displaymetrics);

				int width = (int) (socialMediaUtil.crop_width * density);
				int height = (int) (socialMediaUtil.crop_height * density);

				// Negative or zero offsets are clamped to the snapshot's left and top edges.
				if (socialMediaUtil.crop_x <= 0) {
					socialMediaUtil.crop_x = 0;

				}

				if (socialMediaUtil.crop_y <= 0) {
					socialMediaUtil.crop_y = 0;

				}

				// A non-positive crop size means up to the snapshot's edge; for example a
				// 1080-pixel-wide snapshot, density 3.375 and crop_x 10 gives 1080 - 33 = 1047.
				if (width <= 0) {
					width = bm.getWidth() - (int) (socialMediaUtil.crop_x * density);
				}
				if (height <= 0) {
					height = bm.getHeight() - (int) (socialMediaUtil.crop_y * density);
				}

				Bitmap bmp = Bitmap.createBitmap(
						bm,
						(int) (socialMediaUtil.crop_x * density),
						(int) (socialMediaUtil.crop_y * density),
						width, height);

				socialMediaUtil.setShareImage(bmp);
				bm.recycle();

				System.gc();
			}
		});
	}

	// Replaces any previous recognizer with a new one that reports to this instance, asks for up
	// to five en-US results with partial results, and arms a 3-second timer; onRmsChanged then
	// stops listening at its first call after the timer fires.
	private void launchSpeechRecognition() {
		if (speech != null) {
			speech.destroy();
		}
		speech = SpeechRecognizer.createSpeechRecognizer(context);
		speech.setRecognitionListener(this);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Recorded just before startListening so onError can measure how soon an error arrived.
        mSpeechRecognizerStartListeningTime = System.currentTimeMillis();
        speech.startListening(intent);
		// Cleared after starting, so a flag left over from an earlier session cannot stop this one
		// at once.
		stopSpeech.set(false);

		// The timer thread only raises the flag; stopListening is called from onRmsChanged.
		Timer stopSpeechInputAfter3Seconds = new Timer();
		stopSpeechInputAfter3Seconds.schedule(new TimerTask() {
			@Override
			public void run() {
				stopSpeech.set(true);
			}
		}, 3000);

		Config.LogDebug("speech", "Speech Recognizer Start Listening!");
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		Config.LogDebug("speech", "onReadyForSpeech!");
	}

	@Override
	public void onBeginningOfSpeech() {
		Config.LogDebug("speech", "onBeginningOfSpeech!");
	}

	@Override
	public void onRmsChanged(float rmsdB) {
        Config.LogDebug("speech", "onRmsChanged!");

		// onRmsChanged is called repeatedly while audio is measured, so it serves as the polling
		// point; the flag is cleared first so one timer firing stops listening once.
		if (stopSpeech.get()) {
            stopSpeech.set(false);
			try {
				Config.LogDebug("speech", "halt speech input");
				speech.stopListening();
			}
			catch (Exception e) {
				Config.LogDebug("speech", "problem stopping speech: " + e);
			}
		}

	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		Config.LogDebug("speech", "onBufferReceived!");
	}

	@Override
	public void onEndOfSpeech() {
		Config.LogDebug("speech", "onEndOfSpeech!");
	}

	// Sends the best available outcome to the page: a collected partial transcript if there is
	// one, otherwise the error code, or code 2 when no WIFI or MOBILE network is connected.
	@Override
	public void onError(int error) {
        Config.LogDebug("speech", "recieved onError: " + error);
        // For example a no-match arriving 400 ms after startListening is ignored, while one
        // arriving at 1200 ms is reported.
        long durationOfAttemptToListen = System.currentTimeMillis() - mSpeechRecognizerStartListeningTime;
        if (durationOfAttemptToListen < 900 && error == SpeechRecognizer.ERROR_NO_MATCH) {
			// A no-match error this soon after starting means nothing was actually listened to, so it is ignored
			Config.LogDebug("speech", "Doesn't seem like the system tried to listen at all. duration = "
					+ durationOfAttemptToListen
					+ "ms. This might be a bug with onError and startListening methods of SpeechRecognizer"
			);
			Config.LogDebug("speech", "Going to ignore the error");
			return;
		}
        try {
			if (haveNetworkConnection()) {
				if (!returnedPartialResults.equals("")) { // we have speech result
                    Config.LogDebug("speech", "sending partial: " + returnedPartialResults);
					// JSONObject.quote turns the text into a quoted, escaped string literal, so
					// quotes or backslashes in the speech cannot break the javascript: URL.
					webview.loadUrl("javascript:voiceclickReturn(" + JSONObject.quote(returnedPartialResults) + ")");
                    returnedPartialResults = "";
				}
				else { // no speech result
                    Config.LogDebug("speech", "sending onError: " + error);
					webview.loadUrl("javascript:voiceclickError("+error+")");
                }
			}
			else { // no network connection
				if (!returnedPartialResults.equals("")) { // we have speech result
                    Config.LogDebug("speech", "sending partial: " + returnedPartialResults);
					webview.loadUrl("javascript:voiceclickReturn(" + JSONObject.quote(returnedPartialResults) + ")");
                    returnedPartialResults = "";
				}
				else { // no speech result
                    Config.LogDebug("speech", "3sending onError: 2");
					webview.loadUrl("javascript:voiceclickError(2)");
                }
			}
		}
		catch (Exception e) {
            Config.LogDebug("speech", "Error: " + e);
        }
	}

    // True when any network whose type name is WIFI or MOBILE, in any letter case, is connected;
    // every other network type is ignored.
    private boolean haveNetworkConnection() {
        boolean isWifi = false;
        boolean isMobile = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfos) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isWifi = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isMobile = true;
        }
        return isWifi || isMobile;
    }

	// Sends the first recognition candidate to the page, or an empty string when the list is
	// empty.
	@Override
	public void onResults(Bundle results) {
        ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String str = "";
        Config.LogDebug("speech", "Speech Recognizer Results Retrieved!");
        if(!data.isEmpty()){
            str = data.get(0);
        }
        try {
            Config.LogDebug("speech", "I heard: "+str);
            webview.loadUrl("javascript:voiceclickReturn(" + JSONObject.quote(str) + ")");

        }
        catch (Exception e){
            Config.LogDebug("speech", "Error: "+e);
        }
	}

	@Override
	public void onEvent(int eventType, Bundle params){
		Config.LogDebug("speech", "onEvent!");
	}

    // Keeps only the last partial transcript. Each bundle value is turned into text, where a list
    // looks like [turn left], and the first and last characters are cut off to give turn left;
    // empty lists, empty strings and the results_language key are skipped, and when several keys
    // qualify the last one iterated wins. The result replaces returnedPartialResults even when
    // empty.
    @Override
    public void onPartialResults(Bundle partialResults) {
        Config.LogDebug("speech", "onPartialResults!");
        String str = "";
        for (String i : partialResults.keySet()){
			Config.LogDebug("speech", "key: " + i + " value: " + partialResults.get(i).toString());
            if(!partialResults.get(i).toString().equals("[]") && !partialResults.get(i).toString().equals("") && !i.equalsIgnoreCase("results_language")){
                str = partialResults.get(i).toString();
                str = str.substring(1, str.length()-1);
            }
        }
       returnedPartialResults = str;
    		}

	/**
	 * Extract the speech phrase from command and speak out
	 *
	 * @param command
	 */
	private void speakOut(String command) {
		String phrase = "";
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(command), "UTF-8");
			for (NameValuePair param : params) {
                try {
                    if (param.getName().equals("phrase")) {
                        phrase = param.getValue();
                    }
                }
                catch (Exception e) {

                }
			}
		} catch (Exception e) {
			Config.LogDebug("TTS", "Exception: " + e);
		}
		// Runs even when parsing failed, with the empty phrase; QUEUE_FLUSH drops anything still
		// queued.
		tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, null);

	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
            Config.LogDebug("TTS", "onInit success");
		}
		else {
            Config.LogDebug("TTS", "onInit fail");
        }
	}

    // Downloads a page's source off the UI thread and reloads it into the WebView with helper
    // scripts prepended, so the page can report DOMContentLoaded through JSInterface; it then
    // waits, on its own thread, for that report and for requestShowAd.
    class FetchURLSource extends
            AsyncTask<String, Void, HashMap<Integer, String>> {
        String TAG = "FetchURLSource";

        /**
         * Returns a two-entry map: key 0 holds the body with a newline after every line, or an
         * empty string on any failure, and key 1 the requested URL; pageSourceComplete is set
         * either way.
         */
        @Override
        protected HashMap<Integer, String> doInBackground(String... urls) {
            String response = "";
            HashMap<Integer, String> hm = new HashMap<Integer, String>();

            HttpURLConnection urlConnection = null;
            BufferedReader in = null;
            try {
                urlConnection = (HttpURLConnection) (new URL(urls[0]).openConnection());
                in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb.append(line + "\n");
                }
                response = sb.toString();
                in.close();
            }
            catch (Exception e) {
                Config.LogDebug(TAG, "retrieve error: " + e);
            }
            finally {
                try {
                    if (in != null) in.close();
                } catch (Exception e) {
                }
                if (urlConnection != null) urlConnection.disconnect();
            }

            hm.put(0, response);
            hm.put(1, urls[0]);
            pageSourceComplete = true;

            return hm;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, String> result) {
            // An empty body, from a failed fetch or an empty page, falls back to loading the URL
            // directly, without the prepended scripts.
            if (result.get(0).equals("")) {
                Config.LogDebug(TAG, "post fallback");
                try {
                    webview.loadUrl(result.get(1));
                } catch (Exception e) {
                    Config.LogDebug(TAG, "error caught onPostExecute 1");
                }
            }
            else {
                String baseUrl = "";
                if (result.get(1) != null && result.get(1).length() > 0) {
                    int i = result.get(1).lastIndexOf("/");
                    if (i != -1)
                        baseUrl = result.get(1).substring(0, i);
                }
                if (!baseUrl.equals("")) {
                    // anomaly case for http
                    if (baseUrl.equals("http:/")) {
                        Config.LogDebug(TAG, "1 base url:" + result.get(1));
                        try {
							// Four scripts precede the fetched source: an sdkVersion function, a
							// DOMContentLoaded listener that calls JSInterface.domContentLoaded,
							// and the two AdControl script contents; every branch below prepends
							// the same four.
							webview.loadDataWithBaseURL(result.get(1) + "/",
									"<script>function sdkVersion(){var jsonData = {platform: \"android\",version: \"4.2.0.0\"};return jsonData;}</script>" +
											"<script type=\"text/javascript\">document.addEventListener(\"DOMContentLoaded\", function() {JSInterface.domContentLoaded();});</script>" +
											"<script>" + AdControl.OMID_JS_SERVICE_CONTENT + "</script>" +
											"<script>" + AdControl.OMID_JS_VERIFICATIONSCRIPT + "</script>" +
											result.get(0),
									"text/html", "UTF-8", null);
						} catch (Exception e) {
                            Config.LogDebug(TAG, "error caught onPostExecute 2");
                        }
                    }
                    // anomaly case for https
                    else if (baseUrl.equals("https:/")) {
                        Config.LogDebug(TAG, "2 base url:" + result.get(1));
                        try {
							webview.loadDataWithBaseURL(result.get(1) + "/",
									"<script>function sdkVersion(){var jsonData = {platform: \"android\",version: \"4.2.0.0\"};return jsonData;}</script>" +
											"<script type=\"text/javascript\">document.addEventListener(\"DOMContentLoaded\", function() {JSInterface.domContentLoaded();});</script>" +
											"<script>" + AdControl.OMID_JS_SERVICE_CONTENT + "</script>" +
											"<script>" + AdControl.OMID_JS_VERIFICATIONSCRIPT + "</script>" +
											result.get(0),
							"text/html", "UTF-8", null);
                        } catch (Exception e) {
                            Config.LogDebug(TAG, "error caught onPostExecute 3");
                        }
                    }
                    else {
                        Config.LogDebug(TAG, "3 base url:" + baseUrl);
                        try {
							webview.loadDataWithBaseURL(baseUrl + "/",
									"<script>function sdkVersion(){var jsonData = {platform: \"android\",version: \"4.2.0.0\"};return jsonData;}</script>" +
											"<script type=\"text/javascript\">document.addEventListener(\"DOMContentLoaded\", function() {JSInterface.domContentLoaded();});</script>" +
											"<script>" + AdControl.OMID_JS_SERVICE_CONTENT + "</script>" +
											"<script>" + AdControl.OMID_JS_VERIFICATIONSCRIPT + "</script>" +
											result.get(0),
							"text/html", "UTF-8", null);
                        } catch (Exception e) {
                            Config.LogDebug(TAG, "error caught onPostExecute 4");
                        }
                    }
                }
                else {
                    // With no slash at all, the URL itself is the base, without a trailing slash.
                    Config.LogDebug(TAG, "base url fallback:" + result.get(1));
                    try {
						webview.loadDataWithBaseURL(result.get(1),
								"<script>function sdkVersion(){var jsonData = {platform: \"android\",version: \"4.2.0.0\"};return jsonData;}</script>" +
										"<script type=\"text/javascript\">document.addEventListener(\"DOMContentLoaded\", function() {JSInterface.domContentLoaded();});</script>" +
										"<script>" + AdControl.OMID_JS_SERVICE_CONTENT + "</script>" +
										"<script>" + AdControl.OMID_JS_VERIFICATIONSCRIPT + "</script>" +
										result.get(0),
						"text/html", "UTF-8", null);
                    } catch (Exception e) {
                        Config.LogDebug(TAG, "error caught onPostExecute 5");
                    }
                }
            }
            // Cleared after loading, so nothing remains pending to fetch.
            urlToLoad = null;
            Config.LogDebug(TAG, "starting the new thread...");
            // Spins on the two flags in order, first until the page reports DOMContentLoaded and
            // then until requestShowAd is set, and only then calls the page's pixelsSdkIsReady
            // function on the UI thread.
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Config.LogDebug(TAG, "pmDOMContentLoaded.get() currently: " + pmDOMContentLoaded.get());
                    Config.LogDebug(TAG, "requestShowAd.get() currently: " + requestShowAd.get());
                    while (true)
                    {
                        if (pmDOMContentLoaded.get()) {
                            Config.LogDebug(TAG, "pmDOMContentLoaded.get() became " + pmDOMContentLoaded.get());
                            break;
                        }
                    }
                    while (true) {
                        if (requestShowAd.get()) {
                            Config.LogDebug(TAG, "requestShowAd.get() became " + requestShowAd.get());
                            break;
                        }
                    }
                    Config.LogDebug(TAG, "requestShowAd received.");
                    Config.LogDebug(TAG, "DOMContentLoaded and requestShowAd recieved, fire sdkIsReady()");

                    ((Activity)CustomDialog.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webview.loadUrl("javascript:pixelsSdkIsReady()");
                            } catch (Exception e) {
                                Config.LogDebug(TAG, "error caught onPostExecute 6");
                            }
                        }
                    });
                }
            });
            t.start();
            /* interrupt the waiting thread after 60 seconds */
            Timer interruptThread = new Timer();
            // Schedules an interrupt of that thread 60000 ms later.
            interruptThread.schedule(new TimerTask(){
                @Override
                        public void run(){
                    t.interrupt();
                    Config.LogDebug(TAG, "sdkIsReady thread interrupt.");
                }
            }, 60000);
        }

    }

    // Bridge object registered under the name JSInterface; its one method is called by the
    // DOMContentLoaded listener in the prepended scripts.
    public class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Called by the page once its DOM content has loaded */
        @JavascriptInterface
        public void domContentLoaded() {
            // Bridge methods are called on a WebView background thread, so the work is posted to
            // the UI thread; setting the flag releases the first wait of the thread started by
            // FetchURLSource, and the host listener is told the ad has loaded.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("FullScreenBrowser", "setting pmdomcontentloaded to true 1");
                    pmDOMContentLoaded.set(true);
                    if (onPMAdListener != null) {
                        onPMAdListener.onAdLoadCompleted();

                    }
                }
            });
        }
    }
}
