/*
 * Stand-in for the SlidingMenu library (no registry serves it): a small working replacement with
 * the members this app calls. It holds the behind (menu) view and the above (content) view; the
 * menu shows beside the content, which is pushed right to leave the behind offset free.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places the menu and the content without touch handling or animation: showMenu and showContent
 * only flip mMenuShowing, and update then resizes the menu and shifts the content at once, whereas
 * the library lets the user drag the menu open and slides it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private View mBehind;
	private View mAbove;
	private View mShadow;
	private int mBehindOffset;
	private int mShadowWidth;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing;
	private OnClosedListener mOnClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mShadow = new View(context);
		addView(mShadow, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mShadow.bringToFront();
		update();
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		addView(mBehind, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		update();
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		update();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		mShadow.getLayoutParams().width = width;
		update();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/**
	 * Only stored: unlike the library, the sliding flag, the mode and the touch mode change
	 * nothing here, since no touch is handled.
	 */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		update();
	}

	/**
	 * Closing an open menu tells the OnClosedListener afterwards, as the end of the library's
	 * closing animation does.
	 */
	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		update();
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnClosedListener != null) {
					mOnClosedListener.onClosed();
				}
			}
		});
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	private void update() {
		int menuWidth = Math.max(0, getWidth() - mBehindOffset);
		if (mBehind != null) {
			mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
			mBehind.getLayoutParams().width = getWidth() > 0 ? menuWidth : ViewGroup.LayoutParams.MATCH_PARENT;
			mBehind.requestLayout();
		}
		float shift = mMenuShowing ? menuWidth : 0;
		if (mAbove != null) {
			mAbove.setTranslationX(shift);
		}
		mShadow.setTranslationX(shift - mShadowWidth);
		mShadow.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}
}
