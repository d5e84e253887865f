/*
 * LogData is a sync record for a logged value: a logger number, LDA_RES_Id, LDA_VHC_Id,
 * LDA_ACD_Id, LDA_ACD_OFF_Id, a BigDecimal value and a timestamp. Logger, LDA_RES_Id, LDA_VHC_Id,
 * value and time are registered as changes, serialized by serializeV2 and read back by
 * deserializeV2 through PropertyNumber ordinals. The two ACD ids are in-memory fields that only
 * mark the data as changed. adjustTimes corrects the time once per record, and dailyCleanup
 * reports whether a record may be removed.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public class LogData extends SyncBase
{
    protected int _LDA_Logger;
    protected int _LDA_RES_Id;
    protected int _LDA_VHC_Id;
    protected int _LDA_ACD_Id;
    protected int _LDA_ACD_OFF_Id;
    protected BigDecimal _LDA_Value;
    protected Date _LDA_Time;


    @Override
    public void adjustTimes(long timeDifferenceMs)
    {
        // The adjusted flag makes the shift apply only once, so a second call with any delta
        // leaves LDA_Time alone. The shifted time is stored through the setter, so it is
        // registered as a change.
        if (!hasAdjustedTimes())
        {
            this.setLDA_Time(Util.addMillisToDate(timeDifferenceMs, getLDA_Time()));
            setAdjustedTimes(true);
        }
    }


    /**
     * The date argument is not consulted: a record may be removed as soon as isSyncRequired is
     * false, whatever its age.
     */
    public boolean dailyCleanup(Date minimumDateToKeep)
    {
        // Can be cleaned up once it no longer needs to be synced.
        return !isSyncRequired();
    }


    public int getLDA_ACD_Id()
    {
        return _LDA_ACD_Id;
    }


    public int getLDA_ACD_OFF_Id()
    {
        return _LDA_ACD_OFF_Id;
    }


    public int getLDA_Id()
    {
        return _XXX_Id;
    }


    public int getLDA_Logger()
    {
        return _LDA_Logger;
    }


    public int getLDA_RES_Id()
    {
        return _LDA_RES_Id;
    }


    public Date getLDA_Time()
    {
        return _LDA_Time;
    }


    public BigDecimal getLDA_Value()
    {
        return _LDA_Value;
    }


    public int getLDA_VHC_Id()
    {
        return _LDA_VHC_Id;
    }


    @Override
    public Table getTable()
    {
        return Table.LogData;
    }


    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean forWebservice)
    {
        // Only serialize if there is something to send.
        if (this.hasChanges(serializeMethod, forWebservice))
        {
            BinarySerializer tableBinarySerializer = new BinarySerializer();

            serializeV2StartTable(tableBinarySerializer);
            this.serializeV2BasicTableData(tableBinarySerializer, forWebservice);

            serializeV2Data(tableBinarySerializer, PropertyNumber.LDA_RES_Id.ordinal(), this.getLDA_RES_Id(), 0, forWebservice);
            serializeV2Data(tableBinarySerializer, PropertyNumber.LDA_VHC_Id.ordinal(), this.getLDA_VHC_Id(), 0, forWebservice);
            serializeV2Data(tableBinarySerializer, PropertyNumber.LDA_Logger.ordinal(), this.getLDA_Logger(), 0, forWebservice);
            // The value uses BigDecimal.ZERO as its default plus an extra false flag; the field
            // itself starts null until set.
            serializeV2Data(tableBinarySerializer, PropertyNumber.LDA_Value.ordinal(), this.getLDA_Value(), BigDecimal.ZERO, forWebservice, false);
            serializeV2Data(tableBinarySerializer, PropertyNumber.LDA_Time.ordinal(), this.getLDA_Time(), forWebservice);

            this.serializeChanges(tableBinarySerializer, serializeMethod);
            this.serializeV2EndTable(tableBinarySerializer);

            if (tableBinarySerializer.getDataItemsSerialized() > 0)
            {
                binarySerializer.writeData(tableBinarySerializer);
            }
        }
    }


    public void setLDA_ACD_Id(int acd_id)
    {
        // Unlike the other setters, this one makes no registerChange call and the field has no
        // PropertyNumber, so serializeV2 never writes this id; only the data-changed flag is set.
        // LDA_ACD_OFF_Id works the same way.
        if (_LDA_ACD_Id != acd_id)
        {
            _LDA_ACD_Id = acd_id;
            setDataChanged(true);
        }
    }


    public void setLDA_ACD_OFF_Id(int acd_off_id)
    {
        if (_LDA_ACD_OFF_Id != acd_off_id)
        {
            _LDA_ACD_OFF_Id = acd_off_id;
            setDataChanged(true);
        }
    }


    public void setLDA_Id(int LDA_Id)
    {
        setXXX_Id(LDA_Id);
    }


    public void setLDA_Logger(int logger)
    {
        if (_LDA_Logger != logger)
        {
            registerChange(PropertyNumber.LDA_Logger.ordinal(), logger);
            _LDA_Logger = logger;
            setDataChanged(true);
        }
    }


    public void setLDA_RES_Id(int res_id)
    {
        if (_LDA_RES_Id != res_id)
        {
            registerChange(PropertyNumber.LDA_RES_Id.ordinal(), res_id);
            _LDA_RES_Id = res_id;
            setDataChanged(true);
        }
    }


    public void setLDA_Time(Date time)
    {
        // The time starts null, so the first call always registers a change; later calls compare
        // with Date.equals.
        if (_LDA_Time == null || !_LDA_Time.equals(time))
        {
            registerChange(PropertyNumber.LDA_Time.ordinal(), time);
            _LDA_Time = time;
            setDataChanged(true);
        }
    }


    public void setLDA_Value(BigDecimal value)
    {
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different and register a
        // change.
        if (_LDA_Value == null || !_LDA_Value.equals(value))
        {
            registerChange(PropertyNumber.LDA_Value.ordinal(), value);
            _LDA_Value = value;
            setDataChanged(true);
        }
    }


    public void setLDA_VHC_Id(int vhc_id)
    {
        if (_LDA_VHC_Id != vhc_id)
        {
            registerChange(PropertyNumber.LDA_VHC_Id.ordinal(), vhc_id);
            _LDA_VHC_Id = vhc_id;
            setDataChanged(true);
        }
    }


    @Override
    protected void deserializeV2(int property_number, Object o)
    {
        // Numbers past LDA_Time, that is 6 or higher, are ignored.
        if (property_number < PropertyNumber.values().length)
        {
            switch (PropertyNumber.values()[property_number])
            {
                case None:
                    break;

                case LDA_RES_Id:
                    setLDA_RES_Id((int) o);
                    break;

                case LDA_VHC_Id:
                    setLDA_VHC_Id((int) o);
                    break;

                case LDA_Logger:
                    setLDA_Logger((int) o);
                    break;

                case LDA_Value:
                    setLDA_Value((BigDecimal) o);
                    break;

                case LDA_Time:
                    // The time goes through Util.newNullDateIfNull before the setter, while the
                    // other cases are cast directly.
                    setLDA_Time(Util.newNullDateIfNull(o));
                    break;
            }
        }
    }


    /**
     * Ordinal values are the property ids shared by serializeV2 and deserializeV2: None is 0, and
     * LDA_RES_Id 1 through LDA_Time 5.
     */
    private enum PropertyNumber
    {
        None,
        LDA_RES_Id,
        LDA_VHC_Id,
        LDA_Logger,
        LDA_Value,
        LDA_Time
    }
}
