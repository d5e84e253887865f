/*
 * Takes barcode scans of shipments or packages and resolves each one either against the locally
 * loaded shipment list or through a server call on a background worker thread. incomingScan is the
 * entry point. Offline scans are matched at once by offlineIncomingScan, while online scans are
 * queued by queueScan and drained by run, which calls handleOnlineScan and falls back to local
 * matching when the server connection is gone. Resolved scans pass through
 * handleNewOnlineOrOfflineScan, which records them, stores sync objects and may trigger
 * synchronization. Listeners get every result through scanDataUpdated and pick among several
 * server matches through shipmentSelectionOnline.
 */
package com.cyvevia.k2.mobile.scanning;

import Event.SimpleEventSource;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.ServerProxyWorker;
import com.cyvevia.k2.mobile.data.ScanResult.Type;
import com.cyvevia.k2.mobile.data.ScanResultDelivery;
import com.cyvevia.k2.mobile.syncdata.DefaultStatusType;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Serves as the body of its own worker thread: startThreadWorkerIfNotAlreadyStarted passes this
 * instance to a new Thread.
 */
public class ScanHandler implements Runnable {
    private MethodsSocketProxy _methodsSocketProxy;
    private ServerProxyWorker _spw;
    /**
     * Volatile so that the worker thread sees a stop requested from another thread.
     */
    private volatile boolean _threadStopped = false;
    /**
     * Has two parties but only the worker ever awaits, so an await ends only by timeout,
     * interrupt, or a reset from another thread that breaks it; it works purely as a wake-up
     * signal.
     */
    private CyclicBarrier _autoReset;
    /**
     * Filled by the calling thread in queueScan and drained by the worker in run, so it must be
     * thread-safe.
     */
    private Queue<ScanData> _pendingScans;
    /**
     * Copy-on-write so that the loop in createSyncObjectsAndStoreLocally is not disturbed when
     * scans are added or removed on another thread.
     */
    private List<ScanData> _completedScans;
    private CommunicationBinding mBinding;
    private Thread _thread;
    private ScannerListFragment.ScanDirection mScanDirection;
    private Integer mDST_Id;
    private Integer mHUB_Id;
    private Context mContext;
    private int mOFF_Id;
    private int mVHC_OFF_Id;
    private int mVHC_Id;
    private int mRES_OFF_Id;
    private int mRES_Id;
    /**
     * Set by the thread started in the constructor; until createNewBatch returns, handleOnlineScan
     * and printRequest send the int default 0.
     */
    private int mBatchId;
    private ShipmentHandler mShipmentAndPackageInformation;
    private SoundManager mSoundManager;

    public SimpleEventSource<ScanDataEventObject> scanDataUpdated = new SimpleEventSource();
    public SimpleEventSource<ShipmentListEventObject> shipmentSelectionOnline = new SimpleEventSource();
    private SimpleEventSource<ShipmentAndPackageListEventObject> shipmentSelectionOffline = new SimpleEventSource();

    /**
     * Order matters: initConnection must run before the batch thread starts, because that thread
     * uses _methodsSocketProxy.
     */
    public ScanHandler(Context context, CommunicationBinding binding, ScannerListFragment.ScanDirection scanDirection, Integer scannedDST_Id, Integer scannedHUB_Id, int OFF_Id, int Vhc_OFF_Id, int Vhc_Id, int Res_OFF_Id, int Res_Id) {
        _autoReset = new CyclicBarrier(2);
        _pendingScans = new ConcurrentLinkedQueue<ScanData>();
        _completedScans = new CopyOnWriteArrayList<ScanData>();

        mBinding = binding;
        mContext = context;
        mScanDirection = scanDirection;
        mDST_Id = scannedDST_Id;
        mHUB_Id = scannedHUB_Id;
        mOFF_Id = OFF_Id;
        mVHC_OFF_Id = Vhc_OFF_Id;
        mVHC_Id = Vhc_Id;
        mRES_OFF_Id = Res_OFF_Id;
        mRES_Id = Res_Id;
        mShipmentAndPackageInformation = new ShipmentHandler(this);
        mShipmentAndPackageInformation.loadShipments();
        initConnection();
        initSoundManager();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on its own thread so the constructor does not wait for the server call.
                mBatchId = _methodsSocketProxy.createNewBatch(mOFF_Id);
            }

        }).start();
    }

    /**
     * Reads the "Connection" preferences; server and port default to null, HTTPS to false and path
     * to an empty string.
     */
    private void initConnection(){
        SharedPreferences settings = mContext.getSharedPreferences("Connection", Context.MODE_PRIVATE);
        String server = settings.getString("Server", null);
        String port = settings.getString("Port", null);
        boolean connectOverHttps = settings.getBoolean("Https", false);
        String path = settings.getString("Path", "");
        _spw =  mBinding.getServerProxy().createServerProxyWorker(server, port, connectOverHttps, path);
        _methodsSocketProxy = _spw.getMethodSocketProxy();
    }

    private void initSoundManager(){
        mSoundManager = SoundManager.getInstance();
        SoundManager.initSounds(mContext);
        SoundManager.loadSounds();
    }

    /**
     * cleanup is a static call, so it acts on the shared SoundManager and not only on this
     * handler's reference.
     */
    @Override
    protected void finalize() throws Throwable {
        SoundManager.cleanup();
        mSoundManager = null;
        super.finalize();
    }

    /**
     * Walks every completed scan on each call, not just the newest; returns true if at least one
     * of them reports success.
     */
    private boolean createSyncObjectsAndStoreLocally(boolean tryToSend) {
        boolean succeeded = false;
        for (ScanData currentScan : _completedScans) {
            if (currentScan.createSyncObjectsAndStoreLocally(this, tryToSend))
                succeeded = true;
        }
        return succeeded;
    }

    public CommunicationBinding getBinding() {
        return mBinding;
    }

    private Integer getDST_Id() {
        return mDST_Id;
    }

    public Integer getHUB_Id() {
        return mHUB_Id;
    }

    public ScannerListFragment.ScanDirection getScanType() {
        return mScanDirection;
    }

    /**
     * With undo set, every earlier non-undo scan of the same type and text, pending or completed,
     * is marked cancelled before the new scan is made. Offline scans are matched locally. Online
     * scans at a final delivery first go through offlineIncomingScan with the online flag set, and
     * another queued scan is created only if that returns null or a FoundNone result.
     */
    public ScanData incomingScan(ScannerListFragment.ScanTypes scannedType, boolean online, String scannedText, boolean undo, String scannedComment) {
        ScanData data = null;

        if (undo) {
            // Both collections are copied into one snapshot so a single loop covers them.
            List<ScanData> tmpScans = new ArrayList<ScanData>();
            tmpScans.addAll(_pendingScans);
            tmpScans.addAll(_completedScans);
            for (ScanData scanData : tmpScans) {
                if (scanData.getScanType() == scannedType && scanData.getScanText().equals(scannedText) && !scanData.isUndoScan())
                    scanData.setCancelled(true);
            }
        }
        
        if (!online) {
        	data = offlineIncomingScan(scannedType, scannedText, undo, online, scannedComment);
        }else{
        	if(isFinalDeliveryScan()) {
        		data = offlineIncomingScan(scannedType, scannedText, undo, online, scannedComment);
        	}
        	if((data == null) || (data.getScanResult() == Type.FoundNone)) {
        		data = onlineIncomingScan(scannedType, scannedText, undo, scannedComment);
        	}
        }
        return data;
    }

    /**
     * Pickup counts as departure here and in the departure flag built by handleOnlineScan.
     */
    public boolean isDeparture() // either a pickup or departure
    {
        return (mScanDirection == ScannerListFragment.ScanDirection.Departure) ||
                (mScanDirection == ScannerListFragment.ScanDirection.Pickup);
    }

    @Override
    public void run() {
        // The reset at the top starts a new barrier generation, so a reset left over from a caller
        // does not cut the next wait short. A scan queued meanwhile is picked up by the inner
        // loop, or on the next pass at most five seconds later.
        while (!_threadStopped) {
            _autoReset.reset();
            while (_pendingScans.size() > 0) {
                ScanData data = _pendingScans.poll();
                // Polling has already taken the scan off the queue. A failure while connected
                // counts a retry and puts the scan back for the next pass.
                if(handleOnlineScan(data) != Result.Success) {
                    if (mBinding.getServerProxy().isConnectedAndLoggedOn()) {
                        data.incrementServerTransferRetryCount();
                        onScanDataUpdated(data);
                        _pendingScans.add(data);
                        // Leaving the drain loop stops a failing scan from being retried in a
                        // tight loop; because it went back to the tail, the scans queued before it
                        // are tried first on the next pass.
                        break;
                    } else {
                        // With no connection, the online scan is closed as Error and replayed as a
                        // new offline scan against the local list, so listeners receive two
                        // updates, one for each object.
                        data.setScanResult(Type.Error);
                        if(data.getOnlineDeliveryOrPackage() != null)
                            data.getOnlineDeliveryOrPackage().setResult(data.getScanResult());
                        onScanDataUpdated(data);
                        ScanData offlineData = offlineIncomingScan(data.getScanType(), data.getScanText(), data.isUndoScan(), false, data.getScanComment());
                        onScanDataUpdated(offlineData);
                    }
                }
            }
            // Without a second party this always ends by a five-second timeout, or early by
            // BrokenBarrierException when queueScan or stopThreadWorker resets the barrier; all
            // three outcomes are only logged and the loop goes on.
            try {
	            _autoReset.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
	            Util.logVerbose(ex);
            } catch (BrokenBarrierException ex) {
	            Util.logVerbose(ex);
            } catch (TimeoutException ex) {
	            Util.logVerbose(ex);
            }
        }
    }

	/**
	 * Flags and wakes the worker first, then stops the server proxy worker, passing 5.
	 */
	public void stop() {
        stopThreadWorker();
        _spw.stop(5);
    }

    private static boolean isOfflineOrFoundResult(boolean online, ScanData data) {
        return !online || data.getScanResult() != Type.FoundNone;
    }

    private static boolean isOfflineAndFoundNone(boolean online, ScanData data) {
        return !online && data.getScanResult() == Type.FoundNone;
    }

    private static boolean isOnlineAndFoundNone(boolean online, ScanData data) {
        return online && data.getScanResult() == Type.FoundNone;
    }

    /**
     * A null scan gives null. A FoundNone result at a final delivery, online or offline, is
     * cancelled, dropped from the completed list and gives null to the caller. Any other scan is
     * passed to the shipment handler, added to the completed list and stored; synchronization is
     * triggered if any completed scan stored successfully.
     */
    private ScanData handleNewOnlineOrOfflineScan(ScanData scan, boolean online, boolean requiresPOD) {
        if (scan == null) {
            return null;
        }
        
        if (isOfflineAndFoundNone(online, scan)) {
            if (isFinalDeliveryScan()) {
                scan.setCancelled(true);
                _completedScans.remove(scan);
                return null;
            } else if (isEndpointPickupScan()) {
            } else if (isTerminalArrivalScan()) {
            } else if (isTerminalDepartureScan()) {
            }
        } else if (isOnlineAndFoundNone(online, scan)) {
            if (isFinalDeliveryScan()) {
                scan.setCancelled(true);
                _completedScans.remove(scan);
                return null;
            }
        }
        mShipmentAndPackageInformation.handleScan(scan);
        _completedScans.add(scan);
        // tryToSend is the opposite of requiresPOD; the online path passes requiresPOD as true, so
        // it never asks to send here.
        if (createSyncObjectsAndStoreLocally(!requiresPOD)) {
            mBinding.getServerProxy().triggerSynchronization();
        }
        // An alert is raised when the server reports that another resource is blocking the
        // delivery or package.
        if(scan.getOnlineDeliveryOrPackage() != null && scan.getOnlineDeliveryOrPackage().getOtherResourceBlocking()){
        	PlaySoundAndVibrate();
        }
        return scan;
    }

    /**
     * mSoundManager is cleared only in finalize, so it is loaded again if needed before the sound
     * plays; the vibration call passes a duration argument of 1500.
     */
    private void PlaySoundAndVibrate() {
        if(mSoundManager == null){
            initSoundManager();
        }
        SoundManager.playSound(3, 1);
        SoundManager.playVibator(mContext, 1500L);
    }

    /**
     * Sends the scan with the last known position (0.0 for both coordinates when none is known)
     * and maps the server result onto the ScanData. Success means the scan reached a decision;
     * Error, TimedOut, a null result or any exception give Failure, which run retries or replays
     * offline. Listeners are notified in every case.
     */
    private Result handleOnlineScan(ScanData data){
        boolean success = false;
    	
    	try{
	        boolean departure = false;
	        
	        // Same rule as isDeparture: only Departure and Pickup count as departure.
	        switch(mScanDirection){
		        case Departure:
                case Pickup:
		        	departure = true;
		        	break;
	        }

            Location location = mBinding.getLastKnownLocation();

            com.cyvevia.k2.mobile.data.ScanResult scanResult =
	            _methodsSocketProxy.onlineScanFindAndUpdate(data.getScanType(), departure, mOFF_Id, mHUB_Id, mVHC_OFF_Id, mVHC_Id, mRES_OFF_Id, mRES_Id, data.getScanText(), data.isUndoScan(), (location != null) ? location.getLatitude() : 0.0d, (location != null) ? location.getLongitude() : 0.0d, mBatchId, data.getScanComment());
	
	        if(scanResult != null){
		        switch(scanResult.getResult()){
		        	case FoundOne:
		        	case FoundMisplaced:
		        		// Only the first delivery is copied; with an empty list the scan keeps its
		        		// previous result and is still counted as a success.
		        		if(scanResult.getDeliveries().size() > 0) {
                            data.setScanResult(scanResult.getDeliveries().get(0).getResult());
                            data.setOnlineDeliveryOrPackage(scanResult.getDeliveries().get(0));
                            data.setOnlinePackageScans(scanResult.getPackageScanIds());
                            data.setOnlineFreightBillScans(scanResult.getFreightBillScanIds());
                            data.setPodNameAlwaysOptional(scanResult.getPodNameAlwaysOptional());
                            data.setPodRemarkAlwaysOptional(scanResult.getPodRemarkAlwaysOptional());
                            data.setPodCommentAlwaysOptional(scanResult.getPodCommentAlwaysOptional());
                            data.setPodPictureAlwaysOptional(scanResult.getPodPictureAlwaysOptional());
                            data.setPodLockMainPodType(scanResult.getPodLockMainPodType());
                            data.setPodSignatureAlwaysOptional(scanResult.getPodSignatureAlwaysOptional());
                            data.setCustomerDefaultPODType(scanResult.getPodCustomerDefaultPODType());
                            data.setCUS_ForceDelayReasonOnDelay(scanResult.getCUS_ForceDelayReasonOnDelay());
                            data.setCUS_ForceDamageOnDelay(scanResult.getCUS_ForceDamageOnDelay());
                            data.setSHI_LatestDeliveryTime(scanResult.getSHI_LatestDeliveryTime());
                            data.setk2SHI_Id(scanResult.getDeliveries().get(0).getK2SHI_Id());
                        }

	                    success = true;
	                    break;
	                // The user is asked to choose through shipmentSelectionOnline on this worker
	                // thread. If one is chosen, a second server call updates that specific package
	                // or delivery and the scan becomes FoundOne; if none is chosen it stays
	                // FoundMultiple. Both count as success.
	                case FoundMultiple:
                        PlaySoundAndVibrate();
	    				ScanResultDelivery picked = onShipmentSelectionOnline(scanResult.getDeliveries());
	    				data.setOnlineDeliveryOrPackage(picked);
                        if (data.getOnlineDeliveryOrPackage() != null) {
                            if (data.getScanType() == ScannerListFragment.ScanTypes.Package)
                                data.setOnlinePackageScans(_methodsSocketProxy.onlineScanUpdateSpecificPackage(departure, data.getOnlineDeliveryOrPackage().getK2OFF_Id(), data.getOnlineDeliveryOrPackage().getK2PAC_Id(), mOFF_Id, mHUB_Id, mVHC_OFF_Id, mVHC_Id, mRES_OFF_Id, mRES_Id, data.isUndoScan(), mBatchId));
                            else
                                data.setOnlineFreightBillScans(_methodsSocketProxy.onlineScanUpdateSpecificDelivery(departure, data.getOnlineDeliveryOrPackage().getK2OFF_Id(), data.getOnlineDeliveryOrPackage().getK2DEL_Id(), mOFF_Id, mHUB_Id, mVHC_OFF_Id, mVHC_Id, mRES_OFF_Id, mRES_Id, data.isUndoScan(), mBatchId));
                            data.setScanResult(Type.FoundOne);
                            data.setk2SHI_Id(data.getOnlineDeliveryOrPackage().getK2SHI_Id());
                        }
	    				else
	    					data.setScanResult(Type.FoundMultiple);
                        success = true;
	    				break;
	                // Keeps the first delivery for display if there is one, clears both scan-id
	                // lists and stores the two ids the server sent back.
	                case FoundNone:
                        PlaySoundAndVibrate();
	                    data.setScanResult(Type.FoundNone);
                        if(scanResult.getDeliveries().size() > 0)
                            data.setOnlineDeliveryOrPackage(scanResult.getDeliveries().get(0));
                        data.setOnlinePackageScans(null);
                        data.setOnlineFreightBillScans(null);
                        data.setk2UPS_Id(scanResult.getK2UPS_Id());
                        data.setk2UFS_Id(scanResult.getK2UFS_Id());
	                    success = true;
	                    break;
	                case Error:
                        PlaySoundAndVibrate();
	                    success = false;
	                    break;
	                case TimedOut:
                        PlaySoundAndVibrate();
	                    success = false;
	                    break;
	                // Any other result type counts as a success without changing the scan.
	                default:
	                    success = true;
	                    break;
	            }
	        }else{
                PlaySoundAndVibrate();
                data.setScanResult(Type.Error);
                success = false;
	        }

	        // Online scans always go through the POD-required path, so
	        // handleNewOnlineOrOfflineScan stores them without asking to send.
	        if(success){
	        	handleNewOnlineOrOfflineScan(data, true, true);
	        }
    	}catch(Exception ex){
            data.setScanResult(Type.Error);
            success = false;
    		Util.logError(ex);
    	}
    	
    	// A separate try so that a failure while notifying cannot change the result already
    	// decided.
    	try{
            onScanDataUpdated(data);
        }catch(Exception ex){
            Util.logError(ex);
        }
        return (success ? Result.Success : Result.Failure);
    }

    /**
     * A null hub counts as 0; endpoint pickup means no hub and the Pickup direction.
     */
    private boolean isEndpointPickupScan() {
        return ((mHUB_Id == null ? 0 : mHUB_Id) == 0) && (mScanDirection == ScannerListFragment.ScanDirection.Pickup);
    }

    /**
     * For example, a null hub with the Delivery direction is a final delivery.
     */
    private boolean isFinalDeliveryScan() {
        return ((mHUB_Id == null ? 0 : mHUB_Id) == 0) && (mScanDirection == ScannerListFragment.ScanDirection.Delivery);
    }

    /**
     * Terminal scans need a non-zero hub, unlike the endpoint cases above.
     */
    private boolean isTerminalArrivalScan() {
        return ((mHUB_Id == null ? 0 : mHUB_Id) != 0) && (mScanDirection == ScannerListFragment.ScanDirection.Arrival);
    }

    private boolean isTerminalDepartureScan() {
        return ((mHUB_Id == null ? 0 : mHUB_Id) != 0) && (mScanDirection == ScannerListFragment.ScanDirection.Departure);
    }

    /**
     * Builds an offline ScanData and counts local matches. A shipment scan matches on the freight
     * bill, ignoring case. A package scan matches non-abandoned package ids among each shipment's
     * own and consignment packages, keeping at most one package for each shipment. Exactly one
     * match gives FoundOne; zero or several give FoundNone with an alert. For example, two
     * shipments that both hold package "ABC" make two matches, so the result is FoundNone.
     */
    private ScanData offlineIncomingScan(ScannerListFragment.ScanTypes scannedType, String scannedText, boolean undo, boolean online, String scannedComment) {
        ScanData data = new ScanData(scannedType, mScanDirection, false, scannedText, undo, scannedComment);

        List<ShipmentAndPackage> shipmentsAndPackages = new ArrayList<ShipmentAndPackage>();

        if (data.getScanType() == ScannerListFragment.ScanTypes.Shipment) {
            for (ShipmentScanStatus shipmentAndScanStatus : mShipmentAndPackageInformation.getShipments()) {
                if (shipmentAndScanStatus.getShipment() != null) {
                    if (shipmentAndScanStatus.getShipment().getSHI_FreightBillOrg().equalsIgnoreCase(scannedText)) {
                        shipmentsAndPackages.add(new ShipmentAndPackage(shipmentAndScanStatus.getShipment()));
                    }
                }
            }
        } else if (data.getScanType() == ScannerListFragment.ScanTypes.Package) {
            for (ShipmentScanStatus shipmentAndScanStatus : mShipmentAndPackageInformation.getShipments()) {
                if (shipmentAndScanStatus.getShipment() != null) {
                    for (ShipmentPackage packageInformation : shipmentAndScanStatus.getShipment().getThisShipmentAndItsConsignmentShipmentPackages(mBinding.getServerProxy().getDataContainer().getShipments())) {
                        if (!packageInformation.getSPA_Abandoned() && packageInformation.getSPA_PackageId().equalsIgnoreCase(scannedText)) {
                            shipmentsAndPackages.add(new ShipmentAndPackage(shipmentAndScanStatus.getShipment(), packageInformation));
                            break;
                        }
                    }
                }
            }
        }

        // With the online flag set, the local matches are dropped and the scan is queued for the
        // server instead.
        if (online) {
            return onlineIncomingScan(scannedType, scannedText, undo, scannedComment);
        }

        if (shipmentsAndPackages.size() != 1) {
            PlaySoundAndVibrate();
            data.setScanResult(Type.FoundNone);
        } else {
            data.setScanResult(Type.FoundOne);
            data.setShipment(shipmentsAndPackages.get(0).getShipment());
            if (data.getScanType() == ScannerListFragment.ScanTypes.Package)
                data.setPackage(shipmentsAndPackages.get(0).getPackage());
        }

        // Since the online case has already returned, every result reaching this point goes
        // through handleNewOnlineOrOfflineScan, which gives null for a FoundNone at a final
        // delivery.
        if (isOfflineOrFoundResult(online, data)) {
            data = handleNewOnlineOrOfflineScan(data, online, getScanShipmentTypeRequiresPod());
        }

	    // A null here means the scan was cancelled, so no update is fired.
	    if(data != null) {
            try {
	            onScanDataUpdated(data);
            } catch (Exception e) {
	            Util.logError(e);
            }
        }
        return data;
    }

    /**
     * A final delivery always needs a POD. Otherwise the status type whose id matches the scanned
     * one decides, and the answer is false when no id was scanned or no status type matches.
     */
    private boolean getScanShipmentTypeRequiresPod() {
        if (isFinalDeliveryScan())
            return true;

        if (getDST_Id() == null)
            return false;

        for (DefaultStatusType statusType : getBinding().getServerProxy().getDataContainer().getDefaultStatusTypes()) {
            if (statusType.getDST_Id() == getDST_Id()) {
                return statusType.getDST_Pod();
            }
        }
        return false;
    }

    private ScanData onlineIncomingScan(ScannerListFragment.ScanTypes scannedType, String scannedBarcodeText, boolean undo, String scannedComment) {
        return queueScan(scannedType, scannedBarcodeText, undo, scannedComment);
    }

    /**
     * Returns at once with a ScanData marked online that the worker resolves later; the caller
     * learns the outcome through scanDataUpdated. The reset wakes a worker that is waiting on the
     * barrier.
     */
    private ScanData queueScan(ScannerListFragment.ScanTypes scannedType, String scannedText, boolean undo, String scannedComment) {
        ScanData scanData = new ScanData(scannedType, mScanDirection, true, scannedText, undo, scannedComment);
        _pendingScans.add(scanData);
        _autoReset.reset();
        startThreadWorkerIfNotAlreadyStarted();
        return scanData;
    }

    /**
     * stopThreadWorker clears _thread, so the next queued scan after a stop starts a fresh worker.
     */
    private void startThreadWorkerIfNotAlreadyStarted() {
        if (_thread == null) {
            _threadStopped = false;
            _thread = new Thread(this);
            _thread.setName("ScanHandlerThreadWorker");
            _thread.start();
        }
    }

    /**
     * The flag is set before the reset so that the woken worker sees it and leaves its loop. A
     * pass already draining the queue can still finish.
     */
    private void stopThreadWorker() {
        _threadStopped = true;
        _autoReset.reset();
        _thread = null;
    }

    /**
     * Each update is fired from a new thread after a 500 ms sleep, so the caller never waits for
     * listeners; the order of two updates fired close together is not fixed.
     */
    protected void onScanDataUpdated(final ScanData scanData) {
        try{
            if(scanDataUpdated != null) {
                Thread t = new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Util.logVerbose(e);
                        }
                        scanDataUpdated.fireEvent(new ScanDataEventObject(ScanHandler.this, scanData));
                    }
                });
                t.start();
            }
        }catch(Exception ex){
            Util.logError(ex);
        }
    }

    /**
     * The choice is read from the event object right after fireEvent returns, so only a selection
     * made during that call counts; with no choice, or on an exception, the result is null.
     */
    protected ScanResultDelivery onShipmentSelectionOnline(List<ScanResultDelivery> shipments) {
    	try{
	        ShipmentListEventObject eventObject = new ShipmentListEventObject(this, shipments);
	        if(shipmentSelectionOnline != null){
	        	shipmentSelectionOnline.fireEvent(eventObject);
	            return eventObject.getSelectedShipment();
	        }
    	}catch(Exception ex){
            Util.logError(ex);
    	}
        return null;
    }

    private enum Result {
        Success,
        Failure,
    }
    
    /**
     * Requests an AssignmentList print for this office, resource, vehicle, hub and batch; any
     * return value above zero counts as success.
     */
    public boolean printRequest(){
    	return (_methodsSocketProxy.printRequest(mOFF_Id, 0, mOFF_Id, mRES_Id, mVHC_Id, 0, mHUB_Id, 0, new int[0], 0, 0, 0, mBatchId, "", MethodsSocketProxy.PrintRequestType.AssignmentList) > 0 ? true : false);
    }
}
