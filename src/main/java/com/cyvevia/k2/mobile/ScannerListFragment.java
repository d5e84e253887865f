/*
 * Runs a step-by-step scanning screen. The user picks a direction, a terminal for arrival or
 * departure, a freight bill or package scan type and an optional comment. Codes from a
 * device-specific Scanner, the AIDC reader or typed input then enter through onActivityResult.
 * Each code goes to a ScanHandler on a worker thread, and the resulting ScanData is merged into
 * mShipments on the UI thread, where ShipmentAdapter draws it with a status colour. Ending a scan
 * first checks for unscanned packages, then builds follow-up actions (unlocks, proof of delivery,
 * delay reasons, damages) for ActionDialogActivity, whose result is applied back in
 * onActivityResult. A second mode, entered through startAddPackageScanToShipment, only collects
 * codes and adds them as packages to one shipment; mSelectionMode, mDirection, mScanType and
 * mSelectedHub are the state all these paths read.
 */
package com.cyvevia.k2.mobile;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy.ConnectionStatus;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.data.ScanResult.Type;
import com.cyvevia.k2.mobile.data.ScanResultDelivery;
import com.cyvevia.k2.mobile.data.ScanResultDeliveryPackage;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery.PodType;
import com.cyvevia.k2.mobile.scanning.ScanData;
import com.cyvevia.k2.mobile.scanning.ScanDataEventObject;
import com.cyvevia.k2.mobile.scanning.ScanHandler;
import com.cyvevia.k2.mobile.scanning.ShipmentListEventObject;
import com.cyvevia.k2.mobile.scanning.SoundManager;
import com.cyvevia.k2.mobile.scanning.scanner.BluetoothScanner.BluetoothScanner;
import com.cyvevia.k2.mobile.scanning.scanner.Camera;
import com.cyvevia.k2.mobile.scanning.scanner.CipherLabRS31.CipherLabRS31;
import com.cyvevia.k2.mobile.scanning.scanner.Dolpin70e.Dolphin70e;
import com.cyvevia.k2.mobile.scanning.scanner.Honeywell.D7800;
import com.cyvevia.k2.mobile.scanning.scanner.HoneywellCT50.HoneywellCT50;
import com.cyvevia.k2.mobile.scanning.scanner.Motorola.TC55Scanner;
import com.cyvevia.k2.mobile.scanning.scanner.NautizX2.NautizX2;
import com.cyvevia.k2.mobile.scanning.scanner.OpticonH27.OpticonH27;
import com.cyvevia.k2.mobile.scanning.scanner.Panasonic.FZX1Scanner;
import com.cyvevia.k2.mobile.scanning.scanner.PanasonicFZN1.FZN1Scanner;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;
import com.cyvevia.k2.mobile.scanning.scanner.ZebraTC56.ZebraTC56Scanner;
import com.cyvevia.k2.mobile.scanning.scanner.ZebraTC75.ZebraTC75Scanner;
import com.cyvevia.k2.mobile.shipment.AddDelayReasonList;
import com.cyvevia.k2.mobile.shipment.Damage;
import com.cyvevia.k2.mobile.shipment.DamagePropertiesSubList;
import com.cyvevia.k2.mobile.syncdata.DefaultStatusType;
import com.cyvevia.k2.mobile.syncdata.Hub;
import com.cyvevia.k2.mobile.syncdata.Lock;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue.CET_ChangeElementType;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.utility.Util;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.AidcManager.CreatedCallback;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.BarcodeReader.BarcodeListener;
import com.honeywell.aidc.BarcodeReader.TriggerListener;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Implements key, focus and AIDC barcode and trigger listener interfaces, so one instance receives
 * hardware keys, view pager focus callbacks and reader events alike.
 */
public class ScannerListFragment extends ListFragment implements SimpleEventListener<ScanDataEventObject>, OnKeyListener, FragmentFocus, BarcodeListener, TriggerListener

{

	/**
	 * Static, so the reader is shared across fragment instances. createAidcManager creates it only
	 * while null; onResume claims it, onPause releases it, and onDestroy detaches the listeners,
	 * closes it and sets it back to null so the next instance creates a new one.
	 */
	private static BarcodeReader barcodeReader;
	private AidcManager manager;
	
	/**
	 * True until the first launchBarcodeScanner call in add-package mode with the camera scanner;
	 * that call only shows a start-camera hint and returns. startAddPackageScanToShipment sets it
	 * back to true.
	 */
	private boolean addPackageStartUp = true;
	
	private String mTag;	
	/**
	 * Chosen by setScanner in onCreateView; most lifecycle and button methods call it without a
	 * null check, so they rely on the view having been created.
	 */
	private Scanner _scanner;
	private Button mEndScanButton;
	private EditText mScanInputEditText;
	private ImageButton mStartCameraImageButton;
	private GridView mSelectFreightBillOrPackageGridView;
	private GridView mSelectScanningDirectionGridView;
	private GridView mSelectScanCommentGridView;
	private TextView mSelectedChoicesTextView;
	private Hub mSelectedHub;
	private Button mSelectPreviousButton;
	private GridView mSelectHubGridView;
	/**
	 * Display height in pixels; grid buttons are sized as a fifth of it, or an eighth for the hub
	 * grid.
	 */
	private int mScreenHeigth;
	private DraggableListView mDraggableListview;
	/**
	 * Comment sent with every scan to ScanHandler; cleared at each selection step and set only
	 * when Save is pressed with non-empty text.
	 */
	private String mScanningComment = "";
	private RelativeLayout mEndScanRelativeLayout;
	/**
	 * Current step of the selection flow; the back key uses it to choose the previous step, and
	 * onActivityResult uses it to put a scanned code into the comment field instead of processing
	 * it.
	 */
	private SelectionMode mSelectionMode;

	private SoundManager mSoundManager;
	private ScanTypes mScanType;
	private ScanDirection mDirection;
	/**
	 * Shared row backgrounds, built lazily by initGradientDrawables and set to null in onDestroy
	 * so a later instance rebuilds them.
	 */
	private static GradientDrawable mStatusRejectedDrawable;
	private static GradientDrawable mStatusCreatedDrawable;
	private static GradientDrawable mStatusAcceptedDrawable;
	private static GradientDrawable mStatusDeliveryDrawable;
	private static GradientDrawable mStatusPartialKolliScanDrawable;
	
	/**
	 * Scans whose shipments need a delay reason; collectProofOfDelivery fills this, and
	 * onActivityResult reads it when the EndScan action dialog returns.
	 */
	private ArrayList<ScanData> _delayedScanDatasAddReason;
	/**
	 * Scans whose shipments need a damage report, filled and read the same way as the delay-reason
	 * list.
	 */
	private ArrayList<ScanData> _delayedScanDatasAddDamage;
	
	/**
	 * Backing list of ShipmentAdapter with the newest entry at index 0; it is changed only on the
	 * UI thread.
	 */
	private LinkedList<ScanData> mShipments = new LinkedList<ScanData>();

	private ShipmentAdapter mAdapter;
	private TabsAdapter mTabsAdapter;
	ScanData mScanData;

	private CommunicationBinding mBinding = new CommunicationBinding();

	public ScanHandler mScanHandler;

	/**
	 * Non-null exactly while add-package mode is on (see isInAddPackageToShipmentMode);
	 * openShipmentDetail clears it.
	 */
	private Shipment mShipmentToAddPackagesTo = null;

	/**
	 * Shipment list handed to ShipmentDetailViewPager when add-package mode ends.
	 */
	private ArrayList<Shipment> shipmentList;

	/**
	 * Rebuilt by endScanCheck on each end-scan check; holds groups that still have unscanned
	 * packages.
	 */
	private ArrayList<InCompleteScans> _inCompleteScansList;	

	@Override public void onCreate(Bundle savedInstanceState)

	{

		// The adapter wraps mShipments directly, so later changes to the list only need
		// notifyDataSetChanged.
		super.onCreate(savedInstanceState);
		
		mAdapter = new ShipmentAdapter(getActivity(), R.layout.list_shipment, mShipments);
		setListAdapter(mAdapter);

		// Binds to the communication service with three callbacks: service bound, new change lists
		// and connection status. The connection status callback does nothing here.
		mBinding.doBindService(getActivity(), new SimpleEventListener<EventObject>()
		{

			
			@Override public void handleEvent(EventObject eventObject)

			{

				ScannerListFragment.this.onServiceBound(eventObject);

			}

		}, new SimpleEventListener<ChangeListEventObject>()

		{

			
			@Override public void handleEvent(ChangeListEventObject eventObject)

			{

				ScannerListFragment.this.onNewChanges(eventObject);

			}

		}, new SimpleEventListener<ConnectionStatusEventObject>()

		{

			
			@Override public void handleEvent(ConnectionStatusEventObject eventObject)

			{

			}

		});

	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{

		// The root view takes focus in touch mode so its key listener below receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OnKeyListener()
		{

			
			@Override public boolean onKey(View v, int keyCode, KeyEvent event)

			{
				
				// Back moves one step up the selection flow instead of leaving. Only on the first
				// step does it return false, so the activity handles it; every other back press is
				// consumed, including while the pager is locked during scanning.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (TabsAdapter.mPageLocked == false) 
					{
						// In add-package mode back ends the scan, as the end-scan button does.
						if (isInAddPackageToShipmentMode()) 
						{
							endScanCheck();
						} 
						else 
						{
							switch (mSelectionMode) 
							{
							case ScanChooseDirection:
								return false;
								
								
							case ScanChooseTerminal:
								selectScanDirection();
								break;
								
								
							// Pickup and Delivery skip the terminal step, so back from the type
							// step returns to the direction choice; Arrival and Departure return
							// to the hub choice.
							case ScanChooseType:
								if (mDirection == ScanDirection.Pickup || mDirection == ScanDirection.Delivery) 
								{
									selectScanDirection(); 
								} 
								else 
								{
									selectHub();
								}
								break;
								
								
							// From the comment or completed step back returns to the type choice.
							// selectScanType may jump straight forward again when only one scan
							// type is allowed.
							case ScanScanComment:
							case ScanChooseComplete:
								selectScanType();
								break;
								
							}
						}
					}
					
					
					
					return true;

				}

				return false;

			}

		});
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Maps the device kind reported by Util.getScanner to its Scanner class. Several device kinds
	 * share one class, and any unlisted kind falls back to the camera scanner.
	 */
	private void setScanner() 

	{

		switch (Util.getScanner())
		{
			case D7800:
				_scanner = new D7800(this);
			break;
			
			case TC55:
				_scanner = new TC55Scanner(this);
			break;
			
			case FZX1:
				_scanner = new FZX1Scanner(this);
			break;
			
			case BluetoothScanner:
				_scanner = new BluetoothScanner(this);
			break;
			
			case Dolphin70e:
				_scanner = new Dolphin70e(this);
			break;
			
			case HoneyWellCT50:
			case HoneyWellEDA50:
			case Dolphin75e:
			case HoneyWellCT40:
			case HoneyWellCT60:
				_scanner = new HoneywellCT50(this);
			break;
			 
			case NautizX2:
				_scanner = new NautizX2(this);
			break;
				
			case OpticonH27:
				_scanner = new OpticonH27(this);
			break;
			
			case PanasonicFZN1:
				_scanner = new FZN1Scanner(this);
			break;
			
			case ZebraTC56:
				_scanner = new ZebraTC56Scanner(this);
			break;
			
			case ZebraTC75:
				_scanner = new ZebraTC75Scanner(this);
			break;
			case CipherLabRS31:
				_scanner = new CipherLabRS31(this);
				break;
				
			default:
				_scanner = new Camera(this);
			break;
		}

	}
		
	@SuppressWarnings("deprecation")
	@Override public boolean onKey(View v, int keyCode, KeyEvent event) 

	{

		// Forwards every key to the active scanner; returning false leaves the key unconsumed so
		// other handlers still see it.
		if(_scanner!=null) 
		{
			_scanner.onKey(v, keyCode, event);
		}

		return false;

	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

	{

		// Casts the container to ViewPager and its adapter to TabsAdapter, so the fragment must be
		// hosted in such a pager or this throws ClassCastException.
		mTabsAdapter = (TabsAdapter) ((ViewPager) container).getAdapter();
		
		setScanner();
		
		// Only the scanner class that uses the AIDC reader needs it. Creation is asynchronous, so
		// barcodeReader can still be null when the first scan step starts; activateCT50 then does
		// nothing.
		if (_scanner.getClass() == HoneywellCT50.class) 
		{
			if (barcodeReader == null) 
			{
				createAidcManager();
			}
		}
		
		View v = inflater.inflate(R.layout.scannerlistview, container, false);
		mEndScanRelativeLayout = (RelativeLayout) v.findViewById(R.id.rlStopScan);
		mScanInputEditText = (EditText) v.findViewById(R.id.scan_input_edittext);
		mSelectedChoicesTextView = (TextView) v.findViewById(R.id.tvSelectedChoices);
		mStartCameraImageButton = (ImageButton) v.findViewById(R.id.startcamerabtn);
		mEndScanButton = (Button) v.findViewById(R.id.endscanbtn);
		mSelectScanningDirectionGridView = (GridView) v.findViewById(R.id.gvScanningDirection);
		mSelectFreightBillOrPackageGridView = (GridView) v.findViewById(R.id.gvFreightBillOrPackage);
		mSelectScanCommentGridView = (GridView) v.findViewById(R.id.gvSelectScanComment);
		mSelectHubGridView = (GridView) v.findViewById(R.id.gvSelectHub);
		mSelectPreviousButton = (Button) v.findViewById(R.id.btnSelectPrevious);
		// The previous-selection button jumps straight to the comment step, reusing the stored
		// direction, hub and type.
		mSelectPreviousButton.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				ScanScanComment();
			}
			
		});
		
		mEndScanButton.setOnClickListener(new OnClickListener()

		{

			
			@Override public void onClick(View v)

			{

				endScanCheck();

			}

		});

		mStartCameraImageButton.setOnClickListener(new OnClickListener(){

			
			@Override public void onClick(View v){

				// The camera button only acts when the camera is the active scanner.
				if (_scanner.getClass() == com.cyvevia.k2.mobile.scanning.scanner.Camera.class){

					_scanner.activate();

				}

			}

		});

		if (_scanner.getClass() == com.cyvevia.k2.mobile.scanning.scanner.Camera.class){

			mStartCameraImageButton.setVisibility(View.VISIBLE);

		}

		
		@SuppressWarnings("deprecation")
		DisplayMetrics dm = new DisplayMetrics();
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeigth = dm.heightPixels;
		// A key-down Enter submits the field's text as a manual scan.
		mScanInputEditText.setOnKeyListener(new OnKeyListener()


		{
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) 
				{
					return manualScan(mScanInputEditText.getText().toString());
					
				}
				
				return false;
				
			}
			
		});

		// Any editor action also submits; manualScan ignores empty text.
		mScanInputEditText.setOnEditorActionListener(new OnEditorActionListener() 

		{

				
				@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 

				{

					
					return manualScan(mScanInputEditText.getText().toString());

				}

		});

		mScanInputEditText.setOnTouchListener(new OnTouchListener() 
		
		{

			
			@SuppressWarnings("deprecation")
			@Override public boolean onTouch(View v, MotionEvent event) 

			{

				// Only a finger lift is checked. Index 2 of getCompoundDrawables is the right-hand
				// drawable, and a lift within its width of the field's right edge submits. Other
				// touches return false, so the field still handles focus and the cursor.
				if(event.getAction() == MotionEvent.ACTION_UP)

				{

					// a tap on the right-hand drawable submits the input
					if (event.getRawX() >= (mScanInputEditText.getRight() - mScanInputEditText.getCompoundDrawables()[2].getBounds().width())) 
					{
						{

							return manualScan(mScanInputEditText.getText().toString());

						}

				}

			}

				return false;

			}

		});

		// Fresh per-view lists; selectScanDirection then shows the first step.
		_inCompleteScansList = new ArrayList<ScannerListFragment.InCompleteScans>();
		_delayedScanDatasAddReason = new ArrayList<ScanData>();
		_delayedScanDatasAddDamage = new ArrayList<ScanData>();
		selectScanDirection();
		return v;
				
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// onCreateContextMenu reads the selection index from this DraggableListView, so the
		// layout's list must be that class.
		mDraggableListview = ((DraggableListView) getListView());
	}

	/**
	 * Each background is a mutated copy of the rounded item drawable, so setting its colour does
	 * not change other drawables that share the same state. Alpha 192 of 255 leaves each fill
	 * semi-transparent. Only slots that are still null are built, so repeated calls cost little.
	 */
	private static void initGradientDrawables() 
	{
		if (mStatusRejectedDrawable == null) 
		{
			GradientDrawable gradientDrawable = Util.getBackgroundRoundedItemDrawable();
			gradientDrawable.mutate();
			gradientDrawable.setColor(Color.argb(192, 213, 94, 0));
			mStatusRejectedDrawable = gradientDrawable;
		}
		if (mStatusCreatedDrawable == null) 
		{
			GradientDrawable gradientDrawable = Util.getBackgroundRoundedItemDrawable();
			gradientDrawable.mutate();
			gradientDrawable.setColor(Color.argb(192, 240, 228, 66));
			mStatusCreatedDrawable = gradientDrawable;
		}
		if (mStatusAcceptedDrawable == null) 
		{
			GradientDrawable gradientDrawable = Util.getBackgroundRoundedItemDrawable();
			gradientDrawable.mutate();
			gradientDrawable.setColor(Color.argb(192, 0, 255, 255));
			mStatusAcceptedDrawable = gradientDrawable;
		}
		if (mStatusDeliveryDrawable == null) 
		{
			GradientDrawable gradientDrawable = Util.getBackgroundRoundedItemDrawable();
			gradientDrawable.mutate();
			gradientDrawable.setColor(Color.argb(192, 0, 158, 115)); 
			mStatusDeliveryDrawable = gradientDrawable; 
		}
		if (mStatusPartialKolliScanDrawable == null)
		{
			GradientDrawable gradientDrawable = Util.getBackgroundRoundedItemDrawable();
			gradientDrawable.mutate();
			gradientDrawable.setColor(Color.argb(192, 155, 221, 255));
			mStatusPartialKolliScanDrawable = gradientDrawable;
		}
		
	
	}

	/**
	 * Returns the screen to its first step. It shows only the direction grid, unlocks the pager
	 * and, outside add-package mode, empties the scan list and the adapter's unprocessed set. If a
	 * direction and type were chosen before, the previous-selection button offers them again; for
	 * terminal directions this happens only when a hub is also stored.
	 */
	private void selectScanDirection() 
	{
		mSelectionMode = SelectionMode.ScanChooseDirection;
		mScanningComment = "";
		if (!isInAddPackageToShipmentMode()) 
		{	
			mShipments.clear();
			mAdapter.clearUnprocessedItems();
			mAdapter.notifyDataSetChanged();
						
		}
		TabsAdapter.mPageLocked = false;
		mSelectScanningDirectionGridView.setVisibility(View.VISIBLE);
		mSelectFreightBillOrPackageGridView.setVisibility(View.GONE);
		mSelectScanCommentGridView.setVisibility(View.GONE);
		mSelectHubGridView.setVisibility(View.GONE);
		mSelectPreviousButton.setVisibility(View.GONE);
		mEndScanRelativeLayout.setVisibility(View.GONE);
		mScanInputEditText.setVisibility(View.GONE);
	
		// Anonymous ArrayList subclass filled by an instance initializer; serialVersionUID is
		// declared because ArrayList is Serializable.
		final ArrayList<String> menuOptions = new ArrayList<String>() 
		{
			private static final long serialVersionUID = 1L;
			{
				add(getString(R.string.pickup));
				add(getString(R.string.delivery));
				add(getString(R.string.terminal_arrival));
				add(getString(R.string.terminal_departure));
		
			}
	
		};
	
	
		mSelectedChoicesTextView.setText(getText(R.string.choose));
		// Each direction button is a fifth of the screen height.
		mSelectScanningDirectionGridView.setAdapter(new ButtonAdapter(getActivity(), menuOptions, mScreenHeigth / 5));
		mSelectScanningDirectionGridView.setOnItemClickListener(new OnItemClickListener() 
		{
	
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
				mSelectedHub = null;
	
				// The clicked label is matched back to its string resource, so the branch does not
				// depend on button order.
				if (menuOptions.get(position).equalsIgnoreCase(getString(R.string.pickup))) 
					{
					mScanningComment = "";
					// ScanDirection.values()[X.ordinal()] is X itself.
					mDirection = ScanDirection.values()[ScanDirection.Pickup.ordinal()];
					selectScanType();
				} 
				else if (menuOptions.get(position).equalsIgnoreCase(getString(R.string.delivery))) 
				{
					mScanningComment = "";
					mDirection = ScanDirection.values()[ScanDirection.Delivery.ordinal()];
					selectScanType();
				} 
				else if (menuOptions.get(position).equalsIgnoreCase(getString(R.string.terminal_arrival))) 
				{
					mScanningComment = "";
					mDirection = ScanDirection.values()[ScanDirection.Arrival.ordinal()];
					selectHub();
				} 
				else if (menuOptions.get(position).equalsIgnoreCase(getString(R.string.terminal_departure))) 
				{
					mScanningComment = "";
					mDirection = ScanDirection.values()[ScanDirection.Departure.ordinal()];
					selectHub();
				}
	
			}
	
		});
		// The previous button needs both a direction and a type; terminal directions also need a
		// hub, since the comment step it jumps to skips hub selection.
		if (mDirection != null && mScanType != null) 
		{
			if (mDirection == ScanDirection.Arrival || mDirection == ScanDirection.Departure) 
			{
				if (mSelectedHub != null) 
				{
					mSelectPreviousButton.setVisibility(View.VISIBLE);
				}
			} 
			else 
			{
				mSelectPreviousButton.setVisibility(View.VISIBLE);
			}
			String hub = "";
			if (mSelectedHub != null) 
			{
				hub = ", " + mSelectedHub.getHUB_Name();
			}
			// The label is made from resource strings, in the form direction, optional hub name,
			// type.
			mSelectPreviousButton.setText(getString(mDirection.nameId) + hub+ ", " + getString(mScanType.nameId));
		}
			
	}

	/**
	 * Shows the freight bill or package choice. If permissions allow only one type, it picks that
	 * type and moves on at once.
	 */
	private void selectScanType() 

	{

		mSelectionMode = SelectionMode.ScanChooseType;
		mSelectFreightBillOrPackageGridView.setVisibility(View.VISIBLE);
		mSelectScanCommentGridView.setVisibility(View.GONE);
		mSelectScanningDirectionGridView.setVisibility(View.GONE);
		mSelectHubGridView.setVisibility(View.GONE);
		mSelectPreviousButton.setVisibility(View.GONE);
		mEndScanRelativeLayout.setVisibility(View.GONE);
		mScanInputEditText.setVisibility(View.GONE);
		
		final ArrayList<String> optionsFreightBillOrPackage;
		boolean freightbills;
		boolean packages;
		
		// Both permissions default to true when the setting is absent, so without settings the
		// user gets both choices.
		ObjectList<Setting> settings = mBinding.getServerProxy().getDataContainer().getSettings();
		freightbills = Setting.getBoolean(Setting.Permission.FreightBillScanning, settings, true);
		packages = Setting.getBoolean(Setting.Permission.PackageScanning, settings, true);

		// Exactly one permission true selects that type automatically. When both are false the
		// condition fails, and both buttons are still shown.
		if ((freightbills && packages == false) || (freightbills == false && packages)) 
		{
			mSelectionMode = SelectionMode.ScanChooseComplete;
			ScanTypes[] scanTypes = ScanTypes.values();
			mScanType = freightbills ? scanTypes[ScanTypes.Shipment.ordinal()] : scanTypes[ScanTypes.Package.ordinal()];
			ScanScanComment();
		} 
		else 
		{
			optionsFreightBillOrPackage = new ArrayList<String>()
			{
				private static final long serialVersionUID = 1L;
				{
					add(getString(R.string.multiple_freightbills));
					add(getString(R.string.multiple_packages));
				}
			};
		
			mSelectedChoicesTextView.setText(getText(R.string.choose));
			mSelectFreightBillOrPackageGridView.setAdapter(new ButtonAdapter(getActivity(), optionsFreightBillOrPackage, mScreenHeigth / 5));
			mSelectFreightBillOrPackageGridView.setOnItemClickListener(new OnItemClickListener() 
			{
		
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					mSelectionMode = SelectionMode.ScanChooseComplete;
					// If neither label matches, mScanType keeps its earlier value.
					if (optionsFreightBillOrPackage.get(position).equalsIgnoreCase(getString(R.string.multiple_freightbills))) 
					{
						mScanType = ScanTypes.values()[ScanTypes.Shipment.ordinal()];
					} 
					else if (optionsFreightBillOrPackage.get(position).equalsIgnoreCase(getString(R.string.multiple_packages))) 
					{
						mScanType = ScanTypes.values()[ScanTypes.Package.ordinal()];
					}
					ScanScanComment();
			
				}
			
			});
		}
	}

	/**
	 * Comment step, used only when the ScanScanComment permission is set (default false);
	 * otherwise it goes straight to TryStartScanHandler. The scanner is activated here so a
	 * scanned code can fill the comment field (see onActivityResult). The label comes from the
	 * ScanScanCommentName setting, with a resource string as fallback.
	 */
	private void ScanScanComment() 
	{
		mSelectFreightBillOrPackageGridView.setVisibility(View.GONE);
		mSelectScanCommentGridView.setVisibility(View.VISIBLE);
		mSelectScanningDirectionGridView.setVisibility(View.GONE);
		mSelectHubGridView.setVisibility(View.GONE);
		mSelectPreviousButton.setVisibility(View.GONE);
		mEndScanRelativeLayout.setVisibility(View.GONE);
		mScanInputEditText.setVisibility(View.GONE);
		mScanningComment = "";
		boolean bool;
		ObjectList<Setting> settings;
		settings = mBinding.getServerProxy().getDataContainer().getSettings();
		bool = Setting.getBoolean(Setting.Permission.ScanScanComment, settings, false);
		if (bool)  
		{
			mSelectionMode = SelectionMode.ScanScanComment;
			final String commentName = Setting.getString("ScanScanCommentName", settings,getText(R.string.scanscancomment).toString());
			// Reader listeners and decoder properties must be set before the generic activate for
			// the scanner class that uses the AIDC reader.
			if (_scanner.getClass() == HoneywellCT50.class)
			{
				activateCT50();
			}
			_scanner.activate();
			mSelectScanCommentGridView.setVisibility(View.VISIBLE);
			final ArrayList<String>optionsSaveOrCancel = new ArrayList<String>() 
			{
			private static final long serialVersionUID = 1L;
			{
				add(getString(R.string.save));
				add(getString(R.string.skip));
				add(getString(R.string.clear));
				// Only the camera scanner gets a start button, since it scans on request.
				if (_scanner.getClass() == Camera.class) 
					{
						add(getString(R.string.startscanner));
					}
		
			}
			};
			mScanInputEditText.setVisibility(View.VISIBLE);
			mSelectedChoicesTextView.setText(commentName);
			mSelectScanCommentGridView.setAdapter(new ButtonAdapter(getActivity(), optionsSaveOrCancel, mScreenHeigth / 5));
			mSelectScanCommentGridView.setOnItemClickListener(new OnItemClickListener() 
			{
		
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// Save with empty text only clears the field, and Skip proceeds with an empty
					// comment. The field is cleared after any button, so a saved comment is taken
					// before the clear.
					String comment = mScanInputEditText.getText().toString();
					if (optionsSaveOrCancel.get(position).equalsIgnoreCase(getString(R.string.save)))
					{ 
						if (comment.length() > 0) 
						{
							mScanningComment = comment;
							mSelectionMode = SelectionMode.ScanChooseComplete;
							TryStartScanHandler();
						}
					}
					if (optionsSaveOrCancel.get(position).equalsIgnoreCase(getString(R.string.skip))) 
					{ 
						mSelectionMode = SelectionMode.ScanChooseComplete;
						TryStartScanHandler();
					} 
					if (optionsSaveOrCancel.get(position).equalsIgnoreCase(getString(R.string.startscanner))) 
					{
						_scanner.activate();
					}
					mScanInputEditText.setText("");
		
				}
		
			});
		} 
		else 
		{
			TryStartScanHandler();
		}
	}

	/**
	 * Hides the comment grid and starts a fresh ScanHandler. On failure it shows a toast and runs
	 * endScan to leave scanning; on success it shows the scanning view.
	 */
	private void TryStartScanHandler() 
	{
		mSelectScanCommentGridView.setVisibility(View.GONE);
		if (!startScanHandler()) 
		{
			Toast.makeText(getActivity(), getText(R.string.failed_to_initiate_scanner), Toast.LENGTH_LONG).show();
			endScan();
		} 
		else 
		{
			launchBarcodeScanner();
		}
	}

	/**
	 * Lists only active hubs. choices and hubNames are filled together, so a grid position maps to
	 * the matching hub. Hub buttons are an eighth of the screen height.
	 */
	private void selectHub() 

	{

		mSelectionMode = SelectionMode.ScanChooseTerminal;
		mSelectHubGridView.setVisibility(View.VISIBLE);
		mSelectFreightBillOrPackageGridView.setVisibility(View.GONE);
		mSelectScanningDirectionGridView.setVisibility(View.GONE);
		mSelectPreviousButton.setVisibility(View.GONE);
		mSelectedChoicesTextView.setText(getString(R.string.choose_terminal));

		ObjectList<Hub> hubs = mBinding.getServerProxy().getDataContainer().getHubs();
		final List<Hub> choices = new ArrayList<Hub>();
		final ArrayList<String> hubNames = new ArrayList<String>();

		for (Hub hub : hubs) 
		{

			if (hub.getHUB_Active()) 

			{

				choices.add(hub);
				hubNames.add(hub.getHUB_Name());

			}

		}

		mSelectHubGridView.setAdapter(new ButtonAdapter(getActivity(), hubNames, mScreenHeigth / 8));
		mSelectHubGridView.setOnItemClickListener(new OnItemClickListener() 
		{

			
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 

			{

				mSelectedHub = choices.get(position);
				selectScanType();

			}

		});
			
	}

	/**
	 * Feeds typed or reader text through onActivityResult as if a scan activity had returned, with
	 * SCAN_MANUAL true so the scanner is not relaunched. It returns true even for empty text, so
	 * the key or editor event is consumed either way.
	 */
	@SuppressWarnings("deprecation")
	private boolean manualScan(String text)

	{

		if (text != null && text.length() > 0)

		{

			// In comment mode neither clear runs, so the code that onActivityResult places in the
			// field stays there as the comment.
			ClearInputAndSetFocus();
			onActivityResult(OptionsItem.Scanner.ordinal(), 0, new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_MANUAL", true));
			ClearInputAndSetFocus();

		}

		return true;

	}
	
	/**
	 * Clears and refocuses the input field unless the comment step is active; exceptions are
	 * swallowed.
	 */
	public void ClearInputAndSetFocus(){
		
		try {
			
			if(mSelectionMode != SelectionMode.ScanScanComment){
				mScanInputEditText.setText("");
				mScanInputEditText.requestFocus();
				}
			}
		catch (Exception e) {
			}
	}

	@Override

	public void onDestroy()
	{
		// Releases the scanner, drops the static drawables, detaches and closes the shared reader,
		// closes the manager and unbinds from the service.
		super.onDestroy();
		if (_scanner != null)
		{
		_scanner.destroy();
		}
		
		mStatusAcceptedDrawable = null;
		mStatusCreatedDrawable = null;
		mStatusDeliveryDrawable = null;
		mStatusRejectedDrawable = null;
		mStatusPartialKolliScanDrawable =  null;
		if (barcodeReader != null) 
		{
			// unregister barcode event listener
			barcodeReader.removeBarcodeListener(this);

			// unregister trigger state change listener
			barcodeReader.removeTriggerListener(this);

			barcodeReader.close();
			barcodeReader = null;
		}

		if (manager != null) {
			manager.close();
		}
		
		mBinding.doUnbindService();

	}

	/**
	 * Forgets the row chosen for the context menu; onContextItemSelected then returns false.
	 */
	protected void onContextMenuClosed()
	{
		mScanData = null;
	}

	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)

	{
		// No context menu in add-package mode.
		if(isInAddPackageToShipmentMode()) {return;}
		int position = -1;

		try 
		{
			// The selected row comes from the draggable list's own index; a failure is logged and
			// no menu is built.
			position = mDraggableListview.getSelectedIndex();
		} 
		catch (Exception e) 
		{
			Util.logError(e);
			return;
		}

		try 
		{
			mScanData = (ScanData) mDraggableListview.getItemAtPosition(position);
		} 
		catch (IndexOutOfBoundsException e) 
		{
			Util.logError(e);
		}

		// Only found rows (FoundOne or FoundMisplaced) get menu items.
		switch (mScanData.getScanResult()) 
		{
			case FoundOne:
			case FoundMisplaced:
				// The header names the entity by scan type, such as the package id word followed
				// by the scanned text.
				menu.setHeaderTitle(getString(mScanType == ScanTypes.Package ? R.string.package_id : R.string.freightbill) + " " + mScanData.getScanText());
				// Each item's group id is the option's ordinal, which onContextItemSelected
				// compares.
				menu.add(ScanningOptionsItem.UndoScanning.ordinal(), 0, 0, ScanningOptionsItem.UndoScanning.getResName());
				menu.add(ScanningOptionsItem.MoreInformation.ordinal(), 0, 0, ScanningOptionsItem.MoreInformation.getResName());
				// Damage is offered only when the logged-on version name sorts at or after a fixed
				// string; String.compareTo compares character by character, not numerically.
				if (mBinding.getLogonInformation().getK2_VersionName().compareTo("20180600.00") >= 0)
				{
				menu.add(ScanningOptionsItem.Damage.ordinal(), 0, 0, ScanningOptionsItem.Damage.getResName());
				}
				break;

			default:
				break;

		}

	}

	@Override public boolean onContextItemSelected(MenuItem item)

	{

		if (mScanData == null)

		{

			return false;

		}

		if (item.getGroupId() == ScanningOptionsItem.UndoScanning.ordinal())

		{

			// Undo replays the row's code as a manual scan with UNDO_SCAN. The worker thread
			// passes the flag to ScanHandler and afterwards drops rows whose getCancelled is true.
			onActivityResult(OptionsItem.Scanner.ordinal(), 0, new Intent().putExtra("SCAN_RESULT", mScanData.getScanText()).putExtra("SCAN_MANUAL", true).putExtra("UNDO_SCAN", true));

		} 
		else if (item.getGroupId() == ScanningOptionsItem.MoreInformation.ordinal()) 
		{
			ShowInformationDialog();
		} 
		else if (item.getGroupId() == ScanningOptionsItem.Damage.ordinal()) 
		{
			ShipmentDamage shipmentDamage = new ShipmentDamage();
			// The shipment id comes from the local Shipment when the scan matched one, otherwise
			// from the scan's own id.
			shipmentDamage.setSDA_SHI_Id(mScanData.getShipment() != null ? mScanData.getShipment().getSHI_Id() : mScanData.getk2SHI_Id());
			
			Damage damage = new Damage(shipmentDamage, null);
			damage.newInstance();
			Intent i = new Intent(getActivity(), DamagePropertiesSubList.class);
			// The damage editor receives its object through the static changeableItem. Its result
			// comes back to onActivityResult under the Damage ordinal as request code.
			DamagePropertiesSubList.changeableItem = damage;
			i.putExtra("ShowDialogOnExit", false);
			startActivityForResult(i, ScanningOptionsItem.Damage.ordinal());	
		}
		return super.onContextItemSelected(item);

	}

	/**
	 * Shows a title-less dialog with the selected scan's mapped values, laid out by XmlParser's
	 * ScanDetail layout, and an OK button that dismisses it; mScanData must be set.
	 */
	public void ShowInformationDialog(){
		
		final Dialog detailsDialog = new Dialog(getActivity());
		detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());

		LinearLayout detailsContent = XmlParser.getLayout(getActivity(), mScanData.getMappedValues(getResources(), mBinding.getServerProxy().getDataContainer()), XmlParser.Layout.ScanDetail,"", "", "", null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);
		Button button = new Button(getActivity());
		button.setText(getString(R.string.ok));
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(new OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  detailsDialog.dismiss();
			  }
		});

		layout.addView(detailsContent);
		layout.addView(button);
		detailsDialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		detailsDialog.show();
		

	}
	/**
	 * Picks resource, vehicle and officer ids from the latest resource status log. It falls back
	 * to logon information when there is no log or the log's vehicle, resource and officer ids are
	 * all zero. It returns false only when that fallback has no logon information; otherwise it
	 * builds a new handler and returns true.
	 */
	private boolean startScanHandler() 
	{
		int resourceId, terminalId, controlOfficerId, vehicleId, vehicleOfficerId;
		ResourceStatusLog resourcestatuslog = mBinding.getServerProxy().getDataContainer().getLatestResourceStatusLogOrNull();
		LogonInformation logoninformation = mBinding.getLogonInformation();
		
		if (resourcestatuslog == null || (resourcestatuslog.getRSL_VHC_Id() == 0 && resourcestatuslog.getRSL_RES_Id() == 0
				
				&& resourcestatuslog.getOFF_Id() == 0)) 
			{
			if (logoninformation == null) 
			{
				return false;
			}
			vehicleId = logoninformation.getVHC_Id();
			resourceId = logoninformation.getRES_Id();
			// On a vehicle device the vehicle's officer is used, otherwise the resource's; the
			// same id serves as both control and vehicle officer.
			if (logoninformation.isVehicleDevice()) 
			{
				controlOfficerId = logoninformation.getVHC_OFF_Id();
			} 
			else 
			{
				controlOfficerId = logoninformation.getRES_OFF_Id();
			}
			vehicleOfficerId = controlOfficerId;
		} 
		else 
		{
			vehicleId = resourcestatuslog.getRSL_VHC_Id();
			controlOfficerId = resourcestatuslog.getOFF_Id();
			vehicleOfficerId = resourcestatuslog.getOFF_Id();
			resourceId = resourcestatuslog.getRSL_RES_Id();
		}
		
		// Terminal id 0 stands for no hub, as for pickup, delivery and add-package scans.
		terminalId = 0;
		
		Hub hub = mSelectedHub;
		if (hub != null) 
		{
			terminalId = hub.getHUB_Id();
		}
		
		// The old handler is stopped and loses its listeners before the new one replaces it, so
		// stale handlers never update this list.
		if (mScanHandler != null) 
		{
			mScanHandler.stop();
			mScanHandler.scanDataUpdated.removeAllListeners();
		}

		// The updating officer always comes from logon information, even when the other ids come
		// from the status log.
		final int updatedBy = mBinding.getLogonInformation().getACD_OFF_Id();
		
		this.mScanHandler = new ScanHandler(getActivity(), mBinding, mDirection, null, terminalId, updatedBy, controlOfficerId, vehicleId, vehicleOfficerId, resourceId);
		// Scan updates reach this fragment's handleEvent, which passes them to the adapter as
		// unprocessed rows.
		this.mScanHandler.scanDataUpdated.addListener(this);
		
		// Asks the user to pick one of several candidate deliveries and blocks the calling thread
		// until a choice is made. A two-party CyclicBarrier joins this thread with the spinner's
		// click handler on the UI thread, so the event must arrive off the UI thread, or one
		// thread would wait for itself.
		this.mScanHandler.shipmentSelectionOnline.addListener(new SimpleEventListener<ShipmentListEventObject>() 
		{

			@Override
			public void handleEvent(final ShipmentListEventObject o) 
			{

				final CyclicBarrier barrier = new CyclicBarrier(2);

				final MySpinner s = new MySpinner(getActivity());
				s.setSelectOnBackButton(true);
				s.setAdapter(new ArrayAdapter<ScanResultDelivery>(getActivity(), android.R.layout.simple_spinner_dropdown_item, o.getShipments()) 
				{

					// Each dropdown row shows the from and to address, the freight bill for
					// package scans (raising the limit to four lines) and the order id, each on
					// its own line.
					public View getDropDownView(int position, View convertView, ViewGroup parent)

				{

					ScanResultDelivery si = o.getShipments().get(position);

					if (convertView == null) 
						{

						LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = vi.inflate(android.R.layout.simple_spinner_dropdown_item, null);

						}
					
					String line = System.getProperty("line.separator");
					TextView text = (TextView) convertView.findViewById(android.R.id.text1);
					text.setSingleLine(false);
					text.setMaxLines(3);
	
					String from = getResources().getString(R.string.from) + ":" + " " + si.getADR_AddrLine1From() + ", "+ si.getADR_CityFrom();
					String to = from + line + getResources().getString(R.string.to)+ ":" + " " + si.getADR_AddrLine1To() + ", " + si.getADR_CityTo();
					String delfreight = si.getDEL_FreightBill();

					if(mScanType == ScanTypes.Package && delfreight != null && delfreight.length()>0)
					{
						to = to + line + getResources().getString(R.string.freightbill)+ ":" + " "+ delfreight;
						text.setMaxLines(4);
					}
					
					String value = to + line + getResources().getString(R.string.ordernumber) + ":" + " " + si.getK2DEL_Id();
					
					text.setText(value); 
					text.setHorizontallyScrolling(false);
		
					return convertView;
	
				}
		
			
			});
		

			
			s.addClickListener(new SimpleEventListener<BooleanEventObject>() 

			{

				@Override
				public void handleEvent(BooleanEventObject eventObject) 
				{
					
					// Only a confirmed click with a selection stores the choice. Either way the
					// barrier is reached, so the waiting thread goes on, with or without a
					// selected shipment.
					if (eventObject.getValue() == true && s.getSelectedItem() != null) 
					{
						ScanResultDelivery si = (ScanResultDelivery) s.getSelectedItem();
						o.setSelectedShipment(si);
					}
					
					try 
					{
						barrier.await();
					} 
					catch (InterruptedException e)
					{
						Util.logDebug(e);
					} 
					catch (BrokenBarrierException e) 
					{
						Util.logDebug(e);
					}
					
				}

			});

			
			getActivity().runOnUiThread(new Runnable()

			{


				@Override
				public void run() 
				{

					// performClick opens the spinner's choice list, which has to happen on the UI
					// thread.
					s.performClick();
					
				}

			});

			try 
			{
			
				// Waits for the click handler; interruption or a broken barrier is only logged,
				// and the thread continues.
				barrier.await();
			} 
			catch (InterruptedException e) 
			{
				Util.logDebug(e);
			} 
			catch (BrokenBarrierException e) 
			{
				Util.logDebug(e);
			}
			
		
		}

		});
		
		return true;

	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Pauses the scanner and releases the reader so the hardware is free while the fragment is
		// in the background; onResume reverses each step.
		_scanner.onPause();
		if (barcodeReader != null) 
		{
			barcodeReader.release();
		}
		unregisterForContextMenu(getListView());
	}


	@Override public void onResume()
	{
		super.onResume();
		if(!mBinding.isBound()) 
		{
			// Rebinds if the service binding was lost while paused.
			mBinding.doBindService(getActivity());
		}

		_scanner.onResume();
		
		// claim the barcode reader when the fragment resumes
		if (barcodeReader != null) 
		{
			try 
			{
				// Claims the shared reader for this screen. If it is still being created, the
				// creation callback claims it instead.
				barcodeReader.claim();
			} 
			catch (ScannerUnavailableException e) 
			{
				e.printStackTrace();
			}
		}
		
		registerForContextMenu(getListView());

	}

	@Override public void onStop() 

	{

		super.onStop();
		// Pauses the scanner again on stop as well as on pause.
		_scanner.onPause();
		

	}

	/**
	 * Shows the end-scan bar and the input field, locks the pager so tabs cannot be switched
	 * mid-scan, and activates the scanner.
	 */
	private void launchBarcodeScanner() 
	{
		mEndScanRelativeLayout.setVisibility(View.VISIBLE);
		mScanInputEditText.setVisibility(View.VISIBLE);
		mSelectFreightBillOrPackageGridView.setVisibility(View.GONE);
		mSelectScanningDirectionGridView.setVisibility(View.GONE);
		mSelectPreviousButton.setVisibility(View.GONE);
		TabsAdapter.mPageLocked = true;
		mScanInputEditText.requestFocus();
	
		if (isInAddPackageToShipmentMode()) 
		{
			// In add-package mode, the first call with the camera only shows a hint toast and
			// returns without activating the scanner; later calls activate it.
			if (_scanner.getClass() == Camera.class && addPackageStartUp) 
			{
				addPackageStartUp = false;
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View layout = inflater.inflate(R.layout.startcameratoast, (ViewGroup) getActivity().findViewById(R.id.relativeLayout1));
				Toast mToast = new Toast(getActivity());
				mToast.setView(layout);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.setDuration(Toast.LENGTH_LONG);
				mToast.show();
				return;
			} 
			else 
			{
				mSelectedChoicesTextView.setText(getText(R.string.add_package_by_scanning));
				
			}
		} 
		else 
		{
			String hub = mSelectedHub == null ? "" : ", " + mSelectedHub.getHUB_Name();
			// Header reads direction, optional hub name and type, the same text as the
			// previous-selection button.
			mSelectedChoicesTextView.setText(getString(mDirection.nameId) + hub + ", " + getString(mScanType.nameId));
		}
		
		if (_scanner.getClass() == HoneywellCT50.class)
		{
		// add listener for barcode event
		activateCT50();
		}
		
		_scanner.activate();
	
	}
	

	@Override
	public void handleEvent(ScanDataEventObject object) {
		// Forwards ScanHandler updates to the adapter, which records them as unprocessed and
		// redraws.
		this.mAdapter.handleEvent(object);		
	}

	protected void onServiceBound(EventObject eventObject)
	{
	}
	
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles three results: a scanned code in the SCAN_RESULT extra, the EndScan action
		// dialog, and the damage editor opened from the context menu.
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null && data.hasExtra("SCAN_RESULT")) 
		{
			final String barcode = data.getStringExtra("SCAN_RESULT");
			
			// During the comment step a code only fills the comment field and is not scanned.
			if (mSelectionMode == SelectionMode.ScanScanComment)
			{
				mScanInputEditText.setText(barcode);
				return;
			}
			else
			{
				// Keeps the pager locked while a scan is processed.
				TabsAdapter.mPageLocked = true;
				boolean undoScan = data.hasExtra("UNDO_SCAN") ? data.getBooleanExtra("UNDO_SCAN", false) : false;
				// A new Thread per code keeps the ScanHandler lookup off the UI thread; mShipments
				// is touched only inside runOnUiThread.
				new Thread(new Runnable()
				{
				public void run()
				{
					// In add-package mode nothing is looked up. Each code is listed as FoundOne,
					// or as Duplicate when the exact text (case-sensitive) is already in the list.
					// The list is checked on the UI thread, where it is changed.
					if(isInAddPackageToShipmentMode()) 
						{
						// Built with the current type, direction and comment but never looked up.
						final ScanData sr = new ScanData(mScanType, mDirection, false, barcode, false, mScanningComment);
						getActivity().runOnUiThread(new Runnable()
							{
							public void run()
								{
								boolean duplicate = false;
								for(ScanData scanData :mShipments) 
								{
									if(scanData.getScanText().equals(barcode)) 
									{
									duplicate = true;
									break;
									}
								}
								sr.setScanResult(duplicate ? Type.Duplicate : Type.FoundOne);
								ClearInputAndSetFocus();
								mShipments.add(0, sr);
								mAdapter.notifyDataSetChanged();
								}
							});
						return;
						}
					// The scan is online only when connected and logged on; ScanHandler receives
					// this flag.
					boolean hasCommunication = (mBinding.getServerProxy().getConnectionStatus() == ConnectionStatus.ConnectedAndLoggedOn);
					// A null result shows nothing.
					final ScanData sr = mScanHandler.incomingScan(mScanType, hasCommunication,barcode, undoScan, mScanningComment);
					if (sr != null) 
					{
						getActivity().runOnUiThread(new Runnable()
							{
							public void run()
							{
								// A new result is compared with existing rows by code, ignoring
								// case. An old row with a different result that was not a find is
								// marked for removal, and the search goes on. A row with the same
								// result, or an old find, counts as already scanned and stops the
								// search. Example: an earlier FoundNone for ABC followed by
								// FoundOne removes the old row and adds the new one on top; a
								// second FoundOne for abc only warns.
								if (sr.isUndoScan() == false) 
									{
									int index = 0;
									boolean scanFound = false;
									boolean needsRemoving = false;
									int removeIndex = 0;
									for (ScanData scanData : mShipments)
										{
										if(sr.getScanText().equalsIgnoreCase(scanData.getScanText()))
											{
											if(sr.getScanResult() != scanData.getScanResult() && scanData.getScanResult() != Type.FoundOne && scanData.getScanResult() != Type.FoundMisplaced)
												{
												needsRemoving = true;
												removeIndex = index;
												}
											else
												{
												scanFound = true;
												break;
												}
											}
										++index;
										}
									// Removal waits until after the loop, because removing inside
									// a for-each over the LinkedList would throw
									// ConcurrentModificationException. If several rows qualify,
									// only the last one found is removed.
									if (needsRemoving)
										{
											mShipments.remove(removeIndex);
										}
									if (scanFound == false)
										{
											mShipments.add(0, sr);
										}
									else
										{
										// Sounds are loaded on first use.
										if (mSoundManager == null)
										{
										initSoundManager();
										}
										// Any failure while warning is swallowed so it cannot stop
										// the list refresh below.
										try 
											{
											// Comparing ordinals is the same as comparing the enum
											// values; the message reads entity word, code, then
											// the already-scanned text.
											String duplicateScan = sr.getScanType().ordinal() == ScanTypes.Shipment.ordinal() ? getString(R.string.freightbill) : getString(R.string.packageid);
											duplicateScan = duplicateScan + " " + sr.getScanText() + " " + getString(R.string.already_scanned);
											SoundManager.playSound(3, 1);
											SoundManager.playVibator(getActivity(),
											1500);
											LayoutInflater inflater = getActivity().getLayoutInflater();
											View layout = inflater.inflate(R.layout.scanerror_layout, (ViewGroup) getActivity().findViewById(R.id.relativeLayout1));
											TextView toaster = (TextView) layout.findViewById(R.id.tvErrorText);
											toaster.setText(duplicateScan);
											Toast toast = new Toast(getActivity());
											toast.setView(layout);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.setDuration(Toast.LENGTH_LONG);
											toast.show();
											}
										catch (Exception e)
											{
											
											}
										}
								}
								else 
									{
									// Undo rebuilds the list from a copy, keeping order but
									// leaving out every row whose getCancelled is true.
									LinkedList<ScanData> tempList = new LinkedList<ScanData>();
									for(Iterator<ScanData> iter = mShipments.iterator(); iter.hasNext();)
										{
										ScanData scanData = iter.next();
										tempList.add(scanData);
										}
									mShipments.clear();
									for(ScanData sd : tempList)
										{
										if(sd.getCancelled() == false)
											{
											mShipments.add(sd);
											}
										}
									}
								mAdapter.notifyDataSetChanged();
							}
							});
					}
				}
				}).start();
				// Results from a scanner activity are not manual; that activity has finished, so
				// the scanner is relaunched. Manual and reader results keep the current scanner
				// running.
				boolean isManual = data.hasExtra("SCAN_MANUAL") ? data.getBooleanExtra("SCAN_MANUAL", false) : false;
				if (!isManual)
					{
						launchBarcodeScanner();
					}
			}
		}
		
		// result code 15 restarts the scanner
		if (resultCode == 15)
		{
			// Runs even when the result carried a code.
			launchBarcodeScanner();
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == OptionsItem.EndScan.ordinal())
		{
			// Applies the outcome of each action in the static ActionDialogActivity.actions list.
			for (Action action : ActionDialogActivity.actions) 
			{
				// Proof of delivery is registered only when a main type was chosen (non-zero id);
				// a missing sub type is sent as 0. The call carries the officer, both ids, the
				// static ProofOfDelivery fields and the last known location.
				if (action.getItem() == OptionsItem.Pod && ProofOfDelivery.podType != null) 
				{
				
					PodType podType = ProofOfDelivery.podType;
					PodType subPodType = ProofOfDelivery.subPodType;
					int subPodTypeId = 0;
					int podTypeId = 0;
					boolean found = false;
					for (Shipment shipment : mBinding.getServerProxy().getDataContainer().getShipments())
					{
						if (shipment.getShipmentPodType().size() > 0)
						{
							found = true;
							break;
						}
					}
					
					if (podType == null)
					{
						podTypeId = 0;
					}
					else
					{
						podTypeId = podType.getId();
					}
					if (subPodType == null )
					{
						subPodTypeId = 0;
					}
					else
					{
						subPodTypeId = subPodType.getId();
					}
					if (podTypeId != 0)
					{
						mBinding.getServerProxy().registerPod(mBinding.getLogonInformation().getACD_OFF_Id(), 0, 0, podTypeId, subPodTypeId, ProofOfDelivery.name,
							ProofOfDelivery.remark, ProofOfDelivery.comment, ProofOfDelivery.signature, ProofOfDelivery.getScanDataList(), mBinding.getLastKnownLocation(), ProofOfDelivery.byteArray);
					}
				
				}
				// Needs a non-empty comment and a positive reason id. A scan with a local Shipment
				// gets a queued ShipmentChange holding both values; one without is sent straight
				// to the server by its shipment id.
				if (action.getItem() == OptionsItem.AddDelayReason && !"".equals(AddDelayReasonList.timeFailureComment) && AddDelayReasonList.timeFailureReasonId > 0)
				{
					for (ScanData scanData : _delayedScanDatasAddReason) {
						
						if(scanData.getShipment() != null) 
						{
							ShipmentChange newShipmentChange = new ShipmentChange();
							newShipmentChange.addChangedValue(CET_ChangeElementType.SHI_TimeFailureComment, 0, 0, 0, 0, AddDelayReasonList.timeFailureComment );
							newShipmentChange.addChangedValue(CET_ChangeElementType.SHI_TFR_Id, 0, 0, 0, 0, AddDelayReasonList.timeFailureReasonId );
							scanData.getShipment().getShipmentChange().add(newShipmentChange);
						}
						else 
						{
							mBinding.getServerProxy().registerTimeFailureExplanation(mBinding.getLogonInformation().getACD_OFF_Id(), scanData.getk2SHI_Id(), AddDelayReasonList.timeFailureReasonId, AddDelayReasonList.timeFailureComment);
						}
					}
					
				}
				// The single damage object from the editor is attached to every scan in the damage
				// list, locally when a Shipment exists and otherwise through the server.
				if (action.getItem() == OptionsItem.Damages)
				{
					ShipmentDamage shipmentDamage = (ShipmentDamage) DamagePropertiesSubList.changeableItem.getObject();
					if (shipmentDamage != null)
					{
						for (ScanData scanData : _delayedScanDatasAddDamage) 
						{
							if (scanData.getShipment() != null) 
							{
								scanData.getShipment().getShipmentDamage().add(shipmentDamage);
							}
							else 
							{
								mBinding.getServerProxy().registerDamageFromScanning(mBinding.getLogonInformation().getACD_OFF_Id(), scanData.getk2SHI_Id(), shipmentDamage);
							}
						}
					}
				}
			}
			
			// A shipment left in ActionDialogActivity gets its next status set; otherwise a
			// synchronization runs only when local data has changed.
			if (ActionDialogActivity.shipment != null) 
			{
				mBinding.getServerProxy().setNextStatus(ActionDialogActivity.shipment);
			}
			else if(mBinding.getServerProxy().getDataContainer().getDataChanged())
			{
				mBinding.getServerProxy().triggerSynchronization();
			}
			
			// Resets to the first step and clears the static POD, delay-reason and shipment state,
			// so the next end-scan starts empty.
			selectScanDirection();
			ProofOfDelivery.clearShipmentList();
			ProofOfDelivery.clearScanDatatList();
			AddDelayReasonList.clear();
			ActionDialogActivity.shipment  = null;
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == ScanningOptionsItem.Damage.ordinal())
		{
			// A damage from the context menu is sent to the server under the shipment id stored on
			// it.
			ShipmentDamage shipmentDamage = (ShipmentDamage) DamagePropertiesSubList.changeableItem.getObject();
				if (shipmentDamage != null)
				{
					mBinding.getServerProxy().registerDamageFromScanning(mBinding.getLogonInformation().getACD_OFF_Id(), shipmentDamage.getSDA_SHI_Id(), shipmentDamage);
				}
		}

	} 
	private void onNewChanges(ChangeListEventObject object) 
	{


	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{

	}
	
	/**
	 * Passes a scanner intent on with the current scan type added as ScanType; does nothing when
	 * the intent or the scanner is null.
	 */
	public void onNewScannerIntent(Intent intent) 
	{
		if(intent==null || _scanner==null) 
		{
			return;
		}
		
		intent.putExtra("ScanType", mScanType);
		_scanner.onNewIntent(intent);

	}

	/**
	 * Gets the sound singleton and loads its sounds for the current activity.
	 */
	private void initSoundManager() 
	{
		mSoundManager = SoundManager.getInstance();
		SoundManager.initSounds(getActivity());
		SoundManager.loadSounds();
	}

	/**
	 * Releases the shared sounds when this object is garbage collected.
	 */
	@Override protected void finalize() throws Throwable
	{
		SoundManager.cleanup();
		mSoundManager = null;
		super.finalize();
	}
	
	/**
	 * Shares mShipments with the fragment, since mItems is the same list. It colours each row by
	 * its display result and tracks which rows came from ScanHandler as unprocessed; lock guards
	 * mDataSetChanged between getView and notifyDataSetChanged.
	 */
	private class ShipmentAdapter extends ArrayAdapter<ScanData> implements SimpleEventListener<ScanDataEventObject>

	{

		private List<ScanData> mItems;
		/**
		 * Rows reported through handleEvent; the end-scan step reads them through
		 * getUnprocessedItems.
		 */
		private List<ScanData> mUnprocessedShipments = new ArrayList<ScanData>();
		Object lock = new Object();
		boolean mDataSetChanged = false;
		/**
		 * Distinct package ids scanned here across all rows, rebuilt on each notify for package
		 * scans, so a row does not show as partial when its missing packages were scanned under
		 * another row.
		 */
		private List<Integer> mScannedPackagesList; 

		public ShipmentAdapter(Context context, int textViewResourceId, List<ScanData> objects) 
		{
			super(context, textViewResourceId, objects);
			this.mItems = objects;
			mScannedPackagesList = new ArrayList<Integer>();
		}


		/**
		 * Collects each package id flagged as scanned here, once. Exceptions are swallowed,
		 * leaving the ids collected so far.
		 */
		private void updateScannedPackagesList()
		{
			mScannedPackagesList.clear();
			try
			{
			for(ScanData scanData : mItems)
			{
				if(scanData == null){continue;}
				ScanResultDelivery srd = scanData.getOnlineDeliveryOrPackage();
				if (srd != null)
				{
					for(ScanResultDeliveryPackage srdp : srd.getPackages())
					{
						if(srdp.isScannedHere() && !mScannedPackagesList.contains(srdp.getK2PAC_Id()))
						{
							mScannedPackagesList.add(srdp.getK2PAC_Id());
						}
					}
				}
			}
			}catch (Exception e) {
			
			}
					
		}
		/**
		 * Inflates a new row on each call and picks its background by display result. Rejected
		 * covers none found, duplicate, empty, error and timed out; created covers misplaced;
		 * accepted covers multiple. A plain find uses delivery, changed by the delivery's blocking
		 * or warning flags.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent)
			{
			synchronized (lock)
			{
				boolean dataSetChanged = mDataSetChanged;

				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.list_shipment, null);

				ScanData item = mItems.get(position);
				if (item != null) 
					{
					RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.root);
					GradientDrawable backgroundDrawable = null;
					switch (item.getDisplayResult()) 
						{
						case FoundNone:
						case Duplicate:
						case Empty:
						case Error:
						case TimedOut:
							if (mStatusRejectedDrawable == null) 
								{
								initGradientDrawables();
								}
							backgroundDrawable = mStatusRejectedDrawable;
							break;
							
						case FoundMisplaced:
							if (mStatusCreatedDrawable == null) 
								{
								initGradientDrawables();
								}
							backgroundDrawable = mStatusCreatedDrawable;
							break;
							
						case FoundOne:
							if (mStatusDeliveryDrawable == null || mStatusPartialKolliScanDrawable == null || mStatusCreatedDrawable == null)
								{
								initGradientDrawables();
								}
							
							// For package scans a find is shown as rejected when another resource
							// blocks the delivery and as created when it only warns. Otherwise it
							// shows partial when any package is neither scanned here nor in
							// mScannedPackagesList. Example: with packages A and B and only A
							// scanned, the row shows partial until B is scanned.
							if(mScanType == ScanTypes.Package) 
								{
								backgroundDrawable = mStatusDeliveryDrawable;
								ScanResultDelivery shipment = item.getOnlineDeliveryOrPackage(); 
								if(shipment!=null)
									{
										if(shipment.getOtherResourceBlocking()) 
										{
											backgroundDrawable = mStatusRejectedDrawable;
										} 
									else if(shipment.getOtherResourceWarning())
										{
											backgroundDrawable = mStatusCreatedDrawable;
										}
									else 
										{
											// mark as partial when a package is not yet scanned
											try
												{
												for(ScanResultDeliveryPackage shipmentPackage : shipment.getPackages()) 
													{
														if(!shipmentPackage.isScannedHere() && !mScannedPackagesList.contains(shipmentPackage.getK2PAC_Id()))
														{
															backgroundDrawable = mStatusPartialKolliScanDrawable;
															break;
														}
														
													}
												}
												catch (Exception e) 
												{
													
												}
										}
									}
								break;
								}
								// Freight bill scans use the same blocking and warning rules,
								// without the partial check.
								backgroundDrawable = mStatusDeliveryDrawable;
								ScanResultDelivery shipment = item.getOnlineDeliveryOrPackage();
								if(shipment!=null)
									{
									if(shipment.getOtherResourceBlocking()) 
									{
										backgroundDrawable = mStatusRejectedDrawable;
									} 
									else if(shipment.getOtherResourceWarning())
									{
										backgroundDrawable = mStatusCreatedDrawable;
									} 
									else 
									{
										backgroundDrawable = mStatusDeliveryDrawable;
									}
								}
							break;
							
						case FoundMultiple:
							if (mStatusAcceptedDrawable == null) 
								{
								initGradientDrawables();
								}
							backgroundDrawable = mStatusAcceptedDrawable;
							break;
						default:
							break;
		
							
						}
						if (backgroundDrawable != null) 
							{
							rl.setBackgroundDrawable(backgroundDrawable);
							}
						else
							{
							rl.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());
							}
						
						// Row content is laid out by XmlParser's Scan layout from the scan's
						// mapped values, on top of the chosen background.
						LinearLayout content = XmlParser.getLayout(getActivity(), item.getMappedValues(getResources(), mBinding.getServerProxy().getDataContainer()), XmlParser.Layout.Scan, "", "", "", null);
						rl.addView(content);
						}
			mDataSetChanged = false;
			// Refocuses the input after each row so the next typed or scanned text lands there.
			if (mScanInputEditText != null)
				{
				mScanInputEditText.requestFocus();
				}
			}
		return convertView;
			}

					@Override public void handleEvent(final ScanDataEventObject object)
					{
						// Records a reported scan as unprocessed; the redraw is posted with
						// runOnUiThread, so this can be called from another thread.
						ScanData sr = object.getScanData();
						if(sr != null)
						{
							mUnprocessedShipments.add(sr);
						}
				getActivity().runOnUiThread(new Runnable()

						{

							
							@Override public void run()

							{

								notifyDataSetChanged();

							}

						});

					}
					
					@Override public void notifyDataSetChanged()
					{
						// For package scans outside add-package mode, the scanned package set is
						// rebuilt before the base class asks for new rows. mAdapter is this same
						// adapter.
						if(mScanType == ScanTypes.Package && !isInAddPackageToShipmentMode())
						{
							mAdapter.updateScannedPackagesList();
						}
						super.notifyDataSetChanged();
						synchronized (lock)
						{
							mDataSetChanged = true;
						}
						// The scanner classes listed here need the input field focused to receive
						// their input.
						if(_scanner.getClass() == BluetoothScanner.class || _scanner.getClass() == OpticonH27.class || _scanner.getClass() == NautizX2.class || _scanner.getClass() == CipherLabRS31.class) 
						{
							mScanInputEditText.requestFocus();
						}
			
					}
	

				/**
				 * Returns rows still in the list that were reported through handleEvent, in list
				 * order; reported rows already removed from the list are left out.
				 */
				public List<ScanData> getUnprocessedItems() 
				{
					List<ScanData> shipmentList = new ArrayList<ScanData>();
					for (ScanData item : mItems)
					{
						if (mUnprocessedShipments.contains(item))
						{
							shipmentList.add(item);
						}
					}
					return shipmentList;
				}

				public void clearUnprocessedItems() 
				{
					mUnprocessedShipments.clear();
				}

	} 

	/**
	 * Shows each option as a button that is neither focusable nor clickable, so taps reach the
	 * GridView's OnItemClickListener. getItem and getItemId are stubs; callers map positions
	 * through their own lists.
	 */
	public class ButtonAdapter extends BaseAdapter 
	{

		Context context;
		ArrayList<String> menuOptions;
		int height;

		public ButtonAdapter(Context context, ArrayList<String> menuOptions, int height) 
		{
			this.context = context;
			this.menuOptions = menuOptions;
			this.height = height;
		}

		
		@Override
		public int getCount() 
		{
			return menuOptions.size();
		}

		
		@Override
		public Object getItem(int position) 
		{ return null; }

		
		@Override
		public long getItemId(int position) 
		{ return 0; }

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Button button = new Button(context);

			if (convertView == null)
			{
				// A height of 0 means wrap content; any other value is a fixed pixel height.
				if (height == 0) 
				{
					button.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, GridView.LayoutParams.WRAP_CONTENT));
				} else 
				{
					button.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, height));
				}
				button.setFocusable(false);
		        button.setClickable(false);
		        button.setTextAppearance(getActivity(), R.style.textview_textsize_bigger_black);
			} 
			else 
			{
				button = (Button) convertView; 
			}
			button.setText(menuOptions.get(position));
			// The view id is the position.
			button.setId(position);

			
			return button;
		}

	}
	/**
	 * Context menu entries; their ordinals are the menu group ids, and the Damage ordinal is also
	 * a request code.
	 */
	enum ScanningOptionsItem implements OptionsItemBase 
	{
		UndoScanning(R.string.undo_scanning),
		MoreInformation(R.string.more_information),
		Damage(R.string.damage);
		
		private int resName;
		
		ScanningOptionsItem(int resName) 
		{
			this.resName = resName;
		}
		
		@Override
		public int getResName() 
		{
			return resName;
		}
		
		@Override
		public int getOrdinal() 
		{
			return this.ordinal();
		}
		
	}

	/**
	 * Ordinals are used as request codes (Scanner, EndScan) and to tell actions apart (Pod,
	 * AddDelayReason, Damages, UnLock), so reordering the constants changes these numbers.
	 */
	public enum OptionsItem implements OptionsItemBase 
	{
		SetStatus(R.string.set_next_status),
		SetStatusAll(R.string.set_next_status_all),
		Pod(R.string.proof_of_delivery),
		ConfirmRevoked(R.string.confirm_revoke),
		AddService(R.string.add_services),
		Changes(R.string.changes),
		Save(R.string.save),
		Reject(R.string.reject),
		RejectAll(R.string.reject_all),
		SelectStatus(R.string.set_status_to),
		Scanner(R.string.__emtpy_string__),
		AddDelayReason(R.string.delay_reason),
		Damages(R.string.damages),
		EndScan(R.string.__emtpy_string__), UnLock(R.string.unlock);
		
		private int resName;
		

		OptionsItem(int resName) 
		{
			this.resName = resName;
		}
		
		public int getResName() 
		{
			return resName;
		}
		public int getOrdinal() 
		{
			return this.ordinal();
		}
		
	
	}
	
	/**
	 * Steps of the selection flow in forward order; the back key walks them backwards.
	 */
	public enum SelectionMode 
	{
		ScanChooseDirection, 
		ScanChooseTerminal, 
		ScanChooseType, 
		ScanChooseComplete,
		ScanScanComment
		}
	
	/**
	 * nameId is the label shown in the header and the previous-selection button.
	 */
	public enum ScanTypes 
	{
		None(R.string.__emtpy_string__), 
		Package(R.string.multiple_packages), 
		Shipment(R.string.multiple_freightbills);
		
		private int nameId;
	
		ScanTypes(int nameId) 
		{
			this.nameId = nameId;
		}

		public String toString(Resources res) 
		
		{ 
			return res.getString(nameId);
		}

	}
	
	/**
	 * nameId is the label used in headers; None is never chosen by the direction grid.
	 */
	public enum ScanDirection
	{
		None(R.string.__emtpy_string__), 
		Arrival(R.string.terminal_arrival), 
		Departure(R.string.terminal_departure), 
		Pickup(R.string.pickup), 
		Delivery(R.string.delivery);

		private int nameId;
		ScanDirection(int nameId) 
		{
			this.nameId = nameId;
		}
		
		public String toString(Resources res) 
		{
			return res.getString(nameId);
		}
	}
	
	public enum ResourceType
	{
		None, Terminal, Resource
	}
	
	@Override
	public void onFocus() 
	{
		// Called through FragmentFocus when this page gets focus; puts focus back in the input so
		// typed input lands there.
		mScanInputEditText.requestFocus();
	}
	
	/**
	 * Reader events take the same path as typed input. SCAN_MANUAL true keeps onActivityResult
	 * from relaunching the scanner. The reader calls on its own thread, so the result is handed
	 * to the UI thread.
	 */
	@Override
	public void onBarcodeEvent(BarcodeReadEvent event) 
	{
		final String text = event.getBarcodeData();
		if (text != null && text.length() > 0) 
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					onActivityResult(OptionsItem.Scanner.ordinal(), 0, new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_MANUAL", true));
				}
			});
		}
	}

	@Override
	public void onFailureEvent(BarcodeFailureEvent arg0) 
	{
	}
	
	private void createAidcManager() 
	{
		// Creates the manager asynchronously; the callback stores both the manager and the shared
		// reader.
		AidcManager.create(getActivity(), new CreatedCallback() 
		{
			
			@Override
			public void onCreated(AidcManager aidcManager) 
			{
				manager = aidcManager;
				barcodeReader = manager.createBarcodeReader();
				// The callback can come after onResume, which then had no reader to claim.
				if (isResumed())
				{
					// Claims only when the fragment is already resumed; otherwise onResume claims
					// later.
					try
					{
						barcodeReader.claim();
					}
					catch (ScannerUnavailableException e)
					{
						e.printStackTrace();
					}
				}
			}
			
		});
		
	}
	
	private void activateCT50()
	{
		// Does nothing while the reader is still being created. Registers this fragment for
		// barcode and trigger events and sets decoder properties before each scanner start.
		if (barcodeReader != null)
		{
		// add listener for barcode event
		barcodeReader.addBarcodeListener(this);

		// trigger control mode
		try 
		{
			// An unsupported trigger mode is ignored.
			barcodeReader.setProperty("TRIG_CONTROL_MODE", "autoControl");
		} 
		catch (UnsupportedPropertyException e) 
		{
		}

		// add listener for trigger state.
		barcodeReader.addTriggerListener(this);

		// Turns on Code 128, GS1-128, QR, Code 39, Data Matrix and UPC-A, and turns off EAN-13,
		// Aztec, Codabar, Interleaved 2 of 5 and PDF417, all in one setProperties call.
		Map<String, Object> properties = new HashMap<String, Object>();

		// enable various symbologies
		properties.put("DEC_CODE128_ENABLED", true);
		properties.put("DEC_GS1_128_ENABLED", true);
		properties.put("DEC_QR_ENABLED", true);
		properties.put("DEC_CODE39_ENABLED", true);
		properties.put("DEC_DATAMATRIX_ENABLED", true);
		properties.put("DEC_UPCA_ENABLE", true);
		// disable other symbologies
		properties.put("DEC_EAN13_ENABLED", false);
		properties.put("DEC_AZTEC_ENABLED", false);
		properties.put("DEC_CODABAR_ENABLED", false);
		properties.put("DEC_I25_ENABLED", false);
		properties.put("DEC_PDF417_ENABLED", false);

		// set the max code 39 length
		properties.put("DEC_CODE39_MAX_LENGTH", 40);

		properties.put("DEC_WINDOW_MODE", true);

		// enable bad read notification
		properties.put("NTF_BAD_READ_ENABLED", true);

		// set the properties
		barcodeReader.setProperties(properties);
		}

	}

	@Override
	public void onTriggerEvent(TriggerStateChangeEvent event) 
	{
		
	}
	
	public boolean isInAddPackageToShipmentMode() 
	{
		// Add-package mode is on exactly while a target shipment is set.
		return mShipmentToAddPackagesTo != null;
	}

	public void startAddPackageScanToShipment(Shipment shipment, ArrayList<Shipment> shipmentList) 

	{
		
		// Enters add-package mode for one shipment. It clears the list and fixes the type to
		// Package and the direction to Pickup without a hub, then starts a handler. If the handler
		// fails, it opens the shipment detail, which also leaves the mode.
		addPackageStartUp = true;
		mShipmentToAddPackagesTo = shipment;
		mShipments.clear();
		mAdapter.clearUnprocessedItems();
		mAdapter.notifyDataSetChanged();
		this.shipmentList = shipmentList;
		mSelectedHub = null;
		mScanType = ScanTypes.Package;
		mScanInputEditText.requestFocus();
		mDirection = ScanDirection.Pickup;
		if (!startScanHandler()) 
		{
			Toast.makeText(getActivity(), getText(R.string.failed_to_initiate_scanner), Toast.LENGTH_LONG).show();
			openShipmentDetail(mShipmentToAddPackagesTo.getSHI_Id());
		} 
		else 
		{
			launchBarcodeScanner();
		}
	}
	
	/**
	 * One delivery or freight bill checked by endScanCheck, with the package ids not yet scanned;
	 * it starts with all ids and loses those scanned.
	 */
	private class InCompleteScans
	{
	
	private String _FreightBillNumber;
	private String _OrderNumber;
	private String _UniqueIdentifier;
	private ArrayList<String> _unScannedPackages;
	
		public InCompleteScans (String UniqueIdentifier, ArrayList<String> onlineDeliveryOrPackages, String FreightBillNumber, String OrderNumber)
		{
		_FreightBillNumber = FreightBillNumber;
		_OrderNumber = OrderNumber;
		_UniqueIdentifier = UniqueIdentifier;
		this._unScannedPackages = onlineDeliveryOrPackages;
		}
		
		public String getUniqueIdentifier() 
		{
			return _UniqueIdentifier;
		}
		
		/**
		 * Builds text such as a blank line, the freight bill (or order id when the freight bill is
		 * empty), then one packages line per missing id; it returns an empty string when nothing
		 * is missing.
		 */
		public String getUnScannedPackagesString() 
		{
			if (_unScannedPackages.size() > 0) 
			{
				String message = "";
				
					if (_FreightBillNumber != null && _FreightBillNumber.length() > 0)
					{
						message = "\n\n" + getString(R.string.freightbill) + ": " + _FreightBillNumber;
					}
					else
					{
						message = "\n\n" + getString(R.string.ordernumber) + ": " + _OrderNumber;
					} 

					for (String packageId : _unScannedPackages) 
					{
						message += "\n" + getString(R.string.packages) + ": " + packageId;
					}
				
				return message;
			}
		 
			return "";
			
		}
		 
		public void removeScannedPackages (ArrayList<String> scannedPackages) 
		{
			// removeAll drops every occurrence of each scanned id.
			_unScannedPackages.removeAll(scannedPackages);
		}
		
		public int getNrOfUnscannedPackages() 
		{
			return _unScannedPackages.size();
		}
	
	}
	
	private boolean existsInInCompleteScans(String orderNumber) 
	{
		for (InCompleteScans inCompleteScans : _inCompleteScansList) 
		{
			// Identifiers match ignoring case.
			if(inCompleteScans.getUniqueIdentifier().equalsIgnoreCase(orderNumber))
			{
				return true;
			}
		}
		
		return false;
		
	}
	
	private void removeScannedPackagesFromInCompleteScans(String uniqueIdentifier, ArrayList<String> scannedPackages) 
	{
		for (InCompleteScans inCompleteScans : _inCompleteScansList) 
		{
			if(inCompleteScans.getUniqueIdentifier().equalsIgnoreCase(uniqueIdentifier))
			{
				inCompleteScans.removeScannedPackages(scannedPackages);
			}
		}

	}
	
	/**
	 * Drops groups with nothing missing and returns how many remain. It replaces
	 * _inCompleteScansList, which endScanCheck then iterates for the message.
	 */
	private int getNrOfInCompleteScans() 
	{
		ArrayList<InCompleteScans> list = new ArrayList<ScannerListFragment.InCompleteScans>();
		for (InCompleteScans inCompleteScans : _inCompleteScansList) 
		{
			if (inCompleteScans.getNrOfUnscannedPackages() > 0) 
			{
				list.add(inCompleteScans);
			}
		}

		_inCompleteScansList = list;
		
		return _inCompleteScansList.size();
	}
	
	private void endScanCheck() 
	{

		// Only package scans with rows outside add-package mode are checked; any other case ends
		// at once.
		if (!isInAddPackageToShipmentMode() && mShipments.size() > 0 && mScanType == ScanTypes.Package)
		{
			_inCompleteScansList.clear();
			for (ScanData scanData : mShipments) 
			{
				ScanResultDelivery onlineDeliveryOrPackage = null;
				String OrderNumber = "";
				String FreightBillNumber = "";
				try
				{
					// A row without a delivery throws here and ends up with empty identifiers, so
					// it is skipped below.
					onlineDeliveryOrPackage = scanData.getOnlineDeliveryOrPackage();
					FreightBillNumber = onlineDeliveryOrPackage.getDEL_FreightBill();
					OrderNumber = Integer.toString(onlineDeliveryOrPackage.getK2DEL_Id()); 
				} catch (Exception e) {
					
					FreightBillNumber = "";
					OrderNumber = "";
				}
							
				String UniqueIdentifier = "";
				// Groups rows by freight bill, or by order id when the freight bill is empty.
				if (FreightBillNumber != null && FreightBillNumber.length() > 0) 
				{
					UniqueIdentifier = FreightBillNumber;
				}
				else 
				{
					UniqueIdentifier = OrderNumber;
				}
				
				// An empty id and the order id 0 are both skipped. Example: two rows of freight
				// bill FB1 with packages P1 to P3, where P1 and P2 are flagged scanned, leave P3
				// missing, so the dialog lists FB1 with P3.
				if (UniqueIdentifier.length() > 0 && !UniqueIdentifier.equalsIgnoreCase("0")) 
				{
					ArrayList<String> allPackageIds = new ArrayList<String>();
					ArrayList<String> scannedPackageIds = new ArrayList<String>();
					for (ScanResultDeliveryPackage scanResultDeliveryPackage : onlineDeliveryOrPackage.getPackages()) 
					{
						allPackageIds.add(scanResultDeliveryPackage.getPAC_PackageId());
						if (scanResultDeliveryPackage.isScannedHere()) 
						{
							scannedPackageIds.add(scanResultDeliveryPackage.getPAC_PackageId());
						}
					}

					// Only the first row of a group creates its entry; every row then removes its
					// own scanned packages.
					if (!existsInInCompleteScans(UniqueIdentifier)) 
					{
						_inCompleteScansList.add(new InCompleteScans(UniqueIdentifier, allPackageIds, FreightBillNumber, OrderNumber));
					}
						
					removeScannedPackagesFromInCompleteScans(UniqueIdentifier, scannedPackageIds);
					
				}
			}
			
			
			if (getNrOfInCompleteScans() > 0) 
			{
				String message = getString(R.string.scan_not_complete);
				for (InCompleteScans inCompleteScans : _inCompleteScansList) 
					{
						message += inCompleteScans.getUnScannedPackagesString();	
					}
					
		
					new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.k2_48x48)
						.setTitle(getString(R.string.notice))
						.setMessage(message)
						.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() 
									{
									public void onClick(DialogInterface dialog, int whichButton) 
									{
									// Yes ends the scan anyway; No leaves scanning running.
									endScan();
									}
									})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
									{
									public void onClick(DialogInterface dialog, int whichButton)
									{
									/*Do nothing*/
									}
									})
						.show();
				} 
				else 
				{
					endScan();
				}
				
			} 
		else 
			{
			endScan();
			}

		}
		
	private void endScan() 
	{
		// Deactivates the scanner. In add-package mode each code becomes a ShipmentPackage with
		// quantity 1 on the target shipment, followed by a sync and the shipment's detail;
		// otherwise it moves on to the actions the unprocessed scans require.
		_scanner.deactivate();
		if (isInAddPackageToShipmentMode())
		{
			// The mode is still on here, so this call keeps the list for the loop below.
			selectScanDirection();
			if (mShipments.size() > 0) 
				{
				for (ScanData scanData : mShipments)
					{
					ShipmentPackage shipmentPackage = new ShipmentPackage();
					shipmentPackage.setOFF_Id(mShipmentToAddPackagesTo.getOFF_Id());
					shipmentPackage.setSPA_SHI_Id(mShipmentToAddPackagesTo.getSHI_Id());
					shipmentPackage.setSPA_Quantity(1);
					shipmentPackage.setSPA_PackageId(scanData.getScanText()); 
					mShipmentToAddPackagesTo.getShipmentPackage().add(shipmentPackage);
					}
				mBinding.getServerProxy().triggerSynchronization();
				getActivity().runOnUiThread(new Runnable() {
				public void run()
				{
					Toast.makeText(getActivity(), R.string.adding_packages_to_shipment, Toast.LENGTH_LONG).show();
					}
				});
				}
			// Posted to the UI thread. openShipmentDetail clears the target shipment, so the
			// selectScanDirection after it now empties the list.
			getActivity().runOnUiThread(new Runnable()
				{	
				public void run() 
				{
					mTabsAdapter.onPageSelected(2);
					ShipmentDetailViewPager.mShipments = shipmentList;
					openShipmentDetail(ScannerListFragment.this.mShipmentToAddPackagesTo.getSHI_Id());
					selectScanDirection();
					}
				});
				}
		else
			{
			checkUnprocessedScansForRequiredActions(mDirection);
			}
	}

	private void openShipmentDetail(int shipmentId) 
	{	
		// Leaves add-package mode before opening the detail screen.
		mShipmentToAddPackagesTo = null;
		Intent scanShipmentDetail = new Intent(getActivity(), ShipmentDetailViewPager.class);
		scanShipmentDetail.putExtra("SHI_Id", shipmentId);
		startActivity(scanShipmentDetail);
	}
	
	/**
	 * Takes the unprocessed rows and skips those cancelled or whose result ordinal is below
	 * FoundNone's. It copies a matched shipment's POD mandatory flags onto each row as
	 * always-optional flags, then collects the rows as map keys with null values. With nothing
	 * left it returns to the first step.
	 */
	public void checkUnprocessedScansForRequiredActions(final ScanDirection scandirection)
	{
		List<ScanData> mItemsToSet = mAdapter.getUnprocessedItems();
		if(mItemsToSet.size()==0)
		{
			selectScanDirection();//to clear the topbar in the scanlistview since nothing to process
			return;
		}
		final Map<ScanData, PodType> mShipmentsToSetStatusOn = new HashMap<ScanData, ProofOfDelivery.PodType>();
		Shipment shipment;
		for (ScanData srd : mItemsToSet)
			{
				if(srd.getCancelled()) 
				{
				continue;
				}
				if (srd.getScanResult().ordinal() >= Type.FoundNone.ordinal())
				{
					
					shipment = srd.getShipment();
					if(shipment != null)
						{
						srd.setPodNameAlwaysOptional(!shipment.isSHI_PodNameMandatory());
						srd.setPodSignatureAlwaysOptional(!shipment.isSHI_PodSignatureMandatory());
						srd.setPodRemarkAlwaysOptional(!shipment.isSHI_PodRemarkMandatory());
						srd.setPodCommentAlwaysOptional(!shipment.isSHI_PodCommentMandatory());
						srd.setPodPictureAlwaysOptional(!shipment.isSHI_PodPictureMandatory());
						srd.setCustomerDefaultPODType(shipment.getSHI_CustomerDefaultPOT());
						srd.setPodLockMainPodType(shipment.getSHI_PodLockMainPodType());						
						}
					mShipmentsToSetStatusOn.put(srd, null);
					
				}
			}
		if(mShipmentsToSetStatusOn.size() == 0) 
		{
			selectScanDirection();//to clear the topbar in the scanlistview since nothing to process 
			return;
		}

		// on departure, offer to print the assignment list first
		if (scandirection == ScanDirection.Departure && Setting.getBoolean(Setting.Permission.PrintAssignmentList, mBinding.getServerProxy().getDataContainer().getSettings(), false))
		{
			// Departure with the PrintAssignmentList permission first offers to print, after
			// resetting the screen. Cancel skips printing. OK prints in the background and
			// continues to proof of delivery only on success; otherwise it shows the error and
			// allows a retry.
			selectScanDirection();

			final Builder builder = new AlertDialog.Builder(getActivity()).setInverseBackgroundForced(true);
	
			final LayoutInflater layInf = getActivity().getLayoutInflater();
			final View convertView = layInf.inflate(R.layout.yes_or_no_dialoglayout, null);
			builder.setView(convertView);
	
			// Not cancelable, so the flow continues only through one of the two buttons.
			builder.setCancelable(false);
	
			final Button btnOk = (Button) convertView.findViewById(R.id.btnYesNoChooseOk);
			final Button btnCancel = (Button) convertView.findViewById(R.id.btnYesNoChooseCancel);
			TextView tvHeader = (TextView) convertView.findViewById(R.id.tvYesNoHeader);
			tvHeader.setText(getString(R.string.print_assignment_list));
	
			final TextView tvError = (TextView) convertView.findViewById(R.id.tvYesNoError);
			// The error text is set up front and shown only after a failed print.
			tvError.setText(getString(R.string.failed_to_print));
	
			final AlertDialog dialog = builder.show();
	
			btnCancel.setOnClickListener(new OnClickListener()

			{

				
				@Override public void onClick(View v)

				{
	
					dialog.dismiss();
					collectProofOfDelivery(scandirection, mShipmentsToSetStatusOn);
	
				}
	
			});
	
			btnOk.setOnClickListener(new OnClickListener()

			{

				
				@Override public void onClick(View v)

				{
	
					final RelativeLayout progressLayout = (RelativeLayout) convertView.findViewById(R.id.yes_or_no_relativelayout);
	
					final ProgressBar pBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					progressLayout.addView(pBar, params);
					// A retry hides the previous error.
					tvError.setVisibility(View.GONE);

					new AsyncTask<Void, Void, Void>() 
					{
	
						boolean wasPrintSuccessful = true;

						@Override protected void onPreExecute() 
						{
	
							pBar.setVisibility(View.VISIBLE);
							btnOk.setEnabled(false);
	
						}
	
						@Override

						protected Void doInBackground(Void... params) 
						{
	
							// The print request runs on the background thread.
							wasPrintSuccessful = mScanHandler.printRequest();
							return null;
	
						}

						@Override protected void onPostExecute(Void result) 
	
						{

							// If Cancel already closed the dialog during printing, the print
							// result is ignored.
							if (dialog.isShowing()) 
							{
								pBar.setVisibility(View.GONE);
								btnOk.setEnabled(true);
	
								if (!wasPrintSuccessful) 
								{
	
									tvError.setVisibility(View.VISIBLE);
	
								} 
								else 
								{
	
									dialog.dismiss();
									collectProofOfDelivery(scandirection, mShipmentsToSetStatusOn);
	
								}
	
							}
	
						}

					}.execute((Void[]) null);
	
				}
	
			}

		);
		} 
		else 
		{
			collectProofOfDelivery(scandirection, mShipmentsToSetStatusOn);
		} 
	
	}
	
	private void collectProofOfDelivery(ScanDirection scandirection, final Map<ScanData, PodType> mShipmentsToSetStatusOn) 
	{
		// Starts each end-scan with empty delay and damage lists.
		_delayedScanDatasAddReason.clear();
		_delayedScanDatasAddDamage.clear();
		DefaultStatusType pickupType = null, deliveryType = null;
		
		for (DefaultStatusType type : mBinding.getServerProxy().getDataContainer().getDefaultStatusTypes()) 
		{
			// Only Pickup and Delivery look for status types; other directions find none and reset
			// the screen.
			if(scandirection != ScanDirection.Pickup && scandirection != ScanDirection.Delivery) 
			{
				continue;
			}
		
			// The last type flagged as delivery wins, and so does the last one flagged as pickup.
			// A type with both flags counts only as delivery, because of the continue.
			if (type.getDST_Delivery()) 
			{
			deliveryType = type;
			continue;

			}
		
			if (type.getDST_Pickup()) 
			{
				pickupType = type;
			}
		
		}
		
		if (pickupType == null && deliveryType == null) 
		{
			selectScanDirection();//to clear the topbar in the scanlistview since nothing to process
			return;
		}
		
		if (pickupType != null && scandirection == ScanDirection.Pickup) 
		{
			// Pickup offers an optional unlock action for each lock at a shipment's sender
			// address; scans without a local Shipment add none.
			List<ScanData> scanDataList = new ArrayList<ScanData>(mShipmentsToSetStatusOn.keySet());
			
			ActionDialogActivity.actions = new ArrayList<Action>();
			
			for(ScanData scanData : scanDataList) 
			{
				Shipment shipment = scanData.getShipment(); 
				if (shipment == null) 
				{
					continue;
				}
				
				for(Lock lock : shipment.get_Locks()) 
				{
					if (shipment.getAddressFrom().getADR_Id() == lock.getLOC_ADR_Id()) 
					{
						Intent lockHandler = new Intent(getActivity(), LockHandler.class);
						lockHandler.putExtra("lockdata", lock.getLockData());
						Action lockAction = new DefaultAction(lockHandler, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + lock.getLOC_LockName());
						lockAction.setRequired(false);
						ActionDialogActivity.actions.add(lockAction);
					}
				}
			}
			
			// Without any unlock action no dialog opens.
			if (ActionDialogActivity.actions.size() <= 0) 
			{
				selectScanDirection();//to clear the topbar in the scanlistview since nothing to process
				return;
			}
			
			Intent actionDialogIntent = new Intent(getActivity(), ActionDialogActivity.class);
			actionDialogIntent.putExtra("Title", R.string.additional_changes);
			// The pickup dialog hides cancel and continue and changes the save button text.
			actionDialogIntent.putExtra("disable_cancel_btn", true);
			actionDialogIntent.putExtra("cancel_btn_visible", false);
			actionDialogIntent.putExtra("continue_btn_visible", false);
			actionDialogIntent.putExtra("save_button_change_text", true);
			
			
			startActivityForResult(actionDialogIntent, OptionsItem.EndScan.ordinal());
			
		} 
		else if (deliveryType != null && scandirection == ScanDirection.Delivery) 
		{
		
			// Resets the proof-of-delivery state and loads the default POD types before handing
			// over the scans.
			ProofOfDelivery.clear();
			ProofOfDelivery.loadDefaultPodTypes(mBinding.getServerProxy().getDataContainer().getDefaultPodTypes(), null);

	
	        
			List<ScanData> scanDataList = new ArrayList<ScanData>(mShipmentsToSetStatusOn.keySet());
			ProofOfDelivery.setScanDataList(scanDataList);
			ActionDialogActivity.actions = new ArrayList<Action>();
	
			@SuppressWarnings("rawtypes")
			Intent podIntent = new Intent(getActivity(), ProofOfDelivery.class);
	
			podIntent.putExtra("DialogOnExit", false);

			Action podAction = new DefaultAction(podIntent, OptionsItem.Pod, getResources().getString(R.string.proof_of_delivery));

			// Whether proof of delivery is required comes from the delivery status type. The same
			// flag later disables the dialog's cancel button.
			boolean isRequired = deliveryType.getDST_Pod();
	
			podAction.setRequired(isRequired);
			ActionDialogActivity.actions.add(podAction);
			
			// Each shipment id is judged once, so several rows of one shipment add at most one row
			// to each delay list.
			List<Integer> checkList = new ArrayList<Integer>();
			if (deliveryType.getDST_Delivery())
			{
				int k2SHI_Id;
				for (ScanData scanData : scanDataList)
				{
					k2SHI_Id =0;
					
					Shipment shipment = scanData.getShipment();
					if (shipment == null)
					{
						k2SHI_Id = scanData.getk2SHI_Id();
					}
					else
					{
						k2SHI_Id = shipment.getSHI_Id(); 
					}
					
					if (!checkList.contains(k2SHI_Id))
					{
						if (shipment != null )
						{
							// A row counts as late only when the customer forces a reason (or a
							// damage) on delay and the latest delivery time has passed. Local
							// shipments use their own flags; other rows use the scan's copies.
							if (shipment.getSHI_CustomerForceDelayReasonOnDelay() && shipment.isTimeAfterLatestDeliveryTime())
							{
								_delayedScanDatasAddReason.add(scanData);
							}
							if (shipment.getSHI_CustomerForceDamageOnDelay() && shipment.isTimeAfterLatestDeliveryTime())
							{
								_delayedScanDatasAddDamage.add(scanData);
							}
						}
						else if (shipment == null)
						{
							if (scanData.getCUS_ForceDelayReasonOnDelay() && scanData.isTimeAfterLatestDeliveryTime())
							{
								_delayedScanDatasAddReason.add(scanData);
							}
							if (scanData.getCUS_ForceDamageOnDelay() && scanData.isTimeAfterLatestDeliveryTime())
							{
								_delayedScanDatasAddDamage.add(scanData);
							}						
						}
						checkList.add(k2SHI_Id);
					}
				}
				
				
				if (_delayedScanDatasAddReason.size() > 0)
				{
					Intent addReason = new Intent(getActivity(), AddDelayReasonList.class);
					addReason.putExtra("ShowDialogOnExit", false);
					Action addDelayAction = new DefaultAction(addReason, OptionsItem.AddDelayReason, getResources().getString(R.string.delay_reason));
					addDelayAction.setRequired(true);
					ActionDialogActivity.actions.add(addDelayAction);
				}
				
				// The damage action also needs the version name to sort at or after the same fixed
				// string as the context menu.
				if (_delayedScanDatasAddDamage.size() > 0 && mBinding.getLogonInformation().getK2_VersionName().compareTo("20180600.00") >= 0)
				{
					Damage damage = new Damage(new ShipmentDamage(), null);
					damage.newInstance();
					Intent addDamage = new Intent(getActivity(), DamagePropertiesSubList.class);
					DamagePropertiesSubList.changeableItem = damage; 
					addDamage.putExtra("ShowDialogOnExit", false);
					Action addDamageAction = new DefaultAction(addDamage, OptionsItem.Damages, getResources().getString(R.string.damage));
					addDamageAction.setRequired(true);
					ActionDialogActivity.actions.add(addDamageAction);
				}
				
				
		
				// Delivery offers optional unlock actions for locks at each shipment's receiver
				// address.
				for (ScanData scanData : scanDataList) 
				{
					Shipment shipment = scanData.getShipment(); 
					if (shipment == null) 
					{
						continue;
					}
					
					for(Lock lock : shipment.get_Locks()) 
					{
						if (shipment.getAddressTo().getADR_Id() == lock.getLOC_ADR_Id()) 
						{
							Intent lockHandler = new Intent(getActivity(), LockHandler.class);
							lockHandler.putExtra("lockdata", lock.getLockData());
							Action lockAction = new DefaultAction(lockHandler, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + lock.getLOC_LockName());
							lockAction.setRequired(false);
							ActionDialogActivity.actions.add(lockAction);
						}
					}
				}
				
			}
	
			@SuppressWarnings("rawtypes")
			Intent actionDialogIntent = new Intent(getActivity(), ActionDialogActivity.class);
			actionDialogIntent.putExtra("Title", R.string.additional_changes);
			actionDialogIntent.putExtra("disable_cancel_btn", isRequired);
			actionDialogIntent.putExtra("continue_btn_visible", true);
			
			// Its result comes back to onActivityResult under the EndScan request code.
			startActivityForResult(actionDialogIntent, OptionsItem.EndScan.ordinal());
	
		}
		else
		{
			// Reached for Pickup without a pickup type or Delivery without a delivery type.
			selectScanDirection();//to clear the topbar in the scanlistview since the direction has no status type
		}
		
	 }
	
}
