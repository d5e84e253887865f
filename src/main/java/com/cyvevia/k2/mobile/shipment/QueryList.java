/*
 * Activity that collects answers to the shipment queries asked for the next status change, and
 * returns RESULT_OK only when every listed query has an answer. The static shipments and
 * nextStatus must be set before it starts. Once the service binding reports in, the matching
 * queries become Change rows, which the adapter shows either as yes/no checkboxes or as a text
 * row. Answers live in the static shipmentAnswers table, keyed by query, which both the row
 * renderer and EnableSave read, so every adapter refresh re-checks whether Save is allowed. Every
 * finish() goes through SaveOrCancel; cancelling or discarding empties the table, while a
 * successful save leaves it filled.
 */
package com.cyvevia.k2.mobile.shipment;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.Change;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.IChange;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerDialog;
import com.cyvevia.k2.mobile.TextViewDialog;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentAnswer;
import com.cyvevia.k2.mobile.syncdata.ShipmentQuery;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;

public class QueryList extends ListActivity implements NumberPickerDialog.OnNumberSetListener<QueryList.QuestionType>, TextViewDialog.OnTextSetListener2<QueryList.QuestionType>
{	
	/**
	 * Intent extra key; when false, leaving with complete answers finishes with RESULT_OK without
	 * asking. It defaults to true when the extra is absent.
	 */
	public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
	
	/**
	 * Status the shipments are about to move to; its pickup, delivery and query-enabled flags
	 * decide which queries are listed, so it must be set before the activity starts.
	 */
	public static ShipmentStatus nextStatus;
	/**
	 * Static, so answers outlive the activity: on RESULT_OK they stay for the caller to read,
	 * while the cancel and discard paths empty the table through clear(). A query holds at most
	 * one answer.
	 */
	public static Hashtable<ShipmentQuery, ShipmentAnswer> shipmentAnswers = new Hashtable<ShipmentQuery, ShipmentAnswer>();
	/**
	 * Shipments whose queries are listed; its size also decides whether row titles carry a
	 * reference id.
	 */
	public static List<com.cyvevia.k2.mobile.syncdata.Shipment> shipments;

	private final CommunicationBinding mBinding = new CommunicationBinding();
	
	/**
	 * One row per asked query, in list position order; every entry is marked required.
	 */
	private final ArrayList<Change<ShipmentQuery, QuestionType>> mChanges = new ArrayList<Change<ShipmentQuery, QuestionType>>();

	private Button btnSave;
	private boolean mShowDialogOnExit;
	/**
	 * Replaced in onCreate by the StackTrace intent extra, which is null when that extra is
	 * absent.
	 */
	private String mStackTrace = "No stacktrace available";
	private QueryAdapter mAdapter;

	/**
	 * Builds an answer and replaces any earlier one for the same query. Position stays 0,0 unless
	 * the last fix is newer than server-adjusted time minus ScanPositionTimeLimit minutes (default
	 * 10): at 12:00 with limit 10, a fix at 11:55 is used, one at 11:45 is not.
	 */
	private void addShipmentAnswer(Boolean booleanAnswer, String stringAnswer, ShipmentQuery shipmentQuery)
	{
		ShipmentAnswer shipmentAnswer = new ShipmentAnswer();

		shipmentAnswer.setSHR_SHI_Id(shipmentQuery.getSHQ_SHI_Id());
		shipmentAnswer.setSHR_SHQ_Id(shipmentQuery.getSHQ_Id());
		// Text answers pass null here and yes/no answers pass an empty string, so each answer
		// fills only one kind.
		shipmentAnswer.setSHR_BooleanAnswer(booleanAnswer);
		shipmentAnswer.setSHR_StringAnswer(stringAnswer);
    			
		BigDecimal latitude = BigDecimal.ZERO;
		BigDecimal longitude = BigDecimal.ZERO;
		
		Location location = mBinding.getLastKnownLocation();
		
		if(location != null) {
			Calendar dateLimit = Calendar.getInstance();
			dateLimit.setTime(mBinding.getServerProxy().getAdjustedTime());
			dateLimit.add(Calendar.MINUTE, -Setting.getInteger("ScanPositionTimeLimit", mBinding.getServerProxy().getDataContainer().getSettings(), 10));

			// only use the position if it is after the time limit
			if(new Date(location.getTime()).after(dateLimit.getTime())) {

				if(location != null) {
        				latitude = new BigDecimal(location.getLatitude());
        				longitude = new BigDecimal(location.getLongitude());
				}
			}
			
		}

		shipmentAnswer.setSHR_Latitude(latitude);
		shipmentAnswer.setSHR_Longitude(longitude);
		
		shipmentAnswers.put(shipmentQuery, shipmentAnswer);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listactivitylayout);
        
        Intent intent = getIntent();
        mShowDialogOnExit = intent.getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);

		mStackTrace = intent.getStringExtra("StackTrace");

        // Builds the rows when the binding reports, so the list stays empty until then. It uses
        // btnSave and mAdapter, which are assigned further down in onCreate, so it must not run
        // before onCreate has finished.
        mBinding.doBindService(this, new SimpleEventListener<EventObject>(){
               	@Override
				public void handleEvent(EventObject eventObject) {

        			for(com.cyvevia.k2.mobile.syncdata.Shipment shipment : shipments) {
    					for(ShipmentQuery shipmentQuery : shipment.getShipmentQuery()) {
    	    
    						// Example: the next status is a delivery with queries enabled. A query
    						// asked only on pickup gives false for both flags and is skipped,
    						// while one asked on delivery is added.
    						boolean statusPickupEj = nextStatus.getSHS_Pickup() && nextStatus.getSHS_QueryEnabled();
    						boolean statusDeliveryEj = nextStatus.getSHS_Delivery() && nextStatus.getSHS_QueryEnabled();
    						boolean statusPickup = shipmentQuery.getSHQ_AskOnPickup() && statusPickupEj;
    						boolean statusDelivery = shipmentQuery.getSHQ_AskOnDelivery() && statusDeliveryEj;

    						// only add the query when it is asked for the next status
    						if(statusPickup || statusDelivery) {
    							Change<ShipmentQuery, QuestionType> change; 
        						
    							// IsBoolean 1 gives a yes/no row answered by checkboxes; any other
    							// value gives a text row answered through the item-click dialog.
    							if(shipmentQuery.getSHQ_IsBoolean() == 1) {
    								change = new Change<ShipmentQuery, QuestionType>(shipmentQuery.getSHQ_Question(), shipmentQuery, Boolean.class, QuestionType.Boolean, 0, null, false);
    							} else {
    								change = new Change<ShipmentQuery, QuestionType>(shipmentQuery.getSHQ_Question(), shipmentQuery, String.class, QuestionType.String, 0, null, false);
    							}
   								// Each required row needs an entry in shipmentAnswers before
   								// EnableSave allows saving.
   								change.setIsRequired(true);
        						
        						mChanges.add(change);
    						}
    					}
        			}
        			
        			EnableSave();
        			// The adapter wraps mChanges directly, so this refresh is what makes the new
        			// rows appear.
        			mAdapter.notifyDataSetChanged();
				}

        	},
        	new SimpleEventListener<ChangeListEventObject>(){
        		@Override
				public void handleEvent(ChangeListEventObject eventObject) {
        		}
        	},
        	new SimpleEventListener<ConnectionStatusEventObject>(){
				@Override
				public void handleEvent(ConnectionStatusEventObject eventObject) {
				}
        });
        
        final TextView header = (TextView) findViewById(R.id.header);
        header.setText(getString(R.string.query));
        
        final ListView listview = getListView();
    	btnSave = (Button) findViewById(R.id.btnSave);
    	btnSave.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
    			// forceSave skips the confirm dialog but still refuses to finish while answers are
    			// missing.
    			SaveOrCancel(true);
			}
    	});
        final Button btnCancel= (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
     			// Drops every answer and calls the base finish() directly, so the overridden
     			// finish() and its save prompt are bypassed.
     			clear();     
				setResult(RESULT_CANCELED);
				QueryList.super.finish();
			}
    	});
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	// Boolean rows fall through this handler with no action; their answers come only
	        	// from the checkboxes.
	        	final Change<ShipmentQuery, QuestionType> tmpChange = mChanges.get(position);
	        	
	        	if(tmpChange == null) {
	        		return;
	        	}

	        	// show text edit dialog
	        	if(tmpChange.cls == String.class)
	        	{
	        		// set existing text
					LayoutInflater inflater = getLayoutInflater();

	        		// Reuses the picker layout as a multi-line text box with its spinner hidden.
	        		final View layout = inflater.inflate(R.layout.edittext_picker, null);
					final MySpinner spinner = (MySpinner) layout.findViewById(R.id.spinner);
					final EditText editText = (EditText) layout.findViewById(R.id.text);
					editText.setMinLines(3);
					editText.setSingleLine(false);
					spinner.setVisibility(View.GONE);
					
					ShipmentQuery query = (ShipmentQuery) tmpChange.getValue();
					
		        	// Prefills the current answer so that editing keeps the earlier text;
		        	// otherwise the box starts empty.
		        	if(shipmentAnswers.containsKey(query))
		        	{
        				editText.setText((String) shipmentAnswers.get(query).getSHR_StringAnswer());
		        	}

					new AlertDialog.Builder(QueryList.this)
		            .setView(layout)
		            .setTitle(tmpChange.getName())
					.setCancelable(true)  // return on outside dialog click
	   				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	   				{
							@Override
							public void onClick(final DialogInterface dialog, int which)
							{
								// An empty submission deletes the answer in onTextSet, turning the
								// row back to unanswered.
								onTextSet(editText.getText().toString(), tmpChange);
							}
	   				})
	   				.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
	   				{
							@Override
							public void onClick(final DialogInterface dialog, int which)
							{
							}
	   				})
		            .create().show();

	        	}
	        }
	    });
		
		mAdapter = new QueryAdapter(this, android.R.layout.simple_list_item_2, mChanges);
	    setListAdapter(mAdapter);  
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refreshes the rows and the Save state after a child activity returns.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNumberSet(final BigDecimal number, final IChange<? extends BigDecimal, QuestionType> change)
	{
		// Stores the number as both the value and the selected value of the change, then
		// refreshes.
		final Change tmpChange = (Change) change;
		tmpChange.setValue(number);
		tmpChange.setSelectedValue(number);
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onTextSet(final String text, final IChange<? extends SyncBase, QuestionType> change)
	{
		// The value of the change is the ShipmentQuery itself, which is the key of the answer
		// table.
		final ShipmentQuery shipmentQuery = (ShipmentQuery) ((Change<?, ?>)change).getValue();
		
		// Only an exactly empty string clears the answer; text made only of whitespace is kept as
		// an answer.
		if(!(text.equals("")))
		{
			addShipmentAnswer(null, text, shipmentQuery);
		}
		else
		{
			shipmentAnswers.remove(shipmentQuery);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true when every required change has an answer and enables Save to match. With no
	 * changes at all it returns true.
	 */
	private boolean EnableSave()
	{
		boolean hasValues = true;
		
    	for (Change<ShipmentQuery, QuestionType> change : mChanges)
    	{
    		if(change.isRequired())
    		{
        		// Because of &=, one missing answer keeps the result false for the rest of the
        		// loop.
        		hasValues &= shipmentAnswers.containsKey(change.getValue());
    		}

    		if(change.isChanged())
    		{
    			switch (change.getType())
    			{
    				case String:
    					break;
    			}
    		}
    	}
    	
		btnSave.setEnabled(hasValues);
		
    	return hasValues;
	}
	
	private void SaveOrCancel(boolean forceSave)
	{
		// An incomplete set shows the Incomplete dialog whatever the value of forceSave.
		if(EnableSave())
		{
			if(forceSave)
			{
				setResult(RESULT_OK);
				QueryList.super.finish();
			}
			else
			{
				if(mShowDialogOnExit)
				{
					// Yes saves, No drops the answers and cancels, and Cancel closes the dialog so
					// the activity stays open.
					new AlertDialog.Builder(QueryList.this).setIcon(R.drawable.k2_48x48).setTitle(R.string.would_you_like_to_save_changes)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							setResult(RESULT_OK);
							QueryList.super.finish();
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
                 			clear();
							setResult(RESULT_CANCELED);
							QueryList.super.finish();
						}
					})
					.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
						}
					})
					.create()
					.show();
				}
				else
				{
					setResult(RESULT_OK); 
					QueryList.super.finish();
				}
			}
		}
		else
		{
			// Discard clears the answers and cancels; Complete only closes the dialog so the user
			// can keep answering.
			new AlertDialog.Builder(QueryList.this).setIcon(R.drawable.k2_48x48).setTitle(R.string.incomplete)
			.setMessage(R.string.incomplete_no_changes_will_be_saved)
			.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
         			clear();
					setResult(RESULT_CANCELED);
					QueryList.super.finish();
				}
			})
			.setNeutralButton(R.string.complete, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
				}
			})
			.create()
			.show();
		}
	}
	
	@Override
	public void finish()
	{
		// Routing finish() here makes Back and other finish() calls pass through the save checks;
		// the real exits call super.finish() directly.
		SaveOrCancel(false);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Drops the item listener, whose dialogs refer to this activity, then unbinds the service
		// bound in onCreate.
		getListView().setOnItemClickListener(null);
		
		mBinding.doUnbindService();
	}
	
    /**
     * Empties the shared answer table, so both this activity and any outside code see it empty.
     */
    public static void clear() {
    	shipmentAnswers.clear();
    }
    
	private class QueryAdapter extends ArrayAdapter<Change<ShipmentQuery, QuestionType>>
	{
		private ArrayList<Change<ShipmentQuery, QuestionType>> items;

		public QueryAdapter(Context context, int textViewResourceId, ArrayList<Change<ShipmentQuery, QuestionType>> items)
		{
			super(context, textViewResourceId, items);

			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Change<ShipmentQuery, QuestionType> change = items.get(position);
			ShipmentQuery shipmentQuery = null;
			
			Boolean booleanAnswer = null;
			
			if (change != null)
			{
				shipmentQuery = (ShipmentQuery) change.getValue();
			}
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // A new row is inflated on each call instead of reusing convertView, so checkbox
	        // states and listeners never carry over from another row. For an IsBoolean value other
	        // than 0 or 1, the passed convertView is used as is.
	        if(shipmentQuery != null) {
	        	if(shipmentQuery.getSHQ_IsBoolean() == 1) {
	        		convertView = inflater.inflate(R.layout.yes_no_list_item, null);
	        	} else if(shipmentQuery.getSHQ_IsBoolean() == 0) {
	        		convertView = inflater.inflate(R.layout.simple_list_item_2, null);
	        	}
	        }
	        
			if (change != null)
			{
				convertView.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());

				// mark required items as answered or not
				if(change.isRequired()) {

					// The cast relies on Util returning a GradientDrawable; mutate() gives this
					// row its own drawable state so the colour change does not spread to rows
					// sharing it.
					GradientDrawable bg = (GradientDrawable) convertView.getBackground();
					bg.mutate();
					
					// Both fills are semi-transparent (alpha 192), with one colour for unanswered
					// rows and another for answered ones.
					if (!shipmentAnswers.containsKey(shipmentQuery))
					{
						bg.setColor(Color.argb(192, 240, 228, 66));
					} else {
						bg.setColor(Color.argb(192, 0, 158, 115));
					}
            		
					convertView.setBackgroundDrawable(bg);
				}
	
	        	if(shipmentQuery.getSHQ_IsBoolean() == 1)
			    {			    	
					TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
					text1.setTextColor(Color.BLACK);
					
					if (shipments.size() > 1)
					{
						// With several shipments, the title gets the freight bill, or the order id
						// when that is empty, for example "name (12345)".
						String referenceId = shipmentQuery.getShipment().getSHI_FreightBill();
   		           		if (referenceId.length() == 0)
   		           		{
   		           			referenceId = shipmentQuery.getShipment().getSHI_OrderId();
   		           		}
						
						text1.setText((change.getName() + " (" + referenceId + ")"));
					}
					else
					{
						text1.setText(change.getName());
					}
					
			    	final CheckBox checkBoxYes = (CheckBox) convertView.findViewById(R.id.checkboxYes);
			    	final CheckBox checkBoxNo = (CheckBox) convertView.findViewById(R.id.checkboxNo);
			    	checkBoxYes.setTag(shipmentQuery);
			    	checkBoxNo.setTag(shipmentQuery);
			    	
			    	if(shipmentAnswers.containsKey(shipmentQuery))
			    	{
				    	booleanAnswer = (Boolean) shipmentAnswers.get(shipmentQuery).getSHR_BooleanAnswer();
			    	}
			    	
			    	// Restored before any listener is attached, so setting these states does not
			    	// write back an answer.
			    	if(booleanAnswer != null)
			    	{
						checkBoxYes.setChecked(booleanAnswer);
						checkBoxNo.setChecked(!booleanAnswer);
			    	}
			    	
			    	checkBoxYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						  @Override
						  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							  ShipmentQuery query = (ShipmentQuery) checkBoxYes.getTag();
							  
							  if(isChecked) {
								  // Unchecking No first fires its listener with false; Yes is
								  // already checked, so nothing is removed, and then the true
								  // answer is stored.
								  checkBoxNo.setChecked(false);
								  
								  addShipmentAnswer(isChecked, "", query);
							  } else if (!checkBoxYes.isChecked() && !checkBoxNo.isChecked()) {
								  // Reached when the user unchecks the only checked box, which
								  // leaves the query unanswered.
								  shipmentAnswers.remove(query);
							  }
							  // The refresh rebuilds the rows with fresh listeners and re-checks
							  // Save.
							  mAdapter.notifyDataSetChanged(); 
						  }
					 });
			    	checkBoxNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						  @Override
						  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							  ShipmentQuery query = (ShipmentQuery) checkBoxNo.getTag();
							  
							  if(isChecked) {
								  checkBoxYes.setChecked(false);
								  
								  // !isChecked is false on this path, so a No tick stores false.
								  addShipmentAnswer(!isChecked, "", query);
							  } else if (!checkBoxYes.isChecked() && !checkBoxNo.isChecked()) {
								  shipmentAnswers.remove(query);
							  }
							  mAdapter.notifyDataSetChanged(); 						  }
					 });
					
	        	} else if(shipmentQuery.getSHQ_IsBoolean() == 0) {

					TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
					text1.setTextColor(Color.BLACK);
					
					TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
					text2.setTextColor(Color.BLACK);
	        		
					if (shipments.size() > 1)
					{
						// Text rows use the original freight bill field and fall back to the order
						// id when it is empty.
						String referenceId = shipmentQuery.getShipment().getSHI_FreightBillOrg();
   		           		if (referenceId.length() == 0)
   		           		{
   		           			referenceId = shipmentQuery.getShipment().getSHI_OrderId();
   		           		}

						text1.setText((change.getName() + " (" + referenceId + ")"));
					}
					else
					{
						text1.setText(change.getName());
					}
					// Shows "-" until a text answer exists.
					text2.setText(!shipmentAnswers.containsKey(shipmentQuery) ? "-" : shipmentAnswers.get(shipmentQuery).getSHR_StringAnswer());
			    	
	        	}
			}

			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() 
		{
			// Every refresh also recomputes whether Save is enabled, so each answer change updates
			// the button.
			EnableSave();
			
			super.notifyDataSetChanged();
		}
	}
	
	public static enum QuestionType
	{
		String,
		Boolean
	}

	public static interface Type
	{
		public boolean isActive();

		public boolean isDefault();

		public boolean isSignatureMandatory();

		public boolean isNameMandatory();

		public boolean isRemarkMandatory();

		public boolean isRevoked();

		public int getId();

		public String getName();

		public String toString();
	}
}
