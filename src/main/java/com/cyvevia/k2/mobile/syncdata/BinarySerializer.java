/*
 * Collects bytes in an in-memory stream together with a count of serialized data items, and
 * callers check the count to decide whether a block is worth writing. A nested serializer is
 * merged either as one item through add or with its own count through writeData.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class BinarySerializer 
{
	ByteArrayOutputStream _ms;
	private int _dataItemsSerialized;

	public BinarySerializer()
	{
		_ms = new ByteArrayOutputStream();
	}
	
	public void add(BinarySerializer bs)
	{
		writeData(bs.getBinaryData());
		_dataItemsSerialized++;
	}

	public void addIfContainsSerializedItems(BinarySerializer bs)
	{
		if (bs == null)
			return;

		if (bs.getDataItemsSerialized() > 0)
			add(bs);
	}

	public byte[] getBinaryData()
	{
		return _ms.toByteArray();		
	}
	public int getDataItemsSerialized()
	{ 
		return _dataItemsSerialized; 
	}

	public void incrementDataItemsSerialized()
	{ 
		_dataItemsSerialized++; 
	}

	public void setDataItemsSerialized(int value)
	{ 
		_dataItemsSerialized = value; 
	}

	/**
	 * Decodes the bytes as UTF-8. It logs and returns null if that charset is unavailable.
	 */
	public char[] toCharArray()
	{
		char[] res = null;

		try 
		{
			res = new String(_ms.toByteArray(), "UTF8").toCharArray();
		} 
		catch (UnsupportedEncodingException ex) 
		{
			Util.logError(ex);
		}
		return res;
	}
	
	public void writeData(BinarySerializer binSerializer)
	{
		writeData(binSerializer.getBinaryData());
		_dataItemsSerialized += binSerializer.getDataItemsSerialized(); 
	}	
	/**
	 * Writing single bytes leaves the item count unchanged.
	 */
	public void writeData(byte b)
	{
		_ms.write(b);
	}

	public void writeData(byte[] bytes)
	{
		if (bytes.length == 0) return;
		_ms.write(bytes, 0, bytes.length);
	}

}
