/*
 * Checks that CustomScrollView intercepts mostly vertical drags and leaves mostly horizontal ones
 * to its children. drag feeds a down, two moves and an end event into onInterceptTouchEvent and
 * returns the answer to the second move. A 4000-pixel child inside a 400-pixel view gives the view
 * room to scroll.
 */
package com.solvito.KYzhengzhi.view;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomScrollViewTest {

	/**
	 * Starting at (100,100), the first move goes half the offset and the second goes the full
	 * offset. end is ACTION_UP or ACTION_CANCEL, so both ways of ending a gesture are covered.
	 */
	private boolean drag(CustomScrollView view, float dx, float dy, int end) {
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
		boolean intercepted = view.onInterceptTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 20, end, 100 + dx, 100 + dy, 0));
		return intercepted;
	}

	@Test
	public void keepsHorizontalDragsForChildren() {
		CustomScrollView view = new CustomScrollView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		View child = new View(RuntimeEnvironment.getApplication());
		// The child is ten times the view's height. measure and layout then give both of them real
		// sizes.
		child.setMinimumHeight(4000);
		view.addView(child);
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 400);

		// A drag of dx 5 and dy 120 is intercepted; one of dx 200 and dy 60 is not.
		assertTrue(drag(view, 5, 120, MotionEvent.ACTION_UP));
		assertFalse(drag(view, 200, 60, MotionEvent.ACTION_UP));
		// a cancelled horizontal drag leaves the next vertical one free
		assertFalse(drag(view, 200, 60, MotionEvent.ACTION_CANCEL));
		assertTrue(drag(view, 5, 120, MotionEvent.ACTION_UP));
	}
}
