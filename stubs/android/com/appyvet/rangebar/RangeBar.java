/*
 * Stand-in for com.appyvet.rangebar.RangeBar (material-range-bar), which no registry here serves.
 * A bar of ticks from tickStart to tickEnd by tickInterval with two pins; a drag moves the nearer
 * pin from tick to tick. A new listener is told the pins once; after that, every move of a pin is
 * reported with the pins' indices and values.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeBarChangeListener mListener;
    private float mTickStart = 0;
    private float mTickEnd = 5;
    private float mTickInterval = 1;
    private int mLeftIndex;
    private int mRightIndex;
    private boolean mDraggingLeft;

    /**
     * Tick settings written in the layout's attributes are not read here, unlike the library's
     * RangeBar, which takes them from XML; only the setters change the scale.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRightIndex = getTickCount() - 1;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
        notifyListener();
    }

    public void setTickInterval(float tickInterval) {
        mTickInterval = tickInterval;
        resetPins();
    }

    public void setTickStart(float tickStart) {
        mTickStart = tickStart;
        resetPins();
    }

    public void setTickEnd(float tickEnd) {
        mTickEnd = tickEnd;
        resetPins();
    }

    private int getTickCount() {
        return (int) ((mTickEnd - mTickStart) / mTickInterval) + 1;
    }

    /**
     * A new scale puts the pins back at both ends.
     */
    private void resetPins() {
        mLeftIndex = 0;
        mRightIndex = Math.max(0, getTickCount() - 1);
        invalidate();
    }

    private String getPinValue(int index) {
        float value = mTickStart + index * mTickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex, getPinValue(mLeftIndex), getPinValue(mRightIndex));
        }
    }

    private float getTickX(int index) {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight();
        int last = Math.max(1, getTickCount() - 1);
        return getPaddingLeft() + usable * index / last;
    }

    private int getNearestTick(float x) {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight();
        int last = getTickCount() - 1;
        int index = usable <= 0 ? 0 : Math.round((x - getPaddingLeft()) / usable * last);
        return Math.max(0, Math.min(last, index));
    }

    /**
     * A touch takes the nearer pin; moving drags it, without passing the other pin.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getNearestTick(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDraggingLeft = Math.abs(index - mLeftIndex) < Math.abs(index - mRightIndex)
                    || (index == mLeftIndex && index == mRightIndex && index == 0);
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE && event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        int newLeft = mDraggingLeft ? Math.min(index, mRightIndex) : mLeftIndex;
        int newRight = mDraggingLeft ? mRightIndex : Math.max(index, mLeftIndex);
        if (newLeft != mLeftIndex || newRight != mRightIndex) {
            mLeftIndex = newLeft;
            mRightIndex = newRight;
            notifyListener();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a line and two plain circles are drawn, without the value labels on the pins that
        // the library's RangeBar shows.
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(getTickX(0), y, getTickX(getTickCount() - 1), y, mPaint);
        mPaint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(getTickX(mLeftIndex), y, getTickX(mRightIndex), y, mPaint);
        canvas.drawCircle(getTickX(mLeftIndex), y, 14, mPaint);
        canvas.drawCircle(getTickX(mRightIndex), y, 14, mPaint);
    }
}
