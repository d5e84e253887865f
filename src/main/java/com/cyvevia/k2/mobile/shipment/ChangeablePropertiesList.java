/*
 * Shows the changeable properties of one object as an editable list and hands the edits back to
 * the caller. It finds them by reflecting over the fields of the object in the static
 * changeableItem that carry Annotations.ChangeableProperty, filtered and named by settings from
 * the bound service's data container. A tap on a row opens a spinner, a number or text dialog, a
 * date picker or a package sub-list, and the new value is written back through the property. The
 * caller must set changeableItem before starting, and the result comes back through the static
 * shipmentChange together with RESULT_OK or RESULT_CANCELED.
 */
package com.cyvevia.k2.mobile.shipment;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerChangeDialog;
import com.cyvevia.k2.mobile.TextViewChangeDialog;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.utility.Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

public class ChangeablePropertiesList extends ListActivity implements NumberPickerChangeDialog.OnNumberSetListener,
        TextViewChangeDialog.OnTextSetListener {
    private ChangeAdapter mAdapter;
    /**
     * Static hand-off from the starting screen: onCreate reads it without a null check, so it must
     * be set before this activity starts.
     */
    public static ChangeableItemsList.ChangeableItem<?> changeableItem = null;
    /**
     * Passed on as ChangeableItemsList.cls when a List-typed property opens the package sub-list.
     */
    public static ChangeableItemsList.ChangeableItem<?> clsCreateNewSubObject = null;
    public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
    public static final String CREATE_SHIPMENT_CHANGE = "CreateShipmentChange";
    private boolean mShowDialogOnExit;
    /**
     * Result channel: set to the built change on a save, and to null on a cancel, before the
     * activity finishes.
     */
    public static ShipmentChange shipmentChange = null;
    /**
     * Backs the list adapter. It is filled inside the binding callback, so it is empty until the
     * service connects.
     */
    private final ArrayList<ChangeableProperty> mChanges = new ArrayList<ChangeableProperty>();
    private AlertDialog mDialog;
    private MySpinner mSpinner;
    private ArrayAdapter<Object> mSpinnerAdapter;
    private boolean mCreateShipmentChange;
    private Button btnSave;

    @SuppressWarnings("rawtypes")
    private final CommunicationBinding mBinding = new CommunicationBinding();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listactivitylayout);

        Intent intent = getIntent();
        // Both extras default to true when the caller leaves them out.
        mShowDialogOnExit = intent.getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);
        mCreateShipmentChange = intent.getBooleanExtra(CREATE_SHIPMENT_CHANGE, true);

        mSpinner = new MySpinner(this);

        // The first listener builds the property list from the data container. The second
        // refreshes rows whenever the change list changes. The third ignores connection status.
        mBinding.doBindService(this, new SimpleEventListener<EventObject>() {
            @Override
            public void handleEvent(EventObject eo) {
            	DataContainer dataContainer = 
            		mBinding.getServerProxy().getDataContainer();

                // Only fields declared directly on the object's own class are scanned, not
                // inherited ones.
                Field[] fields = changeableItem.getObject().getClass().getDeclaredFields();
                for (Field f : fields) {
                	Annotation[] annotations = f.getDeclaredAnnotations();
                	for (Annotation a : annotations) {
                		if (a instanceof Annotations.ChangeableProperty) {
                			Annotations.ChangeableProperty cp = (Annotations.ChangeableProperty) a;
                			ShipmentChangeValue.CET_ChangeElementType cet = cp.ChangeType();
                			// A property is listed if it is required or its ChangeElement
                			// permission setting is true. The default for that setting is true
                			// only when no permission exists for the type's prefix. So once any
                			// permission for that prefix is configured, types without their own
                			// permission are hidden.
                			if (cp.isRequired() || 
                					Setting.getBoolean(
                							Setting.Permission.ChangeElement.ofType(cet), 
                							dataContainer.getSettings(),
                							(!Setting.anyChangeElementPermissionExists(cet.getPrefix(), dataContainer)))) {
                				int order = cp.order();

                				Resources resources = getResources();
                				int resourceId = 0;
                				String fallback = "";
                				
                				//A referenced string resource serves as the
                				//default name when no name setting exists.
                				if (!cp.resourceId().equals("") && 
                						(resourceId = resources.getIdentifier(
                								cp.resourceId(), "string", getPackageName())) != 0) {
                					fallback = resources.getString(resourceId);
                				}

                				// A name setting on the annotation chooses the keys "<name>Name"
                				// and "<name>Order". Otherwise the keys come from the change type
                				// itself. The annotation's order is the fallback in both cases.
                				String propertyName = "";
                				if (!cp.nameSettingName().equals("")) {
                					propertyName = Setting.getString(
                							cp.nameSettingName() + "Name", 
                							dataContainer.getSettings(), fallback);
                					order = Setting.getInteger(
                							cp.nameSettingName() + "Order",
                							dataContainer.getSettings(), cp.order());
                				} else {
                					propertyName = Setting.getString(
                							Setting.AttributeName.ChangeElement.ofType(cet), 
                							dataContainer.getSettings(), fallback);
                					order = Setting.getInteger(
                							cet.toString() + "Order",
                							dataContainer.getSettings(), cp.order());
                				}

                				Method getterPropertyMethod = null;
                				if (!cp.getterPropertyName().equals("")) {
                					try {
                						getterPropertyMethod =
                							changeableItem.getObject().getClass().getMethod(
                								cp.getterPropertyName());
                					} catch (Exception e) {
                						Util.logError(e);
                					}
                				}

                				// The default accessor name drops only the first underscore in the
                				// field name. A field SHI_Weight gives getSHIWeight; a field A_B_C
                				// gives getAB_C.
                				String getterName = "get" + f.getName().replaceFirst("_", "");
                				if (!cp.getterMethodName().equals("")) {
                					getterName = cp.getterMethodName();
                				}

                				Method getter = null;
                				try {
                					getter = changeableItem.getObject().getClass().getMethod(
                							getterName);
                				} catch (Exception e) {
                					Util.logError(e);
                				}

                				Method setter = null;
                				// The setter name "none" marks a read-only property with no
                				// setter. An empty name falls back to "set" plus the field name
                				// without its first underscore.
                				if (!cp.setterMethodName().equals("none")) {
                					String setterName = "set" + f.getName().replaceFirst("_", "");
                					if (!cp.setterMethodName().equals("")) {
                						setterName = cp.setterMethodName();
                					}
                					// The setter is looked up with the getter's return type as its
                					// parameter. If the getter lookup failed, the resulting
                					// exception is caught and logged here too, and setter stays
                					// null.
                					try {
                						setter = changeableItem.getObject().getClass().getMethod(
                								setterName, getter.getReturnType());
                					} catch (Exception e) {
                						Util.logError(e);
                					}
                				}

                				// Properties without a getter or without a display name are
                				// skipped. An empty name arises when there is no name setting and
                				// no resolvable string resource.
                				if (getter != null && !propertyName.equals("")) {
                					ChangeableProperty cableProperty = new ChangeableProperty(
                							propertyName, changeableItem, 
                							changeableItem.getOptionsList(),
                							cet, getter,
                							setter, getter.getReturnType(), order, 
                							cp.isImage(), cp.isEditable(), cp.isRequired(), 
                							getterPropertyMethod, dataContainer, cp.resourceId(), 
                							cp.maxLength());

                					//Hide secret properties.
                					if (!cableProperty.getChangeType().equals(
                							ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id) &&
                							!cableProperty.getChangeType().equals(
                									ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment)) {
                						mChanges.add(cableProperty);
                					}
                				}
                			}
                		}
                	}
                }
                // Sorts by ChangeableProperty's own ordering, which receives the order value read
                // from the settings above.
                Collections.sort(mChanges);                
                // The adapter may already be attached, so it is told about the filled list.
                ChangeablePropertiesList.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, new SimpleEventListener<ChangeListEventObject>() {
            @Override
            public void handleEvent(ChangeListEventObject changeInformation) {
                ChangeablePropertiesList.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs on the UI thread. Through the adapter override, this also
                        // re-evaluates the save button.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, new SimpleEventListener<ConnectionStatusEventObject>() {
            @Override
            public void handleEvent(ConnectionStatusEventObject changeInformation) {
            }
        });

        ((TextView) findViewById(R.id.header)).setText(changeableItem.getDisplayName());

        ListView lv = getListView();
        btnSave = (Button) findViewById(R.id.btnSave);

        // The list is normally still empty at this point, so the button starts disabled. Later
        // adapter refreshes switch it on once a property reports a change.
        EnableSaveButton();

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SaveOrCancel(true);
            }
        });

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Calls the base finish directly to skip the overridden finish and its save
                // prompt.
                shipmentChange = null;
                ChangeablePropertiesList.this.setResult(RESULT_CANCELED);
                ChangeablePropertiesList.super.finish();
            }
        });

        lv.setDrawSelectorOnTop(false);
        lv.setTextFilterEnabled(true);

        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.grey)));
        lv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.listview_divider));
        lv.setBackgroundColor(getResources().getColor(R.color.grey));
        // Keeps the grey background while the list scrolls, instead of the default cache colour.
        lv.setCacheColorHint(getResources().getColor(R.color.grey)); //Fixes black background on drag

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while a number or text dialog is open. Spinner and date picker
                // openings are not tracked in mDialog.
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                }

                final ChangeableProperty change = mChanges.get(position);
                // A non-empty options list wins over the data type. The choice is made through the
                // hidden spinner, opened by performClick.
                if (change.getOptionsList() != null && change.getOptionsList().size() > 0) {
                    mSpinnerAdapter = new ArrayAdapter<Object>(ChangeablePropertiesList.this,
                            android.R.layout.simple_spinner_item, (List<Object>) change.getOptionsList());
                    mSpinnerAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    mSpinner.setAdapter(mSpinnerAdapter);
                    mSpinner.performClick();
                    mSpinner.requestFocus();
                } else if (change.getDataType() == BigDecimal.class) {
                    NumberPickerChangeDialog npcd = new NumberPickerChangeDialog(ChangeablePropertiesList.this,
                            change);
                    mDialog = npcd;
                    // BigDecimal properties accept a decimal comma. The Integer branch below is
                    // identical apart from disabling it.
                    npcd.setDecimalCommaEnabled(true);
                    npcd.setTitle(change.getName());
                    npcd.setOnNumberSetListener(ChangeablePropertiesList.this);
                    npcd.show();
                } else if (change.getDataType() == Integer.class) {
                    NumberPickerChangeDialog npcd = new NumberPickerChangeDialog(ChangeablePropertiesList.this,
                            change);
                    mDialog = npcd;
                    npcd.setDecimalCommaEnabled(false);
                    npcd.setTitle(change.getName());
                    npcd.setOnNumberSetListener(ChangeablePropertiesList.this);
                    npcd.show();
                } else if (change.getDataType() == String.class) {
                    TextViewChangeDialog npcd = new TextViewChangeDialog(ChangeablePropertiesList.this,
                            change);
                    mDialog = npcd;
                    npcd.setTitle(change.getName());
                    npcd.setOnTextSetListener(ChangeablePropertiesList.this);
                    npcd.show();

                } else if (List.class.isAssignableFrom(change.getDataType())) {
                    Intent intent = new Intent(ChangeablePropertiesList.this, ChangeableItemsList.class);

                    intent.putExtra("Title", R.string.packages);
                    intent.putExtra(CREATE_SHIPMENT_CHANGE, false);
                    intent.putExtra(SHOW_DIALOG_ON_EXIT, false);

                    // The property's hash code goes out with the request and comes back in the
                    // result, so onActivityResult can find which property the sub-list edited.
                    intent.putExtra("changeHashCode", change.hashCode());

                    // This branch assumes the edited object is a Shipment; another type would fail
                    // this cast.
                    final com.cyvevia.k2.mobile.syncdata.Shipment shipment =
                        (com.cyvevia.k2.mobile.syncdata.Shipment) ChangeablePropertiesList.changeableItem.getObject();
                    ChangeableItemsList.shipment = shipment;
                    ChangeableItemsList.items =
                        new ChangeableItemsList.ItemsGenerator<ChangeableItemsList.ChangeableItem<?>>() {
                        @Override
                        public java.util.List<ChangeableItemsList.ChangeableItem<?>> getAll() {
                            List<ChangeableItemsList.ChangeableItem<?>> packages =
                                new java.util.ArrayList<ChangeableItemsList.ChangeableItem<?>>();
                            for (ShipmentPackage sp : shipment.getShipmentPackage()) {
                                if (! sp.getSPA_Revoked()) {
                                    packages.add(new Package(sp, null));
                                }
                            }
                            return packages;
                        }
                    };
                    ChangeableItemsList.cls = ChangeablePropertiesList.clsCreateNewSubObject;
                    startActivityForResult(intent, 0);
                } else if (change.getDataType() == Date.class) {
                    final DatePickerDialog.OnDateSetListener mDateSetListener =
                        new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int month, int day) {

                            // Calendar.getInstance starts at the current moment and set changes
                            // only year, month and day. The time of day therefore stays at the
                            // moment of picking.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, day);
                            Date newDate = new Date(calendar.getTimeInMillis());
                            // Dates are written to both the underlying object and the intermediate
                            // value, whatever mCreateShipmentChange says. Text and number edits
                            // pick one of the two.
                            change.setValue(newDate,
                                    ChangeableProperty.TargetObject.Underlying);
                            change.setValue(newDate,
                                    ChangeableProperty.TargetObject.Intermediate);
                            mAdapter.notifyDataSetChanged();
                        }
                    };

                    Date cal;
                    if (change.getValue() == null) {
                        cal = new Date();
                    } else {
                        cal = (Date) change.getValue();
                    }

                    // Date.getYear counts from 1900, so 1900 is added back. Date.getMonth and the
                    // picker both use zero-based months, so month passes through unchanged.
                    int year = cal.getYear() + 1900;
                    int month = cal.getMonth();
                    int day = cal.getDate();

                    DatePickerDialog dialog = new DatePickerDialog(ChangeablePropertiesList.this, mDateSetListener,
                            year, month, day);
                    dialog.show();
                }
            }
        });
        // The constructor gets the platform two-line layout, but getView inflates the app's own
        // layout of the same name.
        mAdapter = new ChangeAdapter(this,
                android.R.layout.simple_list_item_2, mChanges);
        setListAdapter(mAdapter);
    }//End of onCreate method onCreate()

    protected void onActivityResult(int requestCode, int resultCode,
            android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example after the back key leaves the sub-list, marks nothing. The
        // list is still refreshed below.
        if (data != null) {
            for (ChangeableProperty cp : mChanges) {
                // Compares against the hash sent in the request. Zero is the default if the extra
                // is missing.
                if (cp.hashCode() == data.getIntExtra("changeHashCode", 0)) {
                    cp.setChanged(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        SaveOrCancel(false);
    }

    private void EnableSaveButton() {
        // The save button is enabled as soon as any one property reports a change; the loop stops
        // at the first.
        boolean save = false;
        Iterator<ChangeableProperty> i = mChanges.iterator();
        while (i.hasNext()) {
            ChangeableProperty next = (ChangeableProperty) i.next();
            if (next.isChanged()) {
                save = true;
                break;
            }
        }
        btnSave.setEnabled(save);
    }

    private void SaveOrCancel(boolean save) {
        boolean anyChange = false;
        // This local shadows the static field, which is why the static is always written with its
        // class name in this method.
        final ShipmentChange shipmentChange = new ShipmentChange();

        for (ChangeableProperty cp : mChanges) {
            if (cp.isChanged()) {
                // With mCreateShipmentChange false, no values are recorded, because edits went
                // straight to the underlying object. A changed property still counts, so an empty
                // ShipmentChange is returned with RESULT_OK.
                if (mCreateShipmentChange) {
                    shipmentChange.addChangedValue(cp.getChangeType(), ChangeablePropertiesList.changeableItem.getAdrId(),
                            ChangeablePropertiesList.changeableItem.getSpiId(),
                            ChangeablePropertiesList.changeableItem.getSpaId(), 
                            ChangeablePropertiesList.changeableItem.getDLBId(),
                            cp.getNewValue());
                }
                anyChange = true;
            }
        }
 
        if (anyChange) {
            if (save) {
                ChangeablePropertiesList.shipmentChange = shipmentChange;
                setResult(RESULT_OK);
                ChangeablePropertiesList.super.finish();
            } else if (mShowDialogOnExit) {
                AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
                alert_box.setIcon(R.drawable.k2_48x48).setTitle(R.string.would_you_like_to_save_changes);
                alert_box.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        ChangeablePropertiesList.shipmentChange = shipmentChange;
                        ChangeablePropertiesList.this.setResult(RESULT_OK);
                        ChangeablePropertiesList.super.finish();
                    }
                })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        ChangeablePropertiesList.shipmentChange = null;
                        ChangeablePropertiesList.this.setResult(RESULT_CANCELED);
                        ChangeablePropertiesList.super.finish();
                    }
                })
                .setNeutralButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                    }
                });
                AlertDialog alert = alert_box.create();
                alert.show();
            } else {
                // With the exit dialog turned off, leaving saves changes without asking.
                ChangeablePropertiesList.shipmentChange = shipmentChange;
                setResult(RESULT_OK);
                ChangeablePropertiesList.super.finish();
            }
        } else {
            // With nothing changed, leaving and pressing Save both end as cancelled with a null
            // result.
            ChangeablePropertiesList.shipmentChange = null;
            setResult(RESULT_CANCELED);
            ChangeablePropertiesList.super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service binding made in onCreate.
        mBinding.doUnbindService();
    }

    /**
     * Shows each property as its name over its current value. It refreshes the save button on
     * every data change.
     */
    private class ChangeAdapter extends ArrayAdapter<ChangeableProperty> {

        private ArrayList<ChangeableProperty> items;

        public ChangeAdapter(Context context, int textViewResourceId,
                ArrayList<ChangeableProperty> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            // Counts the shared mChanges list directly, so rows appear as soon as the binding
            // callback fills it and the adapter is notified.
            int cnt = items.size();
            return cnt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ChangeableProperty cp = items.get(position);
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) ChangeablePropertiesList.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.simple_list_item_2, null);
            }
            if (cp != null) {
                TextView tt = (TextView) view.findViewById(android.R.id.text1);
                tt.setTextColor(Color.BLACK);
                TextView bt = (TextView) view.findViewById(android.R.id.text2);
                bt.setTextColor(Color.BLACK);

                view.setBackgroundDrawable(Util
                        .getBackgroundRoundedItemDrawable());
                if (tt != null) {
                    tt.setText(cp.getName());
                }
                if (bt != null) {

                    // Date values are formatted with the default locale's date format, and a date
                    // Util.isNullDate accepts shows as "-". This branch shows getValue, not
                    // getNewValue.
                    if (cp.getValue() != null
                            && cp.getValue().getClass() == Date.class) {
                        String sVal = SimpleDateFormat.getDateInstance()
                                .format((Date) cp.getValue());
                        if (Util.isNullDate((Date) cp.getValue())) {
                        	sVal = "-";
                        }
                        bt.setText(sVal);
                    } else {
                        String val = "";
                        // Other types show the pending new value if there is one, else the current
                        // value, else "-".
                        if (cp.getNewValue() == null) {
                            val = cp.getValue() != null ? String
                                    .valueOf(cp.getValue()) : "-";
                        } else {
                            val = String.valueOf(cp.getNewValue());
                        }
                        bt.setText(val);
                    }
                }
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Checks the button before the rows redraw, so every refresh path also keeps the save
            // button up to date.
            EnableSaveButton();
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onTextSet(String text, ChangeableProperty mChange) {
        // When a shipment change is being built, edits go only to the intermediate value.
        // Otherwise they are written straight into the underlying object.
        if (mCreateShipmentChange) {
            mChange.setValue(text, ChangeableProperty.TargetObject.Intermediate);
        } else {
            mChange.setValue(text, ChangeableProperty.TargetObject.Underlying);
        }

        mAdapter.notifyDataSetChanged();
    }//End of onTextSet method onTextSet()

    @Override
    public void onNumberSet(BigDecimal number, ChangeableProperty mChange) {
        // Same routing as onTextSet, and both number dialogs use it: decimal and integer.
        if (mCreateShipmentChange) {
            mChange.setValue(number, ChangeableProperty.TargetObject.Intermediate);
        } else {
            mChange.setValue(number, ChangeableProperty.TargetObject.Underlying);
        }

        mAdapter.notifyDataSetChanged();
    }//End of onNumberSet method onNumberSet()

}//End of class ChangeablePropertiesList
