/*
 * A CardView that hosts an inflated layout holding an icon and a text label. initView reads text,
 * colour, size, gravity, icon, padding and minimum size from XML attributes, and takes corner
 * radius and background from the CardView attributes. Every constructor runs initView, which has
 * to finish before any setter that touches iconView or textView. Round mode aims for a radius of
 * half the height: on Lollipop and later onLayout recomputes it after each layout, while on older
 * versions initView doubles the starting radius once. The enabled state is copied to the content
 * view, and a touch-up while disabled is reported to an optional listener.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.velsavex.R;
import com.velsavex.util.ListUtils;

public class ActionButton extends androidx.cardview.widget.CardView {

    /**
     * Inflated from R.layout.view_action_button and added as the card's child by initView; it is
     * null before that.
     */
    private View contentView;

    private ImageView iconView;

    private android.widget.TextView textView;

    /**
     * Can be null when the XML gives no text, even though the label then shows an empty string.
     */
    private String text = "";

    private int textColor = Color.WHITE;

    private boolean roundButton = false;

    /**
     * Copy of the last value passed to setEnabled, which onTouchEvent checks.
     */
    private boolean enabledState = true;

    private OnDisableTouchUpListener onDisableTouchUpListener;

    public ActionButton(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public ActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Defaults are set first and XML values override them. Each padding side falls back to the
     * general padding value, which itself defaults to ListUtils.dpToPx(5f); a general padding of
     * 8px with only the left side set to 12px gives 12, 8, 8, 8.
     */
    private void initView(Context context, @Nullable AttributeSet attrs) {

        float textSize = getResources().getDimension(R.dimen.text_size_normal);
        ColorStateList backgroundColor = ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        float cornerRadius = ListUtils.dpToPx(5f);

        int defaultPadding = ListUtils.dpToPx(5f);
        int padding = defaultPadding;
        int paddingLeft = defaultPadding;
        int paddingTop = defaultPadding;
        int paddingRight = defaultPadding;
        int paddingBottom = defaultPadding;
        int minWidth = getMinimumWidth();
        int minHeight = getResources().getDimensionPixelSize(R.dimen.button_min_height);

        int iconDrawablePadding = ListUtils.dpToPx(5f);
        int icon = -1;

        boolean enabled = true;
        int textGravity = -1;

        // Without attrs, as in the code-only constructor, every default stays: accent background,
        // normal text size, white text and no icon.
        if (attrs != null) {

            // Both arrays come from the same attrs, one from this view's styleable and one from
            // CardView's. The numeric indexes are positions within those styleable arrays.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ActionButton, 0, 0);
            TypedArray b = getContext().obtainStyledAttributes(attrs, R.styleable.CardView, 0, 0);

            try {
                text = a.getString(14);
                textColor = a.getColor(15, textColor);
                textSize = a.getDimension(16, textSize);
                Integer.valueOf(a.getResourceId(2, -1));
                icon = a.getResourceId(1, -1);
                enabled = a.getBoolean(0, true);

                padding = a.getDimensionPixelSize(5, padding);
                roundButton = a.getBoolean(12, roundButton);

                paddingLeft = a.getDimensionPixelSize(7, padding);
                paddingTop = a.getDimensionPixelSize(9, padding);
                paddingRight = a.getDimensionPixelSize(8, padding);
                paddingBottom = a.getDimensionPixelSize(6, padding);
                minWidth = a.getDimensionPixelSize(4, minWidth);
                minHeight = a.getDimensionPixelSize(3, minHeight);
                iconDrawablePadding = a.getDimensionPixelSize(11, iconDrawablePadding);
                textGravity = a.getInt(10, -1);

                cornerRadius = b.getDimension(3, cornerRadius);

                // The background is replaced only when the attribute is present, because
                // getColorStateList returns null for an undefined attribute.
                if (b.hasValue(2)) {
                    backgroundColor = b.getColorStateList(2);
                }

            } finally {
                // Recycling in finally returns both arrays even if a read throws.
                a.recycle();
                b.recycle();
            }


        }

        setRadius(cornerRadius);
        setCardBackgroundColor(backgroundColor);

        // The layout is inflated without a parent, so its root's layout params are dropped and
        // addView gives it the card's default params.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_action_button, null);
        iconView = contentView.findViewById(R.id.icon_iv);
        textView = contentView.findViewById(R.id.text_tv);

        // the container itself takes neither focus nor clicks
        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(false);
        contentView.setClickable(false);

        textView.setText(text == null ? "" : text);
        // The size from resources or attributes is already in pixels, so the px unit keeps it from
        // being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);

        // Values 0 to 4 each map to one gravity; any other value, including the -1 default, keeps
        // the gravity set in the layout.
        if (textGravity >= 0) {
            switch (textGravity) {
                case 0:
                    textView.setGravity(Gravity.LEFT);
                    break;
                case 1:
                    textView.setGravity(Gravity.TOP);
                    break;
                case 2:
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case 3:
                    textView.setGravity(Gravity.BOTTOM);
                    break;
                case 4:
                    textView.setGravity(Gravity.CENTER);
                    break;
            }
        }

        // set icon drawable
        if (icon != -1) {
            iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), icon));
            iconView.setVisibility(VISIBLE);
        } else {
            // Without an icon the view is GONE, so neither it nor its margin takes space.
            iconView.setVisibility(GONE);
        }

        // The cast requires icon_iv's parent in the layout to be a LinearLayout. The right margin
        // is the gap between the icon and the text.
        LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        iconLp.setMargins(0, 0, iconDrawablePadding, 0);

        // set minimum size
        contentView.setMinimumWidth(minWidth);
        contentView.setMinimumHeight(minHeight);

        contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        addView(contentView);

        // This runs after addView, so contentView already exists and receives the enabled state
        // too.
        setEnabled(enabled);

        if (isRoundButton()) {
            // On older platforms the configured radius is doubled once here, so 5dp becomes 10dp.
            // A later setRoundButton call does not repeat this step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRadius(getRadius() * 2);
            }
        }

    }

    /**
     * Returns the minimum height applied in initView, taken from the attribute or from
     * R.dimen.button_min_height, not the measured height.
     */
    public int getButtonMinimumHeight() {
        return contentView.getMinimumHeight();
    }

    public OnDisableTouchUpListener getOnDisableTouchUpListener() {
        return onDisableTouchUpListener;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isRoundButton()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The larger of the measured and current heights is used, so a 96px-tall button
                // gets a radius of 48.
                int h = getMeasuredHeight() > getHeight() ? getMeasuredHeight() : getHeight();
                setRadius(h / 2.0F);
            }
        }
    }

    public boolean isRoundButton() {
        return roundButton;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is called only when the button is disabled and a listener is set, and only
        // on ACTION_UP. The event still goes to CardView in every case.
        if (!enabledState && onDisableTouchUpListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onDisableTouchUpListener.onDisableTouchUp(this);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabledState = enabled;
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
    }

    public void setIconDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            this.iconView.setImageDrawable(drawable);
            this.iconView.setVisibility(VISIBLE);
        } else {
            this.iconView.setImageDrawable(null);
            this.iconView.setVisibility(GONE);
        }
    }

    public void setOnDisableTouchUpListener(OnDisableTouchUpListener onDisableTouchUpListener) {
        this.onDisableTouchUpListener = onDisableTouchUpListener;
    }

    public void setRoundButton(boolean roundButton) {
        this.roundButton = roundButton;
    }

    /**
     * The resolved string is stored so that getText reflects it.
     */
    public void setText(@StringRes int stringResId) {
        text = getContext().getString(stringResId);
        textView.setText(stringResId);
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    /**
     * TextView.setTextSize(float) treats the value as sp, whereas initView sets pixels;
     * setTextSize2 takes an explicit unit.
     */
    public void setTextSize(float textSize) {
        textView.setTextSize(textSize);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public void setTextSize2(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /**
     * Sizes the icon as a square, in the given TypedValue unit (0 is px).
     */
    public void setIconSize(int unit, float size) {
        // The size is converted to pixels and rounded, so 24 in dp units at density 2 gives 48px.
        int px = Math.round(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        // When the icon has no layout params, nothing changes.
        if (params != null) {
            params.width = px;
            params.height = px;
            iconView.setLayoutParams(params);
        }
    }

    /**
     * Receives this button when a touch-up happens while it is disabled.
     */
    public interface OnDisableTouchUpListener {
        void onDisableTouchUp(View view);
    }
}
