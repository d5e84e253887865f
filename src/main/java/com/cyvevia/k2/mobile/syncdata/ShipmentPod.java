/*
 * Holds one ShipmentPod table row for sync: its ids, date and time, texts, package count,
 * coordinates and image, plus six lists of child rows that name this object as their parent.
 * Setters compare against the current value and, on a difference, record the change under the
 * property's PropertyNumber ordinal and mark the data changed. serializeV2 writes the children
 * first and then this row's properties into a nested serializer. deserializeV2 maps incoming
 * ordinals back to those setters, and the two deserializeV2 child methods together find or build
 * and then attach child rows. clearChanges and getChanges walk the same six lists when asked to
 * recurse.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShipmentPod extends SyncBase implements ShipmentParent {

	protected int _SHP_SHI_Id;
	protected int _SHP_SPT_Id;
	protected int _SHP_SPT_Id_Sub;
	protected int _SHP_DPT_Id;
	protected int _SHP_DPT_Id_Sub;
	protected Date _SHP_Date;
	protected Date _SHP_Time;
	protected Integer _SHP_PackageCount;
	protected String _SHP_Name = "";
	protected String _SHP_Descr = "";
	protected String _SHP_Comment = "";
	protected String _SHP_Signature = "";
	protected int _SHP_ACD_Id;
	protected int _SHP_ACD_OFF_Id;
	protected BigDecimal _SHP_Latitude;
	protected BigDecimal _SHP_Longitude;
	/**
	 * Raw image bytes, null until an image is set; serialized under SHP_Image.
	 */
	protected byte[] _PodImage = null;
	
	/**
	 * Parent reference for the ShipmentParent interface; it is only read and written through
	 * getShipment/setShipment and never serialized.
	 */
	private Shipment _Shipment;

	/**
	 * Each child list is built with this object as its parent, and each list is visited in the
	 * same fixed order by clearChanges, getChanges and serializeV2.
	 */
	public ObjectListWithParent<UnknownPackageScan, ShipmentPod> UnknownPackageScans = new ObjectListWithParent(
			UnknownPackageScan.class, this);
	public ObjectListWithParent<UnknownShipmentScan, ShipmentPod> UnknownShipmentScans = new ObjectListWithParent(
			UnknownShipmentScan.class, this);
	public ObjectListWithParent<ShipmentPackageScan, ShipmentPod> ShipmentPackageScans = new ObjectListWithParent(
			ShipmentPackageScan.class, this);
	public ObjectListWithParent<ShipmentScan, ShipmentPod> ShipmentScans = new ObjectListWithParent(ShipmentScan.class,
			this);
	public ObjectListWithParent<ShipmentPackagePod, ShipmentPod> ShipmentPackagePods = new ObjectListWithParent(
			ShipmentPackagePod.class, this);
	public ObjectListWithParent<ShipmentDamage, ShipmentPod> Damages = new ObjectListWithParent(ShipmentDamage.class,
			this);

	public ShipmentPod() {
		super();
	}

	/**
	 * Values go through the setters, so only those that differ from the field defaults are
	 * recorded as changes. For example, the int ids start at 0, so passing 0 records nothing, and
	 * the strings start as "", so passing "" records nothing. The package count and image start as
	 * null, so their setters always record one.
	 */
	public ShipmentPod(int pSPT_Id, int pSPT_Id_Sub, int pDPT_Id, int pDPT_Id_sub, String pSHP_Signature, String pSHP_Name, Integer pSHP_PackageCount, String pShp_Descr, String _Shp_Comment, byte[] pPodImage) {
		this();

		setSHP_SPT_Id(pSPT_Id);
		setSHP_SPT_Id_Sub(pSPT_Id_Sub);
		setSHP_DPT_Id(pDPT_Id);
		setSHP_DPT_Id_Sub(pDPT_Id_sub);
		setSHP_Name(pSHP_Name);
		setSHP_Descr(pShp_Descr);
		setSHP_Comment(_Shp_Comment);
		setSHP_Signature(pSHP_Signature);
		setSHP_PackageCount(pSHP_PackageCount);
		setImage(pPodImage);
	}

	@Override
	public void adjustTimes(long milliseconds) {
		if (!hasAdjustedTimes()) {
			setSHP_Date(Util.addMillisToDate(milliseconds, getSHP_Date()));
			setSHP_Time(Util.addMillisToDate(milliseconds, getSHP_Time()));
			setAdjustedTimes(true);
		}
	}

	@Override
	public void clearChanges(TypeOfClearChanges pTypeOfClear, boolean pRecursive) {
		super.clearChanges(pTypeOfClear, pRecursive);

		if (pRecursive) {
			for (ShipmentScan o : ShipmentScans) {
				o.clearChanges(pTypeOfClear, pRecursive);
			}

			for (ShipmentPackageScan o : ShipmentPackageScans) {
				o.clearChanges(pTypeOfClear, pRecursive);
			}

			for (UnknownPackageScan o : UnknownPackageScans) {
				o.clearChanges(pTypeOfClear, pRecursive);
			}

			for (UnknownShipmentScan o : UnknownShipmentScans) {
				o.clearChanges(pTypeOfClear, pRecursive);
			}

			for (ShipmentPackagePod o : ShipmentPackagePods) {
				o.clearChanges(pTypeOfClear, pRecursive);
			}

			for (ShipmentDamage o : Damages) {
				o.clearChanges(pTypeOfClear, pRecursive);
			}
		}
	}

	@Override
	public List<DataChange> getChanges(TypeOfChanges pTypeOfChanges, boolean pRecursive) {
		List<DataChange> aChanges = new ArrayList<DataChange>();

		aChanges.addAll(super.getChanges(pTypeOfChanges, pRecursive));

		if (pRecursive) {
			for (ShipmentScan o : ShipmentScans) {
				aChanges.addAll(o.getChanges(pTypeOfChanges, pRecursive));
			}

			for (ShipmentPackageScan o : ShipmentPackageScans) {
				aChanges.addAll(o.getChanges(pTypeOfChanges, pRecursive));
			}

			for (UnknownPackageScan o : UnknownPackageScans) {
				aChanges.addAll(o.getChanges(pTypeOfChanges, pRecursive));
			}

			for (UnknownShipmentScan o : UnknownShipmentScans) {
				aChanges.addAll(o.getChanges(pTypeOfChanges, pRecursive));
			}

			for (ShipmentPackagePod o : ShipmentPackagePods) {
				aChanges.addAll(o.getChanges(pTypeOfChanges, pRecursive));
			}

			for (ShipmentDamage o : Damages) {
				aChanges.addAll(o.getChanges(pTypeOfChanges, pRecursive));
			}
		}

		return aChanges;
	}

	@Override
	public Shipment getShipment() {
		return this._Shipment;
	}

	public BigDecimal getSHP_Latitude() {
		return this._SHP_Latitude;
	}

	public BigDecimal getSHP_Longitude() {
		return this._SHP_Longitude;
	}

	public int getSHP_ACD_Id() {
		return this._SHP_ACD_Id;
	}

	public int getSHP_ACD_OFF_Id() {
		return this._SHP_ACD_OFF_Id;
	}

	public Date getSHP_Date() {
		return this._SHP_Date;
	}

	public String getSHP_Descr() {
		return this._SHP_Descr;
	}
	
	public String getSHP_Comment() {
		return this._SHP_Comment;
	}

	public int getSHP_DPT_Id() {
		return this._SHP_DPT_Id;
	}

	public int getSHP_DPT_Id_Sub() {
		return this._SHP_DPT_Id_Sub;
	}

	public int getSHP_Id() {
		// The id is kept in the SyncBase field _XXX_Id rather than in a field of this class.
		return this._XXX_Id;
	}

	public String getSHP_Name() {
		return this._SHP_Name;
	}

	public Integer getSHP_PackageCount() {
		return this._SHP_PackageCount;
	}

	public int getSHP_SHI_Id() {
		return this._SHP_SHI_Id;
	}

	public String getSHP_Signature() {
		return this._SHP_Signature;
	}

	public int getSHP_SPT_Id() {
		return this._SHP_SPT_Id;
	}

	public int getSHP_SPT_Id_Sub() {
		return this._SHP_SPT_Id_Sub;
	}

	public Date getSHP_Time() {
		return this._SHP_Time;
	}
    public byte[] getSHP_Image() {
        return this._PodImage;
    }

	@Override
	public Table getTable() {
		return Table.ShipmentPod;
	}

	/**
	 * Children are serialized into a separate sub-serializer before this row's own properties, so
	 * a child change can force the parent properties out. The sub-serializer is copied into
	 * pSerializer only if it ends up holding data items, so an unchanged row with unchanged
	 * children adds nothing.
	 */
	public void serializeV2(BinarySerializer pSerializer, SerializeMethod pSerialization, boolean pRecursive) {
		BinarySerializer aSubSerializer = new BinarySerializer();

		serializeV2StartTable(aSubSerializer);
		serializeV2BasicTableData(aSubSerializer, pRecursive);
		
		for (ShipmentScan o : ShipmentScans) {
			o.serializeV2(aSubSerializer, pSerialization, pRecursive);
		}

		for (ShipmentPackageScan o : ShipmentPackageScans) {
			o.serializeV2(aSubSerializer, pSerialization, pRecursive);
		}

		for (UnknownPackageScan o : UnknownPackageScans) {
			o.serializeV2(aSubSerializer, pSerialization, pRecursive);
		}

		for (UnknownShipmentScan o : UnknownShipmentScans) {
			o.serializeV2(aSubSerializer, pSerialization, pRecursive);
		}

		for (ShipmentPackagePod o : ShipmentPackagePods) {
			o.serializeV2(aSubSerializer, pSerialization, pRecursive);
		}

		for (ShipmentDamage o : Damages) {
			o.serializeV2(aSubSerializer, pSerialization, pRecursive);
		}
		
		// Own properties are written when any child produced data or this row has changes of the
		// requested kind. In that case all fifteen properties are passed, each tagged with its
		// PropertyNumber ordinal and given a type-matching value (0, "", null or BigDecimal.ZERO)
		// as the argument after it.
		if (aSubSerializer.getDataItemsSerialized() > 0 || this.hasChanges(pSerialization, pRecursive)) {
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_SHI_Id.ordinal(), getSHP_SHI_Id(), 0, pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_SPT_Id.ordinal(), getSHP_SPT_Id(), 0, pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_DPT_Id.ordinal(), getSHP_DPT_Id(), 0, pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Date.ordinal(), getSHP_Date(), pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Time.ordinal(), getSHP_Time(), pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Name.ordinal(), getSHP_Name(), "", pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Descr.ordinal(), getSHP_Descr(), "", pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Comment.ordinal(), getSHP_Comment(), "", pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Signature.ordinal(), getSHP_Signature(), "", pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_PackageCount.ordinal(), getSHP_PackageCount(), null, pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_SPT_Id_Sub.ordinal(), getSHP_SPT_Id_Sub(), 0, pRecursive);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_DPT_Id_Sub.ordinal(), getSHP_DPT_Id_Sub(), 0, pRecursive);
			// Longitude and latitude are the only calls that pass the extra trailing true
			// argument.
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Longitude.ordinal(), getSHP_Longitude(), BigDecimal.ZERO,
					pRecursive, true);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Latitude.ordinal(), getSHP_Latitude(), BigDecimal.ZERO,
					pRecursive, true);
			serializeV2Data(aSubSerializer, PropertyNumber.SHP_Image.ordinal(), getSHP_Image(), null, pRecursive);
		}

		// Recorded changes are appended after the property values and before the table is closed.
		serializeChanges(aSubSerializer, pSerialization);

		serializeV2EndTable(aSubSerializer);

		if (aSubSerializer.getDataItemsSerialized() > 0) {
			pSerializer.writeData(aSubSerializer);
		}
	}

	@Override
	public void setShipment(Shipment pShipment) {
		this._Shipment = pShipment;
	}

	public void setSHP_Latitude(BigDecimal pSHP_Latitude) {
		// A null current value always counts as a change, even when the new value is also null.
		// The change is registered before the field is overwritten.
		if (this._SHP_Latitude == null || !this._SHP_Latitude.equals(pSHP_Latitude)) {
			registerChange(PropertyNumber.SHP_Latitude.ordinal(), pSHP_Latitude);
			this._SHP_Latitude = pSHP_Latitude;
			setDataChanged(true);
		}
	}

	public void setSHP_Longitude(BigDecimal pSHP_Longitude) {
		if (this._SHP_Longitude == null || !this._SHP_Longitude.equals(pSHP_Longitude)) {
			registerChange(PropertyNumber.SHP_Longitude.ordinal(), pSHP_Longitude);
			this._SHP_Longitude = pSHP_Longitude;
			setDataChanged(true);
		}
	}

	/**
	 * Unlike most setters here, this one registers no property change, because the ACD ids have no
	 * PropertyNumber entry. It only flags the data as changed, and serializeV2 never writes this
	 * value.
	 */
	public void setSHP_ACD_Id(int pSHP_ACD_Id) {
		if (this._SHP_ACD_Id != pSHP_ACD_Id) {
			this._SHP_ACD_Id = pSHP_ACD_Id;
			setDataChanged(true);
		}
	}

	/**
	 * Like setSHP_ACD_Id, this only flags the data as changed and records nothing under a property
	 * number.
	 */
	public void setSHP_ACD_OFF_Id(int pSHP_ACD_OFF_Id) {
		if (this._SHP_ACD_OFF_Id != pSHP_ACD_OFF_Id) {
			this._SHP_ACD_OFF_Id = pSHP_ACD_OFF_Id;
			setDataChanged(true);
		}
	}

	public void setSHP_Date(Date pSHP_Date) {
		if (this._SHP_Date == null || !this._SHP_Date.equals(pSHP_Date)) {
			registerChange(PropertyNumber.SHP_Date.ordinal(), pSHP_Date);
			this._SHP_Date = pSHP_Date;
			setDataChanged(true);
		}
	}

	public void setSHP_Descr(String pSHP_Descr) {
		if (this._SHP_Descr == null || !this._SHP_Descr.equals(pSHP_Descr)) {
			registerChange(PropertyNumber.SHP_Descr.ordinal(), pSHP_Descr);
			this._SHP_Descr = pSHP_Descr;
			setDataChanged(true);
		}
	}
	
	public void setSHP_Comment(String pSHP_Comment) {
		if (this._SHP_Comment == null || !this._SHP_Comment.equals(pSHP_Comment)) {
			registerChange(PropertyNumber.SHP_Comment.ordinal(), pSHP_Comment);
			this._SHP_Comment = pSHP_Comment;
			setDataChanged(true);
		}
	}

	public void setSHP_DPT_Id(int pSHP_DPT_Id) {
		if (this._SHP_DPT_Id != pSHP_DPT_Id) {
			registerChange(PropertyNumber.SHP_DPT_Id.ordinal(), pSHP_DPT_Id);
			this._SHP_DPT_Id = pSHP_DPT_Id;
			setDataChanged(true);
		}
	}

	public void setSHP_DPT_Id_Sub(int pSHP_DPT_Id_Sub) {
		if (this._SHP_DPT_Id_Sub != pSHP_DPT_Id_Sub) {
			registerChange(PropertyNumber.SHP_DPT_Id_Sub.ordinal(), pSHP_DPT_Id_Sub);
			this._SHP_DPT_Id_Sub = pSHP_DPT_Id_Sub;
			setDataChanged(true);
		}
	}

	/**
	 * Delegates to the base-class id setter, so no SHP property change is registered here.
	 */
	public void setSHP_Id(int pSHP_Id) {
		setXXX_Id(pSHP_Id);
	}

	public void setSHP_Name(String pSHP_Name) {
		if (this._SHP_Name == null || !this._SHP_Name.equals(pSHP_Name)) {
			registerChange(PropertyNumber.SHP_Name.ordinal(), pSHP_Name);
			this._SHP_Name = pSHP_Name;
			setDataChanged(true);
		}
	}

	public void setSHP_PackageCount(Integer pSHP_PackageCount) {
		if (this._SHP_PackageCount == null || !this._SHP_PackageCount.equals(pSHP_PackageCount)) {
			registerChange(PropertyNumber.SHP_PackageCount.ordinal(), pSHP_PackageCount);
			this._SHP_PackageCount = pSHP_PackageCount;
			setDataChanged(true);
		}
	}

	public void setSHP_SHI_Id(int pSHP_SHI_Id) {
		if (this._SHP_SHI_Id != pSHP_SHI_Id) {
			registerChange(PropertyNumber.SHP_SHI_Id.ordinal(), pSHP_SHI_Id);
			this._SHP_SHI_Id = pSHP_SHI_Id;
			setDataChanged(true);
		}
	}

	public void setSHP_Signature(String pSHP_Signature) {
		if (this._SHP_Signature == null || !this._SHP_Signature.equals(pSHP_Signature)) {
			registerChange(PropertyNumber.SHP_Signature.ordinal(), pSHP_Signature);
			this._SHP_Signature = pSHP_Signature;
			setDataChanged(true);
		}
	}

	public void setSHP_SPT_Id(int pSHP_SPT_Id) {
		if (this._SHP_SPT_Id != pSHP_SPT_Id) {
			registerChange(PropertyNumber.SHP_SPT_Id.ordinal(), pSHP_SPT_Id);
			this._SHP_SPT_Id = pSHP_SPT_Id;
			setDataChanged(true);
		}
	}

	public void setSHP_SPT_Id_Sub(int pSHP_SPT_Id_Sub) {
		if (this._SHP_SPT_Id_Sub != pSHP_SPT_Id_Sub) {
			registerChange(PropertyNumber.SHP_SPT_Id_Sub.ordinal(), pSHP_SPT_Id_Sub);
			this._SHP_SPT_Id_Sub = pSHP_SPT_Id_Sub;
			setDataChanged(true);
		}
	}

	public void setSHP_Time(Date pSHP_Time) {
		if (this._SHP_Time == null || !this._SHP_Time.equals(pSHP_Time)) {
			registerChange(PropertyNumber.SHP_Time.ordinal(), pSHP_Time);
			this._SHP_Time = pSHP_Time;
			setDataChanged(true);
		}
	}

	public void setImage(byte[] pImage) {
		// The image counts as changed whenever the current array is null or the equals test fails.
		// In either case the new array is stored as given.
		if (this._PodImage == null || !this._PodImage.equals(pImage)) {
			registerChange(PropertyNumber.SHP_Image.ordinal(), pImage);
			this._PodImage = pImage;
			setDataChanged(true);
		}
	}

	@Override
	protected void deserializeV2(int pPropertyNumber, Object pData) {
		if (pPropertyNumber < PropertyNumber.values().length) {
			switch (PropertyNumber.values()[pPropertyNumber]) {
			case SHP_SHI_Id:
				setSHP_SHI_Id((Integer) pData);
				break;
			case SHP_SPT_Id:
				setSHP_SPT_Id((Integer) pData);
				break;
			case SHP_DPT_Id:
				setSHP_DPT_Id((Integer) pData);
				break;
			case SHP_Date:
				// Dates pass through Util.newNullDateIfNull before the cast rather than being
				// handed to the setter as-is.
				setSHP_Date((Date) Util.newNullDateIfNull(pData));
				break;
			case SHP_Time:
				setSHP_Time((Date) Util.newNullDateIfNull(pData));
				break;
			case SHP_Name:
				setSHP_Name((String) pData);
				break;
			case SHP_Descr:
				setSHP_Descr((String) pData);
				break;
			case SHP_Comment:
				setSHP_Comment((String) pData);
				break;
			case SHP_Signature:
				setSHP_Signature((String) pData);
				break;
			case SHP_PackageCount:
				setSHP_PackageCount((Integer) pData);
				break;
			case SHP_SPT_Id_Sub:
				setSHP_SPT_Id_Sub((Integer) pData);
				break;
			case SHP_DPT_Id_Sub:
				setSHP_DPT_Id_Sub((Integer) pData);
				break;
			case SHP_Longitude:
				setSHP_Longitude((BigDecimal) pData);
				break;
			case SHP_Latitude:
				setSHP_Latitude((BigDecimal) pData);
				break;
			case SHP_Image:
				setImage((byte[]) pData);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true at once, without adding, if the lookup in deserializeV2GetOrCreateChildObject
	 * already found this child. Otherwise the child goes into the list that matches its type and
	 * the flag is set. The method returns false even after adding, and an object of any other type
	 * is ignored with the flag left false.
	 */
	protected boolean deserializeV2AddChildObject(TableData pTableData, SyncBase pSyncBaseToAdd,
			SerializeMethod pSerialization, ArrayList<SyncBase> pAddedObjects) {
		if (pTableData.getExists())
			return true;

		if (pSyncBaseToAdd instanceof ShipmentScan) {
			ShipmentScan aShipmentScan = (ShipmentScan) pSyncBaseToAdd;
			ShipmentScans.add(aShipmentScan);
			pTableData.setExists(true);
		}

		if (pSyncBaseToAdd instanceof ShipmentPackageScan) {
			ShipmentPackageScan aShipmentPackageScan = (ShipmentPackageScan) pSyncBaseToAdd;
			ShipmentPackageScans.add(aShipmentPackageScan);
			pTableData.setExists(true);
		}

		if (pSyncBaseToAdd instanceof UnknownPackageScan) {
			UnknownPackageScan aUnknownPackageScan = (UnknownPackageScan) pSyncBaseToAdd;
			UnknownPackageScans.add(aUnknownPackageScan);
			pTableData.setExists(true);
		}

		if (pSyncBaseToAdd instanceof UnknownShipmentScan) {
			UnknownShipmentScan aUnknownShipmentScan = (UnknownShipmentScan) pSyncBaseToAdd;
			UnknownShipmentScans.add(aUnknownShipmentScan);
			pTableData.setExists(true);
		}

		if (pSyncBaseToAdd instanceof ShipmentPackagePod) {
			ShipmentPackagePod aShipmentPackagePod = (ShipmentPackagePod) pSyncBaseToAdd;
			ShipmentPackagePods.add(aShipmentPackagePod);
			pTableData.setExists(true);
		}

		if (pSyncBaseToAdd instanceof ShipmentDamage) {
			ShipmentDamage aShipmentDamage = (ShipmentDamage) pSyncBaseToAdd;
			Damages.add(aShipmentDamage);
			pTableData.setExists(true);
		}

		return false;
	}

	@Override
	protected SyncBase deserializeV2GetOrCreateChildObject(TableData pTableData, int pACD_OFF_Id, int pACD_Id) {
		SyncBase aReturn = null;

		switch (pTableData.getTable()) {
		case ShipmentScan:
			// contains is tested with the object built by SyncBase.fromKey, while get takes the
			// raw key.
			if (ShipmentScans.contains(SyncBase.fromKey(pTableData.getKey()))) {
				pTableData.setExists(true);
				aReturn = ShipmentScans.get(pTableData.getKey());
			} else {
				pTableData.setExists(false);
				ShipmentScan aShipmentScan = new ShipmentScan();
				aShipmentScan.setIdentityFromKey(pTableData.getKey());
				aShipmentScan.setSHL_ACD_OFF_Id(pACD_OFF_Id);
				aShipmentScan.setSHL_ACD_Id(pACD_Id);
				aReturn = aShipmentScan;
			}

			break;
		case ShipmentPackageScan:
			if (ShipmentPackageScans.contains(SyncBase.fromKey(pTableData.getKey()))) {
				pTableData.setExists(true);
				aReturn = ShipmentPackageScans.get(pTableData.getKey());
			} else {
				pTableData.setExists(false);
				ShipmentPackageScan aShipmentPackageScan = new ShipmentPackageScan();
				aShipmentPackageScan.setIdentityFromKey(pTableData.getKey());
				aShipmentPackageScan.setSPL_ACD_OFF_Id(pACD_OFF_Id);
				aShipmentPackageScan.setSPL_ACD_Id(pACD_Id);
				aReturn = aShipmentPackageScan;
			}
			break;
		case UnknownPackageScan:
			if (UnknownPackageScans.contains(SyncBase.fromKey(pTableData.getKey()))) {
				pTableData.setExists(true);
				aReturn = UnknownPackageScans.get(pTableData.getKey());
			} else {
				pTableData.setExists(false);
				UnknownPackageScan aUnknownPackageScan = new UnknownPackageScan();
				aUnknownPackageScan.setIdentityFromKey(pTableData.getKey());
				aUnknownPackageScan.setUPS_ACD_OFF_Id(pACD_OFF_Id);
				aUnknownPackageScan.setUPS_ACD_Id(pACD_Id);
				aReturn = aUnknownPackageScan;
			}
			break;
		case UnknownShipmentScan:
			if (UnknownShipmentScans.contains(SyncBase.fromKey(pTableData.getKey()))) {
				pTableData.setExists(true);
				aReturn = UnknownShipmentScans.get(pTableData.getKey());
			} else {
				pTableData.setExists(false);
				UnknownShipmentScan aUnknownShipmentScan = new UnknownShipmentScan();
				aUnknownShipmentScan.setIdentityFromKey(pTableData.getKey());
				aUnknownShipmentScan.setUSS_ACD_OFF_Id(pACD_OFF_Id);
				aUnknownShipmentScan.setUSS_ACD_Id(pACD_Id);
				aReturn = aUnknownShipmentScan;
			}
			break;
		case ShipmentPackagePod:
			if (ShipmentPackagePods.contains(SyncBase.fromKey(pTableData.getKey()))) {
				pTableData.setExists(true);
				aReturn = ShipmentPackagePods.get(pTableData.getKey());
			} else {
				pTableData.setExists(false);
				ShipmentPackagePod aShipmentPackagePod = new ShipmentPackagePod();
				aShipmentPackagePod.setIdentityFromKey(pTableData.getKey());
				aShipmentPackagePod.setSPP_ACD_OFF_Id(pACD_OFF_Id);
				aShipmentPackagePod.setSPP_ACD_Id(pACD_Id);
				aReturn = aShipmentPackagePod;
			}
			break;
		case ShipmentDamage:
			if (Damages.contains(SyncBase.fromKey(pTableData.getKey()))) {
				pTableData.setExists(true);
				aReturn = Damages.get(pTableData.getKey());
			} else {
				pTableData.setExists(false);
				ShipmentDamage aShipmentDamage = new ShipmentDamage();
				aShipmentDamage.setIdentityFromKey(pTableData.getKey());
				aShipmentDamage.setSDA_ACD_OFF_Id(pACD_OFF_Id);
				aShipmentDamage.setSDA_ACD_Id(pACD_Id);
				aReturn = aShipmentDamage;
			}
			break;
		}

		return aReturn;
	}

	// ordinals are the property numbers used in serialization
	private enum PropertyNumber {
		/**
		 * None takes ordinal 0, so real properties start at 1: SHP_SHI_Id is 1 and SHP_Image is
		 * 15. Reordering or inserting constants changes the numbers written by serializeV2 and
		 * read by deserializeV2, which is why later additions such as SHP_Comment and SHP_Image
		 * come last.
		 */
		None,
        SHP_SHI_Id,
		SHP_SPT_Id,
		SHP_DPT_Id,
		SHP_Date,
		SHP_Time,
		SHP_Name,
		SHP_Descr,
		SHP_Signature,
		SHP_PackageCount,
		SHP_SPT_Id_Sub,
		SHP_DPT_Id_Sub,
		SHP_Latitude,
		SHP_Longitude,
        SHP_Comment,
        SHP_Image
	}
}
