/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which no registry here serves.
 * A row whose surface (its last child) slides aside to show the view added with addDrag, by a
 * horizontal drag or by open(), and slides back with close().
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    private View mBottomView;
    private boolean mOpen;
    private float mDownX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
    }

    public void addDrag(DragEdge dragEdge, View bottomView) {
        mDragEdge = dragEdge;
        mBottomView = bottomView;
        mBottomView.setVisibility(mOpen ? VISIBLE : INVISIBLE);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        if (mOpen || mBottomView == null) {
            return;
        }
        for (SwipeListener l : mListeners) l.onStartOpen(this);
        mOpen = true;
        mBottomView.setVisibility(VISIBLE);
        int width = mBottomView.getWidth();
        // Any edge but Right is handled as Left and slides sideways, while the library's
        // SwipeLayout slides vertically for Top and Bottom.
        int offset = mDragEdge == DragEdge.Right ? -width : width;
        // The surface jumps straight to its open offset, where the library's open() animates it
        // there.
        getSurfaceView().setTranslationX(offset);
        if (mShowMode == ShowMode.PullOut) {
            mBottomView.setTranslationX(0);
        }
        for (SwipeListener l : mListeners) l.onUpdate(this, offset, 0);
        for (SwipeListener l : mListeners) l.onOpen(this);
    }

    public void close() {
        if (!mOpen) {
            return;
        }
        for (SwipeListener l : mListeners) l.onStartClose(this);
        mOpen = false;
        getSurfaceView().setTranslationX(0);
        if (mBottomView != null) {
            mBottomView.setVisibility(INVISIBLE);
        }
        for (SwipeListener l : mListeners) l.onUpdate(this, 0, 0);
        for (SwipeListener l : mListeners) l.onClose(this);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Takes the touch from the children once it moves sideways further than a tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The surface does not follow the finger during a move; only the total drag at release
        // decides, unlike the library, which drags the surface along and then settles it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                for (SwipeListener l : mListeners) l.onHandRelease(this, dx, 0);
                boolean towardsOpen = mDragEdge == DragEdge.Right ? dx < -mTouchSlop : dx > mTouchSlop;
                boolean towardsClose = mDragEdge == DragEdge.Right ? dx > mTouchSlop : dx < -mTouchSlop;
                if (towardsOpen) {
                    open();
                } else if (towardsClose) {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
