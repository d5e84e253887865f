/*
 * Holds one link record carrying a MAS id, a PCC id and a PLI id. Each id is changed through a
 * setter that registers the change under its tag and marks the record changed. serializeV2 and
 * deserializeV2 move the three ids to and from a nested binary table by tag. Records order by
 * their own id, which has no property tag here.
 */
package com.cyvevia.k2.mobile.syncdata;

public class MaterialSitePriceCollectionCalculation extends SyncBase {
    public MaterialSitePriceCollectionCalculation() {
    }

    /**
     * Ordinals are the tags: MAP_MAS_Id 1, MAP_PCC_Id 2, PLI_Id 3. deserializeV2 ignores tag 0 and
     * any tag of 4 or more.
     */
    private enum PropertyNumber {
        None,
        MAP_MAS_Id,
        MAP_PCC_Id,
        PLI_Id,
    }

    // *************************************************************************************
    // DATA GET INTERFACES
    // *************************************************************************************
    protected int _MAP_MAS_Id;
    protected int _MAP_PCC_Id;
    protected int _PLI_Id;

    public int getMAP_Id() {
        return _XXX_Id;
    }

    public int getMAP_MAS_Id() {
        return _MAP_MAS_Id;
    }

    public int getMAP_PCC_Id() {
        return _MAP_PCC_Id;
    }

    public int getPLI_Id() {
        return _PLI_Id;
    }

    public void setMAP_Id(int value) {
        setXXX_Id(value);
    }

    public void setMAP_MAS_Id(int value) {
        // Setting an unchanged id does nothing. A new id is registered before it is stored, and 0
        // is both the initial value and the comparison value passed when serializing.
        if (_MAP_MAS_Id != value) {
            registerChange(PropertyNumber.MAP_MAS_Id.ordinal(), value);
            _MAP_MAS_Id = value;
            setDataChanged(true);
        }
    }

    public void setMAP_PCC_Id(int value) {
        if (_MAP_PCC_Id != value) {
            registerChange(PropertyNumber.MAP_PCC_Id.ordinal(), value);
            _MAP_PCC_Id = value;
            setDataChanged(true);
        }
    }

    public void setPLI_Id(int value) {
        if (_PLI_Id != value) {
            registerChange(PropertyNumber.PLI_Id.ordinal(), value);
            _PLI_Id = value;
            setDataChanged(true);
        }
    }

    // *************************************************************************************
    // INTERNAL V2 SERIALIZE/DESERIALIZE ROUTINES
    // *************************************************************************************
    public void serializeV2(BinarySerializer binSerializer, SyncBase.SerializeMethod serializeMethod,
                            boolean isLibrary) {
        // Nothing is written without changes for this method and mode, and the nested table
        // reaches binSerializer only when at least one data item went into it.
        if (hasChanges(serializeMethod, isLibrary)) {
            BinarySerializer dataSerializer = new BinarySerializer();
            serializeV2StartTable(dataSerializer);
            serializeV2BasicTableData(dataSerializer, isLibrary);
            serializeV2Data(dataSerializer, PropertyNumber.MAP_MAS_Id.ordinal(), getMAP_MAS_Id(), 0, isLibrary);
            serializeV2Data(dataSerializer, PropertyNumber.MAP_PCC_Id.ordinal(), getMAP_PCC_Id(), 0, isLibrary);
            serializeV2Data(dataSerializer, PropertyNumber.PLI_Id.ordinal(), getPLI_Id(), 0, isLibrary);
            serializeChanges(dataSerializer, serializeMethod);
            serializeV2EndTable(dataSerializer);
            if (dataSerializer.getDataItemsSerialized() > 0)
                binSerializer.writeData(dataSerializer);
        }
    }

    @Override
    protected void deserializeV2(int iProp, Object data) {
        if (iProp >= PropertyNumber.values().length)
            return;
        switch (PropertyNumber.values()[iProp]) {
            case MAP_MAS_Id:
                // The cast unboxes into the int setter, so data must be an Integer.
                setMAP_MAS_Id((Integer) data);
                break;
            case MAP_PCC_Id:
                setMAP_PCC_Id((Integer) data);
                break;
            case PLI_Id:
                setPLI_Id((Integer) data);
                break;
        }
    }

    @Override
    public int compareTo(SyncBase other) {
        MaterialSitePriceCollectionCalculation sOther = (MaterialSitePriceCollectionCalculation) other;
        // Integer.compare orders by id without the overflow a subtraction could hit; for example,
        // ids 5 and 9 give a negative result. other must be this same type, or the cast throws
        // ClassCastException.
        return Integer.compare(_XXX_Id, sOther._XXX_Id);
    }

    @Override
    public void adjustTimes(long msecDelta) {
        // not used here
    }

    @Override
    public String toString() {
        return "";
    }
}
