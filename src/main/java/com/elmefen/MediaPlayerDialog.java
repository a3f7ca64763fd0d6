package com.elmefen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerDialog extends CustomDialog{
    public static AtomicBoolean isShown = new AtomicBoolean(false);

    private SeekBar mSeekBar;
    private TextView mTimeText;
    private ImageButton mControlButton;
    private VideoView mVideoView;
    private ImageButton mCloseButton;
    private ImageView imageLogo;
    private ImageView imageBar;
    private ProgressBar mProgressBar;
    private FrameLayout mLayoutTop;
    private FrameLayout mLayoutBottom;
    private  LinearLayout mlinearLayout;
    /**
     * True only between the start and end of a touch drag on the seek bar, so onProgressChanged
     * can tell a user drag apart from the programmatic updates made by updatePosition.
     */
    private boolean isMoveingSeekBar = false;
    private final Handler handler = new Handler();
    private String mediaPath = "";
    private static int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
    private static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Static, so it holds whichever instance was constructed most recently; the constructor
     * overwrites it each time.
     */
    public static Dialog mediaDialog = null;


    /**
     * Posted by updatePosition back onto the same handler, which turns each call into the next
     * tick of the refresh loop.
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };

    public MediaPlayerDialog(Context context, AdControl.OnDialogCreateListener listener) {
        super(context, listener);
        // Assigned before init runs, so the static reference exists even if view construction
        // throws.
        mediaDialog = this;
        init(context);
    }

    private void init(final Context context){
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mVideoView = new VideoView(context);
        // Returning true marks the error as handled; returning false lets VideoView fall back to
        // its own default error handling.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // fall back to reading a locally cached file through its descriptor
                if(mediaPath.startsWith("file://")){
                    File file = new File(mediaPath.replace("file://", ""));
                    try {
                        Config.LogDebug("MediaPlayerDialog", "Load Pre Cached Media");
                        FileInputStream fi = new FileInputStream(file);
                        // The player is in an error state here, so it must be reset before it
                        // accepts a new data source.
                        mediaPlayer.reset();
                        // For a freshly opened file stream, available() is the remaining byte
                        // count, so offset 0 with that length covers the whole file.
                        mediaPlayer.setDataSource(fi.getFD(), 0, fi.available());
                        // Synchronous prepare, so start can follow at once without waiting for
                        // another prepared callback.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                dismiss();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Hides the spinner and reveals the controls that init created invisible, since
                // only now is the duration known.
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setVisibility(View.VISIBLE);
                mTimeText.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                imageBar.setVisibility(View.VISIBLE);

                // The extension check is case-sensitive, so ".mp4" and ".3gp" get the transparent
                // video styling, while anything else, including "clip.MP4", gets the light audio
                // styling with the logo.
                if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".3gp")){
                    mVideoView.setBackgroundColor(0); // 0x00000000
                    mTimeText.setTextColor(Color.WHITE);
                    Config.LogDebug("AA", mVideoView.getAlpha()+","+mLayoutBottom.getAlpha());
                }
                else{
                    imageLogo.setVisibility(View.VISIBLE);
                    mVideoView.setBackgroundResource(android.R.color.background_light);
                    mlinearLayout.setBackgroundResource(android.R.color.background_light);
                }
                mSeekBar.setProgress(0);
                // The seek bar counts milliseconds, the same unit used by seekTo in
                // onProgressChanged and by getCurrentPosition in updatePosition.
                mSeekBar.setMax(mVideoView.getDuration());

                mControlButton.setVisibility(View.VISIBLE);
                // Shows the stop icon first because playback is expected to be running once
                // prepared; each click then swaps icon and state together.
                mControlButton.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "icon_stop")));
                mControlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mVideoView.isPlaying()){
                            mControlButton.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "icon_play")));
                            mVideoView.pause();
                        }
                        else{
                            mControlButton.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "icon_stop")));
                            mVideoView.start();
                        }

                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                        // update the buffered part
                        mSeekBar.setSecondaryProgress(i);
                    }

                });

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        if (!mediaPlayer.isPlaying()){ // play if media player was paused
                            MediaPlayerDialog.this.onStart();
                        }
                    }
                });
                // Keeps the display from sleeping for as long as playback continues.
                mp.setScreenOnWhilePlaying(true);
            }
        });


        mlinearLayout = new LinearLayout(context);
        mLayoutTop = new FrameLayout(context);
        mLayoutBottom = new FrameLayout(context);

        mlinearLayout.setOrientation(LinearLayout.VERTICAL);
        //LayoutTop
        //VideoView = Center of Layout
        FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(FILL_PARENT, FILL_PARENT);
        videoViewParams.gravity = Gravity.CENTER;
        mLayoutTop.addView(mVideoView, videoViewParams);

        mSeekBar = new SeekBar(context);
        mSeekBar.setVisibility(View.INVISIBLE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                isMoveingSeekBar = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                isMoveingSeekBar = true;
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromuser) {
                // Programmatic updates arrive with fromuser false while no drag is in progress, so
                // they return here; without this, every 500 ms refresh would seek the player to
                // its own position.
                if(!fromuser  && !isMoveingSeekBar){
                    return;
                }
                mVideoView.seekTo(progress);
            }
        });
        FrameLayout.LayoutParams seekbarParams = new FrameLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
        seekbarParams.gravity = Gravity.BOTTOM;
        // Converts dp to pixels; at density 2.0 the 10 dp margin becomes 20 px.
        seekbarParams.rightMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        seekbarParams.leftMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        seekbarParams.bottomMargin = (int) (35 * context.getResources().getDisplayMetrics().density);
        // SeekBar(Progress)
        mLayoutBottom.addView(mSeekBar, seekbarParams);

        mCloseButton = new ImageButton(context);
        // A null background drops the default button frame so only the bitmap shows.
        mCloseButton.setBackgroundDrawable(null);
        mCloseButton.setPadding(0, 0, 0, 0);
        mCloseButton.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "closeButton")));
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // closeButton
        FrameLayout.LayoutParams buttonCloseBtnParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonCloseBtnParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mLayoutTop.addView(mCloseButton, buttonCloseBtnParams);

        mControlButton = new ImageButton(context);
        // Stays hidden until onPrepared gives it its icon and click handler.
        mControlButton.setVisibility(View.INVISIBLE);
        mControlButton.setBackgroundDrawable(null);
        mControlButton.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams buttonControlBtnParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonControlBtnParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        buttonControlBtnParams.rightMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        buttonControlBtnParams.bottomMargin = (int) (5 * context.getResources().getDisplayMetrics().density);
        //controlButton
        mLayoutBottom.addView(mControlButton, buttonControlBtnParams);

        // Spins in the centre of the top area until onPrepared hides it.
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        //progressBar(Progress)
        mLayoutTop.addView(mProgressBar, progressBarParams);

        mTimeText = new TextView(context);
        mTimeText.setVisibility(View.INVISIBLE);
        // Dark grey suits the light audio background; onPrepared switches it to white for video.
        mTimeText.setTextColor(0xff424242);

        FrameLayout.LayoutParams timeTextParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        timeTextParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        timeTextParams.leftMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        timeTextParams.bottomMargin = (int) (5 * context.getResources().getDisplayMetrics().density);
        //TimeText
        mLayoutBottom.addView(mTimeText, timeTextParams);

        //Image Logo
        imageLogo = new ImageView(context);
        imageLogo.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "pixel_logo")));
        imageLogo.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams imageLogoParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        imageLogoParams.gravity = Gravity.CENTER;
        mLayoutTop.addView(imageLogo, imageLogoParams);

        //Image Bar
        imageBar = new ImageView(context);
        imageBar.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "pixel_bar")));
        imageBar.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams imageBarParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        imageBarParams.gravity =  Gravity.RIGHT | Gravity.BOTTOM;
        imageBarParams.rightMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        // Sits 70 dp above the bottom, above the seek bar, which is 35 dp up.
        imageBarParams.bottomMargin = (int) (70 * context.getResources().getDisplayMetrics().density);
        mLayoutBottom.addView(imageBar, imageBarParams);

        // Dark backgrounds are the defaults shown while loading; onPrepared replaces them for
        // audio.
        mlinearLayout.setBackgroundResource(android.R.color.background_dark);
        mVideoView.setBackgroundResource(android.R.color.background_dark);

        // Height 0 with weight 1 gives the top area all height left after the bottom bar.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FILL_PARENT, 0);
        titleParams.weight = 1;
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT);
        // Overrides the FILL_PARENT height with a fixed 90 dp, e.g. 270 px at density 3.0.
        bottomParams.height = (int) (90*context.getResources().getDisplayMetrics().density);
        mlinearLayout.addView(mLayoutTop, titleParams);
        mlinearLayout.addView(mLayoutBottom, bottomParams);
        setContentView(mlinearLayout);
        getWindow().setLayout(FILL_PARENT, FILL_PARENT);
    }

    /**
     * Turns milliseconds into zero-padded HH:MM:SS: 3725000 gives 3725 s, i.e. 62 min 5 s, i.e. 1
     * h 2 min 5 s, so "01:02:05". Hours wrap past 24, so 25 h shows as "01".
     */
    public String getTimeString(int i){
        int seconds = i/1000;
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = minutes / 60;
        minutes %= 60;
        hours %= 24;

        return ""+(hours>9?hours:"0"+hours)+":"+(minutes>9?minutes:"0"+minutes)+":"+(seconds>9?seconds:"0"+seconds);
    }

    private void updatePosition() {
        // Removing any pending tick first means that a second call, such as from a repeated
        // startPlay, replaces the running loop rather than starting a parallel one.
        handler.removeCallbacks(updatePositionRunnable);
        mSeekBar.setProgress(mVideoView.getCurrentPosition());
        mTimeText.setText(getTimeString(mVideoView.getCurrentPosition()));

        // Reschedules itself, so the seek bar and time text refresh twice a second, until the
        // dialog stops.
        handler.postDelayed(updatePositionRunnable, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the refresh loop so the handler stops touching the views once the dialog has
        // stopped.
        handler.removeCallbacks(updatePositionRunnable);
    }

    /**
     * Failures from the player calls are only logged, and updatePosition still runs afterwards, so
     * the refresh loop starts either way.
     */
    public void startPlay(){
        try {
            mSeekBar.setProgress(0);
            mSeekBar.setMax(mVideoView.getDuration());
            mVideoView.seekTo(0);
            mVideoView.start();

        } catch (Exception e) {
            Config.LogDebug("MediaPlayerDialog", "startPlay Error");
        }
        updatePosition();
    }

    /**
     * The stored path is read later by the error fallback and by the extension check in
     * onPrepared; setVideoPath begins loading, which leads to onPrepared.
     */
    public void setMediaPath(String path){
        String mediaPath = path;
        try {
            this.mediaPath = mediaPath;
            mVideoView.setVideoPath(mediaPath);
        } catch (Exception e) {
            Config.LogDebug("MediaPlayerDialog", "setMediaPath Error");
            e.printStackTrace();
        }
    }

    public boolean isPlaying(){
        return mVideoView.isPlaying();
    }

    /**
     * Video and audio share one path; both are played through the same VideoView.
     */
    public void setVideoPath(String path){
        setMediaPath(path);
    }
    public void setAudioPath(String path){
        setMediaPath(path);
    }
}
