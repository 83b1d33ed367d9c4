/*
 * Pager that catches IllegalArgumentException from the superclass touch handling and reports such
 * events as not handled.
 */
package com.solvito.KYzhengzhi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Exam8ViewPager extends ViewPager{

	public Exam8ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Exam8ViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false if the superclass throws, so the event is then not intercepted.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try
		{
			result = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
		}
		// An exception in the superclass is dropped silently and the event reported as unused.
		return result;
	}
	

	
}
