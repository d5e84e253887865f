/*
 * Holds one scan's outcome: two numeric ids, a result Type, an undo flag, the matched deliveries,
 * and lists of package and freight bill scan ids. It also carries POD option flags, a default POD
 * type, two delay flags and a latest delivery time. All values come in through setters; the lists
 * start empty, the flags start false and the time starts at the epoch. getDisplayResult reduces
 * the stored result to one Type and uses a single delivery's own result when the scan found
 * exactly one. The nested Type enum maps each result to a string resource and to a protocol number
 * used to read results back by id.
 */
package com.cyvevia.k2.mobile.data;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanResult
{
    private int _k2UPS_Id;
    private int _k2UFS_Id;
    private Type _Result;
    private boolean _Undo;
    private List<ScanResultDelivery> _Deliveries;
    private List<Integer> _PackageScanIds;
    private List<Integer> _FreightBillScanIds;
    
	public List<ScanResultDelivery> getDeliveries() {
		return _Deliveries;
	}

	public List<Integer> getFreightBillScanIds() {
		return _FreightBillScanIds;
	}

	public Type getDisplayResult()
	{
		// Empty stays the answer when a found result has zero deliveries or more than one.
		Type result = Type.Empty;
    	// _Result starts null, so setResult must be called first; switching on a null enum throws
    	// NullPointerException.
    	switch(getResult())
    	{
		    case FoundOne:
		    case FoundMisplaced: 
		    	// Example: FoundOne with exactly one delivery shows that delivery's own result,
		    	// while FoundOne with two deliveries shows Empty.
		    	if(this.getDeliveries().size() == 1)
		    		result = this.getDeliveries().get(0).getResult();
	    		break;
		    case Pending: 
		    case TimedOut: 
		    case FoundNone: 
		    case FoundMultiple: 
		    case Error:
		    case Duplicate:
		    case Empty:
		    	result = this.getResult();
	    		break;
    	}
		return result;
	}

	public int getK2UFS_Id() {
		return _k2UFS_Id;
	}

	public int getK2UPS_Id() {
		return _k2UPS_Id;
	}

	public List<Integer> getPackageScanIds() {
		return _PackageScanIds;
	}

	public Type getResult() {
		return _Result;
	}

	public boolean getUndo() {
		return _Undo;
	}

	public enum Type
	{
		/**
		 * Each constant pairs a string resource id for its display name with a protocol id; the
		 * nine protocol ids 0 to 8 are all distinct, so a lookup by id is unambiguous.
		 */
		Empty(R.string.__emtpy_string__, 0),
		Pending(R.string.pending, 5),
		TimedOut(R.string.timed_out, 6),
		Error(R.string.error, 7),
		FoundNone(R.string.found_none, 4),
		FoundOne(R.string.found_one, 1),
		FoundMultiple(R.string.found_multiple, 2),
		FoundMisplaced(R.string.found_misplaced, 3),
		Duplicate(R.string.duplicate, 8);

		private int mNameId;
		private int mProtocolId;
		
		Type(int name_id, int protocol_id)
		{
			mNameId = name_id;
			mProtocolId = protocol_id;
		}
		
		public String toString(Resources res)
		{	
			// Resolves the name through the given Resources, so the text follows the app's current
			// locale and configuration.
			return res.getString(mNameId);
		}
		
		public int getProtocolId()
		{
			return mProtocolId;
		}
		
		public static Type getTypeForProtocolId(int protocolId)
		{
			// Searches all constants in order. Example: 3 yields FoundMisplaced, while an unknown
			// id such as 9 yields Error rather than null.
			for (Type resultType : Type.values()) 
			{
		        if (resultType.getProtocolId() == protocolId) 
		        {
		            return resultType;
		        }
		    }
			return Error;
		}
	}
	
	
	public void setDeliveries(List<ScanResultDelivery> deliveries) {
		// Stores the caller's list itself, so later changes to that list show through
		// getDeliveries; the other list setters behave the same way.
		_Deliveries = deliveries;
	}

	public void setFreightBillIds(List<Integer> freightBillScanIds) {
		_FreightBillScanIds = freightBillScanIds;
	}
	
	public void setK2UFS_Id(int id) {
		_k2UFS_Id = id;
	}

	public void setK2UPS_Id(int id) {
		_k2UPS_Id = id;
	}

	public void setPackageScanIds(List<Integer> packageScanIds) {
		_PackageScanIds = packageScanIds;
	}

	public void setResult(Type result) {
		this._Result = result;
	}

	public void setUndo(boolean undo) {
		_Undo = undo;
	}


	    public ScanResult()
	    {
	    	// The lists start empty, so getDisplayResult and callers can read their sizes without
	    	// a null check unless a setter passes null.
	    	_Deliveries = new ArrayList<ScanResultDelivery>();
	    	_PackageScanIds = new ArrayList<Integer> ();
	    	_FreightBillScanIds = new ArrayList<Integer>(); 
	    }
		public boolean getPodNameAlwaysOptional() {
			return _PodNameAlwaysOptional;
		}
		public boolean getPodRemarkAlwaysOptional() {
			return _PodRemarkAlwaysOptional;
		}
		public boolean getPodCommentAlwaysOptional() {
			return _PodCommentAlwaysOptional;
		}
		public boolean getPodPictureAlwaysOptional() {
			return _PodPictureAlwaysOptional;
		}
		public boolean getPodLockMainPodType() {
			return _PodLockMainPodType;
		}
		public boolean getPodSignatureAlwaysOptional() {
			return _PodSignatureAlwaysOptional;
		}
		public int getPodCustomerDefaultPODType() {
			return _PodCustomerDefaultPODType;
		}

		/**
		 * Boxes a primitive field, so the result is never null.
		 */
		public Boolean getCUS_ForceDelayReasonOnDelay() {
			return _CUS_ForceDelayReasonOnDelay;
		}

		public Boolean getCUS_ForceDamageOnDelay() {
			return _CUS_ForceDamageOnDelay;
		}

		public Date getSHI_LatestDeliveryTime() {
			return _SHI_LatestDeliveryTime;
		}
		
		public void setPodNameAlwaysOptional(boolean podNameAlwaysOptional) {
			_PodNameAlwaysOptional = podNameAlwaysOptional;
		}
		
		public void setPodSignatureAlwaysOptional(boolean podSignatureAlwaysOptional) {
			_PodSignatureAlwaysOptional = podSignatureAlwaysOptional;
		}

		
		public void setPodRemarkAlwaysOptional(boolean podRemarkAlwaysOptional) {
			_PodRemarkAlwaysOptional = podRemarkAlwaysOptional;
		}
		public void setPodCommentAlwaysOptional(boolean podCommentAlwaysOptional) {
			_PodCommentAlwaysOptional = podCommentAlwaysOptional;
		}
		public void setPodLockMainPodType(boolean podLockMainPodType) {
			_PodLockMainPodType = podLockMainPodType;
		}
		public void setPodPictureAlwaysOptional(boolean podPictureAlwaysOptional) {
			_PodPictureAlwaysOptional = podPictureAlwaysOptional;
		}
		public void setPodCustomerDefaultPODType(int  podCustomerDefaultPODType) {
			_PodCustomerDefaultPODType = podCustomerDefaultPODType;
		}
		public void setCUS_ForceDelayReasonOnDelay(boolean cUS_ForceDelayReasonOnDelay) {
			_CUS_ForceDelayReasonOnDelay = cUS_ForceDelayReasonOnDelay;
		}
		public void setCUS_ForceDamageOnDelay(boolean cUS_ForceDamageOnDelay) {
			_CUS_ForceDamageOnDelay = cUS_ForceDamageOnDelay;
		}
		public void setSHI_LatestDeliveryTime(String sHI_LatestDeliveryTime) {
			// Parses in the JVM's default time zone. DateFormat.parse reads from the start of the
			// string and ignores trailing text, so a value that also carries seconds still parses,
			// with the seconds dropped.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				_SHI_LatestDeliveryTime = format.parse(sHI_LatestDeliveryTime);
			} catch (Exception e) {
				_SHI_LatestDeliveryTime = new Date(0);
				e.printStackTrace();
			}
		}

		private boolean _PodNameAlwaysOptional = false;
		private boolean _PodRemarkAlwaysOptional = false;
		private boolean _PodCommentAlwaysOptional = false;
		private boolean _PodLockMainPodType = false;
		private boolean _PodPictureAlwaysOptional = false;
		private boolean _PodSignatureAlwaysOptional = false;
		private int _PodCustomerDefaultPODType = 0;
		private boolean _CUS_ForceDelayReasonOnDelay = false;
		private boolean _CUS_ForceDamageOnDelay = false;
		private Date _SHI_LatestDeliveryTime = new Date(0);
}
