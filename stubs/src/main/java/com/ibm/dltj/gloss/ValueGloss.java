/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.stream.Collectors;

import com.ibm.dltj.AutoGlossSupport;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * Base of the glosses whose data is a fixed list of strings and numbers (flags, codes,
 * booleans as 0/1). Gives them serialisation, value equality and a readable form.
 */
public abstract class ValueGloss extends Gloss {

    protected static final String[] NO_STRINGS = new String[0];

    protected String[] _strings;
    protected long[] _numbers;

    protected ValueGloss(String[] strings, long... numbers) {
        _strings = strings;
        _numbers = numbers;
    }

    /** Reads what {@link #writeValues} wrote. */
    protected void readValues(DataInputStream s) throws IOException {
        _strings = new String[s.readInt()];
        for (int i = 0; i < _strings.length; i++)
            _strings[i] = AutoGlossSupport.readString(s);
        _numbers = new long[s.readInt()];
        for (int i = 0; i < _numbers.length; i++)
            _numbers[i] = s.readLong();
    }

    /** Writes the strings and the numbers, each preceded by their count. */
    protected void writeValues(DataOutputStream s) throws IOException {
        s.writeInt(_strings.length);
        for (String v : _strings)
            AutoGlossSupport.writeString(s, v);
        s.writeInt(_numbers.length);
        for (long v : _numbers)
            s.writeLong(v);
    }

    @Override
    public void read(DataInputStream s, int count) throws IOException, DLTException {
        readValues(s);
    }

    @Override
    public void write(DataOutputStream s, GlossMapper gm) throws IOException, DLTException {
        super.write(s, gm);
        writeValues(s);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass())
            return false;
        ValueGloss g = (ValueGloss) obj;
        return Arrays.equals(_strings, g._strings) && Arrays.equals(_numbers, g._numbers);
    }

    @Override
    public int hashCode() {
        return (getType() * 31 + Arrays.hashCode(_strings)) * 31 + Arrays.hashCode(_numbers);
    }

    /** @return e.g. <code>TCRGloss(rule;1,0,2,0)</code>, or the class name if there are no values. */
    @Override
    public String toString() {
        if (_strings.length + _numbers.length == 0)
            return getClass().getSimpleName();
        String numbers = Arrays.stream(_numbers).mapToObj(Long::toString).collect(Collectors.joining(","));
        return getClass().getSimpleName() + "(" + String.join(",", _strings)
                + (_strings.length > 0 && _numbers.length > 0 ? ";" : "") + numbers + ")";
    }

    /** @return 1 for true, 0 for false. */
    protected static long flag(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * @param array a byte[], int[] or long[]
     * @return its values followed by <code>tail</code>
     */
    protected static long[] join(Object array, long... tail) {
        int n = Array.getLength(array);
        long[] r = new long[n + tail.length];
        System.arraycopy(tail, 0, r, n, tail.length);
        for (int i = 0; i < n; i++)
            r[i] = ((Number) Array.get(array, i)).longValue();
        return r;
    }
}
