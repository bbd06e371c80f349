/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The summary of a dictionary, saved in its file: version, flags, copyright,
 * description, the functions it provides and its build history.
 */
public class DictionaryInfo {

    /** The release compatibility levels this runtime can write. */
    private static final int[] RELEASES = {5300, 6000, 6100, 7000, 7113};

    private int _version;
    private boolean _deterministic;
    private boolean _editable;
    private boolean _minimized;
    private boolean _minimizable;
    private boolean _reversed;
    private String _copyright;
    private boolean _properCase;
    private boolean _lowerCase;
    private boolean _viewable;
    private int _releaseCompatibility;
    private String _description;
    private final Set<Integer> _functions = new TreeSet<Integer>();
    private final List<String> _history = new ArrayList<String>();

    /**
     * @param editable true if words may be added to the saved dictionary
     * @param minimized true if the net is already minimised
     * @param releaseCompatibility one of 5300, 6000, 6100, 7000, 7113
     * @throws IllegalArgumentException for another release compatibility
     */
    public DictionaryInfo(int version, boolean deterministic, boolean editable, boolean minimized,
            boolean minimizable, boolean reversed, String copyright, boolean properCase,
            boolean lowerCase, boolean viewable, int releaseCompatibility) {
        boolean known = false;
        for (int r : RELEASES)
            known |= r == releaseCompatibility;
        if (!known)
            throw new IllegalArgumentException("unsupported release compatibility " + releaseCompatibility);
        _version = version;
        _deterministic = deterministic;
        _editable = editable;
        _minimized = minimized;
        _minimizable = minimizable;
        _reversed = reversed;
        _copyright = copyright;
        _properCase = properCase;
        _lowerCase = lowerCase;
        _viewable = viewable;
        _releaseCompatibility = releaseCompatibility;
    }

    private DictionaryInfo() {
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setVersion(int version) {
        _version = version;
    }

    public void setNotEditable() {
        _editable = false;
    }

    public void setNotViewable() {
        _viewable = false;
    }

    /** Appends <code>copyright</code> on a new line unless the notice already contains it. */
    public void mergeCopyright(String copyright) {
        if (_copyright == null || _copyright.length() == 0)
            _copyright = copyright;
        else if (!_copyright.contains(copyright))
            _copyright = _copyright + "\n" + copyright;
    }

    /**
     * Records a build step: the tool and its settings.
     * @param settings the settings, as Map.Entry objects (key=value) or any objects
     */
    public void addBuildHistoryStep(String tool, Collection<?> settings) {
        StringBuilder b = new StringBuilder(tool);
        for (Object o : settings) {
            b.append(b.length() == tool.length() ? ": " : "; ");
            if (o instanceof Map.Entry)
                b.append(((Map.Entry<?, ?>) o).getKey()).append('=').append(((Map.Entry<?, ?>) o).getValue());
            else
                b.append(o);
        }
        _history.add(b.toString());
    }

    /** @return true if the dictionary provides function <code>f</code> (26: OOV morphology). */
    public boolean hasFunction(int f) {
        return _functions.contains(f);
    }

    void addFunction(int f) {
        _functions.add(f);
    }

    public boolean isReversed() {
        return _reversed;
    }

    public boolean isProperCase() {
        return _properCase;
    }

    public boolean isLowerCase() {
        return _lowerCase;
    }

    boolean isEditable() {
        return _editable;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(_version);
        out.writeInt(_releaseCompatibility);
        boolean[] flags = {_deterministic, _editable, _minimized, _minimizable, _reversed, _properCase,
            _lowerCase, _viewable};
        for (boolean f : flags)
            out.writeBoolean(f);
        writeString(out, _copyright);
        writeString(out, _description);
        out.writeInt(_functions.size());
        for (int f : _functions)
            out.writeInt(f);
        out.writeInt(_history.size());
        for (String h : _history)
            writeString(out, h);
    }

    static DictionaryInfo read(DataInputStream in) throws IOException {
        DictionaryInfo d = new DictionaryInfo();
        d._version = in.readInt();
        d._releaseCompatibility = in.readInt();
        d._deterministic = in.readBoolean();
        d._editable = in.readBoolean();
        d._minimized = in.readBoolean();
        d._minimizable = in.readBoolean();
        d._reversed = in.readBoolean();
        d._properCase = in.readBoolean();
        d._lowerCase = in.readBoolean();
        d._viewable = in.readBoolean();
        d._copyright = readString(in);
        d._description = readString(in);
        for (int i = in.readInt(); i > 0; i--)
            d._functions.add(in.readInt());
        for (int i = in.readInt(); i > 0; i--)
            d._history.add(readString(in));
        return d;
    }

    /** Writes a string that may be null or longer than writeUTF allows. */
    static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeInt(s == null ? -1 : s.length());
        if (s != null)
            out.writeChars(s);
    }

    static String readString(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        char[] c = new char[n];
        for (int i = 0; i < n; i++)
            c[i] = in.readChar();
        return new String(c);
    }
}
