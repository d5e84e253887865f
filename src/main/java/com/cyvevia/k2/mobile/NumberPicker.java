/*
 * The EditText is the only store of the value: getCurrent parses and clamps its text on each call,
 * and setCurrent clamps and writes text back. Each button reads the current value, adds its step
 * of plus or minus 1 and writes the result through setCurrent.
 */
package com.cyvevia.k2.mobile;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

/**
 * A number field between a minus and a plus button. The value is kept within the range; an empty
 * or unreadable field counts as zero. With the decimal comma enabled, decimals can be entered and
 * are shown with a comma.
 */
public class NumberPicker extends LinearLayout {
	private final EditText mText;
	/**
	 * The default range 0 to Long.MAX_VALUE clamps negatives to 0 until setRange widens it.
	 */
	private long mStart = 0, mEnd = Long.MAX_VALUE;
	private boolean mDecimalCommaEnabled;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mText = new EditText(context);
		mText.setGravity(Gravity.CENTER);
		mText.setSingleLine(true);
		addView(createButton(context, "-", -1));
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(createButton(context, "+", 1));
		setDecimalCommaEnabled(false);
	}

	private Button createButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// E.g. range 0..10 with decimal comma on and text "2,5": plus reads 2.5 and shows
				// "3,5"; at "10" plus stays 10.
				setCurrent(getCurrent().add(BigDecimal.valueOf(step)));
			}
		});
		return button;
	}

	/**
	 * With start greater than end, clamp always yields end; the shown text is only re-clamped on
	 * the next read or write.
	 */
	public void setRange(long start, long end) {
		mStart = start;
		mEnd = end;
	}

	/**
	 * Null empties the field.
	 */
	public void setCurrent(BigDecimal current) {
		String text = current == null ? "" : clamp(current).toPlainString();
		mText.setText(mDecimalCommaEnabled ? text.replace('.', ',') : text);
	}

	public BigDecimal getCurrent() {
		try {
			return clamp(new BigDecimal(mText.getText().toString().trim().replace(',', '.')));
		} catch (NumberFormatException e) {
			// Unreadable text reads as zero clamped to the range, so with range 5..10 it gives 5.
			return clamp(BigDecimal.ZERO);
		}
	}

	public void setDecimalCommaEnabled(boolean decimalCommaEnabled) {
		mDecimalCommaEnabled = decimalCommaEnabled;
		String text = mText.getText().toString();
		// Digits only when off, so no separator or minus sign can be typed.
		mText.setKeyListener(DigitsKeyListener.getInstance(decimalCommaEnabled ? "0123456789,." : "0123456789"));
		mText.setText(decimalCommaEnabled ? text.replace('.', ',') : text.replace(',', '.'));
	}

	private BigDecimal clamp(BigDecimal value) {
		return value.max(BigDecimal.valueOf(mStart)).min(BigDecimal.valueOf(mEnd));
	}
}
