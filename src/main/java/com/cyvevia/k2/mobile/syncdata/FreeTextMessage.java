/*
 * Holds one free-text message row for sync: the linked resource, vehicle and shipment ids,
 * direction and confirmation flags, the text, the creation time, an external id and a name.
 * Setters for properties in PropertyNumber register the change under that property's ordinal,
 * store the value and mark the row changed. serializeV2 writes properties under those ordinals,
 * and deserializeV2 dispatches incoming codes back to the setters. adjustTimes shifts the creation
 * time once, and isOlderThan and dailyCleanup judge the row's age from that time.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.Date;

public class FreeTextMessage extends SyncBase {

    /**
     * The ordinals are the item codes: FTM_RES_Id is 1 through FTM_FirstAndLastName at 9, and None
     * at 0 belongs to no property. Reordering the constants shifts the codes that serializeV2 and
     * deserializeV2 both rely on.
     */
    public enum PropertyNumber {
        None,
        FTM_RES_Id,
        FTM_VHC_Id,
        FTM_SHI_Id,
        FTM_Outgoing,
        FTM_Confirmed,
        FTM_Text,
        FTM_Created,
        FTM_ExternalId,
        FTM_FirstAndLastName
    }

    /**
     * The two ACD ids have no PropertyNumber. Their setters mark the row changed without calling
     * registerChange, and neither serializeV2 nor deserializeV2 touches them.
     */
    protected int _FTM_ACD_Id;
    protected int _FTM_ACD_OFF_Id;
    protected boolean _FTM_Confirmed;
    protected Date _FTM_Created;
    protected boolean _FTM_Outgoing;
    protected int _FTM_RES_Id;
    protected int _FTM_SHI_Id;
    protected int _FTM_VHC_Id;
    /**
     * The strings start empty, matching the defaults serializeV2 passes for the text and the
     * external id. _FTM_Created starts null.
     */
    protected String _FTM_Text = "";
    protected String _FTM_ExternalId = "";
    protected String _FTM_FirstAndLastName = "";

    /**
     * The hasAdjustedTimes flag ensures the offset is added only once; later calls are no-ops
     * until the flag is cleared. The shifted time goes through setFTM_Created, so it is registered
     * as a change like any other edit.
     */
    public void adjustTimes(long millisecondsToAdd) {
        if (!hasAdjustedTimes()) {
            setFTM_Created(Util.addMillisToDate(millisecondsToAdd, getFTM_Created()));
            setAdjustedTimes(true);
        }
    }

    /**
     * Returns the isOlderThan result against the given cutoff. The caller decides what to do with
     * a true result.
     */
    public boolean dailyCleanup(Date cleanupBeforeDate) {
        return isOlderThan(cleanupBeforeDate);
    }

    public int getFTM_ACD_Id() {
        return this._FTM_ACD_Id;
    }

    public int getFTM_ACD_OFF_Id() {
        return this._FTM_ACD_OFF_Id;
    }

    public boolean getFTM_Confirmed() {
        return this._FTM_Confirmed;
    }

    public Date getFTM_Created() {
        return this._FTM_Created;
    }

    public String getFTM_ExternalId() {
        return this._FTM_ExternalId;
    }

    public String getFTM_FTM_FirstAndLastName() {
        return this._FTM_FirstAndLastName;
    }

    /**
     * The id is kept in the inherited _XXX_Id field and has no PropertyNumber, so it is not part
     * of the property list that serializeV2 writes and deserializeV2 reads.
     */
    public int getFTM_Id() {
        return this._XXX_Id;
    }

    public boolean getFTM_Outgoing() {
        return this._FTM_Outgoing;
    }

    public int getFTM_RES_Id() {
        return this._FTM_RES_Id;
    }

    public int getFTM_SHI_Id() {
        return this._FTM_SHI_Id;
    }

    public String getFTM_Text() {
        return this._FTM_Text;
    }

    public int getFTM_VHC_Id() {
        return this._FTM_VHC_Id;
    }

    public Table getTable() {
        return Table.FreeTextMessage;
    }

    /**
     * Both dates pass through Util.getDatePart before they are compared, and only a negative
     * compareTo counts. If the two results are equal, compareTo is 0 and the message is not older
     * than the cutoff.
     */
    public boolean isOlderThan(Date cleanupBeforeDate) {
        return Util.getDatePart(this._FTM_Created).compareTo(Util.getDatePart(cleanupBeforeDate)) < 0;
    }

    /**
     * Follows the same sequence as other rows: a private row serializer is filled and appended to
     * binSer only when hasChanges passes and at least one item was written. FTM_Created is the one
     * property written through the overload that takes no default value.
     */
    public void serializeV2(BinarySerializer binSer, SerializeMethod serializeData, boolean anyData) {
        if (hasChanges(serializeData, anyData)) {
            BinarySerializer rowSerializer = new BinarySerializer();
            serializeV2StartTable(rowSerializer);
            serializeV2BasicTableData(rowSerializer, anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_RES_Id.ordinal(), Integer.valueOf(getFTM_RES_Id()), Integer.valueOf(0), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_VHC_Id.ordinal(), Integer.valueOf(getFTM_VHC_Id()), Integer.valueOf(0), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_SHI_Id.ordinal(), Integer.valueOf(getFTM_SHI_Id()), Integer.valueOf(0), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_Outgoing.ordinal(), Boolean.valueOf(getFTM_Outgoing()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_Confirmed.ordinal(), Boolean.valueOf(getFTM_Confirmed()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_Text.ordinal(), getFTM_Text(), "", anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_Created.ordinal(), getFTM_Created(), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.FTM_ExternalId.ordinal(), getFTM_ExternalId(), "", anyData);
            serializeChanges(rowSerializer, serializeData);
            serializeV2EndTable(rowSerializer);
            if (rowSerializer.getDataItemsSerialized() > 0) {
                binSer.writeData(rowSerializer);
            }
        }
    }

    /**
     * Marks the row changed but registers no change entry, because this id has no item code.
     */
    public void setFTM_ACD_Id(int value) {
        if (this._FTM_ACD_Id != value) {
            this._FTM_ACD_Id = value;
            setDataChanged(true);
        }
    }

    public void setFTM_ACD_OFF_Id(int value) {
        if (this._FTM_ACD_OFF_Id != value) {
            this._FTM_ACD_OFF_Id = value;
            setDataChanged(true);
        }
    }

    public void setFTM_Confirmed(boolean value) {
        if (this._FTM_Confirmed != value) {
            registerChange(PropertyNumber.FTM_Confirmed.ordinal(), value);
            this._FTM_Confirmed = value;
            setDataChanged(true);
        }
    }

    /**
     * A null current date always counts as a change. Date.equals compares the millisecond value,
     * so a different Date object holding the same instant is a no-op.
     */
    public void setFTM_Created(Date value) {
        if (this._FTM_Created == null || !this._FTM_Created.equals(value)) {
            registerChange(PropertyNumber.FTM_Created.ordinal(), value);
            this._FTM_Created = value;
            setDataChanged(true);
        }
    }

    public void setFTM_ExternalId(String value) {
        if (this._FTM_ExternalId == null || !this._FTM_ExternalId.equals(value)) {
            registerChange(PropertyNumber.FTM_ExternalId.ordinal(), value);
            this._FTM_ExternalId = value;
            setDataChanged(true);
        }
    }

    public void setFTM_FirstAndLastName(String value) {
        if (this._FTM_FirstAndLastName == null || !this._FTM_FirstAndLastName.equals(value)) {
            registerChange(PropertyNumber.FTM_FirstAndLastName.ordinal(), value);
            this._FTM_FirstAndLastName = value;
            setDataChanged(true);
        }
    }

    public void setFTM_Id(int value) {
        setXXX_Id(value);
    }

    public void setFTM_Outgoing(boolean value) {
        if (this._FTM_Outgoing != value) {
            registerChange(PropertyNumber.FTM_Outgoing.ordinal(), value);
            this._FTM_Outgoing = value;
            setDataChanged(true);
        }
    }

    public void setFTM_RES_Id(int value) {
        if (this._FTM_RES_Id != value) {
            registerChange(PropertyNumber.FTM_RES_Id.ordinal(), value);
            this._FTM_RES_Id = value;
            setDataChanged(true);
        }
    }

    public void setFTM_SHI_Id(int value) {
        if (this._FTM_SHI_Id != value) {
            registerChange(PropertyNumber.FTM_SHI_Id.ordinal(), value);
            this._FTM_SHI_Id = value;
            setDataChanged(true);
        }
    }

    /**
     * A null current text always registers a change, and so does a null argument against existing
     * text, since equals(null) is false.
     */
    public void setFTM_Text(String value) {
        if (this._FTM_Text == null || !this._FTM_Text.equals(value)) {
            registerChange(PropertyNumber.FTM_Text.ordinal(), value);
            this._FTM_Text = value;
            setDataChanged(true);
        }
    }

    public void setFTM_VHC_Id(int value) {
        if (this._FTM_VHC_Id != value) {
            registerChange(PropertyNumber.FTM_VHC_Id.ordinal(), value);
            this._FTM_VHC_Id = value;
            setDataChanged(true);
        }
    }

    /**
     * Codes of 10 or more fail the length check and are ignored, and 0 has no case. Values arrive
     * boxed and go through the setters, so they are compared, registered and flagged exactly like
     * local edits. A null Integer or Boolean throws when it is unboxed.
     */
    protected void deserializeV2(int itemCode, Object data) {
        if (itemCode < PropertyNumber.values().length) {

            switch (PropertyNumber.values()[itemCode]){
                case FTM_RES_Id:
                    setFTM_RES_Id((Integer)data);
                    break;
                case FTM_VHC_Id:
                    setFTM_VHC_Id((Integer)data);
                    break;
                case FTM_SHI_Id:
                    setFTM_SHI_Id((Integer)data);
                    break;
                case FTM_Outgoing:
                    setFTM_Outgoing((Boolean)data);
                    break;
                case FTM_Confirmed:
                    setFTM_Confirmed((Boolean)data);
                    break;
                case FTM_Text:
                    setFTM_Text((String)data);
                    break;
                case FTM_Created:
                    // The creation time is not cast directly like the other values; it passes
                    // through Util.newNullDateIfNull first.
                    setFTM_Created(Util.newNullDateIfNull(data));
                    break;
                case FTM_ExternalId:
                    setFTM_ExternalId((String)data);
                    break;
                case FTM_FirstAndLastName:
                    setFTM_FirstAndLastName((String)data);
                    break;
            }
        }
    }

    /**
     * Returns the message text, which is null if setFTM_Text(null) was called.
     */
    public String toString() {
        return this._FTM_Text;
    }
}
