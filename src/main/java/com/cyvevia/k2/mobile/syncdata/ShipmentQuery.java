/*
 * Holds one shipment question record for sync: its own fields plus a list of ShipmentAnswer
 * children, tracked for changes and carried over a binary table stream. Each setter compares the
 * new value with the stored one and, only on a difference, registers a change row keyed by the
 * PropertyNumber ordinal and marks the object changed. serializeV2 writes the children first and
 * then this object's fields, change rows and end marker into a private buffer that is copied out
 * only if it holds items. deserializeV2 maps an ordinal back to a setter, and the two child hooks
 * find, create and attach answers.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShipmentQuery extends SyncBase implements ShipmentParent {
	protected boolean _SHQ_AskOnDelivery;
	protected boolean _SHQ_AskOnPickup;
	protected Date _SHQ_Changed;
	protected String _SHQ_ExternalId;
	protected int _SHQ_IsBoolean;
	protected int _SHQ_SHI_Id;
	/**
	 * Starts as the empty string, the same value serializeV2 passes as this field's default; the
	 * other fields start at Java defaults (false, 0, null).
	 */
	protected String _SHQ_Question = "";

	@Override
	public void adjustTimes(long timeShift) {
		// The flag makes the shift happen once per object: with timeShift 3600000, SHQ_Changed
		// moves one hour forward on the first call and later calls do nothing. Going through the
		// setter also registers the shifted time as a change.
		if (!hasAdjustedTimes()) {
			setSHQ_Changed(Util.addMillisToDate(timeShift, getSHQ_Changed()));
			setAdjustedTimes(true);
		}
	}

	/**
	 * Clear the change rows for yourself and your children.
	 */
	@Override
	public void clearChanges(TypeOfClearChanges typesOfClearChanges,
	                         boolean includeChildData) {
		super.clearChanges(typesOfClearChanges, includeChildData);

		// Children are cleared only when asked, and each receives the same options, so nested
		// answers also see includeChildData.
		if (includeChildData) {
			for (ShipmentAnswer obj : ShipmentAnswers) {
				obj.clearChanges(typesOfClearChanges, includeChildData);
			}
		}
	}

	/**
	 * Get the rows that represent your changes and changes to all of the child
	 * objects you contain.
	 */
	@Override
	public List<DataChange> getChanges(TypeOfChanges typesOfChanges,
	                                   boolean includeChildData) {
		List<DataChange> list = new ArrayList<>();

		// This object's own rows come first, then each answer's rows in list order.
		list.addAll(super.getChanges(typesOfChanges, includeChildData));

		if (includeChildData) {
			for (ShipmentAnswer obj : ShipmentAnswers) {
				list.addAll(obj.getChanges(typesOfChanges, includeChildData));
			}
		}
		return list;
	}

	@Override
	public Shipment getShipment() {
		return _Shipment;
	}

	/**
	 * Gets the value of the 'SHQ_Changed' field.
	 */
	public Date getSHQ_Changed() {
		return _SHQ_Changed;
	}

	public String getSHQ_ExternalId() {
		return _SHQ_ExternalId;
	}

	public boolean getSHQ_AskOnDelivery() {
		return _SHQ_AskOnDelivery;
	}

	/**
	 * Gets the value of the 'SHQ_Id' field.
	 */
	public int getSHQ_Id() {
		// The id is kept in the inherited _XXX_Id field rather than in a field of this class.
		return _XXX_Id;
	}

	public int getSHQ_IsBoolean() {
		return _SHQ_IsBoolean;
	}

	public int getSHQ_SHI_Id() {
		return _SHQ_SHI_Id;
	}

	public String getSHQ_Question() {
		return _SHQ_Question;
	}

	public boolean getSHQ_AskOnPickup() {
		return _SHQ_AskOnPickup;
	}

	/**
	 * Gets the table represented by this.
	 */
	@Override
	public Table getTable() {
		return Table.ShipmentQuery;
	}

	/**
	 * Add to the serialized string the data needed to "reproduce" us and our
	 * children.
	 */
	public void serializeV2(BinarySerializer serializer,
	                        SerializeMethod serMethod, boolean includeChildData) {
		BinarySerializer tableSerialize = new BinarySerializer();

		// Signal start of table and signal table.
		serializeV2StartTable(tableSerialize);
		serializeV2BasicTableData(tableSerialize, includeChildData);

		//
		// First serialize all children.
		//
		for (ShipmentAnswer obj : ShipmentAnswers) {
			obj.serializeV2(tableSerialize, serMethod, includeChildData);
		}

		// Own fields are written when the buffer already holds items, which children may have
		// added, or when this object itself has changes, so an unchanged question can still be
		// written out alongside a changed answer.
		if (tableSerialize.getDataItemsSerialized() > 0
				|| hasChanges(serMethod, includeChildData)) {
			// Each field goes out under its PropertyNumber ordinal, e.g. SHQ_SHI_Id as 1 and
			// SHQ_Changed as 7, the same numbers deserializeV2 switches on.
			serializeV2Data(tableSerialize, PropertyNumber.SHQ_SHI_Id.ordinal(),
					getSHQ_SHI_Id(), 0, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHQ_Question.ordinal(), getSHQ_Question(),
					"", includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHQ_IsBoolean.ordinal(), getSHQ_IsBoolean(),
					0, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHQ_AskOnPickup.ordinal(),
					getSHQ_AskOnPickup(), false, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHQ_AskOnDelivery.ordinal(),
					getSHQ_AskOnDelivery(), false, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHQ_ExternalId.ordinal(),
					getSHQ_ExternalId(), "", includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHQ_Changed.ordinal(), getSHQ_Changed(),
					includeChildData);
		}

		// Write changes.
		serializeChanges(tableSerialize, serMethod);

		// Signal end of table.
		serializeV2EndTable(tableSerialize);

		// If anything was serialized, write it out now.
		if (tableSerialize.getDataItemsSerialized() > 0) {
			serializer.writeData(tableSerialize);
		}
	}

	@Override
	public void setShipment(Shipment value) {
		_Shipment = value;
	}

	public void setSHQ_Changed(Date value) {
		// A null current value always counts as a change, so setting null onto null still
		// registers a change row; otherwise equals decides.
		if (_SHQ_Changed == null || !_SHQ_Changed.equals(value)) {
			registerChange(PropertyNumber.SHQ_Changed.ordinal(), value);
			_SHQ_Changed = value;
			setDataChanged(true);
		}
	}

	public void setSHQ_ExternalId(String value) {
		if (_SHQ_ExternalId == null || !_SHQ_ExternalId.equals(value)) {
			registerChange(PropertyNumber.SHQ_ExternalId.ordinal(), value);
			_SHQ_ExternalId = value;
			setDataChanged(true);
		}
	}

	public void setSHQ_AskOnDelivery(boolean value) {
		if (_SHQ_AskOnDelivery != value) {
			registerChange(PropertyNumber.SHQ_AskOnDelivery.ordinal(), value);
			_SHQ_AskOnDelivery = value;
			setDataChanged(true);
		}
	}

	/**
	 * Sets the value of the 'SHQ_Id' field.
	 */
	public void setSHQ_Id(int value) {
		// Delegates to the inherited setXXX_Id; the id has no PropertyNumber of its own.
		setXXX_Id(value);
	}

	public void setSHQ_IsBoolean(int value) {
		if (_SHQ_IsBoolean != value) {
			registerChange(PropertyNumber.SHQ_IsBoolean.ordinal(), value);
			_SHQ_IsBoolean = value;
			setDataChanged(true);
		}
	}

	public void setSHQ_SHI_Id(int value) {
		if (_SHQ_SHI_Id != value) {
			registerChange(PropertyNumber.SHQ_SHI_Id.ordinal(), value);
			_SHQ_SHI_Id = value;
			setDataChanged(true);
		}
	}

	public void setSHQ_Question(String value) {
		if (_SHQ_Question == null || !_SHQ_Question.equals(value)) {
			registerChange(PropertyNumber.SHQ_Question.ordinal(), value);
			_SHQ_Question = value;
			setDataChanged(true);
		}
	}

	public void setSHQ_AskOnPickup(boolean value) {
		if (_SHQ_AskOnPickup != value) {
			registerChange(PropertyNumber.SHQ_AskOnPickup.ordinal(), value);
			_SHQ_AskOnPickup = value;
			setDataChanged(true);
		}
	}

	//
	// ****************************************************************************
	// Table stuff below
	// ****************************************************************************
	//

	@Override
	protected void deserializeV2(int order, Object value) {
		{
			// Ordinals past the enum's end are ignored, and 0 (None) falls to default, so order 8
			// or more does nothing.
			if (order < PropertyNumber.values().length) {
				switch (PropertyNumber.values()[order]) {
					case SHQ_SHI_Id:
						// Values go through the setters, so loading data also registers changes
						// and marks the object changed; each cast assumes the stream carries the
						// matching type.
						setSHQ_SHI_Id((int) value);
						break;
					case SHQ_Question:
						setSHQ_Question((String) value);
						break;
					case SHQ_IsBoolean:
						setSHQ_IsBoolean((int) value);
						break;
					case SHQ_AskOnPickup:
						setSHQ_AskOnPickup((boolean) value);
						break;
					case SHQ_AskOnDelivery:
						setSHQ_AskOnDelivery((boolean) value);
						break;
					case SHQ_ExternalId:
						setSHQ_ExternalId((String) value);
						break;
					case SHQ_Changed:
						setSHQ_Changed(Util.newNullDateIfNull(value));
						break;
					default:
						break;
				}
			}
		}
	}

	protected boolean deserializeV2AddChildObject(TableData tableData,
	                                              SyncBase obj, SerializeMethod serMethod, ArrayList<SyncBase> peers) {
		// Returns true only when the child was already present; a newly added answer returns
		// false, and a child of any other type is neither added nor marked as existing.
		boolean listDealtWith = false;
		if (tableData.getExists()) {
			// The object is already in the list so there is no real work to
			// do.
			listDealtWith = true;
		} else {
			// Add it to our list.
			if (obj instanceof ShipmentAnswer) {
				ShipmentAnswer obj2 = (ShipmentAnswer) obj;
				ShipmentAnswers.add(obj2);
				tableData.setExists(true);
			}
		}
		return listDealtWith;
	}

	/**
	 * Find or create a child object.
	 */
	@Override
	protected SyncBase deserializeV2GetOrCreateChildObject(TableData tableData,
	                                                       int lineCount, int order) {
		SyncBase obj = null;

		switch (tableData.getTable()) {
			case ShipmentAnswer: {
				// setExists records whether the answer was found, and deserializeV2AddChildObject
				// later reads that to decide whether to add it.
				if (ShipmentAnswers.contains(fromKey(tableData.getKey()))) {
					obj = ShipmentAnswers.get(tableData.getKey());
					tableData.setExists(true);
				} else {
					// A new answer takes its identity from the key but is not put in
					// ShipmentAnswers here; adding happens in deserializeV2AddChildObject.
					obj = new ShipmentAnswer();
					((ShipmentAnswer) obj).setIdentityFromKey(tableData
							.getKey());
					tableData.setExists(false);
				}
				break;
			}
			// Any other table yields null; lineCount and order are not used.
			default:
		}
		return obj;
	}

	/**
	 * Owning shipment, set through setShipment and kept out of change tracking and serialization.
	 */
	private Shipment _Shipment;

	// This will hold all of the property numbers. The actual property numbers
	// will be the ordinal() of the property name.
	private enum PropertyNumber {
		/**
		 * None holds ordinal 0, so real properties start at 1; inserting or reordering names
		 * shifts the numbers written to and read from the stream.
		 */
		None, SHQ_SHI_Id, SHQ_Question, SHQ_IsBoolean, SHQ_AskOnPickup, SHQ_AskOnDelivery, SHQ_ExternalId, SHQ_Changed
	}

	/**
	 * Created with this object as parent; clearChanges, getChanges and serializeV2 all walk it in
	 * list order.
	 */
	public ObjectListWithParent<ShipmentAnswer, ShipmentQuery> ShipmentAnswers = new ObjectListWithParent<>(
			ShipmentAnswer.class, this);
}
