/*
 * A shipment line item that stores quantities, unit names, eight extra ids, texts, and links to an
 * article and a material site, and exchanges them with a binary serializer. serializeV2 writes the
 * raw fields, keyed by PropertyNumber ordinals. deserializeV2 reads them back through the setters,
 * and most setters call registerChange and setDataChanged. Several getters first look in the
 * DataContainer for unhandled ShipmentChange values for this item and return those instead. So
 * setDataContainer must be called before that overlay can work, and setShipment must be called
 * before getArticleName.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;

public class ShipmentPriceItem extends SyncBase implements ShipmentParent {
	/**
	 * ChangeableProperty ties each field to a change element type and a resource id. On the two
	 * unit quantities, getterPropertyName points at the matching unit-name getter.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_Quantity, resourceId = "quantity")
	protected BigDecimal _SPI_Quantity;
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_Unit1Quantity, getterPropertyName = "getSPI_Unit1Name", resourceId = "unit1_quantity")
	protected BigDecimal _SPI_Unit1Quantity;
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_Unit2Quantity, getterPropertyName = "getSPI_Unit2Name", resourceId = "unit2_quantity")
	protected BigDecimal _SPI_Unit2Quantity;
	/**
	 * The unit names carry no ChangeableProperty annotation. getSPI_Unit1Name and getSPI_Unit2Name
	 * prefer the mUnit1Name and mUnit2Name values that setArticle fills in.
	 */
	protected String _SPI_Unit1Name = "";
	protected String _SPI_Unit2Name = "";

	/**
	 * All eight extra ids share a maxLength of 50, while the description below allows 1000.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId1, maxLength = 50, resourceId = "extra_id1")
	protected String _SPI_ExtraId1 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId2, maxLength = 50, resourceId = "extra_id2")
	protected String _SPI_ExtraId2 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId3, maxLength = 50, resourceId = "extra_id3")
	protected String _SPI_ExtraId3 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId4, maxLength = 50, resourceId = "extra_id4")
	protected String _SPI_ExtraId4 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId5, maxLength = 50, resourceId = "extra_id5")
	protected String _SPI_ExtraId5 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId6, maxLength = 50, resourceId = "extra_id6")
	protected String _SPI_ExtraId6 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId7, maxLength = 50, resourceId = "extra_id7")
	protected String _SPI_ExtraId7 = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId8, maxLength = 50, resourceId = "extra_id8")
	protected String _SPI_ExtraId8 = "";
	protected String _SPI_Code = "";
	/**
	 * The two ACD ids have no PropertyNumber entry and are not written by serializeV2. Their
	 * setters only flag data as changed, without calling registerChange.
	 */
	protected int _SPI_ACD_Id;
	protected int _SPI_ACD_OFF_Id;
	protected String _SPI_Name = "";
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_Descr, maxLength = 1000, resourceId = "description")
	protected String _SPI_Descr = "";
	protected String _SPI_ExternalId = "";
	protected String _SPI_ExternalIdRequest = "";
	protected boolean _SPI_Active;
	protected int _SPI_SHI_Id;
	/**
	 * The article link has isEditable false and is required. It is shown through getArticleName
	 * and set through setArticle, which takes a ShipmentArticle, with options from the shipment's
	 * active articles.
	 */
	@Annotations.ChangeableProperty(
			ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_SAR_Id,
			optionsList = "Shipment.getShipmentArticleActiveItems",
			resourceId = "article",
			isRequired = true,
			isEditable = false,
			getterMethodName = "getArticleName",
			setterMethodName = "setArticle",
			setterMethodType = ShipmentArticle.class
	)
	protected int _SPI_SAR_Id;
	/**
	 * Unlike the article, the material site is optional and editable, with options from the
	 * DataContainer's active material sites.
	 */
	@Annotations.ChangeableProperty(
			ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPI_MAS_Id,
			optionsList = "DataContainer.getMaterialSiteActiveItems",
			resourceId = "materialSite",
			isRequired = false,
			isEditable = true,
			getterMethodName = "getMaterialSiteName",
			setterMethodName = "setMaterialSite",
			setterMethodType = MaterialSite.class
	)
	protected int _SPI_MAS_Id;

	/**
	 * The owning shipment, set through setShipment. getArticleName loops over its articles, so
	 * this must be non-null before that call.
	 */
	private Shipment _Shipment;

	/** enum PropertyNumber - Internal use only. Contains position number of properties. */
	private enum PropertyNumber {
		/**
		 * Ordinals are the property keys used by serializeV2 and deserializeV2, so reordering or
		 * inserting entries shifts every key. None takes 0, so SPI_SHI_Id is 1, SPI_Quantity is 3
		 * and SPI_MAS_Id is 22, and values().length is 23.
		 */
		None, SPI_SHI_Id, SPI_SAR_Id, SPI_Quantity, SPI_Unit1Quantity, SPI_Unit2Quantity, SPI_Unit1Name, SPI_Unit2Name, SPI_ExtraId1, SPI_ExtraId2, SPI_ExtraId3, SPI_ExtraId4, SPI_ExtraId5, SPI_ExtraId6, SPI_ExtraId7, SPI_ExtraId8, SPI_Code, SPI_Name, SPI_Descr, SPI_ExternalId, SPI_ExternalIdRequest, SPI_Active, SPI_MAS_Id
	}

	/**
	 * Goes through setSPI_SAR_Id, so the article change is registered. The description is then
	 * overwritten with the article's description, which registers a second change if it differs. A
	 * null article throws a NullPointerException.
	 */
	public void setArticle(ShipmentArticle shipmentArticle) {
		setSPI_SAR_Id(shipmentArticle.getSAR_Id());

		// These land in the display overrides, not in _SPI_Unit1Name and _SPI_Unit2Name. The
		// getters then return the article's unit names, but serializeV2 still writes the stored
		// field values.
		mUnit1Name = shipmentArticle.getSAR_Unit1Name();
		mUnit2Name = shipmentArticle.getSAR_Unit2Name();
		setSPI_Descr(shipmentArticle.getSAR_Descr());
	}

	/**
	 * Without a container, getUnhandledShipmentChangeDisplayValue returns null and every overlaid
	 * getter falls back to its stored field.
	 */
	public void setDataContainer(DataContainer dataContainer) {
		this.dataContainer = dataContainer;
	}

	/**
	 * Returns the pending change value's toString() if one exists, otherwise defaultValue. Any
	 * exception from toString is swallowed and the default kept.
	 */
	private String getShipmentChangeString(int propertyNumber, String defaultValue) {
		Object value = getUnhandledShipmentChangeDisplayValue(propertyNumber);
		String result = defaultValue;

		if (value != null) {
			try {
				result = value.toString();
			} catch (Exception e) { }
		}

		return result;
	}

	/**
	 * Converts the pending value with Util.getBigDecimal. If conversion throws, the stored default
	 * is returned instead, so a malformed change value never reaches callers.
	 */
	private BigDecimal getBigDecimalChangedUnhandledValue(int propertyNumber, BigDecimal defaultValue) {
		Object value = getUnhandledShipmentChangeDisplayValue(propertyNumber);
		BigDecimal result = defaultValue;

		if (value != null) {
			try {
				result = Util.getBigDecimal(value);
			} catch (Exception e) { }
		}

		return result;

	}

	/**
	 * The int counterpart used for the material site id. A failed Util.getInteger conversion keeps
	 * defaultValue.
	 */
	private int getIntChangedUnhandledValue(int propertyNumber, int defaultValue) {
		Object value = getUnhandledShipmentChangeDisplayValue(propertyNumber);
		int result = defaultValue;

		if (value != null) {
			try {
				result = Util.getInteger(value);
			} catch (Exception e) { }
		}

		return result;
	}

	/**
	 * Returns the first match in iteration order: changes as listed by the container, then their
	 * values. Later unhandled changes to the same property are never seen. Each getter call
	 * rescans every change, so cost grows with the number of pending changes.
	 */
	private Object getUnhandledShipmentChangeDisplayValue(int propertyNumber) {
		if (dataContainer != null) {
			// The setting defaults to false, so unless it is explicitly enabled, getters always
			// return the stored values.
			boolean showChangedValues = Setting.getBoolean("ShowChangedValueDirectlyInApp", dataContainer.getSettings(), false);

			if (showChangedValues) {
				for (ShipmentChange shipmentChange: dataContainer.getShipmentChanges()) {
					if (!shipmentChange.getSCH_Handled()) {
						for (ShipmentChangeValue scv: shipmentChange.getShipmentChangeValues()) {
							// propertyNumber here is a CET_ChangeElementType ordinal,
							// compared with the change's CET id. It is not a PropertyNumber
							// ordinal.
							if (scv.getSCV_SPI_Id() == getSPI_Id() && scv.getSCV_CET_Id() == propertyNumber) {
								return scv.getSCV_Value();
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Only the id is copied. getMaterialSiteName looks the name up again from the container rather
	 * than taking it from this object.
	 */
	public void setMaterialSite(MaterialSite materialSite) {
		setSPI_MAS_Id(materialSite.getMAS_Id());
	}

	@Override
	public Shipment getShipment() { return _Shipment; }

	public int getSPI_ACD_Id() { return _SPI_ACD_Id; }

	public int getSPI_ACD_OFF_Id() { return _SPI_ACD_OFF_Id; }

	public boolean getSPI_Active() { return _SPI_Active; }

	/**
	 * True only while this item has no external id and the passed container holds a handled change
	 * whose PIT id equals this item's id. The container is the parameter, not the one stored by
	 * setDataContainer.
	 */
	public boolean getSPI_SCA_Rejected(DataContainer dataContainer) {
		if (TextUtils.isEmpty(_SPI_ExternalId)) {
			for (ShipmentChange sc : dataContainer.getShipmentChanges()) {
				if (sc.getSCH_Handled() && sc.getSCH_PIT_Id() == getSPI_Id()) {
					return true;
				}
			}
		}

		return false;
	}

	public String getSPI_Code() { return _SPI_Code; }

	/**
	 * Description, extra ids, quantities and the material site id are read through the
	 * pending-change overlay. The remaining getters return stored fields directly.
	 */
	public String getSPI_Descr() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_Descr.ordinal(), _SPI_Descr); }

	public String getSPI_ExternalId() { return _SPI_ExternalId; }

	public String getSPI_ExternalIdRequest() { return _SPI_ExternalIdRequest; }

	public String getSPI_ExtraId1() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId1.ordinal(), _SPI_ExtraId1); }

	public String getSPI_ExtraId2() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId2.ordinal(), _SPI_ExtraId2); }

	public String getSPI_ExtraId3() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId3.ordinal(), _SPI_ExtraId3); }

	public String getSPI_ExtraId4() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId4.ordinal(), _SPI_ExtraId4); }

	public String getSPI_ExtraId5() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId5.ordinal(), _SPI_ExtraId5); }

	public String getSPI_ExtraId6() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId6.ordinal(), _SPI_ExtraId6); }

	public String getSPI_ExtraId7() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId7.ordinal(), _SPI_ExtraId7); }

	public String getSPI_ExtraId8() { return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPI_ExtraId8.ordinal(), _SPI_ExtraId8); }

	/**
	 * The id lives in the inherited _XXX_Id, so setSPI_Id and getSPI_Id share it with the base
	 * class.
	 */
	public int getSPI_Id() { return _XXX_Id; }

	public String getSPI_Name() { return _SPI_Name; }

	/**
	 * If no setter has run, the field is null, and with no pending change this getter returns null
	 * rather than zero.
	 */
	public BigDecimal getSPI_Quantity() { return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPI_Quantity.ordinal(), _SPI_Quantity); }

	public int getSPI_SAR_Id() { return _SPI_SAR_Id; }

	public int getSPI_MAS_Id() { return getIntChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPI_MAS_Id.ordinal(), _SPI_MAS_Id); }

	public int getSPI_SHI_Id() {
		return _SPI_SHI_Id;
	}

	/**
	 * A non-null mUnit1Name wins even when it is an empty string. Only a never-set override falls
	 * back to the stored name.
	 */
	public String getSPI_Unit1Name() { return mUnit1Name == null ? _SPI_Unit1Name : mUnit1Name; }

	public BigDecimal getSPI_Unit1Quantity() { return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPI_Unit1Quantity.ordinal(), _SPI_Unit1Quantity); }

	public String getSPI_Unit2Name() { return mUnit2Name == null ? _SPI_Unit2Name : mUnit2Name; }

	public BigDecimal getSPI_Unit2Quantity() { return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPI_Unit2Quantity.ordinal(), _SPI_Unit2Quantity); }

	@Override
	public SyncBase.Table getTable() {
		return SyncBase.Table.ShipmentPriceItem;
	}

	/**
	 * Fields go into a separate item serializer, which is appended to the outer one only if at
	 * least one data item was written. serializeV2 is skipped entirely when hasChanges reports
	 * nothing for this method and penDown. Raw fields are written, never the overlaid getter
	 * values.
	 */
	public void serializeV2(BinarySerializer serializer, SyncBase.SerializeMethod method, boolean penDown) {
		if (hasChanges(method, penDown)) {
			BinarySerializer itemSerializer = new BinarySerializer();

			serializeV2StartTable(itemSerializer);

			serializeV2BasicTableData(itemSerializer, penDown);

			serializeV2Data(itemSerializer, PropertyNumber.SPI_SHI_Id.ordinal(), _SPI_SHI_Id, 0, penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_SAR_Id.ordinal(), _SPI_SAR_Id, 0, penDown);
			// Write order does not follow the enum: MAS_Id (22) is written third. The ordinal
			// passed with each value identifies the property, not its position in the stream.
			serializeV2Data(itemSerializer, PropertyNumber.SPI_MAS_Id.ordinal(), _SPI_MAS_Id, 0, penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Quantity.ordinal(), _SPI_Quantity, BigDecimal.ZERO, penDown, false);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Unit1Quantity.ordinal(), _SPI_Unit1Quantity, BigDecimal.ZERO, penDown, false);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Unit2Quantity.ordinal(), _SPI_Unit2Quantity, BigDecimal.ZERO, penDown, false);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Unit1Name.ordinal(), _SPI_Unit1Name, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Unit2Name.ordinal(), _SPI_Unit2Name, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId1.ordinal(), _SPI_ExtraId1, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId2.ordinal(), _SPI_ExtraId2, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId3.ordinal(), _SPI_ExtraId3, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId4.ordinal(), _SPI_ExtraId4, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId5.ordinal(), _SPI_ExtraId5, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId6.ordinal(), _SPI_ExtraId6, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId7.ordinal(), _SPI_ExtraId7, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExtraId8.ordinal(), _SPI_ExtraId8, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Code.ordinal(), _SPI_Code, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Name.ordinal(), _SPI_Name, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Descr.ordinal(), _SPI_Descr, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExternalId.ordinal(), _SPI_ExternalId, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_ExternalIdRequest.ordinal(), _SPI_ExternalIdRequest, "", penDown);
			serializeV2Data(itemSerializer, PropertyNumber.SPI_Active.ordinal(), _SPI_Active, false, penDown);
			// Registered changes for the method are appended after the plain fields and before the
			// table is closed.
			serializeChanges(itemSerializer, method);
			serializeV2EndTable(itemSerializer);

			if (itemSerializer.getDataItemsSerialized() > 0) {
				serializer.writeData(itemSerializer);
			}
		}
	}

	@Override
	public void setShipment(Shipment shipment) {
		this._Shipment = shipment;
	}

	/**
	 * ACD ids change data silently, so they do not appear in the registered changes.
	 */
	public void setSPI_ACD_Id(int acdId) { if (_SPI_ACD_Id != acdId) { _SPI_ACD_Id = acdId; setDataChanged(true); } }

	public void setSPI_ACD_OFF_Id(int acdOffId) { if (_SPI_ACD_OFF_Id != acdOffId) { _SPI_ACD_OFF_Id = acdOffId; setDataChanged(true); } }

	/**
	 * Every registering setter follows this shape. It compares with the current value, calls
	 * registerChange with the PropertyNumber ordinal before assigning, then marks the data as
	 * changed. Setting an equal value does nothing.
	 */
	public void setSPI_Active(boolean active) { if (_SPI_Active != active) { registerChange(PropertyNumber.SPI_Active.ordinal(), active); _SPI_Active = active; setDataChanged(true); } }

	/**
	 * A null stored string always counts as a change. A null argument over a non-null field also
	 * counts, because equals(null) is false. So a setter can store null into a field initialized
	 * to "".
	 */
	public void setSPI_Code(String code) { if (_SPI_Code == null || !_SPI_Code.equals(code)) { registerChange(PropertyNumber.SPI_Code.ordinal(), code); _SPI_Code = code; setDataChanged(true); } }

	public void setSPI_Descr(String descr) { if (_SPI_Descr == null || !_SPI_Descr.equals(descr)) { registerChange(PropertyNumber.SPI_Descr.ordinal(), descr); _SPI_Descr = descr; setDataChanged(true); } }

	public void setSPI_ExternalId(String externalId) { if (_SPI_ExternalId == null || !_SPI_ExternalId.equals(externalId)) { registerChange(PropertyNumber.SPI_ExternalId.ordinal(), externalId); _SPI_ExternalId = externalId; setDataChanged(true); } }

	public void setSPI_ExternalIdRequest(String externalIdRequest) { if (_SPI_ExternalIdRequest == null || !_SPI_ExternalIdRequest.equals(externalIdRequest)) { registerChange(PropertyNumber.SPI_ExternalIdRequest.ordinal(), externalIdRequest); _SPI_ExternalIdRequest = externalIdRequest; setDataChanged(true); } }

	public void setSPI_ExtraId1(String extraId1) { if (_SPI_ExtraId1 == null || !_SPI_ExtraId1.equals(extraId1)) { registerChange(PropertyNumber.SPI_ExtraId1.ordinal(), extraId1); _SPI_ExtraId1 = extraId1; setDataChanged(true); } }

	public void setSPI_ExtraId2(String extraId2) { if (_SPI_ExtraId2 == null || !_SPI_ExtraId2.equals(extraId2)) { registerChange(PropertyNumber.SPI_ExtraId2.ordinal(), extraId2); _SPI_ExtraId2 = extraId2; setDataChanged(true); } }

	public void setSPI_ExtraId3(String extraId3) { if (_SPI_ExtraId3 == null || !_SPI_ExtraId3.equals(extraId3)) { registerChange(PropertyNumber.SPI_ExtraId3.ordinal(), extraId3); _SPI_ExtraId3 = extraId3; setDataChanged(true); } }

	public void setSPI_ExtraId4(String extraId4) { if (_SPI_ExtraId4 == null || !_SPI_ExtraId4.equals(extraId4)) { registerChange(PropertyNumber.SPI_ExtraId4.ordinal(), extraId4); _SPI_ExtraId4 = extraId4; setDataChanged(true); } }

	public void setSPI_ExtraId5(String extraId5) { if (_SPI_ExtraId5 == null || !_SPI_ExtraId5.equals(extraId5)) { registerChange(PropertyNumber.SPI_ExtraId5.ordinal(), extraId5); _SPI_ExtraId5 = extraId5; setDataChanged(true); } }

	public void setSPI_ExtraId6(String extraId6) { if (_SPI_ExtraId6 == null || !_SPI_ExtraId6.equals(extraId6)) { registerChange(PropertyNumber.SPI_ExtraId6.ordinal(), extraId6); _SPI_ExtraId6 = extraId6; setDataChanged(true); } }

	public void setSPI_ExtraId7(String extraId7) { if (_SPI_ExtraId7 == null || !_SPI_ExtraId7.equals(extraId7)) { registerChange(PropertyNumber.SPI_ExtraId7.ordinal(), extraId7); _SPI_ExtraId7 = extraId7; setDataChanged(true); } }

	public void setSPI_ExtraId8(String extraId8) { if (_SPI_ExtraId8 == null || !_SPI_ExtraId8.equals(extraId8)) { registerChange(PropertyNumber.SPI_ExtraId8.ordinal(), extraId8); _SPI_ExtraId8 = extraId8; setDataChanged(true); } }

	public void setSPI_Id(int id) { setXXX_Id(id); }

	public void setSPI_Name(String name) { if (_SPI_Name == null || !_SPI_Name.equals(name)) { registerChange(PropertyNumber.SPI_Name.ordinal(), name); _SPI_Name = name; setDataChanged(true); } }

	/**
	 * BigDecimal.equals compares scale as well as value. Setting 1.00 over a stored 1.0 therefore
	 * registers a change and marks data changed.
	 */
	public void setSPI_Quantity(BigDecimal quantity) { if (_SPI_Quantity == null || !_SPI_Quantity.equals(quantity)) { registerChange(PropertyNumber.SPI_Quantity.ordinal(), quantity); _SPI_Quantity = quantity; setDataChanged(true); } }

	public void setSPI_SAR_Id(int sarId) { if (_SPI_SAR_Id != sarId) { registerChange(PropertyNumber.SPI_SAR_Id.ordinal(), sarId); _SPI_SAR_Id = sarId; setDataChanged(true); } }

	public void setSPI_MAS_Id(int masId) { if (_SPI_MAS_Id != masId) { registerChange(PropertyNumber.SPI_MAS_Id.ordinal(), masId); _SPI_MAS_Id = masId; setDataChanged(true); } }

	/**
	 * Same compare, register, assign and flag sequence as the one-line setters, written out over
	 * several lines.
	 */
	public void setSPI_SHI_Id(int shiId) {
		if (_SPI_SHI_Id != shiId) {
			registerChange(PropertyNumber.SPI_SHI_Id.ordinal(), shiId);
			_SPI_SHI_Id = shiId;
			setDataChanged(true);
		}
	}

	public void setSPI_Unit1Name(String unit1Name) { if (_SPI_Unit1Name == null || !_SPI_Unit1Name.equals(unit1Name)) { registerChange(PropertyNumber.SPI_Unit1Name.ordinal(), unit1Name); _SPI_Unit1Name = unit1Name; setDataChanged(true); } }

	public void setSPI_Unit1Quantity(BigDecimal unit1Quantity) { if (_SPI_Unit1Quantity == null || !_SPI_Unit1Quantity.equals(unit1Quantity)) { registerChange(PropertyNumber.SPI_Unit1Quantity.ordinal(), unit1Quantity); _SPI_Unit1Quantity = unit1Quantity; setDataChanged(true); } }

	public void setSPI_Unit2Name(String unit2Name) { if (_SPI_Unit2Name == null || !_SPI_Unit2Name.equals(unit2Name)) { registerChange(PropertyNumber.SPI_Unit2Name.ordinal(), unit2Name); _SPI_Unit2Name = unit2Name; setDataChanged(true); } }

	public void setSPI_Unit2Quantity(BigDecimal unit2Quantity) { if (_SPI_Unit2Quantity == null || !_SPI_Unit2Quantity.equals(unit2Quantity)) { registerChange(PropertyNumber.SPI_Unit2Quantity.ordinal(), unit2Quantity); _SPI_Unit2Quantity = unit2Quantity; setDataChanged(true); } }

	/**
	 * Indexes outside 0 to 22 are ignored, and None falls to default. Each value must already have
	 * the Java type cast here. A null value for an int or boolean property throws on unboxing.
	 * Because loading goes through the setters, it also registers changes and sets the
	 * data-changed flag.
	 */
	@Override
	protected void deserializeV2(int n, Object value) {
		if (n < PropertyNumber.values().length) {
			switch (PropertyNumber.values()[n]) {
				case SPI_SHI_Id: setSPI_SHI_Id((Integer) value);break;
				case SPI_SAR_Id: setSPI_SAR_Id((Integer) value);break;
				case SPI_MAS_Id: setSPI_MAS_Id((Integer) value);break;
				case SPI_Quantity: setSPI_Quantity((BigDecimal) value);break;
				case SPI_Unit1Quantity: setSPI_Unit1Quantity((BigDecimal) value);break;
				case SPI_Unit2Quantity: setSPI_Unit2Quantity((BigDecimal) value);break;
				case SPI_Unit1Name: setSPI_Unit1Name((String) value);break;
				case SPI_Unit2Name: setSPI_Unit2Name((String) value);break;
				case SPI_ExtraId1: setSPI_ExtraId1((String) value);break;
				case SPI_ExtraId2: setSPI_ExtraId2((String) value);break;
				case SPI_ExtraId3: setSPI_ExtraId3((String) value);break;
				case SPI_ExtraId4: setSPI_ExtraId4((String) value);break;
				case SPI_ExtraId5: setSPI_ExtraId5((String) value);break;
				case SPI_ExtraId6: setSPI_ExtraId6((String) value);break;
				case SPI_ExtraId7: setSPI_ExtraId7((String) value);break;
				case SPI_ExtraId8: setSPI_ExtraId8((String) value);break;
				case SPI_Code: setSPI_Code((String) value);break;
				case SPI_Name: setSPI_Name((String) value);break;
				case SPI_Descr: setSPI_Descr((String) value);break;
				case SPI_ExternalId: setSPI_ExternalId((String) value);break;
				case SPI_ExternalIdRequest: setSPI_ExternalIdRequest((String) value);break;
				case SPI_Active: setSPI_Active((Boolean) value);break;
				default: break;
			}
		}
	}

	/**
	 * Display overrides and lookup caches. The unit names come only from setArticle. The article
	 * and material-site names keep the last match found across calls.
	 */
	private String mUnit1Name = null;
	private String mUnit2Name = null;
	private String mArticleName = null;
	private String mMaterialSiteName = null;
	private DataContainer dataContainer;

	/**
	 * mArticleName is replaced only on a match. If the current article id matches nothing, the
	 * name found on an earlier call is returned, and getSPI_Name is used only while no name has
	 * ever been found.
	 */
	public String getArticleName() {
		for (ShipmentArticle sa : _Shipment.getShipmentArticle()) {
			if (sa.getSAR_Id() == getSPI_SAR_Id()) {
				mArticleName = sa.getSAR_Name();
				break;
			}
		}

		if(mArticleName == null) {
			mArticleName = getSPI_Name();
		}

		return mArticleName;
	}

	/**
	 * A null masId means the item's own id, read through the overlay. Otherwise masId must be an
	 * Integer. Example: masId 7 with a site whose id is 7 returns that site's name. With no match,
	 * the previous cached name or null is returned.
	 */
	public String getMaterialSiteName(DataContainer dataContainer, Object masId) {
		int materialSiteId = 0;
		if(masId == null) {
			materialSiteId = getSPI_MAS_Id();
		} else {
			materialSiteId = (Integer) masId;
		}

		for(MaterialSite materialSite : dataContainer.getMaterialSites()) {
			if(materialSite.getMAS_Id() == materialSiteId) {
				mMaterialSiteName = materialSite.getMAS_Name();
				break;
			}
		}

		return mMaterialSiteName;
	}

	/**
	 * Intentionally empty: this item applies no time adjustment for the given bias.
	 */
	@Override
	public void adjustTimes(long bias) {

	}
}
