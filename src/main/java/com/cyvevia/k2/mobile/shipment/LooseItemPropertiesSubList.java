/*
 * Shows and edits the annotated properties of one loose item, building the rows by reflection once
 * the service binding hands over the data container. Callers must set the static changeableItem
 * and shipment before starting the activity, and they read the outcome from the static
 * shipmentChange together with the result code. A row is edited through a spinner of loose item
 * types not yet active on the shipment, or through a number picker. Each edit refreshes the
 * adapter, which also re-evaluates the Save button. Save, Cancel and back all end in SaveOrCancel
 * or a direct super.finish().
 */
package com.cyvevia.k2.mobile.shipment;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerChangeDialog;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.LooseItemType;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.utility.Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class LooseItemPropertiesSubList extends ListActivity implements
		NumberPickerChangeDialog.OnNumberSetListener {

	/**
	 * The adapter is built on this same list, so rows added and sorted in the bind callback appear
	 * after a notifyDataSetChanged without creating a new adapter.
	 */
	private final ArrayList<ChangeableProperty> mChanges = new ArrayList<ChangeableProperty>();
	private final CommunicationBinding mBinding = new CommunicationBinding();

	public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
	public static final String CREATE_SHIPMENT_CHANGE = "CreateShipmentChange";

	/**
	 * These are inputs set by the caller; onCreate dereferences changeableItem straight away.
	 * shipmentChange is the output: a ShipmentChange on OK and null on cancel or discard.
	 */
	public static ChangeableItemsList.ChangeableItem<?> changeableItem;
	public static ShipmentChange shipmentChange;
	public static com.cyvevia.k2.mobile.syncdata.Shipment shipment;

	private ChangeAdapter mAdapter;
	private Button btnSave;
	private boolean mShowDialogOnExit;
	private boolean mCreateShipmentChange;
	private DataContainer dc;
	private MySpinner mSpinner;
	private AlertDialog mDialog;
	private ArrayAdapter<Object> mSpinnerAdapter;

	@SuppressWarnings({"unchecked"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listactivitylayout);

		Intent i = getIntent();
		// Both flags default to true when the intent does not carry the extra.
		mShowDialogOnExit = i.getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);
		mCreateShipmentChange = i.getBooleanExtra(CREATE_SHIPMENT_CHANGE, true);

		mSpinner = new MySpinner(this);
		// The row being edited comes from mSpinner.change, which the list click handler sets
		// before opening the spinner. An item with a nonzero id in create-change mode receives the
		// value on the Intermediate target; any other item receives it on the Underlying target.
		mSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
			@Override
			public void handleEvent(BooleanEventObject object) {
				mSpinner.getSelectedItem();
				ChangeableProperty change = mSpinner.change;
				if (mCreateShipmentChange && change.getItem().getXXX_Id() != 0)
					change.setValue(
							mSpinnerAdapter.getItem(mSpinner
									.getSelectedItemPosition()),
							ChangeableProperty.TargetObject.Intermediate);
				else
					change.setValue(
							mSpinnerAdapter.getItem(mSpinner
									.getSelectedItemPosition()),
							ChangeableProperty.TargetObject.Underlying);

				// The adapter's override of this call also re-runs EnableSaveButton.
				mAdapter.notifyDataSetChanged();
			}
		});

		// The first listener builds the property rows from the server proxy's data container. The
		// second refreshes the list when a change list event arrives. The third ignores connection
		// status.
		mBinding.doBindService(LooseItemPropertiesSubList.this,
				new SimpleEventListener<EventObject>() {
					@Override
					public void handleEvent(EventObject object) {
						dc = mBinding.getServerProxy().getDataContainer();
						// getDeclaredFields covers only fields declared on the item's runtime
						// class, so annotated fields inherited from a superclass produce no rows.
						for (Field field : changeableItem.getObject().getClass()
								.getDeclaredFields()) {

							for (Annotation fieldAnnotation : field
									.getDeclaredAnnotations()) {
								if (fieldAnnotation instanceof Annotations.ChangeableProperty) {

									Annotations.ChangeableProperty cp = (Annotations.ChangeableProperty) fieldAnnotation;
									ShipmentChangeValue.CET_ChangeElementType changeElementType = cp
											.ChangeType();

									// When any ordering setting exists for this element prefix, an
									// element with no order setting of its own defaults to 999
									// instead of the annotation's order(). Such elements sort
									// after the configured ones.
									boolean anyCEOrdExisting = Setting
											.anyChangeElementOrderingExists(
													changeElementType
															.getPrefix(), dc);
									boolean requiredValue = Setting.getBoolean(
											Setting.Required.ChangeElement
													.ofType(changeElementType),
											dc.getSettings(),
											cp.isRequired());
									boolean editable = Setting
											.getBoolean(
													Setting.Editable.ChangeElement
															.ofType(changeElementType),
													dc.getSettings(),
													cp.isEditable());

									// The setting key is the element type's string form followed
									// by "Order".
									int order = Setting.getInteger(
											changeElementType
													+ "Order", dc
													.getSettings(),
											anyCEOrdExisting ? 999 : cp
													.order());

									// Required elements are always permitted. Otherwise the
									// permission setting decides, and it defaults to true only
									// when no permission setting exists for the prefix. So once
									// any permission for the prefix is configured, elements
									// without their own setting are hidden.
									boolean permission = cp.isRequired()
											|| Setting
													.getBoolean(
															Setting.Permission.ChangeElement
																	.ofType(changeElementType),
															dc.getSettings(),
															!Setting
																	.anyChangeElementPermissionExists(
																			changeElementType
																					.getPrefix(),
																			dc));

									if (!permission)
										continue;

									String attributeName = "";
									Method getterPropertyMethod = null;
									Method getterMethod = null;
									Method setterMethod = null;
									Class<?> setterPropertyType = null;

									Resources r = getResources();
									String defaultValue = "";

									// The annotation's resourceId is resolved to a string resource
									// for the default label. getIdentifier returns 0 when the
									// resource is not found, which leaves the default empty. An
									// empty attribute name later keeps the property out of the
									// list.
									if (!cp.resourceId().equals("")) {
										int resId = r.getIdentifier(
												cp.resourceId(), "string",
												getPackageName());
										if (resId != 0)
											defaultValue = r.getString(resId);
									}

									attributeName = Setting
											.getString(
													Setting.AttributeName.ChangeElement
															.ofType(changeElementType),
													dc.getSettings(),
													defaultValue);

									if (!cp.getterPropertyName().equals("")) {
										try {
											getterPropertyMethod = changeableItem
													.getObject()
													.getClass()
													.getMethod(
															cp.getterPropertyName(),
															new Class[] {});
										} catch (Exception e) {
											Util.logError(e);
										}
									}

									// Without an explicit name, the getter is "get" plus the field
									// name with its first underscore removed, for example field
									// "A_Name" gives "getAName".
									String getterMethodName = (!cp
											.getterMethodName().equals("")) ? cp
											.getterMethodName()
											: "get"
													+ field.getName().replaceFirst(
															"_", "");

									// A missing no-argument getter is not an error here; the
									// failure is swallowed so that the two-argument form can be
									// tried next.
									try {
										getterMethod = changeableItem
												.getObject().getClass()
												.getMethod(getterMethodName,
														new Class[] {});
									} catch (Exception e) {
									}
									// Some getters need the data container to resolve their value
									if (getterMethod == null) {
										try {
											getterMethod = changeableItem
													.getObject()
													.getClass()
													.getMethod(
															getterMethodName,
															new Class[] {
																	DataContainer.class,
																	Object.class });
										} catch (Exception e) {
										}
									}

									if (getterMethod == null)
										Util.logError("Could not load getter");

									// No setter is looked up when the annotation says "none" or no
									// getter was found, and setterPropertyType then stays null.
									// Object.class in the annotation means "use the getter's
									// return type". getMethod needs the exact parameter type, so
									// an int getter leads to a search for a setter taking int.
									if (getterMethod != null
											&& !cp.setterMethodName().equals("none")) {
										Class<?> setterType = cp
												.setterMethodType() != Object.class ? cp
												.setterMethodType()
												: getterMethod.getReturnType();
										setterPropertyType = setterType;

										String setterMethodName = (!cp
												.setterMethodName().equals("")) ? cp
												.setterMethodName()
												: "set"
														+ field.getName()
																.replaceFirst(
																		"_", "");

										try {
											setterMethod = changeableItem
													.getObject()
													.getClass()
													.getMethod(
															setterMethodName,
															new Class[] { setterType });
										} catch (Exception e) {
											Util.logError(e);
										}
									}

									// optionsList names "Shipment.x" or "DataContainer.x". Only
									// the part after the last dot is used as a no-argument method
									// name, and it is invoked on the static shipment or on dc. Any
									// other prefix leaves options null.
									String optionMethodName = cp.optionsList();
									List<Object> options = null;

									if (!optionMethodName.equals("")) {
										if (optionMethodName
												.startsWith("Shipment")) {
											Method method = null;
											try {
												method = shipment
														.getClass()
														.getMethod(
																optionMethodName
																		.substring(optionMethodName
																				.lastIndexOf(".") + 1),
																new Class[] {});
											} catch (Exception e) {
												Util.logError(e);
											}

											if (method != null) {
												try {
													options = (List<Object>) method
															.invoke(shipment,
																	new Object[] {});
												} catch (Exception e) {
													Util.logError(e);
												}
											}
										} else if (optionMethodName
												.startsWith("DataContainer")) {
											Method method = null;
											try {
												method = dc.getClass()
														.getMethod(
																optionMethodName
																		.substring(optionMethodName
																				.lastIndexOf(".") + 1),
																new Class[] {});
											} catch (Exception e) {
												Util.logError(e);
											}

											if (method != null) {
												try {
													options = (List<Object>) method
															.invoke(dc,
																	new Object[] {});
												} catch (Exception e) {
													Util.logError(e);
												}
											}
										}
									}

									// A property becomes a row only when it has both a getter and
									// a non-empty attribute name. Without an options method, the
									// item's own options list is used.
									if (getterMethod != null
											&& !attributeName.equals("")) {

										List<Object> optionList = options == null ? changeableItem
												.getOptionsList() : options;

										ChangeableProperty prop = new ChangeableProperty(
												attributeName, changeableItem,
												optionList, changeElementType,
												getterMethod, setterMethod,
												setterPropertyType, order, cp
														.isImage(), editable,
												requiredValue,
												getterPropertyMethod, dc, cp
														.resourceId(),
												cp.maxLength());

										mChanges.add(prop);
									}
								}
							}
						}
						// Sorting uses ChangeableProperty's natural ordering and is done once,
						// after every field has been scanned.
						Collections.sort(mChanges);
						// Before this point the list is empty and the Save button is disabled,
						// because no property has changed yet.
						mAdapter.notifyDataSetChanged();
					}
				}, new SimpleEventListener<ChangeListEventObject>() {
					@Override
					public void handleEvent(ChangeListEventObject object) {
						// Adapter notifications touch views, so the refresh is posted to the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				}, new SimpleEventListener<ConnectionStatusEventObject>() {
					@Override
					public void handleEvent(ConnectionStatusEventObject object) {
					}
				});

		TextView addMessage = (TextView) findViewById(R.id.header);
		// With a null or empty display name, the header reads the "add new" string, a space, and
		// the "loose items" string.
		addMessage
				.setText((changeableItem.getDisplayName() == null || changeableItem
						.getDisplayName().length() == 0) ? getString(
						R.string.add_new)
						+ " "
						+ getString(R.string.loose_items)
						: changeableItem.getDisplayName());

		ListView listview = getListView();

		btnSave = (Button) findViewById(R.id.btnSave);
		// This runs before any rows exist, so the button starts disabled.
		EnableSaveButton();
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveOrCancel(true);
			}
		});
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel calls super.finish() directly, skipping the overridden finish and its
				// save prompt, and clears the output.
				shipmentChange = null;
				setResult(RESULT_CANCELED, getIntent());
				LooseItemPropertiesSubList.super.finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps are ignored while the number picker dialog is still open.
				if ((mDialog != null) && mDialog.isShowing())
					return;

				final ChangeableProperty e = mChanges.get(position);

				if (!e.isEditable()) {
					return;
				}

				// Rows with options open the spinner. Rows without options open the number picker
				// only when their data type is Integer; taps on any other type do nothing.
				if (e.getOptionsList() != null
						&& e.getOptionsList().size() > 0) {

					List<Object> allOptions = (List<Object>) e.getOptionsList();
					List<Object> options = new ArrayList<Object>();
					List<com.cyvevia.k2.mobile.syncdata.LooseItem> existingLooseItems = shipment
							.getLooseItems();

					// Offer only loose item types not already active on the shipment
					for (Object o : allOptions) {
						// Each option is cast to LooseItemType. A type is left out when an
						// existing loose item has the same LIT id and is neither revoked nor
						// rejected; a revoked item of that type does not block it.
						LooseItemType lit = (LooseItemType) o;

						boolean contains = false;
						for (com.cyvevia.k2.mobile.syncdata.LooseItem item : existingLooseItems) {
							if (lit.getLIT_Id() == item.getDLB_LIT_Id()
									&& !item.getRevoked()
									&& !item.getDLB_SCA_Rejected(dc)) {
								contains = true;
								break;
							}
						}

						if (!contains)
							options.add(o);
					}

					// When every type is filtered out, the tap opens nothing.
					if (options.size() > 0) {
						mSpinnerAdapter = new ArrayAdapter<Object>(
								LooseItemPropertiesSubList.this,
								android.R.layout.simple_spinner_item, options);
						mSpinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpinner.setAdapter(mSpinnerAdapter);
						// The property is stored on the spinner so the click listener knows which
						// row to update, and performClick opens the dropdown.
						mSpinner.change = e;
						mSpinner.performClick();
						mSpinner.requestFocus();
					}
				} else {
					if (e.getDataType() == Integer.class) {
						NumberPickerChangeDialog dialog = new NumberPickerChangeDialog(
								LooseItemPropertiesSubList.this, e);
						mDialog = dialog;
						// Only whole numbers are entered here, so the decimal comma is turned off.
						dialog.setDecimalCommaEnabled(false);
						dialog.setTitle(e.getName());
						// The chosen number returns through onNumberSet with the same property.
						dialog.setOnNumberSetListener(LooseItemPropertiesSubList.this);
						dialog.show();
					}
				}
			}
		});

		// The adapter shares mChanges with the rest of the activity, and its notifyDataSetChanged
		// keeps the Save button in step.
		mAdapter = new ChangeAdapter(this, android.R.layout.simple_list_item_2,
				mChanges);
		setListAdapter(mAdapter);
	}

	/**
	 * Row colouring: NotFullFilled is yellow, FullFilledAndHasValue is green, and FullFilled keeps
	 * the default background.
	 */
	private enum PropertyValueFullFilled {
		NotFullFilled, FullFilled, FullFilledAndHasValue
	};

	/**
	 * An element counts as new when the static item's id is 0. Values are read from the underlying
	 * LooseItem. If the cast fails, they stay 0 and new elements read as unfulfilled. New elements
	 * always receive edits on the Underlying target, so these reads see the user's input.
	 */
	private PropertyValueFullFilled isRequirementsFullfilled(
			ChangeableProperty changeableProperty) {

		boolean newShipmentChangeElement = changeableItem.getXXX_Id() == 0;
		int litId = 0;
		int startingQuantity = 0;
		int endingQuantity = 0;
		try {
			com.cyvevia.k2.mobile.syncdata.LooseItem item = (com.cyvevia.k2.mobile.syncdata.LooseItem) changeableProperty
					.getItem().getObject();
			litId = item.getDLB_LIT_Id();
			startingQuantity = item.getDLB_StartingQuantity();
			endingQuantity = item.getDLB_EndingQuantity();
		} catch (Exception ex) {
		}

		// A new element's "type" needs a LIT id above 0. An existing element's "type" is always
		// FullFilled, even when it has changed, so it is never green.
		if (changeableProperty.getResourceId().equals("type")) {
			if (newShipmentChangeElement) {
				if (litId <= 0)
					return PropertyValueFullFilled.NotFullFilled;
				else {
					if (changeableProperty.isChanged())
						return PropertyValueFullFilled.FullFilledAndHasValue;
				}
			}
		} else if (changeableProperty.getResourceId().equals("startingquantity")
				|| changeableProperty.getResourceId()
						.equals("endingquantity")) {
			// A new element's quantity rows need at least one quantity above 0; for example,
			// starting 0 and ending 3 satisfies both rows. Any other resource id is FullFilled.
			if (newShipmentChangeElement) {
				if (startingQuantity <= 0 && endingQuantity <= 0)
					return PropertyValueFullFilled.NotFullFilled;
				else {
					if (changeableProperty.isChanged())
						return PropertyValueFullFilled.FullFilledAndHasValue;
				}
			} else {
				if (changeableProperty.isChanged())
					return PropertyValueFullFilled.FullFilledAndHasValue;
			}
		}

		return PropertyValueFullFilled.FullFilled;
	}

	/**
	 * Save is enabled only when no row is unfulfilled and at least one row has changed. The loop
	 * stops at the first unfulfilled row.
	 */
	private void EnableSaveButton() {
		boolean isRequirementFullfilled = true;
		boolean isAnyPropertyChanged = false;

		for (ChangeableProperty cp : mChanges) {
			if (isRequirementsFullfilled(cp) == PropertyValueFullFilled.NotFullFilled) {
				isRequirementFullfilled = false;
				break;
			} else {
				if (cp.isChanged())
					isAnyPropertyChanged = true;
			}
		}

		btnSave.setEnabled(isRequirementFullfilled && isAnyPropertyChanged);
	}

	/**
	 * Back and any other finish() call are routed through the save prompt. The activity really
	 * closes only through super.finish().
	 */
	@Override
	public void finish() {
		SaveOrCancel(false);
	}

	/**
	 * Each changed row is added to newChange only in create-change mode for an item with a nonzero
	 * id. Otherwise newChange can be empty while the result is still OK.
	 */
	private void SaveOrCancel(boolean forceSave) {

		final ShipmentChange newChange = new ShipmentChange();

		boolean anyValueChanged = false;
		for (ChangeableProperty e : mChanges) {
			if (e.isChanged()) {

				if (mCreateShipmentChange
						&& e.getItem().getXXX_Id() != 0) {
					newChange.addChangedValue(e.getChangeType(),
							changeableItem.getAdrId(),
							changeableItem.getSpiId(),
							changeableItem.getSpaId(),
							changeableItem.getDLBId(), e.getNewValue());
				}

				anyValueChanged = true;
			} else {
				// Unchanged rows are checked for requirements; changed rows are not. The first
				// unfulfilled one stops the save with a prompt naming it. OK keeps the activity
				// open, and Discard cancels.
				if (isRequirementsFullfilled(e) == PropertyValueFullFilled.NotFullFilled) {
					AlertDialog dialog = new AlertDialog.Builder(LooseItemPropertiesSubList.this)
							.setIcon(R.drawable.k2_48x48)
							.setTitle(
									getResources().getString(
											R.string.you_need_to_enter)
											+ " " + e.getName())
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton(R.string.discard,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											shipmentChange = null;
											setResult(RESULT_CANCELED,
													getIntent());
											LooseItemPropertiesSubList.super.finish();
										}
									}).create();

					dialog.show();
					return;
				}
			}
		}

		// Save (forceSave) returns OK at once. Back asks Yes/No/Cancel when mShowDialogOnExit is
		// set; Cancel keeps the activity open. With no changes, the activity always returns
		// canceled.
		if (anyValueChanged) {
			if (forceSave) {
				shipmentChange = newChange;
				setResult(RESULT_OK, getIntent());
				super.finish();
			} else {
				if (mShowDialogOnExit) {
					AlertDialog dialog = new AlertDialog.Builder(LooseItemPropertiesSubList.this)
							.setIcon(R.drawable.k2_48x48)
							.setTitle(R.string.would_you_like_to_save_changes)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											shipmentChange = newChange;
											setResult(RESULT_OK, getIntent());
											LooseItemPropertiesSubList.super.finish();
										}
									})
							.setNegativeButton(R.string.no,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											shipmentChange = null;
											setResult(RESULT_CANCELED,
													getIntent());
											LooseItemPropertiesSubList.super.finish();
										}
									})
							.setNeutralButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create();

					dialog.show();
				} else {
					shipmentChange = newChange;
					setResult(RESULT_OK, getIntent());
					super.finish();
				}
			}
		} else {
			shipmentChange = null;
			setResult(RESULT_CANCELED, getIntent());
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This releases the binding opened in onCreate.
		mBinding.doUnbindService();
	}

	/**
	 * For Integer properties the BigDecimal is cut to an int by intValue, so 3.7 becomes 3. The
	 * target is chosen by the same rule the spinner uses.
	 */
	@Override
	public void onNumberSet(BigDecimal number, ChangeableProperty change) {
		Number value = number;

		if (change.getDataType() == Integer.class) {
			value = number.intValue();
		}

		if (mCreateShipmentChange
				&& change.getItem().getXXX_Id() != 0) {
			change.setValue(value,
					ChangeableProperty.TargetObject.Intermediate);
		} else
			change.setValue(value, ChangeableProperty.TargetObject.Underlying);
		mAdapter.notifyDataSetChanged();
	}

	private class ChangeAdapter extends ArrayAdapter<ChangeableProperty> {

		private ArrayList<ChangeableProperty> items;

		public ChangeAdapter(Context context, int textViewResourceId,
				ArrayList<ChangeableProperty> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public void notifyDataSetChanged() {
			EnableSaveButton();
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ChangeableProperty cp = items.get(position);

			// Recycled rows are reused; a new row is inflated from the app's own
			// simple_list_item_2 layout, which must contain the platform text1 and text2 ids.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item_2, null);
			}

			if (cp != null) {
				TextView tt = (TextView) v.findViewById(android.R.id.text1);
				tt.setTextColor(Color.BLACK);

				TextView bt = (TextView) v.findViewById(android.R.id.text2);
				bt.setTextColor(Color.BLACK);

				// Each bind sets a new rounded background, so the colour of a recycled row does
				// not carry over. mutate() keeps the colour change from spreading to other
				// drawables that share its state.
				v.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());

				tt.setText(cp.getName());

				final GradientDrawable drawable = (GradientDrawable) v
						.getBackground();

				PropertyValueFullFilled isRequirementsFullfilled = isRequirementsFullfilled(cp);
				if (isRequirementsFullfilled == PropertyValueFullFilled.NotFullFilled) {
					drawable.mutate();
					drawable.setColor(getResources().getColor(R.color.yellow));
				} else if (isRequirementsFullfilled == PropertyValueFullFilled.FullFilledAndHasValue) {
					drawable.mutate();
					drawable.setColor(getResources().getColor(R.color.green));
				}
				v.setBackgroundDrawable(drawable);

				final Object displayValue = cp.getDisplayValue();

				Object value = cp.getNewValue();

				// The new value is shown only when it is a String, BigDecimal or Integer.
				// Otherwise the display value is used, and "-" appears when that is null too.
				if (value == null
						|| (value.getClass() != String.class
								&& value.getClass() != BigDecimal.class && value
								.getClass() != Integer.class))
					value = displayValue;

				bt.setText(value == null ? "-" : String.valueOf(value));
			}
			return v;
		}
	}
}
