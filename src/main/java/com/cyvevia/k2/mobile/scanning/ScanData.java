/*
 * Holds the state of a single scan of a package or shipment identifier, from capture through
 * matching, sync-record creation and display. A caller builds it with the scan type, direction,
 * online flag, scanned text, undo flag and comment, so the result starts as Pending. Other code
 * then sets the result, the matched local Shipment or ShipmentPackage and any online
 * ScanResultDelivery through setters. These must be in place before
 * createSyncObjectsAndStoreLocally runs. That method turns a FoundOne or FoundNone scan into one
 * sync record, links it to its shipment, package or pending list, and can also add it to the
 * DataContainer sync lists. getMappedValues and AttachDamageToShipmentIfPossible read the same
 * state to build display maps and to link queued damages.
 */
package com.cyvevia.k2.mobile.scanning;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.ScannerListFragment.ScanDirection;
import com.cyvevia.k2.mobile.ScannerListFragment.ScanTypes;
import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.data.ScanResultDelivery;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.Shipment.ValueGroup;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackageScan;
import com.cyvevia.k2.mobile.syncdata.ShipmentScan;
import com.cyvevia.k2.mobile.syncdata.UnknownPackageScan;
import com.cyvevia.k2.mobile.syncdata.UnknownShipmentScan;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder whose fields are filled by setters in whatever order callers choose. The stored
 * scan records below double as "already created" markers for createSyncObjectsAndStoreLocally.
 */
public class ScanData {
	/**
	 * Server-side id used only to build the external id of an UnknownShipmentScan when online;
	 * stays 0 if never set.
	 */
	private int _k2UFS_Id;
	/**
	 * Server-side id used only to build the external id of an UnknownPackageScan when online;
	 * stays 0 if never set.
	 */
	private int _k2UPS_Id;
	private int _k2SHI_Id;
	/**
	 * Result returned by the server for this scan. When present, its office, package and shipment
	 * ids feed the external keys, and its result overrides _ScanResult in
	 * getScanResultFromOnlineDeliveryOrPackageDataIfExists.
	 */
	private ScanResultDelivery _OnlineDeliveryOrPackage;
	private boolean _Online;
	private boolean _Cancelled;
	/**
	 * Set to true by createSyncObjectsAndStoreLocally only when it actually adds a record to a
	 * DataContainer sync list.
	 */
	private boolean _ObjectsAddedToDataContainerForSync;
	private boolean _IsUndoScan;	
	/**
	 * Starts as Pending. Only FoundOne and FoundNone lead to sync records being built.
	 */
	private ScanResult.Type _ScanResult;
	/**
	 * Only the first element is read, as the id part of the ShipmentPackageScan external key.
	 */
	private List<Integer> _OnlinePackageScans;
	/**
	 * Only the first element is read, as the id part of the ShipmentScan external key.
	 */
	private List<Integer> _OnlineFreightBillScans;
	/**
	 * Non-null once a package scan record was built; later sync calls then skip building another
	 * one.
	 */
	private ShipmentPackageScan _ShipmentPackageScan;
	private ShipmentPackage _Package;
	private Shipment _Shipment;
	private String _ScanText;
	private String _ScanComment;
	private ScanTypes _ScanType;
	private ScanDirection _ScanDirection;
	private Date mScanTime;
	/**
	 * Non-null once a shipment scan record was built; later sync calls then skip building another
	 * one.
	 */
	private ShipmentScan _ShipmentScan;
    private UnknownPackageScan _UnknownPackageScan;
    private UnknownShipmentScan _UnknownShipmentScan;
    /**
     * Counter for transfer attempts; it is only read and written through the accessors below, and
     * nothing here bounds it.
     */
    private int _ServerTransferRetryCount = 0;
	/**
	 * Damages waiting to be attached. AttachDamageToShipmentIfPossible moves them into the
	 * shipment's own damage list and removes them from here.
	 */
	public List<ShipmentDamage> Damages = new ArrayList<ShipmentDamage>();
	/**
	 * These POD and customer flags start false (and the POD type starts 0) in the constructor and
	 * are only stored and returned by this class.
	 */
	private boolean _PodNameAlwaysOptional;
	private boolean _PodRemarkAlwaysOptional;
	private boolean _PodCommentAlwaysOptional;
	private boolean _PodPictureAlwaysOptional;
	private boolean _PodLockMainPodType;
	private boolean _PodSignatureAlwaysOptional;
	private boolean _CUS_ForceDamageOnDelay;
	private boolean _CUS_ForceDelayReasonOnDelay;
	private int _CustomerDefaultPODType;
	/**
	 * Starts as Date(0) and is compared against a five-year window in
	 * isTimeAfterLatestDeliveryTime.
	 */
	private	Date _SHI_LatestDeliveryTime;

	/**
	 * Captures the device time as the scan time at construction. The sync records built later use
	 * the server-adjusted time instead.
	 */
	public ScanData(ScanTypes scanType, ScanDirection scanDirection, boolean online, String scanText, boolean undoScan, String comment) {
		_ScanDirection = scanDirection;
		_ScanType = scanType;
		_Online = online;
		_ScanText = scanText;
		_ScanComment = comment;
		_ScanResult = ScanResult.Type.Pending;
		_IsUndoScan = undoScan;
		Date today = Calendar.getInstance().getTime();
		mScanTime = today;
		_PodNameAlwaysOptional = false;
		_PodRemarkAlwaysOptional = false;
		_PodCommentAlwaysOptional = false;
		_PodPictureAlwaysOptional = false;
		_PodLockMainPodType = false;
		_PodSignatureAlwaysOptional = false;
		_CUS_ForceDamageOnDelay = false;
		_CUS_ForceDelayReasonOnDelay = false;
		_CustomerDefaultPODType = 0;
		// Date(0) is 1970-01-01 UTC, which is never after the five-year cutoff, so
		// isTimeAfterLatestDeliveryTime returns false until a real time is set.
		_SHI_LatestDeliveryTime = new Date (0);
	}	
	
	
	/**
	 * Stamps every queued damage with the external package and shipment keys from the online
	 * result, and with the local package and shipment ids where those objects exist. When
	 * sDamageUsed is true and a shipment is set, each damage is also moved into the shipment and
	 * dropped from Damages. Returns true if at least one damage moved. Example: two damages with a
	 * shipment and sDamageUsed true leaves Damages empty and returns true; with sDamageUsed false,
	 * both keep their new ids, stay queued, and the result is false.
	 */
	public boolean AttachDamageToShipmentIfPossible(boolean sDamageUsed) {
		boolean DamageMoved;
		DamageMoved = false;
		// Iterating a copy lets the loop remove from Damages; removing from the list being walked
		// by a for-each would throw ConcurrentModificationException.
		List<ShipmentDamage> mCopy = new ArrayList<ShipmentDamage>();
		mCopy.addAll(Damages);
		for (ShipmentDamage cDamage : mCopy) {
			if (getOnlineDeliveryOrPackage() != null){
				// A zero package or shipment id from the server means none is known, so that
				// external key is left unset rather than built from 0.
				if (getOnlineDeliveryOrPackage().getK2PAC_Id() != 0){
					cDamage.setSDA_ExternalPackageId(Util.getKeyFromId(getOnlineDeliveryOrPackage().getK2OFF_Id(), getOnlineDeliveryOrPackage().getK2PAC_Id()));
				}				
				if (getOnlineDeliveryOrPackage().getK2SHI_Id() != 0){
					cDamage.setSDA_ExternalShipmentId(Util.getKeyFromId(getOnlineDeliveryOrPackage().getK2OFF_Id(), getOnlineDeliveryOrPackage().getK2SHI_Id()));
				}
			}
			if (getPackage() != null) {				
				cDamage.setSDA_SPA_Id(getPackage().getSPA_Id());
			}
			if (getShipment() != null) {				
				cDamage.setSDA_SHI_Id(getShipment().getSHI_Id());
			}
			// With no shipment, damages only receive ids and stay queued, so a later call with a
			// shipment set can still move them.
			if (sDamageUsed && (getShipment() != null)) {
				getShipment().getShipmentDamage().add(cDamage);				
				Damages.remove(cDamage);
				DamageMoved = true;
			}	
		}
		
		return DamageMoved;
	}

	/**
	 * Builds at most one record per kind for this scan. Package type with FoundOne gives a
	 * ShipmentPackageScan, with FoundNone an UnknownPackageScan; every other type goes to the
	 * shipment branch, giving a ShipmentScan or UnknownShipmentScan. Any other result builds
	 * nothing. Each record gets the logon office, departure and undo flags, hub, resource and
	 * vehicle from the latest resource status log, the server-adjusted time and the comment.
	 * Returns true only when includeDataInDataContainerForSync added the record to a sync list. A
	 * repeat call finds the stored record and returns false.
	 */
	public boolean createSyncObjectsAndStoreLocally(ScanHandler scanHandler, boolean includeDataInDataContainerForSync) {
        CommunicationBinding communicationServiceBinder = scanHandler.getBinding();
		
		// Resource and vehicle fields of every record below come from this one log, and its office
		// id is used for both the resource office and the vehicle office.
		ResourceStatusLog latestResourceStatusLog = communicationServiceBinder.getServerProxy().getDataContainer().getLatestResourceStatusLog();
		// The logon office serves both as the record's owner office and as the prefix of the
		// external ids built from online scan ids.
		int StatusOrgId = communicationServiceBinder.getLogonInformation().getACD_OFF_Id();
		boolean objectAdded = false;
        // Only ScanTypes.Package takes this branch. Any other scan type is handled as a shipment
        // scan in the else branch.
        if (_ScanType == ScanTypes.Package) {
		if (_ScanResult == ScanResult.Type.FoundOne){
            if (_ShipmentPackageScan == null) {
                ShipmentPackageScan shipmentPackageScan = new ShipmentPackageScan();
                shipmentPackageScan.setShipmentPackage(_Package);
                shipmentPackageScan.setOFF_Id(StatusOrgId);
                shipmentPackageScan.setSPL_Departure((scanHandler.isDeparture()));
                shipmentPackageScan.setSPL_Undo(isUndoScan());
                // A null hub from the handler is stored as 0.
                shipmentPackageScan.setSPL_HUB_Id((scanHandler.getHUB_Id() == null) ? 0 : scanHandler.getHUB_Id());
                shipmentPackageScan.setSPL_RES_OFF_Id(latestResourceStatusLog.getOFF_Id());
                shipmentPackageScan.setSPL_RES_Id(latestResourceStatusLog.getRSL_RES_Id());
                shipmentPackageScan.setSPL_VHC_OFF_Id(latestResourceStatusLog.getOFF_Id());
                shipmentPackageScan.setSPL_VHC_Id(latestResourceStatusLog.getRSL_VHC_Id());
                shipmentPackageScan.setSPL_LogTime(communicationServiceBinder.getServerProxy().getAdjustedTime());
                shipmentPackageScan.setAdjustedTimes(communicationServiceBinder.getServerProxy().adjustedTimeExists());
                shipmentPackageScan.setSPL_Comment(_ScanComment);
                // The package id prefers the local package id, then the online SPA_Id. If both are
                // 0 or absent, it stays unset.
                if ((_Package != null) && (_Package.getSPA_Id() != 0)) {
                    shipmentPackageScan.setSPL_SPA_Id(_Package.getSPA_Id());
                } else {
                    if ((getOnlineDeliveryOrPackage() != null) && (getOnlineDeliveryOrPackage().getSPA_Id() != 0)) {
                        shipmentPackageScan.setSPL_SPA_Id(getOnlineDeliveryOrPackage().getSPA_Id());
                    }
                }
                // The external id needs both the online flag and at least one online package scan
                // id; an empty list leaves it unset.
                if (_Online && (getOnlinePackageScans() != null) && (getOnlinePackageScans().size() > 0)) {
                    shipmentPackageScan.setSPL_ExternalId(Util.getKeyFromId(StatusOrgId, getOnlinePackageScans().get(0)));
                }
                // A local package gets the scan in its own list, and its status cache is cleared.
                // Without one, the scan is queued as pending with the external package key so it
                // can be linked later. If neither exists, the record is kept only on this object.
                if (shipmentPackageScan.getShipmentPackage() != null) {
                    shipmentPackageScan.getShipmentPackage().getPackageScans().add(shipmentPackageScan);
                    //clear cache to have correct scan status
                    shipmentPackageScan.getShipmentPackage().clearScanStatusCache(true);
                } else {
                    if (getOnlineDeliveryOrPackage() != null) {
                        shipmentPackageScan.setExternalPackageId(Util.getKeyFromId(getOnlineDeliveryOrPackage().getK2OFF_Id(), getOnlineDeliveryOrPackage().getK2PAC_Id()));
                        communicationServiceBinder.getServerProxy().getDataContainer().getPendingPackageScans().add(shipmentPackageScan);
                    }
                }
                // Storing the record here is what makes the null check above skip on later calls.
                setShipmentPackageScan(shipmentPackageScan);

                // When false, the record is still built and linked but not queued for sync. A
                // later call cannot add it, because the record already exists.
                if (includeDataInDataContainerForSync) {
                    setObjectsAddedToDataContainerForSync(true);
                    communicationServiceBinder.getServerProxy().getDataContainer().getShipmentPackageScans().add(shipmentPackageScan);
                    objectAdded = true;
                }
            }
        } else if ((_ScanResult == ScanResult.Type.FoundNone) && (_UnknownPackageScan == null)) {
            UnknownPackageScan unknownPackageScan = new UnknownPackageScan();
            unknownPackageScan.setOFF_Id(StatusOrgId);
            unknownPackageScan.setUPS_Departure(scanHandler.isDeparture());
            unknownPackageScan.setUPS_Undo(isUndoScan());
            unknownPackageScan.setUPS_HUB_Id((scanHandler.getHUB_Id() == null) ? 0 : scanHandler.getHUB_Id());
            unknownPackageScan.setUPS_RES_OFF_Id(latestResourceStatusLog.getOFF_Id());
            unknownPackageScan.setUPS_RES_Id(latestResourceStatusLog.getRSL_RES_Id());
            unknownPackageScan.setUPS_VHC_OFF_Id(latestResourceStatusLog.getOFF_Id());
            unknownPackageScan.setUPS_VHC_Id(latestResourceStatusLog.getRSL_VHC_Id());
            // This direction check can only switch departure on; it never clears a true value from
            // isDeparture.
            if (scanHandler.getScanType() != null) {
                if (scanHandler.getScanType() == ScanDirection.Departure) {
                    unknownPackageScan.setUPS_Departure(true);
                }
            }
            // The raw scanned text becomes the package id, since no package was matched.
            unknownPackageScan.setUPS_PackageId(_ScanText);
            unknownPackageScan.setUPS_LogTime(communicationServiceBinder.getServerProxy().getAdjustedTime());
            unknownPackageScan.setUPS_Comment(_ScanComment);
            unknownPackageScan.setAdjustedTimes(communicationServiceBinder.getServerProxy().adjustedTimeExists());
            // If setk2UPS_Id was never called, the key is built with id 0.
            if (_Online) {
                unknownPackageScan.setUPS_ExternalId(Util.getKeyFromId(StatusOrgId, getk2UPS_Id()));
            }

            _UnknownPackageScan = unknownPackageScan;

            if (includeDataInDataContainerForSync) {
                setObjectsAddedToDataContainerForSync(true);
                communicationServiceBinder.getServerProxy().getDataContainer().getUnknownPackageScans().add(unknownPackageScan);
                objectAdded = true;
            }
        }
        } else {	//	Shipment
		if (_ScanResult == ScanResult.Type.FoundOne){
            if (_ShipmentScan == null) {
                ShipmentScan shipmentScan = new ShipmentScan();
                shipmentScan.setShipment(_Shipment);
                shipmentScan.setOFF_Id(StatusOrgId);
                shipmentScan.setSHL_Departure((scanHandler.isDeparture()));
                shipmentScan.setSHL_Undo(isUndoScan());
                shipmentScan.setSHL_HUB_Id((scanHandler.getHUB_Id() == null) ? 0 : scanHandler.getHUB_Id());
                shipmentScan.setSHL_RES_OFF_Id(latestResourceStatusLog.getOFF_Id());
                shipmentScan.setSHL_RES_Id(latestResourceStatusLog.getRSL_RES_Id());
                shipmentScan.setSHL_VHC_OFF_Id(latestResourceStatusLog.getOFF_Id());
                shipmentScan.setSHL_VHC_Id(latestResourceStatusLog.getRSL_VHC_Id());
                shipmentScan.setSHL_LogTime(communicationServiceBinder.getServerProxy().getAdjustedTime());
                shipmentScan.setAdjustedTimes(communicationServiceBinder.getServerProxy().adjustedTimeExists());
                shipmentScan.setSHL_Comment(_ScanComment);
                // Unlike the package branch, there is no fallback to an online id; without a local
                // shipment id the field stays unset.
                if ((_Shipment != null) && (_Shipment.getSHI_Id() != 0)) {
                    shipmentScan.setSHL_SHI_Id(_Shipment.getSHI_Id());
                }
                if (_Online && (getOnlineFreightBillScans() != null) && (getOnlineFreightBillScans().size() > 0)) {
                    shipmentScan.setSHL_ExternalId(Util.getKeyFromId(StatusOrgId, getOnlineFreightBillScans().get(0)));
                }
                // Same linking rule as for packages: attach to the local shipment, else queue as
                // pending under the external shipment key, else keep only here.
                if (shipmentScan.getShipment() != null) {
                    shipmentScan.getShipment().getShipmentScans().add(shipmentScan);
                    //clear cache to have correct scan status
                    shipmentScan.getShipment().clearScanStatusCache(true);
                } else {
                    if (getOnlineDeliveryOrPackage() != null) {
                        shipmentScan.setExternalShipmentId(Util.getKeyFromId(getOnlineDeliveryOrPackage().getK2OFF_Id(), getOnlineDeliveryOrPackage().getK2SHI_Id()));
                        communicationServiceBinder.getServerProxy().getDataContainer().getPendingShipmentScans().add(shipmentScan);
                    }
                }
                _ShipmentScan = shipmentScan;

                if (includeDataInDataContainerForSync) {
                    setObjectsAddedToDataContainerForSync(true);
                    communicationServiceBinder.getServerProxy().getDataContainer().getShipmentScans().add(shipmentScan);
                    objectAdded = true;
                }
            }
        } else if ((_ScanResult == ScanResult.Type.FoundNone) && (_UnknownShipmentScan == null)) {
            UnknownShipmentScan unknownShipmentScan = new UnknownShipmentScan();
            unknownShipmentScan.setOFF_Id(StatusOrgId);
            unknownShipmentScan.setUSS_Departure(scanHandler.isDeparture());
            unknownShipmentScan.setUSS_Undo(isUndoScan());
            unknownShipmentScan.setUSS_HUB_Id((scanHandler.getHUB_Id() == null) ? 0 : scanHandler.getHUB_Id());
            unknownShipmentScan.setUSS_RES_OFF_Id(latestResourceStatusLog.getOFF_Id());
            unknownShipmentScan.setUSS_RES_Id(latestResourceStatusLog.getRSL_RES_Id());
            unknownShipmentScan.setUSS_VHC_OFF_Id(latestResourceStatusLog.getOFF_Id());
            unknownShipmentScan.setUSS_VHC_Id(latestResourceStatusLog.getRSL_VHC_Id());
            if (scanHandler.getScanType() != null) {
                if (scanHandler.getScanType() == ScanDirection.Departure) {
                    unknownShipmentScan.setUSS_Departure(true);
                }
            }
            // The raw scanned text becomes the freight bill, since no shipment was matched.
            unknownShipmentScan.setUSS_FreightBill(getScanText());
            unknownShipmentScan.setUSS_Comment(_ScanComment);
            unknownShipmentScan.setUSS_LogTime(communicationServiceBinder.getServerProxy().getAdjustedTime());
            unknownShipmentScan.setAdjustedTimes(communicationServiceBinder.getServerProxy().adjustedTimeExists());
            if (_Online) {
                unknownShipmentScan.setUSS_ExternalId(Util.getKeyFromId(StatusOrgId, getk2UFS_Id()));
            }

            _UnknownShipmentScan = unknownShipmentScan;

            if (includeDataInDataContainerForSync) {
                setObjectsAddedToDataContainerForSync(true);
                communicationServiceBinder.getServerProxy().getDataContainer().getUnknownShipmentScans().add(unknownShipmentScan);
                objectAdded = true;
            }
        }
        }
		return objectAdded;
	}
	public boolean getCancelled(){
		return _Cancelled;
	}

    /**
     * Returns the scan result for display; any value not listed falls back to Empty.
     */
	public ScanResult.Type getDisplayResult() {
		ScanResult.Type displayResult = ScanResult.Type.Empty;
		// The result must not be null, because switching on a null enum reference throws
		// NullPointerException.
		switch (getScanResult()) {
		case FoundOne:
		case FoundMisplaced:
		case FoundMultiple:
		case FoundNone:
		case Pending:
		case TimedOut:
		case Error:
		case Duplicate:
		case Empty:			
			displayResult = getScanResult();
			break;
		}
		return displayResult;
	}

	public int getk2UFS_Id(){
		return _k2UFS_Id;
	}

	public int getk2UPS_Id(){
		return _k2UPS_Id;
	}

	public int getk2SHI_Id(){
		return _k2SHI_Id;
	}

	public boolean getPodNameAlwaysOptional() {
		return _PodNameAlwaysOptional;
	}

	public boolean getPodSignatureAlwaysOptional() {
		return _PodSignatureAlwaysOptional;
	}

	public boolean getPodRemarkAlwaysOptional() {
		return _PodRemarkAlwaysOptional;
	}

	public boolean getPodPictureAlwaysOptional() {
		return _PodPictureAlwaysOptional;
	}

	public boolean getPodCommentAlwaysOptional() {
		return _PodCommentAlwaysOptional;
	}
	
	public boolean getPodLockMainPodType() {
		return _PodLockMainPodType;
	}

	public int getCustomerDefaultPODType() {
		return _CustomerDefaultPODType;
	}

	/**
	 * The primitive field is boxed, so this never returns null.
	 */
	public Boolean getCUS_ForceDelayReasonOnDelay() {
		return _CUS_ForceDelayReasonOnDelay;
	}

	public Boolean getCUS_ForceDamageOnDelay() {
		return _CUS_ForceDamageOnDelay;
	}

	public Date getSHI_LatestDeliveryTime(){
		return _SHI_LatestDeliveryTime;
	}
	
	/**
	 * Returns true only when a latest delivery time is set, is not a null date per
	 * Util.isNullDate, falls within the last five years, and lies before now. Example: latest
	 * 10:00 today with now 11:00 gives true; the default Date(0), or a date six years ago, gives
	 * false.
	 */
	public boolean isTimeAfterLatestDeliveryTime() {
		Date mTime = Calendar.getInstance().getTime();
		Calendar calLatestTime = Calendar.getInstance();
		calLatestTime.setTime(mTime);
		// The five-year cutoff filters out placeholder dates such as the Date(0) default.
		calLatestTime.add(Calendar.YEAR, -5);
		if (_SHI_LatestDeliveryTime != null && (Util.isNullDate(_SHI_LatestDeliveryTime) == false) && (_SHI_LatestDeliveryTime.after(calLatestTime.getTime()))) {
			// Only check for last deliveryTime if we have a latestDeliveryTime assigned
			return mTime.after(_SHI_LatestDeliveryTime);
		} else {
			return false;
		}
	}

	/**
	 * Returns a map holding one SHIPMENTSPECIFIC list with one string map of display keys. For
	 * FoundOne or FoundMisplaced, an online result supplies the whole map. Otherwise a local
	 * shipment fills address, reference, measure and package keys, and with neither only status
	 * and scanned id are shown. Every other result shows status plus the scanned text under the
	 * package or freight bill keys. The shipment gets the data container assigned as a side
	 * effect.
	 */
	public Map<ValueGroup, List<Map<String, String>>> getMappedValues(Resources resource, DataContainer dataContainer) {
		Map<ValueGroup, List<Map<String, String>>> returnMap = new HashMap<>();
		// This inner map is already in returnMap, so entries put into it later appear in the
		// result unless returnMap itself is replaced.
		Map<String, String> returnHashMap = new HashMap<>();
		returnMap.put(ValueGroup.SHIPMENTSPECIFIC, new ArrayList<Map<String, String>>());
		returnMap.get(ValueGroup.SHIPMENTSPECIFIC).add(returnHashMap);


		switch (getScanResult()) {
			case FoundMisplaced:
			case FoundOne:
				String addressIndexString="";
				Shipment shipment = getShipment();
				if (shipment != null) {
					//we need the shipments context
					shipment.setDataContainer(dataContainer);
					// Ordered list of order ids; the shipment's place in it becomes the
					// "position/total" string.
					ArrayList<String> addressIndex = dataContainer.getShipmentsSortedByAddressIndex(true);
					if (addressIndex != null && addressIndex.size()>0 && addressIndex.contains(shipment.getSHI_OrderId())) {
						// there is an order in the delivery list
						int position = 0;
						// Position is one-based and the last case-insensitive match wins. Example:
						// an order at index 2 of a 10-entry list gives "3/10". The contains check
						// above requires an exact match first.
						for (int i = 0; i < addressIndex.size(); i++) {
							if (addressIndex.get(i).equalsIgnoreCase(shipment.getSHI_OrderId())) {
								position = i + 1; // zero based
							}
						}
						addressIndexString=String.valueOf(position)+"/"+String.valueOf(addressIndex.size());
					}
				}
				if (getOnlineDeliveryOrPackage() != null){
					// The online result builds a fresh map that replaces returnMap, so the local
					// keys below are never used in this case.
					returnMap=getOnlineDeliveryOrPackage().getMappedValues(resource,getScanType(),getScanDirection(),addressIndexString);
				} else if (getShipment() != null) {
					getShipment().setDataContainer(dataContainer);
					returnHashMap.put("FREIGHTBILLTITLE", resource.getString(R.string.freightbill) + ": ");
					returnHashMap.put("FREIGHTBILL", getShipment().getSHI_FreightBillOrg());
					returnHashMap.put("ADDRESSFROMTITLE", resource.getString(R.string.from) + ": " );
					returnHashMap.put("ADDRESSFROM", getShipment().getAddressFrom().getADR_AddrLine1());
					returnHashMap.put("ADDRESSTOTITLE", resource.getString(R.string.to) + ": ");
					returnHashMap.put("ADDRESSTO", getShipment().getAddressTo().getADR_AddrLine1());
					returnHashMap.put("STATUS", getScanType().toString(resource) + " - " + getScanDirection().toString(resource) + " - " + getDisplayResult().toString(resource));
					returnHashMap.put("STREETFROM", Util.addSpaceToString(getShipment().getAddressFrom().getADR_Street()));
					returnHashMap.put("STREETNOFROM", getShipment().getAddressFrom().getADR_StreetNo());
					returnHashMap.put("ZIPCODEFROM", Util.addSpaceToString(getShipment().getAddressFrom().getADR_ZipCode()));
					returnHashMap.put("CITYFROM", getShipment().getAddressFrom().getADR_City());
					returnHashMap.put("ADDRESSTO", getShipment().getAddressTo().getADR_AddrLine1());
					returnHashMap.put("STREETTO", Util.addSpaceToString(getShipment().getAddressTo().getADR_Street()));
					returnHashMap.put("STREETNOTO", getShipment().getAddressTo().getADR_StreetNo());
					returnHashMap.put("ZIPCODETO", Util.addSpaceToString(getShipment().getAddressTo().getADR_ZipCode()));
					returnHashMap.put("CITYTO", getShipment().getAddressTo().getADR_City());
					returnHashMap.put("DELIVERYPHONETO", getShipment().getAddressTo().getADR_Phone());
					returnHashMap.put("DELIVERYPHONEFROM", getShipment().getAddressFrom().getADR_Phone());
					returnHashMap.put("CUSTOMER", Util.addSpaceToString(getShipment().getSHI_Customer()));
					returnHashMap.put("CUSTOMERNUMBER", Util.addSpaceToString(getShipment().getSHI_CustomerNumber()));
					returnHashMap.put("CUSTOMERTITLE", resource.getString(R.string.customer) + ": ");
					returnHashMap.put("ORDERID", getShipment().getSHI_OrderId());
					returnHashMap.put("ORDERIDTITLE", resource.getString(R.string.ordernumber) + ": ");
					returnHashMap.put("SENDERREFERENCETITLE", resource.getString(R.string.sender_reference) + ": ");
					returnHashMap.put("SENDERREFERENCE", Util.addSpaceToString(getShipment().getSHI_SenderReferenceOrg()));
					returnHashMap.put("RECEIVERREFERENCETITLE", resource.getString(R.string.receiver_reference) + ": ");
					returnHashMap.put("RECEIVERREFERENCE", Util.addSpaceToString(getShipment().getSHI_ReceiverReferenceOrg()));
					returnHashMap.put("VOLUME", Util.getDecimalString(getShipment().getSHI_CalculatedVolume()));
					returnHashMap.put("AREA", Util.getDecimalString(getShipment().getSHI_CalculatedArea()));
					returnHashMap.put("LOADMETER", Util.getDecimalString(getShipment().getSHI_CalculatedLoadMeter()));
					returnHashMap.put("WEIGHT", Util.getDecimalString(getShipment().getSHI_CalculatedWeight()));

					// The address index keys are only added when the shipment's order appears in
					// the sorted list.
					if (!TextUtils.isEmpty(addressIndexString)){
						returnHashMap.put("ADDRESSINDEXTITLE", resource.getString(R.string.nextorder) + " ");
						returnHashMap.put("ADDRESSINDEX", addressIndexString);
					}

					// Package keys need a non-empty package id. The measures also need the
					// shipment to hold a package with that id; otherwise only PACKAGEID is added.
					if ((getPackage() != null) && (getPackage().getSPA_PackageId() != null) && (getPackage().getSPA_PackageId().length() > 0)) {
						returnHashMap.put("PACKAGEID", resource.getString(R.string.package_id) + ": " + getPackage().getSPA_PackageId());
						ShipmentPackage sPackage = getShipment().getShipmentPackage(getPackage().getSPA_PackageId());
						if (sPackage != null) {
							returnHashMap.put("PACKAGEWEIGHT", Util.getDecimalString(sPackage.getSPA_Weight()));
							returnHashMap.put("PACKAGELOADMETER", Util.getDecimalString(sPackage.getSPA_LoadMeter()));
							returnHashMap.put("PACKAGEDEPTH", Util.getDecimalString(sPackage.getSPA_Depth()));
							returnHashMap.put("PACKAGEAREA", Util.getDecimalString(sPackage.getSPA_Area())); // Area
							returnHashMap.put("PACKAGEWIDTH", Util.getDecimalString(sPackage.getSPA_Width()));
							returnHashMap.put("PACKAGEHEIGHT", Util.getDecimalString(sPackage.getSPA_Height()));
							returnHashMap.put("PACKAGEQUANTITY", Util.getIntegerString(sPackage.getSPA_Quantity()));
							returnHashMap.put("PACKAGEVOLUME", Util.getDecimalString(sPackage.getSPA_Volume()));
						}
					}
				} else {
					//Found, but neither online data nor a local shipment is available
					returnHashMap.put("STATUS", getScanType().toString(resource) + " - " + getScanDirection().toString(resource) + " - " + getDisplayResult().toString(resource));
					// Here the package id and freight bill values carry their title text inline,
					// unlike the other branches, which use separate title keys.
					if (_ScanType == ScanTypes.Package){
						returnHashMap.put("PACKAGEID", resource.getString(R.string.package_id) + ": " + getScanText());
					} else if (_ScanType == ScanTypes.Shipment) {
                        returnHashMap.put("FREIGHTBILL", resource.getString(R.string.freightbill) + ": " + getScanText());
                    }
				}
				break;
			// No matched object exists for these results, so only the scanned text is shown.
			case FoundMultiple:
			case FoundNone:
			case Pending:
			case TimedOut:
			case Error:
			case Duplicate:
			case Empty:
				returnHashMap.put("STATUS", getScanType().toString(resource) + " - " + getScanDirection().toString(resource) + " - " + getDisplayResult().toString(resource));
				// Only Package and Shipment add an id entry; any other scan type gets just STATUS.
				switch (getScanType()) {
				case Package:
					returnHashMap.put("PACKAGEIDTITLE", resource.getString(R.string.package_id) + ": ");
					returnHashMap.put("PACKAGEID", getScanText());
					break;
				case Shipment:
					returnHashMap.put("FREIGHTBILLTITLE", resource.getString(R.string.freightbill) + ": ");
					returnHashMap.put("FREIGHTBILL", getScanText());
					break;
				}
				returnHashMap.put("STATUS", getScanType().toString(resource) + " - " + getScanDirection().toString(resource) + " - " + getDisplayResult().toString(resource));
				break;
		}

		return returnMap;
	}

	private ScanDirection getScanDirection() {
		return _ScanDirection;
	}

	public boolean getObjectsAddedToDataContainerForSync(){
		return _ObjectsAddedToDataContainerForSync;
	}
	public boolean getOnline(){
		return _Online;
	}

	public ScanResultDelivery getOnlineDeliveryOrPackage() {
		return _OnlineDeliveryOrPackage;
	}


	public List<Integer> getOnlineFreightBillScans() {
		return _OnlineFreightBillScans;
	}

	public List<Integer> getOnlinePackageScans() {
		return _OnlinePackageScans;
	}


	public ShipmentPackage getPackage() {
		return _Package;
	}

	public ScanResult.Type getScanResult() {
		return _ScanResult;
	}

	/**
	 * If the scanData was sent to the server, it is possible we've got an online result with its own _scanResult.
	 * Therefore we give it the chance to set the synced result.
	 */
	public ScanResult.Type getScanResultFromOnlineDeliveryOrPackageDataIfExists(){
		// The online result is returned even if it differs from _ScanResult, and _ScanResult
		// itself is left unchanged.
		if (getOnlineDeliveryOrPackage() != null){
			return getOnlineDeliveryOrPackage().getResult();
		} else {
			return _ScanResult;
		}
	}

	public String getScanText() {
		return _ScanText;
	}

	public String getScanComment() {
		return _ScanComment;
	}

	public Date getScanTime() {
		return mScanTime;
	}

	public ScanTypes getScanType() {
		return _ScanType;
	}

	public int getServerTransferRetryCount() {
		return _ServerTransferRetryCount;
	}

	//	For Linking: External to Local Shipment
	public String getSHI_ExternalId(){
		// Always returns a key; without an online result, it is the key built from office 0 and id
		// 0.
		String returnString = "";
		if (getOnlineDeliveryOrPackage() == null)
		{
			returnString = Util.getKeyFromId(0, 0);
		} else {
			returnString = Util.getKeyFromId(getOnlineDeliveryOrPackage().getK2OFF_Id(), getOnlineDeliveryOrPackage().getK2SHI_Id());
		}
		return returnString;
	}

	public Shipment getShipment() {
		return _Shipment;
	}

	public ShipmentPackageScan getShipmentPackageScan() {
		return _ShipmentPackageScan;
	}

	public ShipmentScan getShipmentScan(){
		return _ShipmentScan;
	}

	// For Linking: External to Local Package
	public String getSPA_ExternalId() {
		// Empty string when there is no online result or the scan type is Shipment; otherwise the
		// online office and package id key.
		String returnString = "";
		if (getOnlineDeliveryOrPackage() != null){
			if (getScanType() != ScanTypes.Shipment){
				returnString = Util.getKeyFromId(getOnlineDeliveryOrPackage().getK2OFF_Id(), getOnlineDeliveryOrPackage().getK2PAC_Id());
			}
		}
		return returnString;
	}

    public UnknownPackageScan getUnknownPackageScan() {
        return _UnknownPackageScan;
    }

    public UnknownShipmentScan getUnknownShipmentScan() {
        return _UnknownShipmentScan;
    }

	/**
	 * Nothing here bounds the count; callers compare it against any limit.
	 */
	public void incrementServerTransferRetryCount() {
		_ServerTransferRetryCount++;
	}

	public boolean isUndoScan() {
		return _IsUndoScan;
	}

	public void setCancelled(boolean cancelled){
		_Cancelled = cancelled;
	}

	public void setIsUndoScan(boolean isUndoScan) {
		_IsUndoScan = isUndoScan;
	}

	public void setk2UFS_Id(int value){
		_k2UFS_Id = value;
	}

	public void setk2UPS_Id(int value){
		_k2UPS_Id = value;
	}

	public void setk2SHI_Id(int value){
		_k2SHI_Id = value;
	}

	public void setPodNameAlwaysOptional(boolean podNameAlwaysOptional) {
		_PodNameAlwaysOptional = podNameAlwaysOptional;
	}

	public void setPodSignatureAlwaysOptional(boolean podSignatureAlwaysOptional) {
		_PodSignatureAlwaysOptional = podSignatureAlwaysOptional;
	}

	public void setPodRemarkAlwaysOptional(boolean podRemarkAlwaysOptional) {
		_PodRemarkAlwaysOptional = podRemarkAlwaysOptional;
	}

	public void setPodCommentAlwaysOptional(boolean podCommentAlwaysOptional) {
		_PodCommentAlwaysOptional = podCommentAlwaysOptional;
	}

	public void setPodPictureAlwaysOptional(boolean podPictureAlwaysOptional) {
		_PodPictureAlwaysOptional = podPictureAlwaysOptional;
	}

	public void setPodLockMainPodType(boolean podLockMainPodType) {
		_PodLockMainPodType = podLockMainPodType;
	}

	public void setCustomerDefaultPODType(int customerDefaultPODType) {
		_CustomerDefaultPODType = customerDefaultPODType;
	}

	public void setCUS_ForceDelayReasonOnDelay(boolean sCUS_ForceDelatReasonOnDelay) {
		_CUS_ForceDelayReasonOnDelay = sCUS_ForceDelatReasonOnDelay;
	}

	public void setCUS_ForceDamageOnDelay(boolean sCUS_ForceDamageOnDelay) {
		_CUS_ForceDamageOnDelay = sCUS_ForceDamageOnDelay;
	}

	public void setSHI_LatestDeliveryTime(Date sSHI_LatestDeliveryTime) {
		_SHI_LatestDeliveryTime = sSHI_LatestDeliveryTime;
	}


	/**
	 * createSyncObjectsAndStoreLocally sets this to true when it queues a record. Callers may
	 * reset it.
	 */
	public void setObjectsAddedToDataContainerForSync(boolean objectsAdded){
		_ObjectsAddedToDataContainerForSync = objectsAdded;
	}

	public void setOnline(boolean online){
		_Online = online;
	}

	/**
	 * This result drives the external keys in damages and sync records, replaces the display map
	 * in getMappedValues and feeds both external id getters.
	 */
	public void setOnlineDeliveryOrPackage(ScanResultDelivery scanResultDelivery) {
		_OnlineDeliveryOrPackage = scanResultDelivery;
	}

	/**
	 * createSyncObjectsAndStoreLocally reads only the first id of this list.
	 */
	public void setOnlineFreightBillScans(List<Integer> k2SCD_Ids) {
		_OnlineFreightBillScans = k2SCD_Ids;
	}

	public void setOnlinePackageScans(List<Integer> k2SCD_Ids) {
		_OnlinePackageScans = k2SCD_Ids;
	}

	public void setPackage(ShipmentPackage spackage) {
		_Package = spackage;
	}

	/**
	 * Set this before createSyncObjectsAndStoreLocally; only FoundOne and FoundNone lead to a
	 * record.
	 */
	public void setScanResult(ScanResult.Type scanResult) {
		_ScanResult = scanResult;
	}

	public void setScanText(String scanText) {
		_ScanText = scanText;
	}

	public void setScanComment(String scanComment) {
		_ScanComment = scanComment;
	}

	public void setScanType(ScanTypes scanType) {
		_ScanType = scanType;
	}

	public void setServerTransferRetryCount(int value) {
		_ServerTransferRetryCount = value;
	}

	/**
	 * The local shipment is where found shipment scans and moved damages are attached.
	 */
	public void setShipment(Shipment shipment) {
		_Shipment = shipment;
	}

	/**
	 * Setting null lets the next createSyncObjectsAndStoreLocally call build a new package scan
	 * record.
	 */
	public void setShipmentPackageScan(ShipmentPackageScan shipmentPackageScan) {
		_ShipmentPackageScan = shipmentPackageScan;
	}

	/**
	 * Setting null lets the next createSyncObjectsAndStoreLocally call build a new shipment scan
	 * record.
	 */
	public void setShipmentScan(ShipmentScan shipmentScan){
		_ShipmentScan = shipmentScan;
	}

    /**
     * Setting null lets the next sync call build a new unknown package scan.
     */
    public void setUnknownPackageScan(UnknownPackageScan unknownPackageScan) { _UnknownPackageScan = unknownPackageScan; }

	/**
	 * Setting null lets the next sync call build a new unknown shipment scan.
	 */
	public void setUnknownShipmentScan(UnknownShipmentScan unknownShipmentScan) { _UnknownShipmentScan = unknownShipmentScan; }


}
