/*
 * Builds a non-cancellable progress dialog in code: a fixed-size background box holds an inflated
 * progress layout on the left and a single-line white label to its right. setText changes the
 * label, which stays empty until it is first set.
 */
package com.zy.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilDPI;
import com.zy.game.common.util.UtilResources;

public final class WaitingDialog extends Dialog {
	private RelativeLayout progressContainer;
	private TextView textView;

	public WaitingDialog(Context context) {
		this(context, false);
	}

	public WaitingDialog(Context context, boolean cancelable) {
		super(context, UtilResources.getStyleId("zy_dialog_waiting"));
		// Neither an outside touch nor the back key closes it; it goes away only when code
		// dismisses or cancels it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		RelativeLayout rootLayout = new RelativeLayout(context);
		setContentView(rootLayout);
		RelativeLayout centerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerLayout.setLayoutParams(centerParams);
		centerLayout.setGravity(Gravity.CENTER);
		rootLayout.addView(centerLayout);
		// The box is 310 by 70 and the progress view 30 square, 20 in from the left, all passed
		// through UtilDPI.getInt.
		int width = UtilDPI.getInt(context, 310);
		int height = UtilDPI.getInt(context, 70);
		progressContainer = new RelativeLayout(context);
		progressContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		progressContainer.setBackgroundResource(UtilResources.getDrawableId("zy_bg_dialog"));
		centerLayout.addView(progressContainer);
		int progressSize = UtilDPI.getInt(context, 30);
		View progressView = View.inflate(context, UtilResources.getLayoutId("zy_layout_progress"), null);
		// The fixed ID lets the text view below be placed to its right.
		progressView.setId(1001201);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = UtilDPI.getInt(context, 20);
		progressView.setLayoutParams(layoutParams);
		progressContainer.addView(progressView);
		textView = new TextView(context);
		// The text size comes from UtilDPI.getTextSize for 20, not from the raw 20.
		textView.setTextSize(UtilDPI.getTextSize(context, 20));
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Together with RIGHT_OF, the text fills the space after the progress view and ellipsizes
		// at the end.
		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textParams.addRule(RelativeLayout.RIGHT_OF, 1001201);
		textView.setLayoutParams(textParams);
		progressContainer.addView(textView);
	}

	/**
	 * Null or empty text is ignored, which leaves the previous label in place rather than clearing
	 * it.
	 */
	public final void setText(String text) {
		if (TextUtils.isEmpty(text))
			return;
		// Four spaces on each side keep the text off the box edges; the padding counts toward the
		// width, so long text ellipsizes sooner.
		textView.setText("    " + text + "    ");
	}
}
