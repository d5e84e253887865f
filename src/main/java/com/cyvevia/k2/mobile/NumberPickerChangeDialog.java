/*
 * Dialog that edits a numeric ChangeableProperty with a single NumberPicker. The constructor seeds
 * the picker from the property's pending new value, or its current value, or zero. Pressing Set
 * passes the picker's BigDecimal and the same property to the registered OnNumberSetListener.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvevia.k2.mobile.shipment.ChangeableProperty;

import java.math.BigDecimal;

public class NumberPickerChangeDialog extends AlertDialog implements DialogInterface.OnClickListener {
    
    private NumberPicker mNumberPicker;
    private OnNumberSetListener mListener;
    private ChangeableProperty mChange;

    public NumberPickerChangeDialog(Context context, ChangeableProperty change) { 
        super(context);

        mChange = change;
        
        // Only the Set button goes to onClick. Cancel has no listener and just dismisses, so the
        // callback never fires on cancel.
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_set), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener) null);
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.number_picker_pref, null);
        setView(view);
        
        // The pending new value wins over the stored one, so reopening an already edited property
        // shows the edit.
        Object value = mChange.getNewValue() == null
        											? mChange.getValue()
        											: mChange.getNewValue();
        mNumberPicker = (NumberPicker) view.findViewById(R.id.pref_num_picker1);
        
        BigDecimal tempInitialValue;
        if(value == null)
        {
        	tempInitialValue = BigDecimal.ZERO;
        }
        else
        {
        	// This is an exact class check. A BigDecimal is used unchanged and any other type is
        	// cast to Integer, so a Long or String here throws ClassCastException. For example,
        	// Integer 7 becomes BigDecimal 7.
        	if (value.getClass() == BigDecimal.class){
        		tempInitialValue = (BigDecimal)value;
        	}else{
        		tempInitialValue = new BigDecimal(((Integer)value).intValue());
        	}
        	
        }
        mNumberPicker.setCurrent(tempInitialValue);
    }

    public void setOnNumberSetListener(OnNumberSetListener onNumberSetListener) {
        mListener = onNumberSetListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener registered, Set only closes the dialog.
        if (mListener != null) {
        	mListener.onNumberSet(mNumberPicker.getCurrent(), mChange);
        }
    }
    
    /**
     * An interface that will be notified when the user sets a value.
     */
    public interface OnNumberSetListener {

        /**
         * Called when the user clicked set.
         * 
         * @param t The value that was set.
         * @param tag The property being changed.
         */
        void onNumberSet(BigDecimal t, ChangeableProperty tag);
    }
    
    
    public void setDecimalCommaEnabled(boolean decimalCommaEnabled)
	{
		mNumberPicker.setDecimalCommaEnabled(decimalCommaEnabled);
	}
}
