/*
 * Holds one vehicle row of the Vehicle sync table, exposes it as an IResource and moves it to and
 * from the binary sync format. A setter that receives a new value registers the property number
 * and marks the row changed. deserializeV2 routes received values through these setters.
 * serializeV2 writes the six stored properties into a per-table serializer and adds it to the
 * output only when something was written. compareTo and toString build ordering and display text
 * from the number, name and registration number.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.IResource;

public class Vehicle extends SyncBase implements IResource {
    protected String _VHC_Number = "";
    protected String _VHC_RegNo = "";
    protected String _VHC_ExternalId = "";
    protected int _VHC_ExternalSupplierId;
    /**
     * Vehicles start active, and true is also the default passed for this property in serializeV2.
     */
    protected boolean _VHC_Active = true;
    protected String _VHC_Name = "";

    public void adjustTimes(long arg_lngDifferenceInMilliSeconds) {
        // table does not have times
    }

    /**
     * Orders by number, then name, then registration number, all as case-sensitive string
     * comparisons. Numbers compare as text, so "10" sorts before "9". The argument must be a
     * Vehicle or the cast throws ClassCastException.
     */
    public int compareTo(SyncBase arg_objOther) {
        Vehicle objOther = (Vehicle) arg_objOther;
        if (_VHC_Number.equals(objOther._VHC_Number)) {
            if (_VHC_Name.equals(objOther._VHC_Name)) {
                return _VHC_RegNo.compareTo(objOther._VHC_RegNo);
            } else {
                return _VHC_Name.compareTo(objOther._VHC_Name);
            }
        } else {
            return _VHC_Number.compareTo(objOther._VHC_Number);
        }
    }

    public Table getTable() {
        return Table.Vehicle;
    }

    public boolean getVHC_Active() {
        return _VHC_Active;
    }

    public String getVHC_ExternalId() {
        return _VHC_ExternalId;
    }

    public int getVHC_ExternalSupplierId() {
        return _VHC_ExternalSupplierId;
    }

    /**
     * The row id is the SyncBase _XXX_Id, which getId also returns for IResource callers.
     */
    public int getVHC_Id() {
        return _XXX_Id;
    }

    public String getVHC_Name() {
        return _VHC_Name;
    }

    public String getVHC_Number() {
        return _VHC_Number;
    }

    public String getVHC_RegNo() {
        return _VHC_RegNo;
    }

    public void serializeV2(BinarySerializer arg_objBS, SerializeMethod arg_objSerializeMethod, boolean arg_blnUpload) {
        // Deciding if the object needs to be serialized.
        if (hasChanges(arg_objSerializeMethod, arg_blnUpload)) {
            // Creating a new BinarySerializer used per table and starting to serialize
            BinarySerializer objBS = new BinarySerializer();
            // Built separately so that a table with no written items is not added to the caller's
            // output.
            serializeV2StartTable(objBS);
            // Serializing table information used to identify the table at deserialization side.
            serializeV2BasicTableData(objBS, arg_blnUpload);
            // Serializing properties individually, executing the method to get the value to serialize from object and passing on the default value for the property
            serializeV2Data(objBS, PropertyNumber.VHC_Number.ordinal(), getVHC_Number(), "", arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.VHC_Name.ordinal(), getVHC_Name(), "", arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.VHC_RegNo.ordinal(), getVHC_RegNo(), "", arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.VHC_ExternalId.ordinal(), getVHC_ExternalId(), "", arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.VHC_ExternalSupplierId.ordinal(), getVHC_ExternalSupplierId(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.VHC_Active.ordinal(), getVHC_Active(), true, arg_blnUpload);
            // Executing "hook" to serialize custom data
            serializeChanges(objBS, arg_objSerializeMethod);
            // Ending serialization of table
            serializeV2EndTable(objBS);
            // Adding the table data to the output serializer if anything was serialized
            if (objBS.getDataItemsSerialized() > 0) {
                arg_objBS.writeData(objBS);
            }
        }
    }

    public void setVHC_Active(boolean arg_blnProp) {
        if (_VHC_Active != arg_blnProp) {
            registerChange(PropertyNumber.VHC_Active.ordinal(), arg_blnProp);
            _VHC_Active = arg_blnProp;
            setDataChanged(true);
        }
    }

    public void setVHC_ExternalId(String arg_strProp) {
        // A null current value always counts as a change, even when null is passed in again.
        if (_VHC_ExternalId == null || !_VHC_ExternalId.equals(arg_strProp)) {
            registerChange(PropertyNumber.VHC_ExternalId.ordinal(), arg_strProp);
            _VHC_ExternalId = arg_strProp;
            setDataChanged(true);
        }
    }

    public void setVHC_ExternalSupplierId(int arg_intProp) {
        if (_VHC_ExternalSupplierId != arg_intProp) {
            registerChange(PropertyNumber.VHC_ExternalSupplierId.ordinal(), arg_intProp);
            _VHC_ExternalSupplierId = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setVHC_Id(int arg_intProp) {
        setXXX_Id(arg_intProp);
    }

    public void setVHC_Name(String arg_strProp) {
        if (_VHC_Name == null || !_VHC_Name.equals(arg_strProp)) {
            registerChange(PropertyNumber.VHC_Name.ordinal(), arg_strProp);
            _VHC_Name = arg_strProp;
            setDataChanged(true);
        }
    }

    public void setVHC_Number(String arg_strProp) {
        if (_VHC_Number == null || !_VHC_Number.equals(arg_strProp)) {
            registerChange(PropertyNumber.VHC_Number.ordinal(), arg_strProp);
            _VHC_Number = arg_strProp;
            setDataChanged(true);
        }
    }

    public void setVHC_RegNo(String arg_strProp) {
        if (_VHC_RegNo == null || !_VHC_RegNo.equals(arg_strProp)) {
            registerChange(PropertyNumber.VHC_RegNo.ordinal(), arg_strProp);
            _VHC_RegNo = arg_strProp;
            setDataChanged(true);
        }
    }

    protected void deserializeV2(int arg_intPropertyNo, Object arg_objValue) {
        // Property numbers at or beyond the enum size are skipped. None, VHC_Username and
        // VHC_Password fall to the default branch and are ignored, because this class has no
        // fields for them.
        if (arg_intPropertyNo < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[arg_intPropertyNo]) {
                case VHC_Number:
                    setVHC_Number((String) arg_objValue);
                    break;
                case VHC_Name:
                    setVHC_Name((String) arg_objValue);
                    break;
                case VHC_RegNo:
                    setVHC_RegNo((String) arg_objValue);
                    break;
                case VHC_ExternalId:
                    setVHC_ExternalId((String) arg_objValue);
                    break;
                case VHC_ExternalSupplierId:
                    setVHC_ExternalSupplierId((Integer) arg_objValue);
                    break;
                case VHC_Active:
                    setVHC_Active((Boolean) arg_objValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ordinals are the wire property numbers, from VHC_Number at 1 through VHC_Active at 6.
     * VHC_Username and VHC_Password hold numbers 7 and 8, but serializeV2 never writes them.
     * Reordering the constants would renumber properties on both sides.
     */
    protected enum PropertyNumber {
        None,
        VHC_Number,
        VHC_Name,
        VHC_RegNo,
        VHC_ExternalId,
        VHC_ExternalSupplierId,
        VHC_Active,
        VHC_Username,
        VHC_Password,
    }

    // region IResource

    @Override
    public int getId() {
        return getVHC_Id();
    }

    @Override
    public String toString() {
        // When name and number are equal ignoring case, for example "t1" and "T1", only the name
        // is shown. An empty number also shows only the name. Otherwise the name "Truck" and
        // number "T1" give "Truck (T1)".
        if (getVHC_Name().equalsIgnoreCase(getVHC_Number())) {
            return getVHC_Name();
        } else {
            return (TextUtils.isEmpty(getVHC_Number()) ? getVHC_Name() : (getVHC_Name() + " (" + getVHC_Number() + ")"));
        }
    }

    // endregion
}
