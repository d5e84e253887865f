package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cyvevia.k2.mobile.syncdata.SyncBase;

/**
 * Edits an IChange holding a String. Unlike TextViewChangeDialog, it has no length limit and does
 * not look at a pending new value.
 */
public class TextViewDialog<F extends Enum<F>> extends AlertDialog implements DialogInterface.OnClickListener {
    
    private EditText mEditText;
    private OnTextSetListener<F> mListener;
    private IChange<? extends String,F> mChange;
    private String mInitialValue;
    
    public TextViewDialog(Context context, IChange<? extends String,F> change) {

        super(context);

        // Only the stored value is shown. Nothing here reads a pending edit.
        mInitialValue = change.getValue();

        mChange = change;
        
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_set), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener) null);
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.text_pref, null);
        setView(view);

        mEditText = (EditText) view.findViewById(R.id.pref_text);
        // A null value leaves the field empty.
        mEditText.setText(mInitialValue);
    }

    public void setOnTextSetListener(OnTextSetListener<F> onNumberSetListener) {
        mListener = onNumberSetListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
        	
        	// Sends the current field text unchanged, with the same IChange instance, so the
        	// listener can tell which change was edited.
        	mListener.onTextSet(mEditText.getText().toString(), mChange);			
        }
    }
    
    /**
     * An interface that will be notified when the user sets a text.
     */
    public interface OnTextSetListener<G extends Enum<G>> {

        /**
         * Called when the user clicked set.
         * 
         * @param value The text that was set.
         * @param tag The change being edited.
         */
        public void onTextSet(String value, IChange<? extends String,G> tag);
    }
    
    /**
     * An interface that will be notified when the user sets a text for a sync object change.
     */
    public interface OnTextSetListener2<G extends Enum<G>> {

        /**
         * Called when the user clicked set.
         * 
         * @param value The text that was set.
         * @param tag The change being edited.
         */
        void onTextSet(String value, IChange<? extends SyncBase, G> tag);
    }
    
   
}
