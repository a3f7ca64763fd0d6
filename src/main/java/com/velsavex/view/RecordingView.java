/*
 * Push-to-talk audio recorder widget: pressing the record button starts a MediaRecorder writing to
 * a randomly named file in a temp directory and shows a blinking elapsed-time label, and releasing
 * or cancelling the touch stops it and hands the file path to the RecorderListener. onTouch drives
 * the flow: startRecording builds outputPath, prepareRecorder configures a recorder with that
 * path, and startTimer updates the label every second from a background Timer. stopRecording
 * releases the recorder and stops the timer and blink. outputPath is the shared state that decides
 * whether the listener gets a path, and the listener must be set before the first touch because
 * both the permission and finish paths call it without a null check.
 */
package com.velsavex.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.module.AppDirectories;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingView extends LinearLayout implements View.OnTouchListener {

    /**
     * Receives finished paths and permission requests; it is dereferenced directly, so a null
     * listener throws on the first press without permission or the first successful release.
     */
    private RecorderListener recorderListener;
    /**
     * Optional theme for the pressed-state icon; when null, onTouch builds a fresh theme with the
     * MediaPlayerIcon style on every press.
     */
    private Resources.Theme iconTheme;
    private MediaRecorder recorder;
    /**
     * Set by startRecording and read on release; null means there is nothing to report, and
     * onTouch clears it after dispatching.
     */
    private String outputPath = null;
    private LinearLayout timeLayout;
    private android.widget.TextView timeText;
    private ImageView indicatorImage;
    private Timer timer;
    private Random random;
    /**
     * Uptime in milliseconds at the start of recording; the timer task subtracts it to get the
     * elapsed time.
     */
    private long startTime = 0;
    private Animation blinkAnimation;
    private ImageButton recordButton;

    public RecordingView(Context context) {
        super(context);
        initViews(context);
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
     * which is why findViewById works right after.
     */
    private void initViews(Context context) {
        // Inflate the content view
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recorder_view, this, true);

        recordButton = findViewById(R.id.record_btn);
        timeLayout = findViewById(R.id.recording_time_layout);
        timeText = findViewById(R.id.recording_time_tv);
        indicatorImage = findViewById(R.id.recording_indicator_iv);
        random = new Random();


        // The recording indicator gets a drawable built from the red color and 14dp converted to
        // pixels.
        indicatorImage.setImageDrawable(PriceFormatter.createRoundedBackground(getResources().getColor(R.color.red),
                ListUtils.dpToPx(14.0F), null, null));

        // This view is the button's touch listener, so it sees the raw DOWN, UP and CANCEL events
        // instead of clicks.
        recordButton.setOnTouchListener(this);
    }

    /**
     * Static and based on the application context, so it can be called without a view; it returns
     * true only when both storage and audio permissions are granted.
     */
    public static boolean hasRecordPermissions() {
        int storagePermission = ContextCompat.checkSelfPermission(MainApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermission = ContextCompat.checkSelfPermission(MainApplication.getInstance(),
                Manifest.permission.RECORD_AUDIO);
        return storagePermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.record_btn) {
            Drawable icon;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Runtime permissions exist only from API 23 (M); below that the press starts
                // recording directly. When a permission is missing, no recorder is created, so the
                // matching UP skips stopRecording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasRecordPermissions()) {
                    recorderListener.requestPermission();
                } else {
                    startRecording();
                    if (iconTheme != null) {
                        icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording,
                                iconTheme);
                    } else {
                        Resources.Theme theme = getResources().newTheme();
                        theme.applyStyle(R.style.MediaPlayerIcon, false);
                        icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, theme);
                    }
                    // The button is sized to seek_bar_thumb_height both when pressed and when
                    // released.
                    recordButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.seek_bar_thumb_height);
                    recordButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.seek_bar_thumb_height);
                    recordButton.setImageDrawable(icon);
                    timeLayout.setVisibility(VISIBLE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The release icon is loaded with a null theme, so the theme applied on press is
                // not used here.
                icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null);
                recordButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.seek_bar_thumb_height);
                recordButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.seek_bar_thumb_height);
                recordButton.setImageDrawable(icon);
                // The recorder is null when the press became a permission request or
                // startRecording returned before creating one.
                if (recorder != null) {
                    stopRecording();
                }
                // outputPath is cleared after dispatch and when stopping fails, so a failed stop
                // suppresses the callback.
                if (outputPath != null) {
                    dispatchRecording(outputPath);
                    outputPath = null;
                }
            }
            // Forwarding the event to the button keeps its own pressed-state handling; returning
            // true consumes the event either way.
            v.onTouchEvent(event);
        }
        return true;
    }

    public Resources.Theme getIconTheme() {
        return this.iconTheme;
    }

    public void setIconTheme(Resources.Theme iconTheme) {
        this.iconTheme = iconTheme;
    }

    public RecorderListener getRecorderListener() {
        return this.recorderListener;
    }

    public void setRecorderListener(RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    public void dispatchRecording(String path) {
        recorderListener.onRecordingFinished(path);
    }

    private void startRecording() {
        // If the temp directory is missing and mkdirs fails, the method returns before creating a
        // recorder or a new outputPath.
        final File dirs = new File(AppDirectories.TEMP_FILE_PATH);
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                Log.e("Error", "Directories can't be created");
                return;
            }
        }
        startTime = SystemClock.uptimeMillis();
        timer = new Timer();
        timeText.setText("0:00");
        // Six random capital letters from randomLetters, e.g. ABCDEF gives
        // dirs/ABCDEFAudioRecording.3gp; 26^6 name combinations.
        outputPath = dirs + "/" + randomLetters(6) + "AudioRecording.3gp";
        // Must run after outputPath is set, because prepareRecorder passes the path to
        // setOutputFile.
        prepareRecorder();
        // A failure in prepare or start is only logged and the timer is not started; the recorder
        // field stays set, so on release stopRecording calls stop on a recorder that never
        // started, which MediaRecorder rejects, sending it into the catch branch.
        try {
            recorder.prepare();
            recorder.start();
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        // Fires first after one second and then every second on the Timer's thread, so the label
        // change is posted to the UI thread; for 65000 ms elapsed, formatDuration receives 65000.
        // The "0:00" set in startRecording covers the first second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long newTime = SystemClock.uptimeMillis();
                final String timeLabel = ListUtils.formatDuration(newTime - startTime);
                timeText.post(() -> timeText.setText(timeLabel));
            }
        }, 1000, 1000);
        // blink the recording time while recording
        blinkAnimation = new AlphaAnimation(0.2f, 1f);
        blinkAnimation.setInterpolator(new DecelerateInterpolator());
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        timeLayout.startAnimation(blinkAnimation);
    }

    private void stopRecording() {
        if (null != recorder) {
            try {
                // Clearing the listeners before stop means the onError reset cannot run while the
                // recorder is being torn down.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                // If stop throws, the recorder is still released and cleared, and the path is
                // dropped. The timer and the blink are stopped either way.
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                Toast.makeText(getContext(), getContext().getString(R.string.review_record_fail), Toast.LENGTH_SHORT).show();
                outputPath = null;
            } finally {
                // Cancel ends the timer thread and purge drops its cancelled task; a new Timer is
                // created on the next start.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // Cancelling ends the infinite repeat, and reset returns the animation to its
                // initial state.
                if (blinkAnimation != null) {
                    blinkAnimation.cancel();
                    blinkAnimation.reset();
                }
            }
        }
    }

    /**
     * Clears and hides the time label; onTouch never calls it, so the owner calls it after
     * handling a recording.
     */
    public void resetView() {
        timeText.setText(null);
        timeLayout.setVisibility(INVISIBLE);
    }

    /**
     * Creates a new recorder on each call. MediaRecorder requires this order: audio source, then
     * output format, then encoder and output file, and prepare only after these.
     */
    public void prepareRecorder() {
        recorder = new MediaRecorder();
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                // Reset returns the recorder to its initial state after an error, so later stop or
                // start calls on it fail and are caught by their callers.
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputPath);
    }

    /**
     * onRecordingFinished gets the output file path after a stop that did not throw;
     * requestPermission is called on a press when a permission is missing on API 23 and above.
     */
    public interface RecorderListener {
        void onRecordingFinished(String path);

        void requestPermission();
    }

    /**
     * Builds count random capital letters using the shared Random; a count of 0 gives an empty
     * string.
     */
    public String randomLetters(int count) {
        StringBuilder builder = new StringBuilder(count);
        String capChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < count; i++) {
            builder.append(capChars.charAt(random.nextInt(capChars.length())));
        }
        return builder.toString();
    }
}
