/*
 * Sorts shipments by an ordered list of criteria, where each later criterion only breaks ties left
 * by the earlier ones. Callers supply the criteria through setSortOrder and, for the Status
 * criterion, the status type table through setDefaultStatusTypes, before sorting. Each SortType
 * constant holds its own Direction, and the sign of that direction is multiplied into the
 * criterion's result. Date criteria compare at minute precision, with a missing date treated as
 * the epoch.
 */
package com.cyvevia.k2.mobile.shipment;

import Fleet101.K2.Mobile.R;

import com.cyvevia.k2.mobile.AlphanumericComparator;
import com.cyvevia.k2.mobile.OptionsItemBase;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.syncdata.DefaultStatusType;
import com.cyvevia.k2.mobile.syncdata.Shipment;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ShipmentComparator implements Comparator<Shipment> {

    private static AlphanumericComparator mAlphanumericComparator = new AlphanumericComparator();

    /**
     * When null, every pair compares equal. Its order is the priority of the criteria.
     */
    private List<SortType> mSortOrdering;
    /**
     * This must be set before any Status entry is compared, because the for-each over a null list
     * throws a NullPointerException.
     */
    private ObjectList<DefaultStatusType> mDefaultStatusTypes;

    @Override
    public int compare(Shipment shipment, Shipment s1) {

        if (mSortOrdering == null || shipment == null || s1 == null) {
            return 0;
        }

        // The first entry that tells the two apart decides; each later one only breaks ties.
        for (SortType type : mSortOrdering) {
            // Stays 0 for Manual and for missing address indices
            int typeResult = 0;
            switch (type) {
                case Status:
                    // -1 marks a status id with no matching type. For example, an unmatched status
                    // against one with order 3 gives -1 - 3 = -4, so the unmatched shipment comes
                    // first when Ascending.
                    int orderA = -1;
                    int orderB = -1;
                    for (DefaultStatusType defaultStatusType : mDefaultStatusTypes) {
                        if (shipment.getCurrentStatus().getSHS_DST_Id() == defaultStatusType.getDST_Id()) {
                            orderA = defaultStatusType.getDST_Order();
                        }
                        if (s1.getCurrentStatus().getSHS_DST_Id() == defaultStatusType.getDST_Id()) {
                            orderB = defaultStatusType.getDST_Order();
                        }
                        // Stops scanning once both orders are found. If one id is never matched,
                        // the whole table is scanned.
                        if (orderA != -1 && orderB != -1) {
                            break;
                        }
                    }
                    typeResult = orderA - orderB;
                    break;
                case AddressIndex:
                    // If either index is null, this criterion counts as a tie, so the next entry
                    // in the ordering decides.
                    if (shipment.getAddressIndex() != null && s1.getAddressIndex() != null) {
                        typeResult = shipment.getAddressIndex() - s1.getAddressIndex();
                    }
                    break;
                case ShipmentDate:
                    typeResult = compareDates(shipment.getSHI_ShipmentDate(), s1.getSHI_ShipmentDate());
                    break;
                case EarliestPickupTime:
                    typeResult = compareDates(shipment.getSHI_EarliestPickupTime(), s1.getSHI_EarliestPickupTime());
                    break;
                case LatestPickupTime:
                    typeResult = compareDates(shipment.getSHI_LatestPickupTime(), s1.getSHI_LatestPickupTime());
                    break;
                case AddressFrom:
                    // Street and street number are joined with a space, and the alphanumeric
                    // comparator ranks the combined strings.
                    String shipmentAddressFrom = shipment.getAddressFrom().getADR_Street()
                            + " " + shipment.getAddressFrom().getADR_StreetNo();
                    String aAddressFrom = s1.getAddressFrom().getADR_Street()
                            + " " + s1.getAddressFrom().getADR_StreetNo();
                    int addressFromComparison = mAlphanumericComparator.compare(shipmentAddressFrom, aAddressFrom);
                    typeResult = addressFromComparison;
                    break;
                case AddressTo:
                    String shipmentAddressTo = shipment.getAddressTo().getADR_Street()
                            + " " + shipment.getAddressTo().getADR_StreetNo();
                    String aAddressTo = s1.getAddressTo().getADR_Street()
                            + " " + s1.getAddressTo().getADR_StreetNo();
                    int addressToComparison = mAlphanumericComparator.compare(shipmentAddressTo, aAddressTo);
                    typeResult = addressToComparison;
                    break;
                case AddressFromZipcode:
                    // This is plain String.compareTo, which is lexicographic and case-sensitive.
                    // For example, "10" sorts before "9".
                    typeResult = shipment.getAddressFrom().getADR_ZipCode()
                            .compareTo(s1.getAddressFrom().getADR_ZipCode());
                    break;
                case AddressToZipcode:
                    typeResult = shipment.getAddressTo().getADR_ZipCode()
                            .compareTo(s1.getAddressTo().getADR_ZipCode());
                    break;
                case SenderName:
                    typeResult = shipment.getAddressFrom().getADR_AddrLine1()
                            .compareTo(s1.getAddressFrom().getADR_AddrLine1());
                    break;
                case ReceiverName:
                    typeResult = shipment.getAddressTo().getADR_AddrLine1()
                            .compareTo(s1.getAddressTo().getADR_AddrLine1());
                    break;
                case LastDepartureScanTime:
                    typeResult = compareDates(shipment.getSHI_LastDepartureScanTime(), s1.getSHI_LastDepartureScanTime());
                    break;
            }
            // A Descending direction flips its sign.
            if (typeResult != 0) {
                // asInt is +1 or -1, so a result of -4 under Descending becomes 4.
                return type.getDirection().asInt() * typeResult;
            }
        }

        // Reached when every criterion ties, or when the ordering is empty.
        return 0;
    }

    /**
     * Compare two dates minute wise
     */
    private int compareDates(Date date1, Date date2) {
        // Both calendars use the same default time zone, so truncating fields keeps the two dates
        // comparable.
        Calendar c1 = Calendar.getInstance();
        if (date1 == null) {
            // A null date becomes the epoch, so it sorts before any later date when Ascending, and
            // two nulls tie.
            c1.setTime(new Date(0));
        }
        else c1.setTime(date1);

        Calendar c2 = Calendar.getInstance();
        if (date2 == null) {
            c2.setTime(new Date(0));
        }
        else c2.setTime(date2);

        // Clearing seconds and milliseconds makes 10:15:02 and 10:15:59 equal, while 10:15:59 and
        // 10:16:00 still differ.
        c1.set(Calendar.MILLISECOND, 0);
        c1.set(Calendar.SECOND, 0);

        c2.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.SECOND, 0);

        // Compares the truncated instants in milliseconds and returns negative, zero or positive.
        return c1.compareTo(c2);
    }

    public void setDefaultStatusTypes(ObjectList<DefaultStatusType> mDefaultStatusTypes) {
        this.mDefaultStatusTypes = mDefaultStatusTypes;
    }

    public void setSortOrder(List<SortType> order) {
        // The list is stored as given, not copied, so later changes to it affect sorting.
        this.mSortOrdering = order;
    }

    public enum SortType implements OptionsItemBase {
        Manual(R.string.manual),
        Status(R.string.status),
        AddressIndex(R.string.address_index),
        ShipmentDate(R.string.shipment_date),
        EarliestPickupTime(R.string.earliest_pickup_time),
        LatestPickupTime(R.string.latest_pickup_time),
        SenderName(R.string.sender_name),
        ReceiverName(R.string.receiver_name),
        AddressFrom(R.string.address_from),
        AddressTo(R.string.address_to),
        AddressFromZipcode(R.string.address_from_zipcode),
        AddressToZipcode(R.string.address_to_zipcode),
        LastDepartureScanTime(R.string.latest_scan_time);

        /**
         * The sign of each direction is what compare multiplies into a criterion's result.
         */
        public enum Direction {
            Ascending(1),
            Descending(-1);

            private int directionInt;

            Direction(int directionInt) {
                this.directionInt = directionInt;
            }

            public int asInt() {
                return directionInt;
            }

            public static Direction getDefaultDirection() {
                return Ascending;
            }

            public Direction getNextDirection() {
                // Toggles between the two directions, so calling it twice returns to the starting
                // one.
                return (this == Ascending) ? Descending : Ascending;
            }
        }
        /**
         * Enum constants are singletons, so this direction is shared by every comparator and list
         * that uses the constant. It starts as Ascending.
         */
        private Direction mDirection = Direction.getDefaultDirection();
        private int resName;

        /**
         * Returns the same constant so the call can be chained while building an ordering.
         */
        public SortType setDirection(Direction direction) {
            mDirection = direction;
            return this;
        }

        public Direction getDirection() {
            return mDirection;
        }

        SortType(int resName) {
            this.resName = resName;
        }

        @Override
        public int getResName() {
            return resName;
        }

        @Override
        public int getOrdinal() {
            // Exposes the declaration position, for example Manual is 0 and Status is 1.
            return ordinal();
        }

        /**
         * Null until setPosition is called. It is stored on the shared enum constant like the
         * direction.
         */
        private Integer position = null;

        public void setPosition(Integer position) {
            this.position = position;
        }

        public Integer getPosition() {
            return position;
        }
    }
}
