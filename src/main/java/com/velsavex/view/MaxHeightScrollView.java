/*
 * A ScrollView that caps its measured height at maxHeight, taken from index 0 of
 * R.styleable.MaxHeightScrollView or set through setMaxHeight. NO_MAX_HEIGHT (-1) means no cap.
 * onMeasure rewrites the height spec to AT_MOST the cap before the normal ScrollView measuring
 * runs.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velsavex.R;

public class MaxHeightScrollView extends ScrollView {
	public static int NO_MAX_HEIGHT = -1;

	private int maxHeight = NO_MAX_HEIGHT;

	public MaxHeightScrollView(Context context) {
		super(context);
		readAttributes(context,null,0,0);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context,attrs,0,0);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context,attrs,defStyle,0);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, defStyleAttr, defStyleRes);

		// Without the attribute, maxHeight stays NO_MAX_HEIGHT.
		maxHeight = a.getDimensionPixelSize(0, maxHeight);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			// Example: maxHeight 300 with EXACTLY 500 gives 300, and UNSPECIFIED with size 0 also
			// gives 300. EXACTLY 200 stays 200.
			if (maxHeight != NO_MAX_HEIGHT && (heightSize > maxHeight || heightMode == MeasureSpec.UNSPECIFIED)) {
				heightSize = maxHeight;
			}

			// AT_MOST whenever there is a bound, so the view can be shorter than the cap but never taller.
			if (maxHeight != NO_MAX_HEIGHT || heightMode != MeasureSpec.UNSPECIFIED) {
				// With no cap, an EXACTLY spec is also turned into AT_MOST at the same size.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
		} finally {
			// Runs even if the code above throws, using whatever spec had been reached by then.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec); // don't catch this
		}
	}

	public void setMaxHeight(int maxHeight) {
		// No new layout is requested; the cap applies at the next measure pass.
		this.maxHeight = maxHeight;
	}
}
