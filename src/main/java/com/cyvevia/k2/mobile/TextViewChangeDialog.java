/*
 * Dialog that edits a ChangeableProperty as free text. It starts with the pending new value, or
 * else the current value, shown as a string. The property's maximum length limits what can be
 * entered. Pressing Set passes the text and the same property to the OnTextSetListener.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cyvevia.k2.mobile.shipment.ChangeableProperty;

public class TextViewChangeDialog extends AlertDialog implements DialogInterface.OnClickListener {
    
    private EditText mEditText;
    private OnTextSetListener mListener;
    private ChangeableProperty mChange;

    public TextViewChangeDialog(final Context context, final ChangeableProperty change) {

        super(context);

        mChange = change;
        
        // Only Set reaches onClick. Cancel just dismisses.
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_set), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener) null);
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.text_pref, null);
        setView(view);
        
        Object value = mChange.getNewValue() == null
        									? mChange.getValue()
        									: mChange.getNewValue();
        mEditText = (EditText) view.findViewById(R.id.pref_text);
        // The filter is installed before setText, so a prefilled value longer than the maximum is
        // truncated as well as typed or pasted input.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mChange.getMaxLength()) });
        // A missing value shows as an empty field. Anything else goes through String.valueOf; for
        // example, Integer 42 becomes "42".
        mEditText.setText(value == null ? "" : String.valueOf(value));
    }

    public void setOnTextSetListener(final OnTextSetListener onNumberSetListener) {

        mListener = onNumberSetListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        if (mListener != null) {
        	
        	// The text is passed unchanged, including an empty string. Checking or converting it
        	// is left to the listener.
        	mListener.onTextSet(mEditText.getText().toString(), mChange);			
        }
    }
    
    /**
     * An interface that will be notified when the user sets a text.
     */
    public interface OnTextSetListener {

        /**
         * Called when the user clicked set.
         * 
         * @param value The text that was set.
         * @param change The property being changed.
         */
        public void onTextSet(String value, ChangeableProperty change);
    }
}
