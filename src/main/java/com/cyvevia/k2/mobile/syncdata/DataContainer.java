/*
 * Holds the device's sync data in typed ObjectList collections and moves it to and from the binary
 * sync format. The records fall into two groups: changing records such as shipments, messages,
 * scans, positions and logs, and reference tables such as status types, hubs, damage catalogues,
 * vehicles and customers. Incoming data passes through the two deserializeV2 hook overrides, which
 * look up or create each record by its table key and then attach new ones, handing state between
 * them through the TableData exists flag. serializeV2 writes the lists back, and getChanges and
 * clearChanges walk snapshot copies of the changing lists.
 */
package com.cyvevia.k2.mobile.syncdata;

import Event.ChangeListEventObject;
import Event.SimpleEventListener;

import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * As a SyncBase itself, the container has its own change state, which super.clearChanges handles.
 * It is also the parent whose child lists the deserializeV2 hooks below fill and whose children
 * getChanges, clearChanges and serializeV2 visit.
 */
@SuppressWarnings("serial")
public final class DataContainer extends SyncBase {
    /**
     * Starts as an empty log rather than null, so setLatestResourceLog can always read the
     * previous values when it merges. It is replaced only by an outgoing ResourceStatusLog added
     * during deserialization.
     */
    private ResourceStatusLog _latestResourceStatusLog = new ResourceStatusLog();
    /**
     * Both pending lists are returned by reference from their getters, so callers add to and
     * remove from these very lists rather than copies.
     */
    private List<ShipmentScan> mPendingShipmentScans = new ArrayList<ShipmentScan>();
    private List<ShipmentPackageScan> mPendingPackageScans = new ArrayList<ShipmentPackageScan>();

    /**
     * Public so that a change source can register it; each event it receives is passed to
     * onNewChanges, which only writes an information log line.
     */
    public SimpleEventListener<ChangeListEventObject> newChangesListener = new SimpleEventListener<ChangeListEventObject>() {
        @Override
        public void handleEvent(ChangeListEventObject eventObject) {
            onNewChanges(eventObject);
        }
    };

    public List<ShipmentPackageScan> getPendingPackageScans() {
        return mPendingPackageScans;
    }

    public List<ShipmentScan> getPendingShipmentScans() {
        return mPendingShipmentScans;
    }

    protected ObjectList<ShipmentAddServiceType> _addServiceTypes;
    /**
     * Written by the public deserializeV2 when asked, and read back by serializeV2(method) and
     * serializeV2TimesOnly(method), which write them at the end of their output. Both stay null
     * until a deserialize call stores them.
     */
    protected Date _previousDynamicSyncTime;
    protected Date _previousFixedSyncTime;
    /**
     * Changing records. The shipment list and the free text message and shipment change lists are
     * used as lock objects: clearChanges, getChanges, serializeV2 and the get-or-create hook
     * synchronize on them. Code that adds to or removes from them can take the same monitor to
     * stay consistent with those walks.
     */
    protected ObjectList<Shipment> _shipments = new ObjectList<Shipment>(Shipment.class);
    protected ObjectList<FreeTextMessage> _freeTextMessages = new ObjectList<FreeTextMessage>(FreeTextMessage.class);
    protected ObjectList<ShipmentChange> _shipmentChanges = new ObjectList<ShipmentChange>(ShipmentChange.class);
    protected ObjectList<Position> _positions = new ObjectList<Position>(Position.class);
    protected ObjectList<LogData> _logData = new ObjectList<LogData>(LogData.class);

    /**
     * These scan, pod and status log lists are copied and walked without a lock in getChanges,
     * clearChanges and serializeV2, unlike the five lists guarded by their own monitors.
     */
    protected ObjectList<ResourceStatusLog> _resourceStatusLog = new ObjectList<ResourceStatusLog>(ResourceStatusLog.class);
    protected ObjectList<UnknownPackageScan> _unknownPackageScans = new ObjectList<UnknownPackageScan>(UnknownPackageScan.class);
    protected ObjectList<UnknownShipmentScan> _unknownShipmentScans = new ObjectList<UnknownShipmentScan>(UnknownShipmentScan.class);
    protected ObjectList<ShipmentScan> _shipmentScans = new ObjectList<ShipmentScan>(ShipmentScan.class);
    protected ObjectList<ShipmentPackageScan> _shipmentPackageScans = new ObjectList<ShipmentPackageScan>(ShipmentPackageScan.class);
    protected ObjectList<ShipmentPod> _scanPods = new ObjectList<ShipmentPod>(ShipmentPod.class);

    /**
     * Time failure explanations and scan damages are the last two monitor-guarded lists. From the
     * default status types onward, the lists hold reference data that serializeV2 writes only for
     * the FromServer, File and FileDiff methods.
     */
    protected ObjectList<TimeFailureExplanation> _timeFailureExplanations = new ObjectList<TimeFailureExplanation>(TimeFailureExplanation.class);
    protected ObjectList<ScanDamage> _scanDamages = new ObjectList<ScanDamage>(ScanDamage.class);
    protected ObjectList<DefaultStatusType> _defaultStatusTypeList = new ObjectList<DefaultStatusType>(DefaultStatusType.class);
    protected ObjectList<Hub> _hubs = new ObjectList<Hub>(Hub.class);
    protected ObjectList<MaterialSite> _materialSites = new ObjectList<MaterialSite>(MaterialSite.class);
    protected ObjectList<MaterialSitePriceCollectionCalculation> _materialSitePriceCollectionCalculations = new ObjectList<MaterialSitePriceCollectionCalculation>(MaterialSitePriceCollectionCalculation.class);

    /**
     * DamageTypeEvent rows link a damage type to a damage event, and DamageEventReason rows link a
     * damage event to a damage reason. The filter getters below follow these links and keep a row
     * only when its target record is loaded.
     */
    protected ObjectList<DefaultPodType> _defaultPodTypes = new ObjectList<DefaultPodType>(DefaultPodType.class);
    protected ObjectList<DefaultDamageType> _defaultDamageTypes = new ObjectList<DefaultDamageType>(DefaultDamageType.class);
    protected ObjectList<DamageEvent> _damageEvents = new ObjectList<DamageEvent>(DamageEvent.class);
    protected ObjectList<DamageReason> _damageReasons = new ObjectList<DamageReason>(DamageReason.class);
    protected ObjectList<DamageTypeEvent> _damageTypeEvents = new ObjectList<DamageTypeEvent>(DamageTypeEvent.class);
    protected ObjectList<DamageEventReason> _damageEventReasons = new ObjectList<DamageEventReason>(DamageEventReason.class);

    /**
     * Vehicles, resources and customers are reference lists filled through the same hooks;
     * settings are also filled there and are handed out as is by getSettings.
     */
    protected ObjectList<Vehicle> _vehicles = new ObjectList<Vehicle>(Vehicle.class);
    protected ObjectList<Resource> _resources = new ObjectList<Resource>(Resource.class);
    protected ObjectList<Customer> _customers = new ObjectList<Customer>(Customer.class);
    protected ObjectList<Setting> _settings = new ObjectList<Setting>(Setting.class);

    /**
     * Their public getters return only the rows flagged active, in new lists, so removing from a
     * returned list leaves these fields unchanged.
     */
    protected ObjectList<LooseItemType> _looseItemTypes = new ObjectList<LooseItemType>(LooseItemType.class);
    protected ObjectList<TimeFailureReason> _timeFailureReasons = new ObjectList<TimeFailureReason>(TimeFailureReason.class);

    /**
     * Clears pending changes from the data container
     *
     * @param typeOfChanges Type of changes to include
     * @param includeChildren Should child object changes be included?
     */
    @Override
    public void clearChanges(TypeOfClearChanges typeOfChanges, boolean includeChildren)
    {
        // The container's own changes are cleared first; the child lists are handled only when
        // includeChildren is set, so false leaves every child record's change state as it was.
        super.clearChanges(typeOfChanges, includeChildren);

        if (includeChildren)
        {
            // Generate a list of existing arrays to prevent threading problems
            // problems with the real lists changing when enumerating through children detecting changes
            ArrayList<Shipment> shipments = new ArrayList<Shipment>(_shipments);
            ArrayList<FreeTextMessage> freeTextMessages = new ArrayList<FreeTextMessage>(_freeTextMessages);
            ArrayList<ShipmentChange> shipmentChanges = new ArrayList<ShipmentChange>(_shipmentChanges);
            ArrayList<Position> positions = new ArrayList<Position>(_positions);
            ArrayList<LogData> logDataList = new ArrayList<LogData>(_logData);

            ArrayList<ResourceStatusLog> resourceStatusLogs = new ArrayList<ResourceStatusLog>(_resourceStatusLog);
            ArrayList<UnknownPackageScan> unknownPackageScans = new ArrayList<UnknownPackageScan>(_unknownPackageScans);
            ArrayList<UnknownShipmentScan> unknownShipmentScans = new ArrayList<UnknownShipmentScan>(_unknownShipmentScans);
            ArrayList<ShipmentScan> shipmentScans = new ArrayList<ShipmentScan>(_shipmentScans);
            ArrayList<ShipmentPackageScan> shipmentPackageScans = new ArrayList<ShipmentPackageScan>(_shipmentPackageScans);
            ArrayList<ShipmentPod> scanPods = new ArrayList<ShipmentPod>(_scanPods);

            ArrayList<TimeFailureExplanation> timeFailureExplanations = new ArrayList<TimeFailureExplanation>(_timeFailureExplanations);
            ArrayList<ScanDamage> scanDamages = new ArrayList<ScanDamage>(_scanDamages);


            // Clear changes for collections of child objects
            synchronized (_shipments)
            {
                // Each guarded list is walked through its snapshot while holding the live list's
                // monitor, so code that synchronizes on the same list cannot change it while its
                // elements clear their changes.
                for (Shipment shipment: shipments)
                    shipment.clearChanges(typeOfChanges, includeChildren);
            }

            synchronized (_freeTextMessages)
            {
                for (FreeTextMessage element : freeTextMessages)
                    element.clearChanges(typeOfChanges, includeChildren);
            }

            synchronized (_shipmentChanges)
            {
                for (ShipmentChange element : shipmentChanges)
                    element.clearChanges(typeOfChanges, includeChildren);
            }

            synchronized (_timeFailureExplanations)
            {
                for (TimeFailureExplanation element : timeFailureExplanations)
                    element.clearChanges(typeOfChanges, includeChildren);
            }

            synchronized (_scanDamages)
            {
                for (ScanDamage element : scanDamages)
                    element.clearChanges(typeOfChanges, includeChildren);
            }

            // Clear changes for collections of child objects
            for (Position element : positions)
                element.clearChanges(typeOfChanges, includeChildren);

            // Clear changes for collections of child objects
            for (LogData element : logDataList)
                element.clearChanges(typeOfChanges, includeChildren);

            // Clear changes for collections of child objects
            for (ResourceStatusLog element : resourceStatusLogs)
                element.clearChanges(typeOfChanges, includeChildren);

            // The remaining lists are walked through their snapshots without any lock; each
            // element passes typeOfChanges and includeChildren on, so nested records are cleared
            // too.
            for (UnknownPackageScan element : unknownPackageScans)
                element.clearChanges(typeOfChanges, includeChildren);

            for (UnknownShipmentScan element : unknownShipmentScans)
                element.clearChanges(typeOfChanges, includeChildren);

            for (ShipmentPackageScan element : shipmentPackageScans)
                element.clearChanges(typeOfChanges, includeChildren);

            for (ShipmentScan element : shipmentScans)
                element.clearChanges(typeOfChanges, includeChildren);

            // Clear changes for collections of child objects
            for (ShipmentPod element : scanPods)
                element.clearChanges(typeOfChanges, includeChildren);

        }
    }

    /**
     * Removes from _logData each entry of changesList that is a LogData; entries of other types
     * are skipped, and entries not in the list cause no change. The typical input is the same list
     * of changed objects that was sent, so only the log records among them are dropped.
     */
    public void clearLogData(ArrayList<SyncBase> changesList)
    {
        for (SyncBase change : changesList)
        {
            if (change instanceof LogData)
                _logData.remove(change);
        }
    }

    /**
     * Same as clearLogData but for Position entries: each Position in changesList is removed from
     * _positions, and every other entry is ignored.
     */
    public void clearPositions(ArrayList<SyncBase> changesList)
    {
        for (SyncBase change : changesList)
        {
            if (change instanceof Position)
                _positions.remove(change);
        }
    }

    /**
     * Drops records whose own dailyCleanup call returns true for the given reset time, list by
     * list: positions and log data without a lock, then free text messages and shipments under
     * their own monitors. Other lists are not touched.
     */
    public void dailyCleanup(Date dateTimeLastDailySyncReset)
    {
        // Clear out positions
        for (int i = _positions.size() - 1; i >= 0; i--)
        {
            // The index runs from the end down to zero so that removing an entry shifts only
            // entries already visited. With three positions where indexes 2 and 0 ask to be
            // removed, index 2 goes first, then index 1 is kept, then index 0 goes, leaving the
            // former middle entry.
            if (_positions.get(i).dailyCleanup(dateTimeLastDailySyncReset))
                _positions.remove(i);
        }

        // Clear out log data
        for (int i = _logData.size() - 1; i >= 0; i--)
        {
            if (_logData.get(i).dailyCleanup(dateTimeLastDailySyncReset))
                _logData.remove(i);
        }

        // The free text message and shipment lists are cleaned while holding their monitors,
        // matching the locking that serialization and change gathering use on them.
        synchronized (_freeTextMessages)
        {
            // Clear out free text messages
            for (int i = _freeTextMessages.size() - 1; i >= 0; i--)
            {
                if (_freeTextMessages.get(i).dailyCleanup(dateTimeLastDailySyncReset))
                    _freeTextMessages.remove(i);
            }
        }

        synchronized (_shipments)
        {
            // Clear out shipments
            for (int i = _shipments.size() - 1; i >= 0; i--)
            {
                if (_shipments.get(i).dailyCleanup(dateTimeLastDailySyncReset))
                    _shipments.remove(i);
            }
        }
    }

    /**
     * Parses a whole sync payload from its first byte through the inherited deserializeV2, which
     * reaches the two hook overrides below. changes collects the objects touched; OFF_Id and
     * ACD_Id are stamped onto newly created changing records. Returns null when the inherited
     * parse returns null.
     */
    public SyncTimes deserializeV2(byte[] data, SerializeMethod method, ArrayList<SyncBase> changes, int OFF_Id, int ACD_Id, boolean setPreviousTimesToSynchronizedTime)
    {
        // A fresh AtomicInteger at 0 makes the read start at the beginning of data; the inherited
        // parse advances it as it consumes bytes, and this caller does not need the end position.
        SyncTimes syncTimes = deserializeV2(data, new AtomicInteger(0), method, changes, OFF_Id, ACD_Id);
        if (syncTimes == null)
            return null;

        // Storing the received times here makes the next serializeV2(method) or
        // serializeV2TimesOnly(method) write these same times back, so the peer can tell which
        // data the device has already seen.
        if (setPreviousTimesToSynchronizedTime)
        {
            _previousDynamicSyncTime = syncTimes.getDynamicSyncTime();
            _previousFixedSyncTime = syncTimes.getFixedSyncTime();
        }

        return syncTimes;
    }

    /**
     * Collects pending changes of the child records only; the container's own changes are not
     * added, as super.getChanges is never called. With includeChildren false the result is an
     * empty list.
     */
    @Override
    public ArrayList<DataChange> getChanges(TypeOfChanges typeOfChanges, boolean includeChildren)
    {
        ArrayList<DataChange> result = new ArrayList<DataChange>();

        // Generate a list of existing arrays to prevent threading problems
        // problems with the real lists changing when enumerating through children detecting changes
        ArrayList<Shipment> shipments;
        // The shipment snapshot is taken under the list's monitor, so the copy cannot be made
        // while another synchronized block is changing the list.
        synchronized (_shipments)
        {
            shipments = new ArrayList<Shipment>(_shipments);
        }
        // The other snapshots are taken without a lock; the five guarded lists are then walked
        // under their monitors below, as in clearChanges.
        ArrayList<FreeTextMessage> freeTextMessages = new ArrayList<FreeTextMessage>(_freeTextMessages);
        ArrayList<ShipmentChange> shipmentChanges = new ArrayList<ShipmentChange>(_shipmentChanges);
        ArrayList<Position> positions = new ArrayList<Position>(_positions);
        ArrayList<LogData> logDataList = new ArrayList<LogData>(_logData);

        ArrayList<ResourceStatusLog> resourceStatusLogs = new ArrayList<ResourceStatusLog>(_resourceStatusLog);
        ArrayList<UnknownPackageScan> unknownPackageScans = new ArrayList<UnknownPackageScan>(_unknownPackageScans);
        ArrayList<UnknownShipmentScan> unknownShipmentScans = new ArrayList<UnknownShipmentScan>(_unknownShipmentScans);
        ArrayList<ShipmentScan> shipmentScans = new ArrayList<ShipmentScan>(_shipmentScans);
        ArrayList<ShipmentPackageScan> shipmentPackageScans = new ArrayList<ShipmentPackageScan>(_shipmentPackageScans);
        ArrayList<ShipmentPod> scanPods = new ArrayList<ShipmentPod>(_scanPods);

        ArrayList<TimeFailureExplanation> timeFailureExplanations = new ArrayList<TimeFailureExplanation>(_timeFailureExplanations);
        ArrayList<ScanDamage> scanDamages = new ArrayList<ScanDamage>(_scanDamages);

        if (includeChildren)
        {
            // Gather changes for collections of child objects
            synchronized (_shipments)
            {
                // Results are appended in a fixed order: shipments, free text messages, shipment
                // changes, time failure explanations, scan damages, positions, log data, status
                // logs, unknown package and shipment scans, package scans, shipment scans and
                // pods. Whatever sends these changes sees them in that order.
                for (Shipment shipment: shipments)
                    result.addAll(shipment.getChanges(typeOfChanges, includeChildren));
            }

            synchronized (_freeTextMessages)
            {
                for (FreeTextMessage element : freeTextMessages)
                    result.addAll(element.getChanges(typeOfChanges, includeChildren));
            }

            synchronized (_shipmentChanges)
            {
                for (ShipmentChange element : shipmentChanges)
                    result.addAll(element.getChanges(typeOfChanges, includeChildren));
            }

            synchronized (_timeFailureExplanations)
            {
                for (TimeFailureExplanation element : timeFailureExplanations)
                    result.addAll(element.getChanges(typeOfChanges, includeChildren));
            }

            synchronized (_scanDamages)
            {
                for (ScanDamage element : scanDamages)
                    result.addAll(element.getChanges(typeOfChanges, includeChildren));
            }

            // Gather changes for collections of child objects
            for (Position element : positions)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            // Gather changes for collections of child objects
            for (LogData element : logDataList)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            // Gather changes for collections of child objects
            for (ResourceStatusLog element : resourceStatusLogs)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            // Gather changes for collections of child objects
            for (UnknownPackageScan element : unknownPackageScans)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            // Gather changes for collections of child objects
            for (UnknownShipmentScan element : unknownShipmentScans)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            // Gather changes for collections of child objects
            for (ShipmentPackageScan element : shipmentPackageScans)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            for (ShipmentScan element : shipmentScans)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

            // Gather changes for collections of child objects
            for (ShipmentPod element : scanPods)
                result.addAll(element.getChanges(typeOfChanges, includeChildren));

        }

        // A new list on each call, so the caller may change it without touching any container
        // list.
        return result;
    }

    public ObjectList<Customer> getCustomers()
    {
        return _customers;
    }

    public ObjectList<Setting> getSettings()
    {
        return _settings;
    }

    /**
     * Sorts the stored list itself on every call and returns it, so after the first call any walk
     * over _defaultDamageTypes, including serializeV2, sees the DDT_Order order.
     */
    public ObjectList<DefaultDamageType> getDefaultDamageTypes()
    {
        Collections.sort(_defaultDamageTypes, new Comparator<DefaultDamageType>() {
            public int compare(DefaultDamageType o1, DefaultDamageType o2) {
                // Ascending by DDT_Order: types with orders 3, 1 and 2 come back as 1, 2, 3.
                // Collections.sort is stable, so types with equal orders keep their previous
                // relative order.
                return Integer.valueOf(o1.getDDT_Order()).compareTo(Integer.valueOf(o2.getDDT_Order()));
            }
        });
        return _defaultDamageTypes;
    }

    public ObjectList<DamageEvent> getDamageEvents()
    {
        return _damageEvents;
    }

    public ObjectList<DamageReason> getDamageReasons()
    {
        return _damageReasons;
    }

    /**
     * Returns the DamageTypeEvent rows of one damage type whose linked DamageEvent is loaded. With
     * type 4 linked to events 7 and 9 and only event 7 in _damageEvents, the result holds only the
     * 4-7 row. An unknown type id gives an empty list.
     */
    public ObjectList<DamageTypeEvent> getDamageTypeEventsForDamageType(int damageTypeId)
    {
        ObjectList<DamageTypeEvent> result = new ObjectList<DamageTypeEvent>(DamageTypeEvent.class);

        for (DamageTypeEvent damageTypeEvent : _damageTypeEvents)
        {
            if (damageTypeEvent.getDTE_DAT_Id() == damageTypeId)
            {
                int damageEventId = damageTypeEvent.getDTE_DAE_Id();
                for (DamageEvent damageEvent : _damageEvents)
                {
                    if (damageEvent.getDAE_Id() == damageEventId)
                    {
                        result.add(damageTypeEvent);
                        // Stops at the first matching event, so a row is added once even if
                        // several loaded events share its id.
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same pattern one level down: keeps the DamageEventReason rows of the given event whose
     * DamageReason is loaded. With event 7 linked to reasons 2 and 5 and only reason 5 present,
     * only the 7-5 row is returned.
     */
    public ObjectList<DamageEventReason> getDamageEventReasonsForDamageEvent(int damageEventId)
    {
        ObjectList<DamageEventReason> result = new ObjectList<DamageEventReason>(DamageEventReason.class);

        for (DamageEventReason damageEventReason : _damageEventReasons)
        {
            if (damageEventReason.getDER_DAE_Id() == damageEventId)
            {
                int damageReasonId = damageEventReason.getDER_DAR_Id();
                for (DamageReason damageReason : _damageReasons)
                {
                    if (damageReason.getDAR_Id() == damageReasonId)
                    {
                        result.add(damageEventReason);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Unlike getDefaultDamageTypes, this neither sorts nor returns the stored list; it copies the
     * active types into a new list in stored order.
     */
    public ObjectList<DefaultDamageType> getDefaultDamageTypeActiveItems()
    {
        ObjectList<DefaultDamageType> result = new ObjectList<DefaultDamageType>(DefaultDamageType.class);

        for (DefaultDamageType type : _defaultDamageTypes) {
            if (type.getDDT_Active()) {
                result.add(type);
            }
        }

        return result;
    }

    /**
     * Despite the plain getter name, only active loose item types are returned, copied into a new
     * list in stored order.
     */
    public ObjectList<LooseItemType> getLooseItemTypes() {
        ObjectList<LooseItemType> result = new ObjectList<LooseItemType>(LooseItemType.class);

        for (LooseItemType type : _looseItemTypes) {
            if (type.getLIT_Active()) {
                result.add(type);
            }
        }

        return result;
    }

    /**
     * Returns only active reasons, in a new list; inactive rows stay stored and are still
     * serialized.
     */
    public ObjectList<TimeFailureReason> getTimeFailureReasons() {
        ObjectList<TimeFailureReason> result = new ObjectList<TimeFailureReason>(TimeFailureReason.class);

        for (TimeFailureReason item : _timeFailureReasons) {
            if (item.getTFR_Active()) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Active sites only, in a new list; getMaterialSites below returns every stored site, active
     * or not, by reference.
     */
    public ObjectList<MaterialSite> getMaterialSiteActiveItems()
    {
        ObjectList<MaterialSite> result = new ObjectList<MaterialSite>(MaterialSite.class);

        for (MaterialSite materialSite : _materialSites) {
            if (materialSite.getMAS_Active()) {
                result.add(materialSite);
            }
        }
        return result;
    }

    public ObjectList<DefaultPodType> getDefaultPodTypes()
    {
        return _defaultPodTypes;
    }

    public ObjectList<DefaultStatusType> getDefaultStatusTypes()
    {
        return _defaultStatusTypeList;
    }

    public ObjectList<FreeTextMessage> getFreeTextMessages()
    {
        return _freeTextMessages;
    }

    public ObjectList<ShipmentChange> getShipmentChanges()
    {
        return _shipmentChanges;
    }

    public ObjectList<TimeFailureExplanation> getTimeFailureExplanations()
    {
        return _timeFailureExplanations;
    }

    public ObjectList<ScanDamage> getScanDamages()
    {
        return _scanDamages;
    }

    public ObjectList<Hub> getHubs() { return _hubs; }

    public ObjectList<MaterialSite> getMaterialSites() { return _materialSites; }

    public ObjectList<MaterialSitePriceCollectionCalculation> getMaterialSitePriceCollectionCalculations() { return _materialSitePriceCollectionCalculations; }

    /**
     * Never returns null: if no latest log is stored it builds a new one with status type None and
     * returns it without storing it, so later calls build another.
     */
    public ResourceStatusLog getLatestResourceStatusLog() {
        ResourceStatusLog result = _latestResourceStatusLog;
        if (result == null)
        {
                result = new ResourceStatusLog();
                result.setRSL_RST_Id(ResourceStatusLog.RST_ResourceStatusType.None);

        }
        return result;
    }

    /**
     * Returns the stored field as is, for callers that need to tell an absent log apart from one
     * with status None.
     */
    public ResourceStatusLog getLatestResourceStatusLogOrNull() {
        return _latestResourceStatusLog;
    }

    public ObjectList<LogData> getLogData()
    {
        return _logData;
    }

    public ObjectList<Position> getPositions()
    {
        return _positions;
    }

    /**
     * Null until deserializeV2 is called with setPreviousTimesToSynchronizedTime set.
     */
    public Date getPreviousDynamicSyncTime()
    {
        return _previousDynamicSyncTime;
    }

    public Date getPreviousFixedSyncTime()
    {
        return _previousFixedSyncTime;
    }

    public ObjectList<Resource> getResources()
    {
        return _resources;
    }

    public ObjectList<ResourceStatusLog> getResourceStatusLog()
    {
        return _resourceStatusLog;
    }

    public ObjectList<ShipmentPod> getScanPods()
    {
        return _scanPods;
    }

    public ObjectList<ShipmentPackageScan> getShipmentPackageScans()
    {
        return _shipmentPackageScans;
    }

    public ObjectList<Shipment> getShipments()
    {
        return _shipments;
    }

    /**
     * Returns the order ids of shipments whose current status lies between arrived and delivery,
     * ordered by ascending address index; toAddress picks SHI_AddressIndexTo instead of
     * getAddressIndex. Indexes of 0 and 9999 are left out. Example: A at 3, B at 1, C at 9999, D
     * at 2 gives B, D, A. Any exception is logged and null is returned.
     */
    public ArrayList<String> getShipmentsSortedByAddressIndex(boolean toAddress)
    {
        Map<String, Integer> shipmentMap = new HashMap<String, Integer>();

        try {
            for (Shipment s: _shipments)
            {
                // Recomputes each shipment's current status order before reading it, so this
                // lookup also updates every shipment in the list as a side effect.
                s.setCurrentStatusOrder();
                int value = 0;
                // The window includes the arrived order and excludes the delivery order. With
                // arrived 2 and delivery 5, orders 2, 3 and 4 qualify; a rejected current status,
                // order 1, or order 5 and above leave value at 0, which the next check drops.
                if (s.getCurrentStatusOrder() < s.getDeliveryStatusOrder() && s.getCurrentStatusOrder() >= s.getArrivedStatusOrder() && !s.getCurrentStatus()._SHS_Rejected) {
                    if (toAddress) {
                        value = s.getSHI_AddressIndexTo();
                    } else {
                        value = s.getAddressIndex();
                    }
                }
                // A value of 0 marks a shipment outside the status window, and 9999 is excluded
                // too, so neither appears in the result.
                if (value != 0 && value != 9999) {
                    // Keyed by order id, so when two qualifying shipments share an order id the
                    // later one in _shipments replaces the earlier one's index.
                    shipmentMap.put(s.getSHI_OrderId(), value);
                }
            }

            Map<String, Integer> sortedShipments = sortByValue(shipmentMap);
            // The key set of the LinkedHashMap keeps the sorted order, so the list reads lowest
            // address index first.
            return new ArrayList<String>(sortedShipments.keySet());
        } catch (Exception ex) {
            // On failure the method returns null, which callers such as getAddressIndex must
            // handle.
            Util.logError(ex);
        }

        return null;
    }

    /**
     * Sorts map entries by their integer value into a LinkedHashMap, whose iteration order is the
     * sort order. Equal values keep the order the source HashMap iterated them in, because
     * Collections.sort is stable.
     */
    private static Map<String, Integer> sortByValue(Map<String, Integer> unsortMap) {
        List<Map.Entry<String,Integer>> list = new LinkedList<Map.Entry<String,Integer>>(unsortMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o1.getValue()).compareTo( o2.getValue() );
            }
        });

        // A LinkedHashMap is used because a plain HashMap would lose the sorted order on
        // iteration.
        Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Gives the 1-based position of orderId in the from-address ordering, or 0 when the order is
     * absent or the lookup fails. With the ordering B, D, A, a call for d returns 2.
     */
    public int getAddressIndex(String orderId)
    {
        int result = 0;
        try {
            ArrayList<String> sortedShipments = getShipmentsSortedByAddressIndex(false);
            for (int i = 0; i < sortedShipments.size(); i++) {
                // Matching ignores case, and the loop does not stop at a hit, so if two ids differ
                // only in case, the later position wins.
                if (sortedShipments.get(i).equalsIgnoreCase(orderId)) {
                    result = i + 1;
                }
            }
        } catch (Exception e) {
            // Also catches a failure on a null list from getShipmentsSortedByAddressIndex, so the
            // result stays 0 in that case.
            Util.logError(e);
        }

        return result;
    }

    public ObjectList<ShipmentScan> getShipmentScans()
    {
        return _shipmentScans;
    }

    public ObjectList<UnknownPackageScan> getUnknownPackageScans()
    {
        return _unknownPackageScans;
    }

    public ObjectList<UnknownShipmentScan> getUnknownShipmentScans()
    {
        return _unknownShipmentScans;
    }

    public ObjectList<Vehicle> getVehicles()
    {
        return _vehicles;
    }

    /**
     * Writes every list with both include flags false, followed by the previously stored sync
     * times, which are null until a deserialize call has stored them.
     */
    public BinarySerializer serializeV2(SerializeMethod method)
    {
        return serializeV2(false, false, method, _previousDynamicSyncTime, _previousFixedSyncTime);
    }

    /**
     * Writes only the trailing time block, with no record data, producing the same ending that a
     * full serializeV2 output has.
     */
    public BinarySerializer serializeV2TimesOnly(Date dateTime, Date dateTime2)
    {
        BinarySerializer result = new BinarySerializer();
        serializeV2EndData(result, dateTime, dateTime2);
        return result;
    }

    public BinarySerializer serializeV2TimesOnly(SerializeMethod method) {
        return serializeV2TimesOnly(_previousDynamicSyncTime, _previousFixedSyncTime);
    }

    /**
     * Only logs that new data arrived; the event object itself is not read.
     */
    private void onNewChanges(ChangeListEventObject eventObject)
    {
        Util.logInformation("DataContainer: Receiving new data.");
    }

    /**
     * Writes the changing lists first, then the reference lists for file and server methods, then
     * the two times. includeDynamicData is passed to every element and includeFixedData to the
     * reference data, each element deciding what to write from them.
     */
    private BinarySerializer serializeV2(boolean includeDynamicData, boolean includeFixedData, SerializeMethod method, Date dateTime, Date dateTime2)
    {
        Util.logDebug("Entering DataContainer.serializeV2");
        Util.logDebug("Include dynamic: " + includeDynamicData + ", include fixed: " + includeFixedData + ", method: " + method);
        BinarySerializer result = new BinarySerializer();

        // Make local copies of the lists of data so
        // Changes are not made to the list while iterating over them
        ArrayList<Shipment> shipments = new ArrayList<Shipment>();
        ArrayList<FreeTextMessage> freeTextMessages = new ArrayList<FreeTextMessage>();
        ArrayList<ShipmentChange> shipmentChanges = new ArrayList<ShipmentChange>();
        ArrayList<TimeFailureExplanation> timeFailureExplanations = new ArrayList<TimeFailureExplanation>();
        ArrayList<ScanDamage> scanDamages = new ArrayList<ScanDamage>();
        ArrayList<Position> positions = new ArrayList<Position>();
        ArrayList<LogData> logDataList = new ArrayList<LogData>();
        ArrayList<ResourceStatusLog> resourceStatusLogs = new ArrayList<ResourceStatusLog>();
        ArrayList<UnknownPackageScan> unknownPackageScans = new ArrayList<UnknownPackageScan>();
        ArrayList<UnknownShipmentScan> unknownShipmentScans = new ArrayList<UnknownShipmentScan>();
        ArrayList<ShipmentScan> shipmentScans = new ArrayList<ShipmentScan>();
        ArrayList<ShipmentPackageScan> shipmentPackageScans = new ArrayList<ShipmentPackageScan>();
        ArrayList<ShipmentPod> scanPods = new ArrayList<ShipmentPod>();

        // The first five dynamic lists are copied under their list's monitor, the others without a
        // lock. The synchronized blocks then hold the list's monitor while its elements write themselves.
        synchronized (_shipments) {
            shipments.addAll(_shipments);
        }
        synchronized (_freeTextMessages) {
            freeTextMessages.addAll(_freeTextMessages);
        }
        synchronized (_shipmentChanges) {
            shipmentChanges.addAll(_shipmentChanges);
        }
        synchronized (_timeFailureExplanations) {
            timeFailureExplanations.addAll(_timeFailureExplanations);
        }
        synchronized (_scanDamages) {
            scanDamages.addAll(_scanDamages);
        }
        positions.addAll(_positions);
        logDataList.addAll(_logData);
        resourceStatusLogs.addAll(_resourceStatusLog);
        unknownPackageScans.addAll(_unknownPackageScans);
        unknownShipmentScans.addAll(_unknownShipmentScans);
        shipmentScans.addAll(_shipmentScans);
        shipmentPackageScans.addAll(_shipmentPackageScans);
        scanPods.addAll(_scanPods);

        // Elements are written in the same list order that getChanges uses. The five guarded lists
        // are written while their monitors are held, the rest without a lock.
        synchronized (_shipments) {
            for (Shipment element: shipments)
                element.serializeV2(result, includeDynamicData, includeFixedData, method);
        }

        synchronized (_freeTextMessages) {
            for (FreeTextMessage element : freeTextMessages) {
                element.serializeV2(result, method, includeDynamicData);
            }
        }

        synchronized (_shipmentChanges) {
            for (ShipmentChange element : shipmentChanges) {
                element.serializeV2(result, method, includeDynamicData);
            }
        }

        synchronized (_timeFailureExplanations) {
            for (TimeFailureExplanation element : timeFailureExplanations) {
                element.serializeV2(result, method, includeDynamicData);
            }
        }

        synchronized (_scanDamages) {
            for (ScanDamage element : scanDamages) {
                element.serializeV2(result, method, includeDynamicData);
            }
        }

        for (Position element : positions) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (LogData element : logDataList) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (ResourceStatusLog element : resourceStatusLogs) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (UnknownPackageScan element : unknownPackageScans) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (UnknownShipmentScan element : unknownShipmentScans) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (ShipmentPackageScan element : shipmentPackageScans) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (ShipmentScan element : shipmentScans) {
            element.serializeV2(result, method, includeDynamicData);
        }

        for (ShipmentPod element : scanPods) {
            element.serializeV2(result, method, includeDynamicData);
        }

        // Reference tables are written only for data from the server or file saves; other methods
        // send the changing records and the times alone.
        if (method == SerializeMethod.FromServer || method == SerializeMethod.File || method == SerializeMethod.FileDiff) {
            for (DefaultStatusType element : _defaultStatusTypeList) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (Hub element : _hubs) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (MaterialSite element : _materialSites) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (MaterialSitePriceCollectionCalculation element : _materialSitePriceCollectionCalculations) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (DefaultPodType element : _defaultPodTypes) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (DefaultDamageType element : _defaultDamageTypes) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (DamageEvent element : _damageEvents) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (DamageReason element : _damageReasons) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (DamageTypeEvent element : _damageTypeEvents) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (DamageEventReason element : _damageEventReasons) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (LooseItemType element : _looseItemTypes) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (TimeFailureReason element : _timeFailureReasons) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (Vehicle element : _vehicles) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (Resource element : _resources) {
                element.serializeV2(result, method, includeFixedData);
            }

            for (Customer element : _customers) {
                element.serializeV2(result, method, includeFixedData);
            }
        }

        // The times are always written last, after all records, for every method;
        // serializeV2TimesOnly relies on the same routine for its times-only output.
        serializeV2EndData(result, dateTime, dateTime2);

        return result;
    }

    /**
     * Attaches a record produced by deserializeV2GetOrCreateChildObject to its list, using the
     * exists flag that hook set. Shipments return true whether or not they were added, except
     * server shipments without statuses, which return false and are dropped. Other records return
     * true if they already existed; newly added ones, and records of unhandled types, return
     * false.
     */
    @Override
    protected boolean deserializeV2AddChildObject(TableData tableData, SyncBase syncObject, SerializeMethod method, ArrayList<SyncBase> changes)
    {
        if (syncObject instanceof Shipment)
        {
            Shipment shipment = (Shipment) syncObject;

            // Skip shipments from the server that have no statuses
            if (method == SerializeMethod.FromServer && shipment.getShipmentStatus().size() == 0)
                return false;

            // Connect pending scans to the deserialized Shipment
            if (method == SerializeMethod.FromServer)
                connectPendingShipmentScans(shipment);

            // A shipment is added only when it is new; from the server, a completed one is also
            // kept out. Example: a new completed server shipment is not added, yet the method
            // still returns true.
            if (!tableData.getExists() && (method != SerializeMethod.FromServer || !shipment.isSHS_Completed()))
            {
                // Add it to the data container
                _shipments.add(shipment);
                // Marking it as existing means a second pass over the same key finds it through
                // the get-or-create hook instead of creating a duplicate.
                tableData.setExists(true);
            }

            // Connect pending package scans to the deserialized packages
            for (Object syncBase : changes) {
                if (syncBase instanceof ShipmentPackage) {
                    ShipmentPackage shipmentPackage = (ShipmentPackage) syncBase;
                    connectPendingPackageScans(shipmentPackage);
                }
            }

            // Reached for every shipment that has statuses or did not come from the server,
            // whether or not it was added above.
            return true;

        } else {
            // If the object existed and was retrieved or created, leave it be
            if (tableData.getExists())
                return true;

            // Attach the object data to the data container
            if (syncObject instanceof FreeTextMessage) {
                // Each matching branch appends the new record to its list and sets the exists
                // flag; flow then falls through to the final return false rather than returning
                // from the branch.
                FreeTextMessage item = (FreeTextMessage) syncObject;
                _freeTextMessages.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof ShipmentChange) {
                ShipmentChange item = (ShipmentChange) syncObject;
                _shipmentChanges.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof TimeFailureExplanation) {
                TimeFailureExplanation item = (TimeFailureExplanation) syncObject;
                _timeFailureExplanations.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof ScanDamage) {
                ScanDamage item = (ScanDamage) syncObject;
                _scanDamages.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof Position) {
                Position item = (Position) syncObject;
                _positions.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof LogData) {
                LogData item = (LogData) syncObject;
                _logData.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof ResourceStatusLog) {
                ResourceStatusLog item = (ResourceStatusLog) syncObject;
                _resourceStatusLog.add(item);
                tableData.setExists(true);

                // Only outgoing status logs update the latest log; incoming ones are stored in the
                // list but leave the latest log as it was.
                if (item.getRSL_Outgoing())
                    setLatestResourceLog(item);
            }

            if (syncObject instanceof UnknownPackageScan) {
                UnknownPackageScan item = (UnknownPackageScan) syncObject;
                _unknownPackageScans.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof UnknownShipmentScan) {
                UnknownShipmentScan item = (UnknownShipmentScan) syncObject;
                _unknownShipmentScans.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof ShipmentScan) {
                ShipmentScan item = (ShipmentScan) syncObject;
                _shipmentScans.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof ShipmentPackageScan) {
                ShipmentPackageScan item = (ShipmentPackageScan) syncObject;
                _shipmentPackageScans.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof ShipmentPod) {
                ShipmentPod item = (ShipmentPod) syncObject;
                _scanPods.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DefaultStatusType) {
                DefaultStatusType item = (DefaultStatusType) syncObject;
                _defaultStatusTypeList.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof Hub) {
                Hub item = (Hub) syncObject;
                _hubs.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof MaterialSite) {
                MaterialSite item = (MaterialSite) syncObject;
                _materialSites.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof MaterialSitePriceCollectionCalculation) {
                MaterialSitePriceCollectionCalculation item = (MaterialSitePriceCollectionCalculation) syncObject;
                _materialSitePriceCollectionCalculations.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DefaultPodType) {
                DefaultPodType item = (DefaultPodType) syncObject;
                _defaultPodTypes.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DefaultDamageType) {
                DefaultDamageType item = (DefaultDamageType) syncObject;
                _defaultDamageTypes.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DamageEvent) {
                DamageEvent item = (DamageEvent) syncObject;
                _damageEvents.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DamageReason) {
                DamageReason item = (DamageReason) syncObject;
                _damageReasons.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DamageTypeEvent) {
                DamageTypeEvent item = (DamageTypeEvent) syncObject;
                _damageTypeEvents.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof DamageEventReason) {
                DamageEventReason item = (DamageEventReason) syncObject;
                _damageEventReasons.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof LooseItemType) {
                LooseItemType item = (LooseItemType) syncObject;
                _looseItemTypes.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof TimeFailureReason) {
                TimeFailureReason item = (TimeFailureReason) syncObject;
                _timeFailureReasons.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof Vehicle) {
                Vehicle item = (Vehicle) syncObject;
                _vehicles.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof Resource) {
                Resource item = (Resource) syncObject;
                _resources.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof Customer) {
                Customer item = (Customer) syncObject;
                _customers.add(item);
                tableData.setExists(true);
            }

            if (syncObject instanceof Setting) {
                Setting item = (Setting) syncObject;
                _settings.add(item);
                tableData.setExists(true);
            }
        }

        // Also reached for record types none of the branches above handle, which are then not
        // stored anywhere.
        return false;
    }

    /**
     * Makes the new outgoing log the latest one, first filling its empty fields from the previous
     * latest log. Fields are empty when null, or 0 where the int overload of getValueOrDefault
     * applies, so a partial update keeps earlier values such as zone and vehicle.
     */
    private void setLatestResourceLog(ResourceStatusLog resourceStatusLog)
    {
        ResourceStatusLog existingLatestLog = _latestResourceStatusLog;

        // Fill empty fields of the new log with the values of the previous latest log
        resourceStatusLog.setRSL_ACD_Id(getValueOrDefault(resourceStatusLog.getRSL_ACD_Id(), existingLatestLog.getRSL_ACD_Id()));
        // Example, where an int overload applies: a new log with zone queue position 0 following a
        // latest log with position 4 ends up with 4, while a new position of 2 stays 2.
        resourceStatusLog.setRSL_ACD_OFF_Id(getValueOrDefault(resourceStatusLog.getRSL_ACD_OFF_Id(), existingLatestLog.getRSL_ACD_OFF_Id()));
        resourceStatusLog.setRSL_EmptyTime(getValueOrDefault(resourceStatusLog.getRSL_EmptyTime(), existingLatestLog.getRSL_EmptyTime()));
        // The id and log time are merged the same way, so an incoming log without its own id takes
        // the previous latest log's id.
        resourceStatusLog.setRSL_Id(getValueOrDefault(resourceStatusLog.getRSL_Id(), existingLatestLog.getRSL_Id()));
        resourceStatusLog.setRSL_LogTime(getValueOrDefault(resourceStatusLog.getRSL_LogTime(), existingLatestLog.getRSL_LogTime()));
        resourceStatusLog.setRSL_Outgoing(getValueOrDefault(resourceStatusLog.getRSL_Outgoing(), existingLatestLog.getRSL_Outgoing()));
        resourceStatusLog.setRSL_PhoneNumber(getValueOrDefault(resourceStatusLog.getRSL_PhoneNumber(), existingLatestLog.getRSL_PhoneNumber()));
        resourceStatusLog.setRSL_RES_Id(getValueOrDefault(resourceStatusLog.getRSL_RES_Id(), existingLatestLog.getRSL_RES_Id()));
        resourceStatusLog.setRSL_RST_Id(getValueOrDefault(resourceStatusLog.getRSL_RST_Id(), existingLatestLog.getRSL_RST_Id()));
        resourceStatusLog.setRSL_VHC_Id(getValueOrDefault(resourceStatusLog.getRSL_VHC_Id(), existingLatestLog.getRSL_VHC_Id()));
        resourceStatusLog.setRSL_Zone(getValueOrDefault(resourceStatusLog.getRSL_Zone(), existingLatestLog.getRSL_Zone()));
        resourceStatusLog.setRSL_ZoneEntryTime(getValueOrDefault(resourceStatusLog.getRSL_ZoneEntryTime(), existingLatestLog.getRSL_ZoneEntryTime()));
        resourceStatusLog.setRSL_ZoneQueuePosition(getValueOrDefault(resourceStatusLog.getRSL_ZoneQueuePosition(), existingLatestLog.getRSL_ZoneQueuePosition()));

        // Replace the existing latest object with this new one
        _latestResourceStatusLog = resourceStatusLog;
    }

    @Override
    protected SyncBase deserializeV2GetOrCreateChildObject(TableData tableData, int OFF_Id, int ACD_Id)
    {
        // For each table type, returns the stored record with the key and sets exists to true, or
        // creates a new one with the key as identity and sets exists to false.
        // deserializeV2AddChildObject reads that flag to decide whether to add. Unknown tables
        // give null.
        switch (tableData.getTable())
        {
            case Shipment:
                synchronized (_shipments)
                {
                    // The shipment list is searched under its monitor, so the look-up and the
                    // creation of a new record happen while other synchronized code on the list is
                    // held off.
                    if (_shipments.contains(fromKey(tableData.getKey())))
                    {
                        Shipment result = _shipments.get(tableData.getKey());
                        // A shipment without an id has its packages cleared
                        if (result.getSHI_Id() == 0)
                            result.getShipmentPackage().clear();

                        // The identity is rewritten from the key even on a found shipment, and
                        // exists is set to true so the add step does not append it a second time.
                        result.setIdentityFromKey(tableData.getKey());
                        tableData.setExists(true);
                        return result;
                    }

                    // We didn't find one, so create new
                    tableData.setExists(false);
                    // New shipments are flagged as new incoming, and the office and account ids
                    // given to deserializeV2 are stamped onto them.
                    Shipment result = new Shipment();
                    result.setNewIncomingShipment(true);
                    result.setIdentityFromKey(tableData.getKey());
                    result.setSHI_ACD_OFF_Id(OFF_Id);
                    result.setSHI_ACD_Id(ACD_Id);

                    return result;
                }

            case FreeTextMessage:
                synchronized (_freeTextMessages)
                {
                    if (_freeTextMessages.contains(fromKey(tableData.getKey())))
                    {
                        tableData.setExists(true);
                        return _freeTextMessages.get(tableData.getKey());
                    }
                    else {
                        // We didn't find one, so create new
                        Util.logInformation("FreeTextMessage wasn't found (key): " + tableData.getKey().toString());
                        // Only free text messages log a line when the key is not found; the other
                        // types create the new record silently.
                        tableData.setExists(false);
                        FreeTextMessage result = new FreeTextMessage();
                        result.setIdentityFromKey(tableData.getKey());
                        result.setFTM_ACD_OFF_Id(OFF_Id);
                        result.setFTM_ACD_Id(ACD_Id);
                        return result;
                    }
                }

            case ShipmentChange:
                synchronized (_shipmentChanges)
                {
                    if (_shipmentChanges.contains(fromKey(tableData.getKey())))
                    {
                        tableData.setExists(true);
                        return _shipmentChanges.get(tableData.getKey());
                    }

                    // We didn't find one, so create new
                    tableData.setExists(false);
                    ShipmentChange result = new ShipmentChange();
                    result.setIdentityFromKey(tableData.getKey());
                    result.setSCH_ACD_OFF_Id(OFF_Id);
                    result.setSCH_ACD_Id(ACD_Id);
                    return result;
                }

            case TimeFailureExplanation:
                synchronized (_timeFailureExplanations)
                {
                    if (_timeFailureExplanations.contains(fromKey(tableData.getKey())))
                    {
                        tableData.setExists(true);
                        return _timeFailureExplanations.get(tableData.getKey());
                    }

                    // We didn't find one, so create new
                    tableData.setExists(false);
                    // Unlike shipments, messages and changes, new time failure explanations and
                    // scan damages get no office or account ids.
                    TimeFailureExplanation result = new TimeFailureExplanation();
                    result.setIdentityFromKey(tableData.getKey());

                    return result;
                }

            case ScanDamage:
                synchronized (_scanDamages)
                {
                    if (_scanDamages.contains(fromKey(tableData.getKey())))
                    {
                        tableData.setExists(true);
                        return _scanDamages.get(tableData.getKey());
                    }

                    // We didn't find one, so create new
                    tableData.setExists(false);
                    ScanDamage result = new ScanDamage();
                    result.setIdentityFromKey(tableData.getKey());

                    return result;
                }

            case Position:
                // From positions onward, the look-up runs without a lock, matching the unlocked
                // walks over these lists elsewhere.
                if (_positions.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _positions.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                Position result = new Position();
                result.setIdentityFromKey(tableData.getKey());
                result.setPOS_ACD_OFF_Id(OFF_Id);
                result.setPOS_ACD_Id(ACD_Id);
                return result;

            case LogData:
                if (_logData.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _logData.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                LogData result2 = new LogData();
                result2.setIdentityFromKey(tableData.getKey());
                result2.setLDA_ACD_OFF_Id(OFF_Id);
                result2.setLDA_ACD_Id(ACD_Id);
                return result2;

            case ResourceStatusLog:
                if (_resourceStatusLog.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _resourceStatusLog.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                ResourceStatusLog result3 = new ResourceStatusLog();
                result3.setIdentityFromKey(tableData.getKey());
                result3.setRSL_ACD_OFF_Id(OFF_Id);
                result3.setRSL_ACD_Id(ACD_Id);
                return result3;

            case UnknownPackageScan:
                if (_unknownPackageScans.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _unknownPackageScans.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                UnknownPackageScan result4 = new UnknownPackageScan();
                result4.setIdentityFromKey(tableData.getKey());
                result4.setUPS_ACD_OFF_Id(OFF_Id);
                result4.setUPS_ACD_Id(ACD_Id);
                return result4;

            case UnknownShipmentScan:
                if (_unknownShipmentScans.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _unknownShipmentScans.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                UnknownShipmentScan result5 = new UnknownShipmentScan();
                result5.setIdentityFromKey(tableData.getKey());
                result5.setUSS_ACD_OFF_Id(OFF_Id);
                result5.setUSS_ACD_Id(ACD_Id);
                return result5;

            case ShipmentScan:
                if (_shipmentScans.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _shipmentScans.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                ShipmentScan result7 = new ShipmentScan();
                result7.setIdentityFromKey(tableData.getKey());
                result7.setSHL_ACD_OFF_Id(OFF_Id);
                result7.setSHL_ACD_Id(ACD_Id);
                return result7;

            case ShipmentPackageScan:
                if (_shipmentPackageScans.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _shipmentPackageScans.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                ShipmentPackageScan result8 = new ShipmentPackageScan();
                result8.setIdentityFromKey(tableData.getKey());
                result8.setSPL_ACD_OFF_Id(OFF_Id);
                result8.setSPL_ACD_Id(ACD_Id);
                return result8;

            case ShipmentPod:
                if (_scanPods.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _scanPods.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                ShipmentPod result9 = new ShipmentPod();
                result9.setIdentityFromKey(tableData.getKey());
                result9.setSHP_ACD_OFF_Id(OFF_Id);
                result9.setSHP_ACD_Id(ACD_Id);
                return result9;

            case DefaultStatusType:
                if (_defaultStatusTypeList.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _defaultStatusTypeList.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                // Reference table records are created with their identity only; the office and
                // account ids apply to the changing records alone.
                DefaultStatusType result10 = new DefaultStatusType();
                result10.setIdentityFromKey(tableData.getKey());
                return result10;

            case Hub:
                if (_hubs.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _hubs.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                Hub result11 = new Hub();
                result11.setIdentityFromKey(tableData.getKey());
                return result11;

            case MaterialSite:
                if (_materialSites.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _materialSites.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                MaterialSite result12 = new MaterialSite();
                result12.setIdentityFromKey(tableData.getKey());
                return result12;

            case MaterialSitePriceCollectionCalculation:
                if (_materialSitePriceCollectionCalculations.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _materialSitePriceCollectionCalculations.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                MaterialSitePriceCollectionCalculation result13 = new MaterialSitePriceCollectionCalculation();
                result13.setIdentityFromKey(tableData.getKey());
                return result13;

            case DefaultPodType:
                if (_defaultPodTypes.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _defaultPodTypes.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                DefaultPodType result14 = new DefaultPodType();
                result14.setIdentityFromKey(tableData.getKey());
                return result14;

            case DefaultDamageType:
                if (_defaultDamageTypes.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _defaultDamageTypes.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                DefaultDamageType result15 = new DefaultDamageType();
                result15.setIdentityFromKey(tableData.getKey());

                return result15;

            case DamageEvent:
                if (_damageEvents.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _damageEvents.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                DamageEvent result16 = new DamageEvent();
                result16.setIdentityFromKey(tableData.getKey());

                return result16;

            case DamageReason:
                if (_damageReasons.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _damageReasons.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                DamageReason result17 = new DamageReason();
                result17.setIdentityFromKey(tableData.getKey());

                return result17;

            case DamageTypeEvent:
                if (_damageTypeEvents.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _damageTypeEvents.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                DamageTypeEvent result18 = new DamageTypeEvent();
                result18.setIdentityFromKey(tableData.getKey());

                return result18;

            case DamageEventReason:
                if (_damageEventReasons.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _damageEventReasons.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                DamageEventReason result19 = new DamageEventReason();
                result19.setIdentityFromKey(tableData.getKey());

                return result19;

            case Vehicle:
                if (_vehicles.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _vehicles.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                Vehicle result20 = new Vehicle();
                result20.setIdentityFromKey(tableData.getKey());

                return result20;

            case Resource:
                if (_resources.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _resources.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                Resource result21 = new Resource();
                result21.setIdentityFromKey(tableData.getKey());

                return result21;

            case Customer:
                if (_customers.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _customers.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                Customer result22 = new Customer();
                result22.setIdentityFromKey(tableData.getKey());

                return result22;

            case Setting:
                if (_settings.contains(fromKey(tableData.getKey())))
                {
                    tableData.setExists(true);
                    return _settings.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                Setting result23 = new Setting();
                result23.setIdentityFromKey(tableData.getKey());

                return result23;

            case LooseItemType:
                if (_looseItemTypes.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _looseItemTypes.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                LooseItemType result24 = new LooseItemType();
                result24.setIdentityFromKey(tableData.getKey());

                return result24;

            case TimeFailureReason:
                if (_timeFailureReasons.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _timeFailureReasons.get(tableData.getKey());
                }

                // We didn't find one, so create new
                tableData.setExists(false);
                TimeFailureReason result25 = new TimeFailureReason();
                result25.setIdentityFromKey(tableData.getKey());

                return result25;

            // An unmatched table falls out of the switch and returns null, so the caller receives
            // no record for it.
            default:
                break;
        }

        return null;
    }

    private void connectPendingPackageScans(ShipmentPackage shipmentPackage) {
    }

    private void connectPendingShipmentScans(Shipment shipment) {
    }


    /**
     * Determines if a value is zero
     * and if so, returns the provided default value.  Otherwise, returns the value tested
     *
     * @param valueToTest
     * @param defaultValue
     * @return value to test or default value if value to test is found to be zero
     */
    private int getValueOrDefault(int valueToTest, int defaultValue)
    {
        // Zero counts as not set. Example: a value of 0 with default 7 returns 7, and a value of 3
        // returns 3 whatever the default is.
        if (valueToTest == 0)
        {
            return defaultValue;
        }
        return valueToTest;
    }

    /**
     * Determines if a value is null and if so, returns the provided default value.
     * Otherwise, returns the value tested
     * Used to accommodate nullable types
     *
     * @param valueToTest
     * @param defaultValue
     * @return value to test or default value if value to test is found to be null
     */
    private <T> T getValueOrDefault(T valueToTest, T defaultValue)
    {
        // The object overload treats only null as empty, so an empty string or a false Boolean is
        // kept as is, not replaced by the default.
        if (valueToTest == null)
        {
            return defaultValue;
        }
        return valueToTest;
    }

    @Override
    public void adjustTimes(long secondsOffset) {

    }

    @Override
    protected void deserializeV2(int objectV2Id, Object oldValue) {

    }

    @Override
    public Table getTable() {
        return null;
    }
}
