/*
 * A synchronizable key-value setting record with a name, value, description, external id and
 * active flag, plus static helpers that look up active settings by name and parse their values.
 * Its nested enums build the lookup keys: each toString appends a fixed suffix either to the
 * constant name or, after ofType, to the change element type's name. Setters record changes only
 * on a differing value, and serializeV2 and deserializeV2 move fields by PropertyNumber ordinal.
 * The typed getters and the two existence checks all go through get, so they only ever find active
 * settings whose name is exactly equal.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ObjectList;

public class Setting extends SyncBase {

  /**
   * These constants have no custom toString, so passing one to getInteger, getBoolean or getString
   * uses the bare constant name, such as IncludeConsignments, as the key.
   */
  public enum Basic {
    IncludeConsignments,
    IncludeConsignmentChildren,
    PodCommentName,
    PodCommentEnabled
  }
  
  public enum AttributeName {
    ChangeElement;

    /**
     * ofType stores the type on the single shared enum constant, so it stays in effect for every
     * later toString until ofType is called again.
     */
    ShipmentChangeValue.CET_ChangeElementType mCet = null;

    public AttributeName ofType(ShipmentChangeValue.CET_ChangeElementType aType) {
      mCet = aType;
      return this;
    };

    /**
     * The key is the change element type's name plus "Name" when a type has been set, and
     * "ChangeElementName" otherwise.
     */
    public String toString() {
      StringBuilder tmp = new StringBuilder();
      tmp.append((mCet != null ? mCet.toString() : super.toString()));
      tmp.append("Name");
      return tmp.toString();
    }
  };
  
  /**
   * Keys end in "Permission": Print with no type gives "PrintPermission". ofType(t) on any
   * constant replaces the prefix with t's name, so every constant of this enum gives the same key
   * for the same t.
   */
  public enum Permission {
    SetArbitraryStatus,
    ProofOfDelivery,
    Articles,
    AddService,
    Changes,
    GiveAway,
    ShipmentDeliveryAtTerminal,
    Print,
    CreateNewOrder,
    Synchronize,
    WorkingTimes,
    SetMultipleStatus,
    Scan,
    Preferences,
    ChangeElement,
    Packages,
    Damages,
    ChangeSecondaryResource,
    AddImage,
    AddPackageByScanning,
    AllowAllPodTypesOnMultipleSetStatus,
    Query,
    PrintAssignmentList,
    Filter,
    Sort,
    DeletePriceItem,
    ScanScanComment,
    LooseItems,
    FreightBillScanning,
    PackageScanning;

    ShipmentChangeValue.CET_ChangeElementType mCet = null;

    public Permission ofType(ShipmentChangeValue.CET_ChangeElementType aType) {
      mCet = aType;
      return this;
    };

    public String toString() {
      StringBuilder tmp = new StringBuilder();
      tmp.append((mCet != null ? mCet.toString() : super.toString()));
      tmp.append("Permission");
      return tmp.toString();
    }
  };
  
  /**
   * Same scheme with the suffix "Order", for example "ExitOrder" when no type is set.
   */
  public enum Order {
    SetArbitraryStatus,
    ProofOfDelivery,
    Articles,
    AddService,
    Changes,
    Packages,
    Damages,
    Print,
    AddImage,
    AddPackageByScanning,
    GiveAway,
    ShipmentDeliveryAtTerminal,
    CreateNewOrder,
    Sort,
    Filter,
    SecondaryResource,
    WorkingTimes,
    Synchronize,
    ChooseStatus,
    Settings,
    Exit,
    LooseItems;

    ShipmentChangeValue.CET_ChangeElementType mCet = null;

    public Order ofType(ShipmentChangeValue.CET_ChangeElementType aType) {
      mCet = aType;
      return this;
    };

    public String toString() {
      StringBuilder tmp = new StringBuilder();
      tmp.append((mCet != null ? mCet.toString() : super.toString()));
      tmp.append("Order");
      return tmp.toString();
    }
  };
  
  /**
   * Keys end in "Required", giving "ChangeElementRequired" until ofType sets a type.
   */
  public enum Required {
    ChangeElement;

    ShipmentChangeValue.CET_ChangeElementType mCet = null;

    public Required ofType(ShipmentChangeValue.CET_ChangeElementType aType) {
      mCet = aType;
      return this;
    };

    public String toString() {
      StringBuilder tmp = new StringBuilder();
      tmp.append((mCet != null ? mCet.toString() : super.toString()));
      tmp.append("Required");
      return tmp.toString();
    }
  }

  /**
   * Keys end in "Editable", giving "ChangeElementEditable" until ofType sets a type.
   */
  public enum Editable {
    ChangeElement;

    ShipmentChangeValue.CET_ChangeElementType mCet = null;

    public Editable ofType(ShipmentChangeValue.CET_ChangeElementType aType) {
      mCet = aType;
      return this;
    };

    public String toString() {
      StringBuilder tmp = new StringBuilder();
      tmp.append((mCet != null ? mCet.toString() : super.toString()));
      tmp.append("Editable");
      return tmp.toString();
    }
  }
  
  /**
   * Ordinals are the property numbers used in transfer: None is 0, and SET_Name through SET_Active
   * are 1 to 5.
   */
  protected static enum PropertyNumber {
    None,
    SET_Name,
    SET_Value,
    SET_Descr,
    SET_ExternalId,
    SET_Active
  }

  protected String _SET_Name = "";
  protected String _SET_Value = "";
  protected String _SET_Descr = "";
  protected String _SET_ExternalId = "";
  /**
   * A new setting starts active, matching the default true passed when serializing SET_Active.
   */
  protected boolean _SET_Active = true;
  
  public Setting() {
    super();
  }

  /**
   * Ordering is by name alone; the argument must be a Setting, or the cast throws
   * ClassCastException.
   */
  @Override
  public int compareTo(SyncBase aO) {
    Setting tmpO = (Setting) aO;
    return _SET_Name.compareTo(tmpO._SET_Name);
  }
  
  @Override
  public Table getTable() {
    return Table.Setting;
  }
  
  public boolean getSET_Active() {
    return _SET_Active;
  }
  
  public String getSET_ExternalId() {
    return _SET_ExternalId;
  }
  
  /**
   * Both ids come from the inherited _XXX_Id, which setSET_Id changes through setXXX_Id.
   */
  public int getId() {
    return getSET_Id();
  }
  
  public int getSET_Id() {
    return _XXX_Id;
  }
  
  public String getSET_Name() {
    return _SET_Name;
  }
  
  public String getSET_Value() {
    return _SET_Value;
  }
  
  public String getSET_Descr() {
    return _SET_Descr;
  }
  
  public void serializeV2(BinarySerializer aSerializer, SerializeMethod aPreviousState, boolean aForAllMetaData) {
    // The table is built in a temporary serializer. It is copied out only if it holds data items,
    // after all five fields and the recorded changes have been added.
    if (hasChanges(aPreviousState, aForAllMetaData)) {
      BinarySerializer tmpSerializer = new BinarySerializer();
      serializeV2StartTable(tmpSerializer);
      serializeV2BasicTableData(tmpSerializer, aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SET_Name.ordinal(),
          getSET_Name(), "", aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SET_Value.ordinal(),
          getSET_Value(), "", aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SET_Descr.ordinal(),
          getSET_Descr(), "", aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SET_ExternalId.ordinal(),
          getSET_ExternalId(), "", aForAllMetaData);
      serializeV2Data(tmpSerializer, PropertyNumber.SET_Active.ordinal(),
          getSET_Active(), true, aForAllMetaData);
      serializeChanges(tmpSerializer, aPreviousState);
      serializeV2EndTable(tmpSerializer);
      if (tmpSerializer.getDataItemsSerialized() > 0) aSerializer.writeData(tmpSerializer);
    }
  }
  
  public void setSET_Active(boolean aActive) {
    // The change is registered before the field is overwritten, as in every setter here.
    if (_SET_Active != aActive) {
      registerChange(PropertyNumber.SET_Active.ordinal(),
          aActive);
      _SET_Active = aActive;
      setDataChanged(true);
    }
  }
  
  public void setSET_ExternalId(String aExternalIdent) {
    // A null current value always counts as a change, and so does a null argument over a non-null
    // value.
    if ((_SET_ExternalId == null) || (!_SET_ExternalId.equals(aExternalIdent))) {
      registerChange(PropertyNumber.SET_ExternalId.ordinal(),
          aExternalIdent);
      _SET_ExternalId = aExternalIdent;
      setDataChanged(true);
    }
  }
  
  public void setSET_Id(int aSettingId) {
    setXXX_Id(aSettingId);
  }
  
  public void setSET_Name(String aName) {
    if ((_SET_Name == null) || (!_SET_Name.equals(aName))) {
      registerChange(PropertyNumber.SET_Name.ordinal(),
          aName);
      _SET_Name = aName;
      setDataChanged(true);
    }
  }
  
  public void setSET_Value(String aValue) {
    if ((_SET_Value == null) || (!_SET_Value.equals(aValue))) {
      registerChange(PropertyNumber.SET_Value.ordinal(),
          aValue);
      _SET_Value = aValue;
      setDataChanged(true);
    }
  }
  
  public void setSET_Descr(String aDescr) {
    if ((_SET_Descr == null) || (!_SET_Descr.equals(aDescr))) {
      registerChange(PropertyNumber.SET_Descr.ordinal(), aDescr);
      _SET_Descr = aDescr;
      setDataChanged(true);
    }
  }
  
  @Override
  protected void deserializeV2(int aPropertyNumber, Object aData) {
    // Numbers of 6 or more are ignored, and 0 reaches default. For example, 2 sets the value from
    // a String, and 5 expects a Boolean.
    if (aPropertyNumber < PropertyNumber.values().length)
      switch (PropertyNumber.values()[aPropertyNumber]) {
      case SET_Value:
        setSET_Value((String) aData);
        break;
      case SET_Name:
        setSET_Name((String) aData);
        break;
      case SET_Descr:
        setSET_Descr((String) aData);
        break;
      case SET_ExternalId:
        setSET_ExternalId((String) aData);
        break;
      case SET_Active:
        setSET_Active((Boolean) aData);
        break;
      default:
        break;
      }
  }

  @Override
  public String toString() {
    // Returns the name only, the same key that compareTo orders by.
    return getSET_Name();
  }

  @Override
  public void adjustTimes(long aDiffMillis) {
  }

  /**
   * Scans the whole list and keeps the last active setting whose name equals anId exactly, so with
   * two active entries of the same name the later one wins. Inactive entries are never returned,
   * and no match gives null.
   */
  public static Setting get(String anId, ObjectList<Setting> aSettings) {
    Setting result = null;
    for (Setting tmpSetting : aSettings)
      if (tmpSetting.getSET_Active())
        if (tmpSetting.getSET_Name().equals(anId)) result = tmpSetting;
    return result;
  }

  /**
   * A missing setting and a value that Integer.parseInt rejects both give aDefault: "42" gives 42,
   * while "42 " or "abc" gives aDefault.
   */
  public static int getInteger(Object aName, ObjectList<Setting> aSettings, int aDefault) {
    Setting tmpSetting = get(aName.toString(), aSettings);
    if (tmpSetting == null) 
      return aDefault;
    try {
      return Integer.parseInt(tmpSetting.getSET_Value());
    }
    catch (Exception e) {
      return aDefault;
    }
  }
  
  /**
   * aDefault is used only when no active setting exists. A present value is parsed with
   * Boolean.parseBoolean, so "TRUE" gives true but "yes" or "1" gives false.
   */
  public static boolean getBoolean(Object aName, ObjectList<Setting> aSettings, boolean aDefault) {
    Setting tmpSetting = get(aName.toString(), aSettings);
    if (tmpSetting == null) 
      return aDefault;
    return Boolean.parseBoolean(tmpSetting.getSET_Value());
  }
  
  /**
   * aName may be any object, such as a constant of the nested enums, and its toString is the key.
   */
  public static String getString(Object aName, ObjectList<Setting> aSettings, String aDefault) {
    Setting tmpSetting = get(aName.toString(), aSettings);
    if (tmpSetting == null) 
      return aDefault;
    return tmpSetting.getSET_Value();
  }
  
  public static String getString(ShipmentChangeValue.CET_ChangeElementType aName, ObjectList<Setting> aSettings, String aDefault) {
    // Sets the type on the shared AttributeName.ChangeElement constant and looks up the type's
    // name plus "Name"; a null type gives the key "ChangeElementName".
    Setting tmpSetting = get(Setting.AttributeName.ChangeElement.ofType(aName).toString(), aSettings);
    if (tmpSetting == null) 
      return aDefault;
    return tmpSetting.getSET_Value();
  }
  
  /**
   * Builds each key as the type name plus "Permission", the same string Permission.ofType
   * produces. It returns true at the first active match among types whose names start with
   * aContains, and a null aContains checks every type.
   */
  public static boolean anyChangeElementPermissionExists(String aContains, DataContainer aContainer) {
    boolean result = false;
    ObjectList<Setting> tmpReportSettings = aContainer.getSettings();
    for (ShipmentChangeValue.CET_ChangeElementType tmpCET : ShipmentChangeValue.CET_ChangeElementType.values())
      if ((aContains == null) || (tmpCET.toString().startsWith(aContains))) {
        Setting tmpSetting = get(tmpCET.toString() + "Permission", tmpReportSettings);
        if (tmpSetting != null) {
          result = true;
          break;
        }
      }
    return result;
  }

  /**
   * Same search with keys ending in "Order", as produced by Order.ofType.
   */
  public static boolean anyChangeElementOrderingExists(String aContains, DataContainer aContainer) {
    boolean result = false;
    ObjectList<Setting> tmpReportSettings = aContainer.getSettings();
    for (ShipmentChangeValue.CET_ChangeElementType tmpCET : ShipmentChangeValue.CET_ChangeElementType.values())
      if ((aContains == null) || (tmpCET.toString().startsWith(aContains))) {
        Setting tmpSetting = get(tmpCET.toString() + "Order", tmpReportSettings);
        if (tmpSetting != null) {
          result = true;
          break;
        }
      }
    return result;
  }
}
