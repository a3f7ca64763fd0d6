/*
 * Compound audio control that inflates a layout with a seek bar, a decorative seek line, current
 * and total time labels, and one play/pause button. A PlayState field decides which icon the
 * button shows: START shows the pause icon, PAUSE shows the play icon, and STOP leaves the last
 * image in place. Button taps go through togglePlayPause, which flips the state and reports to the
 * OnToggleClickListener. updateState lets the owner set the state from outside, with optional
 * notification. Progress uses a fixed 0–1000 scale, the theme colour tints the line, thumb and
 * icons, and the thumb image comes from the review sentiment.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.velsavex.R;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.constants.ShopReviewSentiment;

import java.util.Optional;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.sdsmdg.harjot.vectormaster.models.PathModel;

public class AudioPlayerView extends FrameLayout {
    /**
     * togglePlayPause never produces STOP; only updateState can set it. In STOP, taps, icon and
     * listener are all left alone.
     */
    public enum PlayState {
      START, PAUSE, STOP
    }

    /**
     * Callbacks fire after the state field has already changed, so getState() inside them returns
     * the new state.
     */
    public interface OnToggleClickListener {
        void onPlayClicked(View v);
        void onPauseClicked(View v);
    }

    // color of the seek bar line, thumb and play/pause icons
    @ColorInt
    private int themeColor = Color.WHITE;
    @ColorInt
    private int labelTextColor = Color.WHITE;
    public SeekbarWithThumbTouch seekBar;
    private TriangleImageView seekBarLine;
    private TextView durationView, currentTimeView;
    private ImageButton playPauseButton;
    private PlayState state = PlayState.PAUSE;
    private OnToggleClickListener onToggleClickListener;
    private ShopReviewSentiment shopReviewSentiment;
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    private OnSeekBarChangeListener onSeekBarChangeListener;

    public AudioPlayerView(Context context) {
        super(context);
        init(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds the thumb from the sentiment's icon, which must be a BitmapDrawable or the cast
     * throws ClassCastException. The bitmap is scaled with filtering to a square of the
     * thumb-height dimension, and the offset is a third of that, e.g. 48 px gives 16. At
     * construction the sentiment is still null, so the call from init does nothing. The new thumb
     * does not get the theme colour filter that setThemeColor applies.
     */
    private void updateThumb() {
        if (seekBar != null && shopReviewSentiment != null) {
            int thumbSize = getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb_height);
            BitmapDrawable thumbDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), PriceFormatter.getSentimentIcon(shopReviewSentiment), null);
            Bitmap b = thumbDrawable.getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, thumbSize, thumbSize, true);
            BitmapDrawable scaledThumb = new BitmapDrawable(getResources(), bitmapResized);
            seekBar.setThumb(scaledThumb);
            seekBar.setThumbOffset(thumbSize / 3);
        }
    }

    /**
     * Every child view must be found before the setters below run, because they write straight
     * into those views.
     */
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.audio_player_view, this, true);
        seekBar = findViewById(R.id.seek_bar);
        currentTimeView = findViewById(R.id.current_tv);
        seekBarLine = findViewById(R.id.seek_bar_line_iv);
        durationView = findViewById(R.id.duration_tv);
        playPauseButton = findViewById(R.id.play_pause_toggle_btn);
        playPauseButton.setOnClickListener(view -> AudioPlayerView.this.togglePlayPause());
        if (onSeekBarChangeListener != null) {
            seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }

        // Attributes are read by position in the AudioPlayerView styleable: 2 is the play icon, 1
        // the pause icon, 3 the theme colour and 0 the label colour. A missing colour keeps the
        // current field value (white).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView);
        try {
            // The icons are set before the theme colour, so their SRC_IN filter uses the colour
            // held at that moment. setThemeColor afterwards only recolours border paths of
            // VectorMasterDrawable icons.
            setPlayDrawable(ta.getDrawable(2));
            setPauseDrawable(ta.getDrawable(1));
            setThemeColor(ta.getColor(3, this.themeColor));
            setLabelTextColor(ta.getColor(0, this.labelTextColor));
        } finally {
            ta.recycle();
        }

        // updateProgress maps playback positions onto this 0–1000 scale.
        seekBar.setMax(1000);
        updateThumb();
    }

    public void updatePlayPauseIcon() {
        if (state == AudioPlayerView.PlayState.START) {
            playPauseButton.setImageDrawable(pauseDrawable);
        } else if (state == AudioPlayerView.PlayState.PAUSE) {
            playPauseButton.setImageDrawable(playDrawable);
        }
    }

    public OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return onSeekBarChangeListener;
    }

    public OnToggleClickListener getOnToggleClickListener() {
        return onToggleClickListener;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ShopReviewSentiment getShopReviewSentiment() {
        return shopReviewSentiment;
    }

    public PlayState getState() {
        return state;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
        durationView.setTextColor(this.labelTextColor);
        currentTimeView.setTextColor(this.labelTextColor);
    }

    /**
     * Installs the listener on the seek bar at once; passing null clears the seek bar's listener.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
        this.seekBar.setOnSeekBarChangeListener(this.onSeekBarChangeListener);
    }

    public void setOnThumbClickedListener(SeekbarWithThumbTouch.ThumbClickListener listener) {
        seekBar.setmOnThumbClickedListener(listener);
    }

    /**
     * Works in float and truncates, e.g. 30000 of 120000 gives 0.25 × 1000 = 250. Both arguments
     * only need the same unit. A zero duration makes the quotient NaN or Infinity, which the int
     * cast turns into 0 or Integer.MAX_VALUE. An unchanged value skips setProgress.
     */
    public void updateProgress(long currentPos, long duration) {
        int newProgress = (int) ((float) currentPos / (float) duration * seekBar.getMax());
        if (newProgress != seekBar.getProgress()) {
            seekBar.setProgress(newProgress);
        }
    }

    /**
     * Each label is handled on its own, so a null argument leaves that label's text as it was.
     */
    public void updateTimeLabels(@Nullable Long currentPos, @Nullable Long duration) {
        if (currentPos != null) {
            currentTimeView.setText(ListUtils.formatDuration(currentPos.longValue()));
        }

        if (duration != null) {
            durationView.setText(ListUtils.formatDuration(duration.longValue()));
        }
    }

    /**
     * The icon is swapped before the listener is told. In STOP, nothing happens.
     */
    public void togglePlayPause() {
        switch (state) {
            case START:
                state = PlayState.PAUSE;
                updatePlayPauseIcon();
                if (onToggleClickListener != null) {
                    onToggleClickListener.onPauseClicked(AudioPlayerView.this);
                }
                break;
            case PAUSE:
                state = PlayState.START;
                updatePlayPauseIcon();
                if (onToggleClickListener != null) {
                    onToggleClickListener.onPlayClicked(AudioPlayerView.this);
                }
                break;
        }
    }


    /**
     * The listener is called only when the state actually changes and notify is true, and a move
     * to STOP never calls it. The icon is refreshed in every case.
     */
    public void updateState(PlayState playState, boolean notify) {
        if (this.state != playState) {
            this.state = playState;
            if (this.onToggleClickListener != null && notify) {
                switch (this.state) {
                    case START:
                        this.onToggleClickListener.onPlayClicked(this);
                        break;
                    case PAUSE:
                        this.onToggleClickListener.onPauseClicked(this);
                        break;
                }
            }
        }
        updatePlayPauseIcon();

    }

    public void setOnToggleClickListener(OnToggleClickListener onToggleClickListener) {
        this.onToggleClickListener = onToggleClickListener;
    }

    /**
     * mutate() keeps the colour filter on this instance rather than on a shared resource state.
     * SRC_IN then paints every opaque pixel in the theme colour, on API levels above JELLY_BEAN
     * only. The button shows the icon at once only in START; otherwise it is stored until
     * updatePlayPauseIcon runs.
     */
    public void setPauseDrawable(Drawable pauseDrawable) {
        if (pauseDrawable != null) {
            this.pauseDrawable = pauseDrawable.mutate();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                this.pauseDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            this.pauseDrawable = null;
        }
        if (state == PlayState.START) {
            playPauseButton.setImageDrawable(this.pauseDrawable);
        }
    }

    /**
     * Above JELLY_BEAN, the icon loads as a VectorMasterDrawable; map gives an empty Optional when
     * no "border" path exists. The result still passes through setPauseDrawable, which adds the
     * SRC_IN filter. Older levels load the plain resource.
     */
    public void setPauseVectorDrawableRes(@DrawableRes int resourceId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            VectorMasterDrawable d = new VectorMasterDrawable(getContext(), resourceId);
            // tint the "border" path with the theme color if the icon has one
            Optional border = Optional.ofNullable(d).map(svgDrawable -> svgDrawable.getPathModelByName("border"));
            if (border.isPresent()) {
                ((PathModel) border.get()).setFillColor(themeColor);
            }
            setPauseDrawable(d);

        } else {
            setPauseDrawable(ResourcesCompat.getDrawable(getResources(), resourceId, null));
        }
    }

    /**
     * Same as setPauseDrawable, except that the button shows this icon at once only in PAUSE.
     */
    public void setPlayDrawable(Drawable playDrawable) {
        if (playDrawable != null) {
            this.playDrawable = playDrawable.mutate();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                this.playDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            this.playDrawable = null;
        }


        if (state == PlayState.PAUSE) {
            playPauseButton.setImageDrawable(this.playDrawable);
        }
    }

    public void setPlayVectorDrawableRes(@DrawableRes int resourceId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            VectorMasterDrawable d = new VectorMasterDrawable(getContext(), resourceId);
            // tint the "border" path with the theme color if the icon has one
            Optional border = Optional.ofNullable(d).map(svgDrawable -> svgDrawable.getPathModelByName("border"));
            if (border.isPresent()) {
                ((PathModel) border.get()).setFillColor(themeColor);
            }
            setPlayDrawable(d);

        } else {
            setPlayDrawable(ResourcesCompat.getDrawable(getResources(), resourceId, null));
        }
    }

    /**
     * Rebuilds the thumb at once; null keeps the existing thumb because updateThumb skips it.
     */
    public void setShopReviewSentiment(ShopReviewSentiment shopReviewSentiment) {
        this.shopReviewSentiment = shopReviewSentiment;
        updateThumb();
    }

    /**
     * Set the color of the seek bar line, thumb and play/pause icon borders.
     */
    public void setThemeColor(@ColorInt int color) {
        this.themeColor = color;
        seekBarLine.setColor(this.themeColor);
        // SRC_IN turns the current thumb into a solid theme-coloured shape.
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        }

        // update the "border" path color of vector icons
        if (playDrawable instanceof VectorMasterDrawable) {
            PathModel playBorder = ((VectorMasterDrawable) playDrawable).getPathModelByName("border");
            if (playBorder != null) {
                playBorder.setFillColor(themeColor);
            }
            ((VectorMasterDrawable) playDrawable).update();
        }
        if (pauseDrawable instanceof VectorMasterDrawable) {
            PathModel pauseBorder = ((VectorMasterDrawable) pauseDrawable).getPathModelByName("border");
            if (pauseBorder != null) {
                pauseBorder.setFillColor(themeColor);
            }
            ((VectorMasterDrawable) pauseDrawable).update();
        }

        // refresh the icon of the play/pause button
        updatePlayPauseIcon();

    }
}
