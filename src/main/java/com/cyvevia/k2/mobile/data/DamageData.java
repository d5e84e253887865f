/*
 * Holds the damage details recorded for one delivery: its id plus the damage type, reason and
 * event names and a free comment, all set once by the constructor.
 */
package com.cyvevia.k2.mobile.data;

import java.io.Serializable;

public class DamageData implements Serializable {

	public String DEL_Id;
	public String DamageTypeName;
	public String DamageReasonName;
	public String DamageEventName;
	public String DamageComment;
	
	public DamageData(String deliveryId, String damageType, String damageReason, String damageEvent, String damageComment){
		DEL_Id = deliveryId;
		DamageTypeName = damageType;
		DamageReasonName = damageReason;
		DamageEventName = damageEvent;
		DamageComment = damageComment;
	}
	
}
