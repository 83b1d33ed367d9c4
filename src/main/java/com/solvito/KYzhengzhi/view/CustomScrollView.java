package com.solvito.KYzhengzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Intercepts a drag only when ScrollView would and the gesture is mostly vertical, so horizontal
 * drags stay with the children.
 */
public class CustomScrollView extends ScrollView {

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    private boolean canScroll = true;
    
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        // A press held before the drag must not turn into a long press that stops onScroll.
        mGestureDetector.setIsLongpressEnabled(false);
        
        
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Resetting on ACTION_DOWN lets each gesture decide its direction afresh, even when its
    	// ACTION_UP never reaches this method. The detector sees every ACTION_DOWN, so it measures
    	// the first scroll from this gesture's start.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            canScroll = true;  
            mGestureDetector.onTouchEvent(ev);
    	}
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

// Return false if we're scrolling in the x direction  
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
            // Once a horizontal step is seen, canScroll stays false until ACTION_DOWN. Equal
            // distances count as vertical.
            if (canScroll) {  
                if(Math.abs(distanceY) >= Math.abs(distanceX)) {  
                	canScroll = true;  
                } else {  
                	canScroll = false;  
                }  
            }  
            return canScroll;  
        }
    }
}
