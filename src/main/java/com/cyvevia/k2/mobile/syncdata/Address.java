/*
 * Holds one address record that syncs as a row of the Address table, tracking local edits and
 * writing them in a binary form. Each setter compares the new value with the old one. On a
 * difference it records a change keyed by the PropertyNumber ordinal and marks the row changed.
 * serializeV2 writes the values under the same ordinals into a BinarySerializer, and deserializeV2
 * maps incoming ordinals back through the setters. An address can also point to its owning
 * Shipment and carries a From, To or Undetermined type.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;

import java.math.BigDecimal;

public class Address extends SyncBase implements ShipmentParent
{
    /**
     * Ordinals are what Type is written as: Undetermined is 0, From 1 and To 2. Reordering these
     * constants changes the meaning of stored or received values.
     */
    public enum AddressType
    {
        Undetermined,
        From,
        To
    }
    /**
     * Neither this nor _ADR_ACD_OFF_Id has a PropertyNumber, so serializeV2 never writes them and
     * deserializeV2 never sets them.
     */
    protected int _ADR_ACD_Id;
    protected int _ADR_COU_Id = 0;
    protected int _ADR_ACD_OFF_Id;
    protected int _ADR_HUB_Id = 0;
    /**
     * String fields start as empty strings, matching the "" default that serializeV2 passes for
     * each of them.
     */
    protected String _ADR_AddrLine1 = "";
    protected String _ADR_AddrLine2 = "";
    protected String _ADR_AddrLine3 = "";
    protected String _ADR_Company = "";
    protected String _ADR_Street = "";
    protected String _ADR_StreetNo = "";
    protected String _ADR_ZipCode = "";
    protected String _ADR_City = "";
    protected String _ADR_State = "";
    protected String _ADR_EntreCode = "";
    protected String _ADR_Phone = "";
    protected String _ADR_Fax = "";
    protected String _ADR_Zone = "";
    protected String _ADR_EmailAddress = "";
    protected String _ADR_DriverMessage = "";
    protected String _ADR_Info = "";
    protected String _ADR_ExternalId = "";
    protected String _ADR_Country = "";
    /**
     * Coordinates start at zero, the same BigDecimal.ZERO default that serializeV2 passes for
     * them.
     */
    protected BigDecimal _ADR_Longitude = BigDecimal.ZERO;
    protected BigDecimal _ADR_Latitude = BigDecimal.ZERO;
    /**
     * The owning shipment is not a PropertyNumber, so setShipment neither registers a change nor
     * marks the row changed, and serializeV2 never writes it.
     */
    private Shipment _shipment;
    /**
     * Starts as Undetermined, whose ordinal 0 is the default serializeV2 passes for Type.
     */
    protected AddressType _type = AddressType.Undetermined;

    /**
     * Each constant's ordinal is the property ID passed by serializeV2 and switched on by
     * deserializeV2. None takes 0, so ADR_HUB_Id is 1, ADR_AddrLine1 is 2, Type is 21 and
     * ADR_COU_Id is 23. Inserting a constant anywhere but the end shifts every later ID.
     */
    public enum PropertyNumber
    {
        None,
        ADR_HUB_Id,
        ADR_AddrLine1,
        ADR_AddrLine2,
        ADR_AddrLine3,
        ADR_Company,
        ADR_Street,
        ADR_StreetNo,
        ADR_ZipCode,
        ADR_City,
        ADR_State,
        ADR_EntreCode,
        ADR_Phone,
        ADR_Fax,
        ADR_Zone,
        ADR_EmailAddress,
        ADR_DriverMessage,
        ADR_Info,
        ADR_Longitude,
        ADR_Latitude,
        ADR_ExternalId,
        Type,
        ADR_Country,
        ADR_COU_Id
    }

    public int getADR_ACD_Id(){
        return _ADR_ACD_Id;
    }
    public int getADR_ACD_OFF_Id(){
        return _ADR_ACD_OFF_Id;
    }
    public int getADR_COU_Id(){
        return _ADR_COU_Id;
    }
    public String getADR_AddrLine1(){
        return _ADR_AddrLine1;
    }
    public String getADR_AddrLine2(){
        return _ADR_AddrLine2;
    }
    public String getADR_AddrLine3(){
        return _ADR_AddrLine3;
    }
    public String getADR_City(){
        return _ADR_City;
    }
    public String getADR_Company(){
        return _ADR_Company;
    }
    public String getADR_DriverMessage(){
        return _ADR_DriverMessage;
    }
    public String getADR_EmailAddress(){
        return _ADR_EmailAddress;
    }
    public String getADR_EntreCode(){
        return _ADR_EntreCode;
    }
    public String getADR_ExternalId(){
        return _ADR_ExternalId;
    }
    public String getADR_Fax(){
        return _ADR_Fax;
    }
    public int getADR_HUB_Id(){
        return _ADR_HUB_Id;
    }
    /**
     * The address id is kept in the inherited _XXX_Id field rather than in a field of its own.
     */
    public int getADR_Id(){
        return _XXX_Id;
    }
    public String getADR_Info(){
        return _ADR_Info;
    }
    public java.math.BigDecimal getADR_Latitude(){
        return _ADR_Latitude;
    }
    public java.math.BigDecimal getADR_Longitude(){
        return _ADR_Longitude;
    }
    public String getADR_Phone(){
        return _ADR_Phone;
    }
    public String getADR_State(){
        return _ADR_State;
    }
    public String getADR_Street(){
        return _ADR_Street;
    }
    public String getADR_StreetNo(){
        return _ADR_StreetNo;
    }
    public String getADR_ZipCode(){
        return _ADR_ZipCode;
    }
    public String getADR_Zone(){
        return _ADR_Zone;
    }
    public String getADR_Country(){
        return _ADR_Country;
    }
    @Override
    public Shipment getShipment()
    {
        return _shipment;
    }
    @Override
    public SyncBase.Table getTable(){ return SyncBase.Table.Address; }
    /**
     * Returns the type as Enum<AddressType>; serializeV2 writes its ordinal.
     */
    public Enum<AddressType> getType() { return _type; }
    /**
     * Writes this address as one table block into writer, or nothing when hasChanges reports no
     * changes for this method and delta flag. The block is built in its own serializer in a fixed
     * order: start marker, the base columns, each property with its PropertyNumber ordinal and its
     * initial value as default, the registered changes, and then the end marker.
     */
    public void serializeV2(BinarySerializer writer, SyncBase.SerializeMethod serializeMethod, boolean onlySerializeDelta)
    {
        // Built apart from writer so that a block holding no items can be dropped at the end.
        BinarySerializer tableData = new BinarySerializer();

        if (!hasChanges(serializeMethod, onlySerializeDelta))
            return;

        serializeV2StartTable(tableData);

        serializeV2BasicTableData(tableData, onlySerializeDelta);

        // The order of these calls differs from the enum order, since the coordinates come before
        // DriverMessage. Each call passes its own ordinal, and deserializeV2 picks the property
        // from the ID it receives.
        serializeV2Data(tableData, PropertyNumber.ADR_HUB_Id.ordinal(), getADR_HUB_Id(), 0, onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_AddrLine1.ordinal(), getADR_AddrLine1(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_AddrLine2.ordinal(), getADR_AddrLine2(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_AddrLine3.ordinal(), getADR_AddrLine3(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_Company.ordinal(), getADR_Company(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_Street.ordinal(), getADR_Street(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_StreetNo.ordinal(), getADR_StreetNo(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_ZipCode.ordinal(), getADR_ZipCode(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_City.ordinal(), getADR_City(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_State.ordinal(), getADR_State(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_EntreCode.ordinal(), getADR_EntreCode(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_Phone.ordinal(), getADR_Phone(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_Fax.ordinal(), getADR_Fax(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_Zone.ordinal(), getADR_Zone(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_EmailAddress.ordinal(), getADR_EmailAddress(), "", onlySerializeDelta);

        serializeV2Data(tableData, PropertyNumber.ADR_Longitude.ordinal(), getADR_Longitude(), BigDecimal.ZERO, onlySerializeDelta, false);
        serializeV2Data(tableData, PropertyNumber.ADR_Latitude.ordinal(), getADR_Latitude(), BigDecimal.ZERO, onlySerializeDelta, false);

        serializeV2Data(tableData, PropertyNumber.ADR_DriverMessage.ordinal(), getADR_DriverMessage(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_Info.ordinal(), getADR_Info(), "", onlySerializeDelta);

        serializeV2Data(tableData, PropertyNumber.ADR_ExternalId.ordinal(), getADR_ExternalId(), "", onlySerializeDelta);

        // Type is passed as its ordinal, so To goes as 2, against a default of 0 for Undetermined.
        serializeV2Data(tableData, PropertyNumber.Type.ordinal(), getType().ordinal(), 0, onlySerializeDelta);

        serializeV2Data(tableData, PropertyNumber.ADR_Country.ordinal(), getADR_Country(), "", onlySerializeDelta);
        serializeV2Data(tableData, PropertyNumber.ADR_COU_Id.ordinal(), getADR_COU_Id(), 0, onlySerializeDelta);

        // Appends the changes collected by registerChange in the setters.
        serializeChanges(tableData, serializeMethod);

        serializeV2EndTable(tableData);

        // Only a block that counted at least one serialized item reaches the writer. writeData
        // then also adds that count to the writer's own total.
        if (tableData.getDataItemsSerialized() > 0)
            writer.writeData(tableData);
    }
    /**
     * Id setters without a PropertyNumber only set the changed flag and register no per-property
     * change.
     */
    public void setADR_ACD_Id(int value){
        if (_ADR_ACD_Id != value) {
            _ADR_ACD_Id = value;
            setDataChanged(true);
        }
    }
    /**
     * ADR_COU_Id is serialized, but this setter registers no per-property change, unlike
     * setADR_HUB_Id.
     */
    public void setADR_COU_Id(int value){
        if (_ADR_COU_Id != value) {
            _ADR_COU_Id = value;
            setDataChanged(true);
        }
    }
    public void setADR_ACD_OFF_Id(int value){
        if (_ADR_ACD_OFF_Id != value) {
            _ADR_ACD_OFF_Id = value;
            setDataChanged(true);
        }
    }
    /**
     * A null current value always counts as a change; otherwise String.equals decides. Setting
     * "Elm" over "Main" registers the change under ordinal 2 before the field is overwritten, and
     * setting "Main" again does nothing. Setting null over "Main" counts as a change because
     * equals(null) is false. The other string setters follow the same pattern.
     */
    public void setADR_AddrLine1(String value){
        if (_ADR_AddrLine1 == null || _ADR_AddrLine1.equals(value) == false) {
            registerChange(PropertyNumber.ADR_AddrLine1.ordinal(), value);
            _ADR_AddrLine1 = value;
            setDataChanged(true);
        }
    }
    public void setADR_AddrLine2(String value){
        if (_ADR_AddrLine2 == null || _ADR_AddrLine2.equals(value) == false) {
            registerChange(PropertyNumber.ADR_AddrLine2.ordinal(), value);
            _ADR_AddrLine2 = value;
            setDataChanged(true);
        }
    }
    public void setADR_AddrLine3(String value){
        if (_ADR_AddrLine3 == null || _ADR_AddrLine3.equals(value) == false) {
            registerChange(PropertyNumber.ADR_AddrLine3.ordinal(), value);
            _ADR_AddrLine3 = value;
            setDataChanged(true);
        }
    }
    public void setADR_City(String value){
        if (_ADR_City == null || _ADR_City.equals(value) == false) {
            registerChange(PropertyNumber.ADR_City.ordinal(), value);
            _ADR_City = value;
            setDataChanged(true);
        }
    }
    public void setADR_Company(String value){
        if (_ADR_Company == null || _ADR_Company.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Company.ordinal(), value);
            _ADR_Company = value;
            setDataChanged(true);
        }
    }
    public void setADR_DriverMessage(String value){
        if (_ADR_DriverMessage == null || _ADR_DriverMessage.equals(value) == false) {
            registerChange(PropertyNumber.ADR_DriverMessage.ordinal(), value);
            _ADR_DriverMessage = value;
            setDataChanged(true);
        }
    }
    public void setADR_EmailAddress(String value){
        if (_ADR_EmailAddress == null || _ADR_EmailAddress.equals(value) == false) {
            registerChange(PropertyNumber.ADR_EmailAddress.ordinal(), value);
            _ADR_EmailAddress = value;
            setDataChanged(true);
        }
    }
    public void setADR_EntreCode(String value){
        if (_ADR_EntreCode == null || _ADR_EntreCode.equals(value) == false){
            registerChange(PropertyNumber.ADR_EntreCode.ordinal(), value);
            _ADR_EntreCode = value;
            setDataChanged(true);
        }
    }
    public void setADR_ExternalId(String value){
        if (_ADR_ExternalId == null || _ADR_ExternalId.equals(value) == false) {
            registerChange(PropertyNumber.ADR_ExternalId.ordinal(), value);
            _ADR_ExternalId = value;
            setDataChanged(true);
        }
    }
    public void setADR_Fax(String value){
        if (_ADR_Fax == null || _ADR_Fax.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Fax.ordinal(), value);
            _ADR_Fax = value;
            setDataChanged(true);
        }
    }
    /**
     * Compared with != as an int. Unlike the other id setters, this one also registers the change,
     * under ordinal 1.
     */
    public void setADR_HUB_Id(int value){
        if (_ADR_HUB_Id != value) {
            registerChange(PropertyNumber.ADR_HUB_Id.ordinal(), value);
            _ADR_HUB_Id = value;
            setDataChanged(true);
        }
    }
    /**
     * Assigns the inherited id directly, without comparing, registering a change or marking the
     * row changed.
     */
    public void setADR_Id(int value){
        _XXX_Id = value;
    }
    public void setADR_Info(String value){
        if (_ADR_Info == null || _ADR_Info.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Info.ordinal(), value);
            _ADR_Info = value;
            setDataChanged(true);
        }
    }
    /**
     * BigDecimal.equals also compares scale, so 1.5 and 1.50 count as different values and produce
     * a change.
     */
    public void setADR_Latitude(java.math.BigDecimal value){
        if (_ADR_Latitude == null || _ADR_Latitude.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Latitude.ordinal(), value);
            _ADR_Latitude = value;
            setDataChanged(true);
        }
    }
    public void setADR_Longitude(java.math.BigDecimal value){
        if (_ADR_Longitude == null || _ADR_Longitude.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Longitude.ordinal(), value);
            _ADR_Longitude = value;
            setDataChanged(true);
        }
    }
    public void setADR_Phone(String value){
        if (_ADR_Phone == null || _ADR_Phone.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Phone.ordinal(), value);
            _ADR_Phone = value;
            setDataChanged(true);
        }
    }
    public void setADR_State(String value){
        if (_ADR_State == null || _ADR_State.equals(value) == false) {
            registerChange(PropertyNumber.ADR_State.ordinal(), value);
            _ADR_State = value;
            setDataChanged(true);
        }
    }
    public void setADR_Street(String value){
        if (_ADR_Street == null || _ADR_Street.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Street.ordinal(), value);
            _ADR_Street = value;
            setDataChanged(true);
        }
    }
    public void setADR_StreetNo(String value){
        if (_ADR_StreetNo == null || _ADR_StreetNo.equals(value) == false) {
            registerChange(PropertyNumber.ADR_StreetNo.ordinal(), value);
            _ADR_StreetNo = value;
            setDataChanged(true);
        }
    }
    public void setADR_ZipCode(String value){
        if (_ADR_ZipCode == null || _ADR_ZipCode.equals(value) == false) {
            registerChange(PropertyNumber.ADR_ZipCode.ordinal(), value);
            _ADR_ZipCode = value;
            setDataChanged(true);
        }
    }
    public void setADR_Zone(String value){
        if (_ADR_Zone == null || _ADR_Zone.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Zone.ordinal(), value);
            _ADR_Zone = value;
            setDataChanged(true);
        }
    }
    public void setADR_Country(String value){
        if (_ADR_Country == null || _ADR_Country.equals(value) == false) {
            registerChange(PropertyNumber.ADR_Country.ordinal(), value);
            _ADR_Country = value;
            setDataChanged(true);
        }
    }
    @Override
    public void setShipment(Shipment value)
    {
        _shipment = value;
    }
    /**
     * Accepts any Enum but casts it to AddressType when a change is detected, so a constant of
     * another enum type throws ClassCastException there.
     */
    public void setType(Enum<AddressType> value){
        if (_type == null || _type.equals(value) == false) {
            registerChange(PropertyNumber.Type.ordinal(),value);
            _type = (AddressType)value;
            setDataChanged(true);
        }
        // Runs on every call, even when the type is unchanged, so setting To always leaves
        // _extraData at 2.
        _extraData = value.ordinal();
    }

    @Override
    protected void deserializeV2(int ID, Object value)
    {
        // IDs beyond ADR_COU_Id (23) are skipped. ID 0 maps to None, which has no case, so it is
        // ignored as well.
        if (ID >= PropertyNumber.values().length )
            return;
        // Values go through the public setters, so deserialized data also registers changes and
        // marks data changed just like local edits. The casts require Integer for the two ids,
        // BigDecimal for coordinates and an AddressType instance or Integer ordinal for Type. Any other type throws
        // ClassCastException.
        switch (PropertyNumber.values()[ID])
        {
            case ADR_HUB_Id: setADR_HUB_Id((Integer)value); break;
            case ADR_AddrLine1: setADR_AddrLine1((String)value); break;
            case ADR_AddrLine2: setADR_AddrLine2((String)value); break;
            case ADR_AddrLine3: setADR_AddrLine3((String)value); break;
            case ADR_Company: setADR_Company((String)value); break;
            case ADR_Street: setADR_Street((String)value); break;
            case ADR_StreetNo: setADR_StreetNo((String)value); break;
            case ADR_ZipCode: setADR_ZipCode((String)value); break;
            case ADR_City: setADR_City((String)value); break;
            case ADR_State: setADR_State((String)value); break;
            case ADR_EntreCode: setADR_EntreCode((String)value); break;
            case ADR_Phone: setADR_Phone((String)value); break;
            case ADR_Fax: setADR_Fax((String)value); break;
            case ADR_Zone: setADR_Zone((String)value); break;
            case ADR_EmailAddress: setADR_EmailAddress((String)value); break;
            case ADR_DriverMessage: setADR_DriverMessage((String)value); break;
            case ADR_Info: setADR_Info((String)value); break;
            case ADR_Longitude: setADR_Longitude((BigDecimal)value); break;
            case ADR_Latitude: setADR_Latitude((BigDecimal)value); break;
            case ADR_ExternalId: setADR_ExternalId((String)value); break;
            // An Integer is read as an ordinal, so 2 becomes AddressType.values()[2], which is To.
            case Type: setType(value instanceof AddressType ? (AddressType)value : AddressType.values()[(Integer)value]); break;
            case ADR_Country: setADR_Country((String)value); break;
            case ADR_COU_Id: setADR_COU_Id((Integer)value); break;
        }
    }
    /**
     * Joins street, number, zip code and city, for example "Main 5, 1000 Springfield". Empty
     * fields keep their separators, so an all-empty address gives " ,  ", and a null field prints
     * as null.
     */
    @Override
    public String toString() {
        return getADR_Street() + " " +
                getADR_StreetNo() + ", " +
                getADR_ZipCode() + " " +
                getADR_City();
    }

    /**
     * Builds exactly the same text as toString.
     */
    public String toStringForGoogleMaps() {
        return getADR_Street() + " " +
                getADR_StreetNo() + ", " +
                getADR_ZipCode() + " " +
                getADR_City();
    }

	@Override
	public void adjustTimes(long currentDeviceTimeDifference) {
		// no date times to adjust
		
	}


    @Override
    protected SyncBase deserializeV2GetOrCreateChildObject(SyncBase.TableData tableData, int Id, int Id2) {
        // an address has no child objects
        return null;
    }


}
