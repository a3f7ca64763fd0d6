/*
 * Shows one live queue entry: a large text with either a ticket code and number plus the last call
 * time, or, in highlighted mode, a single centred message such as your turn or a count ahead. Each
 * of the three update paths rewrites the text, the ConstraintSet links, divider and time
 * visibility and the colour, then may start a blink. Their plain forms animate on every update
 * after the first through the shared firstUpdate flag. The blink callback reads queueCode and
 * highlighted at each tick to restore the normal colour.
 */
package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.velsavex.R;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PriceFormatter;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class QueueLiveView extends FrameLayout {
    
    /**
     * Holds the running blink so that a new one can cancel it first.
     */
    protected Subscription blinkDisposable;
    /**
     * Cleared by every update that reaches the end of its method, so the plain setters skip the
     * blink only for the first value shown.
     */
    protected boolean firstUpdate = true;
    
    ConstraintLayout rootLayout;
    TextView queueLiveCodeNumberTv;
    TextView queueLiveLastCallTimeTv;
    View divider;
    
    protected String queueCode = "A";
    
    /**
     * False for the ticket layout and true for the centred message; passed to queueColor.
     */
    protected boolean highlighted;
    
    public QueueLiveView(Context context) {
        super(context);
        
        initViews(null);
    }
    
    public QueueLiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        
        initViews(attrs);
    }
    
    public QueueLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        initViews(attrs);
    }
    
    protected void initViews(AttributeSet attrs) {
        // Inflating without a parent drops the root's layout_ attributes, and addView then gives
        // it FrameLayout's default match_parent size.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_rest_queue_live, null);
        addView(root);
        queueLiveCodeNumberTv = root.findViewById(R.id.queue_live_code_number_tv);
        queueLiveLastCallTimeTv = root.findViewById(R.id.queue_live_check_in_time_tv);
        rootLayout = root.findViewById(R.id.root_layout);
        divider = root.findViewById(R.id.divider);
    }
    
    public void setQueueNumber(String queueCode, Integer queueNumber, Date lastCallTime) {
        setQueueNumberAnimated(queueCode, queueNumber, lastCallTime, !firstUpdate);
    }
    
    /**
     * Clears highlighted before anything else, so the colour computed below and by a running blink
     * is the ticket colour.
     */
    public void setQueueNumberAnimated(String queueCode, Integer queueNumber, Date lastCallTime, boolean shouldAnimate) {
        
        highlighted = false;
        
        this.queueCode = queueCode;
        
        final String queueString;
        if (queueNumber != null) {
            queueString = PriceFormatter.formatTicketNumber(getContext(), queueCode, queueNumber);
        } else {
            queueString = "--";
        }
        
        queueLiveCodeNumberTv.setText(queueString);
        
        // Joda formats in the default time zone on a 24-hour clock, so a quarter past two in the
        // afternoon shows 14:15; a null time shows --:--.
        if (lastCallTime != null) {
            queueLiveLastCallTimeTv.setText(new DateTime(lastCallTime).toString("HH:mm"));
        } else {
            queueLiveLastCallTimeTv.setText("--:--");
        }
        
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        
        // Puts the number's bottom back on the divider, undoing the parent-centred links that the
        // highlighted paths add; all other links come from the clone.
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.BOTTOM, R.id.divider, ConstraintSet.TOP);
        
        set.applyTo(rootLayout);
        
        divider.setVisibility(VISIBLE);
        queueLiveLastCallTimeTv.setVisibility(VISIBLE);
        
        queueLiveCodeNumberTv.setTextColor(PriceFormatter.queueColor(getContext(), queueCode, highlighted));
        
        firstUpdate = false;
        
        if (shouldAnimate) {
            startBlink();
        }
    }
    
    public void setQueueStatus(String currentCheckIn, String lastCheckInCode, String lastCheckInNumber, Integer heroCheckInNumber, Integer queueLastCalled, Integer estimatedNum, Date lastCheckInTime) {
        setQueueStatusAnimated(currentCheckIn, lastCheckInCode, lastCheckInNumber, heroCheckInNumber, queueLastCalled, estimatedNum, lastCheckInTime, !firstUpdate);
    }
    
    /**
     * queueCode and highlighted change before any early return, so a running blink already uses
     * the new colour even when the method stops without touching the views or firstUpdate.
     */
    public void setQueueStatusAnimated(String currentCheckInCode, String lastCheckInCode, String lastCheckInNumber, Integer heroCheckInNumber, Integer currentCheckInNumber, Integer queueLastCalled, Date lastCheckInTime, boolean shouldAnimate) {
        
        highlighted = true;
        
        this.queueCode = currentCheckInCode;
        
        final String primaryString;
        // Returns with no change when either value is null, or when lastCheckInNumber matches
        // currentCheckInCode but queueLastCalled differs from heroCheckInNumber.
        if (lastCheckInNumber != null && queueLastCalled != null) {
            if (lastCheckInNumber.equals(currentCheckInCode) && queueLastCalled.equals(heroCheckInNumber)) {
                
                primaryString = getResources().getString(R.string.your_turn);
                
            } else if (lastCheckInNumber.equals(currentCheckInCode)) {
                return;
            } else if (lastCheckInNumber.equals(lastCheckInCode)) {
                
                if (currentCheckInNumber != null) {
                    // Example: currentCheckInNumber 12 with queueLastCalled 9 gives 12 - 9 + 1 = 4
                    // ahead; 12 with 12 gives 1; 12 with 13 gives your turn.
                    if (queueLastCalled > currentCheckInNumber) {
                        primaryString = getResources().getString(R.string.your_turn);
                    } else {
                        primaryString = String.format(getResources().getString(R.string.ahead_number_format), currentCheckInNumber - queueLastCalled + 1);
                    }
                } else {
                    primaryString = "--";
                }
                
            } else {
                primaryString = "--";
            }
        } else {
            return;
        }
        
        queueLiveCodeNumberTv.setText(primaryString);
        
        if (lastCheckInTime != null) {
            queueLiveLastCallTimeTv.setText(new DateTime(lastCheckInTime).toString("HH:mm"));
        } else {
            queueLiveLastCallTimeTv.setText("--:--");
        }
        
        // Pins the minimum size to the current size before the divider and time row collapse, so
        // the view does not shrink; before the first layout the size is 0, and the pin is retried
        // on the next call.
        if (rootLayout.getMinHeight() <= 0) {
            rootLayout.setMinHeight(rootLayout.getHeight());
        }
        if (rootLayout.getMinWidth() <= 0) {
            rootLayout.setMinWidth(rootLayout.getWidth());
        }
        
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        
        // Links all four sides of the number to the parent, which centres it and replaces the
        // divider link from the ticket layout.
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        
        set.applyTo(rootLayout);
        
        divider.setVisibility(GONE);
        queueLiveLastCallTimeTv.setVisibility(GONE);
        
        queueLiveCodeNumberTv.setTextColor(PriceFormatter.queueColor(getContext(), queueCode, highlighted));
        
        firstUpdate = false;
        
        if (shouldAnimate) {
            startBlink();
        }
    }
    
    public void setAheadCount(int queuesAhead) {
        setAheadCountAnimated(queuesAhead, !firstUpdate);
    }
    
    /**
     * Unlike the other paths, this one leaves queueCode alone, so the colour follows the last code
     * that was set.
     */
    public void setAheadCountAnimated(int queuesAhead, boolean shouldAnimate) {
        
        highlighted = true;
        
        final String primaryString;
        
        // Zero or negative counts show your turn; a count of 3 shows the ahead format with 3.
        if (queuesAhead > 0) {
            primaryString = String.format(getResources().getString(R.string.ahead_number_format), queuesAhead);
        } else {
            primaryString = getResources().getString(R.string.your_turn);
        }
        
        queueLiveCodeNumberTv.setText(primaryString);
        
        if (rootLayout.getMinHeight() <= 0) {
            rootLayout.setMinHeight(rootLayout.getHeight());
        }
        if (rootLayout.getMinWidth() <= 0) {
            rootLayout.setMinWidth(rootLayout.getWidth());
        }
        
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        
        set.applyTo(rootLayout);
        
        divider.setVisibility(GONE);
        queueLiveLastCallTimeTv.setVisibility(GONE);
        
        queueLiveCodeNumberTv.setTextColor(PriceFormatter.queueColor(getContext(), queueCode, highlighted));
        
        firstUpdate = false;
        
        if (shouldAnimate) {
            startBlink();
        }
    }
    
    /**
     * Cancels any running blink first, so two sequences never alternate colours on the same views.
     */
    private void startBlink() {
        
        if (blinkDisposable != null && !blinkDisposable.isUnsubscribed()) {
            blinkDisposable.unsubscribe();
        }
        
        // emits 0..5, one value every 300 ms
        blinkDisposable = Observable.range(0, 6)
                .zipWith(Observable.interval(300L, TimeUnit.MILLISECONDS).onBackpressureDrop(), (index, tick) -> index)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Integer>() {
                    // The range ends the sequence after six ticks; observeOn is needed because
                    // interval ticks arrive off the main thread that owns these views.
                    @Override
                    public void onSuccess(Integer integer) {
                        
                        // Even indices paint both texts red and odd ones restore them, so 0 to 5
                        // gives three red flashes and ends on the normal colours.
                        if (integer % 2 == 0) {
                            queueLiveCodeNumberTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                            queueLiveLastCallTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        } else {
                            // Computed at each tick from the current queueCode and highlighted, so
                            // an update that does not animate still changes the colour this blink
                            // returns to.
                            queueLiveCodeNumberTv.setTextColor(PriceFormatter.queueColor(getContext(), queueCode, highlighted));
                            // The time text returns to white rather than to a computed colour.
                            queueLiveLastCallTimeTv.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
    }
    
}
