/*
 * Dialog that edits the BigDecimal value of an IChange. In plain mode it shows one picker. In
 * hour/minute mode it shows a second picker and reports a duration in total minutes. The
 * constructor reads the change's current value (not a pending one) to choose how the pickers
 * start. onClick, bound only to Set, builds the result and hands it with the same change to the
 * OnNumberSetListener.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;

public class NumberPickerDialog<F extends Enum<F>> extends AlertDialog implements DialogInterface.OnClickListener {
    
    private NumberPicker mNumberPicker1,mNumberPicker2;
    private OnNumberSetListener<F> mListener;
    private IChange<? extends BigDecimal,F> mChange;
    /**
     * Read only in the constructor, to decide between seeding the pickers and clearing them.
     */
    private BigDecimal mInitialValue;
    /**
     * Fixed at construction; decides both the layout and how onClick combines the pickers.
     */
    private boolean mHourMinutesPickerMode;

    public NumberPickerDialog(Context context, IChange<? extends BigDecimal,F> change, boolean hourMinutesPickerMode) {
        super(context);

        mInitialValue = change.getValue();

        mChange = change;
        
        mHourMinutesPickerMode=hourMinutesPickerMode;
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_set), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener) null);
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.number_picker_pref, null);
        setView(view);
        
        mNumberPicker1 = (NumberPicker) view.findViewById(R.id.pref_num_picker1);
        mNumberPicker2 = (NumberPicker) view.findViewById(R.id.pref_num_picker2);

        if(mHourMinutesPickerMode)
        {
        	mNumberPicker2.setVisibility(View.VISIBLE);
        	// Minutes run 0 to 59 and hours 0 to 10000, so the largest result is 10000 × 60 + 59 =
        	// 600059 minutes.
        	mNumberPicker2.setRange(0L, 59L); //Minutes range
        	mNumberPicker1.setRange(0L, 10000L);
        	
        	((TextView)view.findViewById(R.id.tvInput1)).setVisibility(View.VISIBLE);
        	((LinearLayout)view.findViewById(R.id.llInputNumber2)).setVisibility(View.VISIBLE);
        	// With a value, the pickers take the change's separate hour and minute parts, not the
        	// raw value. With no value, both pickers are cleared to null.
        	if(mInitialValue != null )
        	{
        		   try {
        			mNumberPicker1.setCurrent(new BigDecimal(mChange.getHourValue().longValue()));
        			mNumberPicker2.setCurrent(new BigDecimal(mChange.getMinuteValue().longValue()));
        		} catch (Exception e) {
        			Util.logError(e);
        		}
        	}
        	else
        	{
        		mNumberPicker1.setCurrent(null);
        		mNumberPicker2.setCurrent(null);
        	}
        }
        else
        {
        	// Plain mode shows the current value as it is, null included.
        	mNumberPicker1.setCurrent(mInitialValue);
        }
    }

    public void setOnNumberSetListener(OnNumberSetListener<F> onNumberSetListener) {
        mListener = onNumberSetListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
        	
        	BigDecimal result=  mNumberPicker1.getCurrent();
        	if(mHourMinutesPickerMode)
        	{
        		BigDecimal minutes=mNumberPicker2.getCurrent();
        		// Hours are converted back to one minute count. For example, 2 and 15 give 2 × 60
        		// + 15 = 135.
        		result = (result.multiply(new BigDecimal(60))).add(minutes);
        	}
        	
        	mListener.onNumberSet(result, mChange);
        }
    }
    
    /**
     * An interface that will be notified when the user sets a value.
     */
    public interface OnNumberSetListener<G extends Enum<G>> {

        /**
         * Called when the user clicked set.
         * 
         * @param t The value that was set.
         * @param tag The change being edited.
         */
        void onNumberSet(BigDecimal t, IChange<? extends BigDecimal,G> tag);
    }
    
    
    public void setDecimalCommaEnabled(boolean decimalCommaEnabled)
	{
		mNumberPicker1.setDecimalCommaEnabled(decimalCommaEnabled);
		// Both pickers are set, even the hidden second one in plain mode, so switching modes needs
		// no other call.
		mNumberPicker2.setDecimalCommaEnabled(decimalCommaEnabled);
	}
}
