package k2server;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server: its data and what each call does with it. Every
 * record is kept the same way, whatever its table: table number, id (XXX_Id), office, property
 * number to value, child records. Records a client sent keep the client's identity so the answer
 * can confirm them; records change a stamp so a sync sends what changed after the client's
 * watermark.
 */
final class Store {
    /** Table numbers, in the order of the app's SyncBase.Table. */
    static final List<String> TABLES = Arrays.asList(("None Address Customer DefaultDamageType DefaultPodType"
            + " DefaultStatusType FreeTextMessage Hub LogData Position Resource ResourceStatusLog Shipment"
            + " ShipmentAddService ShipmentAddServiceType ShipmentArticle ShipmentChange ShipmentChangeValue"
            + " ShipmentDamage ShipmentPackage ShipmentPackagePod ShipmentPackageScan ShipmentPod"
            + " ShipmentPodSuggestion ShipmentPodType ShipmentPriceItem ShipmentScan ShipmentStatus"
            + " ShipmentStatusLog UnknownPackageScan UnknownShipmentScan Vehicle DataChange Setting ShipmentProject"
            + " ShipmentQuery ShipmentAnswer MaterialSite Attachment MaterialSitePriceCollectionCalculation"
            + " DamageEvent DamageReason DamageTypeEvent DamageEventReason ContainerItem LooseItem LooseItemType"
            + " TimeFailureReason TimeFailureExplanation ScanDamage Lock").split(" "));
    /** The elements a ShipmentChangeValue names (SCV_CET_Id), in the order of the app's CET_ChangeElementType. */
    static final List<String> CHANGE_ELEMENTS = Arrays.asList(("None ADR_AddrLine1 ADR_Company ADR_Street ADR_StreetNo ADR_ZipCode ADR_City ADR_State ADR_EntreCode"
            + " ADR_Phone ADR_Fax ADR_Zone ADR_EmailAddress ADR_DriverMessage ADR_Info SHI_AddressIndexFrom"
            + " SHI_AddressIndexTo SHI_OrderDate SHI_ShipmentDate SHI_PickupTime SHI_DeliveryTime SHI_Customer"
            + " SHI_CustomerCode SHI_CustomerReference SHI_ServiceType SHI_ServiceTypeCode SHI_VehicleType"
            + " SHI_VehicleTypeCode SHI_ProjectCode SHI_Products SHI_FreightBill SHI_ProjectNumber"
            + " SHI_CustomerProject SHI_GoodsType SHI_TimeMinutes SHI_DistanceKM SHI_Volume SHI_Area SHI_LoadMeter"
            + " SHI_Weight SHI_Packages SHI_ExternalMessage SHI_Message SHI_DriverMessage SPI_Quantity"
            + " SPI_Unit1Quantity SPI_Unit2Quantity SPI_Unit1Name SPI_Unit2Name SPI_ExtraId1 SPI_ExtraId2"
            + " SPI_ExtraId3 SPI_ExtraId4 SPI_ExtraId5 SPI_ExtraId6 SPI_ExtraId7 SPI_ExtraId8 SPI_Code SPI_Name"
            + " SPI_Descr SHI_SenderInstruction ADR_AddrLine2 ADR_AddrLine3 SHI_ExtraDimension1 SHI_ExtraDimension2"
            + " SHI_ExtraDimension3 SHI_ExtraDimension4 SHI_ExtraDimension5 SPI_SAR_Id SHI_SenderReference"
            + " SHI_ReceiverReference SPA_Quantity SPA_Weight SPA_Volume SPA_LoadMeter SPA_Width SPA_Height"
            + " SPA_Depth SPA_ExtraDimension1 SPA_ExtraDimension2 SPA_ExtraDimension3 SPA_ExtraDimension4"
            + " SPA_ExtraDimension5 SPA_Text SPA_PackageType SPA_GoodsType SPA_PackageId SHI_ExtraId1 SHI_ExtraId2"
            + " SHI_ExtraId3 SHI_ExtraId4 SHI_ExtraId5 SHQ_StringAnswer SHQ_BooleanAnswer SHQ_Latitude SHQ_Longitude"
            + " SPI_MAS_Id SPI_Remove DLB_LIT_Id DLB_StartingQuantity DLB_EndingQuantitiy DAM_DAT_Id DAM_DAE_Id"
            + " DAM_DAR_Id DAM_DEA_Id DAM_Comment SHI_TimeFailureComment SHI_TFR_Id SPA_Area").split(" "));
    static final int ADDRESS = 1, DEFAULT_STATUS_TYPE = 5, FREE_TEXT_MESSAGE = 6, HUB = 7, RESOURCE = 10,
            RESOURCE_STATUS_LOG = 11, SHIPMENT = 12, SHIPMENT_PACKAGE = 19, SHIPMENT_PACKAGE_SCAN = 21,
            SHIPMENT_SCAN = 26, SHIPMENT_STATUS = 27, SHIPMENT_STATUS_LOG = 28, UNKNOWN_PACKAGE_SCAN = 29,
            UNKNOWN_SHIPMENT_SCAN = 30, VEHICLE = 31, SETTING = 33, ATTACHMENT = 38, SHIPMENT_CHANGE = 16,
            SHIPMENT_CHANGE_VALUE = 17, SHIPMENT_PRICE_ITEM = 25, LOOSE_ITEM = 45;
    /** Reference tables: sent by the fixed sync time; all other tables by the dynamic one. */
    static final Set<Integer> FIXED = new HashSet<>(Arrays.asList(2, 3, 4, 5, 7, 10, 31, 33, 37, 39, 40, 41, 42, 43, 46, 47));

    /**
     * The properties this server knows by name: number and type (i Integer, s String, b Boolean,
     * d decimal, t date, y bytes), from each table's PropertyNumber in the app. Others pass
     * through by number.
     */
    private static final String SCHEMA = ""
            + "Shipment SHI_ADR_Id_From 2i SHI_ADR_Id_To 3i SHI_ADR_Id_DeliveryFrom 4i SHI_ADR_Id_DeliveryTo 5i"
            + " SHI_RES_OFF_Id 7i SHI_RES_Id 8i SHI_VHC_OFF_Id 9i SHI_VHC_Id 10i SHI_SHS_Id 11i SHI_OrderDate 14t"
            + " SHI_ShipmentDate 15t SHI_EarliestPickupTime 16t SHI_LatestPickupTime 17t SHI_EarliestDeliveryTime 18t"
            + " SHI_LatestDeliveryTime 19t SHI_Customer 20s SHI_CustomerCode 22s SHI_CustomerReference 23s SHI_ServiceType 24s"
            + " SHI_FreightBill 30s SHI_GoodsType 33s SHI_SenderReference 34s SHI_ReceiverReference 35s SHI_Volume 40d"
            + " SHI_Weight 43d SHI_Packages 51i SHI_Message 53s SHI_DriverMessage 55s SHI_OrderId 59s SHI_Locked 60b"
            + " SHS_Completed 65b SAS_Revoked 66b SAS_RevokedConfirmed 67b SHI_OrderGuid 74s SHI_CustomerNumber 104s"
            + " SHI_PodNameMandatory 61b SHI_PodSignatureMandatory 62b SHI_PodRemarkMandatory 63b"
            + " SHI_CustomerForceDelayReasonOnDelay 107b SHI_CustomerForceDamageOnDelay 108b SHI_PodPictureMandatory 117b SHI_PodCommentMandatory 121b\n"
            + "ShipmentStatus SHS_SHI_Id 1i SHS_DST_Id 2i SHS_Arrived 3b SHS_Accepted 4b SHS_Rejected 5b SHS_Pickup 6b"
            + " SHS_Delivery 7b SHS_Completed 8b SHS_NewOrder 9b SHS_UserOption 10b SHS_MessageRequired 11b"
            + " SHS_Changes 12b SHS_ChangesCustomerAgrees 13b SHS_Pod 14b SHS_Code 15s SHS_Name 16s SHS_Descr 17s"
            + " SHS_ExternalId 18s SHS_Time 19t SHS_LogTime 20t SHS_Order 21i SHS_QueryEnabled 22b\n"
            + "DefaultStatusType DST_Arrived 1b DST_Accepted 2b DST_Rejected 3b DST_Pickup 4b DST_Delivery 5b"
            + " DST_Completed 6b DST_NewOrder 7b DST_UserOption 8b DST_MessageRequired 9b DST_Changes 10b"
            + " DST_ChangesCustomerAgrees 11b DST_Pod 12b DST_Code 13s DST_Name 14s DST_Descr 15s DST_ExternalId 16s"
            + " DST_Order 17i DST_QueryEnabled 18b\n"
            + "ShipmentStatusLog SSL_SHI_Id 1i SSL_SHS_Id 2i SSL_Deleted 3b SSL_LogTime 4t\n"
            + "ShipmentPackage SPA_SHI_Id 1i SPA_Quantity 2i SPA_Weight 3d SPA_Volume 4d SPA_Text 14s SPA_PackageType 15s"
            + " SPA_GoodsType 16s SPA_PackageId 17s SPA_Revoked 18b SPA_ExternalId 19s\n"
            + "Address ADR_HUB_Id 1i ADR_AddrLine1 2s ADR_AddrLine2 3s ADR_Company 5s ADR_Street 6s ADR_StreetNo 7s"
            + " ADR_ZipCode 8s ADR_City 9s ADR_EntreCode 11s ADR_Phone 12s ADR_DriverMessage 16s ADR_Longitude 18d"
            + " ADR_Latitude 19d ADR_Country 22s\n"
            + "ShipmentAddServiceType SAT_SHI_Id 1i SAT_Name 2s SAT_Descr 3s\n"
            + "FreeTextMessage FTM_RES_Id 1i FTM_VHC_Id 2i FTM_SHI_Id 3i FTM_Outgoing 4b FTM_Confirmed 5b FTM_Text 6s"
            + " FTM_Created 7t FTM_ExternalId 8s FTM_FirstAndLastName 9s\n"
            + "Setting SET_Name 1s SET_Value 2s SET_Descr 3s SET_ExternalId 4s SET_Active 5b\n"
            + "Resource RES_Name 1s RES_ShortId 2s RES_ExternalId 3s RES_Active 5b RES_Driver 8b\n"
            + "Vehicle VHC_Number 1s VHC_Name 2s VHC_RegNo 3s VHC_Active 6b\n"
            + "Hub HUB_Code 1s HUB_Name 2s HUB_Active 4b\n"
            + "DefaultPodType DPT_NameMandatory 1b DPT_SignatureMandatory 2b DPT_RemarkMandatory 3b DPT_Name 4s"
            + " DPT_Descr 5s DPT_Default 7b DPT_Active 8b DPT_CommentMandatory 13b DPT_PictureMandatory 15b"
            + " DPT_DPT_Id_Main 9i DPT_ShowSubPodTypes 10b DPT_RequireSubPodTypes 11b\n"
            + "ShipmentQuery SHQ_SHI_Id 1i SHQ_Question 2s SHQ_IsBoolean 3i SHQ_AskOnPickup 4b SHQ_AskOnDelivery 5b\n"
            + "ShipmentAnswer SHR_SHI_Id 1i SHR_SHQ_Id 2i SHR_StringAnswer 5s SHR_BooleanAnswer 6b\n"
            + "ShipmentPod SHP_SHI_Id 1i SHP_SPT_Id 2i SHP_DPT_Id 3i SHP_Name 6s SHP_Descr 7s SHP_Signature 8s SHP_SPT_Id_Sub 10i"
            + " SHP_DPT_Id_Sub 11i SHP_Latitude 12d SHP_Longitude 13d SHP_Comment 14s SHP_Image 15y\n"
            + "TimeFailureExplanation TFE_RES_Id 1i TFE_VHC_Id 2i TFE_SHI_Id 3i TFE_TFR_Id 4i TFE_Comment 5s\n"
            + "DefaultDamageType DDT_Name 1s DDT_Descr 2s DDT_Order 4i DDT_Active 5b DDT_ForceComment 7b DDT_Default 8b"
            + " DDT_ForceEvent 9b DDT_ForcePicture 10b DDT_AvailableInMobileDevice 11b\n"
            + "DamageEvent DAE_Name 1s DAE_Descr 2s DAE_Order 3i DAE_Active 4b\n"
            + "DamageTypeEvent DTE_DAT_Id 2i DTE_DAE_Id 3i\n"
            + "TimeFailureReason TFR_AvailableInMobileDevice 2b TFR_Active 3b TFR_Name 4s TFR_Description 5s\n"
            + "ResourceStatusLog RSL_RES_Id 1i RSL_RST_Id 2i RSL_VHC_Id 3i RSL_Outgoing 4b RSL_ZoneQueuePosition 8i RSL_LogTime 10t\n"
            + "Position POS_Longitude 3d POS_Latitude 4d POS_Time 8t\n"
            + "Lock LOC_DEL_Id 1i LOC_ADR_Id 2i LOC_AppName 3s LOC_LockName 4s LOC_AppDownloadUrl 5s LOC_Param1 6s LOC_Value1 7s\n"
            + "ShipmentScan SHL_SHI_Id 1i SHL_HUB_Id 4i SHL_RES_Id 6i SHL_VHC_Id 8i SHL_Departure 9b SHL_Undo 10b"
            + " SHL_LogTime 12t SHL_Latitude 13d SHL_Longitude 14d SHL_Comment 15s\n"
            + "ShipmentPackageScan SPL_SPA_Id 1i SPL_HUB_Id 4i SPL_RES_Id 6i SPL_VHC_Id 8i SPL_Departure 9b SPL_Undo 10b"
            + " SPL_LogTime 12t SPL_Latitude 13d SPL_Longitude 14d SPL_Comment 15s\n"
            + "UnknownShipmentScan USS_HUB_Id 3i USS_RES_Id 5i USS_VHC_Id 7i USS_Departure 8b USS_Undo 9b"
            + " USS_FreightBill 10s USS_LogTime 12t USS_Latitude 13d USS_Longitude 14d USS_Comment 15s\n"
            + "UnknownPackageScan UPS_HUB_Id 3i UPS_RES_Id 5i UPS_VHC_Id 7i UPS_Departure 8b UPS_Undo 9b"
            + " UPS_PackageId 10s UPS_LogTime 12t UPS_Latitude 13d UPS_Longitude 14d UPS_Comment 15s\n"
            + "Attachment DEA_Comment 1s DEA_AttachmentData 2y DEA_DEL_Id 3i DEA_Filename 4s\n"
            + "ShipmentArticle SAR_Name 1s SAR_Descr 2s SAR_Unit1Name 3s SAR_Unit2Name 4s SAR_Revoked 5b\n"
            + "ShipmentPriceItem SPI_SHI_Id 1i SPI_SAR_Id 2i SPI_Quantity 3d SPI_Name 17s SPI_Descr 18s SPI_ExternalId 19s"
            + " SPI_Active 21b\n"
            + "LooseItemType LIT_Order 2i LIT_Name 3s LIT_Active 4b\n"
            + "LooseItem DLB_DEL_Id 2i DLB_LIT_Id 3i DLB_StartingQuantity 4i DLB_EndingQuantity 5i LIT_Name 6s"
            + " DLB_ExternalId 10s DLB_Active 11b\n"
            + "DamageReason DAR_Id 1i DAR_Name 2s DAR_Descr 3s DAR_Order 4i DAR_Active 5b\n"
            + "DamageEventReason DER_Id 1i DER_DAE_Id 2i DER_DAR_Id 3i\n"
            + "ShipmentDamage SDA_DDT_Id 4i SDA_Comment 9s SDA_Image 14y SDA_DAE_Id 16i SDA_DAR_Id 17i\n"
            + "ScanDamage SCD_SHI_Id 1i SCD_SPA_Id 2i SCD_DDT_Id 3i SCD_RES_Id 5i SCD_VHC_Id 7i SCD_Comment 8s SCD_Image 9y SCD_DAE_Id 10i SCD_DAR_Id 11i\n"
            + "ShipmentChange SCH_Handled 1b SCH_SHI_Id 2i\n"
            + "ShipmentChangeValue SCV_CET_Id 2i SCV_SPI_Id 4i SCV_Value 5s SCV_SPA_Id 6i SCV_DLB_Id 9i\n"
            + "ShipmentAddService SHA_SAT_Id 2i SHA_Number 3d SHA_Descr 5s\n";
    /** table number -> property name -> {number, type} */
    private static final Map<Integer, Map<String, int[]>> NAMES = new HashMap<>();

    static {
        for (String line : SCHEMA.split("\n")) {
            String[] w = line.split(" ");
            Map<String, int[]> table = new LinkedHashMap<>();
            for (int i = 1; i < w.length; i += 2) {
                String n = w[i + 1];
                table.put(w[i], new int[]{Integer.parseInt(n.substring(0, n.length() - 1)), n.charAt(n.length() - 1)});
            }
            NAMES.put(TABLES.indexOf(w[0]), table);
        }
    }

    /** The server's own version name; newer than 20180300.00, so Util.print asks for k2/Documents. */
    String versionName = "20250101.01";

    static final class Rec {
        final int table, id;
        int off, extra;
        final Map<Integer, Object> props = new TreeMap<>();
        final List<Rec> kids = new ArrayList<>();
        Rec parent;
        long stamp;
        /** Set when a client sent the record: its session, its identity there and the user. */
        String guid, login;
        int identity;
        /** For a record a client sent: the properties this server set on it since. */
        final Set<Integer> serverSet = new HashSet<>();
        /** Kept by this server only, never sent (scans of online scanning, attachments, ...). */
        boolean serverOnly;
        /** For a record this server made for one driver (message, resource status): that resource. */
        int forRes;
        /** For a shipment: every resource it was given to, and those that confirmed its withdrawal. */
        final Set<Integer> viewers = new HashSet<>(), revokeConfirmed = new HashSet<>();

        Rec(int table, int id) {
            this.table = table;
            this.id = id;
        }
    }

    static final class User {
        final String login, password;
        final int res, vhc;
        /** The office lets this user choose the vehicle after logon (OFF_ChooseVehicle). */
        final boolean chooseVehicle;

        User(String login, String password, int res, int vhc, boolean chooseVehicle) {
            this.login = login;
            this.password = password;
            this.res = res;
            this.vhc = vhc;
            this.chooseVehicle = chooseVehicle;
        }
    }

    /** A logon: the guid handed out, its user and the app version the client reported. */
    static final class Session {
        final String guid;
        final User user;
        final String[] version;

        Session(String guid, User user, String[] version) {
            this.guid = guid;
            this.user = user;
            this.version = version;
        }
    }

    final int port;
    int office = 1;
    File design;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Rec> roots = new ArrayList<>();
    private final Map<Long, Rec> index = new HashMap<>();
    private final Map<String, Rec> byOrigin = new HashMap<>();
    private final Map<Integer, String> batches = new HashMap<>();
    /** The zone queue: working resources in the order they came; one leaves it at lunch, a break or the end of work. */
    private final List<Integer> queue = new ArrayList<>();
    private int nextId = 1;
    private long lastStamp;
    /** Tells the subscribed connections of a resource that its data changed. */
    IntConsumer pusher = res -> { };

    Store(File seed, int port) throws IOException {
        this.port = port;
        load(seed);
    }

    // ---- records -------------------------------------------------------------------------

    static int[] property(int table, String name) {
        int[] p = NAMES.getOrDefault(table, new HashMap<>()).get(name);
        if (p == null) throw new IllegalArgumentException(TABLES.get(table) + " has no property " + name);
        return p;
    }

    static Object get(Rec r, String name) {
        return r.props.get(property(r.table, name)[0]);
    }

    static String str(Rec r, String name) {
        Object v = get(r, name);
        if (v instanceof Date) return new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) v);
        if (v instanceof BigDecimal) return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        return v == null || v instanceof V2.Null ? "" : v.toString();
    }

    static int integer(Rec r, String name) {
        Object v = get(r, name);
        return v instanceof Integer ? (Integer) v : 0;
    }

    static boolean flag(Rec r, String name) {
        return Boolean.TRUE.equals(get(r, name));
    }

    /** Sets a property; on a record a client sent, the answer then carries it. */
    void set(Rec r, String name, Object value) {
        int number = property(r.table, name)[0];
        r.props.put(number, value);
        if (r.guid != null) r.serverSet.add(number);
    }

    Rec find(int table, int id) {
        return index.get(((long) table << 32) | (id & 0xffffffffL));
    }

    private Rec add(Rec parent, Rec r) {
        r.parent = parent;
        (parent == null ? roots : parent.kids).add(r);
        index.put(((long) r.table << 32) | (r.id & 0xffffffffL), r);
        nextId = Math.max(nextId, r.id + 1);
        return r;
    }

    private Rec newRec(Rec parent, int table) {
        Rec r = new Rec(table, nextId);
        r.off = office;
        return add(parent, r);
    }

    /** A change: the record and its ancestors get a new stamp, later than every sync time given out. */
    private void touch(Rec r) {
        long now = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = now;
        for (; r != null; r = r.parent) r.stamp = now;
    }

    private List<Rec> kids(Rec r, int table) {
        List<Rec> list = new ArrayList<>();
        for (Rec k : r.kids) if (k.table == table) list.add(k);
        return list;
    }

    private List<Rec> rootsOf(int table) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : roots) if (r.table == table) list.add(r);
        return list;
    }

    private Rec address(Rec shipment, String which) {
        Rec a = find(ADDRESS, integer(shipment, "SHI_ADR_Id_" + which));
        return a != null && a.parent == shipment ? a : null;
    }

    private User owner(Rec shipment) {
        for (User u : users.values()) if (u.res == integer(shipment, "SHI_RES_Id")) return u;
        return null;
    }

    /** Gives the shipment this status, when it is one of the shipment's own. */
    private boolean setStatus(Rec shipment, int statusId) {
        Rec status = find(SHIPMENT_STATUS, statusId);
        if (status == null || status.parent != shipment) return false;
        set(shipment, "SHI_SHS_Id", statusId);
        set(shipment, "SHS_Completed", flag(status, "SHS_Completed"));
        touch(shipment);
        return true;
    }

    /** Gives the shipment the status flow of the DefaultStatusType records, starting at code (null: the first). */
    private void addFlow(Rec shipment, String code) {
        List<Rec> types = rootsOf(DEFAULT_STATUS_TYPE);
        types.sort((a, b) -> integer(a, "DST_Order") - integer(b, "DST_Order"));
        int start = 0;
        for (Rec type : types) {
            Rec status = newRec(shipment, SHIPMENT_STATUS);
            for (Map.Entry<String, int[]> p : NAMES.get(DEFAULT_STATUS_TYPE).entrySet()) {
                Object v = type.props.get(p.getValue()[0]);
                if (v != null) set(status, "SHS_" + p.getKey().substring(4), v);
            }
            set(status, "SHS_DST_Id", type.id);
            set(status, "SHS_SHI_Id", shipment.id);
            if (start == 0 && (code == null || code.equals(str(type, "DST_Code")))) start = status.id;
        }
        if (start == 0) throw new IllegalArgumentException("no status " + code + " for shipment " + shipment.id);
        setStatus(shipment, start);
    }

    /** What the server fills in on a shipment: owner office, address and package ids, totals, order guid. */
    private void completeShipment(Rec s) {
        if (integer(s, "SHI_RES_Id") != 0) set(s, "SHI_RES_OFF_Id", office);
        if (integer(s, "SHI_VHC_Id") != 0) set(s, "SHI_VHC_OFF_Id", office);
        for (Rec a : kids(s, ADDRESS)) {
            String which = a.extra == 1 ? "From" : a.extra == 2 ? "To" : null;
            if (which != null && integer(s, "SHI_ADR_Id_" + which) == 0) {
                set(s, "SHI_ADR_Id_" + which, a.id);
                set(s, "SHI_ADR_Id_Delivery" + which, a.id);
            }
        }
        BigDecimal weight = BigDecimal.ZERO;
        for (Rec p : kids(s, SHIPMENT_PACKAGE)) {
            if (integer(p, "SPA_SHI_Id") == 0) set(p, "SPA_SHI_Id", s.id);
            if (get(p, "SPA_Weight") instanceof BigDecimal) weight = weight.add((BigDecimal) get(p, "SPA_Weight"));
        }
        if (get(s, "SHI_Packages") == null) set(s, "SHI_Packages", kids(s, SHIPMENT_PACKAGE).size());
        if (get(s, "SHI_Weight") == null && weight.signum() > 0) set(s, "SHI_Weight", weight);
        if (str(s, "SHI_OrderGuid").isEmpty())
            set(s, "SHI_OrderGuid", UUID.nameUUIDFromBytes(("order " + s.id).getBytes(StandardCharsets.UTF_8)).toString());
        s.viewers.add(integer(s, "SHI_RES_Id"));
    }

    // ---- data file -----------------------------------------------------------------------

    private void load(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        Deque<Object[]> open = new ArrayDeque<>(); // {indent, record}
        Map<Rec, String> startStatus = new LinkedHashMap<>();
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).replace("\t", "    ");
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) continue;
            int indent = line.indexOf(text);
            while (!open.isEmpty() && (Integer) open.peek()[0] >= indent) open.pop();
            Rec current = open.isEmpty() ? null : (Rec) open.peek()[1];
            String[] w = text.split("\\s+");
            try {
                if (text.contains("=")) {
                    for (String pair : text.split("\\s+\\|\\s+")) {
                        String name = pair.substring(0, pair.indexOf('=')).trim();
                        String value = pair.substring(pair.indexOf('=') + 1).trim().replace("{port}", String.valueOf(port));
                        if (name.equals("status") && current.table == SHIPMENT) startStatus.put(current, value);
                        else set(current, name, parse(property(current.table, name)[1], value));
                    }
                } else if (w[0].equals("office")) {
                    office = Integer.parseInt(w[1]);
                } else if (w[0].equals("design")) {
                    design = new File(file.getParentFile(), w[1]);
                } else if (w[0].equals("user")) {
                    users.put(w[1], new User(w[1], w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4]),
                            w.length > 5 && w[5].equals("choose-vehicle")));
                } else {
                    if (!TABLES.contains(w[0]) || w.length > 3) throw new IllegalArgumentException("not a record");
                    Rec r = new Rec(TABLES.indexOf(w[0]), Integer.parseInt(w[1]));
                    r.off = office;
                    r.extra = w.length < 3 ? 0 : Role.valueOf(w[2]).ordinal();
                    add(current, r);
                    open.push(new Object[]{indent, r});
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage() + ": " + text, e);
            }
        }
        for (Rec s : rootsOf(SHIPMENT)) {
            completeShipment(s);
            if (startStatus.containsKey(s)) addFlow(s, startStatus.get(s));
        }
        for (Rec m : rootsOf(FREE_TEXT_MESSAGE)) m.forRes = integer(m, "FTM_RES_Id");
        for (Rec r : roots) touch(r);
    }

    /** Address roles as the app's Address.AddressType numbers them; written after an Address id. */
    private enum Role { undetermined, from, to }

    private static Object parse(int type, String value) {
        switch (type) {
            case 'i': return Integer.parseInt(value);
            case 'b': return Boolean.parseBoolean(value);
            case 'd': return new BigDecimal(value);
            case 't': return parseDate(value);
            default: return value;
        }
    }

    /** "today 08:00", "today+1 17:30", "today-2 12:00" or "2025-03-01 08:00", local time. */
    static Date parseDate(String value) {
        Matcher m = Pattern.compile("today([+-]\\d+)? (\\d{1,2}):(\\d\\d)").matcher(value);
        LocalDateTime t = m.matches()
                ? LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")))
                        .atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                : LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return Date.from(t.atZone(ZoneId.systemDefault()).toInstant());
    }

    // ---- logon ---------------------------------------------------------------------------

    /** Logon(3): user, password, major, minor, build, ...; a session when they match a user. */
    synchronized Session logon(String[] f) {
        User u = f.length > 1 ? users.get(f[0]) : null;
        if (u == null || !u.password.equals(f[1])) return null;
        Session s = new Session(UUID.randomUUID().toString(), u, version(f, 2));
        sessions.put(s.guid, s);
        return s;
    }

    /** VerifyLogon(4): guid, major, minor, build, ...; the session of a guid this server gave. */
    synchronized Session verify(String[] f) {
        Session s = sessions.get(f[0]);
        return s == null ? null : new Session(s.guid, s.user, version(f, 1));
    }

    private static String[] version(String[] f, int at) {
        String[] v = {"0", "0", "0"};
        for (int i = 0; i < 3 && at + i < f.length; i++) if (f[at + i].matches("\\d+")) v[i] = f[at + i];
        return v;
    }

    /** The 18 lines MethodsSocketProxy.logon reads. */
    synchronized String logonAnswer(Session s) {
        Rec res = find(RESOURCE, s.user.res);
        Rec scan = null;
        for (Rec r : rootsOf(SETTING)) if (str(r, "SET_Name").equals("ScanPermission")) scan = r;
        return String.join("\n", String.valueOf(office), String.valueOf(s.user.res),
                res == null ? s.user.login : str(res, "RES_Name"), s.guid, String.valueOf(s.user.vhc), String.valueOf(s.user.chooseVehicle),
                s.version[0], s.version[1], s.version[2], "false", "false", res == null ? "" : str(res, "RES_ShortId"),
                "0", "false", "false", "false", versionName, scan == null ? "true" : str(scan, "SET_Value"));
    }

    /** GetUpdateTargetVersion(11) and the optional one(17): lines 3 to 5 are the version; the one the client runs. */
    synchronized String versionAnswer(Session s) {
        return String.join("\n", String.valueOf(office), String.valueOf(s.user.res), versionName,
                s.version[0], s.version[1], s.version[2]);
    }

    synchronized String designDocument() throws IOException {
        return new String(Files.readAllBytes(design.toPath()), StandardCharsets.UTF_8);
    }

    // ---- synchronize ---------------------------------------------------------------------

    /**
     * Synchronize(5) and SynchronizeMissingResponse(18): stores the client's tables, then answers
     * every record this user sees that changed after the client's sync times (everything when it
     * has none), the ones it just sent included, and the new sync times.
     */
    synchronized byte[] sync(Session s, byte[] data, List<String> received) {
        V2.Stream in = V2.read(data);
        if (in == null) return null;
        Set<Rec> echo = new HashSet<>();
        for (V2.Table t : in.tables) echo.add(apply(t, null, s, received));
        V2.Writer out = new V2.Writer();
        long now = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = now;
        for (boolean fixed : new boolean[]{true, false}) {
            for (Rec r : roots) {
                if (FIXED.contains(r.table) != fixed || r.stamp <= (fixed ? in.fixedTime : in.dynamicTime)) continue;
                if (echo.contains(r) || visible(r, s.user)) write(out, r, s);
            }
        }
        return out.endData(now, now);
    }

    private boolean visible(Rec r, User u) {
        if (r.serverOnly) return false;
        if (FIXED.contains(r.table)) return true;
        if (r.table == SHIPMENT) {
            return integer(r, "SHI_RES_Id") == u.res || u.login.equals(r.login)
                    || r.viewers.contains(u.res) && !r.revokeConfirmed.contains(u.res);
        }
        return r.login != null ? r.login.equals(u.login) : r.forRes == u.res;
    }

    /** A record as the app reads it; what a client sent comes back with its identity and only what the server set. */
    private void write(V2.Writer out, Rec r, Session s) {
        out.startTable(r.table, s.guid.equals(r.guid) ? r.identity : 0, r.off, r.id, r.extra);
        out.item(250, r.off);
        out.item(251, r.id);
        for (Map.Entry<Integer, Object> p : r.props.entrySet()) {
            Object v = p.getValue();
            // of the nulls only decimal and date ones: the app unboxes the others
            boolean readable = !(v instanceof V2.Null) || ((V2.Null) v).type == 8 || ((V2.Null) v).type == 11;
            if ((r.guid == null || r.serverSet.contains(p.getKey())) && readable) out.item(p.getKey(), v);
        }
        if (r.table == SHIPMENT && integer(r, "SHI_RES_Id") != s.user.res && r.viewers.contains(s.user.res)) {
            // given to someone else: withdrawn for this driver
            out.item(property(SHIPMENT, "SAS_Revoked")[0], true);
            out.item(property(SHIPMENT, "SAS_RevokedConfirmed")[0], r.revokeConfirmed.contains(s.user.res));
        }
        for (Rec k : r.kids) if (!k.serverOnly) write(out, k, s);
        out.endTable(r.table);
    }

    /** Stores one table a client sent: a new record gets an id, a known one takes the changed properties. */
    private Rec apply(V2.Table t, Rec parent, Session s, List<String> received) {
        String origin = s.guid + ":" + t.type + ":" + t.identity;
        Rec r = t.id != 0 ? find(t.type, t.id) : byOrigin.get(origin);
        boolean created = r == null;
        if (created) {
            r = add(parent, new Rec(t.type, t.id != 0 ? t.id : nextId));
            r.off = t.off != 0 ? t.off : office;
            r.extra = t.extra;
            r.guid = s.guid;
            r.identity = t.identity;
            r.login = s.user.login;
            if (t.id == 0) byOrigin.put(origin, r);
            received.add(TABLES.get(t.type) + " " + r.id);
        }
        Rec shipment = r;
        while (shipment != null && shipment.table != SHIPMENT) shipment = shipment.parent;
        // data for a shipment given to someone else is kept, but changes nothing on it
        boolean owner = shipment == null || integer(shipment, "SHI_RES_Id") == s.user.res || s.user.login.equals(shipment.login);
        for (Object[] item : t.items) {
            int number = (Integer) item[0];
            if (number >= 250) continue;
            if (owner) {
                r.props.put(number, item[1]);
                r.serverSet.remove(number);
            } else if (r == shipment && number == property(SHIPMENT, "SAS_RevokedConfirmed")[0] && Boolean.TRUE.equals(item[1])) {
                r.revokeConfirmed.add(s.user.res);
            }
        }
        touch(r);
        for (V2.Table k : t.tables) apply(k, r, s, received);
        if (created) received(r, s, owner);
        return r;
    }

    /** What a new record from a client sets off. */
    private void received(Rec r, Session s, boolean owner) {
        if (r.table == SHIPMENT_STATUS_LOG && r.parent != null && r.parent.table == SHIPMENT && owner
                && !flag(r, "SSL_Deleted")) {
            setStatus(r.parent, integer(r, "SSL_SHS_Id"));
        } else if (r.table == RESOURCE_STATUS_LOG && r.parent == null) {
            // the office's answer: the driver's resource status as the app shows it
            Rec out = newRec(null, RESOURCE_STATUS_LOG);
            int res = integer(r, "RSL_RES_Id") != 0 ? integer(r, "RSL_RES_Id") : s.user.res, rst = integer(r, "RSL_RST_Id");
            // the app's status types 2, 3 and 5: end of work, start of lunch, start of a break
            if (rst == 2 || rst == 3 || rst == 5) queue.remove((Integer) res);
            else if (!queue.contains(res)) queue.add(res);
            set(out, "RSL_ZoneQueuePosition", queue.indexOf(res) + 1);
            set(out, "RSL_RES_Id", res);
            set(out, "RSL_VHC_Id", integer(r, "RSL_VHC_Id") != 0 ? integer(r, "RSL_VHC_Id") : s.user.vhc);
            set(out, "RSL_RST_Id", rst);
            set(out, "RSL_Outgoing", true);
            set(out, "RSL_LogTime", get(r, "RSL_LogTime") instanceof Date ? get(r, "RSL_LogTime") : new Date());
            out.forRes = s.user.res;
            touch(out);
        } else if (r.table == SHIPMENT_CHANGE && r.parent != null && r.parent.table == SHIPMENT && owner) {
            // the office takes the driver's change at once: each value onto what it names on this shipment
            for (Rec v : kids(r, SHIPMENT_CHANGE_VALUE)) {
                int cet = integer(v, "SCV_CET_Id");
                String name = cet < CHANGE_ELEMENTS.size() ? CHANGE_ELEMENTS.get(cet).replace("Quantitiy", "Quantity") : "";
                int table = name.startsWith("SPA_") ? SHIPMENT_PACKAGE : name.startsWith("SPI_") ? SHIPMENT_PRICE_ITEM
                        : name.startsWith("DLB_") ? LOOSE_ITEM : 0;
                Rec target = name.startsWith("SHI_") ? r.parent : table == 0 ? null : find(table, integer(v, "SCV_" + name.substring(0, 3) + "_Id"));
                Object value = name.equals("SPI_Remove") ? Boolean.FALSE : get(v, "SCV_Value");
                name = name.equals("SPI_Remove") ? "SPI_Active" : name;
                if (target == null || (target != r.parent && target.parent != r.parent) || value == null
                        || !NAMES.getOrDefault(target.table, new HashMap<>()).containsKey(name)) continue;
                set(target, name, value);
                touch(target);
            }
            set(r, "SCH_Handled", true);
        } else if (r.table == SHIPMENT && r.parent == null) {
            // a new order from the app
            if (integer(r, "SHI_RES_Id") == 0) set(r, "SHI_RES_Id", s.user.res);
            completeShipment(r);
            if (kids(r, SHIPMENT_STATUS).isEmpty()) addFlow(r, null);
        }
    }

    // ---- other calls ---------------------------------------------------------------------

    /** A shipment this user may act on: assigned to the user's resource, or made by the user. */
    private Rec shipmentOf(Session s, String id) {
        Rec r = find(SHIPMENT, number(id));
        return r != null && (integer(r, "SHI_RES_Id") == s.user.res || s.user.login.equals(r.login)) ? r : null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    /** AssignShipmentToAnotherResource(7): office, shipment, resource office, resource, vehicle office, vehicle. */
    synchronized String assign(Session s, String[] f) {
        Rec sh = shipmentOf(s, field(f, 1));
        int res = number(field(f, 3)), vhc = number(field(f, 5));
        if (sh == null || res == 0 && vhc == 0 || res != 0 && find(RESOURCE, res) == null
                || vhc != 0 && find(VEHICLE, vhc) == null) return "0";
        int old = integer(sh, "SHI_RES_Id");
        set(sh, "SHI_RES_Id", res);
        set(sh, "SHI_VHC_Id", vhc);
        completeShipment(sh);
        touch(sh);
        // the caller learns it at its next sync: a push now would start a sync on the socket its call uses
        if (old != s.user.res) pusher.accept(old);
        if (res != s.user.res) pusher.accept(res);
        return "1";
    }

    /** ShipmentDeliveryAtTerminal(20): office, shipment, hub office, hub, resource office, resource, vehicle. */
    synchronized String deliverAtTerminal(Session s, String[] f) {
        Rec sh = shipmentOf(s, field(f, 1));
        int hub = number(field(f, 3));
        if (sh == null || find(HUB, hub) == null) return "0";
        Rec scan = scan(SHIPMENT_SCAN, "SHL", sh.id, hub, s.user.res, number(field(f, 6)), false, false, null, null, "delivered at terminal");
        set(sh, "SHI_RES_Id", 0);
        set(sh, "SHI_VHC_Id", 0);
        touch(sh);
        return scan != null ? "1" : "0";
    }

    /** RegisterDeliveryAttachment(21): office, shipment, base64 data, file name, note, ... */
    synchronized String attach(Session s, String[] f) {
        Rec sh = shipmentOf(s, field(f, 1));
        byte[] data;
        try {
            data = Base64.getDecoder().decode(field(f, 2));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (sh == null || data.length == 0) return "0";
        Rec a = newRec(sh, ATTACHMENT);
        a.serverOnly = true;
        set(a, "DEA_DEL_Id", sh.id);
        set(a, "DEA_Filename", field(f, 3));
        set(a, "DEA_Comment", field(f, 4));
        set(a, "DEA_AttachmentData", data);
        return "1";
    }

    /** CreateScanBatch(24): a new batch number. */
    synchronized String newBatch(Session s) {
        int id = nextId++;
        batches.put(id, s.user.login);
        return String.valueOf(id);
    }

    /**
     * PrintRequest(23): ..., shipment (line 7), ..., batch (line 11), reference, type, package ids;
     * a print job number when there is something known to print, else 0.
     */
    synchronized String print(Session s, String[] f) {
        boolean known = batches.containsKey(number(field(f, 11))) || shipmentOf(s, field(f, 7)) != null;
        for (int i = 14; i < f.length; i++) known &= find(SHIPMENT_PACKAGE, number(f[i])) != null;
        return known ? String.valueOf(nextId++) : "0";
    }

    /** A scan kept by this server. */
    private Rec scan(int table, String p, int target, int hub, int res, int vhc, boolean departure, boolean undo,
                     String lat, String lon, String comment) {
        Rec r = newRec(null, table);
        r.serverOnly = true;
        if (table == SHIPMENT_SCAN || table == SHIPMENT_PACKAGE_SCAN)
            set(r, table == SHIPMENT_SCAN ? "SHL_SHI_Id" : "SPL_SPA_Id", target);
        set(r, p + "_HUB_Id", hub);
        set(r, p + "_RES_Id", res);
        set(r, p + "_VHC_Id", vhc);
        set(r, p + "_Departure", departure);
        set(r, p + "_Undo", undo);
        set(r, p + "_LogTime", new Date());
        if (lat != null && lat.matches("-?\\d+(\\.\\d+)?")) set(r, p + "_Latitude", new BigDecimal(lat));
        if (lon != null && lon.matches("-?\\d+(\\.\\d+)?")) set(r, p + "_Longitude", new BigDecimal(lon));
        set(r, p + "_Comment", comment == null ? "" : comment);
        return r;
    }

    /**
     * OnlineScanFindAndUpdate(12): scan type (0 any, 1 package, 2 freight bill), departure, office,
     * hub, vehicle office, vehicle, resource office, resource, code, undo, latitude, longitude,
     * batch, comment. Finds the code among all shipments and records the scan.
     */
    synchronized String onlineScan(Session s, String[] f) {
        int type = number(field(f, 0)), hub = number(field(f, 3)), vhc = number(field(f, 5)), res = number(field(f, 7));
        boolean departure = field(f, 1).equals("1"), undo = field(f, 9).equals("1");
        String code = field(f, 8).trim();
        List<Rec[]> hits = new ArrayList<>();
        for (Rec sh : rootsOf(SHIPMENT)) {
            if (type != 1 && code.equals(str(sh, "SHI_FreightBill"))) hits.add(new Rec[]{sh, null});
            for (Rec p : kids(sh, SHIPMENT_PACKAGE))
                if (type != 2 && code.equals(str(p, "SPA_PackageId"))) hits.add(new Rec[]{sh, p});
        }
        StringBuilder out = new StringBuilder();
        if (hits.isEmpty()) {
            boolean shipment = type == 2;
            String p = shipment ? "USS" : "UPS";
            Rec r = scan(shipment ? UNKNOWN_SHIPMENT_SCAN : UNKNOWN_PACKAGE_SCAN, p, 0, hub, res, vhc, departure, undo,
                    field(f, 10), field(f, 11), field(f, 13));
            set(r, shipment ? "USS_FreightBill" : "UPS_PackageId", code);
            return "R\t4\n" + (shipment ? "UFS\t" : "UPS\t") + r.id + "\n";
        }
        // one hit: found (or misplaced when another resource has it), and the scan is recorded;
        // several: the app lets the user choose and then calls 13 or 14, keeping this answer's PSS
        // lines for the delivery chosen, so in them the package scanned counts as scanned here
        int result = hits.size() > 1 ? 2 : integer(hits.get(0)[0], "SHI_RES_Id") == res ? 1 : 3;
        Rec[] hit = hits.get(0);
        Rec r = hits.size() > 1 ? null : hit[1] == null
                ? scan(SHIPMENT_SCAN, "SHL", hit[0].id, hub, res, vhc, departure, undo, field(f, 10), field(f, 11), field(f, 13))
                : scan(SHIPMENT_PACKAGE_SCAN, "SPL", hit[1].id, hub, res, vhc, departure, undo, field(f, 10), field(f, 11), field(f, 13));
        out.append("R\t").append(result).append('\n');
        for (Rec[] h : hits) out.append(delivery(h[0], h[1], result, res, hub));
        if (r != null) out.append(hit[1] == null ? "FBS\t" : "PSC\t").append(r.id).append('\n');
        if (r != null && undo) out.append("UNDO\t1\n");
        return out.toString();
    }

    /** A DEL line and the PSS lines of its packages, as MethodsSocketProxy.parseScanDataResult reads them. */
    private String delivery(Rec sh, Rec pac, int result, int res, int hub) {
        Rec from = address(sh, "From"), to = address(sh, "To");
        User owner = owner(sh);
        Rec ownerRes = owner == null ? null : find(RESOURCE, owner.res);
        String[] f = new String[56];
        Arrays.fill(f, "");
        f[1] = String.valueOf(result);
        f[2] = String.valueOf(sh.off);
        f[3] = f[4] = f[6] = String.valueOf(sh.id);
        f[5] = f[7] = pac == null ? "0" : String.valueOf(pac.id);
        f[8] = str(sh, "SHI_FreightBill");
        f[9] = pac == null ? "" : str(pac, "SPA_PackageId");
        for (Object[] a : new Object[][]{{to, 10, 26}, {from, 12, 21}}) {
            Rec adr = (Rec) a[0];
            if (adr == null) continue;
            int at = (Integer) a[1], street = (Integer) a[2];
            f[at] = str(adr, "ADR_AddrLine1");
            f[at + 1] = str(adr, "ADR_City");
            String[] more = {"ADR_Street", "ADR_StreetNo", "ADR_ZipCode", "ADR_EntreCode", "ADR_Phone"};
            for (int i = 0; i < more.length; i++) f[street + i] = str(adr, more[i]);
        }
        f[14] = str(sh, "SHI_ReceiverReference");
        boolean other = integer(sh, "SHI_RES_Id") != 0 && integer(sh, "SHI_RES_Id") != res;
        f[15] = String.valueOf(other);
        f[16] = other && ownerRes != null ? str(ownerRes, "RES_Name") : "";
        f[31] = "false";
        f[32] = "0";
        f[33] = str(sh, "SHI_Customer");
        f[34] = str(sh, "SHI_CustomerNumber");
        f[35] = str(sh, "SHI_SenderReference");
        f[36] = decimal(sh, "SHI_Volume");
        f[37] = f[38] = "0";
        f[39] = decimal(sh, "SHI_Weight");
        f[40] = pac == null ? "0" : decimal(pac, "SPA_Weight");
        f[41] = f[42] = f[43] = f[44] = f[53] = "0";
        f[45] = pac == null ? "0" : String.valueOf(Math.max(1, integer(pac, "SPA_Quantity")));
        f[46] = pac == null ? "0" : decimal(pac, "SPA_Volume");
        // the POD fields the shipment's customer does not ask for are always optional
        f[18] = String.valueOf(!flag(sh, "SHI_PodNameMandatory"));
        f[19] = String.valueOf(!flag(sh, "SHI_PodRemarkMandatory"));
        f[20] = String.valueOf(!flag(sh, "SHI_PodSignatureMandatory"));
        f[52] = String.valueOf(!flag(sh, "SHI_PodPictureMandatory"));
        f[54] = String.valueOf(!flag(sh, "SHI_PodCommentMandatory"));
        f[47] = String.valueOf(flag(sh, "SHI_CustomerForceDelayReasonOnDelay"));
        f[48] = String.valueOf(flag(sh, "SHI_CustomerForceDamageOnDelay"));
        f[50] = f[51] = "false";
        f[49] = str(sh, "SHI_LatestDeliveryTime");
        StringBuilder out = new StringBuilder("DEL");
        for (int i = 1; i < 56; i++) out.append('\t').append(f[i].replace("\t", " ").replace("\n", " "));
        out.append('\n');
        for (Rec p : kids(sh, SHIPMENT_PACKAGE)) {
            int count = result == 2 && p == pac ? 1 : 0;
            for (Rec scan : rootsOf(SHIPMENT_PACKAGE_SCAN))
                if (integer(scan, "SPL_SPA_Id") == p.id && integer(scan, "SPL_HUB_Id") == hub && !flag(scan, "SPL_Undo")) count++;
            out.append("PSS\t").append(p.off).append('\t').append(p.id).append('\t').append(count).append('\t')
                    .append(str(p, "SPA_PackageId")).append('\n');
        }
        return out.toString();
    }

    private static String decimal(Rec r, String name) {
        String v = str(r, name);
        return v.isEmpty() ? "0" : v;
    }

    /**
     * OnlineScanUpdateSpecificDelivery(13) and ...Package(14): departure, office, shipment or
     * package, office, hub, vehicle office, vehicle, resource office, resource, undo, batch; the
     * scan it records (FBS or PSC line).
     */
    synchronized String specificScan(Session s, String[] f, boolean pack) {
        Rec target = find(pack ? SHIPMENT_PACKAGE : SHIPMENT, number(field(f, 2)));
        if (target == null) return "";
        Rec r = scan(pack ? SHIPMENT_PACKAGE_SCAN : SHIPMENT_SCAN, pack ? "SPL" : "SHL", target.id, number(field(f, 4)),
                number(field(f, 8)), number(field(f, 6)), field(f, 0).equals("1"), field(f, 9).equals("1"), null, null, "");
        return (pack ? "PSC\t" : "FBS\t") + r.id + "\n" + (field(f, 9).equals("1") ? "UNDO\t1\n" : "");
    }

    // ---- from outside --------------------------------------------------------------------

    /** A new shipment for a user's resource, from the first hub to the receiver, with one package. */
    synchronized int addShipment(String login, String freightBill, String receiver, String street, String city) {
        User u = users.get(login);
        if (u == null) throw new IllegalArgumentException("no user " + login);
        Rec s = newRec(null, SHIPMENT);
        set(s, "SHI_FreightBill", freightBill);
        set(s, "SHI_OrderId", String.valueOf(s.id));
        set(s, "SHI_RES_Id", u.res);
        set(s, "SHI_VHC_Id", u.vhc);
        set(s, "SHI_OrderDate", new Date());
        set(s, "SHI_ShipmentDate", new Date());
        List<Rec> hubs = rootsOf(HUB);
        Rec from = newRec(s, ADDRESS);
        from.extra = 1;
        set(from, "ADR_AddrLine1", hubs.isEmpty() ? "Terminal" : str(hubs.get(0), "HUB_Name"));
        Rec to = newRec(s, ADDRESS);
        to.extra = 2;
        set(to, "ADR_AddrLine1", receiver);
        set(to, "ADR_Street", street == null ? "" : street);
        set(to, "ADR_City", city == null ? "" : city);
        Rec p = newRec(s, SHIPMENT_PACKAGE);
        set(p, "SPA_PackageId", freightBill + "001");
        set(p, "SPA_Quantity", 1);
        completeShipment(s);
        addFlow(s, null);
        touch(s);
        pusher.accept(u.res);
        return s.id;
    }

    /** The office gives a shipment to another user's resource: the driver who had it sees it withdrawn. */
    synchronized void give(String freightBill, String login) {
        User u = users.get(login);
        for (Rec sh : rootsOf(SHIPMENT)) {
            if (u == null || !freightBill.equals(str(sh, "SHI_FreightBill"))) continue;
            int old = integer(sh, "SHI_RES_Id");
            set(sh, "SHI_RES_Id", u.res);
            set(sh, "SHI_VHC_Id", u.vhc);
            completeShipment(sh);
            touch(sh);
            pusher.accept(old);
            pusher.accept(u.res);
        }
    }

    /** What this server holds of a table: each record's properties by name (by number where it has none), its id and its parent's. */
    synchronized List<Map<String, Object>> records(String table) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Rec r : new TreeMap<>(index).values()) {
            if (r.table != TABLES.indexOf(table)) continue;
            Map<String, Object> m = new TreeMap<>();
            m.put("id", r.id);
            m.put("parent", r.parent == null ? 0 : r.parent.id);
            if (r.table == SHIPMENT) m.put("revokeConfirmed", new ArrayList<>(r.revokeConfirmed));
            for (Map.Entry<Integer, Object> p : r.props.entrySet()) {
                String name = String.valueOf(p.getKey());
                for (Map.Entry<String, int[]> n : NAMES.getOrDefault(r.table, new HashMap<>()).entrySet())
                    if (n.getValue()[0] == p.getKey()) name = n.getKey();
                m.put(name, p.getValue());
            }
            list.add(m);
        }
        return list;
    }

    /** The office sets a shipment's status by its code, without a push; false when it has no such status. */
    synchronized boolean setStatus(String freightBill, String code) {
        for (Rec sh : rootsOf(SHIPMENT))
            for (Rec st : kids(sh, SHIPMENT_STATUS))
                if (str(sh, "SHI_FreightBill").equals(freightBill) && str(st, "SHS_Code").equals(code)) return setStatus(sh, st.id);
        return false;
    }

    /** A new message from the office to a user. */
    synchronized int addMessage(String login, String text) {
        User u = users.get(login);
        if (u == null) throw new IllegalArgumentException("no user " + login);
        Rec m = newRec(null, FREE_TEXT_MESSAGE);
        set(m, "FTM_RES_Id", u.res);
        set(m, "FTM_VHC_Id", u.vhc);
        set(m, "FTM_Outgoing", true);
        set(m, "FTM_Text", text);
        set(m, "FTM_Created", new Date());
        m.forRes = u.res;
        touch(m);
        pusher.accept(u.res);
        return m.id;
    }

    /** Sets a setting, adding it when new; the app has it at its next sync. */
    synchronized void setSetting(String name, String value) {
        Rec s = null;
        for (Rec r : rootsOf(SETTING)) if (str(r, "SET_Name").equals(name)) s = r;
        if (s == null) set(s = newRec(null, SETTING), "SET_Name", name);
        set(s, "SET_Value", value);
        touch(s);
    }

    // ---- documents -----------------------------------------------------------------------

    /** The text pages of document type 1 (freight bill) or 2 (package labels) of the order with this guid; null if none. */
    synchronized List<List<String>> document(String guid, int type) {
        Rec sh = null;
        for (Rec r : rootsOf(SHIPMENT)) if (str(r, "SHI_OrderGuid").equalsIgnoreCase(guid)) sh = r;
        if (sh == null || type < 1 || type > 2) return null;
        Rec status = find(SHIPMENT_STATUS, integer(sh, "SHI_SHS_Id"));
        List<Rec> packages = kids(sh, SHIPMENT_PACKAGE);
        List<List<String>> pages = new ArrayList<>();
        if (type == 1) {
            List<String> page = new ArrayList<>(Arrays.asList("Freight bill " + str(sh, "SHI_FreightBill"),
                    "Order " + str(sh, "SHI_OrderId") + "   " + str(sh, "SHI_OrderDate"),
                    "Customer: " + str(sh, "SHI_Customer"),
                    "From: " + addressLine(address(sh, "From")),
                    "To: " + addressLine(address(sh, "To")),
                    "Goods: " + str(sh, "SHI_GoodsType"),
                    "Packages: " + str(sh, "SHI_Packages") + "   Weight: " + decimal(sh, "SHI_Weight") + " kg"));
            for (Rec p : packages)
                page.add("   " + str(p, "SPA_PackageId") + "   " + str(p, "SPA_PackageType") + "   " + decimal(p, "SPA_Weight") + " kg");
            page.add("Status: " + (status == null ? "" : str(status, "SHS_Name")));
            page.add("Message: " + str(sh, "SHI_Message"));
            pages.add(page);
        } else {
            for (int i = 0; i < Math.max(1, packages.size()); i++) {
                Rec p = packages.isEmpty() ? null : packages.get(i);
                pages.add(Arrays.asList("Package " + (p == null ? "" : str(p, "SPA_PackageId")),
                        "Freight bill " + str(sh, "SHI_FreightBill") + "   " + (i + 1) + " of " + Math.max(1, packages.size()),
                        "To: " + addressLine(address(sh, "To")),
                        "From: " + addressLine(address(sh, "From")),
                        "Weight: " + (p == null ? "" : decimal(p, "SPA_Weight")) + " kg"));
            }
        }
        return pages;
    }

    private static String addressLine(Rec a) {
        if (a == null) return "";
        return (str(a, "ADR_AddrLine1") + ", " + str(a, "ADR_Street") + " " + str(a, "ADR_StreetNo") + ", "
                + str(a, "ADR_ZipCode") + " " + str(a, "ADR_City")).replaceAll(" *, *(, *)+", ", ").replaceAll("[ ,]+$", "");
    }
}
