/*
 * Shows one queue entry in one of three inflated layouts. The normal display puts a ticket code
 * and number above a divider and a last-call time; the highlighted display centres a your-turn or
 * ahead-count message and hides the divider and time. initViews picks the layout from the XML
 * display mode and binds the four inherited view fields that every setter and the blink then
 * write. The plain setters pass !firstUpdate to their animated forms, so the first update draws
 * without blinking and later ones blink; each completed update clears firstUpdate. Each update
 * that changes the text also rewires rootLayout's ConstraintSet, so the number's position follows
 * the latest such call.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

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
import rx.android.schedulers.AndroidSchedulers;

public class QueueLiveViewBatch extends QueueLiveView {

    /**
     * Assigned from XML attributes, or NORMAL when the view is created without attributes.
     */
    private DisplayMode displayMode;

    /**
     * Reads attribute index 0 of the QueueLiveViewBatch styleable as the ordinal of DisplayMode,
     * so 1 selects TICKET_DETAIL; a view built from code without attributes gets NORMAL.
     */
    @Override
    protected void initViews(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, com.velsavex.R.styleable.QueueLiveViewBatch, 0, 0);
            try {
                displayMode = DisplayMode.values()[a.getInt(0, 0)];
            } finally {
                // Recycling in finally returns the TypedArray even when reading the attribute
                // throws.
                a.recycle();
            }
        } else {
            displayMode = DisplayMode.NORMAL;
        }
        View view = null;

        switch (displayMode) {
            case NORMAL:
                // Inflated without a parent, so the layout root's own layout params are not
                // applied; addView then attaches it with default params.
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_rest_queue_live_batch, null);
                break;
            case TICKET_DETAIL:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_rest_queue_live_batch_ticket_detail, null);
                break;
            case SUMMARY:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_rest_queue_live_batch_summary, null);
                break;
        }


        addView(view);

        // All three layouts must contain these ids, because every setter and the blink write to
        // the views found here.
        queueLiveCodeNumberTv = view.findViewById(R.id.queue_live_code_number_tv);
        queueLiveLastCallTimeTv = view.findViewById(R.id.queue_live_check_in_time_tv);
        rootLayout = view.findViewById(R.id.root_layout);
        divider = view.findViewById(R.id.divider);


    }

    public QueueLiveViewBatch(Context context) {
        super(context);
    }

    public QueueLiveViewBatch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QueueLiveViewBatch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes !firstUpdate as needAnimation, so the first call after creation does not blink.
     */
    public void updateTicketDetail(String qc, Integer number, Integer total, Date lastCallTime) {
        updateTicketDetail(qc, number, total, lastCallTime, !firstUpdate);
    }

    /**
     * Sets highlighted to false, as setQueueNumberAnimated also does, and shows the code with
     * position and total in the normal layout.
     */
    public void updateTicketDetail(String qc, Integer number, Integer total, Date lastCallTime, boolean needAnimation) {

        highlighted = false;
        this.queueCode = qc;
        String finalResult = "--";
        // Without a total the text is "--" even when number is set; a null number with a total is
        // shown as 0.
        if (total != null) {
            int nSafe = number == null ? 0 : number;
            int tSafe = total == null ? 0 : total;
            finalResult = PriceFormatter.formatQueueNumberWithTotal(getContext(), qc, nSafe, tSafe);
        }

        queueLiveCodeNumberTv.setText(finalResult);


        // Joda formats in the device's default time zone, giving for example 14:05; a missing time
        // shows --:--.
        if (lastCallTime != null) {
            String formattedLastCallTime = new DateTime(lastCallTime).toString("HH:mm");
            queueLiveLastCallTimeTv.setText(formattedLastCallTime);
        } else {
            queueLiveLastCallTimeTv.setText("--:--");
        }

        // Clones the current constraints and pins the number's bottom to the divider's top,
        // undoing the parent-centred layout left by setQueueStatusAnimated or
        // setAheadCountAnimated; for the same reason the divider and time are made visible again.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.BOTTOM, R.id.divider, ConstraintSet.TOP);
        set.applyTo(rootLayout);
        divider.setVisibility(View.VISIBLE);
        queueLiveLastCallTimeTv.setVisibility(View.VISIBLE);
        queueLiveCodeNumberTv.setTextColor(getResources().getColor(R.color.fm_greem));
        // Cleared before the blink check, so later calls without a flag animate.
        firstUpdate = false;

        if (needAnimation) {
            startBlink();
        }

    }


    @Override
    public void setQueueNumber(String qc, Integer number, Date lastCallTime) {
        setQueueNumberAnimated(qc, number, lastCallTime, !firstUpdate);
    }

    @Override
    public void setQueueNumberAnimated(String qc, Integer number, Date lastCallTime,
                                       boolean needAnimation) {
        highlighted = false;

        this.queueCode = qc;
        String finalResult = "--";
        // A null number shows "--"; otherwise formatTicketNumber combines the code and number.
        if (number != null) {
            finalResult = PriceFormatter.formatTicketNumber(getContext(), qc, number) ;
        }

        queueLiveCodeNumberTv.setText(finalResult);


        if (lastCallTime != null) {
            String formattedLastCallTime = new DateTime(lastCallTime).toString("HH:mm");
            queueLiveLastCallTimeTv.setText(formattedLastCallTime);
        } else {
            queueLiveLastCallTimeTv.setText("--:--");
        }
        // Same restore of the stacked number-over-divider layout as in updateTicketDetail.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.BOTTOM, R.id.divider, ConstraintSet.TOP);
        set.applyTo(rootLayout);
        divider.setVisibility(View.VISIBLE);
        queueLiveLastCallTimeTv.setVisibility(View.VISIBLE);
        queueLiveCodeNumberTv.setTextColor(getResources().getColor(R.color.fm_greem));
        firstUpdate = false;

        if (needAnimation) {
            startBlink();
        }

    }





    @Override
    public void setQueueStatus(String myQueueCode, String lastCalledServingCode, String lastCalledCode,
                               Integer myQueueNumber, Integer lastCalledServingNumber, Integer lastCalledNumber, Date myLastCallTime) {
        setQueueStatusAnimated(myQueueCode, lastCalledServingCode, lastCalledCode, myQueueNumber, lastCalledServingNumber, lastCalledNumber, myLastCallTime, !firstUpdate);
    }

    /**
     * Switches to the highlighted display: the number view is centred in rootLayout and shows
     * either your turn or how many are ahead, with the divider and time hidden.
     */
    @Override
    public void setQueueStatusAnimated(String myQueueCode, String lastCalledServingCode, String lastCalledCode,
                                       Integer myQueueNumber, Integer lastCalledServingNumber, Integer lastCalledNumber, Date myLastCallTime, boolean needAnimation) {
        highlighted = true;

        this.queueCode = myQueueCode;
        // If lastCalledCode or lastCalledNumber is null, nothing visible changes and firstUpdate
        // stays as it was, although highlighted and queueCode are already set.
        if (lastCalledCode != null && lastCalledNumber != null) {

            String finalResult;
            // The last called ticket has this user's own code and number, so it is their turn.
            if (lastCalledCode.equals(myQueueCode) && lastCalledNumber.equals(myQueueNumber)) {
                finalResult = getResources().getString(R.string.your_turn);
            } else if (lastCalledCode.equals(myQueueCode)) {
                // Same code but a different number returns without touching the text, layout or
                // firstUpdate.
                return;
            } else {
                // Numbers are compared only when the last called code matches the serving code.
                // For example, serving 12 and last called 10 gives 12 - 10 + 1 = 3 in
                // ahead_number_format, while last called 13 gives your turn; any other code
                // combination shows "--".
                if (lastCalledCode.equals(lastCalledServingCode) && lastCalledServingNumber != null) {
                    if (lastCalledNumber > lastCalledServingNumber) {
                        finalResult = getResources().getString(R.string.your_turn);
                    } else
                        finalResult = String.format(getResources().getString(R.string.ahead_number_format), lastCalledServingNumber - lastCalledNumber + 1);

                } else {
                    finalResult = "--";
                }

            }
            queueLiveCodeNumberTv.setText(finalResult);


            if (myLastCallTime != null) {
                String formattedLastCallTime = new DateTime(myLastCallTime).toString("HH:mm");
                queueLiveLastCallTimeTv.setText(formattedLastCallTime);
            } else {
                queueLiveLastCallTimeTv.setText("--:--");
            }
            // The first time, captures the current size as a minimum so that hiding the divider
            // and time does not shrink the view. Before layout getHeight is 0, so the minimum
            // stays 0 and is captured again on the next call.
            if (rootLayout.getMinHeight() <= 0) {
                rootLayout.setMinHeight(rootLayout.getHeight());
            }

            if (rootLayout.getMinWidth() <= 0) {
                rootLayout.setMinWidth(rootLayout.getWidth());
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            // Connecting all four sides to the parent centres the number in rootLayout and
            // replaces the bottom-to-divider link set by the normal setters.
            set.connect(R.id.queue_live_code_number_tv, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(R.id.queue_live_code_number_tv, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.queue_live_code_number_tv, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.queue_live_code_number_tv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo(rootLayout);
            divider.setVisibility(View.GONE);
            queueLiveLastCallTimeTv.setVisibility(View.GONE);
            queueLiveCodeNumberTv.setTextColor(getResources().getColor(R.color.fm_greem));
            firstUpdate = false;

            if (needAnimation) {
                startBlink();
            }
        }

    }

    @Override
    public void setAheadCount(int aheadCount) {
        setAheadCountAnimated(aheadCount, !firstUpdate);
    }

    @Override
    public void setAheadCountAnimated(int aheadCount, boolean needAnimation) {
        highlighted = true;
        String finalResult;
        // A count of zero or less shows your turn; a count of 3 shows ahead_number_format filled
        // with 3.
        if (aheadCount > 0)
            finalResult = String.format(getResources().getString(R.string.ahead_number_format), aheadCount);
        else
            finalResult = getResources().getString(R.string.your_turn);
        queueLiveCodeNumberTv.setText(finalResult);

        // Same one-time size lock as in setQueueStatusAnimated.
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
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(R.id.queue_live_code_number_tv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.applyTo(rootLayout);
        divider.setVisibility(GONE);
        queueLiveLastCallTimeTv.setVisibility(GONE);
        queueLiveCodeNumberTv.setTextColor(getResources().getColor(R.color.fm_greem));

        firstUpdate = false;

        if (needAnimation) {
            startBlink();
        }
    }

    /**
     * Unsubscribes any blink still running so only one subscription changes the colours. It then
     * pairs indexes 0 to 5 with a 300 ms interval, giving six steps over about 1.8 s, and
     * observeOn runs the colour changes on the main thread. Even steps turn the number and time
     * red and odd steps restore green and white, so the last step, 5, leaves the normal colours.
     */
    private void startBlink() {
        if (blinkDisposable != null && !blinkDisposable.isUnsubscribed())
            blinkDisposable.unsubscribe();
        blinkDisposable = Observable.range(0, 6)
                .zipWith(Observable.interval(300, TimeUnit.MILLISECONDS).onBackpressureDrop(), (integer, aLong) -> integer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer % 2 == 0) {
                            queueLiveCodeNumberTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                            queueLiveLastCallTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        } else {
                            queueLiveCodeNumberTv.setTextColor(getResources().getColor(R.color.fm_greem));
                            queueLiveLastCallTimeTv.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
    }

    /**
     * The XML integer indexes values(), so 0, 1 and 2 map to these constants in declaration order
     * and reordering them changes which layout each value selects.
     */
    public enum DisplayMode {
        NORMAL, TICKET_DETAIL, SUMMARY
    }
}
