package com.velsavex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.ColorInt;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A rounded line under the selected tab title, sliding along as the pages scroll; it stays
 * unseen until a colour is set.
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final float lineHeight;
    private List<PositionData> positions;

    public CommonPagerIndicator(Context context) {
        super(context);
        // 3dp converted to pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        // Without a colour set the line is not seen.
        paint.setColor(Color.TRANSPARENT);
    }

    public void setIndicatorColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends; before the first scroll the
        // rect is empty, so nothing shows.
        canvas.drawRoundRect(lineRect, lineHeight / 2, lineHeight / 2, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indexes are clamped, so on the last page the next title is the current one and the
        // line stays put.
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Linear blend between the two titles: with current left 0, next left 100 and offset 0.25,
        // left is 25.
        float left = current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
        float right = current.mRight + (next.mRight - current.mRight) * positionOffset;
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Until the positions arrive, scroll callbacks return early.
        positions = dataList;
    }
}
