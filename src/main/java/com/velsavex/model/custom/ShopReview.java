/*
 * A shop review DTO extended with audio playback state, the current position and play state, so
 * each review item remembers where its audio player was.
 */
package com.velsavex.model.custom;

import com.velsavex.view.AudioPlayerView;
import com.welrorex.share.dto.ShopReviewDto;

public class ShopReview extends ShopReviewDto{
    private long currentPosition = 0;

    /**
     * Every review starts paused at position zero.
     */
    private AudioPlayerView.PlayState mState = AudioPlayerView.PlayState.PAUSE;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public AudioPlayerView.PlayState getState() {
        return mState;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setState(AudioPlayerView.PlayState state) {
        this.mState = state;
    }
}
