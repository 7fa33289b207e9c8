/*
 * A ListView that turns a leftward swipe on a row into a floating delete button at that row's
 * right edge. dispatchTouchEvent records where a touch went down and which row is under it, then
 * marks the gesture as sliding once the finger has moved left far enough while staying level.
 * onTouchEvent then shows the popup, and it holds back normal list handling for as long as the
 * gesture is a slide. Tapping the button reports the remembered row position to the listener and
 * hides the popup, and any new touch down hides it too.
 */
package com.valmelia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 左滑显示删除按钮的ListView
 */
public class QQListView extends ListView {
    private int touchSlop;
    private float xDown, yDown;
    private boolean isSliding;
    private int mCurrentViewPos;
    private View mCurrentView;
    private PopupWindow mPopupWindow;
    private DelButtonClickListener mListener;

    public QQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's minimum move distance, used both as the horizontal threshold and as the
        // vertical limit for a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Button delBtn = new Button(context);
        delBtn.setText("删除");
        delBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    // The position comes from the last ACTION_DOWN that found the popup hidden,
                    // which is the touch that started the swipe.
                    mListener.clickHappend(mCurrentViewPos);
                }
                // Dismissed even when no listener is set, so the button never stays on screen
                // after a tap.
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(delBtn, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getX();
                yDown = ev.getY();
                isSliding = false;
                if (mPopupWindow.isShowing()) {// 新的触摸隐藏删除按钮
                    mPopupWindow.dismiss();
                    // Returning false on a down event means this gesture's later events don't
                    // reach the list, so the tap that closes the button can't also click a row.
                    return false;
                }
                // pointToPosition gives an adapter position, which is turned into a child index:
                // position 5 with first visible position 3 is child 2. A touch outside any row
                // gives an invalid position, and mCurrentView can then be null.
                mCurrentViewPos = pointToPosition((int) xDown, (int) yDown);
                mCurrentView = getChildAt(mCurrentViewPos - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = xDown - ev.getX();
                float dy = Math.abs(ev.getY() - yDown);
                // dx is positive only for a leftward move; for example, down at x=710 and move to
                // x=520 gives dx=190, which counts if the vertical drift stays under the slop.
                if (mCurrentView != null && dx > touchSlop && dy < touchSlop) {
                    isSliding = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSliding) {
            // Without a slide the list scrolls and clicks as usual.
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !mPopupWindow.isShowing()) {
            // 删除按钮显示在该行的右端
            View content = mPopupWindow.getContentView();
            // Measuring first makes the button's size known before it is shown, so the position
            // below can use it.
            content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            mCurrentView.getLocationOnScreen(location);
            // The x value places the button's right edge on the row's right edge, and the y value
            // centres the button vertically within the row.
            mPopupWindow.showAtLocation(mCurrentView, Gravity.LEFT | Gravity.TOP,
                    location[0] + mCurrentView.getWidth() - content.getMeasuredWidth(),
                    location[1] + (mCurrentView.getHeight() - content.getMeasuredHeight()) / 2);
        }
        // Consuming every event while sliding stops the list from scrolling or treating the
        // gesture as an item click.
        return true;
    }

    public interface DelButtonClickListener {
        void clickHappend(int position);
    }
}
