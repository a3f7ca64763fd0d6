/*
 * A rounded horizontal chip that lays out an optional icon with a badge, a single-line label, and
 * either a close button or a check button, and recolors itself as those buttons are pressed. The
 * constructor reads the styled attributes and creates every child view, but nothing is added until
 * attachViews runs on the first onSizeChanged or onAttachedToWindow. attachViews adds the children
 * and then runs the setup steps, which need the layout params that addView supplies. The pressed
 * flag picks between the normal and selected color sets on each redraw, while selected holds the
 * check state. The closable and selectable setters clear each other, and listeners are told of
 * close clicks, icon and badge clicks, and check flips.
 */
package com.velsavex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.velsavex.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import com.mikepenz.iconics.IconicsDrawable;

public class ChipView extends LinearLayout {

    /**
     * Decides whether the icon container is added and whether setupIconView and setupBadge do
     * anything.
     */
    private boolean hasIcon = false;
    /**
     * Controls only iconView's visibility and is false by default, so an icon drawable stays
     * hidden until setHasImageIcon(true).
     */
    private boolean hasImageIcon = false;
    /**
     * When true, setupBadge makes the badge 8dp smaller than iconSize.
     */
    private boolean iconHasPadding = true;
    /**
     * Both flags can come from attributes, but setClosable and setSelectable each turn the other
     * one off.
     */
    private boolean closable = true;
    private boolean selectable = false;

    /**
     * pressed picks which color set the redraws use; selected is the check state that toggleSelect
     * flips.
     */
    private boolean pressed = false;
    private boolean selected = false;
    /**
     * Set once attachViews runs, so later setters know the children are in place and can run their
     * setup method at once.
     */
    private boolean laidOut = false;

    private String chipText;
    private Drawable chipIcon;
    /**
     * Applied after the drawable in setupIconView, so when both are set the bitmap is what shows.
     */
    private Bitmap chipIconBitmap;

    /**
     * Pixel sizes filled by readAttributes; iconSize also sets the chip's height in onMeasure and
     * the default corner radius.
     */
    private int iconSize;
    private int textMarginStart;
    private int textMarginStartWithIcon;
    private int iconMargin;
    private int closeSize;
    private int closeIconPadding;
    private int checkSize;
    private int cornerRadius;
    private int strokeSize;
    private int badgeTextSize;
    private int chipTextSize;

    /**
     * Each part has a normal and a selected color; the selected ones are used while pressed is
     * true.
     */
    @ColorInt
    private int backgroundColor = Color.argb(190, 0, 0, 0);
    @ColorInt
    private int selectedBackgroundColor = Color.argb(190, 255, 255, 255);
    @ColorInt
    private int badgeBackgroundColor = Color.WHITE;
    @ColorInt
    private int selectedBadgeBackgroundColor = Color.argb(190, 0, 0, 0);
    @ColorInt
    private int textColor = Color.WHITE;
    @ColorInt
    private int selectedTextColor = Color.BLACK;
    @ColorInt
    private int badgeTextColor = Color.BLACK;
    @ColorInt
    private int selectedBadgeTextColor = Color.WHITE;
    @ColorInt
    private int closeColor = Color.WHITE;
    @ColorInt
    private int selectedCloseColor = Color.argb(190, 0, 0, 0);
    @ColorInt
    private int strokeColor = Color.argb(190, 0, 0, 0);

    private FrameLayout iconContainer;
    private FrameLayout buttonContainer; // with check / close button
    private BadgeView badgeView;
    private ImageView iconView;
    private android.widget.TextView chipTv;
    private ImageButton closeButton;
    private ImageButton checkButton;

    /**
     * Any listener may be null, and each is checked before it is called.
     */
    private OnCloseClickListener closeListener;
    private OnIconClickListener iconListener;
    private OnSelectChangeListener selectListener;

    public ChipView(Context context) {
        this(context, null, 0);
    }

    public ChipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only reads attributes and creates the children; attachViews adds and styles them later,
     * because the setup methods cast layout params that a view gets only once it has a parent.
     */
    public ChipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);

        // Centers the icon, label and button vertically in one row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconContainer = new FrameLayout(getContext());
        buttonContainer = new FrameLayout(getContext());
        badgeView = new BadgeView(getContext());
        iconView = new ImageView(getContext());
        chipTv = new android.widget.TextView(getContext());
        closeButton = new ImageButton(getContext());
        checkButton = new ImageButton(getContext());
    }

    /**
     * Builds a new rounded rectangle on every call, so changes to the radius, stroke or colors
     * show only when this runs again, for example through refresh or a touch.
     */
    private void applyBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and a y radius for each of the four corners. With the default
        // radius of half iconSize and a height of iconSize, the ends are fully round: 64px tall
        // gives radius 32.
        shape.setCornerRadii(new float[] {cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius});
        shape.setColor(pressed ? selectedBackgroundColor: backgroundColor);
        shape.setStroke(strokeSize, strokeColor);

        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            setBackground(shape);
        else
            setBackgroundDrawable(shape);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupCloseTouch() {
        // Every event is consumed, so touches on the close button never reach the chip's own click
        // listener.
        closeButton.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    Log.d("Motion", "ACTION_CANCEL");
                    // A cancel restores the normal look without calling the close listener.
                    releaseTouch(view, false);
                    return true;

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.d("Motion", "ACTION_DOWN");
                    pressDown();
                    return true;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    Log.d("Motion", "ACTION_UP");
                    // There is no bounds check here, unlike the check button, so a release after a
                    // press always reports a close.
                    releaseTouch(view, true);
                    return true;

            }

            return true;
        });
    }

    /**
     * The closeButton parameter is the touched view that goes to the listener, while the icon is
     * redrawn on the field of the same name. Because pressed has just been set to false, every
     * ternary below picks the normal colors.
     */
    private void releaseTouch(View closeButton, boolean doAction) {
        pressed = false;
        applyBackground();
        chipTv.setTextColor(pressed ? selectedTextColor: textColor);
        chipTv.setText(chipText);
        badgeView.setBackgroundColor(pressed ? selectedBadgeBackgroundColor: badgeBackgroundColor);
        badgeView.setTextColor(pressed ? selectedBadgeTextColor: badgeTextColor);

        ImageButton imageButton = this.closeButton;
        // The close drawable is rebuilt at closeSize with closeIconPadding, the same way as in
        // setupCloseButton.
        IconicsDrawable drawable = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_close_circle);
        drawable.sizePx(closeSize);
        drawable.paddingPx(closeIconPadding);
        imageButton.setImageDrawable(drawable);
        ImageUtils.tintImage(imageButton, pressed ? selectedCloseColor : closeColor);

        // Called last, so the listener sees the chip already back in its normal look.
        if (closeListener != null && doAction)
        	closeListener.onCloseClick(closeButton);
    }

    /**
     * Redraws only the background; use it after changing the radius, stroke or background colors.
     */
    public void refresh() {
        applyBackground();
    }

    /**
     * Switches background, text and badge to their selected colors for the length of a press on
     * the close button.
     */
    private void pressDown() {
        pressed = true;
        applyBackground();
        chipTv.setTextColor(pressed ? selectedTextColor: textColor);
        chipTv.setText(chipText);
        badgeView.setBackgroundColor(pressed ? selectedBadgeBackgroundColor: badgeBackgroundColor);
        badgeView.setTextColor(pressed ? selectedBadgeTextColor: badgeTextColor);

        ImageButton imageButton = (ImageButton) closeButton;
        IconicsDrawable drawable = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_close_circle);
        drawable.sizePx(closeSize);
        drawable.paddingPx(closeIconPadding);
        imageButton.setImageDrawable(drawable);
        // Tinted with selectedCloseColor directly, since a press always shows the selected tint.
        ImageUtils.tintImage(imageButton, selectedCloseColor);
    }

    /**
     * Does nothing unless closable. Sizes the button box to closeSize with iconMargin on both
     * sides, then attaches the touch handler last.
     */
    private void setupCloseButton() {
        if (!closable)
            return;

        ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).width = closeSize;
        ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).height = closeSize;
        ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).setMargins(iconMargin, 0, iconMargin, 0);
        // Removing the default background leaves only the tinted icon, centered unscaled in its
        // box.
        closeButton.setBackground(null);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        ImageButton imageButton = closeButton;
        IconicsDrawable drawable = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_close_circle);
        drawable.sizePx(closeSize);
        drawable.paddingPx(closeIconPadding);
        imageButton.setImageDrawable(drawable);
        ImageUtils.tintImage(imageButton, closeColor);

        setupCloseTouch();
    }

    /**
     * Does nothing without hasIcon, so icons set on a chip without one are stored but never sized.
     */
    private void setupIconView() {
        if (!hasIcon)
            return;

        ((FrameLayout.LayoutParams) iconView.getLayoutParams()).height = iconSize;
        ((FrameLayout.LayoutParams) iconView.getLayoutParams()).width = iconSize;
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // hasImageIcon is false by default, so the view is hidden unless it was set to true first.
        iconView.setVisibility(hasImageIcon ? VISIBLE : GONE);

        if (chipIcon != null)
            iconView.setImageDrawable(chipIcon);

        if (chipIconBitmap != null ) {
            // The stored bitmap is replaced by the processed one, so a later call works on that
            // result rather than on the bitmap first given.
            chipIconBitmap = ImageUtils.processBitmap(chipIconBitmap);
            Bitmap b = ImageUtils.createDisplayBitmap(getContext(), chipIconBitmap);
            iconView.setImageBitmap(b);
            // Moves the icon view to the last child of the icon container, which draws it above
            // the badge.
            iconView.bringToFront();
        }

        // Clicks on the icon and on the badge both go to the same icon listener.
        iconView.setOnClickListener(view -> {
            if (iconListener != null)
                iconListener.onIconClick(view);
        });
    }

    /**
     * Stores the bitmap. It is shown through setupIconView, which runs from attachViews on
     * first layout, or at once if that has already run.
     */
    public void setChipIcon(Bitmap bitmap) {
        chipIconBitmap = bitmap;
        if (laidOut)
            setupIconView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupCheckTouch() {
        checkButton.setOnTouchListener(new OnTouchListener() {

            // Latched once the pointer leaves the button and not cleared if it comes back, so that
            // gesture can no longer toggle.
            private boolean touchMoved = false;
            private Rect touchBounds;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchMoved = false;
                        // Bounds are captured at touch-down from the button's own size, in the
                        // same local coordinates as the event.
                        touchBounds = new Rect(0, 0, view.getWidth(), view.getHeight());
                        showSelectedPress();
                        return true;

                    // A cancel restores the look for the current state, without flipping or notifying.
                    case MotionEvent.ACTION_CANCEL:
                        refreshSelection();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the button, the same as touchBounds;
                        // for a 48px-wide button, an x of 50 counts as outside.
                        if (!touchMoved && !touchBounds.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
                            touchMoved = true;
                        }
                        return true;

                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // A release inside the button flips selected and notifies; one after moving
                        // out restores the look for the current state, like a cancel.
                        if (touchMoved)
                            refreshSelection();
                        else
                            toggleSelect(view, true);
                        return true;
                }

                return true;
            }
        });
    }

    /**
     * Does nothing unless selectable. The box uses closeSize, but the drawable uses checkSize with
     * no padding.
     */
    private void setupCheckButton() {
        if (!selectable)
            return;

        ((FrameLayout.LayoutParams) checkButton.getLayoutParams()).width = closeSize;
        ((FrameLayout.LayoutParams) checkButton.getLayoutParams()).height = closeSize;
        ((FrameLayout.LayoutParams) checkButton.getLayoutParams()).setMargins(iconMargin, 0, iconMargin, 0);
        checkButton.setBackground(null);
        checkButton.setScaleType(ImageView.ScaleType.CENTER);
        ImageButton imageButton = checkButton;
        IconicsDrawable drawable = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_check_circle);
        drawable.sizePx(checkSize);
        imageButton.setImageDrawable(drawable);
        // Starts with closeColor, the same tint toggleSelect restores when the chip is deselected.
        ImageUtils.tintImage(imageButton, closeColor);

        setupCheckTouch();
    }

    /**
     * The pressed look also serves as the selected look, since refreshSelection shows it for a
     * selected chip. The badge colors are left as they are.
     */
    private void showSelectedPress() {
        pressed = true;
        applyBackground();
        chipTv.setTextColor(pressed ? selectedTextColor : textColor);
        chipTv.setText(chipText);

        ImageButton imageButton = checkButton;
        IconicsDrawable drawable = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_check_circle);
        drawable.sizePx(checkSize);
        imageButton.setImageDrawable(drawable);
        ImageUtils.tintImage(imageButton, selectedCloseColor);
    }

    /**
     * Redraws the check state without notifying anyone. A selected chip gets the pressed look. An
     * unselected chip is briefly marked selected, so that toggleSelect restores the normal look
     * and flips it back to false.
     */
    private void refreshSelection() {
        if (selected)
            showSelectedPress();
        else {
            selected = true;
            toggleSelect(checkButton, false);
        }
    }

    /**
     * Only the change from selected to unselected redraws; a change to selected keeps the pressed
     * look already shown at touch-down. Example: an unselected chip is tapped, the down event
     * shows the pressed look, and the up event flips selected to true and notifies with true.
     */
    private void toggleSelect(View selectButton, boolean doAction) {
        if (selected) {
            pressed = false;
            applyBackground();
            chipTv.setTextColor(pressed ? selectedTextColor: textColor);
            chipTv.setText(chipText);

            ImageButton imageButton = checkButton;
            IconicsDrawable drawable = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_check_circle);
            drawable.sizePx(checkSize);
            imageButton.setImageDrawable(drawable);
            ImageUtils.tintImage(imageButton, closeColor);
        }

        // The flip happens after any redraw, so the listener always receives the new value.
        selected = !selected;
        if (selectListener != null && doAction)
            selectListener.onSelectChange(selectButton, selected);
    }

    /**
     * Sizes come from iconSize, so the badge is set up only when the chip has an icon.
     */
    private void setupBadge() {
        if (!hasIcon)
            return;

        // Example: with iconSize 64px at density 2, p8 is 16 and p4 is 8. With iconHasPadding the
        // badge is 48px square with an 8px start margin.
        int p8 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int p4 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ((FrameLayout.LayoutParams) badgeView.getLayoutParams()).height = iconSize - (iconHasPadding ? p8 : 0);
        ((FrameLayout.LayoutParams) badgeView.getLayoutParams()).width = iconSize - (iconHasPadding ? p8 : 0);
        ((FrameLayout.LayoutParams) badgeView.getLayoutParams()).setMargins(p4, 0, 0, 0);
        badgeView.setTextSize(badgeTextSize);
        badgeView.setTypeface(Typeface.DEFAULT_BOLD);
        badgeView.setTextColor(badgeTextColor);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setBackgroundColor(badgeBackgroundColor);
        badgeView.setOnClickListener(v -> {
        	if (iconListener != null)
        		iconListener.onIconClick(v);
        });
    }

    /**
     * Sets text only; whether the badge shows depends on setHasBadge and on the icon container
     * being added.
     */
    public void setBadgeText(String badgeText) {
        if (badgeView == null)
            return;

        badgeView.setText(badgeText);
    }

    private void setupChipText() {
        // The end margin applies only when no button follows the label. With the default 12dp
        // start margin and no buttons, the label has 12dp on both sides.
        int marginStart = hasIcon ? textMarginStartWithIcon : textMarginStart;
        int marginEnd = !closable && !selectable ? textMarginStart : 0;
        ((LayoutParams) chipTv.getLayoutParams()).setMargins(marginStart, 0, marginEnd, 0);
        chipTv.setSingleLine(true);
        chipTv.setEllipsize(TextUtils.TruncateAt.END);
        chipTv.setTextColor(pressed ? selectedTextColor: textColor);
        chipTv.setText(chipText);
        // chipTextSize is already in pixels, so the pixel unit keeps it from being scaled again.
        chipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, chipTextSize);
    }

    /**
     * After measuring, forces the chip's own layout params to wrap their width and take iconSize
     * as height, so the chip is as tall as the icon whether or not an icon is shown.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = iconSize;
        setLayoutParams(layoutParams);
    }

    /**
     * Whichever of this and onAttachedToWindow comes first runs attachViews, and laidOut keeps it
     * to a single run.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!laidOut)
            attachViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!laidOut)
            attachViews();
    }

    /**
     * The parent checks keep views that setHasBadge, setClosable or setSelectable already placed
     * from being added twice. All views are added before the setup calls, because those calls cast
     * the layout params that addView assigns.
     */
    private void attachViews() {
        laidOut = true;

        if (iconView.getParent() != iconContainer)
            iconContainer.addView(iconView);

        if (badgeView.getParent() != iconContainer)
            iconContainer.addView(badgeView);

        if (closable && closeButton.getParent() != buttonContainer)
            buttonContainer.addView(closeButton);

        if (selectable && checkButton.getParent() != buttonContainer)
            buttonContainer.addView(checkButton);

        // Index 0 keeps the icon before the label.
        if (hasIcon && iconContainer.getParent() != this)
            addView(iconContainer, 0);

        if (chipTv.getParent() != this)
            addView(chipTv);

        // Added as the last child even when neither button is present, in which case it stays
        // empty.
        if (buttonContainer.getParent() != this)
            addView(buttonContainer, getChildCount());

        applyBackground();
        setupChipText();
        setupIconView();
        setupBadge();
        setupCloseButton();
        setupCheckButton();
        // Draws the stored selected state last, after the check button has been set up, so
        // setSelected(true) before layout shows the pressed look.
        refreshSelection();
    }

    /**
     * The numeric indices are positions in R.styleable.ChipView and must follow its order.
     * Dimension defaults convert dp to px using the current density. recycle sits in finally so
     * the TypedArray is released even if a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray style = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ChipView, 0, 0);
        try {
            int defIconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            iconSize = style.getDimensionPixelSize(14, defIconSize);

            int defTextMarginStart = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            textMarginStart = style.getDimensionPixelSize(15, defTextMarginStart);

            int defTextMarginStartWithIcon = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            textMarginStartWithIcon = style.getDimensionPixelSize(16, defTextMarginStartWithIcon);

            int defIconMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            iconMargin = style.getDimensionPixelSize(9, defIconMargin);

            int defCloseButtonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            closeSize = style.getDimensionPixelSize(11, defCloseButtonSize);

            int defCloseButtonPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            closeIconPadding = style.getDimensionPixelSize(10, defCloseButtonPadding);

            int defCheckButtonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            checkSize = style.getDimensionPixelSize(20, defCheckButtonSize);

            // The default is half the icon size, by integer division: 64px gives 32.
            cornerRadius = (int)style.getDimension(12, iconSize / 2);
            // The default is 0, so there is no stroke unless one is set.
            strokeSize = (int)style.getDimension(28, 0);

            // The pixel unit leaves 14 unchanged, so the badge default is 14 whatever the density.
            int defBadgeTextSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics());
            badgeTextSize = style.getDimensionPixelSize(3, defBadgeTextSize);

            int defChipTextSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            chipTextSize = style.getDimensionPixelSize(6, defChipTextSize);

            // Both are null when the attribute is absent.
            chipText = style.getString(5);
            chipIcon = style.getDrawable(4);

            // Boolean defaults come from the field initializers: no icon, closable, and not
            // selectable.
            hasIcon = style.getBoolean(13, hasIcon);
            closable = style.getBoolean(7, closable);
            selectable = style.getBoolean(21, selectable);

            backgroundColor = style.getColor(0, backgroundColor);
            selectedBackgroundColor = style.getColor(22, selectedBackgroundColor);
            textColor = style.getColor(29, textColor);
            selectedTextColor = style.getColor(26, selectedTextColor);
            closeColor = style.getColor(8, closeColor);
            selectedCloseColor = style.getColor(25, selectedCloseColor);
            strokeColor = style.getColor(27, strokeColor);
            badgeBackgroundColor = style.getColor(1, badgeBackgroundColor);
            selectedBadgeBackgroundColor = style.getColor(23, selectedBadgeBackgroundColor);
            badgeTextColor = style.getColor(2, badgeTextColor);
            selectedBadgeTextColor = style.getColor(24, selectedBadgeTextColor);
        } finally {
            style.recycle();
        }

    }

    /**
     * Always reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public Drawable getChipIcon() {
        return chipIcon;
    }

    /**
     * A null drawable is stored, but the previous image stays on screen.
     */
    public void setChipIcon(Drawable chipIcon) {
        this.chipIcon = chipIcon;
        if (iconView != null && chipIcon != null)
            iconView.setImageDrawable(chipIcon);
    }

    /**
     * Only adds or removes the container; the icon and badge sizes and the label margin come from
     * the setup methods in attachViews.
     */
    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;

        if (hasIcon) {
            if (iconContainer != null && iconContainer.getParent() != this)
                addView(iconContainer, 0);
        } else {
            if (iconContainer != null && iconContainer.getParent() == this)
                removeView(iconContainer);
        }
    }

    public void setHasImageIcon(boolean hasImageIcon) {
        this.hasImageIcon = hasImageIcon;
        // The change shows at once, but setupIconView sets visibility again from the flag whenever
        // it runs.
        if (iconView != null)
            iconView.setVisibility(hasImageIcon ? VISIBLE: GONE);
    }

    /**
     * A hidden badge is made invisible and taken out of the icon container. Re-adding it at index
     * 0 draws the badge beneath the icon view.
     */
    public void setHasBadge(boolean hasBadge) {
        if (badgeView != null)
            badgeView.setVisibility(hasBadge ? VISIBLE : INVISIBLE);

        if (hasBadge) {
            if (badgeView != null && badgeView.getParent() != iconContainer)
                iconContainer.addView(badgeView, 0);
        } else {
            if (badgeView != null && badgeView.getParent() == iconContainer)
                iconContainer.removeView(badgeView);
        }
    }

    public String getChipText() {
        return chipText;
    }

    /**
     * The field keeps the text, so later redraws that call setText show the new value.
     */
    public void setChipText(String chipText) {
        this.chipText = chipText;
        if (chipTv != null)
            chipTv.setText(chipText);
    }

    /**
     * Turns selectable off and takes the check button out of the container, so setClosable(false)
     * leaves neither button. The close button is re-added only if it has no parent. Before layout,
     * attachViews does the styling; after layout it is done here.
     */
    public void setClosable(boolean closable) {
        this.closable = closable;
        this.selectable = false;
        if (checkButton != null && checkButton.getParent() == buttonContainer)
            buttonContainer.removeView(checkButton);
        if (closeButton != null && closeButton.getParent() == null)
            buttonContainer.addView(closeButton);
        this.closeButton.setVisibility(closable ? VISIBLE: GONE);
        if (laidOut)
            setupCloseButton();
    }

    /**
     * Mirrors setClosable: this clears closable, so setSelectable(false) also leaves no button.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.closable = false;
        if (closeButton != null && closeButton.getParent() == buttonContainer)
            buttonContainer.removeView(closeButton);
        if (checkButton != null && checkButton.getParent() == null)
            buttonContainer.addView(checkButton);
        this.checkButton.setVisibility(selectable ? VISIBLE: GONE);
        if (laidOut)
            setupCheckButton();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Selecting also puts the chip into selectable mode, leaving closable mode. The new state is
     * drawn by refreshSelection, which runs from attachViews.
     */
    @Override
    public void setSelected(boolean selected) {
        // setSelected(false) leaves the mode unchanged and does not redraw; in neither case is the
        // selection listener called.
        if (selected)
            setSelectable(true);
        this.selected = selected;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * super.setBackgroundColor replaces the rounded shape with a plain color until applyBackground
     * runs again, which then draws the shape with the stored value.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    /**
     * Stored only, and used at the next applyBackground while pressed.
     */
    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    /**
     * The badge is repainted at once with whichever of the two colors pressed currently selects.
     */
    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
        if (badgeView != null)
            badgeView.setBackgroundColor(pressed ? selectedBadgeBackgroundColor: badgeBackgroundColor);
    }

    public int getSelectedBadgeBackgroundColor() {
        return selectedBadgeBackgroundColor;
    }

    public void setSelectedBadgeBackgroundColor(int selectedBadgeBackgroundColor) {
        this.selectedBadgeBackgroundColor = selectedBadgeBackgroundColor;
        if (badgeView != null)
            badgeView.setBackgroundColor(pressed ? selectedBadgeBackgroundColor: badgeBackgroundColor);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Applied straight to the label even while pressed; the next redraw picks the color by pressed
     * again.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        chipTv.setTextColor(textColor);
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getBadgeTextColor() {
        return badgeTextColor;
    }

    public void setBadgeTextColor(int badgeTextColor) {
        this.badgeTextColor = badgeTextColor;
        if (badgeView != null)
            badgeView.setTextColor(pressed ? selectedBadgeTextColor: badgeTextColor);
    }

    public int getSelectedBadgeTextColor() {
        return selectedBadgeTextColor;
    }

    public void setSelectedBadgeTextColor(int selectedBadgeTextColor) {
        this.selectedBadgeTextColor = selectedBadgeTextColor;
        if (badgeView != null)
            badgeView.setTextColor(pressed ? selectedBadgeTextColor: badgeTextColor);
    }

    public int getCloseColor() {
        return closeColor;
    }

    /**
     * Stored only, and read the next time the close or check icon is drawn.
     */
    public void setCloseColor(int closeColor) {
        this.closeColor = closeColor;
    }

    public int getSelectedCloseColor() {
        return selectedCloseColor;
    }

    public void setSelectedCloseColor(int selectedCloseColor) {
        this.selectedCloseColor = selectedCloseColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Like the radius and stroke size, this shows only at the next applyBackground.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }

    /**
     * Read only by setupBadge, so it takes effect only if set before layout.
     */
    public void setIconHasPadding(boolean iconHasPadding) {
        this.iconHasPadding = iconHasPadding;
    }

    public android.widget.TextView getChipTv() {
        return chipTv;
    }

    /**
     * Each call replaces the chip's click listener; the given listener is reached through
     * onSafeClick and is skipped when null.
     */
    public void setOnChipClickListener(OnChipClickListener listener) {
        this.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (listener != null)
                    listener.onChipClick(view);
            }
        });

    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.iconListener = listener;
    }

    /**
     * Told of flips made by touching the check button, but not of setSelected or refreshSelection.
     */
    public void setOnSelectClickListener(OnSelectChangeListener listener) {
        this.selectListener = listener;
    }

    public interface OnChipClickListener {
        void onChipClick(View v);
    }

    public interface OnCloseClickListener {
        void onCloseClick(View v);
    }

    public interface OnIconClickListener {
        void onIconClick(View v);
    }

    public interface OnSelectChangeListener {
        void onSelectChange(View v, boolean selected);
    }

}
