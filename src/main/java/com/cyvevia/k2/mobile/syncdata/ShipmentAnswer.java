/*
 * Holds one answer record for a shipment: SHI, SHQ, RES and VHC ids, a text answer, a nullable
 * Boolean answer, a latitude/longitude pair, an external id and a changed timestamp. As in the
 * other shipment sync records, setters register property changes and set the changed flag,
 * deserializeV2 routes incoming values through those setters by PropertyNumber ordinal, and
 * serializeV2 writes all ten properties into a scratch serializer that is forwarded only when
 * non-empty. The Shipment back reference is plain state outside the sync data.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;

import java.math.BigDecimal;
import java.util.Date;

public class ShipmentAnswer extends SyncBase implements ShipmentParent {
  private Shipment _mShipment;
  /**
   * Wire ids: the ordinal values that serializeV2 sends and deserializeV2 uses as indexes.
   * SHR_Changed is last at 10, so new properties must be appended after it to keep earlier ids
   * stable.
   */
  private enum PropertyNumber {
    None
    , SHR_SHI_Id
    , SHR_SHQ_Id
    , SHR_RES_Id
    , SHR_VHC_Id
    , SHR_StringAnswer
    , SHR_BooleanAnswer
    , SHR_Latitude
    , SHR_Longitude
    , SHR_ExternalId
    , SHR_Changed
  }

  ;
  protected int _SHR_SHI_Id;
  protected int _SHR_SHQ_Id;
  protected int _SHR_RES_Id;
  protected int _SHR_VHC_Id;
  protected String _SHR_StringAnswer = "";
  protected String _SHR_ExternalId = "";
  /**
   * Latitude, longitude and changed start as null, unlike the string fields, which start empty.
   */
  protected BigDecimal _SHR_Latitude;
  protected BigDecimal _SHR_Longitude;
  protected Date _SHR_Changed;
  /**
   * Boxed so it can hold null; it starts as true.
   */
  protected Boolean _SHR_BooleanAnswer = true;

  public Date getSHR_Changed() {
    return _SHR_Changed;
  }

  public BigDecimal getSHR_Latitude() {
    return _SHR_Latitude;
  }

  public BigDecimal getSHR_Longitude() {
    return _SHR_Longitude;
  }

  public Boolean getSHR_BooleanAnswer() {
    return _SHR_BooleanAnswer;
  }

  public String getSHR_StringAnswer() {
    return _SHR_StringAnswer;
  }

  public String getSHR_ExternalId() {
    return _SHR_ExternalId;
  }

  public int getSHR_Id() {
    return _XXX_Id;
  }

  public int getSHR_RES_Id() {
    return _SHR_RES_Id;
  }

  public int getSHR_SHI_Id() {
    return _SHR_SHI_Id;
  }

  public int getSHR_SHQ_Id() {
    return _SHR_SHQ_Id;
  }

  public int getSHR_VHC_Id() {
    return _SHR_VHC_Id;
  }

  @Override
  public Shipment getShipment() {
    return _mShipment;
  }

  @Override
  protected void deserializeV2(int propertyId, Object data) {
    // Ids past the enum end are ignored, and None has no case of its own, so it falls to default
    // like any unmatched constant.
    if (propertyId < PropertyNumber.values().length) {
      PropertyNumber number = PropertyNumber.values()[propertyId];
      switch (number) {
        case SHR_BooleanAnswer:
          setSHR_BooleanAnswer((Boolean) data);
          break;
        case SHR_ExternalId:
          setSHR_ExternalId((String) data);
          break;
        case SHR_RES_Id:
          setSHR_RES_Id((int) data);
          break;
        case SHR_SHI_Id:
          setSHR_SHI_Id((int) data);
          break;
        case SHR_SHQ_Id:
          setSHR_SHQ_Id((int) data);
          break;
        case SHR_StringAnswer:
          setSHR_StringAnswer((String) data);
          break;
        case SHR_VHC_Id:
          setSHR_VHC_Id((int) data);
          break;
        case SHR_Latitude:
          setSHR_Latitude((BigDecimal) data);
          break;
        case SHR_Longitude:
          setSHR_Longitude((BigDecimal) data);
          break;
        case SHR_Changed:
          setSHR_Changed((Date) data);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public Table getTable() {
    return SyncBase.Table.ShipmentAnswer;
  }

  public void serializeV2(BinarySerializer serializer, SerializeMethod sm, boolean newItem) {
    if (hasChanges(sm, newItem)) {
      BinarySerializer temp = new BinarySerializer();
      serializeV2StartTable(temp);
      serializeV2BasicTableData(temp, newItem);
      serializeV2Data(temp, PropertyNumber.SHR_SHI_Id.ordinal(), getSHR_SHI_Id(), 0, newItem);
      serializeV2Data(temp, PropertyNumber.SHR_SHQ_Id.ordinal(), getSHR_SHQ_Id(), 0, newItem);
      serializeV2Data(temp, PropertyNumber.SHR_RES_Id.ordinal(), getSHR_RES_Id(), 0, newItem);
      serializeV2Data(temp, PropertyNumber.SHR_VHC_Id.ordinal(), getSHR_VHC_Id(), 0, newItem);
      serializeV2Data(temp, PropertyNumber.SHR_StringAnswer.ordinal(), getSHR_StringAnswer(), "", newItem);
      // A typed null local makes overload resolution pick the Boolean variant of serializeV2Data;
      // a bare null literal would fit any reference-typed overload.
      Boolean boolNull = null;
      serializeV2Data(temp, PropertyNumber.SHR_BooleanAnswer.ordinal(), getSHR_BooleanAnswer(), boolNull, newItem);
      serializeV2Data(temp, PropertyNumber.SHR_Latitude.ordinal(), getSHR_Latitude(), BigDecimal.ZERO, newItem, true);
      serializeV2Data(temp, PropertyNumber.SHR_Longitude.ordinal(), getSHR_Longitude(), BigDecimal.ZERO, newItem, true);
      serializeV2Data(temp, PropertyNumber.SHR_ExternalId.ordinal(), getSHR_ExternalId(), "", newItem);
      // The Date overload takes no fallback value, unlike the calls above.
      serializeV2Data(temp, PropertyNumber.SHR_Changed.ordinal(), getSHR_Changed(), newItem);
      serializeChanges(temp, sm);
      serializeV2EndTable(temp);
      if (temp.getDataItemsSerialized() > 0) {
        serializer.writeData(temp);
      }
    }
  }

  public void setSHR_Changed(Date sHR_Changed) {
    // Date.equals compares millisecond time values, so a different Date object for the same
    // instant is not a change; a null current value always counts as one.
    if (_SHR_Changed == null || !_SHR_Changed.equals(sHR_Changed)) {
      registerChange(PropertyNumber.SHR_Changed.ordinal(), sHR_Changed);
      _SHR_Changed = sHR_Changed;
      setDataChanged(true);
    }
  }

  public void setSHR_Latitude(BigDecimal sHR_Latitude) {
    // BigDecimal.equals is scale-sensitive: replacing 52.10 with 52.1 registers a change though
    // the coordinates are equal. Longitude behaves the same way.
    if (_SHR_Latitude == null || !_SHR_Latitude.equals(sHR_Latitude)) {
      registerChange(PropertyNumber.SHR_Latitude.ordinal(), sHR_Latitude);
      _SHR_Latitude = sHR_Latitude;
      setDataChanged(true);
    }
  }

  public void setSHR_Longitude(BigDecimal sHR_Longitude) {
    if (_SHR_Longitude == null || !_SHR_Longitude.equals(sHR_Longitude)) {
      registerChange(PropertyNumber.SHR_Longitude.ordinal(), sHR_Longitude);
      _SHR_Longitude = sHR_Longitude;
      setDataChanged(true);
    }
  }

  public void setSHR_BooleanAnswer(Boolean sHR_BooleanAnswer) {
    // Reference comparison on Boolean: autoboxed true and false are shared constants, so equal
    // boxed values match, while null against true or false counts as a change.
    if (_SHR_BooleanAnswer != sHR_BooleanAnswer) {
      registerChange(PropertyNumber.SHR_BooleanAnswer.ordinal(), sHR_BooleanAnswer);
      _SHR_BooleanAnswer = sHR_BooleanAnswer;
      setDataChanged(true);
    }
  }

  public void setSHR_StringAnswer(String sHR_StringAnswer) {
    if (_SHR_StringAnswer == null || !_SHR_StringAnswer.equals(sHR_StringAnswer)) {
      registerChange(PropertyNumber.SHR_StringAnswer.ordinal(), sHR_StringAnswer);
      _SHR_StringAnswer = sHR_StringAnswer;
      setDataChanged(true);
    }
  }

  public void setSHR_ExternalId(String sHR_ExternalId) {
    if (_SHR_ExternalId == null || !_SHR_ExternalId.equals(sHR_ExternalId)) {
      registerChange(PropertyNumber.SHR_ExternalId.ordinal(), sHR_ExternalId);
      _SHR_ExternalId = sHR_ExternalId;
      setDataChanged(true);
    }
  }

  /**
   * Writes the inherited id through setXXX_Id; getSHR_Id reads the same _XXX_Id field.
   */
  public void setSHR_Id(int sHR_Id) {
    setXXX_Id(sHR_Id);
  }

  public void setSHR_RES_Id(int sHR_RES_Id) {
    if (_SHR_RES_Id != sHR_RES_Id) {
      registerChange(PropertyNumber.SHR_RES_Id.ordinal(), sHR_RES_Id);
      _SHR_RES_Id = sHR_RES_Id;
      setDataChanged(true);
    }
  }

  public void setSHR_SHI_Id(int sHR_SHI_Id) {
    if (_SHR_SHI_Id != sHR_SHI_Id) {
      registerChange(PropertyNumber.SHR_SHI_Id.ordinal(), sHR_SHI_Id);
      _SHR_SHI_Id = sHR_SHI_Id;
      setDataChanged(true);
    }
  }

  public void setSHR_SHQ_Id(int sHR_SHQ_Id) {
    if (_SHR_SHQ_Id != sHR_SHQ_Id) {
      registerChange(PropertyNumber.SHR_SHQ_Id.ordinal(), sHR_SHQ_Id);
      _SHR_SHQ_Id = sHR_SHQ_Id;
      setDataChanged(true);
    }
  }

  public void setSHR_VHC_Id(int sHR_VHC_Id) {
    if (_SHR_VHC_Id != sHR_VHC_Id) {
      registerChange(PropertyNumber.SHR_VHC_Id.ordinal(), sHR_VHC_Id);
      _SHR_VHC_Id = sHR_VHC_Id;
      setDataChanged(true);
    }
  }

  @Override
  public void setShipment(Shipment shipment) {
    // Only stores the back reference; no change is registered and the data-changed flag is
    // untouched.
    _mShipment = shipment;
  }

  @Override
  public void adjustTimes(long offsetMs) { }

}
