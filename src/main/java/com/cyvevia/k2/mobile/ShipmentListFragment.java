/*
 * Shows one tab of shipments taken from the bound service's data container and drives status
 * changes on them from a context menu. onCreate decodes the tab's filter bits, wraps mShipments in
 * ShipmentAdapter and binds the service. The bound and change events, and a refresh thread parked
 * on a static CyclicBarrier, each call loadShipments, which edits mShipments in place on the UI
 * thread, sorts it and updates the tab badge. Menu items carry OptionsItem ordinals as group ids.
 * Status changes that need extra input queue actions in static ActionDialogActivity fields, and
 * onActivityResult applies what those screens left in their static fields, then clears them.
 */
package com.cyvevia.k2.mobile;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;
import com.cyvevia.k2.mobile.shipment.AddDelayReasonList;
import com.cyvevia.k2.mobile.shipment.AddServicesList;
import com.cyvevia.k2.mobile.shipment.ChangesList;
import com.cyvevia.k2.mobile.shipment.Damage;
import com.cyvevia.k2.mobile.shipment.DamagePropertiesSubList;
import com.cyvevia.k2.mobile.shipment.QueryList;
import com.cyvevia.k2.mobile.shipment.ShipmentActionCreator;
import com.cyvevia.k2.mobile.shipment.ShipmentComparator;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.DefaultPodType;
import com.cyvevia.k2.mobile.syncdata.DefaultStatusType;
import com.cyvevia.k2.mobile.syncdata.Lock;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPod;
import com.cyvevia.k2.mobile.syncdata.ShipmentPodType;
import com.cyvevia.k2.mobile.syncdata.ShipmentQuery;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;
import com.cyvevia.k2.mobile.utility.Resources;
import com.cyvevia.k2.mobile.utility.Util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class ShipmentListFragment extends ListFragment implements FragmentFocus {

	/**
	 * Static, so every instance's refresh thread waits on the same barrier. It trips when five
	 * threads wait at once. A reset() from loadPreferences, setSortOrder or onDestroy instead
	 * makes all current waiters throw BrokenBarrierException, which the refresh loop catches, so
	 * either way every waiting thread goes on to reload its own list.
	 */
	private static final CyclicBarrier mRefreshBarrier = new CyclicBarrier(5);
	/**
	 * Static and written only by loadPreferences, so both hide flags apply to every instance;
	 * loadShipments reads them on each reload.
	 */
	private static boolean mHideFutureShipments;
	private static boolean mHideLockedShipments;
	/**
	 * Shipment the open context menu acts on. It is set in onCreateContextMenu and cleared when
	 * the host reports the menu closed and at the start of onContextItemSelected, so each menu
	 * serves at most one selection.
	 */
	private Shipment mShipment;
	private DraggableListView mDraggableListview;
	/**
	 * Decoded from the ShipmentFilter argument in onCreate; loadShipments and the adapter compare
	 * it with exact sets (Unconfirmed alone, Delivery alone) or test it for Accepted or Pickup.
	 */
	private EnumSet<ShipmentFilter> mShipmentFilter = EnumSet.noneOf(ShipmentFilter.class);
	private ShipmentAdapter mAdapter;
	/**
	 * The same list object backs mAdapter and is handed to ShipmentDetailViewPager and the
	 * scanner, so it is edited in place rather than replaced; loadShipments edits it on the UI
	 * thread.
	 */
	private ArrayList<Shipment> mShipments = new ArrayList<>();
	/**
	 * Shipments that get a delay reason (this list) or a damage record (the next) when
	 * ActionDialogActivity returns; filled while building actions and cleared again at the end of
	 * onActivityResult.
	 */
	private ArrayList<Shipment> mDelayReasonShipments = new ArrayList<>();
	private ArrayList<Shipment> mDelayDamageShipments = new ArrayList<>();
	private CommunicationBinding mBinding = new CommunicationBinding();
	/**
	 * Volatile because the refresh thread reads it while onDestroy writes it on the UI thread.
	 */
	private volatile boolean mRefreshTriggerRunning = true;
	/**
	 * Tag argument; names the refresh thread and identifies this tab when the badge count is sent
	 * to TabsAdapter.
	 */
	private String mTag;
	private TabsAdapter mTabsAdapter;
	/**
	 * Sort keys passed to ShipmentComparator; an empty list, or one whose first key is Manual,
	 * leaves mShipments in its current dragged order.
	 */
	private List<ShipmentComparator.SortType> sortOrder = new ArrayList<>(Arrays.asList(ShipmentComparator.SortType.AddressIndex));
	/**
	 * When true, row taps toggle checkboxes and the context menu acts on the checked shipments
	 * instead of the pressed one.
	 */
	private boolean mIsSelectionModeActive = false;

	/**
	 * None keeps every shipment type; any other value makes loadShipments drop shipments of other
	 * types.
	 */
	Shipment.ShipmentType mFilterType = Shipment.ShipmentType.None;

	public ShipmentListFragment() { }

	@Override
	public void onPause() {
		super.onPause();
		// Context-menu registration is undone here and redone in onResume, so it follows the
		// resumed state.
		unregisterForContextMenu(getListView());
	}

	@Override
	public void onResume() {
		super.onResume();
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getInt yields 0 when the key is missing, so the value stays null only without arguments.
		// Both cases decode to an empty filter, which matches none of the branches in
		// loadShipments and leaves the list empty. Example: 6 has bits 1 and 2 set and decodes to
		// {Accepted, Pickup}.
		Integer bundledShipmentFilter = null;
		Bundle args = getArguments();
		if (args != null) {
			bundledShipmentFilter = args.getInt("ShipmentFilter");
			mTag = args.getString("Tag");
		}
		mShipmentFilter = ShipmentFilter.decode(bundledShipmentFilter == null ? 0 : bundledShipmentFilter, ShipmentFilter.class);
		// The adapter gets mShipments itself, not a copy, so editing that list and calling
		// notifyDataSetChanged is all a redraw needs.
		mAdapter = new ShipmentAdapter(getActivity(), R.layout.list_shipment, mShipments);
		setListAdapter(mAdapter);
		// Three listeners: the bound event and every change-list event both reload the list, and
		// connection status events are ignored.
		mBinding.doBindService(getActivity(), new SimpleEventListener<EventObject>() {

			@Override
			public void handleEvent(EventObject e) {
				onServiceBound(e);
			}
		}, new SimpleEventListener<ChangeListEventObject>() {

			@Override
			public void handleEvent(ChangeListEventObject e) {
				onNewChanges(e);
			}
		}, new SimpleEventListener<ConnectionStatusEventObject>() {

			@Override
			public void handleEvent(ConnectionStatusEventObject e) {
			}
		});

		((MainView) getActivity()).mContextMenuClosed.addListener(new SimpleEventListener<EventObject>() {

			@Override
			public void handleEvent(EventObject e) {
				// The host must be MainView; its context-menu-closed event drops the stored
				// shipment.
				onContextMenuClosed();
			}
		});
		// Reloads the list each time the shared barrier trips or is reset.
		Thread refreshThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each pass waits at the barrier, then reloads even when the wait ended by
					// interruption or a reset. Apart from an exception, the loop ends only once
					// mRefreshTriggerRunning is false and the thread is released from its last
					// wait, as onDestroy arranges.
					while (mRefreshTriggerRunning) {
						try {
							mRefreshBarrier.await();
						} catch (InterruptedException e) {
							Util.logDebug(e);
						} catch (BrokenBarrierException e) {
							Util.logDebug(e);
						}
						// loadShipments checks the activity and posts its work to the UI thread,
						// so this background thread never touches the views.
						loadShipments();
					}
				} catch (Exception ex) {
					// Any other exception ends the loop and with it this thread; a new one is
					// started only by another onCreate.
					Util.logError("Thrown from refresh tread.\n\n" + Util.getStackTrace(ex));
				}
			}
		});
		// Thread.setName throws on null, so the fragment's arguments must carry a Tag.
		refreshThread.setName(mTag);
		refreshThread.start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Moves one row for a drag drop: removes at src, then inserts at dst in the shrunk list.
	 * Example: [A,B,C] with src 0 and dst 2 becomes [B,C] then [B,C,A]; dst 3 is rejected by the
	 * count check. The order survives later reloads only while sortOrder starts with Manual, since
	 * otherwise loadShipments re-sorts.
	 */
	private void moveTaskToPosition(int src, int dst) {
		if (dst >= mAdapter.getCount()) return;
		Shipment temp = mAdapter.getItem(src);
		mShipments.remove(src);
		mShipments.add(dst, temp);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container must be a ViewPager whose adapter is TabsAdapter; the adapter is kept for
		// tab-reset, page-selection and scanner-tab calls.
		mTabsAdapter = (TabsAdapter) ((ViewPager) container).getAdapter();
		return inflater.inflate(R.layout.shipmentlistview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout's list view must be a DraggableListView; its drops feed moveTaskToPosition.
		mDraggableListview = (DraggableListView) getListView();
		mDraggableListview.setDropListener(new DraggableListView.DropListener() {
			public void drop(int from, int to) {
				if (from == to) return;
				moveTaskToPosition(from, to);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * First load once the service proxy exists; loadShipments returns early while unbound.
	 */
	protected void onServiceBound(EventObject e) {
		loadShipments();
	}

	/**
	 * Static: stores both hide flags for all instances, then resets the shared barrier so every
	 * waiting refresh thread reloads with the new values.
	 */
	public static void loadPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		mHideFutureShipments = prefs.getBoolean("hideFutureShipments", false);
		mHideLockedShipments = prefs.getBoolean("hideLockedShipments", false);
		mRefreshBarrier.reset();
	}

	private void loadShipments() {
		// A detached or finishing fragment skips the reload; the refresh thread may call this
		// after the activity is gone.
		if (getActivity() == null || getActivity().isFinishing()) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util.logInformation("loadShipments");
				// The proxy calls below need a bound service.
				if (!mBinding.isBound()) return;
				DataContainer dataContainer = mBinding.getServerProxy().getDataContainer();

				ObjectList<Shipment> list = dataContainer.getShipments();
				boolean must_answer_query = false;
				// Holds the container list's monitor while iterating it. Membership of mShipments
				// is updated per shipment (added if missing, removed if no longer matching)
				// instead of rebuilding the list, so contains and remove make each pass quadratic
				// in the list size.
				synchronized (list) {
					for (Shipment shipment : list) {
						try {
							// Consignments are skipped unless IncludeConsignments is on, and
							// shipments with a nonzero parent consignment id unless
							// IncludeConsignmentChildren is on; both settings default to false.
							if (shipment.getSHI_IsConsignment() && !Setting.getBoolean(Setting.Basic.IncludeConsignments, dataContainer.getSettings(), false) ||

							shipment.getSHI_SHI_Id_Consignment() != 0 && !Setting.getBoolean(Setting.Basic.IncludeConsignmentChildren, dataContainer.getSettings(), false)) continue;

							// The type filter runs before the tab filter and removes shipments of
							// another type.
							if (mFilterType != Shipment.ShipmentType.None && mFilterType != shipment.getShipmentType()) {
								mShipments.remove(shipment);
								continue;
							}

							// Unconfirmed tab: future shipments are hidden when that preference is
							// on; otherwise a shipment stays only while it needs user attention,
							// and any such shipment raises the badge flag.
							if (mShipmentFilter.equals(EnumSet.of(ShipmentFilter.Unconfirmed))) {
								if (mHideFutureShipments && shipment.isFuture(mBinding.getServerProxy().getAdjustedTime())) {
									mShipments.remove(shipment);
								} else if (shipment.isUserAttentionRequired()) {
									must_answer_query = true;
									if (!mShipments.contains(shipment)) mShipments.add(shipment);
								} else {
									if (mShipments.contains(shipment)) mShipments.remove(shipment);
								}
							} else if (mShipmentFilter.contains(ShipmentFilter.Accepted) || mShipmentFilter.contains(ShipmentFilter.Pickup)) {
								// Accepted or Pickup tab: locked, then future shipments are hidden
								// per preference; the rest stay only if not revoked and their
								// current status is accepted or pickup.
								if (mHideLockedShipments && shipment.isSHI_Locked()) {
									mShipments.remove(shipment);
								} else if (mHideFutureShipments && shipment.isFuture(mBinding.getServerProxy().getAdjustedTime())) {
									mShipments.remove(shipment);
								} else if (!shipment.isSAS_Revoked() && shipment.getCurrentStatus() != null && (shipment.getCurrentStatus().getSHS_Accepted() || shipment.getCurrentStatus().getSHS_Pickup())) {
									if (!mShipments.contains(shipment)) mShipments.add(shipment);
								} else {
									if (mShipments.contains(shipment)) mShipments.remove(shipment);
								}
							} else if (mShipmentFilter.equals(EnumSet.of(ShipmentFilter.Delivery))) {
								// Delivery tab keeps unrevoked shipments whose current status is
								// delivery or rejected; this tab ignores both hide preferences.
								if (!shipment.isSAS_Revoked() && shipment.getCurrentStatus() != null && (shipment.getCurrentStatus().getSHS_Delivery() || shipment.getCurrentStatus().getSHS_Rejected())) {
									if (!mShipments.contains(shipment)) mShipments.add(shipment);
								} else {
									if (mShipments.contains(shipment)) mShipments.remove(shipment);
								}
							}
						} catch (Exception e) {
							// A failing shipment is logged and skipped; the rest of the pass
							// continues.
							Util.logError(e);
						}
					}
				}

				// A fresh comparator each pass picks up the current default status types and
				// sortOrder.
				ShipmentComparator sComparator = new ShipmentComparator();
				sComparator.setDefaultStatusTypes(mBinding.getServerProxy().getDataContainer().getDefaultStatusTypes());
				sComparator.setSortOrder(sortOrder);

				// Example: sortOrder [Manual] skips sorting, so dragged positions stay;
				// [AddressIndex] re-sorts on every pass.
				if (sortOrder.size() > 0 && sortOrder.get(0) != ShipmentComparator.SortType.Manual) Collections.sort(mShipments, sComparator);

				Util.logInformation("Items in list: " + mShipments.size());
				try {
					// Catching the NullPointerException keeps a failed redraw from stopping the
					// badge update below.
					mAdapter.notifyDataSetChanged();
				} catch (java.lang.NullPointerException ex) {
					Util.logError(ex);
				}

				try {
					// The badge gets the filtered count and whether any Unconfirmed shipment needs
					// attention; the pager is looked up by id in the activity each time.
					int count = mShipments.size();
					boolean hasMustAnswerQuery = must_answer_query;
					((TabsAdapter) ((ViewPager) getActivity().findViewById(R.id.pager)).getAdapter()).setBadgeCount(mTag, count, hasMustAnswerQuery);
				} catch (java.lang.NullPointerException ex) {
					Util.logError(ex);
				}
			}
		});
	}

	/**
	 * Replaces the sort keys in place. A list that starts with Manual flips drag mode, so choosing
	 * Manual twice turns dragging back off. The barrier reset then makes every waiting refresh
	 * thread reload, which applies the new order.
	 */
	public void setSortOrder(List<ShipmentComparator.SortType> sortTypes) {
		sortOrder.clear();
		sortOrder.addAll(sortTypes);

		if (sortTypes.size() > 0) {
			if (sortTypes.get(0) == ShipmentComparator.SortType.Manual) {
				try {
					mDraggableListview.setDraggingEnabled(!mDraggableListview.isDraggingEnabled());
				} catch (Exception e) {
					Util.logError(e);
				}
			}
		}
		mRefreshBarrier.reset();
	}

	/**
	 * The event's content is not used; every change triggers a full reload.
	 */
	private void onNewChanges(ChangeListEventObject changes) {
		loadShipments();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes mShipments directly, which holds because it is the adapter's backing
		// list.
		Shipment shipment = mShipments.get(position);
		if (mIsSelectionModeActive) {
			// Revoked or rejected shipments cannot be checked; getCurrentStatus must be non-null
			// here.
			if (shipment.isSAS_Revoked() || shipment.getCurrentStatus().getSHS_Rejected()) return;
			CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
			checkbox.toggle();
			// The tapped item is mapped back to its adapter position before its checkbox state is
			// stored, keyed by the shipment.
			Shipment selectedShipment = (Shipment) l.getItemAtPosition(position);
			int index = mAdapter.getPosition(selectedShipment);
			mAdapter.setItemChecked(index, checkbox.isChecked());
		} else {
			openShipmentDetail(v.getContext(), position);
		}
	}

	private void openShipmentDetail(Context ctx, int position) {
		// Static hand-off of the live list, so the pager sees later edits made by loadShipments.
		ShipmentDetailViewPager.mShipments = mShipments;
		Intent intent = new Intent(ctx, ShipmentDetailViewPager.class);
		intent.putExtra("Position", position);
		// The result comes back through onActivityResult.
		startActivityForResult(intent, 0);
	}

	public void onDestroy() {
		super.onDestroy();
		// Order matters: the flag is cleared before the reset, so when the reset releases this
		// fragment's thread it reloads once, sees the flag false and exits. The reset also makes
		// every other instance's waiting thread reload.
		mRefreshTriggerRunning = false;
		mRefreshBarrier.reset();
		mBinding.doUnbindService();
	}

	protected void onContextMenuClosed() {
		mShipment = null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// If the selected index cannot be read, the menu stays empty.
		int index = 0;
		try {
			index = mDraggableListview.getSelectedIndex();
		} catch (Exception e) {
			Util.logError(e);
			return;
		}

		try {
			// Outside selection mode a bad index aborts the menu; in selection mode the menu is
			// built from the checked items, so it goes on.
			mShipment = (Shipment) mDraggableListview.getItemAtPosition(index);
		} catch (IndexOutOfBoundsException e) {
			Util.logError(e);
			if (!mIsSelectionModeActive) return;
		}

		// Missing settings default to enabled for give-away, arbitrary status and delivery at
		// terminal, and to disabled for print and add-by-scanning.
		ObjectList<Setting> settingsList = mBinding.getServerProxy().getDataContainer().getSettings();
		boolean giveAwayEnabled = Setting.getBoolean(Setting.Permission.GiveAway, settingsList, true);
		boolean selectStatusEnabled = Setting.getBoolean(Setting.Permission.SetArbitraryStatus, settingsList, true);
		boolean OMEXdeliveryEnabled = Setting.getBoolean(Setting.Permission.ShipmentDeliveryAtTerminal, settingsList, true);
		boolean printEnabled = Setting.getBoolean(Setting.Permission.Print, settingsList, false);
		boolean addPackagesByScanEnabled = Setting.getBoolean(Setting.Permission.AddPackageByScanning, settingsList, false);

		// Selection mode shows items only when something is checked. Each user-selectable default
		// status type becomes an item whose id is its DST_Id, which
		// getSelectedShipmentsAndSetSelectionToStatus matches against each shipment's SHS_DST_Id.
		if (mIsSelectionModeActive) {
			List<Shipment> checkedShipments = mAdapter.getCheckedItems();

			if (checkedShipments != null && checkedShipments.size() > 0) {
				menu.setHeaderTitle(R.string.set_status_on_checked_shipments);
				for (DefaultStatusType status : mBinding.getServerProxy().getDataContainer().getDefaultStatusTypes()) {
					if (status.getDST_UserOption()) {
						menu.add(OptionsItem.SelectStatus.ordinal(), status.getDST_Id(), 0, status.getDST_Name());
					}
				}
				if (giveAwayEnabled) menu.add(OptionsItem.GiveAway.ordinal(), 0, 0, OptionsItem.GiveAway.getResName());
				if (OMEXdeliveryEnabled) menu.add(OptionsItem.SelectStatusOmex.ordinal(), 0, 0, OptionsItem.SelectStatusOmex.getResName());
				// Static state of the action screens is cleared before a new action can start, as
				// in the other branch.
				ProofOfDelivery.clear();
				AddServicesList.clear();
				ChangesList.clear();
				QueryList.clear();
			}
		} else {
			// Single-shipment menu. Group ids are OptionsItem ordinals for onContextItemSelected
			// to dispatch on; an item id equal to SetStatusAll's ordinal marks the apply-to-all
			// variant.
			menu.setHeaderTitle(R.string.shipmentlistview_item_contextmenu_header);

			String rejectAllStr = getResources().getString(OptionsItem.RejectAll.getResName());
			String setStatusAllStr = getResources().getString(OptionsItem.SetStatusAll.getResName());
			String confirmRevokedStr = getResources().getString(OptionsItem.ConfirmRevoked.getResName());

			// A revoked shipment gets only the confirm items, for this shipment or for every
			// revoked one in the list.
			if (mShipment.isSAS_Revoked()) {

				menu.add(OptionsItem.ConfirmRevoked.ordinal(), OptionsItem.ConfirmRevoked.ordinal(), 0, confirmRevokedStr);
				menu.add(OptionsItem.ConfirmRevoked.ordinal(), OptionsItem.SetStatusAll.ordinal(), 0, confirmRevokedStr + " " + setStatusAllStr);

			} else if (!mShipment.getCurrentStatus().getSHS_Rejected()) {

				// A shipment whose current status is rejected gets no items. Without a next
				// status, only the select-status mode item can appear.
				if (mShipment.getNextStatus() != null) {
					menu.add(OptionsItem.SetStatus.ordinal(), OptionsItem.SetStatus.ordinal(), 0, mShipment.getNextStatus().getSHS_Name());

					if (!mShipment.getNextStatus().getSHS_Delivery() && !mShipment.getNextStatus().getSHS_Completed()) { /**If status next will allow delivery then only the context menu item with proof of delivery is applicable.*/
						menu.add(OptionsItem.SetStatusAll.ordinal(), OptionsItem.SetStatusAll.ordinal(), 0, mShipment.getNextStatus().getSHS_Name() + " " + setStatusAllStr);
					}

					// Unconfirmed tab: only the first rejectable user-option status is offered,
					// with its SHS_Id as item id so the Reject branch can find it again.
					if (mShipmentFilter.equals(EnumSet.of(ShipmentFilter.Unconfirmed))) {
						for (ShipmentStatus status : mShipment.getShipmentStatus()) {
							if (status.getSHS_Rejected() && status.getSHS_UserOption()) {
								menu.add(OptionsItem.Reject.ordinal(), status.getSHS_Id(), 0, status.getSHS_Name());
								menu.add(OptionsItem.RejectAll.ordinal(), status.getSHS_Id(), 0, status.getSHS_Name() + " " + rejectAllStr);
								break;
							}
						}
						// Give-away with item id 0 acts on this shipment; SetStatusAll's ordinal
						// as item id acts on the whole list.
						if (giveAwayEnabled) {
							String giveAwayStr = getResources().getString(OptionsItem.GiveAway.getResName());
							menu.add(OptionsItem.GiveAway.ordinal(), 0, 0, giveAwayStr);
							menu.add(OptionsItem.GiveAway.ordinal(), OptionsItem.SetStatusAll.ordinal(), 0, giveAwayStr + " " + setStatusAllStr);
						}
					} else {
						if (giveAwayEnabled) {
							String giveAwayStr = getResources().getString(OptionsItem.GiveAway.getResName());
							menu.add(OptionsItem.GiveAway.ordinal(), 0, 0, giveAwayStr);
							menu.add(OptionsItem.GiveAway.ordinal(), OptionsItem.SetStatusAll.ordinal(), 0, giveAwayStr + " " + setStatusAllStr);
						}
						// Terminal delivery, print and add-by-scanning are offered only outside
						// the Unconfirmed tab, each behind its permission.
						if (OMEXdeliveryEnabled) {
							menu.add(OptionsItem.SelectStatusOmex.ordinal(), 0, 0, OptionsItem.SelectStatusOmex.getResName());
						}
						if (printEnabled) {
							menu.add(OptionsItem.Print.ordinal(), 0, 0, OptionsItem.Print.getResName());
						}
						if (addPackagesByScanEnabled) {
							menu.add(OptionsItem.AddPackageByScanning.ordinal(), 0, 0, OptionsItem.AddPackageByScanning.getResName());
						}
					}
				}

				// Entering select-status mode is offered outside the Unconfirmed tab when setting
				// an arbitrary status is allowed.
				if (selectStatusEnabled && !mShipmentFilter.equals(EnumSet.of(ShipmentFilter.Unconfirmed))) {
					menu.add(OptionsItem.SelectStatusActivateMode.ordinal(), 0, 0, OptionsItem.SelectStatusActivateMode.getResName());
				}

				ProofOfDelivery.clear();
				AddServicesList.clear();
				ChangesList.clear();
				QueryList.clear();
			}
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK applies anything; the cleanup at the end runs for every result and
		// request code.
		if (resultCode == Activity.RESULT_OK) {
			// A SHI_Id extra starts a package scan for the matching shipment in the current list;
			// an id not in the list does nothing.
			if (intent.hasExtra("SHI_Id")) {
				Shipment selectedShipment = null;
				for (Shipment shipment : mShipments)
					if (shipment.getSHI_Id() == intent.getIntExtra("SHI_Id", 0)) {
						selectedShipment = shipment;
						break;
					}

				if (selectedShipment != null) AddPackageToShipmentByScanning(selectedShipment);

			} else {
				// Otherwise each queued action copies what its screen left in static fields onto
				// the shipments; which kind applies is decided by action.getItem().
				for (Action action : ActionDialogActivity.actions) {
					/** proof of delivery needed */
					if (action.getItem() == OptionsItem.Pod && ProofOfDelivery.podType != null) {
						// Chooses pod type ids per shipment. A ShipmentPodType is used as is. A
						// DefaultPodType is converted to the shipment's own type when the shipment
						// has none; otherwise its id goes into the default fields. Example: a
						// default type with id 7 on a shipment that already has pod types gives
						// shipmentPodTypeId 0 and defaultPodTypeId 7.
						List<Shipment> shipmentList = ProofOfDelivery.getShipmentList();
						if (shipmentList != null) for (Shipment shipment : shipmentList) {
							boolean podTypeIsEmpty = shipment.getShipmentPodType().size() == 0;

							int shipmentPodTypeId = 0;
							int shipmentSubPodTypeId = 0;
							int defaultPodTypeId = 0;
							int defaultSubPodTypeId = 0;

							if (ProofOfDelivery.podType instanceof ShipmentPodType) {
								ShipmentPodType podType = (ShipmentPodType) ProofOfDelivery.podType;
								shipmentPodTypeId = podType.getId();
								shipmentSubPodTypeId = ProofOfDelivery.subPodType != null ? ProofOfDelivery.subPodType.getId() : 0;
							} else if (ProofOfDelivery.podType instanceof DefaultPodType) {
								if (podTypeIsEmpty) {
									DefaultPodType podType = (DefaultPodType) ProofOfDelivery.podType;
									shipmentPodTypeId = podType.toShipmentPodType(shipment, podTypeIsEmpty).getId();
									shipmentSubPodTypeId = ProofOfDelivery.subPodType != null ? ProofOfDelivery.subPodType.getId() : 0;
								} else {
									defaultPodTypeId = ((DefaultPodType) ProofOfDelivery.podType).getId();
									defaultSubPodTypeId = ProofOfDelivery.subPodType != null ? ((DefaultPodType) ProofOfDelivery.subPodType).toShipmentPodType(shipment).getId() : 0;
								}
							}

							// When both ids are zero, as for a pod type of neither class, nothing
							// is registered; otherwise the pod is sent with the last known
							// location.
							if (shipmentPodTypeId != 0 || defaultPodTypeId != 0) {
								ShipmentPod shipmentPod = new ShipmentPod(shipmentPodTypeId, shipmentSubPodTypeId, defaultPodTypeId, defaultSubPodTypeId, ProofOfDelivery.signature, ProofOfDelivery.name, ProofOfDelivery.packageCount, ProofOfDelivery.remark, ProofOfDelivery.comment, ProofOfDelivery.byteArray);
								mBinding.getServerProxy().registerPod(shipment, shipmentPod, mBinding.getLastKnownLocation());
							}
						}
					}
					/**Are there added services*/
					if (action.getItem() == OptionsItem.AddService && AddServicesList.shipmentAddService != null) AddServicesList.shipment.getShipmentAddService().add(AddServicesList.shipmentAddService);

					/**Are there changes*/
					if (action.getItem() == OptionsItem.Changes && ChangesList.shipmentChange != null) ChangesList.shipment.getShipmentChange().add(ChangesList.shipmentChange);

					/**Any queries answered*/
					if (action.getItem() == OptionsItem.Query && QueryList.shipmentAnswers.size() > 0) {
						// Each collected answer is appended to its own query.
						for (ShipmentQuery query : QueryList.shipmentAnswers.keySet()) {
							query.ShipmentAnswers.add(QueryList.shipmentAnswers.get(query));
						}
					}

					// A delay reason needs a non-empty comment and a positive reason id; each
					// shipment gathered in mDelayReasonShipments gets one change carrying both
					// values.
					if (action.getItem() == OptionsItem.AddDelayReason && !"".equals(AddDelayReasonList.timeFailureComment) && AddDelayReasonList.timeFailureReasonId > 0) {
						for (Shipment shipment : mDelayReasonShipments) {
							ShipmentChange val = new ShipmentChange();
							val.addChangedValue(ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment, 0, 0, 0, 0, AddDelayReasonList.timeFailureComment);
							val.addChangedValue(ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id, 0, 0, 0, 0, AddDelayReasonList.timeFailureReasonId);
							shipment.getShipmentChange().add(val);
						}
					}

					if (action.getItem() == OptionsItem.Damages) {
						// The edited damage is copied to every shipment in mDelayDamageShipments,
						// each with that shipment's own OFF_Id, but only when a damage type id
						// above zero was chosen.
						ShipmentDamage currentDamage = (ShipmentDamage) DamagePropertiesSubList.changeableItem.getObject();
						if (currentDamage != null && currentDamage.getSDA_DDT_Id() > 0) {
							for (Shipment shipment : mDelayDamageShipments) {
								ShipmentDamage damage = new ShipmentDamage(shipment.getOFF_Id(), shipment, currentDamage.getSDA_DDT_Id(), currentDamage.getSDA_DAE_Id(), currentDamage.getSDA_DAR_Id(), currentDamage.getSDA_Image(), currentDamage.getSDA_Comment());

								shipment.getShipmentDamage().add(damage);
							}
						}
					}
					// done is called on each action after its data is applied, whether or not it
					// matched; setSelectionToStatus attaches its setStatus call to one action as a
					// done delegate.
					action.done();
				}

				// The single-shipment path of onContextItemSelected sets
				// ActionDialogActivity.shipment, so its next status is set here; the
				// multi-shipment path leaves it null and only triggers a sync if data changed.
				if (ActionDialogActivity.shipment != null) {
					mBinding.getServerProxy().setNextStatus(ActionDialogActivity.shipment);
				} else if (mBinding.getServerProxy().getDataContainer().getDataChanged()) {
					mBinding.getServerProxy().triggerSynchronization();
				}
			}
		}
		// Static hand-off state is cleared on every return, cancels included, so the next dialog
		// starts from empty state.
		ProofOfDelivery.clearShipmentList();
		AddServicesList.shipment = null;
		ChangesList.shipment = null;
		ActionDialogActivity.shipment = null;
		AddDelayReasonList.clear();
		mDelayReasonShipments.clear();
		mDelayDamageShipments.clear();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The local copy shadows the field, which is cleared at once; a null field, meaning no
		// shipment was stored or it was already handled, returns false without acting.
		Shipment mShipment = this.mShipment;
		if (mShipment == null) return false;
		ShipmentStatus nextStatus = null;
		this.mShipment = null;

		DataContainer dataContainer = mBinding.getServerProxy().getDataContainer();
		// Permissions default to allowed when absent; ShowPodOnlyAtFinalDelivery defaults to off.
		boolean POD = Setting.getBoolean(Setting.Permission.ProofOfDelivery, dataContainer.getSettings(), true);
		boolean addService = Setting.getBoolean(Setting.Permission.AddService, dataContainer.getSettings(), true);
		boolean changes = Setting.getBoolean(Setting.Permission.Changes, dataContainer.getSettings(), true);
		boolean query = Setting.getBoolean(Setting.Permission.Query, dataContainer.getSettings(), true);
		boolean damages = Setting.getBoolean(Setting.Permission.Damages, dataContainer.getSettings(), true);
		boolean ShowPodOnlyAtFinalDelivery = Setting.getBoolean("ShowPodOnlyAtFinalDelivery", dataContainer.getSettings(), false);

		if (item.getGroupId() == OptionsItem.ConfirmRevoked.ordinal()) {
			// The all variant confirms only the revoked shipments in this list that are not yet
			// confirmed.
			if (item.getItemId() == OptionsItem.SetStatusAll.ordinal()) {
				List<Shipment> revokedShipments = new ArrayList<>();
				for (Shipment ship : mShipments) {
					if (ship.isSAS_Revoked() && !ship.isSAS_RevokedConfirmed()) revokedShipments.add(ship);
				}
				mBinding.getServerProxy().setRevokedConfirmed(revokedShipments);
			} else {
				mBinding.getServerProxy().setRevokedConfirmed(mShipment);
			}
		} else if (item.getGroupId() == OptionsItem.Reject.ordinal()) {
			Map<Shipment, ShipmentStatus> shipmentsToReject = new HashMap<>();
			// The item id is the SHS_Id stored when the menu was built; only a rejectable
			// user-option status with that id is sent.
			for (ShipmentStatus status : mShipment.getShipmentStatus()) {
				if (status.getSHS_Rejected() && status.getSHS_UserOption() && status.getSHS_Id() == item.getItemId()) {
					shipmentsToReject.put(mShipment, status);
					RejectShipments(shipmentsToReject);
					break;
				}
			}
		} else if (item.getGroupId() == OptionsItem.RejectAll.ordinal()) {
			Map<Shipment, ShipmentStatus> shipmentsToReject = new HashMap<>();
			// Every listed shipment with a rejectable user-option status is rejected with the
			// first such status it has.
			for (Shipment shipm : mShipments) {
				for (ShipmentStatus status : shipm.getShipmentStatus()) {
					if (status.getSHS_Rejected() && status.getSHS_UserOption()) {
						shipmentsToReject.put(shipm, status);
						break;
					}
				}
			}
			RejectShipments(shipmentsToReject);

		} else if (item.getGroupId() == OptionsItem.SetStatus.ordinal()) {

			try {
				// A failure here is logged and leaves nextStatus null, which falls through to a
				// plain setNextStatus. The delay lists are emptied so a previous run's shipments
				// are not reused.
				nextStatus = mShipment.getNextStatus();
				mDelayReasonShipments.clear();
				mDelayDamageShipments.clear();
			} catch (Exception e) {
				Util.logError(e.toString() + " DST_Id == -1");
			}

			// The action dialog opens only when the next status is pickup or delivery and at least
			// one of POD, services, changes or damages is permitted; queries alone do not open it.
			if (nextStatus != null && (nextStatus.getSHS_Pickup() || nextStatus.getSHS_Delivery()) && (POD || addService || changes || damages)) {
				List<Shipment> shipmentsToSetStatusOn = new ArrayList<>();
				shipmentsToSetStatusOn.add(mShipment);
				boolean addressToHub = mShipment.isAddressToHub();
				ActionDialogActivity.actions = new ArrayList<>();

				// With ShowPodOnlyAtFinalDelivery on, POD is offered only for a delivery not
				// addressed to a hub. Example: a pickup, or a delivery to a hub, gets no POD
				// action.
				if (POD && (!ShowPodOnlyAtFinalDelivery || (nextStatus.getSHS_Delivery() && !addressToHub))) {
					ProofOfDelivery.loadDefaultPodTypes(mBinding.getServerProxy().getDataContainer().getDefaultPodTypes(), mShipment);
					ProofOfDelivery.setShipmentList(shipmentsToSetStatusOn);
					Intent intent = new Intent(getActivity(), ProofOfDelivery.class);
					intent.putExtra("StackTrace", Util.getStackTrace(new Throwable()));
					intent.putExtra("DialogOnExit", false);
					Action action = new DefaultAction(intent, OptionsItem.Pod, getResources().getString(R.string.proof_of_delivery));
					// Whether POD is mandatory comes from ProofOfDelivery for this status,
					// shipment and the default pod types.
					action.setRequired(ProofOfDelivery.isPodRequiredForNextStatus(nextStatus, mShipment, mBinding.getServerProxy().getDataContainer().getDefaultPodTypes()));
					ActionDialogActivity.actions.add(action);
				}

				if (addService) {
					// Static target that onActivityResult reads back when the added service is
					// stored.
					AddServicesList.shipment = mShipment;
					ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(getActivity(), false, AddServicesList.class, getResources().getString(R.string.add_services), OptionsItem.AddService));
				}

				if (changes) {
					ChangesList.shipment = mShipment;
					Intent intent = new Intent(getActivity(), ChangesList.class);
					intent.putExtra("ShowDialogOnExit", false);
					Action action = new DefaultAction(intent, OptionsItem.Changes, getResources().getString(R.string.changes));
					// Changes are mandatory when the next status demands them.
					action.setRequired(mShipment.getNextStatus() == null ? false : mShipment.getNextStatus().getSHS_Changes());
					ActionDialogActivity.actions.add(action);
				}
				if (query && mShipment.hasQueriesToAnswer(nextStatus)) {
					List<Shipment> shipmentQueryList = new ArrayList<Shipment>();
					shipmentQueryList.add(mShipment);
					QueryList.shipments = shipmentQueryList;
					QueryList.nextStatus = nextStatus;
					Intent intent = new Intent(getActivity(), QueryList.class);
					intent.putExtra("ShowDialogOnExit", false);
					Action action = new DefaultAction(intent, OptionsItem.Query, getResources().getString(R.string.query));
					// Answers are mandatory when the next status is pickup or delivery and the
					// matching setting, default true, is on.
					boolean queriesMandatoryOnPickup = nextStatus.getSHS_Pickup() ? Setting.getBoolean("QueriesMandatoryOnPickup", dataContainer.getSettings(), true) : false;
					boolean queriesMandatoryOnDelivery = nextStatus.getSHS_Delivery() ? Setting.getBoolean("QueriesMandatoryOnDelivery", dataContainer.getSettings(), true) : false;
					action.setRequired(queriesMandatoryOnPickup || queriesMandatoryOnDelivery);
					ActionDialogActivity.actions.add(action);
				}

				// A late delivery for a customer that forces a delay reason gets a mandatory delay
				// reason action, and the shipment is queued for onActivityResult.
				if (nextStatus.getSHS_Delivery() && mShipment.isTimeAfterLatestDeliveryTime() && mShipment.getSHI_CustomerForceDelayReasonOnDelay()) {
					Intent intent = new Intent(getActivity(), AddDelayReasonList.class);
					intent.putExtra("ShowDialogOnExit", false);
					Action action = new DefaultAction(intent, OptionsItem.AddDelayReason, getResources().getString(R.string.delay_reason));
					action.setRequired(true);
					ActionDialogActivity.actions.add(action);
					mDelayReasonShipments.add(mShipment);
				}

				// A late delivery with forced damage makes the damage action mandatory; otherwise
				// an optional one is added when permitted. Both queue the shipment so
				// onActivityResult can attach the damage.
				if (nextStatus.getSHS_Delivery() && mShipment.isTimeAfterLatestDeliveryTime() && mShipment.getSHI_CustomerForceDamageOnDelay()) {
					ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(getActivity(), true, Damage.class, getResources().getString(R.string.damage), OptionsItem.Damages));
					mDelayDamageShipments.add(mShipment);
				} else if (damages) {
					ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(getActivity(), false, Damage.class, getResources().getString(R.string.damage), OptionsItem.Damages));
					mDelayDamageShipments.add(mShipment);
				}
				// An unlock action is offered for each lock at the destination address on delivery
				// or at the origin address on pickup; none is mandatory.
				if (mShipment.get_Locks() != null && mShipment.get_Locks().size() > 0) {
					for (Lock unlock : mShipment.get_Locks()) {
						if (nextStatus.getSHS_Delivery() && mShipment.getAddressTo().getADR_Id() == unlock.getLOC_ADR_Id()) {
							Intent intent = new Intent(getActivity(), LockHandler.class);
							intent.putExtra("lockdata", unlock.getLockData());
							Action action = new DefaultAction(intent, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + unlock.getLOC_LockName());
							action.setRequired(false);
							ActionDialogActivity.actions.add(action);
						} else if (nextStatus.getSHS_Pickup() && mShipment.getAddressFrom().getADR_Id() == unlock.getLOC_ADR_Id()) {
							Intent intent = new Intent(getActivity(), LockHandler.class);
							intent.putExtra("lockdata", unlock.getLockData());
							Action action = new DefaultAction(intent, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + unlock.getLOC_LockName());
							action.setRequired(false);
							ActionDialogActivity.actions.add(action);
						}
					}
				}
				/** If we need to get proof of delivery or adding added services, then we need to call the ActionDialogActivity*/
				Intent intent = new Intent(getActivity(), ActionDialogActivity.class);
				intent.putExtra("Title", R.string.additional_changes);
				intent.putExtra("disable_cancel_btn", false);
				// Setting the static shipment makes onActivityResult call setNextStatus after
				// applying the collected data.
				ActionDialogActivity.shipment = mShipment;
				startActivityForResult(intent, 0);
			} else {
				// Nothing to collect, so the next status is set straight away.
				mBinding.getServerProxy().setNextStatus(mShipment);
			}
		} else if (item.getGroupId() == OptionsItem.SetStatusAll.ordinal()) {
			List<Shipment> shipmentsToSetStatusOn = new ArrayList<>();

			// Apply-to-all covers only accept and pickup: it gathers every listed shipment whose
			// next status is of the same kind. Example: pressing it on a shipment about to be
			// picked up selects all shipments about to be picked up. For other kinds the list
			// stays empty and nothing happens.
			if (mShipment.getNextStatus().getSHS_Accepted()) {
				for (Shipment shipm : mShipments) {
					if (shipm.getNextStatus() != null && shipm.getNextStatus().getSHS_Accepted()) shipmentsToSetStatusOn.add(shipm);
				}
			} else if (mShipment.getNextStatus().getSHS_Pickup()) {
				for (Shipment shipm : mShipments) {
					if (shipm.getNextStatus() != null && shipm.getNextStatus().getSHS_Pickup()) shipmentsToSetStatusOn.add(shipm);
				}
			}
			// The pressed shipment's next status is the template; setSelectionToStatus matches
			// each shipment's own status by DST id.
			if (shipmentsToSetStatusOn.size() > 0) setSelectionToStatus(mShipment.getNextStatus(), shipmentsToSetStatusOn);
		} else if (item.getGroupId() == OptionsItem.SelectStatus.ordinal()) {
			// The item id is the DST_Id chosen in the selection-mode menu.
			getSelectedShipmentsAndSetSelectionToStatus(item.getItemId());
		} else if (item.getGroupId() == OptionsItem.SelectStatusOmex.ordinal()) {
			// Selection mode acts on the checked shipments and then resets the tabs; otherwise it
			// acts on the pressed shipment.
			if (mIsSelectionModeActive) {
				List<Shipment> shipments = mAdapter.getCheckedItems();
				if (shipments.size() > 0) Resources.shipmentDeliveryAtTerminalChooser(getActivity(), mBinding, shipments);
				mTabsAdapter.onSetToInitialState();
			} else {
				Resources.shipmentDeliveryAtTerminalChooser(getActivity(), mBinding, mShipment);
			}
		} else if (item.getGroupId() == OptionsItem.SelectStatusActivateMode.ordinal()) {
			// Selection mode is switched through the host activity; failures are ignored.
			try {
				((MainView) getActivity()).toggleSelectionModeOnCurrentShipmentList();
			} catch (Exception e) {}
		} else if (item.getGroupId() == OptionsItem.GiveAway.ordinal()) {
			if (mIsSelectionModeActive) {
				List<Shipment> shipments = mAdapter.getCheckedItems();
				if (shipments.size() > 0) Resources.giveAwayShipmentChooser(getActivity(), mBinding, shipments);
				mTabsAdapter.onSetToInitialState();
			} else {
				// SetStatusAll's ordinal as item id gives away the whole list.
				if (item.getItemId() == OptionsItem.SetStatusAll.ordinal()) {
					Resources.giveAwayShipmentChooser(getActivity(), mBinding, mShipments);
				} else {
					Resources.giveAwayShipmentChooser(getActivity(), mBinding, mShipment);
				}
			}
		} else if (item.getGroupId() == OptionsItem.Print.ordinal()) {
			Util.print(getActivity(), getResources(), mBinding, mShipment);
		} else if (item.getGroupId() == OptionsItem.AddPackageByScanning.ordinal()) {
			AddPackageToShipmentByScanning(mShipment);
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The map must not be empty, since toArray()[0] needs an entry. Its first key in HashMap order
	 * supplies the status name used for the whole message.
	 */
	private void RejectShipments(final Map<Shipment, ShipmentStatus> shipmentsToReject) {
		final String statusName = shipmentsToReject.get(shipmentsToReject.keySet().toArray()[0]).getSHS_Name();

		// Check if a reason must be given to reject a shipment.
		if (Setting.getBoolean("ForceReasonWhenRejectingShipment", mBinding.getServerProxy().getDataContainer().getSettings(), false)) {

			// The reason dialog cannot be dismissed with back or an outside tap, and OK stays
			// disabled until non-blank text is typed.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.enter_reason));
			builder.setCancelable(false);

			final EditText input = new EditText(getActivity());
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			input.setLines(3);
			input.setGravity(Gravity.TOP | Gravity.LEFT);
			input.setHint(getString(R.string.enter_reason));
			builder.setView(input);

			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The message starts with the status name and the order-number label; a typed
					// reason is appended as free text after a period and a space.
					String rejectText = statusName + ". " + getString(R.string.ordernumber) + ": ";

					String freeText = TextUtils.isEmpty(input.getText().toString()) ? "" : ". " + input.getText().toString();

					mBinding.getServerProxy().sendRejectAndFreeTextMessage(rejectText, freeText, shipmentsToReject, true);
				}
			});

			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			final AlertDialog dialog = builder.show();
			// Dialog buttons exist only after show(), so OK is disabled here, once the dialog is
			// showing.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

			input.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// Whitespace-only input keeps OK disabled, because two spaces trim to length
					// 0.
					if (TextUtils.isEmpty(s)) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					} else {

						String trimmedText = s.toString().trim();
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(trimmedText.length() > 0 ? true : false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
		} else {
			// Without a forced reason no dialog is shown; the free text is empty and the
			// SendRejectMessageWithoutReason setting, default true, is passed as the last flag.
			boolean isSetting = Setting.getBoolean("SendRejectMessageWithoutReason", mBinding.getServerProxy().getDataContainer().getSettings(), true);
			String rejectText = statusName + ". " + getString(R.string.ordernumber) + ": ";
			mBinding.getServerProxy().sendRejectAndFreeTextMessage(rejectText, "", shipmentsToReject, isSetting);
		}
	}

	private void AddPackageToShipmentByScanning(Shipment shipment) {
		// Each ScannerListFragment among the tabs is told to start a scan for this shipment over
		// the current list, and page 4 is selected once per tab because the call sits inside the
		// loop.
		for (TabsAdapter.TabInfo tabInfo : mTabsAdapter.getTabs()) {
			Fragment fragment = tabInfo.getFragment();
			if (fragment instanceof ScannerListFragment) ((ScannerListFragment) fragment).startAddPackageScanToShipment(shipment, mShipments);

			// Display the tab where the scan is made. Only tab index 4
			// shall be used
			int tabpos = 4;

			mTabsAdapter.onPageSelected(tabpos);
		}
	}

	@Override
	public void onFocus() {}

	/**
	 * Leaving selection mode drops all checks, and the reload redraws rows with or without
	 * checkboxes. Returns the new mode.
	 */
	public boolean toggleSelectionMode() {
		mIsSelectionModeActive = !mIsSelectionModeActive;
		if (mIsSelectionModeActive == false) {
			mAdapter.clearCheckedItems();
		}
		loadShipments();

		return mIsSelectionModeActive;
	}

	/**
	 * The reload applies the new type at once; None shows all types.
	 */
	public void applyFilter(Shipment.ShipmentType shipmentType) {
		mFilterType = shipmentType;
		loadShipments();
	}

	/**
	 * A checked shipment counts if one of its statuses has the chosen DST_Id; the others are left
	 * out. nextChosenStatus ends as the last match and serves as the template. The tabs are reset
	 * whether or not anything was set.
	 */
	public void getSelectedShipmentsAndSetSelectionToStatus(int statusId) {
		List<Shipment> checkedShipments = mAdapter.getCheckedItems();
		List<Shipment> checkedShipmentsWithCorrectNextStatus = new ArrayList<>();
		ShipmentStatus nextChosenStatus = null;

		for (Shipment shipment : checkedShipments) {
			for (ShipmentStatus shipmentStatus : shipment.getShipmentStatus()) {
				if (shipmentStatus.getSHS_DST_Id() == statusId) {
					checkedShipmentsWithCorrectNextStatus.add(shipment);
					nextChosenStatus = shipmentStatus;
					break;
				}
			}
		}
		if (nextChosenStatus != null && checkedShipmentsWithCorrectNextStatus.size() > 0) setSelectionToStatus(nextChosenStatus, checkedShipmentsWithCorrectNextStatus);

		mTabsAdapter.onSetToInitialState();
	}

	/**
	 * Sets one status on several shipments, first queuing extra input screens when needed. At most
	 * one queued action, the first created among POD, query, delay reason, forced damage and
	 * unlock, carries a done delegate that calls setStatus on the matched map.
	 */
	private void setSelectionToStatus(final ShipmentStatus nextStatus, final List<Shipment> shipmentsToSetStatusOn) {
		DataContainer dataContainer = mBinding.getServerProxy().getDataContainer();
		boolean query = Setting.getBoolean(Setting.Permission.Query, dataContainer.getSettings(), true);
		boolean POD = Setting.getBoolean(Setting.Permission.ProofOfDelivery, dataContainer.getSettings(), true);
		boolean damages = Setting.getBoolean(Setting.Permission.Damages, dataContainer.getSettings(), true);
		boolean ShowPodOnlyAtFinalDelivery = Setting.getBoolean("ShowPodOnlyAtFinalDelivery", dataContainer.getSettings(), false);

		// Counts shipments needing POD under the same ShowPodOnlyAtFinalDelivery rule as the
		// single-shipment path; only whether the count is zero matters.
		int selectedPodCount = 0;
		Map<Shipment, ShipmentStatus> uncheckedShipmentsToSetStatusOn = new HashMap<>();
		ShipmentStatus matchedStatus = null;

		// The delay lists are emptied before the empty-input return, so a previous run's shipments
		// never reach onActivityResult.
		mDelayReasonShipments.clear();
		mDelayDamageShipments.clear();

		if (shipmentsToSetStatusOn.size() == 0) return;

		for (Shipment shipment : shipmentsToSetStatusOn) {
			if ((nextStatus.getSHS_Delivery() || nextStatus.getSHS_Pickup())) {
				if (POD && (!ShowPodOnlyAtFinalDelivery || (nextStatus.getSHS_Delivery() && !shipment.isAddressToHub()))) {
					selectedPodCount++;
				}
			}
			// Each shipment maps to its own status with the same DST id; shipments without one are
			// not in the map and are not set. matchedStatus keeps the last match.
			for (ShipmentStatus status : shipment.getShipmentStatus()) {
				if (status.getSHS_DST_Id() == nextStatus.getSHS_DST_Id()) {
					uncheckedShipmentsToSetStatusOn.put(shipment, status);
					matchedStatus = status;
					break;
				}
			}
		}
		// A rejecting status goes through the reject flow instead of setStatus.
		if (nextStatus.getSHS_Rejected()) {
			RejectShipments(uncheckedShipmentsToSetStatusOn);
		} else {
			ActionDialogActivity.actions = new ArrayList<>();

			boolean set = false;
			boolean got_some_action = false;

			if (selectedPodCount != 0) {
				// Default pod types are loaded with no single shipment, and the POD screen gets
				// the map's shipments.
				ProofOfDelivery.loadDefaultPodTypes(dataContainer.getDefaultPodTypes(), null);
				List<Shipment> podShipmentsToSetStatusOn = new ArrayList<>(uncheckedShipmentsToSetStatusOn.keySet());
				ProofOfDelivery.setShipmentList(podShipmentsToSetStatusOn);

				boolean podRequired = false;
				for (Shipment shipment : podShipmentsToSetStatusOn) {
					// If any shipment needs POD for the matched status, the action is mandatory
					// when the next status has SHS_Pod set.
					if (ProofOfDelivery.isPodRequiredForStatus(shipment, matchedStatus)) {
						podRequired = true;
						break;
					}
				}

				Intent intent = new Intent(getActivity(), ProofOfDelivery.class);
				intent.putExtra("StackTrace", Util.getStackTrace(new Throwable()));
				intent.putExtra("DialogOnExit", false);
				Action action = new DefaultAction(intent, OptionsItem.Pod, getResources().getString(R.string.proof_of_delivery));
				if (podRequired) action.setRequired(nextStatus.getSHS_Pod());
				action.setOnDoneDelegate(new Action.DoneDelegate() {

					@Override
					public void done() {
						mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
					}
				});
				ActionDialogActivity.actions.add(action);
				set = true;
				got_some_action = true;
			}

			// Only shipments with queries for this status go to the query screen; it is mandatory
			// if any of them falls under a mandatory-on-pickup or mandatory-on-delivery setting.
			if (query) {
				List<Shipment> queryShipmentList = new ArrayList<Shipment>();

				boolean queryRequired = false;
				for (Shipment ship : shipmentsToSetStatusOn)
					if (ship.hasQueriesToAnswer(nextStatus)) {
						queryShipmentList.add(ship);
						boolean queriesMandatoryOnPickup = nextStatus.getSHS_Pickup() ? Setting.getBoolean("QueriesMandatoryOnPickup", dataContainer.getSettings(), true) : false;
						boolean queriesMandatoryOnDelivery = nextStatus.getSHS_Delivery() ? Setting.getBoolean("QueriesMandatoryOnDelivery", dataContainer.getSettings(), true) : false;
						if (queriesMandatoryOnPickup || queriesMandatoryOnDelivery) queryRequired = true;
					}

				if (queryShipmentList.size() > 0) {
					QueryList.shipments = queryShipmentList;
					QueryList.nextStatus = nextStatus;

					Intent intent = new Intent(getActivity(), QueryList.class);
					intent.putExtra("ShowDialogOnExit", false);
					Action action = new DefaultAction(intent, OptionsItem.Query, getResources().getString(R.string.query));
					action.setRequired(queryRequired);
					ActionDialogActivity.actions.add(action);
					if (set == false) {
						action.setOnDoneDelegate(new Action.DoneDelegate() {

							@Override
							public void done() {
								mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
							}
						});
						set = true;
					}
					got_some_action = true;
				}
			}

			// Late deliveries are queued for a delay reason or a forced damage according to the
			// customer's flags.
			for (Shipment shipm : shipmentsToSetStatusOn) {
				if (nextStatus.getSHS_Delivery() && shipm.isTimeAfterLatestDeliveryTime()) {
					if (shipm.getSHI_CustomerForceDelayReasonOnDelay()) mDelayReasonShipments.add(shipm);
					if (shipm.getSHI_CustomerForceDamageOnDelay()) mDelayDamageShipments.add(shipm);
				}
			}

			if (mDelayReasonShipments.size() > 0) {
				Intent intent = new Intent(getActivity(), AddDelayReasonList.class);
				intent.putExtra("ShowDialogOnExit", false);
				Action action = new DefaultAction(intent, OptionsItem.AddDelayReason, getResources().getString(R.string.delay_reason));
				action.setRequired(true);
				ActionDialogActivity.actions.add(action);
				if (set == false) {
					action.setOnDoneDelegate(new Action.DoneDelegate() {

						@Override
						public void done() {
							mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
						}
					});
					set = true;
				}
				got_some_action = true;
			}

			// Forced damage is mandatory for the queued shipments. Otherwise an optional damage
			// action targets every shipment but sets neither flag, so if nothing else was queued
			// the status is set directly below and the dialog does not open.
			if (mDelayDamageShipments.size() > 0) {
				Action damageAction = ShipmentActionCreator.getAction(getActivity(), true, Damage.class, getResources().getString(R.string.damage), OptionsItem.Damages);
				ActionDialogActivity.actions.add(damageAction);
				if (set == false) {
					damageAction.setOnDoneDelegate(new Action.DoneDelegate() {

						@Override
						public void done() {
							mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
						}
					});
					set = true;
				}
				got_some_action = true;
			} else if (damages) {
				mDelayDamageShipments.addAll(shipmentsToSetStatusOn);
				ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(getActivity(), false, Damage.class, getResources().getString(R.string.damage), OptionsItem.Damages));
			}

			// Unlock actions follow the single-shipment rules, one for each matching lock of every
			// shipment.
			for (Shipment shipm : shipmentsToSetStatusOn)
				if (shipm.get_Locks() != null && shipm.get_Locks().size() > 0) {
					for (Lock unlock : shipm.get_Locks()) {
						if (nextStatus.getSHS_Delivery() && shipm.getAddressTo().getADR_Id() == unlock.getLOC_ADR_Id()) {
							Intent intent = new Intent(getActivity(), LockHandler.class);
							intent.putExtra("lockdata", unlock.getLockData());
							Action action = new DefaultAction(intent, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + unlock.getLOC_LockName());
							action.setRequired(false);
							ActionDialogActivity.actions.add(action);

							if (set == false) {
								action.setOnDoneDelegate(new Action.DoneDelegate() {

									@Override
									public void done() {
										mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
									}
								});
								set = true;
							}
						} else if (nextStatus.getSHS_Pickup() && shipm.getAddressFrom().getADR_Id() == unlock.getLOC_ADR_Id()) {
							Intent intent = new Intent(getActivity(), LockHandler.class);
							intent.putExtra("lockdata", unlock.getLockData());
							Action action = new DefaultAction(intent, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + unlock.getLOC_LockName());
							action.setRequired(false);
							ActionDialogActivity.actions.add(action);

							if (set == false) {
								action.setOnDoneDelegate(new Action.DoneDelegate() {

									@Override
									public void done() {
										mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
									}
								});
								set = true;
							}
						}
					}
				}
			// Request code is SetStatus's ordinal. ActionDialogActivity.shipment is not set on
			// this path, so onActivityResult syncs if data changed instead of calling
			// setNextStatus.
			if (got_some_action || set) {
				Intent intent = new Intent(getActivity(), ActionDialogActivity.class);
				intent.putExtra("Title", R.string.additional_changes);
				intent.putExtra("disable_cancel_btn", false);
				startActivityForResult(intent, OptionsItem.SetStatus.ordinal());
			} else mBinding.getServerProxy().setStatus(uncheckedShipmentsToSetStatusOn);
		}
	}

	/**
	 * Row adapter over mShipments that also keeps the checked state per shipment for selection
	 * mode; getView reads the fragment's filter, mode and service proxy.
	 */
	private class ShipmentAdapter extends ArrayAdapter<Shipment> {
		Object lock = new Object();
		boolean mDataSetChanged = false;
		private ArrayList<Shipment> mItems;
		private Map<Shipment, Boolean> mCheckedShipments = new HashMap<>();

		public ShipmentAdapter(Context context, int textViewResourceId, ArrayList<Shipment> items) {
			super(context, textViewResourceId, items);
			this.mItems = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			synchronized (lock) {
				boolean dataSetChanged = mDataSetChanged;
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A new row is inflated for each call and convertView is not reused, so the
				// summary layout added below never lands in a row that already has one.
				View v = vi.inflate(R.layout.list_shipment, null);

				Shipment shipment = mItems.get(position);
				if (shipment != null) {
					ShipmentStatus shipmStatus = shipment.getCurrentStatus();
					String stringColor = "#FFFFFF";

					LinearLayout statusField = (LinearLayout) v.findViewById(R.id.linearhead);
					RelativeLayout details = (RelativeLayout) v.findViewById(R.id.root);
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);

					// Row color depends on the tab filter and the shipment state, taken from fixed
					// color strings, and keeps the default string when no rule applies.
					if (mShipmentFilter.equals(EnumSet.of(ShipmentFilter.Unconfirmed))) {
						stringColor = shipment.isSAS_Revoked() ? "#D55E00" : shipment.isSHI_Locked() ? "#E8E8E8" : "#F0E442";
					} else if (mShipmentFilter.contains(ShipmentFilter.Accepted) || mShipmentFilter.contains(ShipmentFilter.Pickup)) {
						stringColor = shipment.isSHI_Locked() ? "#E8E8E8" : (shipmStatus != null && shipmStatus.getSHS_Accepted() ? "#00FFFF" : stringColor);
					} else if (mShipmentFilter.equals(EnumSet.of(ShipmentFilter.Delivery))) {
						stringColor = shipmStatus != null && shipmStatus.getSHS_Delivery() ? "#009E73" : (shipmStatus != null && shipmStatus.getSHS_Rejected() ? "#D55E00" : stringColor);
					}

					// The summary view comes from XmlParser, built from the shipment's mapped
					// values and its customer, service type and vehicle type codes.
					LinearLayout l = XmlParser.getLayout(getActivity(), shipment.getMappedValues(getResources(), mBinding.getServerProxy().getDataContainer()), XmlParser.Layout.Summary, shipment.getSHI_CustomerCode(), shipment.getSHI_ServiceTypeCode(), shipment.getSHI_VehicleTypeCode(), shipment);

					statusField.setBackgroundColor(Color.parseColor(stringColor));
					// The rounded drawable replaces the plain background set just before on the
					// header.
					GradientDrawable drawable = Util.getBackgroundRoundedItemDrawable();
					drawable.setColor(Color.parseColor(stringColor));
					statusField.setBackgroundDrawable(drawable);
					details.setBackgroundColor(Color.parseColor(stringColor));

					if (mIsSelectionModeActive) {
						// Only selectable rows get a visible checkbox, restored from
						// mCheckedShipments, and the summary is then laid out to its left.
						if (!shipment.isSAS_Revoked() && !shipment.getCurrentStatus().getSHS_Rejected()) {
							checkBox.setVisibility(View.VISIBLE);
							checkBox.setChecked(mCheckedShipments.containsKey(shipment) ? mCheckedShipments.get(shipment) : false);
							checkBox.setBackgroundColor(Color.parseColor(stringColor));

							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.checkbox);
							l.setLayoutParams(layoutParams);
						}
					}
					details.addView(l);
				}
				mDataSetChanged = false;
				return v;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			synchronized (lock) {
				mDataSetChanged = true;
			}
		}

		/**
		 * index must be a position in mItems; revoked or rejected shipments are never recorded.
		 */
		public void setItemChecked(int index, boolean value) {
			Shipment selectedShipment = mItems.get(index);
			if (!selectedShipment.isSAS_Revoked() && !selectedShipment.getCurrentStatus().getSHS_Rejected()) {
				mCheckedShipments.put(selectedShipment, value);
			}
		}

		/**
		 * Returns a new list holding only shipments marked true, in HashMap order rather than list
		 * order.
		 */
		public List<Shipment> getCheckedItems() {
			List<Shipment> checkedShipments = new ArrayList<>();
			for (Shipment shipment : mCheckedShipments.keySet()) {
				if (mCheckedShipments.get(shipment) == true) {
					checkedShipments.add(shipment);
				}
			}
			return checkedShipments;
		}

		public void clearCheckedItems() {
			if (mCheckedShipments != null) {
				mCheckedShipments.clear();
			}
		}
	}

	/**
	 * Menu group ids, and some item ids, are these ordinals both when the menu is built and when a
	 * choice is dispatched, so inserting or reordering constants changes both sides together.
	 * resName is the label's string resource.
	 */
	enum OptionsItem implements OptionsItemBase {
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
		SelectStatusOmex(R.string.leave_at_terminal),
		SelectStatusActivateMode(R.string.set_status_to),
		GiveAway(R.string.give_away),
		Print(R.string.print),
		AddPackageByScanning(R.string.add_package_by_scanning),
		Query(R.string.query),
		AddDelayReason(R.string.delay_reason),
		Damages(R.string.damages),
		UnLock(R.string.unlock),;

		private int resName;

		OptionsItem(int res) {
			resName = res;
		}

		public int getResName() {
			return resName;
		}

		public int getOrdinal() {
			return ordinal();
		};
	}

	/**
	 * Each bit value equals 1 << ordinal, which is what encode and decode use, so the ints they
	 * produce match getBitNumber. Example: {Accepted, Delivery} encodes to 2 | 8 = 10.
	 */
	public static enum ShipmentFilter {
		Unconfirmed(1),
		Accepted(2),
		Pickup(4),
		Delivery(8);
		private int bit;

		ShipmentFilter(int bit) {
			this.bit = bit;
		}

		public int getBitNumber() {
			return this.bit;
		}

		public static <E extends Enum<E>> int encode(EnumSet<E> s) {
			int rv = 0;
			for (E e : s)
				rv |= 1 << e.ordinal();
			return rv;
		}

		// Each set bit selects the enum constant whose ordinal is the bit's position.
		private static <E extends Enum<E>> EnumSet<E> decode(int i, Class<E> c) {
			EnumSet<E> rv = null;
			try {
				// values() is fetched by reflection; a set bit at position 4 or above has no
				// constant and makes vals[bit] throw ArrayIndexOutOfBoundsException.
				E[] vals = (E[]) c.getMethod("values").invoke(null);
				rv = EnumSet.noneOf(c);
				// Example: 10 yields bit 1 (Accepted) and is cleared to 8, then yields bit 3
				// (Delivery) and is cleared to 0, which ends the loop.
				while (i != 0) {
					int bit = Integer.numberOfTrailingZeros(i);
					i ^= Integer.lowestOneBit(i);
					rv.add(vals[bit]);
				}
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			} catch (InvocationTargetException ex) {
				// An exception thrown inside values() is rethrown unwrapped, cast to
				// RuntimeException.
				throw (RuntimeException) ex.getCause();
			} catch (NoSuchMethodException ex) {
				throw new RuntimeException(ex);
			}
			return rv;
		}
	}

}
