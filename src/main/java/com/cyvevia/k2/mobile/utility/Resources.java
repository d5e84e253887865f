/*
 * Shows list chooser dialogs built from the server proxy's data container and acts on the user's
 * pick. One sets the device's secondary resource (drivers on a vehicle device, vehicles otherwise)
 * and notifies a thread waiting on a shared AtomicBoolean. The others hand shipments to another
 * driver or vehicle, or deliver them at a hub, through the server proxy on an AsyncTask. Each
 * chooser filters active records into IndexableListViewItem rows, sorts them, and posts dialog
 * construction to the UI thread. A row tap stores its position in the ContentAdapter, which the OK
 * handler reads. LogonInformation flags pick the list and whether choosing may be skipped.
 */
package com.cyvevia.k2.mobile.utility;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevia.k2.mobile.AlphanumericComparator;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.ContentAdapter;
import com.cyvevia.k2.mobile.IResource;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.syncdata.Hub;
import com.cyvevia.k2.mobile.syncdata.Resource;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.Vehicle;
import com.cyvevia.k2.mobile.widget.IndexableListViewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class Resources {
	/**
	 * True when the logon has no external supplier (id 0) and OFF_ChooseVehicle is set, or has one
	 * and OFF_ChooseVehicleIfSupplier is set; e.g. supplier id 7 with only OFF_ChooseVehicle set
	 * gives false.
	 */
	public static boolean canChooseSecondaryResource(CommunicationBinding binding) {
		LogonInformation logonInformation = binding.getLogonInformation();
		return (logonInformation.getExternalSupplierId() == 0
				&& logonInformation.isOFF_ChooseVehicle())
				|| (logonInformation.getExternalSupplierId() != 0 && logonInformation.isOFF_ChooseVehicleIfSupplier());
	}

	/**
	 * Uses the same supplier split as canChooseSecondaryResource; the result makes the chooser
	 * dialog cancelable and enables its Cancel button.
	 */
	public static boolean optionalToChooseSecondaryResource(CommunicationBinding binding) {
		LogonInformation logonInformation = binding.getLogonInformation();
		if (logonInformation.getExternalSupplierId() == 0)
			return logonInformation.isOFF_ChooseVehicleOptional();
		else
			return logonInformation.isOFF_ChooseVehicleIfSupplierOptional();
	}

	/**
	 * If a choice is allowed, lists candidates and shows a dialog whose OK handler records the
	 * status; otherwise records a status directly. OK and the direct path set
	 * isResourceReadyForSynchronization to true and notify under its monitor; an empty list or
	 * Cancel leaves it unchanged.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void secondaryResourceChooser(final Activity activity, final CommunicationBinding mBinding,
			final AtomicBoolean isResourceReadyForSynchronization) {
		final List mItems;
		// Final holder so the position found here can be read inside the UI-thread Runnable; -1
		// means nothing to preselect.
		final AtomicInteger index = new AtomicInteger();
		final LogonInformation li = mBinding.getLogonInformation();
		// Holds the last confirmed OFF, RES and VHC ids, written by OK and read below as a
		// fallback preselection.
		final SharedPreferences pref = activity.getSharedPreferences("RECENT_PREFERENCES_CREDENTIALS", 0);

		if (canChooseSecondaryResource(mBinding)) {
			mItems = new ArrayList();
			// A vehicle device picks a driver, so active resources with RES_Driver are listed;
			// otherwise active vehicles are. With OFF_ShowOnlySuppliersVehicles set, only entries
			// whose external supplier id equals the logon's are kept.
			if (li.isVehicleDevice()) {
				List<Resource> list = mBinding.getServerProxy().getDataContainer().getResources();
				for (Resource resource : list) {
					if (!resource.getRES_Active() || !resource.getRES_Driver())
						continue;
					if (!li.isOFF_ShowOnlySuppliersVehicles()
							|| resource.getRES_ExternalSupplierId() == li.getExternalSupplierId())
						mItems.add(new IndexableListViewItem(resource.getOFF_Id(), resource.toString(), resource
								.getRES_Id()));
				}
			} else {
				List<Vehicle> list = mBinding.getServerProxy().getDataContainer().getVehicles();
				for (Vehicle vehicle : list) {
					if (!vehicle.getVHC_Active())
						continue;
					if (!li.isOFF_ShowOnlySuppliersVehicles()
							|| vehicle.getVHC_ExternalSupplierId() == li.getExternalSupplierId())
						mItems.add(new IndexableListViewItem(vehicle.getOFF_Id(), vehicle.toString(), vehicle
								.getVHC_Id()));
				}
			}
			// Sorting happens before the lookups below, so the found index is a position in the
			// sorted list that the adapter shows.
			Collections.sort(mItems);
			// The latest status log's OFF id plus its RES id (vehicle device) or VHC id
			// (otherwise) is searched in the list; a missing log or a -1 result falls through to
			// the stored preference.
			ResourceStatusLog latestResourceStatusLog = mBinding.getServerProxy().getDataContainer()
					.getLatestResourceStatusLog();
			// Without a status log, fall back to the recently chosen item
			index.set(latestResourceStatusLog == null ? -1 : new IndexableListViewItem(latestResourceStatusLog.getOFF_Id(), "",
					li.isVehicleDevice() ? latestResourceStatusLog.getRSL_RES_Id() : latestResourceStatusLog
							.getRSL_VHC_Id()).FindObjectInList(mItems));
			// Unsaved preferences read as 0; if this lookup also gives -1, no row is preselected
			// and OK is enabled explicitly only by tapping a row.
			if (index.get() == -1)
				index.set(new IndexableListViewItem(pref.getInt("RECENT_OFF_Id", 0), "", pref.getInt(
						li.isVehicleDevice() ? "RECENT_RES_Id" : "RECENT_VHC_Id", 0)).FindObjectInList(mItems));
			final boolean bCancel = optionalToChooseSecondaryResource(mBinding);
			// With no candidates no dialog appears and the flag is not set.
			if (mItems.size() > 0) {
				// Views must be created and touched on the UI thread, so the whole dialog is built
				// inside this Runnable.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity).setInverseBackgroundForced(true);
						LayoutInflater inflater = activity.getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.indexablelistviewlayout, null);
						final ContentAdapter adapter = new ContentAdapter(activity,
								R.layout.simple_list_item_1_white, mItems);
						builder.setView(dialogView);
						// The cancelable state and the Cancel button both follow the
						// optional-choice flag computed once above.
						builder.setCancelable(bCancel);
						final ListView listView = (ListView) dialogView.findViewById(R.id.listview);
						listView.setAdapter(adapter);
						listView.setFastScrollEnabled(true);
						TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
						tvHeader.setText(li.isVehicleDevice() ? activity.getString(R.string.choose_driver) : activity
								.getString(R.string.choose_vehicle));
						final Button buttonOk = (Button) dialogView.findViewById(R.id.btnChooseOk);
						final Button buttonCancel = (Button) dialogView.findViewById(R.id.btnChooseCancel);
						buttonCancel.setEnabled(bCancel);
						// Restored choice: mark it in the adapter, scroll to it and allow OK
						// without a tap.
						if (index.get() != -1) {
							adapter.setSelectedPosition(index.get());
							listView.smoothScrollToPosition(index.get());
							buttonOk.setEnabled(true);
						}
						// show() both creates and displays the dialog; the listeners below keep
						// this reference to dismiss it.
						final AlertDialog dialog = builder.show();
						buttonOk.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Holding the AtomicBoolean's monitor is required for notify();
								// without it notify throws IllegalMonitorStateException.
								synchronized (isResourceReadyForSynchronization) {
									int OFF_Id;
									int RES_Id;
									int VHC_Id;
									// The logon supplies the device's own side and the OFF id; the
									// picked row supplies only the other id, a RES id on a vehicle
									// device and a VHC id otherwise.
									if (li.isVehicleDevice()) {
										OFF_Id = li.getVHC_OFF_Id();
										RES_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition()))
												.getId();
										VHC_Id = li.getVHC_Id();
									} else {
										OFF_Id = li.getRES_OFF_Id();
										RES_Id = li.getRES_Id();
										VHC_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition()))
												.getId();
									}
									// Saving the triple lets the next call preselect this choice;
									// commit writes synchronously.
									SharedPreferences.Editor editor = pref.edit();
									editor.putInt("RECENT_OFF_Id", OFF_Id);
									editor.putInt("RECENT_RES_Id", RES_Id);
									editor.putInt("RECENT_VHC_Id", VHC_Id);
									editor.commit();
									// Records the change as a ChangeSecondaryResource status
									// before the waiting thread is released.
									mBinding.getServerProxy().setResourceStatus(
											ResourceStatusLog.RST_ResourceStatusType.ChangeSecondaryResource, OFF_Id,
											RES_Id, VHC_Id);
									isResourceReadyForSynchronization.set(true);
									isResourceReadyForSynchronization.notify();
									dialog.dismiss();
								}
							}
						});
						// Cancel only closes the dialog: no status, no saved preference, and the
						// flag stays as it was.
						buttonCancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						// A tap records the row position in the adapter, which the OK handler
						// reads, and enables OK.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapView, View view, int index, long arg3) {
								buttonOk.setEnabled(true);
								adapter.setSelectedPosition(index);
							}
						});
					}
				});
			}
		} else {
			// No choice offered: record a status from the logon's own ACD_OFF, RES and VHC ids,
			// then release the waiting thread.
			synchronized (isResourceReadyForSynchronization) {
				ResourceStatusLog latestResourceStatusLog = mBinding.getServerProxy().getDataContainer()
						.getLatestResourceStatusLog();
				// Only when there is no status log or its RSL_RST_Id is null, so an existing
				// status is kept; the flag is set either way.
				if (latestResourceStatusLog == null || latestResourceStatusLog.getRSL_RST_Id() == null)
					mBinding.getServerProxy().setResourceStatus(
							ResourceStatusLog.RST_ResourceStatusType.ChangeSecondaryResource, li.getACD_OFF_Id(),
							li.getRES_Id(), li.getVHC_Id());
				isResourceReadyForSynchronization.set(true);
				isResourceReadyForSynchronization.notify();
			}
		}
	}

	/**
	 * Wraps one shipment in a one-element list for the list overload.
	 */
	public static void giveAwayShipmentChooser(final Activity activity, final CommunicationBinding binding,
			final Shipment shipment) {
		List<Shipment> list = new ArrayList<Shipment>();
		list.add(shipment);
		giveAwayShipmentChooser(activity, binding, list);
	}

	/**
	 * Lists other active drivers for a resource device or other active vehicles for a vehicle
	 * device, leaving out the device's own record, and on OK sends the assignment through the
	 * server proxy on an AsyncTask; the dialog closes only when that call succeeds.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void giveAwayShipmentChooser(final Activity activity, final CommunicationBinding mBinding,
			final List<Shipment> shipmentList) {
		final List mItems;
		final AtomicInteger index = new AtomicInteger();
		final LogonInformation li = mBinding.getLogonInformation();

		mItems = new ArrayList();
		// Unlike secondaryResourceChooser, the list here holds the same kind of record as the
		// device itself.
		if (!li.isVehicleDevice()) {
			List<Resource> list = mBinding.getServerProxy().getDataContainer().getResources();
			for (Resource resource : list) {
				if (resource.getRES_Id() == li.getRES_Id() || !resource.getRES_Active() || !resource.getRES_Driver())
					continue;
				if (!li.isOFF_ShowOnlySuppliersVehicles()
						|| resource.getRES_ExternalSupplierId() == li.getExternalSupplierId())
					mItems.add(new IndexableListViewItem(resource.getOFF_Id(), resource.toString(), resource.getRES_Id()));
			}
		} else {
			List<Vehicle> list = mBinding.getServerProxy().getDataContainer().getVehicles();
			for (Vehicle vehicle : list) {
				if (vehicle.getVHC_Id() == li.getVHC_Id() || !vehicle.getVHC_Active())
					continue;
				if (!li.isOFF_ShowOnlySuppliersVehicles()
						|| vehicle.getVHC_ExternalSupplierId() == li.getExternalSupplierId())
					mItems.add(new IndexableListViewItem(vehicle.getOFF_Id(), vehicle.toString(), vehicle.getVHC_Id()));
			}
		}
		Collections.sort(mItems);

		if (mItems.size() > 0) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity).setInverseBackgroundForced(true);
					LayoutInflater inflater = activity.getLayoutInflater();
					final View dialogView = inflater.inflate(R.layout.indexablelistviewlayout, null);
					final ContentAdapter adapter = new ContentAdapter(activity, R.layout.simple_list_item_1_white,
							mItems);
					builder.setView(dialogView);
					// Always cancelable here, and no row is preselected, so OK is enabled
					// explicitly only by a tap.
					builder.setCancelable(true);
					final ListView listView = (ListView) dialogView.findViewById(R.id.listview);
					listView.setAdapter(adapter);
					listView.setFastScrollEnabled(true);
					TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
					tvHeader.setText(li.isVehicleDevice() ? activity.getString(R.string.choose_vehicle) : activity
							.getString(R.string.choose_driver));
					final Button buttonOk = (Button) dialogView.findViewById(R.id.btnChooseOk);
					final Button buttonCancel = (Button) dialogView.findViewById(R.id.btnChooseCancel);
					buttonCancel.setEnabled(true);
					final AlertDialog dialog = builder.show();
					buttonOk.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Start from the logon's OFF ids, then overwrite the chosen side from
							// the row and zero the other id; e.g. a resource device picking row
							// (OFF 3, id 42) sends RES_OFF_Id 3, RES_Id 42, VHC_Id 0 and the
							// logon's VHC_OFF_Id.
							int RES_OFF_Id = li.getRES_OFF_Id();
							int VHC_OFF_Id = li.getVHC_OFF_Id();
							int RES_Id;
							int VHC_Id;
							if (!li.isVehicleDevice()) {
								RES_OFF_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition()))
										.getOFF_Id();
								RES_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition())).getId();
								VHC_Id = 0;
							} else {
								VHC_OFF_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition()))
										.getOFF_Id();
								VHC_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition())).getId();
								RES_Id = 0;
							}
							final List<Shipment> shipments = shipmentList;
							// A large spinner, 100 by 100 pixels, is added at the center of the
							// dialog's layout to show progress while the call runs.
							final RelativeLayout mLayout = (RelativeLayout) dialogView
									.findViewById(R.id.indexablerelativelayout);
							final ProgressBar progressBar = new ProgressBar(activity, null,
									android.R.attr.progressBarStyleLarge);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							mLayout.addView(progressBar, params);
							// Copies into finals so the anonymous AsyncTask can capture them.
							final int VHC_OFF_Id_Final = VHC_OFF_Id;
							final int VHC_Id_Final = VHC_Id;
							final int RES_OFF_Id_Final = RES_OFF_Id;
							final int RES_Id_Final = RES_Id;
							// onPreExecute and onPostExecute run on the UI thread and
							// doInBackground on a worker, so the server proxy call does not block
							// the UI thread.
							new AsyncTask<Void, Void, Void>() {
								// Written by doInBackground and read in onPostExecute; AsyncTask
								// orders the two, so no extra locking is used.
								boolean wasAssignmentSuccessful = true;

								protected void onPreExecute() {
									progressBar.setVisibility(View.VISIBLE);
									listView.setEnabled(false);
									buttonOk.setEnabled(false);
								}

								protected Void doInBackground(Void... nothings) {
									wasAssignmentSuccessful = mBinding.getServerProxy().assignShipmentToResource(
											shipments, VHC_OFF_Id_Final, VHC_Id_Final, RES_OFF_Id_Final, RES_Id_Final);
									return null;
								}

								protected void onPostExecute(Void result) {
									// If the user closed the dialog meanwhile, the result is
									// dropped and no failure alert appears.
									if (dialog.isShowing()) {
										progressBar.setVisibility(View.GONE);
										listView.setEnabled(true);
										buttonOk.setEnabled(true);
										// Failure leaves the chooser open with controls re-enabled
										// so another row can be tried; success closes it.
										if (!wasAssignmentSuccessful)
											new AlertDialog.Builder(activity).setTitle(R.string.assignment_failed)
													.setMessage(R.string.assignment_failed_message)
													.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
														// Empty handler: the neutral button only dismisses
														// the alert.
														public void onClick(DialogInterface dialog, int which) {
														}
													}).create().show();
										else
											dialog.dismiss();
									}
								}
							}.execute((Void[]) null);
						}
					});
					buttonCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> adapView, View view, int index, long arg3) {
							buttonOk.setEnabled(true);
							adapter.setSelectedPosition(index);
						}
					});
				}
			});
		}
	}

	/**
	 * One-shipment overload of the hub chooser.
	 */
	public static void shipmentDeliveryAtTerminalChooser(final Activity activity, final CommunicationBinding binding,
			final Shipment shipment) {
		List<Shipment> list = new ArrayList<Shipment>();
		list.add(shipment);
		shipmentDeliveryAtTerminalChooser(activity, binding, list);
	}

	/**
	 * Lists active hubs by name and on OK sends shipmentDeliveryAtTerminal for the chosen hub on
	 * an AsyncTask, with the same progress, failure and dismissal handling as
	 * giveAwayShipmentChooser.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void shipmentDeliveryAtTerminalChooser(final Activity activity, final CommunicationBinding mBinding,
			final List<Shipment> shipmentList) {
		final List mItems;
		final LogonInformation li = mBinding.getLogonInformation();

		mItems = new ArrayList();
		List<Hub> list = mBinding.getServerProxy().getDataContainer().getHubs();
		for (Hub hub : list) {
			if (hub.getHUB_Active())
				mItems.add(new IndexableListViewItem(hub.getOFF_Id(), hub.getHUB_Name(), hub.getHUB_Id()));
		}
		Collections.sort(mItems);

		if (mItems.size() > 0) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity).setInverseBackgroundForced(true);
					LayoutInflater inflater = activity.getLayoutInflater();
					final View dialogView = inflater.inflate(R.layout.indexablelistviewlayout, null);
					final ContentAdapter adapter = new ContentAdapter(activity, R.layout.simple_list_item_1_white,
							mItems);
					builder.setView(dialogView);
					builder.setCancelable(true);
					final ListView listView = (ListView) dialogView.findViewById(R.id.listview);
					listView.setAdapter(adapter);
					listView.setFastScrollEnabled(true);
					TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
					tvHeader.setText(activity.getString(R.string.choose_delivery_hub));
					final Button buttonOk = (Button) dialogView.findViewById(R.id.btnChooseOk);
					final Button buttonCancel = (Button) dialogView.findViewById(R.id.btnChooseCancel);
					buttonCancel.setEnabled(true);
					final AlertDialog dialog = builder.show();
					buttonOk.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The hub's OFF id and hub id come from the selected row; RES_Id and
							// VHC_Id always come from the logon.
							final int HUB_OFF_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition())).getOFF_Id();
							final int HUB_Id = ((IndexableListViewItem) mItems.get(adapter.getSelectedPosition())).getId();
							// The OFF id sent with the resource is the vehicle's on a vehicle
							// device and the resource's otherwise.
							final int RES_OFF_Id = (li.isVehicleDevice()) ? li.getVHC_OFF_Id() : li.getRES_OFF_Id();
							final int RES_Id = li.getRES_Id();
							final int VHC_Id = li.getVHC_Id();
							final List<Shipment> shipments = shipmentList;
							final RelativeLayout mLayout = (RelativeLayout) dialogView
									.findViewById(R.id.indexablerelativelayout);
							final ProgressBar progressBar = new ProgressBar(activity, null,
									android.R.attr.progressBarStyleLarge);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							mLayout.addView(progressBar, params);
							new AsyncTask<Void, Void, Void>() {
								boolean wasDeliverySuccessful = true;

								protected void onPreExecute() {
									progressBar.setVisibility(View.VISIBLE);
									listView.setEnabled(false);
									buttonOk.setEnabled(false);
								}

								protected Void doInBackground(Void... nothings) {
									// With one call and a true start value, &= leaves exactly the
									// call's result.
									wasDeliverySuccessful &= mBinding.getServerProxy().shipmentDeliveryAtTerminal(
											shipments, HUB_OFF_Id, HUB_Id, VHC_Id, RES_OFF_Id, RES_Id);
									return null;
								}

								protected void onPostExecute(Void result) {
									// As in the assignment dialog, a result arriving after
									// dismissal is ignored.
									if (dialog.isShowing()) {
										progressBar.setVisibility(View.GONE);
										listView.setEnabled(true);
										buttonOk.setEnabled(true);
										if (!wasDeliverySuccessful)
											new AlertDialog.Builder(activity).setTitle(R.string.delivery_failed)
													.setMessage(R.string.delivery_failed_message)
													.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
														}
													}).create().show();
										else
											dialog.dismiss();
									}
								}
							}.execute((Void[]) null);
						}
					});
					buttonCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> adapView, View view, int index, long arg3) {
							buttonOk.setEnabled(true);
							adapter.setSelectedPosition(index);
						}
					});
				}
			});
		}
	}

	/**
	 * Orders resources by their toString text through AlphanumericComparator, building a new
	 * comparator for each comparison.
	 */
	private static Comparator<IResource> alphanumericComparator = new Comparator<IResource>() {
		public int compare(IResource object1, IResource object2) {
			return new AlphanumericComparator().compare(object1.toString(), object2.toString());
		}
	};

	@SuppressWarnings("unused")
	private static Comparator<Hub> alphanumericComparatorHub = new Comparator<Hub>() {
		public int compare(Hub object1, Hub object2) {
			return new AlphanumericComparator().compare(object1.toString(), object2.toString());
		}
	};
}
