/*
 * Shows a draggable floating icon in a window, with a popup menu of items that opens beside it.
 * FloatingOnTouchListener moves the window through updateViewPosition, which also tracks the edge
 * the icon hugs; that side sets the red dot's offset, the menu's background and padding, and the
 * direction of the hint animation. Three seconds after the icon settles or the menu closes,
 * AutoHideHandler starts a hint: the icon fades and slides out toward its edge, then returns as
 * the close image. Dragging or opening the menu stops a pending or running hint.
 */
package com.zy.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zy.game.common.net.image.ImageLoader;
import com.zy.game.common.util.UtilDPI;
import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.data.bean.FloatingItemInfo;
import com.zy.game.sdk.util.data.SdkPosition;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 浮动视图
 */
public class FloatingView extends FrameLayout {
	/**
	 * Edge values shared with FloatingOnTouchListener; -1 passed to updateViewPosition means keep
	 * the current side.
	 */
	public static final int SHOW_LEFT = 1;
	public static final int SHOW_RIGHT = 2;
	private static final int MSG_AUTO_HIDE = 1001;
	private Activity activity;
	private ImageView toggleIcon;
	private View redDot;
	private FrameLayout.LayoutParams redDotParams;

	private FrameLayout contentLayout;
	private PopupWindow menuPopup;
	private FrameLayout menuContainer;
	private LinearLayout menuItemsLayout;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	private boolean isCloseIconShown = false;
	private boolean isMenuShowing = false;
	private int edgeSide = SHOW_LEFT;
	private List<FloatingItemInfo> floatingItems;

	/**
	 * menuOffset is the icon size less 1 dp: it lifts the popup up to the icon's row, and
	 * menuOffset minus menuInset pads the menu away from the icon on the edge side.
	 */
	private int menuOffset;
	private int menuInset;
	private int itemMargin;

	/**
	 * Holds the view only weakly, so a pending auto-hide message does not keep it alive.
	 */
	private AutoHideHandler handler = new AutoHideHandler(this);
	/**
	 * Set from the start of the fade until the slide back ends, and cleared early by
	 * cancelHintAnimation; the end callbacks check it so a cancelled hint goes no further.
	 */
	private boolean isHintAnimating = false;
	private int bigSize;
	private int iconSize;
	private int redDotSize;
	private int gap;

	/**
	 * windowParams is edited in place by updateViewPosition and handed back to the WindowManager
	 * for this view.
	 */
	public FloatingView(Activity activity, WindowManager.LayoutParams windowParams) {
		super(activity);
		this.activity = activity;
		this.windowParams = windowParams;

		bigSize = UtilDPI.dip2px(activity, 50);
		iconSize = UtilDPI.dip2px(activity, 20.5f);
		gap = UtilDPI.dip2px(activity, 2);
		redDotSize = UtilDPI.dip2px(activity, 8);
		itemMargin = UtilDPI.dip2px(activity, 10);
		menuInset = UtilDPI.dip2px(activity, 13);
		menuOffset = bigSize - UtilDPI.dip2px(activity, 1);

		contentLayout = new FrameLayout(activity);

		addView(contentLayout);

		redDot = new View(activity);
		redDot.setBackgroundResource(UtilResources.getDrawableId("zy_shape_red_dot"));
		redDotParams = new FrameLayout.LayoutParams(redDotSize, redDotSize);
		redDotParams.topMargin = UtilDPI.dip2px(activity, 5);
		redDot.setLayoutParams(redDotParams);
		// While the dot is GONE, setRedDotMargin only stores the margin; it applies once the dot
		// shows.
		setRedDotMargin(bigSize - 2 * redDotSize);
		redDot.setVisibility(View.GONE);

		toggleIcon = new ImageView(activity);
		toggleIcon.setLayoutParams(new FrameLayout.LayoutParams(bigSize, bigSize));
		// Passing isMain true forces the main image and dot margin even though isCloseIconShown
		// already matches.
		updateIcon(true, false);

		contentLayout.addView(toggleIcon);
		contentLayout.addView(redDot);

		windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		setOnTouchListener(new FloatingOnTouchListener(activity, this));

		initMenu();
	}

	private void initMenu() {
		menuContainer = new FrameLayout(activity);
		menuItemsLayout = new LinearLayout(activity);
		menuItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuItemsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UtilDPI.dip2px(activity, 48)));

		menuContainer.addView(menuItemsLayout);

		// A focusable popup with a transparent background, so a touch outside closes it and runs
		// the dismiss listener.
		menuPopup = new PopupWindow(menuContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setTouchable(true);
		menuPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Every way the menu closes passes through here: the flag clears, the icon's dot is
		// recomputed from the items, and auto-hide restarts.
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isMenuShowing = false;
				updateRedDot(true);
				scheduleAutoHide();
			}
		});

		// Clicks on the container's padding, outside the item row, also close the menu.
		menuContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
			}
		});

		scheduleAutoHide();
	}

	/**
	 * Rebuilds every row from the current item list; updateRedDot reads floatingItems, so this
	 * must run before the menu can open or close.
	 */
	public void refItemsData() {
		menuItemsLayout.removeAllViews();
		floatingItems = LoginDataContainer.getInstance().getFloatingItemList();
		int position = 1;
		for (final FloatingItemInfo item : floatingItems) {
			// position counts from 1, so the last row is the one whose position equals the size,
			// and it gets no right margin.
			boolean isLast = position == floatingItems.size();
			View view = createMenuItem(item, isLast, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening an item clears its new-message flag first, so both its row dot and
					// the icon's dot update before the web page starts.
					if (item.isHasNewMsg()) {
						item.setHasNewMsg(false);
						refreshItemTip(item);
						updateRedDot(true);
					}
					Intent intent = new Intent(activity, SDKActivity.class);
					intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
					intent.putExtra("intent_key_web_view_url", item.getLinkUrl());
					activity.startActivity(intent);
					menuPopup.dismiss();
				}
			});
			menuItemsLayout.addView(view);
			position++;
		}
		updateRedDot(true);
	}

	private View createMenuItem(FloatingItemInfo item, boolean isLast, OnClickListener onClickListener) {
		View view = LayoutInflater.from(activity).inflate(UtilResources.getLayoutId("zy_floating_item_view"), menuItemsLayout, false);
		if (!isLast) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.rightMargin = itemMargin;
		}
		view.setTag(item.getName());
		ImageView icon = (ImageView) view.findViewById(UtilResources.getId("zy_ivIcon"));
		TextView name = (TextView) view.findViewById(UtilResources.getId("zy_tvName"));
		View redDot = view.findViewById(UtilResources.getId("zy_viewNewMsgTips"));
		redDot.setVisibility(item.isHasNewMsg() ? VISIBLE : GONE);
		name.setText(item.getName());
		ImageLoader.with(activity).load(item.getIcon())
				.placeholder(UtilResources.getDrawableId("floating_menu_def_icon"))
				.error(UtilResources.getDrawableId("floating_menu_def_icon"))
				.into(icon);
		view.findViewById(UtilResources.getId("zy_itemContainer")).setOnClickListener(onClickListener);
		return view;
	}

	private void refreshItemTip(FloatingItemInfo item) {
		int count = this.menuItemsLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = menuItemsLayout.getChildAt(i);
			Object tag = view.getTag();
			if (null != tag && item.getName().equals(tag.toString())) {
				View redDot = view.findViewById(UtilResources.getId("zy_viewNewMsgTips"));
				redDot.setVisibility(item.isHasNewMsg() ? VISIBLE : GONE);
				// Stops at the first row with a matching name tag, so items that share a name
				// update only the first such row.
				break;
			}
		}
	}

	/**
	 * With isAll false and the menu open, each row's dot is also synced to its item; the icon's
	 * dot stays hidden while the menu shows and otherwise shows if any item has a new message.
	 */
	private void updateRedDot(boolean isAll) {
		boolean hasTip = false;
		for (FloatingItemInfo item : floatingItems) {
			if (item.isHasNewMsg()) {
				hasTip = true;
			}
			if (!isAll && isMenuShowing) {
				refreshItemTip(item);
			}
		}
		if (isMenuShowing) {
			redDot.setVisibility(GONE);
		} else {
			redDot.setVisibility(hasTip ? VISIBLE : GONE);
		}
	}

	/**
	 * While the menu is open only the window moves; the side, the icon and auto-hide are left
	 * alone.
	 */
	public void updateViewPosition(int x, int y, int edge, boolean isMove) {
		windowParams.x = x;
		windowParams.y = y;
		windowManager.updateViewLayout(this, windowParams);
		if (!isMenuShowing) {
			if (edge != -1 && edgeSide != edge) {
				edgeSide = edge;
				if (edgeSide == SHOW_LEFT) {
					setRedDotMargin(bigSize - 2 * redDotSize);
				} else {
					setRedDotMargin(redDotSize);
				}
			}
			// isMove true marks a settled position and restarts the three-second timer; false,
			// sent while dragging or animating, stops any hint and restores the main image.
			if (isMove) {
				scheduleAutoHide();
			} else {
				cancelHintAnimation();
				setCloseIconState(false);
			}
		}
	}

	private void setCloseIconState(boolean closeFlag) {
		updateIcon(false, closeFlag);
	}

	/**
	 * Dot margins per state in dp, before rounding: closed on the left 20.5 - 8 - 2 = 10.5, closed
	 * on the right 50 - 20.5 + 2 = 31.5, open on the left 50 - 16 = 34, open on the right 8.
	 */
	private void updateIcon(boolean isMain, boolean isClose) {
		if (!isMain && isCloseIconShown == isClose) {
			return;
		}
		if (isClose) {
			if (edgeSide == SHOW_LEFT) {
				toggleIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon_close_left"));
				setRedDotMargin(iconSize - redDotSize - gap);
			} else {
				toggleIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon_close_right"));
				setRedDotMargin(bigSize - iconSize + gap);
			}
		} else {
			toggleIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon"));
			if (edgeSide == SHOW_LEFT) {
				setRedDotMargin(bigSize - 2 * redDotSize);
			} else {
				setRedDotMargin(redDotSize);
			}
		}
		isCloseIconShown = isClose;
	}

	private void setRedDotMargin(int margin) {
		redDotParams.leftMargin = margin;
		if (redDot.getVisibility() == View.GONE) {
			return;
		}
		redDot.setLayoutParams(redDotParams);
	}

	/**
	 * Removing first restarts the countdown, so at most one auto-hide message is pending.
	 */
	private void scheduleAutoHide() {
		handler.removeMessages(MSG_AUTO_HIDE);
		handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
	}

	/**
	 * Fades to 30% opacity over 600 ms, then from 600 ms slides one view width toward the edge;
	 * fillAfter holds the hidden pose.
	 */
	private void startHintAnimation() {
		if (isMenuShowing || isHintAnimating) {
			return;
		}
		isHintAnimating = true;

		AnimationSet animationSet = new AnimationSet(true);

		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.3f);
		alphaAnim.setDuration(600);

		TranslateAnimation transAnim;
		if (edgeSide == SHOW_LEFT) {
			transAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		} else {
			transAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		}
		transAnim.setDuration(600);
		transAnim.setStartOffset(600);

		animationSet.addAnimation(alphaAnim);
		animationSet.addAnimation(transAnim);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Skips the return stage when the hint was cancelled or the menu opened in the
				// meantime.
				if (isMenuShowing || !isHintAnimating) {
					return;
				}
				setCloseIconState(true);
				Animation transAnim;
				if (edgeSide == SHOW_LEFT) {
					transAnim = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, -1.0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
				} else {
					transAnim = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
				}
				transAnim.setDuration(600);
				transAnim.setFillAfter(true);
				transAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isHintAnimating = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				// Starting this replaces the set, so its fade and shift no longer apply; the icon,
				// now the close image, slides back in from one width out at full opacity.
				contentLayout.startAnimation(transAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		contentLayout.startAnimation(animationSet);
	}

	/**
	 * Also drops a pending auto-hide, so dragging or opening the menu postpones the next hint
	 * until scheduleAutoHide runs again.
	 */
	private void cancelHintAnimation() {
		handler.removeMessages(MSG_AUTO_HIDE);
		if (isHintAnimating) {
			isHintAnimating = false;
			contentLayout.clearAnimation();
			contentLayout.postInvalidate();
		}
	}

	private void showMenu(int position) {
		isMenuShowing = true;
		if (position == SHOW_LEFT) {
			menuItemsLayout.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_left"));
			menuContainer.setPadding(menuOffset - menuInset, 0, 0, 0);
			menuPopup.setAnimationStyle(UtilResources.getStyleId("zy_floating_menu_anim_style_left"));
		} else {
			menuItemsLayout.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_right"));
			menuContainer.setPadding(0, 0, menuOffset - menuInset, 0);
			menuPopup.setAnimationStyle(UtilResources.getStyleId("zy_floating_menu_anim_style_right"));
		}
		// The negative y offset, one icon size less 1 dp, raises the popup from below the icon up
		// to the icon's row.
		menuPopup.showAsDropDown(contentLayout, 0, -menuOffset);
	}

	/**
	 * A tap either closes an open menu, whose dismiss listener then restores the dot and the
	 * timer, or stops any hint, restores the main image and opens the menu toward the tapped side
	 * before updating the dots.
	 */
	public void changeUserCenterShow(int position) {
		edgeSide = position;
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			cancelHintAnimation();
			setCloseIconState(false);
			showMenu(position);
			updateRedDot(false);
		}
	}

	/**
	 * Created with the default constructor, it runs on the looper of the thread that builds the
	 * view.
	 */
	static class AutoHideHandler extends Handler {
		private WeakReference<FloatingView> viewRef;

		public AutoHideHandler(FloatingView floatingView) {
			this.viewRef = new WeakReference<>(floatingView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FloatingView floatingView = viewRef.get();
			if (null == floatingView) {
				return;
			}
			if (msg.what == MSG_AUTO_HIDE) {
				floatingView.startHintAnimation();
			}
		}
	}

}
