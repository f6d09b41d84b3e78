/*
 * Turns a rightward swipe into a back navigation. The touch listener hands every event to a
 * GestureDetector whose listener acts only on flings. A fling that moves more than 100 pixels
 * right while drifting no more than 50 pixels vertically calls the Activity's back action and
 * plays a slide-from-left transition. No other gesture is handled.
 */
package com.selritra.daotachuanqi.component;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selritra.daotachuanqi.R;

public class MyGestureControl {

    private String TAG = "MyGestureControl";

    /**
     * Must be an Activity, because onFling casts it to one before going back.
     */
    private Context mContext;
    private GestureDetector mGestureDetector;
    private MyOnTouchListener myOnTouchListener;

    /**
     * 构造函数
     */
    public MyGestureControl(Context context) {
        this.mContext = context;
        myOnTouchListener = new MyOnTouchListener();
        mGestureDetector = new GestureDetector(new MyOnGestureListener());
    }

    /**
     * Returns the single listener made in the constructor. Attach it to a view to enable
     * swipe-back on that view.
     */
    public MyOnTouchListener getMyOnTouchListener() {
        return myOnTouchListener;
    }

    /**
     * 基本触摸监听器
     */
    public class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes through the detector first, so a fling can be recognised across the
            // whole gesture.
            mGestureDetector.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }

    }

    public class MyOnGestureListener implements GestureDetector.OnGestureListener {

        // 用户轻触屏幕，由一个1个MotionEvent ACTION_DOWN触发
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }


        /*
         * 用户按下触摸屏、快速移动后松开即触发这个事件
         *
         * e1：第1个ACTION_DOWN MotionEvent
         * e2：最后一个ACTION_MOVE MotionEvent
         * velocityX：X轴上的移动速度，像素/秒
         * velocityY：Y轴上的移动速度，像素/秒
         * */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean movedVertically = false;
            boolean flungRight = false;

            if (e1 != null && e2 != null) {
                // 上下移动距离
                movedVertically = Math.abs(e2.getY() - e1.getY()) > 50;

                // 左右移动距离典型
                flungRight = (e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 0;

                // For example, a press at (10, 200) released at (150, 230) gives dx = 140 > 100
                // and dy = 30 ≤ 50, so it goes back. The same swipe ending at y = 260 gives dy =
                // 60 and is ignored.
                if (flungRight && !movedVertically) {
                    ((Activity) mContext).onBackPressed();
                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    // Both events are marked cancelled after the back navigation has been started.
                    e1.setAction(MotionEvent.ACTION_CANCEL);
                    e2.setAction(MotionEvent.ACTION_CANCEL);
                    return true;
                }
            }

            // Covers null events and flings that are too short, leftward or too vertical.
            return false;
        }

        /*
         * 用户长按触摸屏，由1个MotionEvent ACTION_DOWN持续按住触发
         * */
        @Override
        public void onLongPress(MotionEvent e) {

        }


        /*
         * 用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
         * e1：第1个ACTION_DOWN MotionEvent
         * e2：最后一个ACTION_MOVE MotionEvent
         * distanceX：X轴上距离上次触动的位置
         * distanceY：Y轴上距离上次触动的位置
         * */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        /*
         * 如果手指按在屏幕上不移动或快速移动一点点，将会执行此方法
         * 比如点击屏幕拖动后，然后什么补滑动直接抬手指
         * */
        @Override
        public void onShowPress(MotionEvent e) {

        }


        /*
         * 在屏幕上轻轻点击一下（纯点击，不滑动），将会触动这个事件
         * */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

}
