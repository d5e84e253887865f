package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentPodParent;

/**
 * Sync record for the ShipmentPackagePod table. The three object links are kept in memory only:
 * they have no change tracking and serializeV2 never writes them.
 */
@SuppressWarnings("UnusedDeclaration")
public class ShipmentPackagePod extends SyncBase implements ShipmentPodParent {

    private ShipmentPackage     _ShipmentPackage = null;
    private ShipmentPackageScan _ShipmentPackageScan = null;
    private ShipmentPod         _ShipmentPod = null;

    /**
     * The ACD ids are not written by serializeV2 and their setters register no change, so altering
     * them only sets the data-changed flag.
     */
    protected int _SPP_ACD_Id;
    protected int _SPP_ACD_OFF_Id;
    protected int _SPP_SHP_Id;
    protected int _SPP_SPA_Id;
    protected int _SPP_SPL_Id;
    /**
     * default constructor
     */
    public ShipmentPackagePod()
    {
        super();
    }

    /**
     * ShipmentPackage - public getter
     *
     * @return ShipmentPackage
     */
    public ShipmentPackage getShipmentPackage()
    {
        return _ShipmentPackage;
    }

    /**
     * ShipmentPackageScan - public getter
     *
     * @return ShipmentPackageScan
     */
    public ShipmentPackageScan getShipmentPackageScan()
    {
        return _ShipmentPackageScan;
    }

    /**
     * ShipmentPod - public getter
     *
     * @return ShipmentPod
     */
    public ShipmentPod getShipmentPod()
    {
        return _ShipmentPod;
    }


    /**
     * SPP_ACD_Id - public getter
     *
     * @return int
     */
    public int getSPP_ACD_Id()
    {
        return _SPP_ACD_Id;
    }

    /**
     * SPP_ACD_OFF_Id - public getter
     *
     * @return int
     */
    public int getSPP_ACD_OFF_Id()
    {
        return _SPP_ACD_OFF_Id;
    }

    /**
     * SPP_Id - public getter
     *
     * @return int
     */
    public int getSPP_Id()
    {
        return _XXX_Id;
    }

    /**
     * SPP_SHP_Id - public getter
     *
     * @return int
     */
    public int getSPP_SHP_Id()
    {
        return _SPP_SHP_Id;
    }

    /**
     * SPP_SPA_Id - public getter
     *
     * @return int
     */
    public int getSPP_SPA_Id()
    {
        return _SPP_SPA_Id;
    }

    /**
     * SPP_SPL_Id - public getter
     *
     * @return int
     */
    public int getSPP_SPL_Id()
    {
        return _SPP_SPL_Id;
    }

    /**
     * adjustTimes
     * @param ms ms
     */
    @Override
    public void adjustTimes(long ms) {
        // Do Nothing
    }

    /**
     * getTable
     *
     * @return Table
     */
    @Override
    public Table getTable() {
        return Table.ShipmentPackagePod;
    }

    /**
     * serializeV2
     *  @param serializer BinarySerializer
     * @param method handler type
     * @param withDefaults depth type
     */
    public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean withDefaults) {

        // The record is built in a separate table buffer. It is copied into the outer serializer
        // only if at least one item went in, so a record with nothing to send adds no bytes.
        if (hasChanges(method, withDefaults)) {

            BinarySerializer table = new BinarySerializer();

            serializeV2StartTable(table);

            serializeV2BasicTableData(table,withDefaults);

            // Each property id is the ordinal of its PropertyNumber constant, so SPP_SPA_Id goes
            // out as 1, SPP_SHP_Id as 2 and SPP_SPL_Id as 3.
            serializeV2Data(table, PropertyNumber.SPP_SPA_Id.ordinal(),
                    getSPP_SPA_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPP_SHP_Id.ordinal(),
                    getSPP_SHP_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPP_SPL_Id.ordinal(),
                    getSPP_SPL_Id(), 0, withDefaults);

            serializeChanges(table, method);

            serializeV2EndTable(table);

            if (table.getDataItemsSerialized() > 0) {
                serializer.writeData(table);
            }
        }

    }

    /**
     * ShipmentPackage - public setter
     *
     * @param shipmentPackage ShipmentPackage
     */
    public void setShipmentPackage(ShipmentPackage shipmentPackage)
    {
        _ShipmentPackage = shipmentPackage;
    }

    /**
     * ShipmentPackageScan - public setter
     *
     * @param shipmentPackageScan ShipmentPackageScan
     */
    public void setShipmentPackageScan(ShipmentPackageScan shipmentPackageScan)
    {
        _ShipmentPackageScan = shipmentPackageScan;
    }

    /**
     * ShipmentPod - public setter
     *
     * @param shipmentPod ShipmentPod
     */
    public void setShipmentPod(ShipmentPod shipmentPod)
    {
        _ShipmentPod = shipmentPod;
    }


    /**
     * SPP_ACD_Id - public setter
     *
     * @param sPP_ACD_Id int
     */
    public void setSPP_ACD_Id(int sPP_ACD_Id)
    {
        if (_SPP_ACD_Id != sPP_ACD_Id) {
            _SPP_ACD_Id = sPP_ACD_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPP_ACD_OFF_Id - public setter
     *
     * @param sPP_ACD_OFF_Id int
     */
    public void setSPP_ACD_OFF_Id(int sPP_ACD_OFF_Id)
    {
        if (_SPP_ACD_OFF_Id != sPP_ACD_OFF_Id) {
            _SPP_ACD_OFF_Id = sPP_ACD_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPP_Id - public setter
     *
     * @param id int
     */
    public void setSPP_Id(int id)
    {
        // The record id lives in the inherited _XXX_Id field, not in a field of this class.
        setXXX_Id(id);
    }

    /**
     * SPP_SHP_Id - public setter
     *
     * @param sPP_SHP_Id int
     */
    public void setSPP_SHP_Id(int sPP_SHP_Id)
    {
        // Assigning the value already held is a no-op. No change is registered and the
        // data-changed flag is left alone.
        if (_SPP_SHP_Id != sPP_SHP_Id) {
            // The change is registered while the field still holds the old value, and only then is
            // the field overwritten.
            registerChange(PropertyNumber.SPP_SHP_Id.ordinal(), sPP_SHP_Id);
            _SPP_SHP_Id = sPP_SHP_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPP_SPA_Id - public setter
     *
     * @param sPP_SPA_Id int
     */
    public void setSPP_SPA_Id(int sPP_SPA_Id)
    {
        if (_SPP_SPA_Id != sPP_SPA_Id) {
            registerChange(PropertyNumber.SPP_SPA_Id.ordinal(), sPP_SPA_Id);
            _SPP_SPA_Id = sPP_SPA_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPP_SPL_Id - public setter
     *
     * @param sPP_SPL_Id int
     */
    public void setSPP_SPL_Id(int sPP_SPL_Id)
    {
        if (_SPP_SPL_Id != sPP_SPL_Id) {
            registerChange(PropertyNumber.SPP_SPL_Id.ordinal(), sPP_SPL_Id);
            _SPP_SPL_Id = sPP_SPL_Id;
            setDataChanged(true);
        }
    }

    /**
     * deserialize the value of a property
     * @param pid pid
     * @param value value
     */
    @Override
    protected void deserializeV2(int pid, Object value) {
        // Unknown ids past the end of the enum are ignored. Id 0 maps to None, which no case
        // handles, so it is ignored too.
        if (pid < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[pid]) {
                case SPP_SPA_Id:
                    setSPP_SPA_Id((Integer) value);
                    break;
                case SPP_SHP_Id:
                    setSPP_SHP_Id((Integer) value);
                    break;
                case SPP_SPL_Id:
                    setSPP_SPL_Id((Integer) value);
                    break;
            }
        }
    }

    /**
     * Ordinals are the property ids used on both the write and read side. None holds 0, so real
     * properties start at 1. Reordering or inserting constants renumbers every later id, so new
     * properties must be appended.
     */
    private enum PropertyNumber {
        None, SPP_SPA_Id,
            SPP_SHP_Id, SPP_SPL_Id,
    }
}
