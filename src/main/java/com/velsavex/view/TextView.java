package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velsavex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ellipsizes the full text of this view: if the full text exceeds the max lines or the available
 * height of the view, this view ellipsizes the text and appends the last {@link #suffixLength}
 * characters of the full text.
 */
public class TextView extends AppCompatTextView {

    /**
     * Read from attribute index 0 with a default of 0, so no suffix is kept unless it is
     * configured.
     */
    private int suffixLength;
    private CharSequence fullText;
    private CharSequence ellipsis;
    private int maxLines;
    private boolean exactWidth;
    // if false, calls to setText() will not update fullText
    private boolean trackFullText = true;

    public TextView(Context context) {
        this(context, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullText = getText();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
        suffixLength = a.getInt(0, 0);

        ellipsis = a.getText(1);
        if (ellipsis == null) {
            ellipsis = "...";
        }
        a.recycle();
    }

    /**
     * fullText must have at least suffixLength characters, or subSequence throws. onMeasure
     * catches that exception and logs it.
     */
    private void ellipsize(Layout layout) {
        int suffixLength = this.suffixLength;
        CharSequence text = fullText;
        CharSequence visibleText = text;
        CharSequence suffix = text.subSequence(text.length() - suffixLength, text.length());

        int availableWidth = layout.getWidth() - getPaddingLeft() - getPaddingRight();
        // Text is visible up till the maximum visible line or line before the overflow line
        int lastVisibleLine = findLastVisibleLine(layout);
        // lastVisibleLine is a count of lines, so subtracting one gives the index of the last
        // fitting line, clamped at line 0. For example, 3 fitting lines gives index 2.
        int lastLineOverFlowText = Math.max(1, lastVisibleLine) - 1;
        int visibleWidth = (int) layout.getLineWidth(lastLineOverFlowText);
        int textOffsetPosition = layout.getLineEnd(lastLineOverFlowText);

        // The extra pixel covers the float-to-int truncation of the two widths.
        int textEllipsisWidth = (int) (Layout.getDesiredWidth(ellipsis, getPaint())
                + Layout.getDesiredWidth(suffix, getPaint())) + 1;

        // Tracking is off so that the truncated setText and append calls below do not replace
        // fullText. It is restored afterwards.
        trackFullText = false;
        if ((visibleWidth + textEllipsisWidth) > availableWidth) {
            // Calculate how many characters to remove to fit in the ellipsis
            int removeChars = trimCharsToFit(visibleWidth + textEllipsisWidth - availableWidth,
                    visibleText.subSequence(0, textOffsetPosition));
            // For example, if the line plus ellipsis and suffix overflows by 30px, enough trailing
            // characters are cut from the visible prefix to free at least 30px.
            int index = textOffsetPosition - removeChars;
            setText(visibleText.subSequence(0, index));
            append(ellipsis);
            append(suffix);
        } else {
            setText(visibleText.subSequence(0, textOffsetPosition));
            append(ellipsis);
            append(suffix);
        }
        trackFullText = true;
    }

    /**
     * Given an amount of pixels representing how wide the ellipsized text should be,
     * this method will return how many characters should be removed to fit in the ellipsized
     * text into that width. A character is a Unicode code point; a character inside a
     * {@link CharacterStyle} span is removed together with the whole span.
     *
     * @param ellipsisPixels Pixel width of ellipsized text
     * @param text           Input text for ellipsization.
     * @return Number of characters to omit to fit text while considering ellipsization.
     */
    private int trimCharsToFit(int ellipsisPixels, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        List<Range<Integer>> characterStyleTextRanges = getSpanRanges(text);
        String inputText = text.toString();
        int textnonSpanLength = text.length();
        int index = inputText.codePointCount(0, text.length());
        int ellipsizedWidth = 0;
        // While the input string has remaining code points and remaining width
        while (index > 0 && ellipsisPixels > ellipsizedWidth) {
            --index;
            int textRemIndex = inputText.offsetByCodePoints(0, index);
            // If index to remove is within a CharacterStyle, remove the whole span.
            Range<Integer> characterStylePoints = findSpanAt(characterStyleTextRanges, textRemIndex);
            if (characterStylePoints != null) {
                textRemIndex = characterStylePoints.getLower();
                // Jumps to the start of the span, so the whole span is measured and removed in one
                // step.
                index = inputText.codePointCount(0, textRemIndex);
            }

            ellipsizedWidth = (int) Layout.getDesiredWidth(text.subSequence(textRemIndex,
                    textnonSpanLength), getPaint());
        }
        int remainingTextCodePoints = inputText.offsetByCodePoints(0, index);

        // The result is in UTF-16 chars, matching the subSequence indices used by ellipsize.
        return text.length() - remainingTextCodePoints;
    }

    private Range<Integer> findSpanAt(List<Range<Integer>> ranges, int location) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }

        for (Range<Integer> r : ranges) {
            if (r.contains(location)) {
                return r;
            }
        }

        return null;
    }

    private List<Range<Integer>> getSpanRanges(CharSequence s) {
        SpannableStringBuilder spanned = SpannableStringBuilder.valueOf(s);
        CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);

        if (spans == null || spans.length == 0) {
            return Collections.emptyList();
        }

        List<Range<Integer>> ranges = new ArrayList<>();
        for (CharacterStyle span : spans) {
            ranges.add(new Range<>(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
        }

        return ranges;
    }

    /**
     * Counts the lines whose bottom fits within the content height. For example, with 100px
     * available and line bottoms of 40, 80 and 120, it returns 2. It returns lineCount when all
     * lines fit and 0 when the first line does not.
     */
    private int findLastVisibleLine(Layout layout) {
        int height = getMeasuredHeight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();
        int lastVisibleLineCount = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineBottom = layout.getLineBottom(i);
            if (availableHeight < lineBottom) {
                lastVisibleLineCount = i;
                break;
            }
            lastVisibleLineCount = layout.getLineCount();
        }
        return lastVisibleLineCount;
    }

    private boolean exceedsMaxLines(Layout layout) {
        // maxLines stays 0 until setMaxLines is called, and 0 disables the line-count check.
        if (layout.getLineCount() > maxLines && maxLines > 0) {
            return true;
        }
        return false;
    }

    private boolean exceedsHeight(Layout layout) {
        final int height = layout.getHeight();
        final int measuredHeight = getMeasuredHeight();
        final int paddingBottom = getPaddingBottom();
        final int paddingTop = getPaddingTop();

        if (height > (measuredHeight - paddingBottom - paddingTop)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Restores the full text before measuring so an already ellipsized string is never used as
        // the source. trackFullText is true here, so fullText is re-recorded.
        setText(fullText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
            Layout layout = getLayout();
            if (layout != null) {
                if (exceedsMaxLines(layout) || exceedsHeight(layout)) {
                    ellipsize(layout);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setMaxLines(int maxlines) {
        // The value is mirrored into maxLines so exceedsMaxLines can read it. Repeating the same
        // value is ignored.
        if (maxLines != maxlines) {
            super.setMaxLines(maxlines);
            maxLines = maxlines;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (trackFullText) {
            fullText = text;
        }
        super.setText(text, type);
        // exactWidth reflects the last measure pass. With a fixed width, a new layout is requested
        // so onMeasure recomputes the ellipsis for the new text.
        if (exactWidth) {
            requestLayout();
        }
    }

    /**
     * Represents the range of a subtype, used to keep track of character ranges affected
     * by {@link CharacterStyle} spans.
     *
     * @param <T> Sub type such as Integer.
     */
    public final static class Range<T extends Comparable<? super T>> {
        private final T lower;
        private final T upper;

        public Range(final T lower, final T upper) {
            this.lower = lower;
            this.upper = upper;

            // Fields are assigned before the check. A null bound throws from compareTo.
            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public T getLower() {
            return lower;
        }

        public boolean contains(T val) {
            // The range is half-open, [lower, upper), so a span's end offset is not inside the
            // span.
            return val.compareTo(lower) >= 0 && val.compareTo(upper) < 0;
        }
    }
}
