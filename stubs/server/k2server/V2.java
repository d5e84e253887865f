package k2server;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in for the app's server: the V2 table stream that Synchronize carries both
 * ways, as the app's SyncBase writes and reads it. Every item is a type byte and a property
 * number; a table is StartTable, its header, its items and child tables, EndTable; the stream
 * ends with EndData and two .NET tick times (dynamic, fixed). Numbers are little-endian.
 */
final class V2 {
    // item types, by their number in the stream
    static final int START_TABLE = 1, END_TABLE = 2, END_DATA = 3, STRING = 4, INT32 = 5, DATE_TIME = 6, BOOL = 7,
            INT16_DEC = 12, INT16 = 13, INT32_DEC = 14, INT32_NODEC = 15, INT64_DEC = 16, INT64 = 17, BYTE_ARRAY = 19;
    /** 0001-01-01 to 1970-01-01 in ticks of 100 ns. */
    static final long TICKS_1970 = 621355968000000000L;
    static final long MS_2000 = 946684800000L;

    /** A property the sender set to null; the number is its null item type. */
    static final class Null {
        final int type;
        Null(int type) { this.type = type; }
    }

    /** One table as read: header, items (property number to value) and child tables. */
    static final class Table {
        int type, identity, off, id, extra;
        final List<Object[]> items = new ArrayList<>();
        final List<Table> tables = new ArrayList<>();
    }

    /** A whole stream as read: its top-level tables and the two sync times in ms (0 = none). */
    static final class Stream {
        final List<Table> tables = new ArrayList<>();
        long dynamicTime, fixedTime;
    }

    /** Reads a stream; null when it does not end with EndData. */
    static Stream read(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
        Stream stream = new Stream();
        Table root = new Table();
        try {
            if (!readTable(in, root, stream)) return null;
        } catch (RuntimeException e) {
            return null;
        }
        stream.tables.addAll(root.tables);
        return stream;
    }

    /** Reads items into table until its EndTable (false) or the stream's EndData (true). */
    private static boolean readTable(ByteBuffer in, Table table, Stream stream) {
        while (in.hasRemaining()) {
            int type = in.get();
            if (type == END_DATA) {
                stream.dynamicTime = toMs(in.getLong());
                stream.fixedTime = toMs(in.getLong());
                return true;
            } else if (type == END_TABLE) {
                in.get();
                return false;
            } else if (type == START_TABLE) {
                Table child = new Table();
                child.type = in.get() & 0xff;
                int headerLength = in.get() & 0xff;
                int start = in.position();
                child.identity = in.getInt();
                child.off = in.getInt();
                child.id = in.getInt();
                child.extra = in.get();
                in.position(start + headerLength);
                table.tables.add(child);
                if (readTable(in, child, stream)) return true;
            } else {
                int number = in.get() & 0xff;
                table.items.add(new Object[]{number, readValue(in, type)});
            }
        }
        throw new IllegalStateException("stream ends without EndData");
    }

    private static Object readValue(ByteBuffer in, int type) {
        switch (type) {
            case STRING: {
                byte[] b = new byte[in.getShort() & 0xffff];
                in.get(b);
                return new String(b, StandardCharsets.UTF_8);
            }
            case INT32: return in.getInt();
            case DATE_TIME: return new Date(MS_2000 + in.getInt() * 1000L);
            case BOOL: return in.get() == 1;
            case INT16_DEC: { int scale = in.get(); return BigDecimal.valueOf(in.getShort(), scale); }
            case INT16: return BigDecimal.valueOf(in.getShort());
            case INT32_DEC: { int scale = in.get(); return BigDecimal.valueOf(in.getInt(), scale); }
            case INT32_NODEC: return BigDecimal.valueOf(in.getInt());
            case INT64_DEC: { int scale = in.get(); return BigDecimal.valueOf(in.getLong(), scale); }
            case INT64: return BigDecimal.valueOf(in.getLong());
            case BYTE_ARRAY: { byte[] b = new byte[in.getInt()]; in.get(b); return b; }
            case 8: case 9: case 10: case 11: case 18: return new Null(type);
            default: throw new IllegalStateException("unknown item type " + type);
        }
    }

    static long toMs(long ticks) {
        return ticks == 0 ? 0 : (ticks - TICKS_1970) / 10000;
    }

    /** Writes a stream the way the app reads it. */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        void startTable(int table, int identity, int off, int id, int extra) {
            out.write(START_TABLE);
            out.write(table);
            out.write(14);
            writeInt(identity);
            writeInt(off);
            writeInt(id);
            out.write(extra);
            out.write(1); // confirmed
        }

        void endTable(int table) {
            out.write(END_TABLE);
            out.write(table);
        }

        /** One item; byte arrays are never written, the app cannot read them. */
        void item(int number, Object value) {
            if (value instanceof Null) {
                out.write(((Null) value).type);
                out.write(number);
            } else if (value instanceof String) {
                byte[] b = ((String) value).getBytes(StandardCharsets.UTF_8);
                out.write(STRING);
                out.write(number);
                writeShort(Math.min(b.length, Short.MAX_VALUE));
                out.write(b, 0, Math.min(b.length, Short.MAX_VALUE));
            } else if (value instanceof Integer) {
                out.write(INT32);
                out.write(number);
                writeInt((Integer) value);
            } else if (value instanceof Date) {
                out.write(DATE_TIME);
                out.write(number);
                writeInt((int) Math.floorDiv(((Date) value).getTime() - MS_2000, 1000L));
            } else if (value instanceof Boolean) {
                out.write(BOOL);
                out.write(number);
                out.write((Boolean) value ? 1 : 0);
            } else if (value instanceof BigDecimal) {
                BigDecimal d = (BigDecimal) value;
                if (d.scale() < 0) d = d.setScale(0);
                out.write(d.scale() > 0 ? INT64_DEC : INT64);
                out.write(number);
                if (d.scale() > 0) out.write(d.scale());
                writeLong(d.unscaledValue().longValue());
            }
        }

        byte[] endData(long dynamicMs, long fixedMs) {
            out.write(END_DATA);
            writeLong(dynamicMs * 10000 + TICKS_1970);
            writeLong(fixedMs * 10000 + TICKS_1970);
            return out.toByteArray();
        }

        private void writeShort(int v) {
            out.write(v);
            out.write(v >> 8);
        }

        private void writeInt(int v) {
            writeShort(v);
            writeShort(v >> 16);
        }

        private void writeLong(long v) {
            writeInt((int) v);
            writeInt((int) (v >> 32));
        }
    }
}
