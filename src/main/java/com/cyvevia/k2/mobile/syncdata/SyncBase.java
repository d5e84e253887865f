/*
 * Keeps the change tracking and the wire formats shared by synchronized data objects: a binary
 * table format and an older marker-delimited text format. Setters and subclasses record changes
 * through registerChange or addChange. The serializeV2Data overloads use those records to decide
 * which columns to write. The binary reader first builds a tree of TableData and ColumnData from
 * the byte stream. deserializeV2CreateObjects then walks that tree, hands columns to the object
 * and child tables to subclass hooks, and finally clears or moves the recorded changes. The text
 * side pairs serializeId and addField with parse, ObjectData and FieldData.
 */
package com.cyvevia.k2.mobile.syncdata;

import Event.SimpleEventSource;

import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Convert;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Change records use property number 0 to mean the whole object changed. While a 0 entry is in
 * _changes, it is the only entry there, and per-property changes are kept only in
 * _detailedChanges.
 */
public class SyncBase implements Comparable<SyncBase>{

	/**
	 * Each marker is one char, parsed from its two-digit hex string. StartField and SeparateField
	 * share the same string, so the parsers tell them apart only by where they occur in a field.
	 */
	private enum FieldMarker 
	{
		EndField("A2"),
		EndHeader("AB"),
		EndObject("BB"),
		SeparateField("BF"),
		StartField("BF"),
		StartObject("A1");
		
		private char _value;
		
		private FieldMarker(String value){
			_value = (char)Integer.parseInt(value, 16);
		}
		
		public char getValue(){
			return this._value;
		}  
	}
	
	/**
	 * The ordinals are the column property numbers inside a DataChange sub-table: 0 holds the
	 * changed property number and 1 holds its value.
	 */
	private enum DataChangePropertyNumbers {
		PropertyNumber,
		Value
	}
	
	/**
	 * Process-wide counter; each constructor takes the next value, so new objects get identity ids
	 * 1, 2, 3 and so on until one is overwritten from a key or from incoming data.
	 */
	private static int __maxIdentityId;
	
	/**
	 * Incremented by serializeId; _serializeItemCount counts only objects whose mContainsData is
	 * true.
	 */
	protected static int _serializeItemCount;
	protected static int _totalSerializeItemCount;
	protected static int _deserializeItemCount;
	protected static int _totalDeserializeItemCount;
	
	/**
	 * Null until the first check in checkForLastSerilizeTimeAndSetTime.
	 */
	private Date _lastSerializeTime;
	
	public static int getDeserializeItemCount() {
		return _deserializeItemCount;
	}
	public static int getSerializeItemCount() {
		return _serializeItemCount;
	}
	public static int getTotalDeserializeItemCount() {
		return _totalDeserializeItemCount;
	}
	public static int getTotalSerializeItemCount() {
		return _totalSerializeItemCount;
	}
	/**
	 * Fired by setDataChanged(true), and so by any setOFF_Id or setXXX_Id call that changes the
	 * value.
	 */
	public SimpleEventSource<EventObject> dataUpdated = new SimpleEventSource<EventObject>();
	public boolean mResponse = false;
	public boolean mContainsData = true;
	
	/**
	 * Pending changes keyed by property number; a 0 key makes serializeV2Data write every
	 * non-default column instead of only the changed ones.
	 */
	private HashMap<Integer, DataChange> _changes = new HashMap<Integer, DataChange>();
	/**
	 * Snapshot of _changes taken by clearChanges with
	 * DefaultAndMoveExistingToChangesDuringLastDeserilize after non-file deserialization.
	 */
	private HashMap<Integer, DataChange> _changesDuringLastDeserialization = new HashMap<Integer, DataChange>();
	private boolean _confirmed = false;
	private boolean _dataChanged = true;
	/**
	 * Every per-property change, recorded even while a whole-object change is pending; the Boolean
	 * serializeV2Data overload also consults this map.
	 */
	private HashMap<Integer, DataChange> _detailedChanges = new HashMap<Integer, DataChange>();
	private HashMap<Integer, DataChange> _detailedChangesDuringLastDeserialization = new HashMap<Integer, DataChange>();
	private boolean _notInDatabase = false;
	protected int _OFF_Id;
	private boolean _syncRequired = true;
	protected int _XXX_Id;
	protected boolean _adjustedTimes = true;

	protected int _extraData;
	protected boolean _childrenSerializedToFile = false;
	protected boolean _dontRegisterChanges = false;
	private int __identityId;
	protected boolean _serializedToFile = false;
	protected Table _table;

	/**
	 * The ordinal is written as one byte in each binary table header and read back by position, so
	 * reordering or inserting constants changes the format.
	 */
	public enum Table {
		None,
		Address,
		Customer,
		DefaultDamageType,
		DefaultPodType,
		DefaultStatusType,
		FreeTextMessage,
		Hub,
		LogData,
		Position,
		Resource,
		ResourceStatusLog,
		Shipment,
		ShipmentAddService,
		ShipmentAddServiceType,
		ShipmentArticle,
		ShipmentChange,
		ShipmentChangeValue,
		ShipmentDamage,
		ShipmentPackage,
		ShipmentPackagePod,
		ShipmentPackageScan,
		ShipmentPod,
		ShipmentPodSuggestion,
		ShipmentPodType,
		ShipmentPriceItem,
		ShipmentScan,
		ShipmentStatus,
		ShipmentStatusLog,
		UnknownPackageScan,
		UnknownShipmentScan,
		Vehicle,
		DataChange,
		Setting,
		ShipmentProject,
		ShipmentQuery,
		ShipmentAnswer,
		MaterialSite,
		Attachment,
		MaterialSitePriceCollectionCalculation,
		DamageEvent,
		DamageReason,
		DamageTypeEvent,
		DamageEventReason,		
		ContainerItem,
		LooseItem,
		LooseItemType,
		TimeFailureReason,
		TimeFailureExplanation,
		ScanDamage,
		Lock
	}

	public SyncBase() {

		// A new object starts with a whole-object change, so its first serialization writes every
		// non-default column.
		_changes.put(0, new DataChange(this, getTable(), 0, null));

		__identityId = ++__maxIdentityId;

	}

	/**
	 * Equality and ordering both delegate to Key.compareTo, so two objects are equal exactly when
	 * their keys compare as zero.
	 */
	@Override
	public boolean equals(Object o) {

		if (o == null) {
			return false;
		}

		if (o == this) {
			return true;
		}

		if (!(o instanceof SyncBase)) {
			return false;
		}

		return compareTo((SyncBase) o) == 0;
	}
	
	@Override
	public int compareTo(SyncBase another) {
		
		return getKey().compareTo(another.getKey());
		
	}

	/**
	 * Applies an existing DataChange with the same rules registerChange uses; deserializeChange
	 * relies on it to replay changes stored in a file.
	 */
	public void addChange(DataChange change) {

		if (_dontRegisterChanges) {
			return;
		}

		// A whole-object change replaces all pending entries in _changes but leaves
		// _detailedChanges untouched.
		if (change.getPropertyNumber() == 0) {
			_changes.clear();
			_changes.put(change.getPropertyNumber(), change);
		} else {
			// Once a 0 entry exists, property changes are not added beside it in _changes, because
			// the whole object will be written anyway.
			if (!_changes.containsKey(0)) {
				_changes.put(change.getPropertyNumber(), change);
			}
			_detailedChanges.put(change.getPropertyNumber(), change);
		}

	}

	public void adjustTimes(long timeDifference) {
	}

	/**
	 * Default clears both pending maps, Detailed clears only the detailed map, and
	 * DuringLastDeserialization clears only the snapshots; forChildren is not read here.
	 */
	public void clearChanges(TypeOfClearChanges type, boolean forChildren) {

		if (type == TypeOfClearChanges.DuringLastDeserialization) {
			_changesDuringLastDeserialization.clear();
			_detailedChangesDuringLastDeserialization.clear();
		} else if (type == TypeOfClearChanges.DefaultAndMoveExistingToChangesDuringLastDeserilize) {
			_changesDuringLastDeserialization.clear();
			_detailedChangesDuringLastDeserialization.clear();

			for (Integer propertyNumber : _changes.keySet()) {
				this._changesDuringLastDeserialization.put(propertyNumber,
																			_changes.get(propertyNumber));
			}

			for (Integer propertyNumber : _detailedChanges.keySet()) {
				this._detailedChangesDuringLastDeserialization.put(propertyNumber,
																						_detailedChanges.get(propertyNumber));
			}

			_changes.clear();
			_detailedChanges.clear();
		}
		else if (type == TypeOfClearChanges.Detailed) {
			_detailedChanges.clear();
		} else {
			_changes.clear();
			_detailedChanges.clear();
		}

	}

	/**
	 * Reads the identity block written by serializeId.
	 */
	public void deserializeId(ObjectData obj, SerializeMethod method) {

		// Every flag is reset first because addField omits false and zero values; a field that
		// does not appear must therefore read as false or 0.
		mResponse = false;
		this.mContainsData = false;
		setSyncRequired(false);
		setConfirmed(false);

		for (FieldData field : obj.Fields) {
			switch (field.Code) {
			case Response:
				// A server response never marks the object as a response, whatever the field
				// holds.
				if (method == SerializeMethod.FromServer) {
					mResponse = false;
				} else {
					mResponse = getBoolean(field.Value);
				}
				break;
			case ContainsData:
				// A file load always treats the object as carrying data.
				if (method == SerializeMethod.File) {
					mContainsData = true;
				} else
					mContainsData = getBoolean(field.Value);
				break;
			case SyncRequired:
				// Only a file restores the sync-required flag; from the server it is forced off,
				// and for other methods it stays false from the reset above.
				if (method == SerializeMethod.File) {
					setSyncRequired(getBoolean(field.Value));
				} else if (method == SerializeMethod.FromServer) {
					setSyncRequired(false);
				}
				break;
			case IdentityId:
				setIdentityId(getInt(field.Value));
				break;
			case OFF_Id:
				setOFF_Id(getInt(field.Value));
				break;
			case XXX_Id:
				setXXX_Id(getInt(field.Value));
				break;
			case Confirmed:
				setConfirmed(getBoolean(field.Value));
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Returns null when the bytes end without an EndData marker at this level, when parsing
	 * throws, or when object creation reports failure. Otherwise it returns the sync times read
	 * after the data.
	 */
	public SyncTimes deserializeV2(byte[] input, AtomicInteger offset, SerializeMethod method, ArrayList<SyncBase> objectsToCheckBeforeDeleting,
	                               int projectNumberToFilterFor, int deletedHistoryInDays) {


		TableData table = new TableData();

		// The first pass only builds the table tree; no object is touched until it succeeds.
		SyncTimes times = deserializeV2(table, input, offset, method);

		if (times == null){
			return null;
		}
		if (!deserializeV2CreateObjects(table, method, objectsToCheckBeforeDeleting, projectNumberToFilterFor, deletedHistoryInDays)) {
			return null;
		}

		return times;

	}

	/**
	 * Always returns true. Column and child handling is delegated to deserializeV2,
	 * deserializeV2GetOrCreateChildObject and deserializeV2AddChildObject, which do nothing or
	 * return null in this class and are meant to be overridden.
	 */
	public boolean deserializeV2CreateObjects(TableData table, SerializeMethod method, ArrayList<SyncBase> objectsToCheckBeforeDeleting, int projectNumberToFilterFor,
	                                          int deletedHistoryInDays) {

		for (ColumnData column : table.Columns) {
			// Property numbers from 250 upward are the identity columns written by
			// serializeV2BasicTableData; 250 is OFF_Id, 251 is XXX_Id and 252 is identity id.
			if (column.getPropertyNumber() >= 250) {
				deserializeV2BasicTableData(column.getPropertyNumber(), column.getValue());
			} else {
				try {
					deserializeV2(column.getPropertyNumber(), column.getValue());
				} catch (ArrayIndexOutOfBoundsException ex) {
					Util.logError(ex);
				}
			}
		}

		for (TableData childTable : table.Tables) {
			// DataChange sub-tables are read later, under the child that owns them; tables whose
			// type byte was out of range arrive as None and are skipped.
			if ((childTable.getTable() == Table.DataChange) || (childTable.getTable() == Table.None)) {
				continue;
			} else {

				SyncBase obj = deserializeV2GetOrCreateChildObject(childTable, projectNumberToFilterFor, deletedHistoryInDays);
				if (childTable.Columns.size() > 0) {
					objectsToCheckBeforeDeleting.add(obj);
				}

				if (obj != null) {

					// The child's own columns and grandchildren are applied before it is attached,
					// so the parent receives a filled object.
					obj.deserializeV2CreateObjects(childTable, method, objectsToCheckBeforeDeleting, projectNumberToFilterFor, deletedHistoryInDays);

					boolean un = false;

					// From the server a child is only added when it carries more than the basic table data
					if (method == SerializeMethod.FromServer) {
						for (ColumnData column : childTable.Columns) {
							if (column.getPropertyNumber() < 250) {
								un = true;
								break;
							}
						}
					} else {
						un = true;
					}

					if (un) {
						deserializeV2AddChildObject(childTable, obj, method, objectsToCheckBeforeDeleting);
					}

					// Changes are cleared after the child's columns were applied, because
					// setOFF_Id and setXXX_Id register changes while data loads. A file then
					// restores the changes saved with it, so edits that were still unsent survive
					// a reload.
					if (method == SerializeMethod.File) {
						obj.clearChanges(TypeOfClearChanges.Default, false);

						for (TableData table2 : childTable.Tables) {

							if (table2.getTable() == Table.DataChange) {
								deserializeChange(obj, table2, method);
							}

						}
					} else {
						// For other methods, the changes made while loading are kept as the
						// last-deserialization snapshot, and the pending maps are emptied.
						obj.clearChanges(TypeOfClearChanges.DefaultAndMoveExistingToChangesDuringLastDeserilize, false);
					}

				}

			}

		}
		return true;

	}

	/**
	 * Each branch returns a new list, so callers may modify it without touching the maps.
	 * SerializeAttemptMade filters _changes by wasSerializeAttemptMade, and Default returns all of
	 * _changes.
	 */
	public List<DataChange> getChanges(TypeOfChanges type, boolean forChildren) {
		if (type == TypeOfChanges.DuringLastDeserialization) {
			return new ArrayList<DataChange>(_changesDuringLastDeserialization.values());
		} else if (type == TypeOfChanges.SerializeAttemptMade) {
			ArrayList<DataChange> changes2 = new ArrayList<DataChange>();

			for (DataChange change : _changes.values()) {
				if (change.wasSerializeAttemptMade()) {
					changes2.add(change);
				}
			}
			return changes2;
		} else if (type == TypeOfChanges.Detailed) {
			return new ArrayList<DataChange>(_detailedChanges.values());
		} else if (type == TypeOfChanges.DetailedDuringLastDeserialization) {
			return new ArrayList<DataChange>(_detailedChangesDuringLastDeserialization.values());
		} else {
			return new ArrayList<DataChange>(_changes.values());
		}
	}

	public boolean getChildrenSerializedToFile() {
		return _childrenSerializedToFile;
	}

	public boolean getDataChanged() {
		return _dataChanged;
	}

	public int getExtraData() {
		return _extraData;
	}

	public int getIdentityId() {

		return __identityId;
	}

	/**
	 * The new object first takes the next counter identity; setIdentityFromKey then overwrites
	 * only the parts of the key that are nonzero.
	 */
	public static SyncBase fromKey(Key key) {

		SyncBase data = new SyncBase();
		data.setIdentityFromKey(key);

		return data;

	}

	public Key getKey() {
		return new Key(this);
	}

	public int getOFF_Id() {

		return _OFF_Id;
	}

	public boolean getSerializedToFile() {
		return _serializedToFile;
	}

	public Table getTable() {
		return _table;
	}

	public int getXXX_Id() {
		return _XXX_Id;
	}

	public boolean hasAdjustedTimes()
	{
		return _adjustedTimes;
	}

	/**
	 * For FileDiff the answer is whether the object still needs writing to file. Otherwise it is
	 * true when any change is pending, and always true when forChildren is set.
	 */
	public boolean hasChanges(SerializeMethod serializeMethod, boolean forChildren) {

		switch (serializeMethod) {
		case FileDiff:
			return !_serializedToFile;
		default:
			if (_changes.size() > 0)
				return true;
			else if (forChildren) {
				return true;
			}
			return false;
		}
	}

	public boolean isConfirmed() {

		return _confirmed;
	}

	public boolean isNotInDatabase() {

		return _notInDatabase;
	}

	public boolean isSyncRequired() {

		return _syncRequired;
	}

	/**
	 * Builds the DataChange and stores it with the same rules as addChange. Returns null,
	 * recording nothing, while _dontRegisterChanges is set.
	 */
	public DataChange registerChange(int propertyNumber, Object value) {

		if (_dontRegisterChanges) {
			return null;
		}

		DataChange change = new DataChange(this, getTable(), propertyNumber, value);

		if (propertyNumber == 0) {
			_changes.clear();
			_changes.put(propertyNumber, change);
		} else {
			if (!_changes.containsKey(0)) {
				_changes.put(propertyNumber, change);
			}
			_detailedChanges.put(propertyNumber, change);
		}

		return change;

	}

	public void setAdjustedTimes(boolean adjustedTimes) {
		_adjustedTimes = adjustedTimes;
	}

	public void setChildrenSerializedToFile(boolean childrenSerializedToFile) {
		_childrenSerializedToFile = childrenSerializedToFile;
	}

	public void setConfirmed(boolean confirmed) {

		_confirmed = confirmed;
	}

	/**
	 * Only setting the flag to true fires dataUpdated; clearing it is silent.
	 */
	public void setDataChanged(boolean dataChanged) {
		_dataChanged = dataChanged;

		if (_dataChanged) {
			onDataChanged();
		}
	}

	public void setExtraData(int extraData) {
		this._extraData = extraData;
	}

	/**
	 * A zero in the key means unknown, so it leaves the current value. OFF_Id and XXX_Id are
	 * assigned directly, so no change is registered. For example, key (0, 17, 5) keeps the current
	 * OFF_Id and sets XXX_Id to 17 and identity id to 5.
	 */
	public void setIdentityFromKey(Key key) {

		if (key.getOFF_Id() != 0) {
			_OFF_Id = key.getOFF_Id();
		}

		if (key.getXXX_Id() != 0) {
			_XXX_Id = key.getXXX_Id();
		}

		if (key.getIdentityId() != 0) {
			setIdentityId(key.getIdentityId());
		}
	}

	public void setIdentityId(int value) {

		__identityId = value;
	}

	public void setNotInDatabase(boolean notInDatabase) {
		_notInDatabase = notInDatabase;
	}

	/**
	 * Assigning the current value does nothing. A different value records change 250, the number
	 * that deserializeV2BasicTableData and serializeV2BasicTableData use for this id, and raises
	 * dataUpdated.
	 */
	public void setOFF_Id(int value) {

		if (_OFF_Id != value) {
			registerChange(250, value);
			_OFF_Id = value;

			setDataChanged(true);
		}
	}

	/**
	 * When a ShipmentParent is marked unsaved, its shipment's children flag is cleared too, so the
	 * shipment knows a child still has to be written.
	 */
	public void setSerializedToFile(boolean serializedToFile) {
		this._serializedToFile = serializedToFile;

		if (!_serializedToFile) {
			if (this instanceof ShipmentParent) {
				ShipmentParent parent = (ShipmentParent) this;

				if (parent.getShipment() != null) {
					parent.getShipment().setChildrenSerializedToFile(false);
				}
			}
		}
	}

	public void setSyncRequired(boolean syncRequired) {
		_syncRequired = syncRequired;
	}

	public void setXXX_Id(int value) {

		if (_XXX_Id != value) {
			registerChange(251, value);
			_XXX_Id = value;

			setDataChanged(true);
		}
	}

	/**
	 * Recursive reader. Each call consumes one table's columns and child tables. It returns the
	 * sync times when it meets EndData, and null when it meets EndTable or runs out of input. Any
	 * exception is logged and also yields null.
	 */
	private SyncTimes deserializeV2(TableData table, byte[] input, AtomicInteger offset, SerializeMethod method) {

		if (input == null) {
			return null;
		}

		try {

			while (offset.get() < input.length) {

				byte b = input[offset.getAndIncrement()];

				// The type byte indexes BinaryDataType by ordinal; a byte outside the enum throws
				// and ends the parse through the catch.
				BinaryDataType dataType = BinaryDataType.values()[b];

				switch (dataType) {
				case EndData:
					return deserializeV2EndData(input, offset);
				case EndTable:
					// A child call returns here after consuming its EndTable marker, so the parent
					// continues with the bytes that follow.
					deserializeV2EndTable(input, offset);
					return null;
				case StartTable:
					TableData childTable = deserializeV2Table(input, offset);
					table.Tables.add(childTable);
					// The child's return value is discarded, so EndData inside a nested table does
					// not end the outer parse.
					deserializeV2(childTable, input, offset, method);
					break;
				default:

					AtomicInteger fieldId = new AtomicInteger();
					// Every other type is a column: deserializeV2Data reads the property number
					// into fieldId and returns the decoded value.
					Object value = deserializeV2Data(dataType, input, offset, fieldId);
					table.Columns.add(new ColumnData(fieldId.get(), value));

					break;
				}

			}
		} catch (Exception ex) {
			Util.logError(ex);
		}

		return null;
	}

	/**
	 * Reads two 8-byte tick values written by serializeV2EndData; a value of 0 stands for no time
	 * and becomes null.
	 */
	private SyncTimes deserializeV2EndData(byte[] input, AtomicInteger offset) {

		SyncTimes times = new SyncTimes();

		long ticks1 = Convert.toLong(input, offset.getAndAdd(8));
		long ticks2 = Convert.toLong(input, offset.getAndAdd(8));

		if (ticks1 == 0) {
			times.setDynamicSyncTime(null);
		} else {
			times.setDynamicSyncTime((Util.dateFromCSharpDateTimeTicks(ticks1)));
			Util.logDebug("deserializeV2EndData " + times.getDynamicSyncTime().toString());
		}

		if (ticks2 == 0) {
			times.setFixedSyncTime(null);
		} else {
			times.setFixedSyncTime((Util.dateFromCSharpDateTimeTicks(ticks2)));
			Util.logDebug("deserializeV2EndData " + times.getFixedSyncTime().toString());
		}

		return times;
	}

	/**
	 * Skips the table-ordinal byte that serializeV2EndTable writes after the EndTable marker.
	 */
	private void deserializeV2EndTable(byte[] input, AtomicInteger offset) {

		offset.incrementAndGet();
	}

	/**
	 * Called with offset on the byte after the StartTable marker. The header is laid out as: table
	 * ordinal, header length, identity id (4 bytes), OFF_Id (4), XXX_Id (4), extra data (1),
	 * confirmed (1). The header length is 14 because 4+4+4+1+1 = 14.
	 */
	private TableData deserializeV2Table(byte[] input, AtomicInteger offset) {

		Table table = Table.None;
		TableData tableData = new TableData();

		int position = offset.get();
		
		try {
		// An ordinal outside Table leaves the type as None, and deserializeV2CreateObjects later
		// skips such tables.
		table = Table.values()[input[position]];
		} catch (ArrayIndexOutOfBoundsException ex){
			
		}

		// Despite its name this is the header length byte; it drives how far offset advances
		// below.
		int extraDataStart = input[position + 1] & 0xFF;
		int identityId = Convert.toInt(input, position + 2);
		int OFF_Id = Convert.toInt(input, position + 6);
		int XXX_Id = Convert.toInt(input, position + 10);
		// The extra-data byte is read unsigned, from 0 to 255.
		int extraData = input[position + 14] & 0xFF;

		// The confirmed flag is the last header byte, 15 bytes after the table byte.
		position += 15;
		boolean confirmed = input[position] == 1;

		tableData.setTable(table);
		Key key = new Key(OFF_Id, XXX_Id, identityId);
		tableData.setKey(key);
		tableData.setConfirmed(confirmed);
		tableData.setExtraData(extraData);

		// skip the table byte, the header length byte and the header itself
		offset.addAndGet(2 + extraDataStart);

		return tableData;

	}

	private void onDataChanged() {
		dataUpdated.fireEvent(new EventObject(this));
	}

	/**
	 * Returns the first of the given markers whose char is c. Any other char gives EndHeader,
	 * which neither parse switch handles as a case.
	 */
	private static FieldMarker markerOf(char c, FieldMarker... markers) {
		for (FieldMarker marker : markers) {
			if (marker.getValue() == c) {
				return marker;
			}
		}
		return FieldMarker.EndHeader;
	}

	/**
	 * Writes the header that deserializeV2Table reads, with a fixed header length of 14.
	 */
	private void serializeV2StartTable(Table table, BinarySerializer serializer) {

		serializer.writeData(Convert.toByte(BinaryDataType.StartTable.ordinal()));
		serializer.writeData(Convert.toByte(table.ordinal()));
		serializer.writeData(Convert.toByte(14));
		serializer.writeData(Convert.getBytes(getIdentityId()));
		serializer.writeData(Convert.getBytes(getOFF_Id()));
		serializer.writeData(Convert.getBytes(getXXX_Id()));
		serializer.writeData(Convert.toByte(getExtraData()));
		serializer.writeData(Convert.toByte(isConfirmed()));

	}

	/**
	 * Text field writers. Each appends StartField, key, SeparateField, value and EndField, and
	 * skips default values. BigDecimal.equals also compares scale, so 0.00 is written while ZERO
	 * is skipped.
	 */
	protected void addField(StringBuffer sbData, String key, BigDecimal value) {
		if (value.equals(BigDecimal.ZERO)){
			return;
		}

		sbData.append(FieldMarker.StartField.getValue());
		sbData.append(key);
		sbData.append(FieldMarker.SeparateField.getValue());
		sbData.append(value.toString());
		sbData.append(FieldMarker.EndField.getValue());

	}

	/**
	 * Only true is written; false is left out and read back as false by deserializeId.
	 */
	protected void addField(StringBuffer sbData, String key, boolean value) {

		if (value) {
			sbData.append(FieldMarker.StartField.getValue());
			sbData.append(key);
			sbData.append(FieldMarker.SeparateField.getValue());
			sbData.append("1");
			sbData.append(FieldMarker.EndField.getValue());
		}
	}

	protected void addField(StringBuffer sbData, String key, Date value) {

		if (value.equals(new Date())) {
			return;
		}

		sbData.append(FieldMarker.StartField.getValue());
		sbData.append(key);
		sbData.append(FieldMarker.SeparateField.getValue());
		sbData.append(String.valueOf(Util.dateToCSharpDateTimeTicks(value)));
		sbData.append(FieldMarker.EndField.getValue());
	}

	/**
	 * Zero is never written; deserializeId resets ids to their defaults before reading, so an
	 * omitted field reads back as 0.
	 */
	protected void addField(StringBuffer sbData, String key, int value) {

		if (value == 0) {
		} else {
			sbData.append(FieldMarker.StartField.getValue());
			sbData.append(key);
			sbData.append(FieldMarker.SeparateField.getValue());
			sbData.append(String.valueOf(value));
			sbData.append(FieldMarker.EndField.getValue());
		}
	}

	/**
	 * Null and empty strings are both left out.
	 */
	protected void addField(StringBuffer sbData, String key, String value) {

		if (value == null) {
			return;
		} else if (value.equals("")) {
			return;
		}

		sbData.append(FieldMarker.StartField.getValue());
		sbData.append(key);
		sbData.append(FieldMarker.SeparateField.getValue());
		sbData.append(value);
		sbData.append(FieldMarker.EndField.getValue());
	}

	/**
	 * Allows at most one serialization per minute: true on the first call and whenever 60 s or
	 * more have passed. The time is recorded only when true is returned. For example, calls at 0
	 * s, 30 s and 61 s give true, false and true.
	 */
	protected boolean checkForLastSerilizeTimeAndSetTime() {

		if (_lastSerializeTime == null) {

			_lastSerializeTime = new Date();
			return true;

		} else {

			long diff = ((new Date()).getTime() - _lastSerializeTime.getTime());

			if (diff < 60 * 1000) {
				return false;
			} else {
				_lastSerializeTime = new Date();
				return true;
			}

		}
	}

	/**
	 * Rebuilds one saved change from a DataChange sub-table and adds it to obj. Missing columns
	 * keep their defaults. A table without a property-number column therefore replays as change 0,
	 * a whole-object change, because serializeChanges omits the default 0.
	 */
	protected void deserializeChange(SyncBase obj, TableData table, SerializeMethod method) {
		if (method != SerializeMethod.File) {
			return;
		}

		int propertyNumber = 0;
		Object value = null;

		for (ColumnData column : table.Columns) {
			// Columns outside the two known ordinals are ignored instead of failing the index.
			if (column.getPropertyNumber() < 0 || column.getPropertyNumber() >= DataChangePropertyNumbers.values().length) {
				continue;
			}
			switch (DataChangePropertyNumbers.values()[column.getPropertyNumber()]) {
			case PropertyNumber:
				propertyNumber = ((Integer) column.getValue()).intValue();
				break;
			case Value:
				value = column.getValue();
				break;
			default:
				break;

			}
		}

		obj.addChange(new DataChange(obj, obj.getTable(), propertyNumber, value));
	}

	/**
	 * Hook for subclass columns below 250; it does nothing here.
	 */
	protected void deserializeV2(int propertyNumber, Object value) {

	}

	/**
	 * Hook that attaches a deserialized child to this object; here it attaches nothing and returns
	 * false.
	 */
	protected boolean deserializeV2AddChildObject(TableData table, SyncBase child, SerializeMethod method,
			ArrayList<SyncBase> objectsToCheckBeforeDeleting) {

		return false;

	}

	/**
	 * The cast unboxes, so these columns must have been read as Int32 values; property numbers
	 * above 252 are ignored.
	 */
	protected void deserializeV2BasicTableData(int propertyNumber, Object value) {

		switch (propertyNumber) {
		case 250:
			setOFF_Id((int) value);
			break;
		case 251:
			setXXX_Id((int) value);
			break;
		case 252:
			setIdentityId((int) value);
			break;
		default:
			break;

		}
	}

	/**
	 * Hook that finds or makes the object for a child table. Here it returns null, so no child is
	 * processed.
	 */
	protected SyncBase deserializeV2GetOrCreateChildObject(TableData table, int projectNumberToFilterFor, int deletedHistoryInDays) {

		return null;
	}

	/**
	 * Every column starts with a property-number byte, read here before the value. offset ends
	 * just past the value.
	 */
	protected Object deserializeV2Data(BinaryDataType dataType, byte[] input, AtomicInteger offset, AtomicInteger propertyNumber) {

		propertyNumber.set(Convert.singleByteToInt(input, offset.getAndAdd(1)));

		switch (dataType) {

		case Bool:

			boolean bool = (input[offset.getAndAdd(1)] == 1);
			return bool;
		case BoolNull:
			return null;
		case DateTime:

			int secondsSince20000101 = Convert.toInt(input, offset.getAndAdd(4));

			// Integer.MIN_VALUE is handled as an error marker from the server and returns null.
			if (secondsSince20000101 == Integer.MIN_VALUE) {
				Util.logError("NewDate() sent incorrectly from server");
				return null;
			} else {
				return Util.dateFromCSharpDateTimeSecondsFrom20000101(secondsSince20000101);
			}
		case DateTimeNull:
			return null;
		case DecimalInt16Decimals:

			// Decimal types store a scale byte and then the unscaled integer; the value is divided
			// by ten once per unit of scale. For example, scale 2 and unscaled 1234 give 12.34.
			int decimals1 = input[offset.get()];
			// addAndGet moves past the scale byte and returns the value's start; the two value
			// bytes are skipped below.
			int value1 = Convert.toShort(input, offset.addAndGet(1));

			BigDecimal decimal3 = new BigDecimal(value1);

			for (int x = 0; x < decimals1; x++) {
				decimal3 = decimal3.divide(BigDecimal.TEN);
			}

			offset.addAndGet(2);

			return decimal3;
		case DecimalInt16NoDecimals:

			int value2 = Convert.toShort(input, offset.getAndAdd(2));

			BigDecimal decimal2 = new BigDecimal(value2);
			return decimal2;
		case DecimalInt32Decimals:

			int decimals2 = input[offset.get()];
			int value3 = Convert.toInt(input, offset.addAndGet(1));

			BigDecimal decimal6 = new BigDecimal(value3);

			for (int x = 0; x < decimals2; x++) {
				decimal6 = decimal6.divide(BigDecimal.TEN);
			}

			offset.addAndGet(4);

			return decimal6;
		case DecimalInt32NoDecimals:

			int value4 = Convert.toInt(input, offset.getAndAdd(4));

			BigDecimal decimal7 = new BigDecimal(value4);
			return decimal7;
		case DecimalInt64Decimals:

			int decimals3 = input[offset.get()];
			long value5 = Convert.toLong(input, offset.addAndGet(1));

			BigDecimal decimal8 = new BigDecimal(value5);

			for (int x = 0; x < decimals3; x++) {
				decimal8 = decimal8.divide(BigDecimal.TEN);
			}

			offset.addAndGet(8);

			return decimal8;
		case DecimalInt64NoDecimals:

			long value6 = Convert.toLong(input, offset.getAndAdd(8));

			BigDecimal decimal9 = new BigDecimal(value6);
			return decimal9;
		case DecimalNull:
			return null;
		case Int32:

			return Convert.toInt(input, offset.getAndAdd(4));
		case Int32Null:
			return null;
		case String: {
			short length = Convert.toShort(input, offset.getAndAdd(2));
			// A negative length or one running past the input is rejected before the substring is
			// taken, and the catch in deserializeV2 handles it.
			if (length < 0 || length > input.length - offset.get()) {
				throw new ArrayIndexOutOfBoundsException("String length " + length + " exceeds the input");
			}
			String value = "";
			try {
				value = Convert.toString(input, offset.getAndAdd(length), length);
			} catch (UnsupportedEncodingException ex) {
				Util.logError(ex);

			}
			return value;
		}
		case StringNull:
			return null;

		default:

			return null;
		}
	}

	protected void endObject(StringBuffer sb) {
		sb.append(FieldMarker.EndObject.getValue());
	}

	protected boolean getBoolean(String value) {
		return value.equals("1");
	}

	protected Date getDate(String value) {
		return Util.dateFromCSharpDateTimeTicks(Long.valueOf(value));
	}

	protected BigDecimal getDecimal(String value) {
		return new BigDecimal(value);
	}

	protected int getInt(String value) {
		return Integer.valueOf(value);
	}

	/**
	 * Splits a text payload into top-level objects by parsing them one after another from a shared
	 * offset. An empty string gives an empty array.
	 */
	protected ObjectData[] parse(String data) {

		ArrayList<ObjectData> obj = new ArrayList<ObjectData>();

		AtomicInteger offset = new AtomicInteger(0);

		if (!data.equals("")) {
			char[] input = data.toCharArray();

			ObjectData newObj = new ObjectData();

			// Stops at the first object that does not end with an EndObject marker, so an
			// incomplete trailing object is dropped.
			while (newObj.parse(data, input, offset)) {

				obj.add(newObj);
				newObj = new ObjectData();
			}
		}
		ObjectData[] result = obj.toArray(new ObjectData[obj.size()]);

		return result;
	}

	/**
	 * Only for file saves. Each pending change is written as its own DataChange sub-table, so a
	 * reload can restore unsent edits. The end marker carries this object's table ordinal, and the
	 * reader skips that byte without checking it.
	 */
	protected void serializeChanges(BinarySerializer serializer, SerializeMethod method) {
		if (method != SerializeMethod.File) {
			return;
		}

		for (DataChange dataChange : _changes.values()) {

			BinarySerializer serializer2 = new BinarySerializer();
			serializeV2StartTable(Table.DataChange, serializer2);

			// Default values are skipped here, so property number 0 and values of false, 0, ZERO
			// or "" are not written; deserializeChange reads them back through its defaults. A
			// value of any other type writes no value column.
			serializeV2Data(serializer2, DataChangePropertyNumbers.PropertyNumber.ordinal(), dataChange.getPropertyNumber(), 0, true);

			if (dataChange.getValue() instanceof Boolean) {
				serializeV2Data(serializer2, DataChangePropertyNumbers.Value.ordinal(), (Boolean) dataChange.getValue(), (Boolean) false, true);
			} else if (dataChange.getValue() instanceof BigDecimal) {
				serializeV2Data(serializer2, DataChangePropertyNumbers.Value.ordinal(), (BigDecimal) dataChange.getValue(), BigDecimal.ZERO, true, false);
			} else if (dataChange.getValue() instanceof Integer) {
				serializeV2Data(serializer2, DataChangePropertyNumbers.Value.ordinal(), (Integer) dataChange.getValue(), 0, true);
			} else if (dataChange.getValue() instanceof String) {
				serializeV2Data(serializer2, DataChangePropertyNumbers.Value.ordinal(), (String) dataChange.getValue(), "", true);
			} else if (dataChange.getValue() instanceof Date) {
				serializeV2Data(serializer2, DataChangePropertyNumbers.Value.ordinal(), (Date) dataChange.getValue(), true);
			}

			serializeV2EndTable(serializer2);

			serializer.add(serializer2);
		}
	}

	/**
	 * The keys are CodeType ordinals written as decimal text; deserializeId maps them back through
	 * CodeType.values().
	 */
	protected void serializeId(StringBuffer sb) {

		this.addField(sb, String.valueOf(CodeType.Response.ordinal()), mResponse);
		this.addField(sb, String.valueOf(CodeType.ContainsData.ordinal()), mContainsData);
		this.addField(sb, String.valueOf(CodeType.SyncRequired.ordinal()), isSyncRequired());
		this.addField(sb, String.valueOf(CodeType.IdentityId.ordinal()), getIdentityId());
		this.addField(sb, String.valueOf(CodeType.OFF_Id.ordinal()), getOFF_Id());
		this.addField(sb, String.valueOf(CodeType.XXX_Id.ordinal()), getXXX_Id());
		this.addField(sb, String.valueOf(CodeType.Confirmed.ordinal()), isConfirmed());

		if (mContainsData) {
			_serializeItemCount++;
		}

		_totalSerializeItemCount++;

	}

	/**
	 * Identity columns 250 and 251 follow the same write rules as other columns. The default
	 * passed for OFF_Id is 1, so an OFF_Id of 0 is still written when defaults are skipped.
	 */
	protected void serializeV2BasicTableData(BinarySerializer serializer, boolean serializeDefaultValues) {

		serializeV2Data(serializer, 250, getOFF_Id(), 1, serializeDefaultValues);

		serializeV2Data(serializer, 251, getXXX_Id(), 0, serializeDefaultValues);
	}

	/**
	 * Writes the unscaled integer in the narrowest width that holds it, 2, 4 or 8 bytes. A scale
	 * byte is added only when the scale is positive. For example, 12.34 becomes
	 * DecimalInt16Decimals with scale 2 and value 1234, and 70000 becomes DecimalInt32NoDecimals.
	 */
	protected void serializeV2Data(BinarySerializer serializer, int propertyNumber, BigDecimal value, BigDecimal defaultValue, boolean serializeDefaultValue, boolean roundTo5) {

		// Write rule shared by the serializeV2Data overloads. When every value is wanted, either
		// because serializeDefaultValue is set or a whole-object change is pending, null and
		// default values are skipped. Otherwise only properties with a pending change are written.
		if (serializeDefaultValue || _changes.containsKey(0)) {
			if (value == null || value.equals(defaultValue)) {
				return;
			}
		} else if (!_changes.containsKey(propertyNumber)) {
			return;
		}

		if (value == null) {
			serializer.writeData(Convert.toByte(BinaryDataType.DecimalNull.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));

		} else {

			// Rounds to six significant digits, so 1.2345678 becomes 1.23457.
			if (roundTo5) {
				value = value.round(new MathContext(6));
			}

			// A negative scale such as 1E+3 becomes 1000 with scale 0, so the reader, which only
			// divides, rebuilds the same number.
			if (value.scale() < 0) {
				value = value.setScale(0);
			}

			int scale = value.scale();
			long unscaledValue = value.unscaledValue().longValue();

			if ((unscaledValue >= -32768) && (unscaledValue <= 32767)) {
				if (scale > 0) {
					serializer.writeData(Convert.toByte(BinaryDataType.DecimalInt16Decimals.ordinal()));
					serializer.writeData(Convert.toByte(propertyNumber));
					serializer.writeData(Convert.toByte(scale));
					serializer.writeData(Convert.getBytes((short) unscaledValue));
				} else {
					serializer.writeData(Convert.toByte(BinaryDataType.DecimalInt16NoDecimals.ordinal()));
					serializer.writeData(Convert.toByte(propertyNumber));
					serializer.writeData(Convert.getBytes((short) unscaledValue));
				}

			} else if ((unscaledValue >= -2147483648) && (unscaledValue <= 2147483647)) {

				if (scale > 0) {
					serializer.writeData(Convert.toByte(BinaryDataType.DecimalInt32Decimals.ordinal()));
					serializer.writeData(Convert.toByte(propertyNumber));
					serializer.writeData(Convert.toByte(scale));
					serializer.writeData(Convert.getBytes((int) unscaledValue));
				} else {
					serializer.writeData(Convert.toByte(BinaryDataType.DecimalInt32NoDecimals.ordinal()));
					serializer.writeData(Convert.toByte(propertyNumber));
					serializer.writeData(Convert.getBytes((int) unscaledValue));
				}

			} else {

				if (scale > 0) {
					serializer.writeData(Convert.toByte(BinaryDataType.DecimalInt64Decimals.ordinal()));
					serializer.writeData(Convert.toByte(propertyNumber));
					serializer.writeData(Convert.toByte(scale));
					serializer.writeData(Convert.getBytes(unscaledValue));
				} else {
					serializer.writeData(Convert.toByte(BinaryDataType.DecimalInt64NoDecimals.ordinal()));
					serializer.writeData(Convert.toByte(propertyNumber));
					serializer.writeData(Convert.getBytes(unscaledValue));
				}
			}

		}

		serializer.incrementDataItemsSerialized();
	}

	/**
	 * Unlike the other overloads, a property found only in _detailedChanges also forces a write.
	 * When a whole-object change is pending, a detailed change also lets the value be written even
	 * when it equals the default.
	 */
	protected void serializeV2Data(BinarySerializer serializer, int propertyNumber, Boolean value, Boolean defaultValue, boolean serializeDefaultValue) {

		if (serializeDefaultValue || (_changes.containsKey(0) && !_detailedChanges.containsKey(propertyNumber))) {
			if (value == null || value.equals(defaultValue)) {
				return;
			}
		} else if (!_changes.containsKey(propertyNumber) && !_detailedChanges.containsKey(propertyNumber)) {
			return;
		}

		if (value == null) {
			serializer.writeData(Convert.toByte(BinaryDataType.BoolNull.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));

		} else {
			serializer.writeData(Convert.toByte(BinaryDataType.Bool.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));
			serializer.writeData(Convert.toByte(value));
		}

		serializer.incrementDataItemsSerialized();
	}

	/**
	 * Dates are written as a signed 4-byte count of seconds since 2000-01-01 through Util.
	 */
	protected void serializeV2Data(BinarySerializer serializer, int propertyNumber, Date value, boolean serializeDefaultValue) {

		if (serializeDefaultValue || _changes.containsKey(0)) {
			if (value == null) {
				return;
			}
		} else if (!_changes.containsKey(propertyNumber)) {
			return;
		}

		if (value == null) {
			serializer.writeData(Convert.toByte(BinaryDataType.DateTimeNull.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));

		} else {

			Calendar c = new GregorianCalendar();
			c.setTime(value);

			// A date that Util treats as null is written as the 2000 reference date from Util
			// instead of its own value.
			if (Util.isNullDate(value))
			{
				c.setTime(Util.year2000DefaultTimeZone);
			}

			int secondsSince20000101 = Util.dateToCSharpDateTimeSecondsFrom20000101(c);
			Util.logInformation("serializeV2Data "+c.getTime().toGMTString()+" "+secondsSince20000101);
			serializer.writeData(Convert.toByte(BinaryDataType.DateTime.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));
			serializer.writeData(Convert.getBytes(secondsSince20000101));
		}
		

		serializer.incrementDataItemsSerialized();
	}

	protected void serializeV2Data(BinarySerializer serializer, int propertyNumber, Integer value, Integer defaultValue, boolean serializeDefaultValue) {

		if (serializeDefaultValue || _changes.containsKey(0)) {
			if (value == null || value.equals(defaultValue)) {
				return;
			}
		} else if (!_changes.containsKey(propertyNumber)) {
			return;
		}

		if (value == null) {
			serializer.writeData(Convert.toByte(BinaryDataType.Int32Null.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));

		} else {
			serializer.writeData(Convert.toByte(BinaryDataType.Int32.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));
			serializer.writeData(Convert.getBytes(value.intValue()));
		}

		serializer.incrementDataItemsSerialized();
	}

	/**
	 * Writes a 2-byte length and then the UTF-8 bytes, which the String case of deserializeV2Data
	 * reads back.
	 */
	protected void serializeV2Data(BinarySerializer serializer, int propertyNumber, String value, String defaultValue, boolean serializeDefaultValue) {

		// Null is mapped to "" before the checks, so this writer never emits StringNull.
		if (value == null) {
			value = "";
		}

		if (serializeDefaultValue || _changes.containsKey(0)) {
			if (value.equals(defaultValue)) {
				return;
			}
		} else if (!_changes.containsKey(propertyNumber)) {
			return;
		}

		byte[] input = null;

		try {
			input = value.getBytes("UTF8");

			short length = (short) input.length;

			serializer.writeData(Convert.toByte(BinaryDataType.String.ordinal()));
			serializer.writeData(Convert.toByte(propertyNumber));
			serializer.writeData(Convert.getBytes(length));
			serializer.writeData(input);

		} catch (UnsupportedEncodingException ex) {
			Util.logError(ex);

		}

		serializer.incrementDataItemsSerialized();
	}

	/**
	 * Writes the ByteArray type, the property number, a 4-byte length and then the raw bytes.
	 */
	protected void serializeV2Data(BinarySerializer serializer, int propertyNumber, byte[] value, byte[] defaultValue, boolean serializeDefaultValue) {

		if (serializeDefaultValue || _changes.containsKey(0)) {
			if (value == null || value.equals(defaultValue)) {
				return;
			}
		} else if (!_changes.containsKey(propertyNumber)) {
			return;
		}

		int length = value.length;

		serializer.writeData(Convert.toByte(BinaryDataType.ByteArray.ordinal()));
		serializer.writeData(Convert.toByte(propertyNumber));
		serializer.writeData(Convert.getBytes(length));
		serializer.writeData(value);
		serializer.incrementDataItemsSerialized();
	}

	/**
	 * Closes the stream with EndData and two 8-byte tick values; a null time is written as 0,
	 * which deserializeV2EndData turns back into null.
	 */
	protected void serializeV2EndData(BinarySerializer serializer, Date dynamicSyncTime, Date fixedSyncTime) {

		serializer.writeData(Convert.toByte(BinaryDataType.EndData.ordinal()));

		if (dynamicSyncTime == null) {
			serializer.writeData(Convert.getBytes((long) 0));
		} else {
			long ticks = Util.dateToCSharpDateTimeTicks(dynamicSyncTime);
			serializer.writeData(Convert.getBytes(ticks));
			Util.logDebug("serializeV2EndData "+dynamicSyncTime.toGMTString()+" "+ticks);
		}

		if (fixedSyncTime == null) {
			serializer.writeData(Convert.getBytes((long) 0));
		} else {
			long ticks = Util.dateToCSharpDateTimeTicks(fixedSyncTime);
			serializer.writeData(Convert.getBytes(Util.dateToCSharpDateTimeTicks(fixedSyncTime)));
			Util.logDebug("serializeV2EndData "+fixedSyncTime.toGMTString()+" "+ticks);
		}
	}

	/**
	 * The EndTable marker is followed by this object's table ordinal, which deserializeV2EndTable
	 * skips.
	 */
	protected void serializeV2EndTable(BinarySerializer serializer) {
		serializer.writeData(Convert.toByte(BinaryDataType.EndTable.ordinal()));
		serializer.writeData(Convert.toByte(getTable().ordinal()));
	}

	protected void serializeV2StartTable(BinarySerializer serializer) {
		serializeV2StartTable(getTable(), serializer);
	}

	/**
	 * Text object header: StartObject marker, then the name, then EndHeader.
	 * ObjectData.ParseHeader reads the name between them.
	 */
	protected void startObject(StringBuffer sb, String name) {

		sb.append(FieldMarker.StartObject.getValue());
		sb.append(name);
		sb.append(FieldMarker.EndHeader.getValue());
	}

	/**
	 * One text field. Code is the CodeType whose ordinal was written as the key, and Value is the
	 * raw text between the separator and EndField.
	 */
	public class FieldData {

		public CodeType Code;
		public String Value;

		/**
		 * Called with offset on the StartField char. Returns true with offset just past EndField,
		 * or false when the input ends first. For example, a field with key "3" and value "42"
		 * gives Code OFF_Id and Value "42".
		 */
		public boolean parse(String data, char[] input, AtomicInteger offset) {

			int offset2 = offset.get();

			int valueStart2 = offset.get() + 1;
			int codeStart = offset.get() + 1;

			// The pre-increment skips the StartField char itself; it is the same char as
			// SeparateField, so checking it would end the key early.
			while (++offset2 < input.length) {

				offset.set(offset2);

				switch (markerOf(input[offset2], FieldMarker.SeparateField, FieldMarker.EndField)) {

				case SeparateField:
					Code = CodeType.values()[Integer.parseInt(data.substring(codeStart, offset2))];
					valueStart2 = offset2 + 1;
					break;
				case EndField:
					Value = data.substring(valueStart2, offset2);
					offset.set(offset2 + 1);
					return true;

				default:
					break;

				}

			}
			return false;

		}
	}

	/**
	 * One text object with its fields and nested objects, parsed recursively from a shared offset.
	 */
	public class ObjectData {

		public ArrayList<ObjectData> Objects = new ArrayList<ObjectData>();
		public String Name;
		public ArrayList<FieldData> Fields = new ArrayList<FieldData>();

		/**
		 * Returns true only when the matching EndObject is reached; offset then sits just after
		 * it.
		 */
		public boolean parse(String data, char[] input, AtomicInteger offset) {

			if (offset.get() >= input.length) {
				return false;
			}

			Name = ParseHeader(data, input, offset);

			while (offset.get() < input.length) {

				// A nested StartObject recurses through the same offset. Chars that are not
				// markers are skipped one at a time.
				switch (markerOf(input[offset.get()], FieldMarker.StartField, FieldMarker.StartObject, FieldMarker.EndObject)) {
				case StartField:
					FieldData field = new FieldData();
					if (field.parse(data, input, offset)) {
						Fields.add(field);
					}

					break;
				case StartObject:
					ObjectData obj = new ObjectData();
					if (obj.parse(data, input, offset)) {
						Objects.add(obj);
					}

					break;
				case EndObject:
					offset.incrementAndGet();

					return true;

				default:
					offset.incrementAndGet();
					break;

				}

			}
			return false;
		}

		/**
		 * Takes the name from the char after the StartObject marker up to EndHeader, and leaves
		 * offset just past EndHeader, or past the end if none is found.
		 */
		private String ParseHeader(String data, char[] input, AtomicInteger offset) {

			int offset2 = offset.get();
			int valueStart2 = offset.get() + 1;
			int length = 0;

			while ((++offset2 < input.length) && (input[offset2] != FieldMarker.EndHeader.getValue())) {
				length++;
			}
			offset2++;
			offset.set(offset2);

			return data.substring(valueStart2, valueStart2 + length);

		}
	}

	/**
	 * One node of the binary table tree: the header values from deserializeV2Table, its value
	 * columns in stream order, and its child tables.
	 */
	public class TableData {

		private boolean confirmed;
		private boolean _exists;
		private int _extraData;
		private Key _key;
		public ArrayList<TableData> Tables = new ArrayList<TableData>();
		private Table _table;


		public ArrayList<ColumnData> Columns = new ArrayList<ColumnData>();

		public boolean getConfirmed() {

			return confirmed;
		}

		public boolean getExists() {
			return _exists;
		}

		public int getExtraData() {
			return _extraData;
		}

		public Key getKey() {
			return _key;
		}

		public Table getTable() {
			return _table;
		}

		public void setConfirmed(boolean value) {
			confirmed = value;
		}

		public void setExists(boolean exists) {
			_exists = exists;
		}

		public void setExtraData(int extraData) {
			this._extraData = extraData;
		}

		public void setKey(Key key) {
			_key = key;
		}

		public void setTable(Table table) {
			_table = table;

		}
	}

	/**
	 * One decoded column: the property-number byte and the value from deserializeV2Data, which is
	 * null for the Null types.
	 */
	public class ColumnData {

		private int _propertyNumber;
		private Object _value;

		public ColumnData(int propertyNumber, Object value) {
			_propertyNumber = propertyNumber;
			_value = value;
		}

		public int getPropertyNumber() {
			return _propertyNumber;
		}

		public Object getValue() {
			return _value;
		}

		public void setPropertyNumber(int propertyNumber) {
			_propertyNumber = propertyNumber;
		}

		public void setValue(Object value) {
			_value = value;
		}
	}

	/**
	 * The ordinal is the type byte at the start of every binary item, so reordering or inserting
	 * constants changes the format.
	 */
	public static enum BinaryDataType {
		None,
		StartTable,
		EndTable,
		EndData,
		String,
		Int32,
		DateTime,
		Bool,
		DecimalNull,
		Int32Null,
		BoolNull,
		DateTimeNull,
		DecimalInt16Decimals,
		DecimalInt16NoDecimals,
		DecimalInt32Decimals,
		DecimalInt32NoDecimals,
		DecimalInt64Decimals,
		DecimalInt64NoDecimals,
		StringNull,
		ByteArray
	}

	/**
	 * Selects which change maps clearChanges empties or moves.
	 */
	public static enum TypeOfClearChanges {
		Default,
		DefaultAndMoveExistingToChangesDuringLastDeserilize,
		DuringLastDeserialization,
		Detailed

	}

	/**
	 * Selects which change map getChanges copies, or the SerializeAttemptMade filter.
	 */
	public static enum TypeOfChanges {
		Default,
		DuringLastDeserialization,
		SerializeAttemptMade,
		Detailed,
		DetailedDuringLastDeserialization
	}

	/**
	 * Ordinals are the keys of the text identity fields; Confirmed is 0 and XXX_Id is 6.
	 */
	public static enum CodeType {
		Confirmed,
		ContainsData,
		IdentityId,
		OFF_Id,
		Response,
		SyncRequired,
		XXX_Id

	}

	/**
	 * Controls which flags deserializeId honours and which write and clear rules the binary path
	 * uses.
	 */
	public static enum SerializeMethod {
		None,
		FromServer,
		ToServer,
		File,
		FileDiff
	}

}
