/*
 * Shows a list of editable shipment items of one kind, lets the user open, add or delete them, and
 * writes the results back into a shared shipment. Callers set the static prototype, shipment and
 * item generator first; once the service binds, onServiceConnected fills the list from the
 * generator, reads permissions and builds a header. Taps and new items go through
 * openChangeableItem, which picks an editor sublist by the wrapped object's type and hands it the
 * item through that sublist's static fields. onActivityResult then either adds new objects and the
 * editor's ShipmentChange to the shipment and starts a sync, or drops the new item again.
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
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPriceItem;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

/**
 * This class is called from different locations and contains a generic list of
 * items that can be changed<br />
 * <br />
 * <b>Examples:</b><br />
 * ShipmentPriceItems, ShipmentPackage, ShipmentDamage changes, etc.
 *
 */
public class ChangeableItemsList extends ListActivity {

    /**
     * Same key as the literal "Title" read in onServiceConnected; its extra holds a string
     * resource id, not text.
     */
    public static final String TITLE = "Title";

    /**
     * The changeable item used as prototype to create new items
     */
    public static ChangeableItem<?> cls;

    /**
     * Shared with the three editor sublists, which get the same reference before each launch;
     * onActivityResult and the delete dialog append to its lists.
     */
    public static com.cyvevia.k2.mobile.syncdata.Shipment shipment;

    /**
     * Read in onServiceConnected and again on each change-list event, so it must be set before the
     * service connects.
     */
    public static ItemsGenerator<ChangeableItem<?>> items;

    /**
     * The list with the elements of ChangeableItems
     */
    private List<ChangeableItem<?>> changeableItems = new ArrayList<>();

    /**
     * Created only in onServiceConnected; the change-list listener and onActivityResult call it,
     * so both rely on the service having connected first.
     */
    ItemAdapter mAdapter;

    /**
     * Binding class to get bound services
     */
    private CommunicationBinding mBinding = new CommunicationBinding();

    /**
     * Whether user can add a new item
     */
    private boolean canAddNew;

    /**
     * Read from the DeletePriceItem permission setting, false when absent; together with the item
     * type it gates the long-press delete dialog.
     */
    private boolean deletePriceItemPermission;

    /**
     * Taken from the server proxy in onServiceConnected and handed to price items, packages and
     * loose items before their editor opens.
     */
    private DataContainer dataContainer;
    /**
     * Resolved text of the "Title" extra, shown in the list header.
     */
    String title;


    /**
     * Sets the content layout before binding, because onServiceConnected later looks up btnBack in
     * it. Three listeners go to the binding: service connected, list changed and connection
     * status.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listactivitylayout_3);

        // Bind service with service-connected listener
        mBinding.doBindService(this, new SimpleEventListener<EventObject>() {
            @Override
            public void handleEvent(EventObject e) {
                // All list setup waits for this callback because it needs the server proxy and its
                // data container.
                onServiceConnected();
            }
        }, new SimpleEventListener<ChangeListEventObject>() {
                    @Override
                    public void handleEvent(ChangeListEventObject pEventObject) {
                        // When fresh items arrive, each local entry whose request id equals a
                        // fresh item's non-empty external id is replaced in place by the fresh
                        // item. set() keeps the list size, so the ongoing loop over
                        // changeableItems is not disturbed.
                        for (ChangeableItem c : items.getAll())
                            for (ChangeableItem r : changeableItems)
                                if (!c.getExternalId().equals("") && c.getExternalId().equals(r.getExternalIdRequest()))
                                    changeableItems.set(changeableItems.indexOf(r), c);
                        // The event may arrive off the main thread, and adapter refreshes must run
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, new SimpleEventListener<ConnectionStatusEventObject>() {
                    // Connection status changes are ignored here.
                    @Override
                    public void handleEvent(ConnectionStatusEventObject pEventObject) {

                    }
                }
        );
    }

    /**
     * index is a ListView position, which counts the header view at 0, so the first item sits at
     * 1. itemHashCode travels with the intent so a cancelled new item can be found and removed
     * later.
     */
    private void openChangeableItem(int index, boolean setChangeableItems, int itemHashCode) {
        ChangeableItem item = (ChangeableItem) getListView().getItemAtPosition(index);

        // Tapped items (setChangeableItems true) open only once they have an external id; new
        // items from addItem (false) always open.
        if(!setChangeableItems || !item.getExternalId().equals("")) {
            // Damage and loose items get their own editors; every other type uses
            // ChangeablePropertiesSubList.
            if (item.getObject() instanceof ShipmentDamage) {
                Intent intent = new Intent(ChangeableItemsList.this, DamagePropertiesSubList.class);
                // The item and shipment are handed over through static fields rather than the
                // intent, so they must be set before startActivityForResult.
                DamagePropertiesSubList.changeableItem = item;
                DamagePropertiesSubList.shipment = shipment;
                // Copies the caller's extras, including Title, so the editor sees the same
                // parameters.
                intent.putExtras(getIntent());
                intent.putExtra("hashCode", itemHashCode);
                startActivityForResult(intent, 0);

            } else if (item.getObject() instanceof com.cyvevia.k2.mobile.syncdata.LooseItem) {
                ((com.cyvevia.k2.mobile.syncdata.LooseItem) item.getObject()).setDataContainer(dataContainer);
                Intent intent = new Intent(ChangeableItemsList.this, LooseItemPropertiesSubList.class);
                LooseItemPropertiesSubList.changeableItem = item;
                LooseItemPropertiesSubList.shipment = shipment;
                intent.putExtras(getIntent());
                intent.putExtra("hashCode", itemHashCode);
                startActivityForResult(intent, 0);

            } else {
                // Only price items and packages get the data container here; damages are opened
                // without it.
                if (item.getObject() instanceof ShipmentPriceItem)
                    ((ShipmentPriceItem) item.getObject()).setDataContainer(dataContainer);
                else if (item.getObject() instanceof ShipmentPackage)
                    ((ShipmentPackage) item.getObject()).setDataContainer(dataContainer);

                Intent intent = new Intent(ChangeableItemsList.this, ChangeablePropertiesSubList.class);
                ChangeablePropertiesSubList.changeableItem = item;
                ChangeablePropertiesSubList.shipment = shipment;
                intent.putExtras(getIntent());
                intent.putExtra("hashCode", itemHashCode);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * RESULT_OK commits new objects and the editor's change to the shipment; any other result with
     * data removes the item whose hash matches the returned extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The static change fields of all three editors are checked, so a value left from an
            // earlier session also passes unless clear() was called.
            if (ChangeablePropertiesSubList.shipmentChange != null || DamagePropertiesSubList.shipmentChange != null || LooseItemPropertiesSubList.shipmentChange != null) {
                for (ChangeableItem item : changeableItems) {

                    if(shipment != null) {
                        // Each branch adds the object only if the matching shipment list does not
                        // already hold it, so existing items are never added twice, and marks this
                        // activity's result as OK for its caller.
                        if (item.getObject() instanceof ShipmentPackage && !shipment.getShipmentPackage().contains(item.getObject())) {
                            shipment.getShipmentPackage().add((ShipmentPackage) item.getObject());
                            setResult(RESULT_OK, getIntent());
                        }

                        if (item.getObject() instanceof ShipmentPriceItem && !shipment.getShipmentPriceItem().contains(item.getObject())) {
                            shipment.getShipmentPriceItem().add((ShipmentPriceItem) item.getObject());
                            setResult(RESULT_OK, getIntent());
                        }

                        if (item.getObject() instanceof ShipmentDamage && !shipment.getShipmentDamage().contains(item.getObject())) {
                            // Coordinates stay zero when no location is known, or when its fix
                            // time is not after the adjusted server time minus the
                            // ScanPositionTimeLimit setting in minutes (default 10).
                            Location loc = mBinding.getLastKnownLocation();
                            BigDecimal lat_value = BigDecimal.ZERO;
                            BigDecimal lng_value = BigDecimal.ZERO;

                            if (loc != null) {
                                Calendar beforeThreshhold = Calendar.getInstance();
                                beforeThreshhold.setTime(mBinding.getServerProxy().getAdjustedTime());
                                beforeThreshhold.add(Calendar.MINUTE, -Setting.getInteger("ScanPositionTimeLimit", mBinding.getServerProxy().getDataContainer().getSettings(), 10));
                                Date ldLocationTimeStamp = new Date(loc.getTime());

                                // Example: adjusted server time 12:00 with the default limit of 10
                                // gives a threshold of 11:50; a fix taken at 11:55 is stored, one
                                // at 11:45 leaves both coordinates zero.
                                if (ldLocationTimeStamp.after(beforeThreshhold.getTime())) {
                                    lat_value = new BigDecimal(loc.getLatitude());
                                    lng_value = new BigDecimal(loc.getLongitude());
                                }
                            }
                            // Coordinates are written only when the damage is first added to the
                            // shipment, not on later edits.
                            ShipmentDamage currentDamage = (ShipmentDamage) item.getObject();
                            currentDamage.setSDA_Longitude(lng_value);
                            currentDamage.setSDA_Latitude(lat_value);
                            shipment.getShipmentDamage().add(currentDamage);
                            setResult(RESULT_OK, getIntent());
                        }

                        if (item.getObject() instanceof com.cyvevia.k2.mobile.syncdata.LooseItem && !shipment.getLooseItems().contains(item.getObject())) {
                            shipment.getLooseItems().add((com.cyvevia.k2.mobile.syncdata.LooseItem) item.getObject());
                            setResult(RESULT_OK, getIntent());
                        }
                    }
                }

                // The else-if chain adds at most one change: the first editor, in this order,
                // whose change holds at least one value.
                if (ChangeablePropertiesSubList.shipmentChange != null && ChangeablePropertiesSubList.shipmentChange.getShipmentChangeValues().size() > 0)
                    shipment.getShipmentChange().add(ChangeablePropertiesSubList.shipmentChange);
                else if (DamagePropertiesSubList.shipmentChange != null && DamagePropertiesSubList.shipmentChange.getShipmentChangeValues().size() > 0)
                    shipment.getShipmentChange().add(DamagePropertiesSubList.shipmentChange);
                else if (LooseItemPropertiesSubList.shipmentChange != null && LooseItemPropertiesSubList.shipmentChange.getShipmentChangeValues().size() > 0)
                    shipment.getShipmentChange().add(LooseItemPropertiesSubList.shipmentChange);

                // Sync runs after every OK result, even when no change was added.
                mBinding.getServerProxy().triggerSynchronization();
            }
        }
        else if(data != null){
            // Falls back to 0 when the extra is missing; openings from a tap always send 0.
            int hashCode = data.getIntExtra("hashCode", 0);
            for(ChangeableItem i : changeableItems) {
                if (i.hashCode() == hashCode) {
                    // Leaving the loop right after remove avoids the
                    // ConcurrentModificationException that continuing a for-each over a modified
                    // ArrayList would throw.
                    changeableItems.remove(i);
                    break;
                }
            }

        }
        else {
            // A non-OK result without data is only logged, and the list is left as it is.
            Util.logError(new NullPointerException("Data intent was null"));
        }

        // Runs on every branch, so removed or replaced items show at once.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * This method gets called when the service is connected, it fills the list and adds the listener
     */
    protected void onServiceConnected() {

        // fill the list
        if(items != null)
            changeableItems = items.getAll();
        else
            Util.logError(new NullPointerException("items was null"));

        // Initialize array adapter
        mAdapter = new ItemAdapter(this, android.R.layout.simple_list_item_2, changeableItems);
        // The prototype's class name builds the permission key below; cls must be non-null here.
        String concreteClassName = cls.getClass().getName();

        dataContainer  = mBinding.getServerProxy().getDataContainer();
        ObjectList mSettings = dataContainer.getSettings();

        // The key uses the simple class name: a prototype of class a.b.Foo looks up
        // "AddNewFooPermission".
        Setting s = Setting.get("AddNew" + concreteClassName.substring(concreteClassName.lastIndexOf(".")+1) + "Permission", mSettings);
        // A missing setting allows adding; a present one is parsed as a boolean, so any value
        // other than "true" (any case) denies it.
        canAddNew = s != null ?  Boolean.parseBoolean(s.getSET_Value()) : true;

        // Defaults to false, so long-press deletion is off unless the setting grants it.
        deletePriceItemPermission = Setting.getBoolean(Setting.Permission.DeletePriceItem, mSettings, false);

        // Get title parameter
        Intent intent = getIntent();
        // The extra is a string resource id; without it the title falls back to R.string.changes.
        title = getResources().getString(intent.getIntExtra("Title", R.string.changes));

        // Builds the header by hand: title on the left, an "add new" label with a plus icon on the
        // right, both centered vertically.
        RelativeLayout layout = new RelativeLayout(this);
        TextView textViewTitle = new TextView(this);
        TextView textViewAddNew = new TextView(this);
        layout.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewTitle.setText(title);
        textViewTitle.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textViewTitle.setTextColor(getResources().getColor(android.R.color.white));
        textViewTitle.setLayoutParams(layoutParamsTitle);
        textViewTitle.setPadding(5, 0, 0, 0);


        RelativeLayout.LayoutParams layoutParamsAddNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAddNew.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsAddNew.addRule(RelativeLayout.CENTER_VERTICAL);

        Drawable addIcon = getResources().getDrawable(android.R.drawable.ic_menu_add);
        // Compound drawables need explicit bounds; the intrinsic size keeps the icon at its
        // natural size.
        addIcon.setBounds(new Rect(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight()));

        textViewAddNew.setText(getString(R.string.add_new));
        textViewAddNew.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textViewAddNew.setTextColor(getResources().getColor(android.R.color.white));
        textViewAddNew.setCompoundDrawables(null, null, addIcon, null);
        textViewAddNew.setGravity(Gravity.CENTER_VERTICAL);
        textViewAddNew.setLayoutParams(layoutParamsAddNew);
        textViewAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItem();
            }
        });
        // The label is removed from layout, not just hidden, when adding is denied.
        textViewAddNew.setVisibility(canAddNew ? View.VISIBLE : View.GONE);

        layout.addView(textViewTitle);
        layout.addView(textViewAddNew);

        // Fill the list view with items
        ListView listView = getListView();

        // Found in the layout set in onCreate; the button just closes the activity.
        Button btnBack = (Button) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Added before setAdapter and marked not selectable, so the header takes position 0 and
        // shifts every item by one.
        listView.addHeaderView(layout, null, false);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.listview_divider));
        listView.setAdapter(mAdapter);

        // Register event handler for item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, android.view.View arg1, int index, long id) {
                // Passing true limits taps to items with an external id; 0 means no hash to match
                // on return.
                openChangeableItem(index, true, 0);
            }
        });

        // Register event handler for item long click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, final View arg1, int index, long arg3) {

                // getItemAtPosition applies the header offset, so index maps straight to the item.
                final ChangeableItem item = (ChangeableItem) getListView().getItemAtPosition(index);
                // Only objects whose class is exactly ShipmentPriceItem qualify, and only with
                // delete permission.
                if(item.getObject().getClass() == ShipmentPriceItem.class && deletePriceItemPermission) {
                    final ShipmentPriceItem spi = (ShipmentPriceItem) item.getObject();
                    // Items without an external id get no dialog, but the long press still counts
                    // as handled.
                    if(!item.getExternalId().equals("")) {
                        new AlertDialog.Builder(arg1.getContext()).setTitle(spi.getSPI_Name()).setMessage(getString(R.string.delete_articel)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @SuppressWarnings("rawtypes")
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ShipmentChange change = new ShipmentChange();
                                // Records an SPI_Remove change with the item's id and name, zeros
                                // for the other values; the row is not removed from the list but
                                // marked for deletion.
                                change.addChangedValue(ShipmentChangeValue.CET_ChangeElementType.SPI_Remove, 0, spi.getSPI_Id(), 0, 0, spi.getSPI_Name());
                                // Marking the id colors the row yellow in getView until the list
                                // is rebuilt.
                                mAdapter.addToSetToBeDeletedList(spi.getSPI_Id());
                                mAdapter.notifyDataSetChanged();
                                shipment.getShipmentChange().add(change);
                                mBinding.getServerProxy().triggerSynchronization();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                    }
                    // True marks the long press as handled; false leaves it to the default
                    // handling.
                    return true;
                } else
                    return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop binder to service
        mBinding.doUnbindService();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every call so the add entry follows the current permission and
        // shipment state.
        menu.clear();
        // allowed to create new element if element is allowed to be created based on the shipment state
        // or based on the data container
        if(canAddNew && (cls.newInstance().canCreateNew(shipment) || cls.newInstance().canCreateNew(mBinding.getServerProxy().getDataContainer())))
            menu.add(getResources().getString(R.string.add_new));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item calls addItem, as the menu holds at most the one add entry.
        addItem();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Creates an item from the prototype, binds it to the shared shipment, appends it and opens
     * its editor at once; errors are only logged.
     */
    private void addItem() {
        try {
            ChangeableItem item = cls.newInstance();
            item.setShipment(shipment);
            changeableItems.add(item);
            mAdapter.notifyDataSetChanged();
            // Adds 1 for the header: an item at adapter index 3 is ListView position 4. Its hash
            // lets onActivityResult remove it if editing is cancelled.
            openChangeableItem(mAdapter.getPosition(item) + 1, false, item.hashCode());
        } catch (Exception e) {
            Util.logError(e);
        }
    }

    /**
     * Static state outlives the activity; resetting all of it stops a later session from seeing
     * the old shipment or a stale editor change in onActivityResult.
     */
    public static void clear() {
        shipment = null;
        ChangeablePropertiesSubList.shipmentChange = null;
        ChangeablePropertiesSubList.shipment = null;
        DamagePropertiesSubList.shipmentChange = null;
        DamagePropertiesSubList.shipment = null;
        LooseItemPropertiesSubList.shipmentChange = null;
        LooseItemPropertiesSubList.shipment = null;
    }

    /**
     * A changeable list can contain any kind of changeable object (e.g. ShipmentPriceItem,
     * ShipmentDamage, ShipmentPackage)
     *
     * This interface creates a guaranteed interface to get the objects in the list
     */
    public interface ChangeableItem<T> {

        /**
         * Returns the ShipmentPriceItems name as string representation
         *
         * @return the ShipmentPriceItems name as string representation
         */
        public String getDisplayName();

        /**
         * Used by getView for the first text line of each row.
         */
        public String getDisplayName(DataContainer dataContainer);

        /**
         * Sets the ShipmentPriceItems name as string representation
         *
         * @param displayName
         *            the ShipmentPriceItems name as string representation
         */
        public void setDisplayName(String displayName);

        /**
         * Returns the ShipmentPriceItems extra name as string representation
         *
         * @return the ShipmentPriceItems extra name as string representation
         */
        public String getDisplayExtraName(DataContainer dataContainer);

        /**
         * Get ExternalId as String
         *
         * @return ExternalId
         */
        public String getExternalId();

        /**
         * Get IExternalId as String to verify response externalId
         *
         * @return IExternalId
         */
        public String getExternalIdRequest();

        /**
         * Get if item is visible in the ChangableItemList.
         *
         * @return if item is visible in the ChangableItemList
         */
        public boolean isVisible();

        /**
         * Set if item is visible in the ChangableItemList.
         *
         * @param visible
         *            Set to visible
         */
        public void setVisible(boolean visible);

        /**
         * Gets if object is active
         *
         * @return Active state
         */
        public boolean getActive();

        public int getXXX_Id();

        /**
         * getView checks this id against the set of price items marked for deletion.
         */
        public int getSpiId();

        public int getSpaId();

        public int getDLBId();

        public int getAdrId();

        public com.cyvevia.k2.mobile.syncdata.Shipment getShipment();

        /**
         * addItem calls this on each new item with the shared shipment.
         */
        public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment shipment);

        /**
         * Returns an new instance of this class
         *
         * @return an new instance of this class
         */
        public ChangeableItem<T> newInstance();

        /**
         * Returns shipment parameter whether this element can be created based on the shipment state
         *
         * @param s
         *            the shipment to check on e.g. an scan state
         * @return whether a element of type XXX can be created
         */
        public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment s);

        /**
         * Second test in the options menu, used when the shipment test fails.
         */
        public boolean canCreateNew(DataContainer dataContainer);

        /**
         * Returns the type of the object in the list
         *
         * @return the type of the object in the list
         */
        public T getObject();

        /**
         * Returns a special list which contains options to show in the changeableItemsList but not in the properties
         * sublist
         * @return a special list which contains options to show in the changeableItemsList but not in the properties
         */
        public List<Object> getOptionsList();
    }

    /**
     * The array adapter used in this ListActivity
     *
     */
    private class ItemAdapter extends ArrayAdapter<ChangeableItem<?>> {

        /**
         * getView reads rows from this list, while the base class counts rows from the list passed
         * to its constructor.
         */
        private List<ChangeableItem<?>> mItems;
        /**
         * Price item ids whose removal has been queued; the list holds no duplicates.
         */
        private List<Integer> mSetToBeDeletedList = new ArrayList<>();

        /**
         * Constructor of the array adapter
         *
         * @param context
         * @param textViewResourceId
         * @param objects
         */
        public ItemAdapter(Context context, int textViewResourceId, List<ChangeableItem<?>> objects) {
            // Keeps the same list reference the base class holds, so later changes to
            // changeableItems show in both.
            super(context, textViewResourceId, objects);
            mItems = objects;
        }

        /**
         * Constructor of the array adapter
         *
         * @param context
         * @param textViewResourceId
         * @param start
         *            the first element
         * @param objects
         *            the objects in the list
         */
        public ItemAdapter(Context context, int textViewResourceId, int start, List<ChangeableItem<?>> objects) {
            super(context, textViewResourceId, start, objects);
            mItems = objects;
        }

        /**
         * Skips ids already present, so a repeated confirmation does not add a second entry.
         */
        public void addToSetToBeDeletedList(int id){
            if(!mSetToBeDeletedList.contains(id))
                mSetToBeDeletedList.add(id);
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-points mItems at the current changeableItems field before each refresh.
            mItems = changeableItems;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // position is an adapter index without the header offset; the ListView subtracts it
            // before calling here.
            ChangeableItem mItem = mItems.get(position);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates the app's own two-line layout for new rows; recycled rows are reused
                // and reset below.
                v = vi.inflate(R.layout.simple_list_item_2, null);
            }

            if (mItem != null) {
                TextView child = (TextView) v.findViewById(android.R.id.text1);
                child.setTextColor(Color.BLACK);

                TextView child2 = (TextView) v.findViewById(android.R.id.text2);
                child2.setTextColor(Color.BLACK);

                // Each row gets a new rounded background before any recoloring, so a recycled view
                // does not keep an old yellow tint.
                v.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());

                child.setText(mItem.getDisplayName(mBinding.getServerProxy().getDataContainer()));

                // Extra text longer than 60 chars is cut: a 75-char text becomes its first 60
                // chars, trimmed, plus "...". Null or shorter text is shown unchanged.
                String extraName = mItem.getDisplayExtraName(mBinding.getServerProxy().getDataContainer());
                // Detail info max 60 chars
                child2.setText(extraName != null && extraName.length() > 60 ? extraName.substring(0, 60).trim() + "..." : extraName);

                // An empty external id marks an item not yet confirmed by the server; mutate()
                // gives this view its own drawable state, then active ones turn yellow.
                if (mItem.getExternalId().equals("")) {
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    drawable.mutate();
                    if(mItem.getActive())
                        drawable.setColor(getResources().getColor(R.color.yellow));
                    v.setBackgroundDrawable(drawable);
                }

                // Yellow also marks price items with a queued removal; the cast expects the
                // background set above to be a GradientDrawable.
                if(mSetToBeDeletedList.contains(mItem.getSpiId())) {
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    drawable.mutate();
                    drawable.setColor(getResources().getColor(R.color.yellow));
                    v.setBackgroundDrawable(drawable);
                }
            }
            return v;
        }

    }

    /**
     * Supplies the full item list, both when the service connects and after each list-change
     * event.
     */
    public interface ItemsGenerator<T>{
        public List<T> getAll();
    }
}
