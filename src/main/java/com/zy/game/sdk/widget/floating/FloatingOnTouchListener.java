/*
 * Drags a floating view that lives in a WindowManager window and settles it against the left or
 * right screen edge. A GestureDetector takes down, scroll and single tap: down records the
 * finger's offset inside the view, scroll moves the window so that offset stays under the finger,
 * and a tap opens the view's menu toward the tapped side. When a drag ends, onTouch picks the edge
 * from the view's left x against half the horizontal span and animates the window there. Screen
 * size, orientation and status bar height are read once, at construction.
 */
package com.zy.game.sdk.widget.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zy.game.common.util.UtilDPI;
import com.zy.game.sdk.util.Utils;

public class FloatingOnTouchListener implements View.OnTouchListener {
	private Activity activity;
	private GestureDetector gestureDetector;
	private float downX = 0;
	private float downY = 0;
	/**
	 * Set by onScroll and cleared by the up or cancel that ends the drag, so only a drag triggers
	 * the edge slide.
	 */
	private boolean isScrolling;
	private FloatingView floatingView;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Last raw finger position; rawY already has the status bar height taken off.
	 */
	private float rawX;
	private float rawY;
	private int statusBarHeight;
	/**
	 * Outside portrait, screenHeight is used as the horizontal span in every edge test and as the
	 * right-edge x.
	 */
	private int orientation;
	private ValueAnimator anim;

	public FloatingOnTouchListener(Activity activity, FloatingView floatingView) {
		this.floatingView = floatingView;
		this.activity = activity;
		screenWidth = UtilDPI.getScreenWidth(activity);
		screenHeight = UtilDPI.getScreenHeight(activity);
		orientation = Utils.getInstance().getScreenOrientation(activity);
		//状态栏高度
		if ((WindowManager.LayoutParams.FLAG_FULLSCREEN & activity.getWindow().getAttributes().flags) != 0)
			statusBarHeight = 0;
		else
			statusBarHeight = getStatusBarHeight(activity);
		gestureDetector = new GestureDetector(activity, new FloatingGestureDetector());
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The detector returns false for the up that ends a drag, because onFling returns false,
		// so that up falls through to the settle logic below.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		if (isScrolling) {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				isScrolling = false;
				int edgeSide = FloatingView.SHOW_LEFT;
				float lastX = 0.0F;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Portrait: if the view's left x (raw x minus touch offset) is past half the
					// width, it slides from there to x=screenWidth on the right, otherwise to 0.
					// For example, width 1080, rawX 700, downX 40 gives 660 > 540, so it goes right.
					if (rawX - downX > screenWidth / 2) {
						edgeSide = FloatingView.SHOW_RIGHT;
						lastX = screenWidth;
					}
				} else {
					if (rawX - downX > screenHeight / 2) {
						edgeSide = FloatingView.SHOW_RIGHT;
						lastX = screenHeight;
					}
				}
				// Sliding starts from the view's current left x, not from the finger's position.
				animateToEdge(rawX - downX, lastX, rawY, edgeSide);
			}
		}

		return false;
	}

	/**
	 * Before Honeycomb the view jumps straight to the edge; otherwise x animates over 400 ms while
	 * y stays at posY minus the touch offset.
	 */
	private void animateToEdge(final float startX, final float last, final float posY, final int finalEdgeSide) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			floatingView.updateViewPosition((int) last, (int) (posY - downY), finalEdgeSide, true);
			downY = 0.0F;
			downX = 0.0F;

		} else {
			anim = ValueAnimator.ofFloat(startX, last);
			anim.setDuration(400);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						float x = (Float) animation.getAnimatedValue();
						// Frames pass edge -1 and isMove false, so the side is left unchanged
						// until the end call sets it and schedules auto-hide.
						floatingView.updateViewPosition((int) x, (int) (posY - downY), -1, false);
					}
				}
			});
			anim.addListener(new ValueAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					floatingView.updateViewPosition((int) last, (int) (posY - downY), finalEdgeSide, true);
					// Offsets are zeroed only after the final position is applied, since every
					// frame and the end call still read downY.
					downY = 0;
					downX = 0;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			anim.start();
		}

	}

	private int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Without the platform dimen the height stays 0, so raw y is used unchanged.
		if (resourceId > 0)
			result = context.getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	class FloatingGestureDetector implements GestureDetector.OnGestureListener {

		/**
		 * Returning true makes onTouch return true for the down, so the view keeps receiving the
		 * rest of the gesture.
		 */
		public boolean onDown(MotionEvent motionEvent) {
			// A slide still running ends at its edge now, before the new offsets are taken.
			if (anim != null) anim.cancel();
			rawX = motionEvent.getRawX();
			rawY = motionEvent.getRawY() - statusBarHeight;
			downX = motionEvent.getX();
			downY = motionEvent.getY();
			return true;
		}

		public void onShowPress(MotionEvent motionEvent) {
		}

		/**
		 * Example: portrait width 1080 and a tap at raw x 900 give 540 <= 900, so the menu opens
		 * on the right.
		 */
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			final int tapX = (int) motionEvent.getRawX();
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (screenWidth / 2 > tapX)
					floatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
				else
					floatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
			} else {
				if (screenHeight / 2 > tapX)
					floatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
				else
					floatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
			}
			return true;
		}

		public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
			isScrolling = true;
			rawX = motionEvent2.getRawX();
			rawY = motionEvent2.getRawY() - statusBarHeight;
			int edgeSide = FloatingView.SHOW_LEFT;
			float dis = rawX - downX;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (dis > screenWidth / 2)
					edgeSide = FloatingView.SHOW_RIGHT;
			} else {
				if (dis > screenHeight / 2)
					edgeSide = FloatingView.SHOW_RIGHT;
			}
			floatingView.updateViewPosition((int) (rawX - downX), (int) (rawY - downY), edgeSide, false);
			return true;
		}

		public void onLongPress(MotionEvent motionEvent) {
		}

		public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
			return false;
		}
	}
}
