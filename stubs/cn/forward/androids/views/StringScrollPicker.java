/*
 * Stand-in for the picker widget of the cn.forward.androids library, which no registry serves: the
 * ScrollPickerView whose items are text, the selected one larger and darker.
 */
package cn.forward.androids.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawItem(Canvas canvas, CharSequence item, float x, boolean selected) {
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize((selected ? 28 : 18) * density);
        mPaint.setColor(selected ? Color.RED : Color.GRAY);
        canvas.drawText(item, 0, item.length(), x, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
    }
}
