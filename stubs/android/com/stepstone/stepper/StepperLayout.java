// Stand-in for Android Material Stepper's StepperLayout (com.stepstone.stepper, not served): pages through the adapter's steps with Back and Next (Complete on the last step) buttons, asking each step to verify itself first.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public class OnNextClickedCallback {
        public void goToNextStep() {
            setCurrentStepPosition(currentStepPosition + 1);
        }
    }

    public class OnCompleteClickedCallback {
        public void complete() {
            listener.onCompleted(nextButton);
        }
    }

    public class OnBackClickedCallback {
        public void goToPrevStep() {
            if (currentStepPosition <= 0) {
                listener.onReturn();
            } else {
                setCurrentStepPosition(currentStepPosition - 1);
            }
        }
    }

    private static final StepperListener NULL_LISTENER = new StepperListener() {
        @Override
        public void onCompleted(View completeButton) {
        }

        @Override
        public void onError(VerificationError verificationError) {
        }

        @Override
        public void onStepSelected(int newStepPosition) {
        }

        @Override
        public void onReturn() {
        }
    };

    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener = NULL_LISTENER;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        // Only the pager and two buttons are built, and the layout attributes are not read here,
        // while the library's StepperLayout also draws a tabs, dots or progress-bar indicator
        // styled from its attributes.
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context) {
            // Pages change only through the buttons, so each step is verified before it is left.
            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(android.view.MotionEvent ev) {
                return false;
            }
        };
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        backButton = new Button(context);
        nextButton = new Button(context);
        bar.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(v -> onBack());
        nextButton.setOnClickListener(v -> onNext());
        updateButtons();
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter.getPagerAdapter());
        currentStepPosition = 0;
        pager.setCurrentItem(0, false);
        updateButtons();
    }

    public void setListener(StepperListener listener) {
        this.listener = listener == null ? NULL_LISTENER : listener;
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    private void onNext() {
        if (adapter == null) {
            return;
        }
        Step step = adapter.findStep(currentStepPosition);
        VerificationError error = step.verifyStep();
        if (error != null) {
            // The failing step itself is not told here, while the library also calls the step's
            // onError before the listener's.
            listener.onError(error);
            return;
        }
        boolean last = currentStepPosition >= adapter.getCount() - 1;
        if (step instanceof BlockingStep) {
            if (last) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            } else {
                ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
            }
        } else if (last) {
            new OnCompleteClickedCallback().complete();
        } else {
            new OnNextClickedCallback().goToNextStep();
        }
    }

    private void onBack() {
        Step step = adapter == null ? null : adapter.findStep(currentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        } else {
            new OnBackClickedCallback().goToPrevStep();
        }
    }

    private void setCurrentStepPosition(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        currentStepPosition = position;
        pager.setCurrentItem(position);
        updateButtons();
        // The newly shown step is not told it was selected, unlike the library, which calls the
        // step's onSelected.
        listener.onStepSelected(position);
    }

    private void updateButtons() {
        boolean last = adapter == null || currentStepPosition >= adapter.getCount() - 1;
        // The labels are fixed English text here, while the library takes them from layout
        // attributes or string resources.
        nextButton.setText(last ? "Complete" : "Next");
        backButton.setText(currentStepPosition == 0 ? "Cancel" : "Back");
    }
}
