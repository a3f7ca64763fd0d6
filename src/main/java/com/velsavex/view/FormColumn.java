/*
 * A form field view: it inflates form_column, binds an EditText, an icon, a warning icon and
 * message, and a divider, and styles them from XML attributes in initAttributes. Two validator
 * lists drive the checks. Text validators run on every edit and focus validators run when the
 * field loses focus; the first non-null message is shown as the warning. mValidatable switches
 * this automatic checking off during programmatic changes. Field values live in @State fields that
 * pass through Icepick in onSaveInstanceState and onRestoreInstanceState.
 */
package com.velsavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velsavex.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.IconicsDrawable;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FormColumn extends FrameLayout {

    /**
     * Validators run in list order and the first one returning a non-null message wins, so order
     * decides which warning shows.
     */
    protected List<TextValidator> textValidators = new ArrayList<>();
    protected List<FocusValidator> focusValidators = new ArrayList<>();

    /**
     * These fields are written and read back by FormColumn$$Icepick under their own names as
     * Bundle keys.
     */
    @State public String mPlaceHolder;
    @State public CharSequence mInputText;
    @State public boolean mRequired = true;
    @State public boolean mEditable = true;
    @State public boolean mAutoGone = false;
    @State public String mEmptyWarningText;
    @State public String mWarningText;
    /**
     * Read by both listeners in bindViews; setInputType and setInputTextWithValidation change it
     * around their EditText calls.
     */
    @State boolean mValidatable = true;

    public FlexboxLayout inputLayout;
    public IconicsImageView iconView;
    public EditText inputEditText;
    public IconicsImageView warningIconView;
    public View divider;
    public TextView warningTextView;

    public interface TextValidator {
        String validate(String formContent);
    }

    public interface FocusValidator {
        String validate(String formContent);
    }

    /**
     * Default required check that setRequired adds or removes. Whitespace-only input such as "   "
     * trims to empty and returns mEmptyWarningText. formContent must be non-null; callers pass
     * getText().toString().
     */
    public TextValidator textValidator = new TextValidator() {
        @Override
        public String validate(String formContent) {
            if (isRequired() && TextUtils.isEmpty(formContent.trim())) {
                return mEmptyWarningText;
            }
            return null;
        }
    };

    /**
     * Same rule as textValidator but a separate instance, so setRequired can add it to or remove
     * it from the focus list on its own.
     */
    public FocusValidator focusValidator = new FocusValidator() {
        @Override
        public String validate(String formContent) {
            if (isRequired() && TextUtils.isEmpty(formContent.trim())) {
                return mEmptyWarningText;
            }

            return null;
        }
    };

    public FormColumn(@NonNull Context context) {
        this(context, null);
    }

    public FormColumn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two-argument constructor passes -1 as defStyleAttr, and -1 also goes to initAttributes
     * as defStyleRes.
     */
    public FormColumn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, -1/*default*/);
    }

    /**
     * The four-argument FrameLayout constructor only exists from API 21.
     */
    @TargetApi(21)
    public FormColumn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setPlaceHolderColor(int placeHolderColor) {
        inputEditText.setHintTextColor(placeHolderColor);
    }

    public boolean isAutoGone() {
        return mAutoGone;
    }

    public boolean isRequired() {
        return mRequired;
    }

    /**
     * Stops at the first failing validator. With show false it returns false and leaves the
     * warning views as they are, but when every validator passes the warning is hidden whatever
     * show is.
     */
    protected boolean validateFocus(boolean show) {
        for(FocusValidator validator : focusValidators) {
            String warning = validator.validate(inputEditText.getText().toString());
            if (warning != null) {
                if (show) {
                    showWarning(true, warning);
                }
                return false;
            }
        }
        showWarning(false, null);
        return true;
    }

    /**
     * Same flow as validateFocus over textValidators. An empty list always passes and hides the
     * warning.
     */
    protected boolean validateText(boolean show) {
        for(TextValidator validator : textValidators) {
            String warning = validator.validate(inputEditText.getText().toString());
            if (warning != null) {
                if (show) {
                    showWarning(true, warning);
                }
                return false;
            }
        }
        showWarning(false, null);
        return true;
    }

    public EditText getFormInputEditText() {
        return inputEditText;
    }

    public String getInputText() {
        return inputEditText.getText().toString();
    }

    public String getWarningText() {
        return mWarningText;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick fills the @State fields from the Bundle and returns the nested parent state for
        // FrameLayout.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
    }

    @Override public Parcelable onSaveInstanceState() {
        // The FrameLayout state is nested inside a Bundle together with this view's @State fields.
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    /**
     * Only acts when enabling: an empty field becomes GONE and a non-empty one VISIBLE. Passing
     * false leaves visibility as it is.
     */
    public void setAutoGone(boolean autoGone) {
        mAutoGone = autoGone;
        if (isAutoGone()) {
            setVisibility(TextUtils.isEmpty(getInputText()) ? GONE : VISIBLE);
        }
    }

    public void setContentPadding(int padding) {
        inputLayout.setPadding(padding, 0, padding, 0);
        warningTextView.setPadding(padding, 0, padding, 0);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /**
     * Only the EditText's focusability and long-click change; the mEditable field keeps its value.
     */
    public void setEditable(boolean editable) {
        inputEditText.setFocusable(editable);
        inputEditText.setLongClickable(editable);
    }

    public void setIconColor(int color) {
        iconView.setColorFilter(color);
    }

    public void setIconSvg(String iconName) {
        iconView.setIcon(new IconicsDrawable(getContext(), iconName));
    }

    /**
     * Null becomes "", and when not required the optional string is appended in parentheses, so
     * "Email" yields "Email (<optional>)". mRequired is read here, so setRequired calls this after
     * updating it.
     */
    public void setInputPlaceHolder(String placeHolder) {
        mPlaceHolder = placeHolder;
        inputEditText.setHint(String.format(Locale.getDefault(), "%s%s", placeHolder == null ? "" : placeHolder,
                !mRequired ? String.format(" (%s)", getContext().getString(R.string.optional)) : ""));
    }

    /**
     * Uses the current mValidatable, so the text change validates unless checking is switched off.
     */
    public void setInputText(CharSequence text) {
        setInputTextWithValidation(text, mValidatable);
    }

    public void setInputType(int type) {
        // suppress validation while the input type changes
        mValidatable = false;
        inputEditText.setInputType(type);
        // Afterwards mValidatable is always true, even if it was false before the call.
        mValidatable = true;
    }

    /**
     * Values of 1 or less change nothing. For more lines, icons align to the top and are centred
     * within the minimum row height: minHeight 48 and iconSize 32 give a top margin of (48 - 32) /
     * 2 = 8. The same margin becomes the EditText's top and bottom padding, so the first text line
     * sits level with the icon. The input type is overwritten with multi-line text.
     */
    public void setLines(int lines) {
        if (lines > 1) {
            inputLayout.setAlignItems(AlignItems.FLEX_START);

            int smallMargin = getResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);
            int iconSize = getResources().getDimensionPixelOffset(R.dimen.icon_size_ultra_large);
            int minHeight = getResources().getDimensionPixelOffset(R.dimen.edit_text_min_height);

            int iconTopMargin = (minHeight - iconSize) / 2;
            FlexboxLayout.LayoutParams iconParams = (FlexboxLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.setMargins(smallMargin, iconTopMargin, smallMargin, 0);
            iconView.setLayoutParams(iconParams);

            int warningIconSize = getResources().getDimensionPixelOffset(R.dimen.icon_size_normal);
            int topMargin = (minHeight - warningIconSize) / 2;
            FlexboxLayout.LayoutParams warningParams = (FlexboxLayout.LayoutParams) warningIconView.getLayoutParams();
            warningParams.setMargins(smallMargin, topMargin, smallMargin, 0);
            warningIconView.setLayoutParams(warningParams);

            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            inputEditText.setSingleLine(false);
            inputEditText.setMaxLines(lines);
            inputEditText.setLines(lines);
            inputEditText.setGravity(Gravity.TOP | Gravity.START);
            inputEditText.setPadding(0, iconTopMargin, 0, iconTopMargin);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        // A null listener clears the EditText's listener as well. Otherwise taps on the EditText
        // are reported with this FormColumn as the view, unless the view passed in is already a
        // FormColumn.
        inputEditText.setOnClickListener(listener == null ? null : new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (view instanceof FormColumn == false) {
                    listener.onClick(FormColumn.this);
                }
            }
        });
    }

    /**
     * Each true call adds one more copy of the default validators, and each false call removes
     * only one copy. After two true calls, a single false call still leaves one required check in
     * each list.
     */
    public void setRequired(boolean required) {
        mRequired = required;
        setInputPlaceHolder(mPlaceHolder); // refresh the optional suffix of the hint
        if (required) {
            textValidators.add(textValidator);
            focusValidators.add(focusValidator);
        } else {
            textValidators.remove(textValidator);
            focusValidators.remove(focusValidator);
        }
    }

    public void setTextColor(int color) {
        inputEditText.setTextColor(color);
    }

    /**
     * Only sets the text; the warning stays hidden or shown until showWarning changes it.
     */
    public void setWarningText(String text) {
        mWarningText = text;
        warningTextView.setText(text);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Excludes this view and its subtree from the framework's automatic state-saving
        // traversals.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater nothing is inflated and every view field stays null, so later setters
        // would fail.
        if (inflater != null) {
            inflater.inflate(R.layout.form_column, this, true);
            bindViews();

            // Attribute indices below refer to positions in R.styleable.FormColumn.
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormColumn, defStyleAttr, defStyleRes);
            try {
                // Attributes are read by index into R.styleable.FormColumn, so the indices
                // must follow that array's order.
                String inputString = ta.getString(9);
                if (inputString != null) {
                    // The text goes through setInputText while mValidatable is true, but the
                    // validator lists are still empty at this point.
                    setInputText(ta.getString(9));
                }
                // The hint is built with the default mRequired here; setRequired below rebuilds it
                // with the attribute value.
                setInputPlaceHolder(ta.getString(7));

                if (ta.getString(6) != null) {
                    setIconSvg(ta.getString(6));
                }
                setIconColor(ta.getColor(5, getResources().getColor(R.color.hint_text_dark)));
                if (ta.getString(18) != null) {
                    warningIconView.setIcon(new IconicsDrawable(getContext(), ta.getString(18)));
                }
                if (ta.getString(4) != null) {
                    // mEmptyWarningText must be set before setRequired adds the default validators
                    // that return it.
                    mEmptyWarningText = ta.getString(4);
                } else {
                    mEmptyWarningText = getContext().getString(R.string.empty_warning_message);
                }
                if (ta.getString(19) != null) {
                    setWarningText(ta.getString(19));
                }
                warningIconView.setColorFilter(ta.getColor(17, getResources().getColor(R.color.red)));
                setTextColor(ta.getColor(10, getResources().getColor(R.color.primary_text_dark)));
                setPlaceHolderColor(ta.getColor(8, getResources().getColor(R.color.hint_text_dark)));
                setDividerColor(ta.getColor(2, getResources().getColor(R.color.divider)));

                // No message is passed, so a shown warning uses whatever text index 19 set above,
                // if any.
                showWarning(ta.getBoolean(16, false), null);
                setIconVisible(ta.getBoolean(14, true));
                setDividerVisible(ta.getBoolean(13, true));
                setEditable(ta.getBoolean(3, mEditable));
                // Defaults to true, so the default validators are added during construction unless
                // the attribute turns them off.
                setRequired(ta.getBoolean(12, mRequired));
                // Runs after the text is set, so the initial visibility reflects the inflated
                // text.
                setAutoGone(ta.getBoolean(0, mAutoGone));
                // The default of 1 makes setLines a no-op.
                setLines(ta.getInteger(11, 1));
                setContentPadding(ta.getDimensionPixelSize(1, 0/*default*/));
            } finally {
                ta.recycle();
            }
        }
    }

    /**
     * Also removes the default required validators; a later setRequired(true) adds them back.
     */
    public void clearValidators() {
        textValidators.clear();
        focusValidators.clear();
    }

    /**
     * Must run after form_column is inflated. Each call adds another text watcher and replaces the
     * focus listener.
     */
    public void bindViews() {
        inputLayout = findViewById(R.id.form_input_layout);
        iconView = findViewById(R.id.form_icon_iv);
        inputEditText = findViewById(R.id.form_input_et);
        warningIconView = findViewById(R.id.form_warning_icon_iv);
        divider = findViewById(R.id.divider);
        warningTextView = findViewById(R.id.form_warning_message_tv);

        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, even while mValidatable is false, so the saved state follows
                // the typed text.
                mInputText = charSequence.toString();
                if (!textValidators.isEmpty() && mValidatable) {
                    validateText(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Checks only on focus loss (b false), and only when checking is on and at least
                // one focus validator exists.
                if (!b && mValidatable && !focusValidators.isEmpty()) {
                    validateFocus(true);
                }
            }
        });
    }

    /**
     * setText fires onTextChanged synchronously, so the temporary mValidatable decides whether
     * that edit is validated; the old value is then restored. With auto-gone on, empty text hides
     * the view, while non-empty text shows it only if it is GONE, which leaves INVISIBLE as it is.
     */
    public void setInputTextWithValidation(CharSequence text, boolean validate) {
        mInputText = text;
        boolean oldValidatable = mValidatable;
        mValidatable = validate;
        inputEditText.setText(text);
        mValidatable = oldValidatable;
        if (isAutoGone()) {
            if (TextUtils.isEmpty(text)) {
                setVisibility(GONE);
            } else if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
        }
    }

    public void showWarning(boolean show, @Nullable String message) {
        // A null message keeps the previous warning text, so show true with null reshows the old
        // message.
        if (message != null) {
            setWarningText(message);
        }
        warningIconView.setVisibility(show ? VISIBLE : GONE);
        warningTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean validate(boolean showWarning) {
        // && short-circuits: when a text validator fails, focus validators do not run and only the
        // text warning can show.
        return validateText(showWarning) && validateFocus(showWarning);
    }

    public void addTextValidator(TextValidator validator) {
        textValidators.add(validator);
    }

    public void addFocusValidator(FocusValidator validator) {
        focusValidators.add(validator);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        inputEditText.addTextChangedListener(textWatcher);
    }
}
