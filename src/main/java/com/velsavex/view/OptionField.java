/*
 * Builds a labelled option row: a FrameLayout that inflates option_field into itself, binds an
 * icon, a title text and an option text inside a FlexboxLayout, and styles them from the
 * OptionField styleable. Every constructor ends in initAttributes, which inflates, then calls
 * findViews, then applies attributes through the public setters, so those setters need the bound
 * views and the order of the calls decides which value wins. Title and option text are also kept
 * in mTitle and mOption, which the Icepick hooks carry through saved state.
 */
package com.velsavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.velsavex.R;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.IconicsDrawable;

import icepick.Icepick;
import icepick.State;

public class OptionField extends FrameLayout {
    
    public FlexboxLayout fieldLayout;
    public IconicsImageView fieldIconIv;
    public TextView titleTv;
    public TextView optionTv;
    
    @State
    public String mTitle;
    @State
    public String mOption;
    
    public OptionField(@NonNull Context context) {
        this(context, null);
    }
    
    public OptionField(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, and the three-argument constructor passes -1 as defStyleRes,
        // so every constructor reaches initAttributes.
        this(context, attrs, -1);
    }
    
    public OptionField(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, -1);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionField(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // These two flags keep the framework from dispatching save and restore to this view during
        // hierarchy state saving, so the Icepick hooks run only when called directly.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        
        // attribute indices below refer to the OptionField styleable
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OptionField, defStyleAttr, defStyleRes);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated or bound, the view fields stay null, and the
        // attributes are only recycled.
        if (inflater != null) {
            inflater.inflate(R.layout.option_field, this, true);
            findViews();

            // A missing string attribute leaves the current text; setTitle and setOption also skip
            // empty strings.
            if (ta.getString(16) != null) {
                setTitle(ta.getString(16));
            }
            if (ta.getString(11) != null) {
                setOption(ta.getString(11));
            }
            if (ta.getString(5) != null) {
                // The icon must be set before the corner-radius and padding calls below, which do
                // nothing while getIcon returns null.
                setIconSvg(ta.getString(5));
            }
            
            setIconColor(ta.getColor(0, getResources().getColor(R.color.hint_text_dark)));
            setTitleColor(ta.getColor(17, getResources().getColor(R.color.hint_text_dark)));
            setOptionColor(ta.getColor(12, getResources().getColor(R.color.hint_text_dark)));
            setIconBackgroundColor(ta.getColor(7, getResources().getColor(R.color.transparent)));
            
            // Each of these three calls replaces all four margins, so after the last one the icon
            // keeps only the right margin from index 3; for example 16, 8 and 4 end as left 0, top
            // 0, right 4, bottom 0.
            setFieldIconPadding(ta.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.item_spaces_normal)));
            setFieldIconPaddingLeft(ta.getDimensionPixelSize(2, getResources().getDimensionPixelSize(R.dimen.item_spaces_normal)));
            setFieldIconPaddingRight(ta.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.item_spaces_normal)));
            
            // getDimension gives pixels and roundedCornersDp expects dp, so the value is divided
            // by density and rounded: 12 px at density 2.0 becomes 6 dp.
            setIconCornerRadius(Math.round(ta.getDimension(8, 0) / getResources().getDisplayMetrics().density));
            // Width and height set here are overwritten from index 4 below whenever that attribute
            // is present.
            setIconSize(ta.getDimensionPixelSize(10, getResources().getDimensionPixelSize(R.dimen.icon_size_ultra_large)));
            
            setIconPadding(Math.round(ta.getDimension(9, 0) / getResources().getDisplayMetrics().density));
            
            // A missing resource id reads as 0 and is skipped; any exception while loading the
            // drawable is printed and construction goes on.
            try {
                int iconBackgroundDrawable = ta.getResourceId(6, 0);
                if (iconBackgroundDrawable != 0) {
                    setIconBackground(AppCompatResources.getDrawable(getContext(), iconBackgroundDrawable));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            setFieldIconVisible(ta.getBoolean(14, true));
            setOptionVisible(ta.getBoolean(15, true));

            // Index 4 sizes both sides, falling back to the size already set from index 10.
            fieldIconIv.getLayoutParams().width = ta.getDimensionPixelSize(4, fieldIconIv.getLayoutParams().width);
            fieldIconIv.getLayoutParams().height = ta.getDimensionPixelSize(4, fieldIconIv.getLayoutParams().height);
            
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(18, titleTv.getTextSize()));
            // Both texts read index 18; the option's fallback is the title's size just set, so
            // without the attribute the option text takes the title's current size.
            optionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(18, titleTv.getTextSize()));
        }
        ta.recycle();
        
    }
    
    /**
     * Must run after option_field is inflated into this view; an id missing from the layout leaves
     * its field null.
     */
    public void findViews() {
        fieldLayout = findViewById(R.id.field_layout);
        fieldIconIv = findViewById(R.id.field_icon_iv);
        titleTv = findViewById(R.id.title_tv);
        optionTv = findViewById(R.id.option_tv);
    }
    
    public void setFieldIconVisible(boolean visible) {
        fieldIconIv.setVisibility(visible ? VISIBLE : GONE);
    }
    
    public void setOptionVisible(boolean visible) {
        optionTv.setVisibility(visible ? VISIBLE : GONE);
    }
    
    public IconicsImageView getFieldIconIv() {
        return fieldIconIv;
    }
    
    public TextView getOptionTv() {
        return optionTv;
    }
    
    public TextView getTitleTv() {
        return titleTv;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick fills mTitle and mOption from the bundle and returns the wrapped parent state,
        // which FrameLayout then restores.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }
    
    public void setFieldIconPadding(int fieldIconPadding) {
        // The cast assumes the icon's parent is a FlexboxLayout; the margins are written into the
        // existing params object in place.
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) fieldIconIv.getLayoutParams();
        layoutParams.setMargins(fieldIconPadding, fieldIconPadding, fieldIconPadding, fieldIconPadding);
    }
    
    public void setFieldIconPaddingLeft(int fieldIconPadding) {
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) fieldIconIv.getLayoutParams();
        layoutParams.setMargins(fieldIconPadding, 0, 0, 0);
    }
    
    public void setFieldIconPaddingRight(int fieldIconPadding) {
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) fieldIconIv.getLayoutParams();
        layoutParams.setMargins(0, 0, fieldIconPadding, 0);
    }
    
    public void setIconBackground(Drawable iconBackgroundDrawable) {
        fieldIconIv.setImageDrawable(iconBackgroundDrawable);
    }
    
    public void setIconBackgroundColor(int iconBackgroundColor) {
        fieldIconIv.setBackgroundColor(iconBackgroundColor);
    }
    
    public void setIconColor(int iconColor) {
        fieldIconIv.setColorFilter(iconColor);
    }
    
    /**
     * cornerRadius is in dp; nothing happens until an icon has been set.
     */
    public void setIconCornerRadius(int cornerRadius) {
        if (fieldIconIv.getIcon() != null) {
            fieldIconIv.getIcon().roundedCornersDp(cornerRadius);
        }
    }
    
    public void setIconPadding(int padding) {
        if (fieldIconIv.getIcon() != null) {
            fieldIconIv.getIcon().paddingDp(padding);
        }
    }
    
    public void setIconSize(int size) {
        fieldIconIv.getLayoutParams().height = size;
        fieldIconIv.getLayoutParams().width = size;
    }
    
    public void setIconSvg(String svg) {
        // A new drawable replaces the old one, so corner radius and padding applied earlier must
        // be set again after this call.
        fieldIconIv.setIcon(new IconicsDrawable(getContext(), svg));
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
    
    /**
     * Null or empty input keeps the previous text and mOption unchanged.
     */
    public void setOption(String option) {
        if (!TextUtils.isEmpty(option)) {
            mOption = option;
            optionTv.setText(mOption);
        }
    }
    
    public void setOptionColor(int optionColor) {
        optionTv.setTextColor(optionColor);
    }
    
    public void setOptionOnClickListener(OnClickListener l) {
        optionTv.setOnClickListener(l);
    }
    
    public void setOptionView(View view) {
        // Removes optionTv and appends the view at the end of fieldLayout, where it gets Flexbox
        // params that are set to not grow but allowed to shrink; a second call keeps the first
        // custom view and adds another beside it.
        fieldLayout.removeView(optionTv);
        fieldLayout.addView(view);
        ((FlexboxLayout.LayoutParams) view.getLayoutParams()).setFlexGrow(0f);
        ((FlexboxLayout.LayoutParams) view.getLayoutParams()).setFlexShrink(1f);
    }
    
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
            titleTv.setText(mTitle);
        }
    }
    
    public void setTitleColor(int titleColor) {
        titleTv.setTextColor(titleColor);
    }
    
}
