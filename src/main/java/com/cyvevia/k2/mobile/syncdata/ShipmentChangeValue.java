/*
 * Holds one changed value for a shipment element, tied to a change header and optionally to an
 * address, item, package or other record by id, with the value kept as a plain Object. Each
 * tracked setter compares with the stored value, registers the change under a property number and
 * flags the record as changed. serializeV2 writes the properties into a nested BinarySerializer
 * and passes it to the outer serializer only if items were written. deserializeV2 maps incoming
 * property numbers back through the same setters, so loaded values are registered as changes too.
 */
package com.cyvevia.k2.mobile.syncdata;

import java.math.BigDecimal;
import java.util.Date;

public class ShipmentChangeValue extends SyncBase
{
    /**
     * The ordinals are the property numbers on the wire: None takes 0, so SCV_SCH_Id is 1,
     * SCV_Value is 5 and SCV_DLB_Id is 9. Inserting or reordering entries shifts these numbers for
     * both serializeV2 and deserializeV2.
     */
    private enum PropertyNumber { None, SCV_SCH_Id, SCV_CET_Id, SCV_ADR_Id, SCV_SPI_Id, SCV_Value, SCV_SPA_Id, SCV_SDA_Id, SCV_SHQ_Id, SCV_DLB_Id };
    /**
     * Each trailing number is the ordinal of the last entry on its line, for example ADR_Zone is
     * 11. getPrefix returns the first three characters of the name, so ADR_City gives "ADR", and
     * None gives "Non".
     */
    public enum CET_ChangeElementType { None, ADR_AddrLine1, ADR_Company, ADR_Street, ADR_StreetNo, ADR_ZipCode, ADR_City, ADR_State, ADR_EntreCode, ADR_Phone, ADR_Fax, ADR_Zone //11
                                        , ADR_EmailAddress, ADR_DriverMessage, ADR_Info, SHI_AddressIndexFrom, SHI_AddressIndexTo, SHI_OrderDate, SHI_ShipmentDate   //18
                                        , SHI_PickupTime, SHI_DeliveryTime, SHI_Customer, SHI_CustomerCode, SHI_CustomerReference, SHI_ServiceType, SHI_ServiceTypeCode //25
                                        , SHI_VehicleType, SHI_VehicleTypeCode, SHI_ProjectCode, SHI_Products, SHI_FreightBill, SHI_ProjectNumber, SHI_CustomerProject  //32
                                        , SHI_GoodsType, SHI_TimeMinutes, SHI_DistanceKM, SHI_Volume, SHI_Area, SHI_LoadMeter, SHI_Weight, SHI_Packages, SHI_ExternalMessage    //41
                                        , SHI_Message, SHI_DriverMessage, SPI_Quantity, SPI_Unit1Quantity, SPI_Unit2Quantity, SPI_Unit1Name, SPI_Unit2Name              //48
                                        , SPI_ExtraId1, SPI_ExtraId2, SPI_ExtraId3, SPI_ExtraId4, SPI_ExtraId5, SPI_ExtraId6, SPI_ExtraId7, SPI_ExtraId8, SPI_Code       //57
                                        , SPI_Name, SPI_Descr, SHI_SenderInstruction, ADR_AddrLine2, ADR_AddrLine3, SHI_ExtraDimension1, SHI_ExtraDimension2, SHI_ExtraDimension3 //65
                                        , SHI_ExtraDimension4, SHI_ExtraDimension5, SPI_SAR_Id //68
                                        , SHI_SenderReference, SHI_ReceiverReference     //70
                                        , SPA_Quantity, SPA_Weight, SPA_Volume, SPA_LoadMeter, SPA_Width, SPA_Height, SPA_Depth //77
                                        , SPA_ExtraDimension1, SPA_ExtraDimension2, SPA_ExtraDimension3, SPA_ExtraDimension4, SPA_ExtraDimension5, SPA_Text //83
                                        , SPA_PackageType, SPA_GoodsType, SPA_PackageId   //86
                                        , SHI_ExtraId1, SHI_ExtraId2, SHI_ExtraId3, SHI_ExtraId4, SHI_ExtraId5 //91
                                        , SHQ_StringAnswer, SHQ_BooleanAnswer, SHQ_Latitude, SHQ_Longitude //95

                                        , SPI_MAS_Id, SPI_Remove    //97
                                        , DLB_LIT_Id, DLB_StartingQuantity, DLB_EndingQuantitiy //100
                                        , DAM_DAT_Id, DAM_DAE_Id, DAM_DAR_Id, DAM_DEA_Id, DAM_Comment
                                        , SHI_TimeFailureComment, SHI_TFR_Id, SPA_Area;
        // table prefix of the element, e.g. "ADR" or "SHI"
        public String getPrefix() { return this.toString().substring(0, 3); }
       };

    protected int _SCV_SCH_Id;
    protected int _SCV_CET_Id;
    protected int _SCV_ADR_Id;
    protected int _SCV_SPI_Id;
    protected int _SCV_SPA_Id;
    /**
     * The two ACD ids have no PropertyNumber, so serializeV2 does not write them and deserializeV2
     * cannot set them.
     */
    protected int _SCV_ACD_OFF_Id;
    protected int _SCV_ACD_Id;
    protected int _SCV_DLB_Id;
    /**
     * Its runtime type picks the branch serializeV2 uses: null, BigDecimal, Integer, Date or
     * Boolean, with every other type written as its toString text.
     */
    protected Object _SCV_Value;

    /**
     * These object references are not serialized, and their setters neither register a change nor
     * flag the record as changed.
     */
    private Shipment _Shipment;
    private ShipmentChange _ShipmentChange;

    public int getSCV_ACD_Id() { return _SCV_ACD_Id; }
    public int getSCV_ACD_OFF_Id() { return _SCV_ACD_OFF_Id; }
    public int getSCV_ADR_Id() { return _SCV_ADR_Id; }
    public int getSCV_CET_Id() { return _SCV_CET_Id; }
    /**
     * The id comes from the inherited _XXX_Id field rather than from a field of this class.
     */
    public int getSCV_Id() { return _XXX_Id; }
    public int getSCV_SCH_Id() { return _SCV_SCH_Id; }
    public int getSCV_SPI_Id() { return _SCV_SPI_Id; }
    public int getSCV_SPA_Id() { return _SCV_SPA_Id; }
    public int getSCV_DLB_Id() { return _SCV_DLB_Id; }
    public Object getSCV_Value() { return _SCV_Value; }
    public Shipment getShipment() { return _Shipment; }
    public ShipmentChange getShipmentChange() { return _ShipmentChange; }

    @Override
    public Table getTable() { return Table.ShipmentChangeValue; }

    public ShipmentChangeValue()
    {

    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean clearChanges)
    {
        // A record with nothing to send under this method is skipped entirely, so no table markers
        // are written for it.
        if (!hasChanges(method, clearChanges))
        {
            return;
        }

        // A separate buffer lets the start and end table markers be dropped if no data item was
        // written (see the check before writeData).
        BinarySerializer bs = new BinarySerializer();
        serializeV2StartTable(bs);
        serializeV2BasicTableData(bs, clearChanges);

        // Each id is passed with 0 as its default value.
        serializeV2Data(bs, PropertyNumber.SCV_SCH_Id.ordinal(), getSCV_SCH_Id() ,0, clearChanges);
        serializeV2Data(bs, PropertyNumber.SCV_CET_Id.ordinal(), getSCV_CET_Id() ,0, clearChanges);
        serializeV2Data(bs, PropertyNumber.SCV_ADR_Id.ordinal(), getSCV_ADR_Id() ,0, clearChanges);
        serializeV2Data(bs, PropertyNumber.SCV_SPI_Id.ordinal(), getSCV_SPI_Id() ,0, clearChanges);
        serializeV2Data(bs, PropertyNumber.SCV_SPA_Id.ordinal(), getSCV_SPA_Id() ,0, clearChanges);
        serializeV2Data(bs, PropertyNumber.SCV_DLB_Id.ordinal(), getSCV_DLB_Id() ,0, clearChanges);
        // A null value is written as a null String with "" as its default, since there is no
        // runtime type to choose a branch.
        if (_SCV_Value == null) {
            serializeV2Data(bs, PropertyNumber.SCV_Value.ordinal(), (String)null ,"", clearChanges);
        }
        else {
            // The checks run in order. A Long or a String is none of the listed types, so it
            // reaches the final branch and is sent as text.
            if(_SCV_Value instanceof BigDecimal) {
                serializeV2Data(bs, PropertyNumber.SCV_Value.ordinal(), (BigDecimal)getSCV_Value(), null, clearChanges, false);
            }
            else
            if(_SCV_Value instanceof Integer) {
                serializeV2Data(bs, PropertyNumber.SCV_Value.ordinal(), (Integer)_SCV_Value, null, clearChanges);
            }
            else
            if(_SCV_Value instanceof Date) {
                serializeV2Data(bs, PropertyNumber.SCV_Value.ordinal(), ((Date)_SCV_Value), clearChanges);
            }
            else
            if(_SCV_Value instanceof Boolean) {
                serializeV2Data(bs, PropertyNumber.SCV_Value.ordinal(), (Boolean)_SCV_Value, null, clearChanges);
            }
            else {
                serializeV2Data(bs, PropertyNumber.SCV_Value.ordinal(),
                        _SCV_Value.toString(), null, clearChanges);
            }
        }

        // Registered changes are appended after the property data and before the table is closed.
        serializeChanges(bs,method);
        serializeV2EndTable(bs);

        // This counts only data items written into the nested buffer, not the start and end table
        // markers.
        if (bs.getDataItemsSerialized() > 0)
        {
            serializer.writeData(bs);
        }
    }

    // Setters
    public void setSCV_ACD_Id(int value) { if (_SCV_ACD_Id != value) { _SCV_ACD_Id = value; setDataChanged(true); } }
    /**
     * Like setSCV_ACD_Id, this only flags the record as changed and registers no change, because
     * the field has no property number.
     */
    public void setSCV_ACD_OFF_Id(int value) { if (_SCV_ACD_OFF_Id != value) { _SCV_ACD_OFF_Id = value; setDataChanged(true); } }
    public void setSCV_ADR_Id(int value) { if (_SCV_ADR_Id != value) { registerChange(PropertyNumber.SCV_ADR_Id.ordinal(), value); _SCV_ADR_Id = value; setDataChanged(true); } }
    public void setSCV_CET_Id(int value) { if (_SCV_CET_Id != value) { registerChange(PropertyNumber.SCV_CET_Id.ordinal(), value); _SCV_CET_Id = value; setDataChanged(true); } }
    public void setSCV_Id(int value) { setXXX_Id(value); }
    public void setSCV_SCH_Id(int value) { if (_SCV_SCH_Id != value) { registerChange(PropertyNumber.SCV_SCH_Id.ordinal(), value); _SCV_SCH_Id = value; setDataChanged(true); } }
    public void setSCV_SPI_Id(int value) { if (_SCV_SPI_Id != value) { registerChange(PropertyNumber.SCV_SPI_Id.ordinal(), value); _SCV_SPI_Id = value; setDataChanged(true); } }
    public void setSCV_SPA_Id(int value) { if (_SCV_SPA_Id != value) { registerChange(PropertyNumber.SCV_SPA_Id.ordinal(), value); _SCV_SPA_Id = value; setDataChanged(true); } }
    /**
     * The comparison is by reference, not equals. If the stored value is null, every call
     * registers a change, even a call with null. Two distinct Integer objects both holding 1000
     * also count as a change.
     */
    public void setSCV_Value(Object value) { if (_SCV_Value == null || _SCV_Value != value) { registerChange(PropertyNumber.SCV_Value.ordinal(), value); _SCV_Value = value; setDataChanged(true); } }
    public void setSCV_DLB_Id(int value) { if (_SCV_DLB_Id != value) { registerChange(PropertyNumber.SCV_DLB_Id.ordinal(), value); _SCV_DLB_Id = value; setDataChanged(true); } }
    public void setShipment(Shipment value) { _Shipment = value; }
    public void setShipmentChange(ShipmentChange value) { _ShipmentChange = value; }

    @Override
    protected void deserializeV2(int propertyNr, Object value)
    {
        // Unknown higher property numbers are ignored. Number 0 maps to None, which has no case
        // and also does nothing.
        if (propertyNr < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNr])  {
                // Each id value must be an Integer. It is unboxed into the int setter, so a null
                // value throws a NullPointerException.
                case SCV_SCH_Id: setSCV_SCH_Id((Integer)value); break;
                case SCV_CET_Id: setSCV_CET_Id((Integer)value); break;
                case SCV_ADR_Id: setSCV_ADR_Id((Integer)value); break;
                case SCV_SPI_Id: setSCV_SPI_Id((Integer)value); break;
                case SCV_SPA_Id: setSCV_SPA_Id((Integer)value); break;
                case SCV_DLB_Id: setSCV_DLB_Id((Integer)value); break;
                // The value is stored as received, so its deserialized type decides which
                // serializeV2 branch sends it again.
                case SCV_Value:  setSCV_Value(value); break;
                }
        }
    }


    /**
     * Empty, so a Date held in _SCV_Value is not shifted when times are adjusted.
     */
    @Override
    public void adjustTimes(long adjustmentInHours) {
    }
}
