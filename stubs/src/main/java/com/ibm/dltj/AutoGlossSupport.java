/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Static helpers for the generated gloss classes: reading and writing of the member
 * types (single values and lists), comparison and hashing. A list is stored as its
 * size followed by its values; a string as a presence flag followed by UTF-8.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class AutoGlossSupport {

    private AutoGlossSupport() {
    }

    public static String readString(DataInputStream s) throws IOException {
        return s.readBoolean() ? s.readUTF() : null;
    }

    public static void writeString(DataOutputStream s, String value) throws IOException {
        s.writeBoolean(value != null);
        if (value != null)
            s.writeUTF(value);
    }

    public static Boolean readBoolean(DataInputStream s) throws IOException {
        return Boolean.valueOf(s.readBoolean());
    }

    public static void writeBoolean(DataOutputStream s, Boolean value) throws IOException {
        s.writeBoolean(value.booleanValue());
    }

    public static Byte readByte(DataInputStream s) throws IOException {
        return Byte.valueOf(s.readByte());
    }

    public static void writeByte(DataOutputStream s, Byte value) throws IOException {
        s.writeByte(value.byteValue());
    }

    public static Integer readInteger(DataInputStream s) throws IOException {
        return Integer.valueOf(s.readInt());
    }

    public static void writeInteger(DataOutputStream s, Integer value) throws IOException {
        s.writeInt(value.intValue());
    }

    public static Long readLong(DataInputStream s) throws IOException {
        return Long.valueOf(s.readLong());
    }

    public static void writeLong(DataOutputStream s, Long value) throws IOException {
        s.writeLong(value.longValue());
    }

    public static Short readShort(DataInputStream s) throws IOException {
        return Short.valueOf(s.readShort());
    }

    public static void writeShort(DataOutputStream s, Short value) throws IOException {
        s.writeShort(value.shortValue());
    }

    public static Double readDouble(DataInputStream s) throws IOException {
        return Double.valueOf(s.readDouble());
    }

    public static void writeDouble(DataOutputStream s, Double value) throws IOException {
        s.writeDouble(value.doubleValue());
    }

    public static Float readFloat(DataInputStream s) throws IOException {
        return Float.valueOf(s.readFloat());
    }

    public static void writeFloat(DataOutputStream s, Float value) throws IOException {
        s.writeFloat(value.floatValue());
    }

    /** Reads one value of a member type. */
    private interface Reader {
        Object read(DataInputStream s) throws IOException;
    }

    /** Writes one value of a member type. */
    private interface Writer {
        void write(DataOutputStream s, Object value) throws IOException;
    }

    private static void readList(DataInputStream s, List list, Reader reader) throws IOException {
        for (int n = s.readInt(); n > 0; n--)
            list.add(reader.read(s));
    }

    private static void writeList(DataOutputStream s, List list, Writer writer) throws IOException {
        s.writeInt(list.size());
        for (Object v : list)
            writer.write(s, v);
    }

    public static void readStringList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readString);
    }

    public static void writeStringList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeString(o, (String) v));
    }

    public static void readBooleanList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readBoolean);
    }

    public static void writeBooleanList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeBoolean(o, (Boolean) v));
    }

    public static void readByteList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readByte);
    }

    public static void writeByteList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeByte(o, (Byte) v));
    }

    public static void readIntegerList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readInteger);
    }

    public static void writeIntegerList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeInteger(o, (Integer) v));
    }

    public static void readLongList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readLong);
    }

    public static void writeLongList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeLong(o, (Long) v));
    }

    public static void readShortList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readShort);
    }

    public static void writeShortList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeShort(o, (Short) v));
    }

    public static void readDoubleList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readDouble);
    }

    public static void writeDoubleList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeDouble(o, (Double) v));
    }

    public static void readFloatList(DataInputStream s, List list) throws IOException {
        readList(s, list, AutoGlossSupport::readFloat);
    }

    public static void writeFloatList(DataOutputStream s, List list) throws IOException {
        writeList(s, list, (o, v) -> writeFloat(o, (Float) v));
    }

    /**
     * Lexicographic order of two lists of comparable values; a proper prefix comes first.
     */
    public static int compareList(List a, List b) {
        int n = Math.min(a.size(), b.size());
        for (int i = 0; i < n; i++) {
            int diff = ((Comparable) a.get(i)).compareTo(b.get(i));
            if (diff != 0)
                return diff;
        }
        return a.size() - b.size();
    }

    /** Orders false before true. */
    public static int compareBoolean(Boolean a, Boolean b) {
        return a.compareTo(b);
    }

    /** @return the hash code of the list's values. */
    public static int getHashCode(List list) {
        return list.hashCode();
    }
}
