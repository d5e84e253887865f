/*
 * Hub is a sync record that holds a code, a name, an external id and an active flag, with its
 * numeric id kept in the inherited XXX_Id. A setter records a change through registerChange and
 * setDataChanged only when the value actually differs. deserializeV2 sends incoming values through
 * those same setters. serializeV2 writes the current values and the recorded changes into a
 * per-table buffer, which reaches the caller only if it has content. PropertyNumber ordinals are
 * the property ids shared by both directions.
 */
package com.cyvevia.k2.mobile.syncdata;

public class Hub extends SyncBase
{
	protected String _HUB_Code = "";
	protected String _HUB_Name = "";
	protected String _HUB_ExternalId = "";
	protected boolean _HUB_Active = true;


	@Override
	protected void deserializeV2(int property_number, Object o)
	{
		// Numbers past the last constant are skipped, so data carrying properties this enum does
		// not know is ignored rather than failing; here 5 or higher is dropped.
		if (property_number < PropertyNumber.values().length)
		{
			switch (PropertyNumber.values()[property_number])
			{
				case None:
					break;

				case HUB_Code:
					// Incoming values pass through the setter, so a value that differs from the
					// current one is also registered as a change and marks the record changed.
					setHUB_Code((String) o);
					break;

				case HUB_Name:
					setHUB_Name((String) o);
					break;

				case HUB_ExternalId:
					setHUB_ExternalId((String) o);
					break;

				case HUB_Active:
					setHUB_Active((boolean) o);
					break;

				default:
					break;
			}
		}
	}


	/**
	 * Hub has no date fields, so there is nothing to shift and the method does nothing.
	 */
	@Override
	public void adjustTimes(long deltaMsToAdjust)
	{

	}


	public boolean getHUB_Active()
	{
		return _HUB_Active;
	}


	public String getHUB_Code()
	{
		return _HUB_Code;
	}


	public String getHUB_ExternalId()
	{
		return _HUB_ExternalId;
	}


	public int getHUB_Id()
	{
		return _XXX_Id;
	}


	public String getHUB_Name()
	{
		return _HUB_Name;
	}


	@Override
	public Table getTable()
	{
		return Table.Hub;
	}


	public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean forWebservice)
	{
		// Only serialize if there is something to send.
		if (this.hasChanges(serializeMethod, forWebservice))
		{
			BinarySerializer tableBinarySerializer = new BinarySerializer();

			serializeV2StartTable(tableBinarySerializer);
			this.serializeV2BasicTableData(tableBinarySerializer, forWebservice);

			serializeV2Data(tableBinarySerializer, PropertyNumber.HUB_Code.ordinal(), this.getHUB_Code(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.HUB_Name.ordinal(), this.getHUB_Name(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.HUB_ExternalId.ordinal(), this.getHUB_ExternalId(), "", forWebservice);
			serializeV2Data(tableBinarySerializer, PropertyNumber.HUB_Active.ordinal(), this.getHUB_Active(), true, forWebservice);

			this.serializeChanges(tableBinarySerializer, serializeMethod);
			this.serializeV2EndTable(tableBinarySerializer);

			// The table buffer is copied into the outer serializer only when at least one item was
			// written to it.
			if (tableBinarySerializer.getDataItemsSerialized() > 0)
			{
				binarySerializer.writeData(tableBinarySerializer);
			}
		}
	}


	public void setHUB_Active(boolean hUB_Active)
	{
		if (_HUB_Active != hUB_Active)
		{
			registerChange(PropertyNumber.HUB_Active.ordinal(), hUB_Active);
			_HUB_Active = hUB_Active;
			this.setDataChanged(true);
		}
	}


	public void setHUB_Code(String hUB_Code)
	{
		if (_HUB_Code == null || !_HUB_Code.equals(hUB_Code))
		{
			registerChange(PropertyNumber.HUB_Code.ordinal(), hUB_Code);
			_HUB_Code = hUB_Code;
			this.setDataChanged(true);
		}
	}


	public void setHUB_ExternalId(String hUB_ExternalId)
	{
		if (_HUB_ExternalId == null || !_HUB_ExternalId.equals(hUB_ExternalId))
		{
			registerChange(PropertyNumber.HUB_ExternalId.ordinal(), hUB_ExternalId);
			_HUB_ExternalId = hUB_ExternalId;
			this.setDataChanged(true);
		}
	}


	public void setHUB_Id(int hUB_Id)
	{
		setXXX_Id(hUB_Id);
	}


	public void setHUB_Name(String hUB_Name)
	{
		if (_HUB_Name == null || !_HUB_Name.equals(hUB_Name))
		{
			registerChange(PropertyNumber.HUB_Name.ordinal(), hUB_Name);
			_HUB_Name = hUB_Name;
			this.setDataChanged(true);
		}
	}


	@Override
	public int compareTo(SyncBase syncBase)
	{
		// The argument must be a Hub, because any other SyncBase makes this cast throw
		// ClassCastException; ordering is by name alone.
		Hub other = (Hub) syncBase;
		return _HUB_Name.compareTo(other._HUB_Name);
	}


	@Override
	public String toString()
	{
		return this.getHUB_Name();
	}

	private enum PropertyNumber
	{
		None,
		HUB_Code,
		HUB_Name,
		HUB_ExternalId,
		HUB_Active
	}
}
