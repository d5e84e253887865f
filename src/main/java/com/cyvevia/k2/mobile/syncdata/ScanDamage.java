/*
 * A synchronizable scan-damage record made of nine integer ids, a comment string and an image byte
 * array, each identified in transfer by the ordinal of its PropertyNumber constant. Every setter
 * writes its field only when the value differs, and then calls registerChange and
 * setDataChanged(true). serializeV2 writes all fields into a temporary BinarySerializer between
 * the table start and end calls, and hands it to the caller's serializer only when it holds items.
 * deserializeV2 maps a received property number back to the matching setter, so incoming values
 * take the same change path as local edits.
 */
package com.cyvevia.k2.mobile.syncdata;

public class ScanDamage extends SyncBase {
  
  /**
   * The ordinal of each constant is the property number that serializeV2 writes and deserializeV2
   * reads. None holds 0, so real properties run from 1 to 11, and inserting a constant anywhere
   * but the end renumbers every later property.
   */
  public enum PropertyNumber {
    None,
    SCD_SHI_Id,
    SCD_SPA_Id,
    SCD_DDT_Id,
    SCD_RES_OFF_Id,
    SCD_RES_Id,
    SCD_VHC_OFF_Id,
    SCD_VHC_Id,
    SCD_Comment,
    SCD_Image,
    SCD_DAE_Id,
    SCD_DAR_Id
  }

  /**
   * These starting values equal the defaults passed to serializeV2Data for the same properties: 0
   * for ids, an empty comment and a null image.
   */
  protected int _SCD_SHI_Id = 0;
  protected int _SCD_SPA_Id = 0;
  protected int _SCD_DDT_Id = 0;
  protected int _SCD_RES_OFF_Id = 0;
  protected int _SCD_RES_Id = 0;
  protected int _SCD_VHC_OFF_Id = 0;
  protected int _SCD_VHC_Id = 0;
  protected String _SCD_Comment = "";
  protected byte[] _SCD_Image = null;
  protected int _SCD_DAE_Id = 0;
  protected int _SCD_DAR_Id = 0;
  
  public ScanDamage() {
    super();
  }
  
  @Override
  public Table getTable() {
    return Table.ScanDamage;
  }
  
  public String getSCD_Comment() {
    return _SCD_Comment;
  }
  
  public byte[] getSCD_Image() {
    return _SCD_Image;
  }
  
  public int getSCD_DDT_Id() {
    return _SCD_DDT_Id;
  }
  
  public int getSCD_DAE_Id() {
    return _SCD_DAE_Id;
  }
  
  public int getSCD_DAR_Id() {
    return _SCD_DAR_Id;
  }
  
  /**
   * The record id is not a field of this class but the inherited _XXX_Id, which setSCD_Id changes
   * through setXXX_Id.
   */
  public int getSCD_Id() {
    return _XXX_Id;
  }
  
  public int getSCD_RES_Id() {
    return _SCD_RES_Id;
  }
  
  public int getSCD_RES_OFF_Id() {
    return _SCD_RES_OFF_Id;
  }
  
  public int getSCD_SHI_Id() {
    return _SCD_SHI_Id;
  }
  
  public int getSCD_SPA_Id() {
    return _SCD_SPA_Id;
  }
  
  public int getSCD_VHC_Id() {
    return _SCD_VHC_Id;
  }
  
  public int getSCD_VHC_OFF_Id() {
    return _SCD_VHC_OFF_Id;
  }
  
  public void serializeV2(BinarySerializer aSerializer, SerializeMethod aPreviousState, boolean aForAllMetaData) {
    // Nothing is written at all unless hasChanges reports changes for the given previous state and
    // metadata flag.
    if (hasChanges(aPreviousState, aForAllMetaData)) {
      // Writing into a separate serializer first lets the result be dropped when no data item ends
      // up in it.
      BinarySerializer tmpSerializer = new BinarySerializer();
      serializeV2StartTable(tmpSerializer);
      serializeV2BasicTableData(tmpSerializer, aForAllMetaData);
      // Each call passes the property number, the current value and its default. The write order
      // here differs from the enum order, since each value carries its own ordinal.
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_SHI_Id.ordinal(),
          getSCD_SHI_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_SPA_Id.ordinal(),
          getSCD_SPA_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_DDT_Id.ordinal(),
          getSCD_DDT_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_DAE_Id.ordinal(),
          getSCD_DAE_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_DAR_Id.ordinal(),
          getSCD_DAR_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_RES_OFF_Id.ordinal(),
          getSCD_RES_OFF_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_RES_Id.ordinal(),
          getSCD_RES_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_VHC_OFF_Id.ordinal(),
          getSCD_VHC_OFF_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_VHC_Id.ordinal(),
          getSCD_VHC_Id(), 0, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_Image.ordinal(),
          getSCD_Image(), null, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SCD_Comment.ordinal(),
          getSCD_Comment(), "", aForAllMetaData);
      // Recorded changes are added after the field values and before the end-of-table call.
      serializeChanges(tmpSerializer, aPreviousState);
      serializeV2EndTable(tmpSerializer);
      // Only a non-empty table is copied into the caller's serializer.
      if (tmpSerializer.getDataItemsSerialized() > 0) aSerializer.writeData(tmpSerializer);
    }
  }
  
  /**
   * A null current image always counts as a change; otherwise the old and new arrays are compared
   * with equals before anything is recorded.
   */
  public void setSCD_Image(byte[] aImage) {
    if ((_SCD_Image == null) || (!_SCD_Image.equals(aImage))) {
      registerChange(PropertyNumber.SCD_Image.ordinal()
          , aImage);
      _SCD_Image = aImage;
      setDataChanged(true);
    }
  }
  
  public void setSCD_Comment(String aComment) {
    // A null current comment always counts as a change. Passing null over a non-null comment also
    // registers one, since equals returns false for null.
    if ((_SCD_Comment == null) || (!_SCD_Comment.equals(aComment))) {
      registerChange(PropertyNumber.SCD_Comment.ordinal()
          , aComment);
      _SCD_Comment = aComment;
      setDataChanged(true);
    }
  }
  
  public void setSCD_DDT_Id(int aId) {
    if (_SCD_DDT_Id != aId) {
      // registerChange runs before the field is overwritten, so the old value is still in place
      // during that call; every setter here keeps this order.
      registerChange(PropertyNumber.SCD_DDT_Id.ordinal()
          , aId);
      _SCD_DDT_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_DAE_Id(int aId) {
    if (_SCD_DAE_Id != aId) {
      registerChange(PropertyNumber.SCD_DAE_Id.ordinal()
          , aId);
      _SCD_DAE_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_DAR_Id(int aId) {
    if (_SCD_DAR_Id != aId) {
      registerChange(PropertyNumber.SCD_DAR_Id.ordinal()
          , aId);
      _SCD_DAR_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_Id(int aId) {
    setXXX_Id(aId);
  }
  
  public void setSCD_RES_Id(int aId) {
    if (_SCD_RES_Id != aId) {
      registerChange(PropertyNumber.SCD_RES_Id.ordinal()
          , aId);
      _SCD_RES_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_RES_OFF_Id(int aId) {
    if (_SCD_RES_OFF_Id != aId) {
      registerChange(PropertyNumber.SCD_RES_OFF_Id.ordinal()
          , aId);
      _SCD_RES_OFF_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_SHI_Id(int aId) {
    if (_SCD_SHI_Id != aId) {
      registerChange(PropertyNumber.SCD_SHI_Id.ordinal()
          , aId);
      _SCD_SHI_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_SPA_Id(int aId) {
    if (_SCD_SPA_Id != aId) {
      registerChange(PropertyNumber.SCD_SPA_Id.ordinal()
          , aId);
      _SCD_SPA_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_VHC_Id(int aId) {
    if (_SCD_VHC_Id != aId) {
      registerChange(PropertyNumber.SCD_VHC_Id.ordinal()
          , aId);
      _SCD_VHC_Id = aId;
      setDataChanged(true);
    }
  }
  
  public void setSCD_VHC_OFF_Id(int aId) {
    if (_SCD_VHC_OFF_Id != aId) {
      registerChange(PropertyNumber.SCD_VHC_OFF_Id.ordinal()
          , aId);
      _SCD_VHC_OFF_Id = aId;
      setDataChanged(true);
    }
  }
  
  @Override
  protected void deserializeV2(int aPropertyNumber, Object aData) {
    // Property numbers at or above the enum size are ignored, and 0 (None) falls to default. For
    // example, 8 maps to SCD_Comment and 12 does nothing.
    if (aPropertyNumber < PropertyNumber.values().length)
      switch (PropertyNumber.values()[aPropertyNumber]) {
        case SCD_Comment:
          setSCD_Comment((String) aData);
          break;
        case SCD_Image:
          setSCD_Image((byte[])aData);
          break;
        case SCD_DDT_Id:
          // Integer properties expect aData to be an Integer, which is unboxed for the setter.
          setSCD_DDT_Id((Integer)aData);
          break;
        case SCD_DAE_Id:
          setSCD_DAE_Id((Integer)aData);
          break;
        case SCD_DAR_Id:
          setSCD_DAR_Id((Integer)aData);
          break;
        case SCD_RES_Id:
          setSCD_RES_Id((Integer)aData);
          break;
        case SCD_RES_OFF_Id:
          setSCD_RES_OFF_Id((Integer)aData);
          break;
        case SCD_SHI_Id:
          setSCD_SHI_Id((Integer)aData);
          break;
        case SCD_SPA_Id:
          setSCD_SPA_Id((Integer)aData);
          break;
        case SCD_VHC_Id:
          setSCD_VHC_Id((Integer)aData);
          break;
        case SCD_VHC_OFF_Id:
          setSCD_VHC_OFF_Id((Integer)aData);
          break;
        default:
          break;
      }
  }

  /**
   * Does nothing: none of the fields declared here holds a time value.
   */
  @Override
  public void adjustTimes(long aDiffMillis) {
  }
}
