package com.elmefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmefen.camera.ResizableCameraPreview;
import com.elmefen.socialmedia.SocialMediaUtil;

import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A MinimalBrowser dialog specialised for one video ad; each instance builds its own WebView, and
 * the static flags below are shared by every instance.
 */
public class VideoAdBrowser extends MinimalBrowser {
	/**
	 * Static, so it is one flag for all instances; the dismiss listener in init resets it to false
	 * when any instance closes.
	 */
	public static AtomicBoolean				isShown					= new AtomicBoolean(false);

	public static AtomicBoolean				stopSpeech				= new AtomicBoolean(false);
	
	private ImageView 						previewImage			= null;
	private RelativeLayout 					browserLayout 			= null;
	/**
	 * Created eagerly with the instance, so each browser carries its own SocialMediaUtil.
	 */
	private SocialMediaUtil					socialMediaUtil			= new SocialMediaUtil();
	private ResizableCameraPreview 			mPreview;
	private RelativeLayout					previewContainer;
	private ImageButton						imgBtnClose;
	private Handler ihandler = new Handler();
	ProgressDialog pd = null;
	/**
	 * Placed HTML-encoded into the video source element of the player page, so quotes or
	 * ampersands in the link cannot break the attribute.
	 */
	String 									videoLink				= "";
	/**
	 * Becomes the script variable clickThruURL; the More Info button opens it prefixed with
	 * pmpopexternal: after firing the click tracker.
	 */
	String									seemoreURL				= "";
	/**
	 * Fired once as a 1x1 tracker image each time More Info is pressed, before the external page
	 * is opened.
	 */
	String									clickLandingTrackerURL	= "";
	/**
	 * Built in the constructor as prefix plus "1/"; the page appends a timestamp each time Replay
	 * is tapped, so prefix p yields p + "1/" + yyyyMMddHHmmss.
	 */
	String									replayActivityTrackerURL= "";
	/**
	 * Guard for onPageFinished: false until the player page has been requested, so it is loaded
	 * exactly once after the loading page finishes.
	 */
	boolean									loadThis				= false;
	/**
	 * Seconds the video seeks to on its loadeddata event; the constructor always overwrites this
	 * default, and it is written into the script as a quoted string.
	 */
	double									timeToStartPlaying		= .1;
	/**
	 * Written raw into the page script as true or false; when true, tapping the video pauses it
	 * and shows Resume even before the first playthrough has ended.
	 */
	boolean									replayAlreadyClicked	= false;
	String									adRequestNanoTime;
	/**
	 * Static, so it holds the latest ad item that had a non-null banner, shared across instances
	 * and kept after a dialog closes.
	 */
	private static CommonXMLHandler.AdRoot	mAdItem;
	/**
	 * Prefix of the SharedPreferences file name where the resume second is stored; banner 42 uses
	 * the file "42pixels.mediaplayer".
	 */
	int 									bannerID;

	/**
	 * Stores the ad values in fields before calling init, because init interpolates them into the
	 * player page; calling init first would embed the defaults instead.
	 */
	public VideoAdBrowser(Context context, Commons.Language LANGUAGE, CommonXMLHandler.AdRoot adItem, View.OnClickListener clickListener, AdControl.OnDialogCreateListener odcListener, String videoLink,
			String seemoreURL, double timeToStartPlaying2, String clickLandingTrackerURL, String replayActivityTrackerPrefix, int bannerID, boolean replayAlreadyClicked, String adRequestNanoTime2) {
		// The superclass receives the ad item, listeners and request time; the language is then
		// stored again on the inherited field.
		super(context, LANGUAGE, adItem, clickListener, odcListener, adRequestNanoTime2);
		
		this.language				= LANGUAGE;
		this.videoLink				= videoLink;
		this.seemoreURL				= seemoreURL;
		this.timeToStartPlaying		= timeToStartPlaying2;
		this.clickLandingTrackerURL	= clickLandingTrackerURL;
		// The literal "1/" is appended once here; each replay tap adds only the timestamp after
		// it.
		this.replayActivityTrackerURL= replayActivityTrackerPrefix + "1/";
		this.adRequestNanoTime		= adRequestNanoTime2;
		this.bannerID				= bannerID;
		this.replayAlreadyClicked	= replayAlreadyClicked;

		Log.d("VideoAdBrowser", "time to start: " + timeToStartPlaying2);
		
		// Builds and shows the dialog immediately, so constructing a VideoAdBrowser is enough to
		// display it.
		init(adItem, clickListener);
	}

	@SuppressWarnings("deprecation")
	public void init(final CommonXMLHandler.AdRoot adItem, View.OnClickListener listener) {
		// The window flag is set before any content view so the dialog window is hardware
		// accelerated from the start, matching the hardware layer given to the WebView below.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	
		try {
			// Only ad items with a banner replace the static copy; a null adItem throws here and
			// is caught by the catch at the end of init, so nothing is shown.
			if (adItem.banner != null) {
				mAdItem = adItem;
			}

			Config.LogDebug("VideoAdBrowser", "Enter Init, SDK VERSION:"+Build.VERSION.SDK_INT);
			// A fresh flag per init, so this instance never sees a loading state left over from
			// another one.
			isLoadingDefaultPage = new AtomicBoolean(false);
			setCancelable(true); // Back Button Enable
			setCanceledOnTouchOutside(true); // Touch outside close
			browserLayout = new RelativeLayout(context);
			browserLayout.setBackgroundResource(android.R.color.white);
			ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// The default display size seeds the minimum layout size here and the loading-page
			// text width further down.
			Display childdisplay = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
			browserLayout.setMinimumWidth(childdisplay.getWidth());
			browserLayout.setMinimumHeight(childdisplay.getHeight());
			// The white RelativeLayout is the content view; every later view is stacked inside it
			// in the order added, so later views are drawn on top.
			setContentView(browserLayout, layoutParamsControl);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// WebView Layout
			previewContainer = new RelativeLayout(context);
			
			// add Image
			previewImage = new ImageView(context);
			previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// The empty preview container is added first, so the WebView and the click layer added
			// later sit above it.
			browserLayout.addView(previewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// create webview
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				// Remote WebView debugging is turned on only when the app is built debuggable;
				// release builds leave the default.
				WebView.setWebContentsDebuggingEnabled(true);
			}
			// The WebView is built on the application context rather than the dialog context.
			webview = new WebView(context.getApplicationContext());
	        // Scale 1 together with the wide viewport and overview mode lets the page's width=321
	        // viewport meta decide the layout width.
	        webview.setInitialScale(1);
	        webview.getSettings().setSupportZoom(false);
	        webview.getSettings().setBuiltInZoomControls(false);		
			// Lets the page pull images and video over any scheme; the page itself is loaded with
			// a null base URL.
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			webview.getSettings().setUseWideViewPort(true);
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
	        webview.getSettings().setAllowFileAccess(true);
	        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        // Needed because the player page opens its command URLs with window.open from script
	        // (More Info, Close) rather than through plain links.
	        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	        webview.getSettings().setLoadsImagesAutomatically(true);
	        
        	// Consumes every ACTION_MOVE so drags never reach the WebView and the page cannot
        	// scroll or pan; taps and other events return false and are handled normally.
        	webview.setOnTouchListener(new View.OnTouchListener() {

	            public boolean onTouch(View v, MotionEvent event) {
	                // discard move events, handle the rest as normal
	                if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                    return true;
	                }
	                return false;
	            }
	        });
	        
        	webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    		// The page calls play() from its load handler with no tap, so autoplay would be
    		// blocked if media still required a user gesture.
    		webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
			webview.getSettings().setLoadWithOverviewMode(true);
			
	        RelativeLayout.LayoutParams wrapContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);	        
			browserLayout.addView(webview, wrapContentParams);

		// Player page stored in the inherited LOADING_HTML field and loaded after the loading page
		// finishes. String values reach the script only through escapeForScriptString, the video
		// link only through htmlEncode, while timeToStartPlaying and replayAlreadyClicked are
		// written as literals. On body load, init hides buttons and controls, seeks to the start
		// time on loadeddata, reveals More Info and Close four seconds after playback starts,
		// shows Replay when the video ends and runs a three-second auto-hide timer on the progress
		// bar. The later showControls declaration replaces the earlier one, so each tap restarts
		// that timer.
		LOADING_HTML = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=321,initial-scale=1.0,user-scalable=no\">" +
				"<title>Pixels HTML5 Video</title>" +
				"<style type=\"text/css\">" +
				"* {" +
				"-webkit-touch-callout:none;" +
				"-webkit-user-select:none;" +
				"-khtml-user-select:none;" +
				"-moz-user-select:none;" +
				"-ms-user-select:none;" +
				"user-select:none;" +
				"-webkit-tap-highlight-color:rgba(0,0,0,0);" +
				"}"+
				"html, body {"+
					"background-color: black;"+
					"margin: 0;"+
					"padding: 0;"+
					"height:95%;"+
					"font-family: Arial;"+
				"}"+
				"progress[value] {"+
					"-webkit-appearance: none;"+
				    "appearance: none;"+
				    "width: 200px;" +
				    "height: 3px;" +
				    "vertical-align: middle;"+
				"}" +
				"progress[value]::-webkit-progress-bar {" +
				    "background-color: #808080;"+
			    	"border-radius: 2px;"+
				"}" +
				"progress[value]::-webkit-progress-value {" +
				    "background-color: #FF0000;" +
				    "border-radius: 2px;" +
				"}" +
				"video::-webkit-media-controls-fullscreen-button {" +
				"\tdisplay: none;"+
				"}"+
				"#main {"+
					"width: 100%;"+
					"height: 100%;"+
				"}"+
				"#header {"+
					"position: absolute;"+
					"top: 0px;"+
					"width: 100%;"+
					"z-index: 1000;"+
				"}"+
				"#video_overlay {"+
					"position: absolute;"+
					"font-size: 12px;"+
					"font-family: Arial;"+
					"color: #FFF;"+
					"width: 100%;"+
					"height: 100%;"+
					"left: 0px;"+
					"background-color: rgba(50, 50, 50, 0.5);"+
					"z-index: 100;"+
					"vertical-align: middle;"+
					"visibility: hidden;"+
				"}"+
				"#video_overlay_resume {"+
					"position: absolute;"+
					"font-size: 12px;"+
					"font-family: Arial;"+
					"color: #FFF;"+
					"width: 100%;"+
					"height: 100%;"+
					"left: 0px;"+
					"background-color: rgba(50, 50, 50, 0.5);"+
					"z-index: 100;"+
					"vertical-align: middle;"+
					"visibility: hidden;"+
				"}"+
				"#tracker_container {"+
					"position: absolute;"+
					"top: 0px;"+
					"left: 0px;"+
					"visibility: hidden;"+
					"z-index: -1;"+
				"}"+
				"#video_container {"+
					"position: relative;"+
					"top: 40%;"+
					"bottom: 40%"+
				"}"+
				"#videoad {"+
					"max-width:100%;"+
					"max-height:100%;"+
					"margin-left: 0;"+
					"margin-right: 0;"+
					"background-color: black;"+
					"visibility:hidden;"+
				"}"+
				"#video_controls_container {"+
					"position: relative;"+
					"text-align: center;"+
					"top: -20px;"+
					"font-size: 12px;"+
					"text-shadow: 1px 1px #000000;"+
					"visibility:hidden;"+
				"}"+
				"#btn_replay {"+
					"position: relative;"+
					"top: 40%;"+
					"transform: translateY(-40%);"+
					"text-align: center;"+
				"}"+
				"#btn_resume {"+
					"position: relative;"+
					"top: 40%;"+
					"transform: translateY(-40%);"+
					"text-align: center;"+
				"}"+
				"#btn_click {"+
					"float: left;"+
					"font-family: Arial;"+
					"color: #FFF;"+
					"font-size: 12px;"+
					"background: #000;"+
					"padding: 7px 7px 7px 7px;"+
					"border: solid #FFF 1px;"+
					"border-radius: 3px;"+
					"-webkit-border-radius: 3px;"+
					"text-decoration: none;"+
					"margin-top: 10px;"+
					"margin-left: 10px;"+
					"visibility:hidden;"+ 
				"}"+
				"#video_time {"+
					"color: #FFFFFF;"+
				"}"+
				"#btn_close {"+
					"float: right;"+
					"font-family: Arial;"+
					"color: #FFF;"+
					"font-size:12px;"+
					"background: #000;"+
					"padding: 7px 10px 7px 10px;"+
					"border: solid #FFF 1px;"+
					"border-radius: 3px;"+
					"-webkit-border-radius: 3px;"+
					"text-decoration: none;"+
					"margin-top: 10px;"+
					"margin-right: 10px;"+
					"visibility:hidden;"+
				"}"+
				".fadeout {"+
					"opacity: 0;"+
					"visibility: hidden;"+
					"-webkit-transition: visibility 0s 0.5s, opacity 0.5s linear;"+
					"-moz-transition: visibility 0s 0.5s, opacity 0.5s linear;"+
					"-ms-transition: visibility 0s 0.5s, opacity 0.5s linear;"+
					"-o-transition: visibility 0s 0.5s, opacity 0.5s linear;"+
				"}"+
				".fadeinbuttons {"+
					"opacity: 0.5;"+
					"visibility: visible;"+
					"-webkit-transition: opacity 0.5s linear;"+
					"-moz-transition: opacity 0.5s linear;"+
					"-ms-transition: opacity 0.5s linear;"+
					"-o-transition: opacity 0.5s linear;"+
				"}"+
				".fadeoutbuttons {"+
					"opacity: 0;"+
					"visibility: hidden;"+
					"-webkit-transition: visibility 0s 0s, opacity 0s linear;"+
					"-moz-transition: visibility 0s 0s, opacity 0s linear;"+
					"-ms-transition: visibility 0s 0s, opacity 0s linear;"+
					"-o-transition: visibility 0s 0s, opacity 0s linear;"+
				"}"+
				".fadein {"+
					"opacity: 1;"+
					"visibility: visible;"+
					"-webkit-transition: opacity 0.5s linear;"+
					"-moz-transition: opacity 0.5s linear;"+
					"-ms-transition: opacity 0.5s linear;"+
					"-o-transition: opacity 0.5s linear;"+
				"}"+
				"</style>"+
				"<script>"+
				"	var showingControls = true;"+
				"	var videoAd;"+
                "   var videoResumeOverlay;" +
				"	var videoTime;"+
				"	var hideTimer;"+
				"	var completedbefore = false;"+
				"	var quartileSec = new Array();"+
				"	var quartileURL = new Array();"+
				"	var quartileFired = new Array();"+
				"	var clickThruURL;"+
                "   var buttonTiming = false;"+
				"	quartileFired[0] = false;"+
				"	quartileFired[1] = false;"+
				"	quartileFired[2] = false;"+
				"	quartileFired[3] = false;"+
				"	clickThruURL =\""+escapeForScriptString(seemoreURL)+"\";"+
				"	function doOnOrientationChange(){"+
				"		switch(window.orientation){"+
				"			case -90:"+
				"			case 90:"+
				"				document.getElementById('btn_close').style.opacity = \"0.7\";"+
				"				document.getElementById('btn_click').style.opacity = \"0.7\";"+
				"				document.getElementById('img_replay').style.width = \"40px\";"+
				"				document.getElementById('btn_replay').style.fontSize = \"18px\";"+
				"				document.getElementById('img_resume').style.width = \"40px\";"+
				"				document.getElementById('btn_resume').style.fontSize = \"18px\";"+
				"				document.getElementById('video_container').style.top = \"2%\";"+
				"				document.getElementById('video_container').style.transform = \"translateY(-2%)\";"+
				"				break;"+
				"			default:"+
				"				document.getElementById('btn_close').style.opacity = \"1\";"+
				"				document.getElementById('btn_click').style.opacity = \"1\";"+
				"				document.getElementById('btn_close').style.fontSize = \"14px\";"+
				"				document.getElementById('btn_click').style.fontSize = \"14px\";"+
				"				document.getElementById('video_container').style.top = \"40%\";"+
				"				document.getElementById('video_container').style.bottom = \"40%\";"+
				"				document.getElementById('img_replay').style.width = \"40px\";"+
				"				document.getElementById('btn_replay').style.fontSize = \"18px\";"+
				"				document.getElementById('img_resume').style.width = \"40px\";"+
				"				document.getElementById('btn_resume').style.fontSize = \"18px\";"+
                "               document.getElementById('btn_close').style.paddingTop = \"7px\";" +
                "               document.getElementById('btn_close').style.paddingRight = \"7px\";" +
                "               document.getElementById('btn_close').style.paddingBottom = \"7px\";" +
                "               document.getElementById('btn_close').style.paddingLeft = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingTop = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingRight = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingBottom = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingLeft = \"7px\";" +
                "				break;"+
				"		}"+
				"	}"+

                "		function orientationInit(){" +
                "            if(window.innerWidth > window.innerHeight){" +
                "				document.getElementById('btn_close').style.opacity = \"0.7\";"+
                "				document.getElementById('btn_click').style.opacity = \"0.7\";"+
                "				document.getElementById('video_container').style.top = \"2%\";"+
                "				document.getElementById('video_container').style.transform = \"translateY(-2%)\";"+
                "				document.getElementById('img_replay').style.width = \"40px\";"+
                "				document.getElementById('btn_replay').style.fontSize = \"18px\";"+
                "				document.getElementById('img_resume').style.width = \"40px\";"+
                "				document.getElementById('btn_resume').style.fontSize = \"18px\";" +
                "            }"+
                "            else{" +
                "				document.getElementById('btn_close').style.opacity = \"1\";"+
                "				document.getElementById('btn_click').style.opacity = \"1\";"+
                "				document.getElementById('btn_close').style.fontSize = \"14px\";"+
                "				document.getElementById('btn_click').style.fontSize = \"14px\";"+
                "				document.getElementById('video_container').style.top = \"40%\";"+
                "				document.getElementById('video_container').style.bottom = \"40%\";"+
                "				document.getElementById('img_replay').style.width = \"40px\";"+
                "				document.getElementById('btn_replay').style.fontSize = \"18px\";"+
                "				document.getElementById('img_resume').style.width = \"40px\";"+
                "				document.getElementById('btn_resume').style.fontSize = \"18px\";" +
                "               document.getElementById('btn_close').style.paddingTop = \"7px\";" +
                "               document.getElementById('btn_close').style.paddingRight = \"7px\";" +
                "               document.getElementById('btn_close').style.paddingBottom = \"7px\";" +
                "               document.getElementById('btn_close').style.paddingLeft = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingTop = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingRight = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingBottom = \"7px\";" +
                "               document.getElementById('btn_click').style.paddingLeft = \"7px\";" +
                "			}" +
                "		}"+


            "	function fadeOut() {"+
				"		document.getElementById('video_controls_container').className = \"fadeout\";"+
				"		showingControls = false;"+
				"	}"+
				"	function fadeIn() {"+
				"		document.getElementById('video_controls_container').className = \"fadein\";"+
				"		showingControls = true;"+
				"	}"+
				"function fadeInButtons() {"+
                    "document.getElementById('btn_close').style.visibility = \"visible\";" +
                    "document.getElementById('btn_click').style.visibility = \"visible\";" +
                    "document.getElementById('btn_close').className = \"fadein\";"+
                    "document.getElementById('btn_click').className = \"fadein\";"+
				"}"+
				"function fadeOutButtons() {"+
					"document.getElementById('btn_close').className = \"fadeoutbuttons\";"+
					"document.getElementById('btn_click').className = \"fadeoutbuttons\";"+
				"}"+
				"	function showControls() {"+
				"		if (showingControls == false) {"+
				"			fadeIn();"+
				"		}"+
				"	}"+
				"	function hideControls() {"+
				"		if (showingControls == true) {"+
				"			fadeOut();"+
				"		}"+
				"	}"+
                "   function isHidden(el) {" +
                "       return (el.offsetParent === null);" +
                "   }" +
                "   function toggleControls() {"+
				"	  if (videoAd.hasAttribute(\"controls\")) {"+
				"	     videoAd.removeAttribute(\"controls\");"+
				"	  } else {"+
				"	     videoAd.setAttribute(\"controls\",\"controls\");"+
				"	  }"+
				"	}"+ 
				"	function init() { "+
                "		fadeOutButtons();" +
                "       hideControls();"+
                
				"		videoAd = document.getElementById(\"videoad\");" +
                "       videoResumeOverlay = document.getElementById(\"video_overlay_resume\");" +
				"		videoTime = document.getElementById(\"video_time\");"+
                "		videoAd.addEventListener('loadeddata', function() {" +
				"            videoAd.style.visibility= \"visible\";" +
				"            document.getElementById('video_controls_container').style.visibility= \"visible\";" +
				"			document.getElementById(\"videoad\").currentTime =\""+timeToStartPlaying+"\";"+
				"			this.play();" +
				"            buttonTiming = true;" +
				"		}, false);"+

				"		videoAd.addEventListener('ended',function(){"+
				"			document.getElementById('video_overlay').style.zIndex=\"30\";"+
   				"			document.getElementById('video_overlay').style.visibility= \"visible\";"+
				"			completedbefore=true;"+
				"		},false);"+

				"		videoAd.addEventListener('playing', function() {" +
				"			console.log(\"video is playing\");"+
                "           if(buttonTiming){" +
                "           setTimeout(fadeInButtons, 4000); " +
				"			setTimeout(showControls,1000);" +
                "           buttonTiming=false;" +
                "           }" +
				"		}, false);"+ 

				"		videoAd.addEventListener('timeupdate', updateProgressBar, false);"+
				"		window.addEventListener('orientationchange', doOnOrientationChange);"+
				"		doOnOrientationChange();"+
				"		document.getElementById('video_overlay').addEventListener('click', function() {" +
                "           var datestamp = dateStamp();" +
					"			addTracker(\""+escapeForScriptString(replayActivityTrackerURL)+"\" + datestamp);"+
					"			document.getElementById('video_overlay').style.zIndex=\"-30\";"+
					"			document.getElementById('video_overlay').style.visibility=\"hidden\";"+
					"			document.getElementById('videoad').currentTime = 0.1;"+
					"			document.getElementById('videoad').play();"+
					"		}, false);"+
                "       videoResumeOverlay.addEventListener('touchmove', function() {"+
                "			document.getElementById('video_overlay_resume').style.zIndex=\"-30\";"+
                "			document.getElementById('video_overlay_resume').style.visibility= \"hidden\";" +
                "           videoAd.play();" +
                "       }  		, false);" +
                "       videoResumeOverlay.addEventListener('click', function() {"+
                "			document.getElementById('video_overlay_resume').style.zIndex=\"-30\";"+
                "			document.getElementById('video_overlay_resume').style.visibility= \"hidden\";"+
                "			document.getElementById('videoad').play();" +
                "       }  		, false);" +

				"		videoAd.addEventListener('click', function() {"+
				"			if(completedbefore || "+replayAlreadyClicked+")"+
				"			{"+
				"				if(!document.getElementById('videoad').paused)"+
				"				{"+
				"					document.getElementById('videoad').pause();"+
				"					document.getElementById('video_overlay_resume').style.zIndex=\"30\";"+
				"					document.getElementById('video_overlay_resume').style.visibility= \"visible\";"+
				"				}"+
				"				else"+
				"				{ "+
				"					this.play();"+
				"				}"+
				"			}"+
				"		}, false);"+

				"		document.getElementById('main').addEventListener('click', showControls, false);"+
				"		videoAd.load();"+
				"		videoAd.play();"+
				"		hideTimer = setTimeout(hideControls, 3000);"+
                "       orientationInit();"+

			"	}"+

		"    function dateStamp() {" +
		"	  var now = new Date();" +
		"	  var year = \"\" + now.getFullYear();" +
		"	  var month = \"\" + (now.getMonth() + 1); if (month.length == 1) { month = \"0\" + month; }" +
		"	  var day = \"\" + now.getDate(); if (day.length == 1) { day = \"0\" + day; }" +
		"	  var hour = \"\" + now.getHours(); if (hour.length == 1) { hour = \"0\" + hour; }" +
		"	  var minute = \"\" + now.getMinutes(); if (minute.length == 1) { minute = \"0\" + minute; }" +
		"	  var second = \"\" + now.getSeconds(); if (second.length == 1) { second = \"0\" + second; }" +
		"	  return year + month + day + hour + minute + second;" +
		"	}" +
				"	function showControls() {"+
				"		if (showingControls == false) {"+
				"			fadeIn();"+
				"			clearTimeout(hideTimer);"+
				"			hideTimer = setTimeout(hideControls, 3000);"+
				"		} else {"+
				"			clearTimeout(hideTimer);"+
				"			hideTimer = setTimeout(hideControls, 3000);"+
				"		}"+
				"	}"+
				"	function clickThru() {"+
					"			addTracker(\""+escapeForScriptString(clickLandingTrackerURL)+"\");"+
					"			window.open('pmpopexternal:'+ clickThruURL);"+
					"		}"+
				"	function closeWindow() {" +
                "           open('pminlinevideo://resume?time=' + videoAd.currentTime);" +
                "           setTimeout(delayclose, 100);"+
				"		}" +
            "       function delayclose(){" +
            "           open('pminlinevideo://exit?');" +
            "       }"+
                "	function updateProgressBar() {"+
				"		var progressBar = document.getElementById('progress-bar');"+
				"		var percentage = Math.floor((100 / videoAd.duration) * videoAd.currentTime);"+
				"		videoTime.innerText = formatSeconds(videoAd.duration - videoAd.currentTime);"+
				"		progressBar.value = percentage;"+
				"		progressBar.innerHTML = percentage + '% played';"+
				"		}"+
			"		function formatSeconds(seconds) {"+
			"		    var date = new Date(1970,0,1);"+
			"		    var returnData;"+
			"		    date.setSeconds(seconds);"+
			"		    returnData =  date.toTimeString().replace(/.*(\\d{2}:\\d{2}:\\d{2}).*/, \"$1\");"+
			"		    if ((returnData.substring(0,3) === \"00:\") && (returnData.length == 8)) {"+
			"		    	returnData = returnData.substring(3);"+
			"		    }"+
			"		    return returnData;"+
			"		}"+
		"	function addTracker(trackerURL) {"+
		"		var trackerImg = document.createElement(\"img\");"+
		"		var trackerContainer = document.getElementById(\"tracker_container\");"+
		"		trackerImg.width = 1;"+
		"		trackerImg.height = 1;"+
		"		trackerImg.src = trackerURL;"+
		"		trackerImg.setAttribute(\"style\", \"visibility:hidden;\");"+
		"		trackerContainer.appendChild(trackerImg);"+
		"		console.log(\"firing tracker: \" + trackerURL);"+
		"	}"+
			
			"</script>"+
			"</head>"+
			"<body onload=\"init();\">"+
			"	<div id=\"main\">"+
			"		<div id=\"tracker_container\"></div>"+
			"		<div id=\"header\">"+
			"			<button id = \"btn_click\" type=\"button\" onclick=\"clickThru();\">More Info</button>" +
            "			<button id = \"btn_close\" type=\"button\" onclick=\"closeWindow();\">Close</button>"+
			"		</div>"+
			"		<div id=\"video_container\">"+
			"			<div id=\"video_overlay\" style=\"text-align:center\">"+
			"				<div id=\"btn_replay\"><img id=\"img_replay\" src=\"https://assets.adserver.example/icons/replay.png\" width=\"30\" style=\"vertical-align:-50%;\"/> Replay</div>"+
			"			</div>"+
            "			<div id=\"video_overlay_resume\" style=\"text-align:center\">"+
            "				<div id=\"btn_resume\"><img id=\"img_resume\" src=\"https://assets.adserver.example/icons/replay.png\" width=\"30\" style=\"vertical-align:-50%;\"/> Resume</div>"+
            "			</div>"+
			"			<video id = \"videoad\" width=\"100%\">"+
			"				<source src=\""+TextUtils.htmlEncode(String.valueOf(videoLink))+"\">"+
			"			</video>"+
			"			<div id=\"video_controls_container\">"+
			"				<progress id=\"progress-bar\" min=\"0\" max=\"100\" value=\"0\">0% played</progress> <span id=\"video_time\">00:00</span>"+
			"			</div>"+
			"		</div>"+
			"	</div>"+
			"</body>" +
			"</html>";
		
			// The click layer is added only when a listener is given; it covers the full width
			// above the WebView and forwards its clicks to that listener.
			if(listener!=null){
				Config.LogDebug("VideoAdBrowser", "clickLayer");
				FrameLayout clickLayer = new FrameLayout(context); 
				clickLayer.setClickable(true);
				Config.LogDebug("VideoAdBrowser", "EntersetOnClickListener");
				clickLayer.setOnClickListener(listener);
				webview.setId(webview.hashCode());
	            
	            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            browserLayout.addView(clickLayer, rl);
				
			}
			webview.getSettings().setCacheMode(2);
			// Subclasses the shared client only to chain loading: the first onPageFinished
			// (loading page) triggers the player page, and the second finds loadThis already true.
			CustomWebViewClient webviewClient = new CustomWebViewClient(context, language, adItem, onDialogCreateListener, adRequestNanoTime) {
				 @Override
				 public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The WebView background is cleared on every finished page, so the transparent
					// dialog window shows through around the page content.
					view.setBackgroundColor(Color.TRANSPARENT);
					
					// after the loading page, load the video page once
					if(!loadThis){
						// Set before the new load starts, because that load fires onPageFinished
						// again and would otherwise loop.
						loadThis = true;
			            // Loaded with a null base URL so '#' and '%' in the page stay literal
			            // characters. The charset is UTF-8.
			            webview.loadDataWithBaseURL(null, LOADING_HTML, "text/html", "utf-8", null); 
					}
				 }
					
			};
			
			// Pass PM commands the client does not handle itself (e.g. inline video commands) to this handler
			webviewClient.setOnUnHandlePMCommandListener(new CustomWebViewClient.OnUnHandlePMCommandListener() {
				@Override
				public void onUnHandlePMCommand(String commandUrl, Commons.Language language) {
					Config.LogDebug("inlineresume", "SET handlepmlistener" +  commandUrl);
					if(commandUrl.indexOf("pminlinevideo://") > -1){ // inline video command
						String timestamp = "";
						String[] tempArr = commandUrl.replaceAll("pminlinevideo://", "").split("\\?");
						if(tempArr[0].equals("resume")){
							Config.LogDebug("inlineresume", "activated resume feature");
							try{
								// The full command URL is parsed as a URI so its query can be read
								// as name/value pairs; a malformed URL throws URISyntaxException,
								// which is caught by the outer handler and only logged.
								URI uri = new URI(commandUrl);
								List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
								for (NameValuePair param : params){
									try{
									
									if(param.getName().equals("time")){
										timestamp = param.getValue();
										// A value that is not a number throws
										// NumberFormatException, which the inner catch logs before
										// the loop moves on to the next parameter.
										double temp = Double.parseDouble(timestamp);
										// save resume values
										SharedPreferences prefs = context.getSharedPreferences(bannerID + "pixels.mediaplayer", Context.MODE_PRIVATE);
										SharedPreferences.Editor ed = prefs.edit();
										// The cast truncates toward zero, so time=12.7 is stored
										// as 12 whole seconds.
										int resumeVal = (int)temp;
										// apply() writes asynchronously; the value is in memory at
										// once but may reach disk after the dialog has closed.
										ed.putInt("resume", resumeVal).apply();
										Config.LogDebug("inlineresume", "bannerID,time: "+ bannerID + "," + resumeVal);
									}
									} catch (Exception iex){
										Config.LogDebug("inlineresume", "error: " + iex);
									}
									
								}
								
								}catch(Exception ex){
									Config.LogDebug("inlineresume", "Exception: " + ex);									
								}
    							Config.LogDebug("inlineresume", "timestamp: " + timestamp);

							
						}
						// Checked separately from resume; exit dismisses the dialog, which fires
						// the dismiss listener below that destroys the WebView.
						if(tempArr[0].equals("exit")){
							Config.LogDebug("VideoAdBrowser", "force close window");
							dismiss();
						}
					
					}
				}
			});
			// Set after the command listener is attached, so commands arriving from either page
			// already reach the handler above.
			webview.setWebViewClient(webviewClient);
			
			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			// Close the dialog when the page closes its window
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
			    public void onCloseWindow(WebView window) {
			        super.onCloseWindow(window);
			        dismiss();
					Config.LogDebug("VideoAdBrowser", "Window close");
			    }
			});
			
			// The loading page centres the localized NOW_LOADING text in a box at least half the
			// display wide, e.g. 540px on a 1080-pixel-wide display.
			String loadingPageHTML = "<html><head><meta name=\"viewport\" content=\"width=321,initial-scale=1.0,user-scalable=no\"></head><body>"
					+ "<div style=\"text-align:center;min-width:" + (childdisplay.getWidth()/2) + "px;min-height:300px;position:absolute; top:50%;width:100%\"><br/><br/>"+language.NOW_LOADING+"</div>"
					+ "</body></html>";

			// Only the loading page is loaded directly; its onPageFinished is what requests the
			// player page.
			webview.loadDataWithBaseURL(null,
					loadingPageHTML,
					"text/html",
					"utf-8",
					null);
			// Registered before show() so every way of closing (back, exit command, window.close)
			// runs the same cleanup.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// The WebView is paused, destroyed and nulled, so this dialog instance cannot
					// be shown again with its page.
					webview.onPause();
					webview.destroy();
					webview = null;
					// Cleared on each dismissal; as a static flag it reports false even if another
					// instance is still open.
					isShown.set(false);
					
					// onPMAdListener not null, invoke its listening method
					if(onPMAdListener != null) {
						// onPMAdListener is inherited and may be unset, hence the null check
						// before notifying that the browser closed.
						onPMAdListener.onBrowserClosed();
					}
				}
			});
	         
			// show() comes last so the dialog appears only after the views, clients and first page
			// load are all in place.
			show();
		}
        catch (Exception exception) {
			// Any exception during setup is only logged; the steps after the failing one,
			// including show(), are skipped.
			Config.LogDebug("VideoAdBrowser", "merror: "+exception.toString());
		}
	}

	/**
	 * Runs once the dialog window is attached after show() in init, so its settings override the
	 * ones made there, including the earlier setCanceledOnTouchOutside(true).
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		// A dim amount of 0 keeps the activity behind the dialog at full brightness.
		params.dimAmount = 0;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int valueInPixels= (int) Math.ceil(25*context.getResources().getDisplayMetrics().density);

		int valueBorderInPixels= (int) Math.ceil(2*context.getResources().getDisplayMetrics().density);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		
		// The width and height are reapplied as MATCH_PARENT so the window fills the screen after
		// attachment.
		getWindow().setAttributes(params);
		// A transparent window background lets the page's own black body define what the user
		// sees.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Touches outside no longer close the dialog; the back button still can, since
		// setCancelable(true) stays in effect.
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Makes a Java string safe to place between double quotes in the inline script; null becomes
	 * the text "null" through String.valueOf.
	 */
	private static String escapeForScriptString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Quotes and backslashes would end or break the JavaScript string, '<', '>' and '&'
			// could form a closing script tag in the HTML, and control characters plus
			// U+2028/U+2029 are line terminators inside script source.
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reports true when any network of type WIFI or MOBILE is connected; an empty network list
	 * returns false.
	 */
	private boolean haveNetworkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		// Both flags only ever flip from false to true, so one connected network of either type is
		// enough regardless of the order they are listed in.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
}
