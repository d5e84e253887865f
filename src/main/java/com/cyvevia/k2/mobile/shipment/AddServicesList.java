/*
 * Runs a screen where the user builds one additional service for a shipment from a type picked in
 * a spinner, a quantity and a description. Input and output pass through static fields: shipment
 * must be set before the activity starts, and the outcome is left in shipmentAddService, paired
 * with RESULT_OK or with null and RESULT_CANCELED. The list rows are three Change objects. Tapping
 * a row opens the spinner, a number dialog or a text dialog, and their callbacks write back into
 * that Change and refresh the list. Save and the overridden finish() both end in SaveOrCancel,
 * while Cancel closes the screen directly.
 */
package com.cyvevia.k2.mobile.shipment;

import Event.BooleanEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevia.k2.mobile.Change;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.IChange;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerDialog;
import com.cyvevia.k2.mobile.TextViewDialog;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.syncdata.ShipmentAddService;
import com.cyvevia.k2.mobile.syncdata.ShipmentAddServiceType;
import com.cyvevia.k2.mobile.syncdata.ShipmentAddServiceType.AddServiceType;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AddServicesList extends ListActivity implements NumberPickerDialog.OnNumberSetListener<ShipmentAddServiceType.AddServiceType>, TextViewDialog.OnTextSetListener<ShipmentAddServiceType.AddServiceType>
{
	/**
	 * Holds the type, quantity and description changes, in that order; the list adapter is built
	 * on this same list, so a row position is an index into it.
	 */
	private final ArrayList<Change<?, ShipmentAddServiceType.AddServiceType>> mChanges = new ArrayList<Change<?, ShipmentAddServiceType.AddServiceType>>();
	private AddServiceAdapter mAdapter;
	private MySpinner mSpinner;
	private ArrayAdapter<ShipmentAddServiceType> mSpinnerAdapter;
	private Button btnSave;
	/**
	 * Backs the spinner adapter, which is created over this list object before the list is filled,
	 * so the types added below appear in the spinner.
	 */
	private ArrayList<ShipmentAddServiceType> mAddServiceTypes = new ArrayList<ShipmentAddServiceType>();
	private final CommunicationBinding mBinding = new CommunicationBinding();
	/**
	 * Intent extra key; when it is absent the exit prompt is shown, since the default read in
	 * onCreate is true.
	 */
	public final static String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
	/**
	 * Must be set before onCreate runs, because its service types are read there without a null
	 * check.
	 */
	public static com.cyvevia.k2.mobile.syncdata.Shipment shipment;
	public static ShipmentAddService shipmentAddService;
	private boolean mShowDialogOnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.listactivitylayout);
    	
    	mShowDialogOnExit = getIntent().getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);
    	
    	// Bound here and unbound in onDestroy.
    	mBinding.doBindService(this);

        mSpinner = new MySpinner(this);
        mSpinnerAdapter = new ArrayAdapter<ShipmentAddServiceType>(this, android.R.layout.simple_spinner_item, mAddServiceTypes);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mSpinnerAdapter);
        
        // Revoked types are skipped; for example, three types with one revoked leave two entries
        // in the spinner.
        for (ShipmentAddServiceType addServiceType : shipment.getShipmentAddServiceType())
        {
        	if (!addServiceType.getSAT_Revoked()) mAddServiceTypes.add(addServiceType);
        }
        
        // Selects the first entry only when at least one type remains, so the Type change can pick
        // up an initial selected value below.
        if (mAddServiceTypes.size() > 0)
        {
        	mSpinner.setSelection(0);
        }
        
        // After a spinner click, copies the spinner's current item into the Type change and
        // redraws the rows so the new choice shows.
        mSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>()
        {
			@Override
			public void handleEvent(BooleanEventObject eventObject)
			{
				for (Change<?, ShipmentAddServiceType.AddServiceType> change : mChanges)
				{
					switch (change.getType())
					{
						case Type:
							change.setSelectedValue(mSpinner.getSelectedItem());
							mAdapter.notifyDataSetChanged();
							break;
					}
				}
			}
        });
        
        //Strings
	    Resources res = getResources();
	    final String ADDSERVICETYPE = res.getString(R.string.type);
	    final String QUANTITY = res.getString(R.string.quantity);
	    final String DESCRIPTION = res.getString(R.string.description);
	    
		// The Type change keeps the shipment's full type list, revoked entries included, as its
		// value; the adapter recognises this row by that ObjectListWithParent value.
		Change<?, ShipmentAddServiceType.AddServiceType> change = new Change<ObjectListWithParent<ShipmentAddServiceType, ?>, ShipmentAddServiceType.AddServiceType>(ADDSERVICETYPE,
				shipment.getShipmentAddServiceType(), ShipmentAddServiceType.class, AddServiceType.Type, 0, null, false);
		change.setSelectedValue(mSpinner.getSelectedItem());
		mChanges.add(change);
        // The value is a BigDecimal but the class is Integer.class, so a tap on this row opens the
        // number dialog with the decimal comma disabled.
        mChanges.add(new Change<BigDecimal, ShipmentAddServiceType.AddServiceType>(QUANTITY, BigDecimal.ZERO, Integer.class, AddServiceType.Quantity, 0, null, false));
        mChanges.add(new Change<String, ShipmentAddServiceType.AddServiceType>(DESCRIPTION, "", String.class, AddServiceType.Description, 0, null, false));
       
        ((TextView)findViewById(R.id.header)).setText(getString(R.string.add_services));
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The rows come from mChanges, so position indexes the change directly.
				Change<?, ShipmentAddServiceType.AddServiceType> change = mChanges.get(position);
				// Each branch is a separate check on the change's class by identity, and the
				// dialog that opens depends only on that class.
				if (change.cls == ShipmentAddServiceType.class)
				{
					mSpinner.performClick();
					mSpinner.requestFocus();
				}
					if (change.cls == BigDecimal.class)
					{
						NumberPickerDialog dialog = new NumberPickerDialog(AddServicesList.this, change, change.ChooseHoursMinutes());
						dialog.setDecimalCommaEnabled(true);
						dialog.setTitle(change.getName());
						dialog.setOnNumberSetListener(AddServicesList.this);
						dialog.show();						
					}
					if (change.cls == Integer.class)
					{
						NumberPickerDialog dialog = new NumberPickerDialog(AddServicesList.this, change, change.ChooseHoursMinutes());
						dialog.setDecimalCommaEnabled(false);
						dialog.setTitle(change.getName());
						dialog.setOnNumberSetListener(AddServicesList.this);
						dialog.show();
					}
					if (change.cls == String.class)
					{
						TextViewDialog dialog = new TextViewDialog(AddServicesList.this, change);
						dialog.setTitle(change.getName());
						dialog.setOnTextSetListener(AddServicesList.this);
						dialog.show();
					}
			}
        });
        
        btnSave = (Button)findViewById(R.id.btnSave);
        // Enables Save only when the Type change reports a change whose selected value is not
        // null.
        enableSaveButton();
        btnSave.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				SaveOrCancel(true);
			}
        });
        
        ((Button)findViewById(R.id.btnCancel)).setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Calls the superclass finish directly, skipping the overridden finish, so Cancel
				// never reaches the save prompt.
				AddServicesList.shipmentAddService = null;
	    		setResult(RESULT_CANCELED);
	    		AddServicesList.super.finish();
			}
        });
        
        mAdapter = new AddServiceAdapter(this, android.R.layout.simple_list_item_2, mChanges);
        setListAdapter(mAdapter);
    }
    
    /**
     * Acts only on the Quantity change; writing both value and selected value lets SaveOrCancel
     * (which reads the value) and the row colouring (which checks the selected value) see the
     * number.
     */
    @Override
    public void onNumberSet(BigDecimal value, IChange<? extends BigDecimal, AddServiceType> change)
    {
    	switch (change.getType())
    	{
    		case Quantity:
    			Change c = (Change)change;
    			c.setValue(value);
				c.setSelectedValue(value);
    			mAdapter.notifyDataSetChanged();
    			break;
    	}
    }
    
    /**
     * Same pattern as onNumberSet, for the Description change only.
     */
    @Override
    public void onTextSet(String value, IChange<? extends String, AddServiceType> change)
    {
    	switch (change.getType())
    	{
    		case Description:
    			Change c = (Change)change;
    			c.setValue(value);
				c.setSelectedValue(value);
    			mAdapter.notifyDataSetChanged();
    			break;
    	}
    }
 
    /**
     * Scans the changes for a changed Type and uses its selected value.
     */
    private void enableSaveButton()
    {
    	ShipmentAddServiceType type = null;
		
    	for(Change<?, ShipmentAddServiceType.AddServiceType> change : mChanges)
		{
			if (change.isChanged())
			{
				switch (change.getType())
				{
				case Type:
					type = (ShipmentAddServiceType)change.getSelectedValue();
					break;
				}
			}
		}

    	btnSave.setEnabled(type != null);
    }
    
    /**
     * Every finish request goes through SaveOrCancel(false), which may show a prompt instead of
     * closing at once.
     */
    @Override
    public void finish()
    {
    	SaveOrCancel(false);
    }
    
    /**
     * finishCalled is true only for the Save button. Values come only from changes that report
     * isChanged: an untouched quantity stays ZERO and an untouched description stays "". The type
     * comes from the selected value, and the other fields from the value. With no type the result
     * is cancelled; with a type, Save stores it at once, and other exits ask first or store
     * without asking, depending on mShowDialogOnExit.
     */
    private void SaveOrCancel(boolean finishCalled)
    {
    	BigDecimal quantity = BigDecimal.ZERO;
    	String descr = "";
    	ShipmentAddServiceType type = null;
    	
    	for (Change<?, ShipmentAddServiceType.AddServiceType> change : mChanges)
		{
			if (change.isChanged())
			{
				switch (change.getType())
				{
				case Type:
					type = (ShipmentAddServiceType)change.getSelectedValue();
					break;
				case Quantity:
					quantity = (BigDecimal)change.getValue();
					break;
				case Description:
					descr = (String)change.getValue();
					break;
				}
			}
		}
    	
    	if (type != null)
		{
    		if (finishCalled)
    		{
    			shipmentAddService = new ShipmentAddService(type, quantity, descr);
    			setResult(RESULT_OK);
    			// Uses the superclass finish, because the overridden finish would call
    			// SaveOrCancel again.
    			AddServicesList.super.finish();
    			return;
    		}
    		
    		if (mShowDialogOnExit)
    		{
	    		// Copies the values into final locals so the dialog's anonymous listeners can
	    		// capture them.
	    		final ShipmentAddServiceType aType = type;
				final BigDecimal aQuantity = quantity;
				final String aDescr = descr;
				new AlertDialog.Builder(this)
					.setIcon(R.drawable.k2_48x48)
					.setTitle(R.string.would_you_like_to_save_add_service)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							shipmentAddService = new ShipmentAddService(aType, aQuantity, aDescr);
				    		setResult(RESULT_OK);
				    		AddServicesList.super.finish();
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							AddServicesList.shipmentAddService = null;
				    		setResult(RESULT_CANCELED);
				    		AddServicesList.super.finish();
						}
					})
					.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
					{
						// Does nothing, so the dialog closes and the activity stays open for more
						// editing.
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							
						}
					})
					.create()
					.show();
    		}
    		else
    		{
    			shipmentAddService = new ShipmentAddService(type, quantity, descr);
	    		setResult(RESULT_OK);
	    		AddServicesList.super.finish();
    		}
		}
    	else
    	{
    		AddServicesList.shipmentAddService = null;
    		setResult(RESULT_CANCELED);
    		AddServicesList.super.finish();
    	}
    }
        
    /**
     * Renders each Change as a two-line row, with its name above and its current value below, and
     * colours the background by state.
     */
    private class AddServiceAdapter extends ArrayAdapter<Change<?, ShipmentAddServiceType.AddServiceType>>
    {
    	/**
    	 * This is the same list object as mChanges, so edits made there appear on the next
    	 * notifyDataSetChanged.
    	 */
    	private ArrayList<Change<?, ShipmentAddServiceType.AddServiceType>> items;

		public AddServiceAdapter(Context context, int textViewResourceId, ArrayList<Change<?, ShipmentAddServiceType.AddServiceType>> items)
    	{
            super(context, textViewResourceId, items);
            this.items = items;
    	}
    	
    	@Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            Change<?, ShipmentAddServiceType.AddServiceType> change = items.get(position);
            
            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates the app's own two-line layout and reads the platform's text1 and text2
                // ids from it.
                v = vi.inflate(R.layout.simple_list_item_2, null);
            }
            
            if (change != null)
            {
	            TextView tt1 = (TextView) v.findViewById(android.R.id.text1);
	                tt1.setTextColor(Color.BLACK);
	            
	            TextView tt2 = (TextView) v.findViewById(android.R.id.text2);
	                tt2.setTextColor(Color.BLACK);
	            
	            // A fresh background is set on each bind; mutate below keeps a colour change from
	            // reaching other drawables that share its state.
	            v.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());
	            	
                tt1.setText(change.getName());
                                    
                // Type row: one colour when nothing is selected and another once a type is chosen;
                // the second line shows the choice or "-".
                if (change.getValue() instanceof ObjectListWithParent<?, ?>)
                {
                	GradientDrawable drawable = (GradientDrawable)v.getBackground();
    				drawable.mutate();
    				
        			if (change.getSelectedValue() == null)
    				{
        				drawable.setColor(Color.argb(192, 240, 228, 66));
        			}
        			else
    				{
    					drawable.setColor(Color.argb(192, 0, 158, 115));
    				}
    				
        			v.setBackgroundDrawable(drawable);
                	tt2.setText(change.getSelectedValue() != null ? String.valueOf(change.getSelectedValue()) : "-");
                }
                else
                {
    				// Other rows are recoloured only if required or once a selected value exists.
    				// For example, Quantity starts at value ZERO with no selected value and is not
    				// recoloured, showing "0". After the user sets 5 it turns green and shows "5".
    				// A description set to "" stays white.
    				if (change.isRequired() || change.getSelectedValue() != null)
    				{
    					GradientDrawable drawable = (GradientDrawable)v.getBackground();
    					drawable.mutate();
    				
    					if (change.getValue() == null || change.getValue().toString().equals(""))
    					{
    						drawable.setColor(Color.WHITE);
    					}
    					else
    					{
    						drawable.setColor(Color.argb(255, 0, 158, 115));
    					}
    				
    					v.setBackgroundDrawable(drawable);
    				}
                	
                    tt2.setText(change.getValue() != null ? String.valueOf(change.getValue()) : "-");
                }
            }
            
            return v;
      }
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	// Pairs with the bind in onCreate.
    	mBinding.doUnbindService();
    }
    
    /**
     * Resets both static fields so a stale shipment or result does not carry into the next use.
     */
    public static void clear()
	{
		shipment = null;
		shipmentAddService = null;
	}
}
