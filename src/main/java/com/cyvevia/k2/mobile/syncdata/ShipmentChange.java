package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue.CET_ChangeElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of changed values the driver asks for on a shipment, one ShipmentChangeValue row per
 * value. The change is cleared, collected and serialized together with its rows. Its own id is
 * the inherited _XXX_Id.
 */
public class ShipmentChange extends SyncBase implements ShipmentParent {
    /**
     * Ordinals are the wire property ids, with None at 0, SCH_Handled at 1 and SCH_DLB_Id at 6.
     * Add entries only at the end, or later ids shift.
     */
    private enum PropertyNumber {
        None,
        SCH_Handled,
        SCH_SHI_Id,
        SCH_PAC_Id,
        SCH_PIT_Id,
        SCH_DAM_Id,
        SCH_DLB_Id
    }


    protected boolean _SCH_Handled = false;
    protected int _SCH_SHI_Id;
    protected int _SCH_PAC_Id;
    protected int _SCH_PIT_Id;
    protected int _SCH_DAM_Id;
    protected int _SCH_DLB_Id;
    protected int _SCH_ACD_Id;
    protected int _SCH_ACD_OFF_Id;
    /**
     * This reference lives in memory only.
     */
    private Shipment _shipment;
    /**
     * The list is built with this change as its parent.
     */
    private ObjectListWithParent<ShipmentChangeValue, ShipmentChange> _shipmentChangeValues = new ObjectListWithParent<>(
            ShipmentChangeValue.class, this);


    /**
     * Adds one changed value as a new row. The element type is stored as its
     * CET_ChangeElementType ordinal.
     */
    public void addChangedValue(CET_ChangeElementType changeElementType, int adrId, int spiId, int spaId, int dlbId, Object value) {
        ShipmentChangeValue shipmentChangeValue = new ShipmentChangeValue();
        shipmentChangeValue.setSCV_CET_Id(changeElementType.ordinal());
        shipmentChangeValue.setSCV_ADR_Id(adrId);
        shipmentChangeValue.setSCV_SPI_Id(spiId);
        shipmentChangeValue.setSCV_SPA_Id(spaId);
        shipmentChangeValue.setSCV_DLB_Id(dlbId);
        shipmentChangeValue.setSCV_Value(value);
        _shipmentChangeValues.add(shipmentChangeValue);
    }

    /**
     * Own change rows are cleared first. The value rows are reached only when includeChildData is
     * set.
     */
    @Override
    public void clearChanges(TypeOfClearChanges typeOfClearChanges, boolean includeChildData) {
        super.clearChanges(typeOfClearChanges, includeChildData);

        if (includeChildData) {
            for (ShipmentChangeValue shipmentChangeValue : _shipmentChangeValues) {
                shipmentChangeValue.clearChanges(typeOfClearChanges, includeChildData);
            }
        }
    }

    /**
     * Own changes come first in the list, then each value row's changes in list order.
     */
    @Override
    public List<DataChange> getChanges(TypeOfChanges typeOfChanges, boolean includeChildData) {
        List<DataChange> list = new ArrayList<>();

        list.addAll(super.getChanges(typeOfChanges, includeChildData));

        if (includeChildData) {
            for (ShipmentChangeValue shipmentChangeValue : _shipmentChangeValues) {
                list.addAll(shipmentChangeValue.getChanges(typeOfChanges, includeChildData));
            }
        }
        return list;
    }


    public int getSCH_DAM_Id() {
        return _SCH_DAM_Id;
    }


    public int getSCH_DLB_Id() {
        return _SCH_DLB_Id;
    }


    public boolean getSCH_Handled() {
        return _SCH_Handled;
    }


    public int getSCH_Id() {
        return _XXX_Id;
    }


    public int getSCH_PAC_Id() {
        return _SCH_PAC_Id;
    }


    public int getSCH_PIT_Id() {
        return _SCH_PIT_Id;
    }


    public int getSCH_SHI_Id() {
        return _SCH_SHI_Id;
    }


    @Override
    public Shipment getShipment() {
        return _shipment;
    }


    public ObjectListWithParent<ShipmentChangeValue, ShipmentChange> getShipmentChangeValues() {
        return _shipmentChangeValues;
    }


    @Override
    public Table getTable() {
        return Table.ShipmentChange;
    }


    /**
     * The value rows are written first into a private buffer. Own fields follow when a row was
     * written or this change has changes of its own, so a changed row always travels inside its
     * change. The defaults match the fields' initial values.
     */
    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean returnAll) {
        BinarySerializer data = new BinarySerializer();
        serializeV2StartTable(data);
        serializeV2BasicTableData(data, returnAll);

        for (ShipmentChangeValue shipmentChangeValue : _shipmentChangeValues) {
            shipmentChangeValue.serializeV2(data, serializeMethod, returnAll);
        }

        if (data.getDataItemsSerialized() > 0 || hasChanges(serializeMethod, returnAll)) {
            serializeV2Data(data, PropertyNumber.SCH_Handled.ordinal(), _SCH_Handled, false, returnAll);
            serializeV2Data(data, PropertyNumber.SCH_SHI_Id.ordinal(), _SCH_SHI_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.SCH_PAC_Id.ordinal(), _SCH_PAC_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.SCH_PIT_Id.ordinal(), _SCH_PIT_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.SCH_DAM_Id.ordinal(), _SCH_DAM_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.SCH_DLB_Id.ordinal(), _SCH_DLB_Id, 0, returnAll);
        }

        serializeChanges(data, serializeMethod);
        serializeV2EndTable(data);
        // When nothing was serialized, the block is dropped.
        if (data.getDataItemsSerialized() > 0) binarySerializer.writeData(data);
    }


    /**
     * ACD_Id and ACD_OFF_Id have no PropertyNumber entry. Their setters only raise the changed
     * flag, register nothing, and the values are not written by serializeV2.
     */
    public void setSCH_ACD_Id(int value) {
        if (_SCH_ACD_Id != value) {
            _SCH_ACD_Id = value;
            setDataChanged(true);
        }
    }

    public void setSCH_ACD_OFF_Id(int value) {
        if (_SCH_ACD_OFF_Id != value) {
            _SCH_ACD_OFF_Id = value;
            setDataChanged(true);
        }
    }

    public void setSCH_DAM_Id(int value) {
        if (_SCH_DAM_Id != value) {
            registerChange(PropertyNumber.SCH_DAM_Id.ordinal(), value);
            _SCH_DAM_Id = value;
            setDataChanged(true);
        }
    }

    public void setSCH_DLB_Id(int value) {
        if (_SCH_DLB_Id != value) {
            registerChange(PropertyNumber.SCH_DLB_Id.ordinal(), value);
            _SCH_DLB_Id = value;
            setDataChanged(true);
        }
    }

    public void setSCH_Handled(boolean value) {
        if (_SCH_Handled != value) {
            registerChange(PropertyNumber.SCH_Handled.ordinal(), value);
            _SCH_Handled = value;
            setDataChanged(true);
        }
    }

    public void setSCH_PAC_Id(int value) {
        if (_SCH_PAC_Id != value) {
            registerChange(PropertyNumber.SCH_PAC_Id.ordinal(), value);
            _SCH_PAC_Id = value;
            setDataChanged(true);
        }
    }

    public void setSCH_PIT_Id(int value) {
        if (_SCH_PIT_Id != value) {
            registerChange(PropertyNumber.SCH_PIT_Id.ordinal(), value);
            _SCH_PIT_Id = value;
            setDataChanged(true);
        }
    }

    public void setSCH_SHI_Id(int value) {
        if (_SCH_SHI_Id != value) {
            registerChange(PropertyNumber.SCH_SHI_Id.ordinal(), value);
            _SCH_SHI_Id = value;
            setDataChanged(true);
        }
    }

    @Override
    public void setShipment(Shipment shipment) {
        _shipment = shipment;
    }

    @Override
    protected void deserializeV2(int propId, Object propValue) {
        // Ids at or past the enum size are ignored.
        if (propId < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propId]) {
                case SCH_Handled:
                    setSCH_Handled((Boolean) propValue);
                    break;
                case SCH_SHI_Id:
                    setSCH_SHI_Id((Integer) propValue);
                    break;
                case SCH_PAC_Id:
                    setSCH_PAC_Id((Integer) propValue);
                    break;
                case SCH_PIT_Id:
                    setSCH_PIT_Id((Integer) propValue);
                    break;
                case SCH_DAM_Id:
                    setSCH_DAM_Id((Integer) propValue);
                    break;
                case SCH_DLB_Id:
                    setSCH_DLB_Id((Integer) propValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the row already existed. A newly added row still returns false.
     */
    @Override
    protected boolean deserializeV2AddChildObject(TableData tableData, SyncBase child, SerializeMethod method,
                                                  ArrayList<SyncBase> objectsToCheckBeforeDeleting) {
        if (tableData.getExists()) {
            return true;
        }

        if (child instanceof ShipmentChangeValue) {
            _shipmentChangeValues.add((ShipmentChangeValue) child);
            tableData.setExists(true);
        }
        return false;
    }

    /**
     * A known row is reused and flagged as existing. Otherwise a fresh row takes its identity from
     * the key and is flagged new, so deserializeV2AddChildObject will add it. Null for any other
     * table.
     */
    @Override
    protected SyncBase deserializeV2GetOrCreateChildObject(TableData tableData, int accountOfficeId, int accountId) {
        if (tableData.getTable() == Table.ShipmentChangeValue) {
            if (_shipmentChangeValues.contains(fromKey(tableData.getKey()))) {
                tableData.setExists(true);
                return _shipmentChangeValues.get(tableData.getKey());
            }
            tableData.setExists(false);
            ShipmentChangeValue shipmentChangeValue = new ShipmentChangeValue();
            shipmentChangeValue.setIdentityFromKey(tableData.getKey());
            shipmentChangeValue.setSCV_ACD_OFF_Id(accountOfficeId);
            shipmentChangeValue.setSCV_ACD_Id(accountId);
            return shipmentChangeValue;
        }
        return null;
    }

    /**
     * No field here holds a time, so there is nothing to shift.
     */
    @Override
    public void adjustTimes(long timeDifference) {

    }
}
