/*
 * Serves as the app's single entry point to the sync server: it owns a SynchronizeWorker that does
 * the data exchange and one push listener, either socket or SignalR, chosen by CommunicationType.
 * Push events from the active listener call triggerSynchronization, and change lists from the
 * worker are re-fired through newChangesSource to outside subscribers. Callers are expected to
 * construct, then initialize with host and port, then start with an ACD guid, and finally stop.
 * Most public methods forward to the worker. Batch methods queue every item first and then trigger
 * a single synchronization, and only when there was at least one item.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.DataTransferEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.VersionInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.ExtendedSocket;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.ServerProxyWorker;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.ServerPushListener;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SignalRPushListner;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SignalRService;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SynchronizeWorker;
import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.scanning.ScanData;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.FreeTextMessage;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentAddService;
import com.cyvevia.k2.mobile.syncdata.ShipmentAddServiceType;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPod;
import com.cyvevia.k2.mobile.syncdata.ShipmentPodType;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

@SuppressWarnings("UnusedParameters")
public class ServerProxy {

    /**
     * Selects which push listener is subscribed to and queried for status; None means neither is
     * used, so status queries report Disconnected or false.
     */
    public enum CommunicationType {
        None,
        Socket,
        SignalR
    }

    /**
     * Holds the guid passed to start; it is not read anywhere else in this class.
     */
    private String _ACD_Guid;
    /**
     * Both listeners are created eagerly so the constructor can subscribe to the chosen one before
     * initialize runs; initialize later sets the unused one to null.
     */
    private ServerPushListener _serverPushListener = new ServerPushListener();
    private SynchronizeWorker _synchronizeWorker = new SynchronizeWorker();
    private SignalRPushListner _signalRPushListner = new SignalRPushListner();
    IntentFilter intentFilter;
    BroadcastReceiver broadcastReceiver;
    /**
     * Tracks whether broadcastReceiver is registered with _context, so start and stop register and
     * unregister it exactly once each; the platform rejects unregistering a receiver that is not
     * registered.
     */
    private boolean _receiverRegistered;
    /**
     * Receives data-updated notifications from triggerOnDataUpdated, updateFreeTextMessage and
     * updateShipment.
     */
    private EventQueue _eventQueue = new EventQueue();


    /**
     * Relays change lists produced by the synchronize worker to onNewChanges.
     */
    private SimpleEventListener<ChangeListEventObject> newChangesListener= new SimpleEventListener<ChangeListEventObject>() {

        @Override
        public void handleEvent(ChangeListEventObject observedObjectEvent) {
            onNewChanges(observedObjectEvent);
        }
    };


    /**
     * Handles a push from either listener type; the event payload is ignored and any push leads to
     * a synchronization.
     */
    private SimpleEventListener<EventObject> serverPushListener = new SimpleEventListener<EventObject>() {

        @Override
        public void handleEvent(EventObject observedObjectEvent) {
            onServerPush();
        }
    };


    /**
     * Unwraps the status from the event and passes it on, where it is only logged.
     */
    private SimpleEventListener<ConnectionStatusEventObject> connectionStatusChangedListener = new SimpleEventListener<ConnectionStatusEventObject>() {

        @Override
        public void handleEvent(ConnectionStatusEventObject observedObjectEvent) {
            onConnectionStatusChanged(observedObjectEvent.getConnectionStatus());
        }
    };

    /**
     * Outside code subscribes here to receive the same ChangeListEventObject instances the
     * synchronize worker emits.
     */
    public SimpleEventSource<ChangeListEventObject> newChangesSource = new SimpleEventSource<>();


    private Context _context;
    private CommunicationType _comType;

    /**
     * Subscriptions are wired here once, based on comType, so the listener objects must keep these
     * same event sources after initialize. The receiver is registered immediately, which is why
     * start only re-registers when a prior stop has cleared _receiverRegistered.
     */
    public ServerProxy(Context context, CommunicationType comType)
    {
        _context = context;
        _comType = comType;

        _synchronizeWorker.newChangesEventSource.addListener(newChangesListener);

        if (_comType == CommunicationType.Socket) {
            _serverPushListener.serverPush.addListener(serverPushListener);
            _serverPushListener.connectionStatusChanged.addListener(connectionStatusChangedListener);
        }
        else if (_comType == CommunicationType.SignalR) {
            _signalRPushListner.serverPush.addListener(serverPushListener);
            _signalRPushListner.connectionStatusChanged.addListener(connectionStatusChangedListener);
        }

        intentFilter = new IntentFilter("com.cyvevia.k2.markasread");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        context.registerReceiver(broadcastReceiver, intentFilter);
        _receiverRegistered = true;

    }

    /**
     * Builds an extra worker with its own connection settings. The guid put on its method proxy is
     * read from the synchronize worker, not taken from the ACD_Guid argument, so the two values
     * may differ. A non-numeric port throws NumberFormatException from Integer.valueOf.
     */
    public ServerProxyWorker createServerProxyWorker(String host, String port, boolean ssl, String ACD_Guid) {
        ServerProxyWorker serverProxyWorker = new ServerProxyWorker();
        serverProxyWorker.initialize(_context, host, Integer.valueOf(port), ssl, ACD_Guid, Util.versionName);
        serverProxyWorker.getMethodSocketProxy().setACD_Guid(_synchronizeWorker.getACD_Guid());
        return serverProxyWorker;
    }


    /**
     * Has three outcomes that callers must tell apart. It returns null when the connection check
     * fails, an empty string when connected but the server has no design (whether null or ""), and
     * otherwise the design text.
     */
    public String downloadDesignSettings() throws SocketException, UnknownHostException {
        // verify connection
        if (!_synchronizeWorker.verifyConnection(true))
            return null;

        String design = _synchronizeWorker.getDesign();

        // if connection is ok and design setting is empty
        // then return an empty design setting
        if ((design == null) || (design.equals("")))
            return "";

        // return the downloaded design setting
        return design;
    }

    public DataContainer getDataContainer() {
        return _synchronizeWorker.getDataContainer();
    }

    public boolean adjustedTimeExists() {
        return _synchronizeWorker.adjustedTimeExists();
    }

    /**
     * The listener chosen here depends only on whether ACD_Guid is empty, not on _comType, and the
     * other listener reference becomes null. Callers must therefore pass a non-empty guid for
     * SignalR and an empty one for Socket, because later methods pick the listener by _comType.
     * ACD_Guid must be non-null because length() is called on it.
     */
    public void initialize(String host, String port, boolean ssl, String ACD_Guid)
    {
        int portInt = Integer.valueOf(port);
        _synchronizeWorker.initialize(_context, host, portInt, ssl, ACD_Guid, Util.versionName);

        if (ACD_Guid.length() > 0)
        {
            // use the SignalR push listener
            _serverPushListener = null;
            _signalRPushListner.initialize(_context, host, portInt, ssl, ACD_Guid, Util.versionName);
        }
        else
        {
            // use the socket push listener
            _signalRPushListner  = null;
            _serverPushListener.initialize(_context, host, portInt, ssl, ACD_Guid, Util.versionName);
        }
    }

    /**
     * Returns true if the ServerProxy is connected and logged on
     * @return true if the ServerProxy is connected and logged on
     */
    public boolean isConnectedAndLoggedOn() {
        // compareTo(...) == 0 on an enum is equivalent to equality with ConnectedAndLoggedOn;
        // status comes from the push listener, not the synchronize worker.
        if (_comType == CommunicationType.Socket)
            return (_serverPushListener.getConnectionStatus().compareTo(MethodsSocketProxy.ConnectionStatus.ConnectedAndLoggedOn) == 0);
        else if (_comType == CommunicationType.SignalR)
            return (_signalRPushListner.getConnectionStatus().compareTo(MethodsSocketProxy.ConnectionStatus.ConnectedAndLoggedOn) == 0);

        return false;
    }

    public MethodsSocketProxy.ConnectionStatus getConnectionStatus() {
        if (_comType == CommunicationType.Socket)
            return _serverPushListener.getConnectionStatus();
        else if (_comType == CommunicationType.SignalR)
             return _signalRPushListner.getConnectionStatus();

        return MethodsSocketProxy.ConnectionStatus.Disconnected;
    }

    /**
     * Logs on with an existing guid and fills in the caller's own object, which is also returned.
     * The result is Error when verifyLogon returns null, UpdateSoftware when a version mismatch is
     * reported, and otherwise Success. A StartWork resource status is recorded only on Success,
     * with an empty logon ACD string.
     */
    public LogonInformation logon(String acdOffGuid, LogonInformation logonInformation) throws SocketException, UnknownHostException {
        // first verify the logon versions
        LogonInformation.LogonResult logonResult;
        VersionInformation serverVersion = _synchronizeWorker.verifyLogon(acdOffGuid);
        if (serverVersion == null)
        {
            // verifying logon failed
            logonResult = LogonInformation.LogonResult.Error;
        }
        else {
            // stop the verify logon method if there is a software mismatch
            if (isSoftwareUpdateNeeded(serverVersion.getMajor(), serverVersion.getMinor(), serverVersion.getBuild()))
            {
                logonResult = LogonInformation.LogonResult.UpdateSoftware;
            }
            else
            {
                logonResult = LogonInformation.LogonResult.Success;

                // log new resource status
                _synchronizeWorker.setResourceStatus(logonInformation.getACD_OFF_Id(), ResourceStatusLog.RST_ResourceStatusType.StartWork, logonInformation.getRES_Id(), logonInformation.getVHC_Id(), "", false);
            }
        }

        // The result and guid are written on every path, including Error, so callers always get
        // acdOffGuid back on the object.
        logonInformation.setResult(logonResult);
        logonInformation.setACD_Guid(acdOffGuid);
        return logonInformation;
    }

    /**
     * Unlike the guid overload, this one checks the connection first and returns a fresh object
     * with only ErrorConnecting set. A null result or an empty ACD guid from the worker is treated
     * as WrongPassword, and the returned object is then a new, otherwise empty LogonInformation.
     */
    public LogonInformation logon(String userName, String password, String logonAcd) throws SocketException, UnknownHostException {

        // Verify connection first
        if (!_synchronizeWorker.verifyConnection(false))
        {
            LogonInformation errorInformation = new LogonInformation();
            errorInformation.setResult(LogonInformation.LogonResult.ErrorConnecting);
            return errorInformation;
        }

        LogonInformation logonInformation = _synchronizeWorker.logon(userName, password);

        if ((logonInformation==null) || ((logonInformation.getACD_Guid().equals(""))))
        {
            logonInformation = new LogonInformation();
            logonInformation.setResult(LogonInformation.LogonResult.WrongPassword);
        }
        else
        {
            // there is a logon result available (but maybe we need to update software?)
            if (isSoftwareUpdateNeeded(logonInformation.getOFF_Major(), logonInformation.getOFF_Minor(), logonInformation.getOFF_Build()))
            {
                logonInformation.setResult(LogonInformation.LogonResult.UpdateSoftware);
            }
            else
            {
                logonInformation.setResult(LogonInformation.LogonResult.Success);

                // log new resource status
                _synchronizeWorker.setResourceStatus(logonInformation.getACD_OFF_Id(), ResourceStatusLog.RST_ResourceStatusType.StartWork, logonInformation.getRES_Id(), logonInformation.getVHC_Id(), logonAcd, false);
            }
        }
        return logonInformation;
    }

    public void registerGpsPosition(Location location) {
        _synchronizeWorker.registerGpsPosition(location);
    }

    /**
     * Uses the status the shipment itself reports as next and records it with synchronization
     * triggered right away (see setStatus).
     */
    public void setNextStatus(Shipment shipment) {
        ShipmentStatus nextShipmentStatus = shipment.getNextStatus();
        setStatus(shipment, nextShipmentStatus);
    }

    /**
     * Passes true as the last argument, while the batch overloads pass false per item and call
     * triggerSynchronization once after the loop.
     */
    public void setStatus(Shipment shipment, ShipmentStatus shipmentStatus) {
        _synchronizeWorker.setShipmentStatus(shipment, shipmentStatus, true);
    }

    /**
     * For example, a map of three shipments records three statuses and triggers one
     * synchronization; an empty map records nothing and triggers nothing.
     */
    public void setStatus(Map<Shipment, ShipmentStatus> shipments) {
        for (Map.Entry<Shipment, ShipmentStatus> entry : shipments.entrySet())
            _synchronizeWorker.setShipmentStatus(entry.getKey(), entry.getValue(), false);

        if (shipments.size() > 0)
            triggerSynchronization();
    }

    public void setNextStatus(List<Shipment> shipments) {
        for (Shipment shipment : shipments) {
            ShipmentStatus nextShipmentStatus = shipment.getNextStatus();
            _synchronizeWorker.setShipmentStatus(shipment, nextShipmentStatus, false);
        }
        if (shipments.size() > 0)
            triggerSynchronization();
    }


    /**
     * Blocks until both the push listener and the synchronize worker have released the shared
     * semaphore, then reports the worker's connection status. If the waiting thread is
     * interrupted, the error is logged and the status is returned without further waiting.
     */
    public MethodsSocketProxy.ConnectionStatus start(String ACD_Guid)
    {
        // negative permits: acquire waits until the semaphore has been released twice
        Semaphore semaphore = new Semaphore(-1);

        _ACD_Guid = ACD_Guid;

        // Re-registers the receiver only after stop has unregistered it; the constructor's
        // registration already covers the first start.
        if (!_receiverRegistered) {
            _context.registerReceiver(broadcastReceiver, intentFilter);
            _receiverRegistered = true;
        }

        if (_comType == CommunicationType.Socket)
            _serverPushListener.startServerPushListener(ACD_Guid, 10, semaphore);
        else if (_comType == CommunicationType.SignalR)
            _signalRPushListner.startServerPushListener(ACD_Guid, 10, semaphore);
        else
            semaphore.release();

        _synchronizeWorker.startSynchronizeWorker(ACD_Guid, 10, 60, true, semaphore);

        try
        {
            semaphore.acquire();
        }
        catch (InterruptedException ex)
        {
            Util.logError(ex);
        }
        return _synchronizeWorker.getConnectionStatus();
    }


    /**
     * Stops the listener matching _comType, then the worker, each with the same timeout, and
     * unregisters the receiver if registered, so a later start can register it again.
     */
    public void stop(int timeOutMsec)
    {
        // make sure serverpush listener stops
        if (_comType == CommunicationType.Socket)
            _serverPushListener.stop(timeOutMsec);

        if (_comType == CommunicationType.SignalR)
            _signalRPushListner.stop(timeOutMsec);

        // make sure synchronizeworker stops
        _synchronizeWorker.resume();
        _synchronizeWorker.stop(timeOutMsec);

        if (_receiverRegistered) {
            _context.unregisterReceiver(broadcastReceiver);
            _receiverRegistered = false;
        }
    }


    public void synchronize()
    {
        // force a synchronize at next possible moment
        _synchronizeWorker.triggerSynchronization();
    }

    /**
     * Queues a data-updated notice with an empty item list and a null second argument, so
     * subscribers are told to refresh without any specific record.
     */
    public void  triggerOnDataUpdated() {

        _eventQueue.QueueOnDataUpdated(new ArrayList<SyncBase>(), null);
    }

    /**
     * Use to update a specific free text message in the eventQueue
     * @param ftm free text message to update
     */
    public void updateFreeTextMessage(FreeTextMessage ftm) {

        ArrayList<SyncBase> addInsertOrUpdate = new ArrayList<>();
        addInsertOrUpdate.add(ftm);

        _eventQueue.QueueOnDataUpdated(addInsertOrUpdate, null);
    }

    /**
     * Use to update a specific shipment in the eventQueue
     * @param shipment to update
     */
    public void updateShipment(Shipment shipment) {

        ArrayList<SyncBase> addOrInsert = new ArrayList<>();
        addOrInsert.add(shipment);

        _eventQueue.QueueOnDataUpdated(addOrInsert, null);

    }

    /**
     * Status changes are only logged here; isConnectedAndLoggedOn and getConnectionStatus query
     * the listener directly instead of caching this value.
     */
    private void onConnectionStatusChanged(MethodsSocketProxy.ConnectionStatus connectionStatus) {
        Util.logInformation("CoreFunctionality.SyncData.ServerProxy connection status changed to: " + connectionStatus);
    }

    /**
     * Forwards the unchanged event object, so subscribers of newChangesSource see exactly what the
     * worker emitted.
     */
    private void onNewChanges(ChangeListEventObject observedObjectEvent) {
        Util.logInformation("CoreFunctionality.SyncData.ServerProxy triggered new changes event.");

        newChangesSource.fireEvent(observedObjectEvent);
    }

    /**
     * Every push, whatever it carries, results in one synchronization trigger.
     */
    private void onServerPush() {
        Util.logInformation("CoreFunctionality.SyncData.ServerProxy push listener triggered sync.");
        triggerSynchronization();
    }


    /**
     * Sends with true as the last argument, unlike sendRejectAndFreeTextMessage, which passes
     * false per item and triggers once at the end.
     */
    public void sendFreeTextMessage(String text, Shipment shipment) {
        _synchronizeWorker.sendFreeTextMessage(text, shipment, true);
    }


    /**
     * For each entry, the optional message is queued before the status. The message text is
     * prefixText + order id + postfixText; for example, "Rejected order " + 4711 + " by driver"
     * gives "Rejected order 4711 by driver". An empty map triggers no synchronization.
     */
    public void sendRejectAndFreeTextMessage(String prefixText, String postfixText, Map<Shipment, ShipmentStatus> rejectedShipments, boolean sendFreeText) {
        for (Map.Entry<Shipment, ShipmentStatus> da : rejectedShipments.entrySet())
        {
            if (sendFreeText)
                _synchronizeWorker.sendFreeTextMessage(prefixText + da.getKey().getSHI_OrderId() + postfixText, da.getKey(), false);

            _synchronizeWorker.setShipmentStatus(da.getKey(), da.getValue(), false);

        }
        if (rejectedShipments.size() > 0)
            triggerSynchronization();
    }


    /**
     * Do ACD logoff
     */
    public void logout() {
        // Reads the stored credentials from the private "Credentials" preferences, so the EndWork
        // entry uses whatever office, resource and vehicle ids were last saved there.
        LogonInformation logonInformation = new LogonInformation().load(_context.getSharedPreferences("Credentials", 0));
        _synchronizeWorker.setResourceStatus(logonInformation.getACD_OFF_Id(), ResourceStatusLog.RST_ResourceStatusType.EndWork, logonInformation.getRES_Id(), logonInformation.getVHC_Id(), "", true);
    }

    /**
     * Only sets the flag on the local object; the triggered synchronization is what carries the
     * change to the server.
     */
    public void setRevokedConfirmed(Shipment shipment) {

        shipment.setSAS_RevokedConfirmed(true);
        triggerSynchronization();
    }

    public void setRevokedConfirmed(List<Shipment> shipments) {

        for (Shipment shipment : shipments) {
            shipment.setSAS_RevokedConfirmed(true);
        }

        if (shipments.size() > 0)
            triggerSynchronization();
    }

    /**
     * Same pattern as setRevokedConfirmed: set the flag locally, then trigger a synchronization.
     */
    public void setFreeTextMessageConfirmed(FreeTextMessage freeTextMessage) {

        freeTextMessage.setFTM_Confirmed(true);
        triggerSynchronization();
    }

    /**
     * The data-transfer event sources are reached through the class names, so they are shared by
     * all instances. Removing all listeners first leaves exactly one listener registered for the
     * active transport; with None nothing changes.
     */
    public void setDataTransferListener(SimpleEventListener<DataTransferEventObject> listener ){
        if (_comType == CommunicationType.Socket) {
            ExtendedSocket.onDataTransfer.removeAllListeners();
            ExtendedSocket.onDataTransfer.addListener(listener);
        }
        else if (_comType == CommunicationType.SignalR) {
            SignalRService.onDataTransfer.removeAllListeners();
            SignalRService.onDataTransfer.addListener(listener);
        }
    }

    /**
     * Any exception from removal is swallowed, so calling this with a listener that was never
     * added does not propagate an error.
     */
    public void removeDataTransferListener(SimpleEventListener<DataTransferEventObject> listener){
        try {
            if (_comType == CommunicationType.Socket)
                ExtendedSocket.onDataTransfer.removeListener(listener);
            else if (_comType == CommunicationType.SignalR)
                SignalRService.onDataTransfer.removeListener(listener);
        }
        catch (Exception ex)
        {
            // ignored
        }
    }

    /**
     * Appends a new add-service row to the shipment in memory only; no synchronization is
     * triggered, so it is sent with the next sync. nr is converted exactly, so 3 becomes
     * BigDecimal 3.
     */
    public void registerAddService(Shipment shipment, ShipmentAddServiceType shipmentAddServiceType, int nr, String description) {
        ShipmentAddService shipmentAddService = new ShipmentAddService();
        shipmentAddService.setSHA_SAT_Id(shipmentAddServiceType.getSAT_Id());
        shipmentAddService.setSHA_Number(new BigDecimal(nr));
        shipmentAddService.setSHA_Descr(description);
        shipment.getShipmentAddService().add(shipmentAddService);
    }

    public void triggerSynchronization() {
        // force synchronization to server
        _synchronizeWorker.triggerSynchronization();
    }

    /**
     * Unlike registerAddService, this appends the change and triggers a synchronization
     * immediately.
     */
    public void registerShipmentChange(Shipment shipment, ShipmentChange shipmentChange) {
        shipment.getShipmentChange().add(shipmentChange);
        triggerSynchronization();
    }

    public void registerTimeFailureExplanation(int offId, int shiId, int shsId, String explanation) {
        _synchronizeWorker.registerTimeFailureExplanation(offId, shiId, shsId, explanation);
    }

    public void registerDamageFromScanning(int offId, int shiId, ShipmentDamage shipmentDamage) {
        _synchronizeWorker.registerDamageFromScanning(offId, shiId, shipmentDamage);
    }

    public void registerPod(int offId, int shiId, int spoId, int resId, int vhcId, String containerNumber, String stamp, String signature, String idNr, List<ScanData> pl, Location gpsLocation, byte[] image) {
        _synchronizeWorker.registerPod(offId, shiId, spoId, resId, vhcId, containerNumber, stamp, signature, idNr, pl, gpsLocation, image);
    }

    public void registerPod(Shipment shipment, ShipmentPod shipmentPod, Location gpsLocation) {
        _synchronizeWorker.registerPod(shipment, shipmentPod, gpsLocation);
    }

    public void registerPod(
            Shipment shipment, ShipmentPodType shipmentPodType, String number, String printedText, int signatureCount, String stamp, String identity, Location gpsLocation) {
        _synchronizeWorker.registerPod(shipment, shipmentPodType, number, printedText, signatureCount, stamp, identity, gpsLocation);
    }

    public void setResourceStatus(LogonInformation logonInformation, ResourceStatusLog.RST_ResourceStatusType rst_ResourceStatusType) {
        _synchronizeWorker.setResourceStatus(logonInformation, rst_ResourceStatusType);
    }

    /**
     * Records the status with an empty logon ACD string and true as the last argument, the same
     * call shape that logout uses.
     */
    public void setResourceStatus(ResourceStatusLog.RST_ResourceStatusType rst_ResourceStatusType, int OFF_Id, int RES_Id, int VHC_Id) {
        _synchronizeWorker.setResourceStatus(OFF_Id, rst_ResourceStatusType, RES_Id, VHC_Id, "", true);
    }

    public boolean assignShipmentToResource(List<Shipment> shipmentList, int SHS_ResourceAssigned, int RES_Id, int VHC_Id, int ACD_UserId) {
        return _synchronizeWorker.assignShipmentToResource(shipmentList, SHS_ResourceAssigned, RES_Id, VHC_Id, ACD_UserId);
    }

    public boolean shipmentDeliveryAtTerminal(List<Shipment> shipmentList, int SHS_ResourceAssigned, int RES_Id, int VHC_Id, int UserId, int SyncId) {
           return _synchronizeWorker.shipmentDeliveryAtTerminal(shipmentList, SHS_ResourceAssigned, RES_Id, VHC_Id, UserId, SyncId);
    }

    public int createNewBatch(int OFF_Id) {
        return _synchronizeWorker.createNewBatch(OFF_Id);

    }


    public int printRequest(int REF_Id, int PRT_Id, int LNG_Id, int SHI_Id, int ShipmentSpecification, int Copies,
                            int syncGroupId, int ACD_UserId, int[] groupCopies, int maxAmount, int IncludeImages, int NumberOfImages, int printer, String hostName, MethodsSocketProxy.PrintRequestType requestType) {
                                 return _synchronizeWorker.printRequest(REF_Id, PRT_Id, LNG_Id, SHI_Id, ShipmentSpecification, Copies,
                                         syncGroupId, ACD_UserId, groupCopies, maxAmount, IncludeImages, NumberOfImages, printer, hostName, requestType);
    }


    public ScanResult onlineScanFindAndUpdate(ScannerListFragment.ScanTypes scanType, boolean tryLocalCatchupFirst, int OFF_Id, int RES_Id, int VHC_Id, int batchNumber, int compartmentItem, int amountWeight, String Lockey, boolean includeReplacements, double latitude, double longitude, int ItemNumberInCompartment, String clientType) {
                return _synchronizeWorker.onlineScanFindAndUpdate(scanType, tryLocalCatchupFirst, OFF_Id, RES_Id, VHC_Id, batchNumber, compartmentItem, amountWeight, Lockey, includeReplacements, latitude, longitude, ItemNumberInCompartment, clientType);
    }

    public List<Integer> onlineScanUpdateSpecificDelivery(boolean tryLocalCatchupFirst, int OFF_Id, int RES_Id, int VHC_Id, int batchNumber, int compartmentItem, int amountWeight, int SAS_Id, int ACD_Id, boolean IncludeReplacements, int SAS_ItemNumberInCompartment) {
                return _synchronizeWorker.onlineScanUpdateSpecificDelivery(tryLocalCatchupFirst, OFF_Id, RES_Id, VHC_Id, batchNumber, compartmentItem, amountWeight, SAS_Id, ACD_Id, IncludeReplacements, SAS_ItemNumberInCompartment);
    }


    public List<Integer> onlineScanUpdateSpecificPackage(boolean tryLocalCatchupFirst, int OFF_Id, int RES_Id, int VHC_Id, int batchKey, int compartmentItem, int amountWeight, int SAS_Id, int ACD_Id, boolean includeReplacements, int ItemNumberInCompartment)
        {
            return _synchronizeWorker.onlineScanUpdateSpecificPackage(tryLocalCatchupFirst, OFF_Id, RES_Id, VHC_Id, batchKey, compartmentItem, amountWeight, SAS_Id, ACD_Id, includeReplacements, ItemNumberInCompartment);
        }

    public Date getAdjustedTime()
    {
        return _synchronizeWorker.getAdjustedTime();
    }

    public int getDataTransmitted()
        {
            return _synchronizeWorker.getDataTransmitted();
        }


    public VersionInformation getOptionalUpdateTargetVersion()
        {
            return _synchronizeWorker.getOptionalUpdateTargetVersion();
        }

    public VersionInformation getUpdateTargetVersion()
        {
            return _synchronizeWorker.getUpdateTargetVersion();
        }


    /**
     * Counterpart to a paused worker; stop also calls resume before stopping.
     */
    public void resumeSynchronization()
        {
            _synchronizeWorker.resume();
        }

    /**
     * Marks the shipment and both of its addresses as changed so all three are uploaded, which
     * requires both addresses to be non-null. The order date falls back to the adjusted server
     * time when none is set, and either value is reduced by Util.getDatePart. The shipment is
     * added to the data container before the trigger so the next synchronization includes it.
     */
    public void createNewOrder(Shipment shipment) {
        // register the new shipment
        shipment.registerChange(0, null);

        // register the addressfrom and addressto to make sure they are uploaded
        shipment.getAddressFrom().registerChange(0, null);
        shipment.getAddressTo().registerChange(0, null);

        // set the order date
        shipment.setSHI_OrderDate(Util.getDatePart((shipment.getSHI_OrderDate()) == null ? getAdjustedTime() : shipment.getSHI_OrderDate()));

        // set adjusted times
        shipment.setAdjustedTimes(adjustedTimeExists());

        // add to the shipment collection
        getDataContainer().getShipments().add(shipment);
        // make sure a synchronization trigger is done
        triggerSynchronization();
    }


    /**
     * Takes the office and shipment ids from the shipment itself; the boolean result comes
     * straight from the worker.
     */
    public boolean registerDeliveryAttachment(Shipment shipment, byte[] image, String title, String imageType, int captureType, int resId, int vhcId)
    {
        return _synchronizeWorker.registerDeliveryAttachment(shipment.getOFF_Id(), shipment.getSHI_Id(), image, title, imageType, captureType, resId, vhcId);
    }

    /**
     * Returns false for any major, minor and build, so neither logon method reports
     * UpdateSoftware.
     */
    private boolean isSoftwareUpdateNeeded(int major, int minor, int build)
    {
        return false;
    }


}
