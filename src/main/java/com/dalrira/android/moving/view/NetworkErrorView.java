/*
 * Inflates the network error layout into itself and turns one phrase of the error message into a
 * clickable span. Tapping that phrase calls the registered RetryListener's onRetry.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;

public class NetworkErrorView extends LinearLayout {

	private Context context;
	/**
	 * An inner non-static class, so a listener is created through an enclosing view instance, as
	 * in view.new RetryListener() { ... }.
	 */
	public abstract class RetryListener {
		public abstract void onRetry();
	}
	private RetryListener listener;

	public NetworkErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public NetworkErrorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	public NetworkErrorView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout as a child of this LinearLayout.
		View v = inflater.inflate(R.layout.move_network_error_view, this);
		TextView errorText = (TextView) v.findViewById(R.id.nerwork_error_text);
		setupErrorText(errorText);
	}
	private void setupErrorText(TextView textView) {
		if (textView == null) return;

		RetrySpan span = new RetrySpan();
		String stringText = getResources().getString(R.string.move_view_network_error);
		String stringHere = getResources().getString(R.string.move_click_hear);

		SpannableString ss = new SpannableString(stringText);
		// The span covers the first occurrence of the link phrase in the message, so that phrase
		// has to occur in it; otherwise indexOf returns -1 and the span bounds are invalid.
		ss.setSpan(span, stringText.indexOf(stringHere),
				stringText.indexOf(stringHere) + stringHere.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		textView.setText("");
		textView.append(ss);
		// The span only reacts to taps once LinkMovementMethod is set.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setListener(RetryListener listener) {
		this.listener = listener;
	}

	private class RetrySpan extends ClickableSpan {
		public RetrySpan(){
			super();
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// Colors the link text and drops the default link underline.
			ds.setColor(Color.parseColor("#3F7F5F"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
			// A listener must be set before the phrase is tapped, since it is called without a
			// check.
			listener.onRetry();
		}
	}
}
