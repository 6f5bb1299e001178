package com.zy.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilDPI;
import com.zy.game.common.util.UtilResources;

/**
 * The layout is built in code: a 310x70 box scaled by UtilDPI, a 30x30 progress view 20 from its
 * left, and single-line white text to its right.
 */
public final class WaitingDialog extends Dialog {
	private RelativeLayout progressContainer;
	private TextView textView;

	public WaitingDialog(Context paramContext) {
		this(paramContext, false);
	}

	public WaitingDialog(Context paramContext, boolean paramBoolean) {
		super(paramContext, UtilResources.getStyleId("zy_dialog_waiting"));
		setCanceledOnTouchOutside(false);
		// Neither Back nor an outside tap closes it, so only code can dismiss it.
		setCancelable(false);
		RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
		setContentView(localRelativeLayout1);
		RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		localRelativeLayout2.setLayoutParams(localLayoutParams);
		localRelativeLayout2.setGravity(17);
		localRelativeLayout1.addView(localRelativeLayout2);
		int i = UtilDPI.getInt(paramContext, 310);
		int j = UtilDPI.getInt(paramContext, 70);
		progressContainer = new RelativeLayout(paramContext);
		progressContainer.setLayoutParams(new RelativeLayout.LayoutParams(i, j));
		progressContainer.setBackgroundResource(UtilResources.getDrawableId("zy_bg_dialog"));
		localRelativeLayout2.addView(progressContainer);
		int k = UtilDPI.getInt(paramContext, 30);
		View progressView = View.inflate(paramContext, UtilResources.getLayoutId("zy_layout_progress"), null);
		// The fixed ID lets the text view below be placed to its right through rule 1 (RIGHT_OF).
		progressView.setId(1001201);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(k, k);
		// 15 is CENTER_VERTICAL, so the progress view stays vertically centred in the 70-high box.
		layoutParams.addRule(15);
		layoutParams.leftMargin = UtilDPI.getInt(paramContext, 20);
		progressView.setLayoutParams(layoutParams);
		progressContainer.addView(progressView);
		textView = new TextView(paramContext);
		float f = UtilDPI.getTextSize(paramContext, 20);
		textView.setTextSize(f);
		textView.setTextColor(-1);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
		localLayoutParams2.addRule(15);
		// 11 is ALIGN_PARENT_RIGHT. Together with RIGHT_OF, the text fills the space after the
		// progress view and ellipsizes at the end.
		localLayoutParams2.addRule(11);
		localLayoutParams2.addRule(1, 1001201);
		textView.setLayoutParams(localLayoutParams2);
		progressContainer.addView(textView);
	}

	/**
	 * Null or empty text is ignored and the previous text stays. Other text is padded with four
	 * spaces on each side.
	 */
	public final void setText(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return;
		textView.setText("    " + paramString + "    ");
	}
}
