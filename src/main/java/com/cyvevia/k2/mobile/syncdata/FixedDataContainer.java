/*
 * Groups the reference data received by sync into maps keyed by Key, one each for status types,
 * hubs, material sites, pod types, damage types, vehicles, resources and customers, along with the
 * time of the previous sync. The getters return the maps themselves, so additions and removals
 * made by a caller change this container directly.
 */
package com.cyvevia.k2.mobile.syncdata;

import java.util.Date;
import java.util.HashMap;

public class FixedDataContainer extends SyncBase {
    protected HashMap<Key, ShipmentAddServiceType> _addServiceTypes;
    protected HashMap<Key, Customer> _customers;
    protected HashMap<Key, DefaultDamageType> _defaultDamageTypes;
    protected HashMap<Key, DefaultPodType> _defaultPodTypes;
    protected HashMap<Key, DefaultStatusType> _defaultStatusTypeList;
    protected HashMap<Key, Hub> _hubs;
    protected HashMap<Key, MaterialSite> _materialSites;
    /**
     * Stays null until clear or setPrevSyncTime assigns it.
     */
    protected Date _prevSyncTime;
    protected HashMap<Key, Resource> _resources;
    protected HashMap<Key, Vehicle> _vehicles;

    public FixedDataContainer() {
        this._defaultStatusTypeList = new HashMap();
        this._hubs = new HashMap();
        this._materialSites = new HashMap();
        this._defaultPodTypes = new HashMap();
        this._defaultDamageTypes = new HashMap();
        this._vehicles = new HashMap();
        this._resources = new HashMap();
        this._customers = new HashMap();
    }

    /**
     * Empties every map the constructor creates and resets the previous sync time to the current
     * moment rather than to null. After a clear, getPrevSyncTime therefore returns a non-null
     * value. The method returns true in every case.
     */
    public boolean clear() {
        this._defaultStatusTypeList.clear();
        this._hubs.clear();
        this._materialSites.clear();
        this._defaultPodTypes.clear();
        this._defaultDamageTypes.clear();
        this._vehicles.clear();
        this._resources.clear();
        this._customers.clear();
        this._prevSyncTime = new Date();
        return true;
    }

    /**
     * Empty because the container has no times of its own to shift.
     */
    public void adjustTimes(long millisecondsToAdd) {
    }

    public HashMap<Key, Customer> getCustomers() {
        return this._customers;
    }

    public HashMap<Key, DefaultDamageType> getDefaultDamageTypes() {
        return this._defaultDamageTypes;
    }

    public HashMap<Key, DefaultPodType> getDefaultPodTypes() {
        return this._defaultPodTypes;
    }

    public HashMap<Key, DefaultStatusType> getDefaultStatusTypes() {
        return this._defaultStatusTypeList;
    }

    public HashMap<Key, Hub> getHubs() {
        return this._hubs;
    }

    public HashMap<Key, MaterialSite> getMaterialSites() {
        return this._materialSites;
    }

    public Date getPrevSyncTime() {
        return this._prevSyncTime;
    }

    public HashMap<Key, Resource> getResources() {
        return this._resources;
    }

    public Table getTable() {
        return Table.None;
    }

    public HashMap<Key, Vehicle> getVehicles() {
        return this._vehicles;
    }

    public BinarySerializer serializeV2(boolean freight, boolean includeBookings, Date includeCompleteBookingsAfter) {
        return new BinarySerializer();
    }

    public void setPrevSyncTime(Date value) {
        this._prevSyncTime = value;
    }

    protected void deserializeV2(int itemCode, Object data) {
    }
}
