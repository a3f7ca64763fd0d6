/*
 * Runs an ad WebView's full-screen video and file-upload flows. When the WebView offers a custom
 * view, onShowCustomView hides contentView, moves the view into the host's container and hooks up
 * end-of-video signals. onHideCustomView, also reached when a VideoView completes, reverses this
 * and notifies the host. File choosers started from onShowFileChooser or openFileChooser store a
 * pending callback and an optional camera file, which handleActivityResult fills later, so the
 * owning activity must pass results carrying the same request code back here. Page permission
 * requests are answered from a task posted to the WebView.
 */
package com.evlerio.imadsdk.engage.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlerio.imadsdk.engage.util.ActivityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the MediaPlayer listener for a VideoView shown full screen: prepare hides the
 * loading view, completion closes the custom view, and errors return false, which reports them as
 * not handled here.
 */
class EngageChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
    /**
     * Supplies the container that receives the full-screen view and the screen size used to size
     * it, and is told when the custom view appears or disappears; onShowCustomView calls it
     * without a null check, so it must be set through setHost first.
     */
    public interface CustomViewHost {
        void onCustomViewVisibilityChanged(View customView, boolean showing);

        ViewGroup getCustomViewContainer();

        int getScreenWidth();
        int getScreenHeight();
    }

    public interface ConsoleMessageListener {
        void onConsoleMessage(String message);
    }

    /**
     * handleActivityResult acts only on REQUEST_CODE_FILE_CHOOSER; results for
     * REQUEST_CODE_PERMISSIONS go to the activity and are not handled in this class.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 30215;
    private static final int REQUEST_CODE_PERMISSIONS = 30225;

    private View contentView;
    private FrameLayout customViewContainer;
    private ViewGroup customViewParent;
    private AdWebView webView;
    /**
     * Callback handed over with the current custom view, cleared by onHideCustomView.
     */
    private CustomViewCallback customViewCallback;
    private View loadingView;
    /**
     * True from a handled onShowCustomView until the matching onHideCustomView; it makes a second
     * hide do nothing and drives hideCustomViewIfShowing.
     */
    private boolean customViewShown;
    private ConsoleMessageListener consoleListener;
    /**
     * Pending receiver for openFileChooser; at most one is held and a new request answers the old
     * one with null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending receiver for onShowFileChooser; handleActivityResult answers it and clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Output file given to the camera intent; if it exists and is readable after an OK result, its
     * Uri is returned instead of the Intent's data.
     */
    File cameraImageFile;
    /**
     * Holds the params only while permissions are being requested from onShowFileChooser; each new
     * chooser call clears it first.
     */
    WebChromeClient.FileChooserParams fileChooserParams;
    private EngageChromeClient.CustomViewHost host;

    public EngageChromeClient() {
    }

    public void setConsoleListener(EngageChromeClient.ConsoleMessageListener consoleListener) {
        this.consoleListener = consoleListener;
    }

    /**
     * Returns true when a custom view was showing and has now been hidden, false when nothing was
     * showing.
     */
    public boolean hideCustomViewIfShowing() {
        if(customViewShown) {
            onHideCustomView();
            return true;
        }

        return false;
    }

    /**
     * This constructor and the three-argument one leave webView null, and hasPermission and
     * onPermissionRequest dereference it, so those paths need the four-argument constructor.
     */
    public EngageChromeClient(View contentView, ViewGroup customViewParent) {
        this.contentView = contentView;
        this.customViewParent = customViewParent;
        this.loadingView = null;
        this.webView = null;
        this.customViewShown = false;
    }

    public boolean isCustomViewShown() {
        return customViewShown;
    }

    public void setHost(EngageChromeClient.CustomViewHost customViewDelegate) {
        this.host = customViewDelegate;
    }

    public EngageChromeClient(View contentView, ViewGroup customViewParent, View loadingView) {
        this.contentView = contentView;
        this.customViewParent = customViewParent;
        this.loadingView = loadingView;
        this.webView = null;
        this.customViewShown = false;
    }

    public EngageChromeClient(View contentView, ViewGroup customViewParent, View loadingView, AdWebView webView) {
        this.contentView = contentView;
        this.customViewParent = customViewParent;
        this.loadingView = loadingView;
        this.webView = webView;
        this.customViewShown = false;
    }

    /**
     * Returns true only when the request code is the file chooser's and a filePathCallback or
     * uploadMessage is pending.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (filePathCallback == null && uploadMessage == null) {
                return false;
            }

            // Any non-OK result, such as a cancel, answers each pending callback with null and
            // still counts as handled.
            if (resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

                return true;
            }

            // On an OK result the array callback takes precedence; only one of the two pending
            // callbacks is answered per result.
            try {
                Uri[] results = null;
                if (filePathCallback != null) {
                    // A camera file exists only when the chooser offered capture; if the camera
                    // wrote it, that file is returned, otherwise the Intent is parsed. The file
                    // reference is dropped either way so the next result does not reuse it.
                    if(cameraImageFile != null) {
                        if (cameraImageFile.exists() && cameraImageFile.isFile() && cameraImageFile.canRead()) {
                            results = new Uri[] { Uri.fromFile(cameraImageFile) };
                        } else {
                            results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        }

                        cameraImageFile = null;
                    } else {
                        results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    }

                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                } else if (uploadMessage != null) {
                    Uri result = null;
                    if(cameraImageFile != null) {
                        if (cameraImageFile.exists() && cameraImageFile.isFile() && cameraImageFile.canRead()) {
                            result = Uri.fromFile(cameraImageFile);
                        } else {
                            result = data.getData();
                        }

                        cameraImageFile = null;
                    } else {
                        result = data.getData();
                    }

                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } catch (Exception e) {
                Log.e("EngageAdWeb", "General Exception2", e);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation hint is ignored; both overloads run the same code.
        onShowCustomView(view, callback);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The supplied loading view stays visible until onPrepared hides it; without one the
        // WebView's default is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // End of VideoView playback leaves full screen.
        onHideCustomView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onHideCustomView() {
        // Undoes onShowCustomView: hides and empties the host container, shows contentView again,
        // then resets the stored view and callback so a later show starts clean.
        if (customViewShown) {
            customViewParent.setVisibility(View.INVISIBLE);
            customViewParent.removeView(customViewContainer);
            contentView.setVisibility(View.VISIBLE);
            // The view-hidden callback is invoked only when its class name does not contain
            // ".chromium.".
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }

            customViewShown = false;
            customViewContainer = null;
            customViewCallback = null;

            if(host != null) {
                // The host receives the container, not the removed view.
                host.onCustomViewVisibilityChanged(customViewParent, false);
            }
        }
    }

    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (permissionRequest.getOrigin().toString().equals("file:///")) {
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback is ready, so the loading view shown by getVideoLoadingProgressView is removed.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only FrameLayout views are handled; anything else is ignored, customViewShown stays
        // false and the WebView's callback is not stored.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            // The focused child shows which player the WebView placed inside: a VideoView, or a
            // SurfaceView for HTML5 video.
            View focusedChild = frameLayout.getFocusedChild();

            this.customViewShown = true;
            this.customViewContainer = frameLayout;
            this.customViewCallback = callback;

            contentView.setVisibility(View.INVISIBLE);

            // The constructor's parent is replaced by the host's container, and onHideCustomView
            // later removes the view from this one.
            customViewParent = host.getCustomViewContainer();
            //Flip the width and height if RotatedFrameLayout is in use
            if(customViewParent instanceof RotatedFrameLayout) {
                // RotatedFrameLayout gets the unrotated screen size so its first measure, made
                // before it has a size, can use swapped values.
                Rect size = new Rect(0, 0, host.getScreenWidth(), host.getScreenHeight());
                ((RotatedFrameLayout) customViewParent).setSize(size);
            }
            // Width takes the screen height and height the screen width to match the 90 degree
            // turn; on a 1080x1920 screen the container is laid out 1920 wide and 1080 tall.
            customViewParent.setLayoutParams(new FrameLayout.LayoutParams(host.getScreenHeight(), host.getScreenWidth(), Gravity.TOP));
            customViewParent.addView(customViewContainer, new ViewGroup.LayoutParams(host.getScreenHeight(), host.getScreenWidth()));
            customViewParent.setVisibility(View.VISIBLE);

            // A VideoView reports prepare, completion and error to this class, so its end closes
            // full screen through onCompletion.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                // Let the page notify when its HTML5 video has ended
                if (webView != null && webView.getSettings().getJavaScriptEnabled() &&
                        focusedChild instanceof SurfaceView) {
                    // The script attaches an 'ended' listener to the page's first video element
                    // that calls _VideoEnabledWebView.notifyVideoEnd(); the _last variable keeps
                    // the same element from getting a second listener on a later show.
                    String js = "javascript:";
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "_VideoEnabledWebView.notifyVideoEnd();";
                        }
                        js += "}";

                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";

                    webView.loadUrl(js);
                }
            }

            if(host != null) {
                host.onCustomViewVisibilityChanged(customViewParent, true);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = ActivityUtil.getActivity(webView);
        if (activity != null) {
            // A new request first answers any earlier array callback with null, since only one can
            // be pending.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }

            if (this.fileChooserParams != null) {
                this.fileChooserParams = null;
            }

            // Only storage permission is checked; when it is missing, camera and storage are
            // requested and false is returned, telling the WebView this callback will not be
            // invoked, and the callback is not stored.
            if (!hasPermission(2)) {
                String[] permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);

                this.fileChooserParams = fileChooserParams;

                return false;
            } else {
                // Stored before launching so handleActivityResult can answer it; the launch
                // failure paths below clear it again.
                this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();

                List<Intent> otherIntents = new ArrayList<>();
                // "image" types add a camera capture and a gallery pick. "video" types add a video
                // capture and a pick from the videos collection. With several image types, only
                // the last capture file is kept.
                for (int i = 0; i < fileChooserParams.getAcceptTypes().length; i++) {
                    String acceptType = fileChooserParams.getAcceptTypes()[i];
                    if (acceptType.contains("image")) {
                        Intent firstCandidateIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The current time in milliseconds in the name gives each capture a new
                        // file in the external cache directory.
                        cameraImageFile = new File(activity.getExternalCacheDir(), "imadsdk_default_image_" + System.currentTimeMillis() + ".jpg");
                        firstCandidateIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                        otherIntents.add(firstCandidateIntent);
                        otherIntents.add(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                    } else if (acceptType.contains("video")) {
                        otherIntents.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
                        otherIntents.add(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                    }
                }

                if (otherIntents.size() > 0) {
                    Intent[] array = new Intent[otherIntents.size()];
                    for (int i = 0; i < otherIntents.size(); i++) {
                        array[i] = otherIntents.get(i);
                    }

                    intent = Intent.createChooser(intent, (CharSequence)null);
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);
                }

                try {
                    activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    this.filePathCallback = null;
                    Log.e("EngageAdWeb", "ActivityNotFound", e);
                    return false;
                } catch (Exception e) {
                    this.filePathCallback = null;
                    Log.e("EngageAdWeb", "General Exception", e);
                    return false;
                }

                // true tells the WebView the callback will be answered later through
                // handleActivityResult.
                return true;
            }
        } else {
            Log.e("EngageAdWeb", "No Activity detected");
            return false;
        }
    }

    /**
     * Single-Uri counterpart of onShowFileChooser for one acceptType, built on ACTION_GET_CONTENT
     * with the same camera and gallery extras; it returns nothing, so launch failures are reported
     * by answering the callback with null, and on a permission request the new callback is not
     * stored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
        Activity activity = ActivityUtil.getActivity(webView);
        if (activity != null) {
            if (this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(null);
                this.uploadMessage = null;
            }

            if (fileChooserParams != null) {
                fileChooserParams = null;
            }

            if (!hasPermission(2)) {
                String[] permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
            } else {
                this.uploadMessage = uploadMessage;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                List<Intent> otherIntents = new ArrayList<>();
                // An acceptType containing both "image" and "video" gets only the image extras.
                if (acceptType.contains("image")) {
                    Intent firstCandidateIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    cameraImageFile = new File(activity.getExternalCacheDir(), "imadsdk_default_image_" + System.currentTimeMillis() + ".jpg");
                    firstCandidateIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                    otherIntents.add(firstCandidateIntent);

                    otherIntents.add(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                } else if (acceptType.contains("video")) {
                    otherIntents.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));

                    otherIntents.add(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                }

                if (otherIntents.size() > 0) {
                    Intent[] array = new Intent[otherIntents.size()];
                    for (int j = 0; j < otherIntents.size(); j++) {
                        array[j] = otherIntents.get(j);
                    }

                    i = Intent.createChooser(i, (CharSequence)null);
                    i.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);
                }

                try {
                    activity.startActivityForResult(i, REQUEST_CODE_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    this.uploadMessage.onReceiveValue(null);
                    this.uploadMessage = null;
                    Log.e("EngageAdWeb", "ActivityNotFound", e);

                } catch (Exception e) {
                    this.uploadMessage.onReceiveValue(null);
                    this.uploadMessage = null;
                    Log.e("EngageAdWeb", "General Exception", e);
                }
            }
        } else {
            Log.e("EngageAdWeb", "No Activity detected");
        }
    }

    // 1: fine location, 2: external storage, 3: camera
    public boolean hasPermission(int permissionType) {
        // Uses the WebView's context; any permissionType outside 1 to 3 returns false.
        Context context = webView.getContext();
        switch (permissionType) {
            case 1:
                return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            case 2:
                return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case 3:
                return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            default:
                return false;
        }
    }


}
