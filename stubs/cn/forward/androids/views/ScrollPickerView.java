/*
 * Stand-in for the picker widget of the cn.forward.androids library, which no registry serves: a
 * small working horizontal picker with only the members that EasyNFC calls. It draws its items with
 * the selected one in the middle; a drag scrolls it, and on release it snaps to the nearest item and
 * reports it to its OnSelectedListener.
 */
package cn.forward.androids.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    /**
     * Items are twice as high as they are wide, so a scroll of half an item height moves by one
     * item. The size doesn't wait for the first layout.
     */
    private final int mItemWidth;
    private List<T> mData = new ArrayList<>();
    private int mSelectedPosition = 0;
    /** How far the items are moved; the selected item is the one that this brings to the middle. */
    private float mOffset = 0;
    private float mLastX;
    private ValueAnimator mAutoScroller;
    private boolean mCanIntercept = true;
    private OnSelectedListener mOnSelectedListener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemWidth = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<T> data) {
        mData = new ArrayList<>(data);
        select(mSelectedPosition);
    }

    public List<T> getData() {
        return mData;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public T getSelectedItem() {
        return mData.isEmpty() ? null : mData.get(mSelectedPosition);
    }

    public int getItemHeight() {
        return 2 * mItemWidth;
    }

    public boolean isAutoScrolling() {
        return mAutoScroller != null && mAutoScroller.isRunning();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * Moves the items by distance (negative: towards the later items) over duration ms, then
     * selects and reports the item that lands in the middle. With canIntercept false, touches
     * are ignored until then.
     */
    public void autoScrollTo(final int distance, int duration, Interpolator interpolator, boolean canIntercept) {
        final float start = mOffset;
        mCanIntercept = canIntercept;
        mAutoScroller = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        mAutoScroller.setInterpolator(interpolator);
        mAutoScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = start + distance * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAutoScroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectAndReport(start + distance);
            }
        });
        mAutoScroller.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAutoScrolling()) {
            if (!mCanIntercept) {
                return true;
            }
            mAutoScroller.end();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getX() - mLastX;
                mLastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectAndReport(mOffset);
                break;
        }
        return true;
    }

    private void selectAndReport(float offset) {
        select(Math.round(-offset / mItemWidth));
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(this, mSelectedPosition);
        }
    }

    private void select(int position) {
        mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = -mSelectedPosition * mItemWidth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mData.size(); i++) {
            drawItem(canvas, mData.get(i), getWidth() / 2f + i * mItemWidth + mOffset, i == mSelectedPosition);
        }
    }

    /** Draws one item centred on x. */
    public abstract void drawItem(Canvas canvas, T item, float x, boolean selected);
}
