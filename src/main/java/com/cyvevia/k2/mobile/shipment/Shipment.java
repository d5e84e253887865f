/*
 * Adapts a synced shipment record to the ChangeableItem interface of ChangeableItemsList, holding
 * the record, an editable display name and a visibility flag. Id and external id read through to
 * the record, while the address, sub-id and options members return fixed values such as 0, null,
 * true or an empty string. createNewOrder separately builds a blank order record with from and to
 * addresses.
 */
package com.cyvevia.k2.mobile.shipment;

import com.cyvevia.k2.mobile.syncdata.Address;
import com.cyvevia.k2.mobile.syncdata.DataContainer;

import java.util.List;

public class Shipment implements ChangeableItemsList.ChangeableItem<com.cyvevia.k2.mobile.syncdata.Shipment>
{
	private String mName = null;
	private boolean mIsVisible = true;
	private com.cyvevia.k2.mobile.syncdata.Shipment mShipment;
	List<Object> mOptions;

	public Shipment(com.cyvevia.k2.mobile.syncdata.Shipment shipment, List<Object> options)
	{
		mShipment = shipment;
		mOptions = options; 
	}
	
	@Override
	public String getExternalId() {
		return mShipment.getSHI_ExternalId();
	}
 
	@Override
	public com.cyvevia.k2.mobile.syncdata.Shipment getObject() 
	{
		return mShipment;
	}

	@Override
	public String getDisplayName() 
	{
		// An unset name reads as an empty string, never as null.
		return (mName == null ? "" : mName);
	}
	
	@Override
	public void setDisplayName(String displayName) 
	{
		mName = displayName;
	}

	@Override
	public List<Object> getOptionsList() 
	{
		return null;
	}

	@Override
	public int getDLBId()
	{
		// dummy value to fulfill list requirement
		return 0;
	}	
	
	@Override
	public boolean canCreateNew(DataContainer dataContainer) 
	{
		return true;
	}
	
	@Override
	public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment parent) 
	{
		return true; // As we are the top shipment we need this parent dummy param
	}

	@Override
	public Shipment newInstance() {
		com.cyvevia.k2.mobile.syncdata.Shipment newShipment = new com.cyvevia.k2.mobile.syncdata.Shipment();
		
		// Wraps a fresh, empty record with no options.
		return new Shipment(newShipment, null);
	}

	public static com.cyvevia.k2.mobile.syncdata.Shipment createNewOrder()
	{
		com.cyvevia.k2.mobile.syncdata.Shipment shipment = new com.cyvevia.k2.mobile.syncdata.Shipment();
		shipment.setSHI_SMT_Id(4);
		shipment.setAddressFrom(new Address());
		shipment.setAddressTo(new Address());
		
		// The delivery addresses are the same objects as the pickup ones, so a field set through
		// either getter is seen through both until one of them is replaced.
		shipment.setDeliveryAddressFrom(shipment.getAddressFrom());
		shipment.setDeliveryAddressTo(shipment.getAddressTo());

		// Types are set after the sharing, so each object is tagged once and both of its getters
		// report the same type.
		shipment.getAddressFrom().setType(Address.AddressType.From);
		shipment.getAddressTo().setType(Address.AddressType.To);
		
		return shipment;
	}

	@Override
	public boolean getActive() 
	{
		return true;
	}

	@Override
	public String getDisplayExtraName(DataContainer dataContainer) 
	{
		return "";
	}

	@Override
	public int getAdrId() 
	{
		// dummy for compile reasons -- Shipment doesnt have address
		return 0;
	}

	@Override
	public int getSpiId() 
	{
		// dummy for compile reasons -- Shipment doesnt have sparid
		return 0;
	}
 
	@Override
	public int getSpaId() 
	{
		// dummy for compile reasons -- Shipment doesnt have sparid
		return 0;
	}

	@Override
	public com.cyvevia.k2.mobile.syncdata.Shipment getShipment() 
	{
		return mShipment;
	}
	
	@Override
	public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment shipment) 
	{
		mShipment = shipment;
	}
	
	@Override
	public int getXXX_Id()
	{
		return mShipment.getSHI_Id();
	}	
	
	@Override
	public String getDisplayName(DataContainer dataContainer)
	{
		return getDisplayName();
	}
	
	@Override
	public boolean isVisible()
	{
		return mIsVisible;
	}
	
	@Override
	public void setVisible(boolean isVisible)
	{
		mIsVisible = isVisible;
	}

	@Override
	public String getExternalIdRequest() {
		return "";
	}
}
