/*
 * Shares a selfie bitmap to a network chosen by query-string parameters and reports upload
 * progress through a listener. Callers feed URL-style strings to the init*Parameters methods, set
 * the image, then call SharePhoto, which branches on share_network to Twitter OAuth, an Instagram
 * send intent, a multipart upload or a toast. The image, share texts and context are static, so
 * every instance shares them and the latest call wins. The Twitter path spans two calls:
 * loginTwitter opens the authentication page, and setTwitterVerifier later posts the status with
 * the returned verifier. Results reach an OnSelfieRedirectResponse listener when one has been set.
 */
package com.elmefen.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elmefen.Commons;
import com.elmefen.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class SocialMediaUtil {
    /**
     * Null until setOnSelfieRedirectResponse is called; every internal caller checks it before
     * calling a wrapper below.
     */
    private OnSelfieRedirectResponse onSelfieRedirectResponse;
    /**
     * Static, so one bitmap serves all instances; every save and upload path reads it, and
     * recycleBitmap clears it.
     */
    public static Bitmap image;
    /**
     * Sent as the "bannerid" form field by both multipart uploads.
     */
    public static String bannerid = "";

    /**
     * The camera_* values come from initPreviewParameters and the crop_* values from
     * initCaptureParameters; each stays 0 when its parameter is missing or not an integer.
     */
    public int camera_x = 0;
    public int camera_y = 0;
    public int camera_width = 0;
    public int camera_height = 0;
    public int crop_x = 0;
    public int crop_y = 0;
    public int crop_width = 0;
    public int crop_height = 0;
    /**
     * Set as a side effect of saveImageFile and saveImageFileIG, so the upload form fields must be
     * read after a save has run.
     */
    private int selfie_width=0;
    private int selfie_height=0;
    /**
     * Stored lowercased by initShareParameters and matched against fixed network names in
     * SharePhoto.
     */
    public String share_network = "";
    public static String share_text = "";
    public static String share_hashtags = "";
    public static String share_url = "";
    /**
     * Starts as "me", but initShareParameters resets it to "", so after any share setup the
     * fbfanpage branch proceeds only if an fbFanPageID parameter was given.
     */
    private String fanPageID = "me";
    private String postToUs = "n";
    public static String share_subject = "";
    public static String share_body = "";

    /**
     * Caller-supplied texts; an empty string means the matching language default is shown instead.
     */
    public String loadingTxt = "";
    public String uploadSuccessTxt = "";
    public String uploadFailureTxt = "";
    public String serviceDisabledTxt = "";
    public String serviceUnavailableTxt = "";
    public String saveSuccessTxt = "";
    public String saveFailureTxt = "";
    public String serviceDisabledPhotoTxt = "";
    public String serviceUnavailablePhotoTxt = "";

    public void setOnSelfieRedirectResponse(OnSelfieRedirectResponse onSelfieRedirectResponse) {
        this.onSelfieRedirectResponse = onSelfieRedirectResponse;
    }

    public interface OnSelfieRedirectResponse {
        public void onRedirect(String redirectUrl);

        public void onUploading();

        public void onFinish(Boolean success);
    }

    /**
     * These wrappers call the listener without a null check, so they throw NullPointerException if
     * no listener was set.
     */
    public void OnRedirect(String redirectUrl) {
        onSelfieRedirectResponse.onRedirect(redirectUrl);
    }

    public void OnUploading() {
        onSelfieRedirectResponse.onUploading();
    }

    public void OnFinish(Boolean success) {
        onSelfieRedirectResponse.onFinish(success);
    }

    /**
     * Writes the static field, so the image changes for every instance.
     */
    public void setShareImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Static and replaced by SharePhoto and setTwitterVerifier; the Twitter tasks, Instagram
     * sharing, uploads and setPostOnFacebook all read it.
     */
    static Bundle savedInstance;
    private static Context context;

    /**
     * Does nothing when no image is set. The context is stored first because setPostOnFacebook
     * reads it from the static field.
     */
    public void SharePhoto(Context mContext, WebView av, Commons.Language language) {
        if (image != null) {
            this.context = mContext; //set the context (Activity)
            // The flag is cleared on every share; only the fbfanpage branch with a non-empty page
            // ID sets it back to true.
            setPostOnFacebook(false);
            Config.LogDebug("SocialMediaUtil SharePhoto", share_network);
            // Seconds since the epoch, e.g. 1234567890123 ms becomes 1234567890; showPublishResult
            // resets it to 0.
            Config.MediaLoginTimeStamp = (int) (System.currentTimeMillis() / 1000L);
            if (share_network.equals("facebook")) {
                // Uses the language text only; the serviceDisabledTxt override is not consulted
                // here.
                Toast.makeText(mContext, language.SELFIE_serviceDisabledTxt, Toast.LENGTH_LONG).show();
            } else if (share_network.equals("fbfanpage")) {
                // With an empty page ID the unavailable toast is shown, preferring the caller's
                // override text.
                if (fanPageID.equals("")) {
                    String msg = language.SELFIE_serviceUnavailableTxt;
                    if (!serviceUnavailableTxt.equals("")) {
                        msg = serviceUnavailableTxt;
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                } else {
                    setPostOnFacebook(true);
                    saveFBSelfie();
                }
            } else if (share_network.equals("weibo")) {

            } else if (share_network.equals("twitter")) {
                loginTwitter();
            } else if (share_network.equals("instagram")) {
                startSharingtoInstagram(language);
            } else if (share_network.equals("snap")) {
                // Starts the upload after a 1000 ms delay on the current thread's looper.
                SnapSelfieUpload(1000);
            }
        }
    }

    /**
     * Permits network calls on the calling thread, then posts a zero-delay runnable to a Handler
     * on that thread's looper, so the image is written to the cache file after the current message
     * finishes; Handler() needs a looper on the calling thread.
     */
    private void saveFBSelfie() {
        //necessary cod to go on network
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // To cache the selfie photo
                String screenshotloc = saveImageFile("image.jpg");
                File shotloc = new File(screenshotloc);

            }
        }, 0);
    }

    /**
     * Parses the query part of a URI string, e.g. "?x=10&y=20&width=300&height=400" sets
     * camera_x=10, camera_y=20, camera_width=300 and camera_height=400. Unknown names are ignored,
     * a non-integer value skips only that pair, and a malformed URI aborts the whole parse. Fields
     * are not reset, so absent values keep earlier ones.
     */
    public void initPreviewParameters(String params) {
        try {

            List<NameValuePair> args = URLEncodedUtils.parse(new URI(params), "UTF-8");
            for (NameValuePair arg : args) {
                try {
                    if (arg.getName().equals("x")) {
                        camera_x = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("y")) {
                        camera_y = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("width")) {
                        camera_width = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("height")) {
                        camera_height = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("serviceDisabledTxt")) {
                        serviceDisabledTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceUnavailableTxt")) {
                        serviceUnavailableTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceDisabledPhotoTxt")) {
                        serviceDisabledPhotoTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceUnavailablePhotoTxt")) {
                        serviceUnavailablePhotoTxt = arg.getValue();
                    }
                } catch (Exception e1) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same parsing as initPreviewParameters, filling the crop_* fields, e.g. "?x=5&width=abc" sets
     * crop_x=5 and leaves crop_width unchanged.
     */
    public void initCaptureParameters(String params) {
        try {

            List<NameValuePair> args = URLEncodedUtils.parse(new URI(params), "UTF-8");
            for (NameValuePair arg : args) {
                try {
                    if (arg.getName().equals("x")) {
                        crop_x = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("y")) {
                        crop_y = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("width")) {
                        crop_width = Integer.parseInt(arg.getValue());
                    } else if (arg.getName().equals("height")) {
                        crop_height = Integer.parseInt(arg.getValue());
                    }
                } catch (Exception e1) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Blanks the share fields first, so each share starts from the parameters it is given;
     * share_url is not reset and keeps its previous value when no url parameter is present.
     */
    public void initShareParameters(String params) {
        share_network = "";
        share_text = "";
        share_hashtags = "";
        share_subject = "";
        share_body = "";
        fanPageID = "";
        postToUs = "n";
        loadingTxt = "";
        uploadSuccessTxt = "";
        uploadFailureTxt = "";
        serviceDisabledTxt = "";
        serviceUnavailableTxt = "";
        saveSuccessTxt = "";
        saveFailureTxt = "";
        serviceDisabledPhotoTxt = "";
        serviceUnavailablePhotoTxt = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(params), "UTF-8");
            for (NameValuePair arg : args) {
                try {
                    if (arg.getName().equals("network")) {
                        // Lowercased so "Twitter" or "TWITTER" still matches the comparisons in
                        // SharePhoto.
                        share_network = arg.getValue().toLowerCase();
                    } else if (arg.getName().equals("text")) {
                        share_text = arg.getValue();
                    } else if (arg.getName().equals("hashtags")) {
                        share_hashtags = arg.getValue();
                    } else if (arg.getName().equals("url")) {
                        share_url = arg.getValue();
                    } else if (arg.getName().equals("subject")) {
                        share_subject = arg.getValue();
                    } else if (arg.getName().equals("body")) {
                        share_body = arg.getValue();
                    } else if (arg.getName().equals("fbFanPageID")) {
                        fanPageID = arg.getValue();
                    } else if (arg.getName().equals("postToUs")) {
                        postToUs = arg.getValue().toLowerCase();
                    } else if (arg.getName().equals("loadingTxt")) {
                        loadingTxt = arg.getValue();
                    } else if (arg.getName().equals("uploadSuccessTxt")) {
                        uploadSuccessTxt = arg.getValue();
                    } else if (arg.getName().equals("uploadFailureTxt")) {
                        uploadFailureTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceDisabledTxt")) {
                        serviceDisabledTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceUnavailableTxt")) {
                        serviceUnavailableTxt = arg.getValue();
                    } else if (arg.getName().equals("saveSuccessTxt")) {
                        saveSuccessTxt = arg.getValue();
                    } else if (arg.getName().equals("saveFailureTxt")) {
                        saveFailureTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceDisabledPhotoTxt")) {
                        serviceDisabledPhotoTxt = arg.getValue();
                    } else if (arg.getName().equals("serviceUnavailablePhotoTxt")) {
                        serviceUnavailablePhotoTxt = arg.getValue();
                    }
                } catch (Exception e1) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The login timestamp is cleared even when no listener is set.
     */
    private void showPublishResult(boolean success) {
        if (onSelfieRedirectResponse != null) {
            OnFinish(success);
        }
        Config.MediaLoginTimeStamp = 0;
    }

    private void showStartPublish() {
        if (onSelfieRedirectResponse != null) {
            OnUploading();
        }
    }

    /**
     * Writes to the "pixels" preferences and uses commit, which saves synchronously before
     * returning; it reads the static context, which has to be set first.
     */
    public static void setPostOnFacebook(boolean postOnFacebook) {
        SharedPreferences.Editor editor = (context.getSharedPreferences("pixels", 0)).edit();
        editor.putBoolean("facebookpixels", postOnFacebook);
        editor.commit();
    }

    public static void onPause() {
        Config.LogDebug("SocialMedia", "onpause()");
    }

    public static void onDestroy() {
        Config.LogDebug("SocialMedia", "ondestroy()");
    }

//Twitter

    public static String TWITTER_CALLBACK_URL = "oauth://com.elmefen";
    public static String twitter_appkey = "";
    public static String twitter_appsecret = "";
    public static String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    public static String PREFERENCE_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
    public static String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";
    public static String PREFERENCE_TWITTER_IS_LOGGED_IN = "TWITTER_IS_LOGGED_IN";

    /**
     * Holds the Activity's intent as it was when the Twitter login started.
     */
    public static Intent twitterBackIntent;

    /**
     * Casts the stored context to Activity, so SharePhoto must have been given an Activity; the
     * task fetches the request token in the background.
     */
    public void loginTwitter() {
        twitterBackIntent = ((Activity)context).getIntent();
        new TwitterAuthenticateTask().execute();
    }

    /**
     * An empty verifier returns at once, with no task and no uploading callback. When called on
     * the UI thread, onUploading fires before the task's result can reach onFinish, because
     * onPostExecute runs later on that thread.
     */
    public void setTwitterVerifier(Context mContext, String oauth_verifier){
        if(oauth_verifier.equals("")) return;
        this.context = mContext; //set the context (Activity)

        new TwitterGetAccessTokenTask().execute(oauth_verifier);

        showStartPublish();
    }

    /**
     * Creates a uniquely named "<pref>...jpg" file in the public DCIM/Camera folder. Returns null
     * only when the temp file cannot be created; a failed write is printed and the file is still
     * returned.
     */
    private File saveImageFileIG(String pref){
      File file = new File(Environment.getExternalStoragePublicDirectory(
	    Environment.DIRECTORY_DCIM), "Camera");

		    try {
		    File output = File.createTempFile(pref, ".jpg", file);

			try {
			    FileOutputStream fos = new FileOutputStream(output);

					    selfie_width = image.getWidth();
					    selfie_height = image.getHeight();

					    int compress = 70;

					    // The byte count is divided by ten million, so only bitmaps over
					    // 10,000,000 bytes get quality 70: 1920x1080 at 4 bytes per pixel is
					    // 8,294,400 bytes, so quality 100; 4000x3000 is 48,000,000 bytes, so
					    // quality 70.
					    if ((image.getByteCount() / 10000000.0) > 1)
						    compress = 70;
					    else
						    compress = 100;

					    image.compress(Bitmap.CompressFormat.JPEG, compress, fos);

					    fos.flush();
					    fos.close();
			} catch (FileNotFoundException e) {
					    e.printStackTrace();
			} catch (IOException e) {
					    e.printStackTrace();
			}

	    return output;
	    }
    catch (Exception e){
	  return null;
    }
    }

/**
 * Writes to a fixed file under PixelPreCache in external storage, creating the folder and deleting
 * any earlier copy first. The path string is returned even when the write failed, so callers
 * cannot tell success from failure.
 */
private String saveImageFile(String pref){
	Config.LogDebug("SocialMedia", "saving image file... " + Environment.getExternalStorageDirectory()+"/PixelPreCache/" + pref);

	String bitmapdata = Environment.getExternalStorageDirectory()+"/PixelPreCache/" + pref;
	Commons._dirChecker(Environment.getExternalStorageDirectory()+"/PixelPreCache/");

	File file = new File(Environment.getExternalStorageDirectory()+"/PixelPreCache/" + pref);
	file.delete();
	try {
		FileOutputStream fos = new FileOutputStream(file);

		selfie_width = image.getWidth();
		selfie_height = image.getHeight();

		int compress = 70;

		// Same 10,000,000-byte threshold as saveImageFileIG: larger bitmaps get quality 70, others
		// 100.
		if ((image.getByteCount() / 10000000.0) > 1)
			compress = 70;
		else
			compress = 100;

		image.compress(Bitmap.CompressFormat.JPEG, compress, fos);

		fos.flush();
		fos.close();
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

	return bitmapdata;
}
    
 /**
  * Every failure path (no file, no Instagram app, URI or launch error) ends in the same
  * unavailable toast, preferring the caller's override text.
  */
 private void startSharingtoInstagram (Commons.Language language) {
    //get the file path to save   /storage/emulated/0/DCIM/Camera
    File file = saveImageFileIG("instagram"); //holds the file object
	if (file != null) {
		Config.LogDebug("sharing", "file path: " + file.getAbsolutePath());
		try {
			Config.LogDebug("sharing", "going to use: " + context.getPackageName() + ".com.elmefen.socialshare");
			// The authority is the package name plus ".com.elmefen.socialshare" and has to match a
			// FileProvider in the manifest; a mismatch throws and is handled by the catch below.
			Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".com.elmefen.socialshare", file);

			// The install check comes after the URI is built, so a provider mismatch is reported
			// the same way as a missing app.
			if(Instagram_appInstalledOrNot()){
				shareInstagram(path, language);
			}else{
				String msg = language.SELFIE_serviceUnavailableTxt;
				if(!serviceUnavailableTxt.equals("")) {
					msg = serviceUnavailableTxt;
				}
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception ex) {
			Config.LogDebug("sharing", "error: " + ex);
			Config.LogDebug("sharing", "Have you remembered to include android:authorities=\"${applicationId}.com.elmefen.socialshare\" as the <provider> in your manifest?");

			String msg = language.SELFIE_serviceUnavailableTxt;
			if(!serviceUnavailableTxt.equals("")) {
				msg = serviceUnavailableTxt;
			}
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
	else {
		String msg = language.SELFIE_serviceUnavailableTxt;
		if(!serviceUnavailableTxt.equals("")) {
			msg = serviceUnavailableTxt;
		}
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}

	/**
	 * The read-URI flag lets the receiving app open the content URI, and setPackage limits
	 * delivery to the Instagram app; a launch failure propagates to the caller's catch block.
	 */
	private void shareInstagram(Uri path, Commons.Language language) {
		Config.LogDebug("sharing", "uri recieved: " + path);
		// Create the new Intent using the 'Send' action.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Set the MIME type
		share.setType("image/*");
		// Add the URI to the Intent.
		share.putExtra(Intent.EXTRA_STREAM, path);
		share.setPackage("com.instagram.android");
		context.startActivity(share);
	}
	/**
	 * Checks installation by looking up the package's application info; a NameNotFoundException
	 * means it is not installed.
	 */
	private boolean Instagram_appInstalledOrNot(){
		try {
			context.getPackageManager().getApplicationInfo("com.instagram.android", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}

  /**
   * Shows a chooser so the user picks the app that receives the image.
   */
  private void shareViaEmail(Uri path){
    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.setType("application/image");
    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, path);
    context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
  }

  /**
   * onUploading fires immediately; after delayTime the image is saved, so width and height hold
   * this image's size, then sent with bannerid and the file. A JSON reply whose "return" is
   * "success" reports true and then redirects if "redirect" is non-empty. Any other value, bad
   * JSON, a missing key, a listener failure or an IOException reports false.
   */
  public void SnapSelfieUpload(int delayTime) {
    if (onSelfieRedirectResponse != null) {
      OnUploading();
    }
    //necessary cod to go on network
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        // To cache the selfie photo
        String screenshotloc = saveImageFile("image.jpg");
        File shotloc = new File(screenshotloc);


        {

          try {
            String requestURL = "https://selfie.upload-host.example/api/snap/1/";
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8", context);
            multipart.addHeaderField("User-Agent", Config.getSavedUserAgent(context));
            multipart.addFormField("width", String.valueOf(selfie_width));
            multipart.addFormField("height", String.valueOf(selfie_height));
            multipart.addFormField("bannerid", String.valueOf(bannerid));

            multipart.addFilePart("file", shotloc);

            multipart.setOnHttpPostListener(new MultipartUtility.OnHttpPostListener() {
              @Override
              public void onFinish(String response) {
                Config.LogDebug("HTTP Post Response: ", response);
                try {
                  JSONObject jsonObject = new JSONObject(response);
                  String responseMessage = jsonObject.getString("return");

                  if (responseMessage.equals("success")) {
                    // Read before OnFinish(true), so a success reply without a "redirect" key
                    // throws and is reported as failure, not success.
                    String redirectURL = jsonObject.getString("redirect");
                    if (onSelfieRedirectResponse != null) {
                      OnFinish(true);
                    }
                    if ((redirectURL != null && !redirectURL.equals("")) && onSelfieRedirectResponse != null) {
                      OnRedirect(redirectURL);
                    }
                  } else {
                    if (onSelfieRedirectResponse != null) {
                      OnFinish(false);
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                  if (onSelfieRedirectResponse != null) {
                    OnFinish(false);
                  }
                }


              }

              @Override
              public void onFail(Exception e) {
                if (onSelfieRedirectResponse != null) {
                  OnFinish(false);
                }

              }
            });
            // Called only after all headers, fields, the file and the listener have been added.
            multipart.finish();

          } catch (IOException ex) {
            System.err.println(ex);
            if (onSelfieRedirectResponse != null) {
              OnFinish(false);
            }
          }
        }
      }
    }, delayTime);
  }

  /**
   * Same upload as SnapSelfieUpload but to a different endpoint. It never notifies the listener:
   * the response is only logged, and failures are printed or ignored.
   */
  public void SnapFBSelfieUpload(int delayTime)
  {
    //necessary cod to go on network
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {

        // To cache the selfie photo
        String screenshotloc = saveImageFile("image.jpg");
        File shotloc = new File(screenshotloc);


        {

          try
          {
            String requestURL = "https://selfie.upload-host.example/api/fb/1/";
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8", context);
            multipart.addHeaderField("User-Agent", Config.getSavedUserAgent(context));
            multipart.addFormField("width", String.valueOf(selfie_width));
            multipart.addFormField("height", String.valueOf(selfie_height));
            multipart.addFormField("bannerid", String.valueOf(bannerid));

            multipart.addFilePart("file",shotloc);

            multipart.setOnHttpPostListener(new MultipartUtility.OnHttpPostListener()
            {
              @Override
              public void onFinish(String response)
              {
                Config.LogDebug("HTTP Post Response", response);
              }

              @Override
              public void onFail(Exception e)
              {

              }
            });
            multipart.finish();

          } catch (IOException ex) {
            System.err.println(ex);
          }
        }
      }
    }, delayTime);
  }

  public void saveImagetoGallery(Context context, Commons.Language language){
    // Both the storage permission and an image are required. The failure message logs the
    // permission case even when only the image is missing.
    if(Commons.checkGrantedPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && image != null){
      String msg = language.SELFIE_SAVE_TO_GALLERY;

      if(!saveSuccessTxt.equals("")) msg = saveSuccessTxt;
      // The success toast is shown before the insert runs, so it appears whatever insertImage
      // returns.
      Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

      String title = share_subject;
      String description = share_text;

      // Null subject or text becomes an empty title or description for the media store entry.
      if(share_subject == null) title = "";
      if(share_text == null) description = "";

      MediaStore.Images.Media.insertImage(context.getContentResolver(),
	  image ,
	  title,
	  description);
    }
    else{
      Config.LogDebug("Selfie Problem:", "Permission not granted => Commons.write_ext_storage");

      String msg = language.SELFIE_UNABLE_SAVE_TO_GALLLERY;

      if(!saveFailureTxt.equals("")) msg = saveFailureTxt;
      Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * After this, image is null, so SharePhoto and the save paths do nothing until setShareImage
   * supplies a new bitmap.
   */
  public static void recycleBitmap(){
    if(image != null) {
	if(image != null) image.recycle();
	image = null;
	System.gc();
    }
  }




  //Twitter Utility

  class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {
    /**
     * Gets the request token off the main thread from the shared TwitterUtil instance;
     * onPostExecute then opens its authentication URL with a VIEW intent, which needs the stored
     * context to be an Activity.
     */
    @Override
    protected RequestToken doInBackground(String... args) {
      RequestToken requestToken = TwitterUtil.getInstance().getRequestToken();
      return requestToken;
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
      ((Activity)context).startActivity(intent);
    }
  }

  /**
   * Uses the same TwitterUtil request token as the login step, so the verifier must belong to that
   * token. A blank verifier returns false without any network call. The status text joins the
   * fields with spaces, e.g. "Hi", "#x" and "" give "Hi #x ". Only TwitterException is caught
   * here.
   */
  class TwitterGetAccessTokenTask extends AsyncTask<String, String, Boolean> {
    @Override
    protected Boolean doInBackground(String... args) {
      Twitter twitter = TwitterUtil.getInstance().getTwitter();
      RequestToken requestToken = TwitterUtil.getInstance().getRequestToken();
      Boolean status = false;
      if(isNotNullNotEmptyNotWhiteSpace(args[0])){
        try {
          // Get the access token
          AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, args[0]);

          twitter.setOAuthAccessToken(accessToken);

          StatusUpdate status2 = new StatusUpdate(share_text + " " + share_hashtags + " " + share_url);
          status2.setMedia(bitmap2file(image));
          twitter.updateStatus(status2);
          status = true;
        } catch (TwitterException e) {
          status = false;
        }
      }

      return status;
    }

    /**
     * Returns false for null, "" or whitespace such as "  ".
     */
    public boolean isNotNullNotEmptyNotWhiteSpace(String str){
      return str!=null && !str.isEmpty() && !str.trim().isEmpty();
    }

    /**
     * Reuses one fixed cache-file name, so each call overwrites the previous file; JPEG quality is
     * 80. The file is returned even if writing failed.
     */
    public File bitmap2file(Bitmap bitmap){
      File file = new File(context.getCacheDir(), "TwitterTempFile");
        try {
          file.createNewFile();
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
          byte[] bitmapdata = bos.toByteArray();
          //write the bytes in file
          FileOutputStream fos = new FileOutputStream(file);
          fos.write(bitmapdata);
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        return file;
    }

    /**
     * Maps the task result to showPublishResult, which also clears the media login timestamp.
     */
    @Override
    protected void onPostExecute(Boolean status) {
      if(status){
        showPublishResult(true);
      }
      else{
        showPublishResult(false);
      }

    }
  }
	
}
