/*
 * Stand-in for the SlideMenu library (com.aretha.slidemenu), written for this project, which
 * cannot get the library. A ViewGroup holding a content view (role 0) and a primary menu view
 * (role 1). open(false, ...) shows the primary menu over the left three quarters of the width
 * and moves the content to its right; close(...) hides the menu (GONE) and gives the content the
 * whole view back. A tap on the uncovered content closes the open menu. No animation, no
 * secondary menu.
 */
package com.aretha.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {

	private static final float MENU_WIDTH_RATIO = 0.75f;

	private boolean primaryOpen;

	public SlideMenu(Context context) {
		super(context);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** isSlideLeft false opens the primary (left) menu; true would open a secondary one, of which there is none. */
	public void open(boolean isSlideLeft, boolean animated) {
		if (!isSlideLeft) {
			primaryOpen = true;
			updateMenu();
		}
	}

	public void close(boolean animated) {
		primaryOpen = false;
		updateMenu();
	}

	private void updateMenu() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isPrimaryMenu(child)) {
				child.setVisibility(primaryOpen ? VISIBLE : GONE);
			}
		}
		requestLayout();
		invalidate();
	}

	private static boolean isPrimaryMenu(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		return params instanceof LayoutParams && ((LayoutParams) params).role == LayoutParams.ROLE_PRIMARY_MENU;
	}

	private int getMenuWidth(int width) {
		return (int) (width * MENU_WIDTH_RATIO);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isPrimaryMenu(child)) {
			child.setVisibility(primaryOpen ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int childWidth = isPrimaryMenu(child) ? getMenuWidth(width) : width;
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int contentLeft = primaryOpen ? getMenuWidth(width) : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (isPrimaryMenu(child)) {
				child.layout(0, 0, getMenuWidth(width), height);
			} else {
				child.layout(contentLeft, 0, contentLeft + width, height);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return primaryOpen && ev.getX() >= getMenuWidth(getWidth());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!primaryOpen) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() >= getMenuWidth(getWidth())) {
			close(true);
		}
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.ROLE_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, LayoutParams.ROLE_CONTENT);
	}

	/** Child layout data: the role says whether the child is the content or the primary menu. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int ROLE_CONTENT = 0;
		public static final int ROLE_PRIMARY_MENU = 1;

		public int role;

		public LayoutParams(int width, int height, int role) {
			super(width, height);
			this.role = role;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.role = ROLE_CONTENT;
		}
	}
}
