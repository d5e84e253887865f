/*
 * Lock is a sync record for a lock tied to LOC_DEL_Id and LOC_ADR_Id. It holds an app name, a lock
 * name, a download URL, three parameter/value pairs, a create date and a revoked flag, with its id
 * in the inherited XXX_Id. Each setter records a change under its PropertyNumber ordinal with
 * registerChange and calls setDataChanged, but only when the value differs. deserializeV2 routes
 * incoming values by ordinal into those setters. serializeV2 writes every property into a
 * temporary table buffer that reaches the caller's serializer only if items were written. The
 * attached Shipment is not part of serialization.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.LockData;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.Date;

public class Lock extends SyncBase implements ShipmentParent
{
	protected int _LOC_DEL_Id;
	protected int _LOC_ADR_Id;
	protected String _LOC_AppName = "";
	protected String _LOC_LockName = "";
	protected String _LOC_AppDownloadUrl = "";
	protected String _LOC_Param1 = "";
	protected String _LOC_Value1 = "";
	protected String _LOC_Param2 = "";
	protected String _LOC_Value2 = "";
	protected String _LOC_Param3 = "";
	protected String _LOC_Value3 = "";
	protected Date _LOC_CreateDate;
	protected boolean _Revoked = false;

	/**
	 * Set through the ShipmentParent interface; neither serializeV2 nor deserializeV2 touches it.
	 */
	private Shipment _Shipment;


	@Override
	public Table getTable()
	{
		return Table.Lock;
	}


	@Override
	public void setShipment(Shipment shipment)
	{
		_Shipment = shipment;
	}


	@Override
	public Shipment getShipment()
	{
		return _Shipment;
	}


	public void setLOC_Id(int loc_id)
	{
		// The lock id lives in the inherited XXX_Id, so it goes through setXXX_Id instead of
		// registerChange here.
		setXXX_Id(loc_id);
	}


	public int getLOC_Id()
	{
		return _XXX_Id;
	}


	public void setLOC_DEL_Id(int loc_del_id)
	{
		// Setting the same id again registers nothing and leaves the data-changed flag alone.
		if (_LOC_DEL_Id != loc_del_id)
		{
			registerChange(PropertyNumber.LOC_DEL_Id.ordinal(), loc_del_id);
			_LOC_DEL_Id = loc_del_id;
			this.setDataChanged(true);
		}
	}


	public int getLOC_DEL_Id()
	{
		return _LOC_DEL_Id;
	}


	public void setLOC_ADR_Id(int loc_adr_id)
	{
		if (_LOC_ADR_Id != loc_adr_id)
		{
			registerChange(PropertyNumber.LOC_ADR_Id.ordinal(), loc_adr_id);
			_LOC_ADR_Id = loc_adr_id;
			this.setDataChanged(true);
		}
	}


	public int getLOC_ADR_Id()
	{
		return _LOC_ADR_Id;
	}


	public void setLOC_AppName(String loc_appname)
	{
		// A null stored value always counts as a change, even when the new value is also null. A
		// non-null stored value compared with a null argument also counts, since equals(null) is
		// false. All the string setters below follow the same rule.
		if (_LOC_AppName == null || !_LOC_AppName.equals(loc_appname))
		{
			registerChange(PropertyNumber.LOC_AppName.ordinal(), loc_appname);
			_LOC_AppName = loc_appname;
			this.setDataChanged(true);
		}
	}


	public String getLOC_AppName()
	{
		return _LOC_AppName;
	}


	public void setLOC_LockName(String loc_lockname)
	{
		if (_LOC_LockName == null || !_LOC_LockName.equals(loc_lockname))
		{
			registerChange(PropertyNumber.LOC_LockName.ordinal(), loc_lockname);
			_LOC_LockName = loc_lockname;
			this.setDataChanged(true);
		}
	}


	public String getLOC_LockName()
	{
		return _LOC_LockName;
	}


	public void setLOC_AppDownloadUrl(String loc_appdownloadurl)
	{
		if (_LOC_AppDownloadUrl == null || !_LOC_AppDownloadUrl.equals(loc_appdownloadurl))
		{
			registerChange(PropertyNumber.LOC_AppDownloadUrl.ordinal(), loc_appdownloadurl);
			_LOC_AppDownloadUrl = loc_appdownloadurl;
			this.setDataChanged(true);
		}
	}


	public String getLOC_AppDownloadUrl()
	{
		return _LOC_AppDownloadUrl;
	}


	public void setLOC_Param1(String loc_param1)
	{
		if (_LOC_Param1 == null || !_LOC_Param1.equals(loc_param1))
		{
			registerChange(PropertyNumber.LOC_Param1.ordinal(), loc_param1);
			_LOC_Param1 = loc_param1;
			this.setDataChanged(true);
		}
	}


	public String getLOC_Param1()
	{
		return _LOC_Param1;
	}


	public void setLOC_Value1(String loc_value1)
	{
		if (_LOC_Value1 == null || !_LOC_Value1.equals(loc_value1))
		{
			registerChange(PropertyNumber.LOC_Value1.ordinal(), loc_value1);
			_LOC_Value1 = loc_value1;
			this.setDataChanged(true);
		}
	}


	public String getLOC_Value1()
	{
		return _LOC_Value1;
	}


	public void setLOC_Param2(String loc_param2)
	{
		if (_LOC_Param2 == null || !_LOC_Param2.equals(loc_param2))
		{
			registerChange(PropertyNumber.LOC_Param2.ordinal(), loc_param2);
			_LOC_Param2 = loc_param2;
			this.setDataChanged(true);
		}
	}


	public String getLOC_Param2()
	{
		return _LOC_Param2;
	}


	public void setLOC_Value2(String loc_value2)
	{
		if (_LOC_Value2 == null || !_LOC_Value2.equals(loc_value2))
		{
			registerChange(PropertyNumber.LOC_Value2.ordinal(), loc_value2);
			_LOC_Value2 = loc_value2;
			this.setDataChanged(true);
		}
	}


	public String getLOC_Value2()
	{
		return _LOC_Value2;
	}


	public void setLOC_Param3(String loc_param3)
	{
		if (_LOC_Param3 == null || !_LOC_Param3.equals(loc_param3))
		{
			registerChange(PropertyNumber.LOC_Param3.ordinal(), loc_param3);
			_LOC_Param3 = loc_param3;
			this.setDataChanged(true);
		}
	}


	public String getLOC_Param3()
	{
		return _LOC_Param3;
	}


	public void setLOC_Value3(String loc_value3)
	{
		if (_LOC_Value3 == null || !_LOC_Value3.equals(loc_value3))
		{
			registerChange(PropertyNumber.LOC_Value3.ordinal(), loc_value3);
			_LOC_Value3 = loc_value3;
			this.setDataChanged(true);
		}
	}


	public String getLOC_Value3()
	{
		return _LOC_Value3;
	}


	public void setLOC_CreateDate(Date loc_createdate)
	{
		// The create date starts null, so the first call always registers a change; later calls
		// compare with Date.equals, that is, by millisecond value.
		if (_LOC_CreateDate == null || !_LOC_CreateDate.equals(loc_createdate))
		{
			registerChange(PropertyNumber.LOC_CreateDate.ordinal(), loc_createdate);
			_LOC_CreateDate = loc_createdate;
			this.setDataChanged(true);
		}
	}


	public Date getLOC_CreateDate()
	{
		return _LOC_CreateDate;
	}


	public void setRevoked(boolean revoked)
	{
		if (_Revoked != revoked)
		{
			registerChange(PropertyNumber.Revoked.ordinal(), revoked);
			_Revoked = revoked;
			this.setDataChanged(true);
		}
	}


	public boolean getRevoked()
	{
		return _Revoked;
	}

	public LockData getLockData()
	{
		// Builds a new LockData from the app name, download URL and the three param/value pairs
		// only; the lock name, the two ids, the create date and the revoked flag are not copied.
		LockData lockData = new LockData();
		lockData.LOC_AppName = this.getLOC_AppName();
		lockData.LOC_AppDownloadUrl = this.getLOC_AppDownloadUrl();
		lockData.LOC_Param1 = this.getLOC_Param1();
		lockData.LOC_Value1 = this.getLOC_Value1();
		lockData.LOC_Param2 = this.getLOC_Param2();
		lockData.LOC_Value2 = this.getLOC_Value2();
		lockData.LOC_Param3 = this.getLOC_Param3();
		lockData.LOC_Value3 = this.getLOC_Value3();
		return lockData;
	}

	public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean forWebservice)
	{
		// Only serialize if there is something to send.
		if (this.hasChanges(serializeMethod, forWebservice))
		{
			// The table is built in its own BinarySerializer so it can be dropped whole if nothing
			// ends up in it.
			BinarySerializer tableBinarySerializer = new BinarySerializer();

			serializeV2StartTable(tableBinarySerializer);
			this.serializeV2BasicTableData(tableBinarySerializer, forWebservice);

			// Each call passes the PropertyNumber ordinal as the property id, the current value
			// and a default. These ids must match the ones deserializeV2 reads, e.g. LOC_DEL_Id is
			// 1 and Revoked is 13.
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_DEL_Id.ordinal(), this.getLOC_DEL_Id(), 0, forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_ADR_Id.ordinal(), this.getLOC_ADR_Id(), 0, forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_AppName.ordinal(), this.getLOC_AppName(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_LockName.ordinal(), this.getLOC_LockName(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_AppDownloadUrl.ordinal(), this.getLOC_AppDownloadUrl(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_Param1.ordinal(), this.getLOC_Param1(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_Value1.ordinal(), this.getLOC_Value1(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_Param2.ordinal(), this.getLOC_Param2(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_Value2.ordinal(), this.getLOC_Value2(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_Param3.ordinal(), this.getLOC_Param3(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_Value3.ordinal(), this.getLOC_Value3(), "", forWebservice);
			// Unlike the other properties, the create date is written without a default value.
			serializeV2Data(tableBinarySerializer, PropertyNumber.LOC_CreateDate.ordinal(), this.getLOC_CreateDate(), forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.Revoked.ordinal(), this.getRevoked(), false, forWebservice);

			// Recorded changes are written after all property values and before
			// serializeV2EndTable, so they fall inside this table.
			this.serializeChanges(tableBinarySerializer, serializeMethod);
			this.serializeV2EndTable(tableBinarySerializer);

			if (tableBinarySerializer.getDataItemsSerialized() > 0)
			{
				binarySerializer.writeData(tableBinarySerializer);
			}
		}
	}


	@Override
	protected void deserializeV2(int property_number, Object o)
	{
		// Unknown numbers, 14 or higher here, are skipped.
		if (property_number < PropertyNumber.values().length)
		{
			switch (PropertyNumber.values()[property_number])
			{
				case None:
					break;

				case LOC_DEL_Id:
					// The casts unbox the incoming Object, so a value of another type throws
					// ClassCastException and a null throws NullPointerException.
					setLOC_DEL_Id((int) o);
					break;

				case LOC_ADR_Id:
					setLOC_ADR_Id((int) o);
					break;

				case LOC_AppName:
					setLOC_AppName((String) o);
					break;

				case LOC_LockName:
					setLOC_LockName((String) o);
					break;

				case LOC_AppDownloadUrl:
					setLOC_AppDownloadUrl((String) o);
					break;

				case LOC_Param1:
					setLOC_Param1((String) o);
					break;

				case LOC_Value1:
					setLOC_Value1((String) o);
					break;

				case LOC_Param2:
					setLOC_Param2((String) o);
					break;

				case LOC_Value2:
					setLOC_Value2((String) o);
					break;

				case LOC_Param3:
					setLOC_Param3((String) o);
					break;

				case LOC_Value3:
					setLOC_Value3((String) o);
					break;

				case LOC_CreateDate:
					// Unlike the other cases, the raw value goes through Util.newNullDateIfNull
					// rather than a direct cast before it reaches the setter.
					setLOC_CreateDate(Util.newNullDateIfNull(o));
					break;

				case Revoked:
					setRevoked((boolean) o);
					break;
			}
		}
	}

	/**
	 * Ordinals are the property ids read and written, with None at 0 standing for no property.
	 * Reordering or inserting constants shifts those ids, while appending keeps the existing ones
	 * unchanged.
	 */
	private enum PropertyNumber
	{
		None,
		LOC_DEL_Id,
		LOC_ADR_Id,
		LOC_AppName,
		LOC_LockName,
		LOC_AppDownloadUrl,
		LOC_Param1,
		LOC_Value1,
		LOC_Param2,
		LOC_Value2,
		LOC_Param3,
		LOC_Value3,
		LOC_CreateDate,
		Revoked
	}
}
