/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.CatNameGloss;
import com.ibm.dltj.gloss.CutPasteGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.gloss.GlossPool;
import com.ibm.dltj.gloss.GrammarGloss;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.JkomCollectionGloss;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.MorphRuleGloss;
import com.ibm.dltj.gloss.PhoneticSpellingGloss;
import com.ibm.dltj.gloss.PosCollectionGloss;
import com.ibm.dltj.gloss.StringGloss;
import com.ibm.dltj.gloss.SynonymGloss;
import com.ibm.dltj.gloss.TCRGloss;

/**
 * A dictionary: a net of words ({@link MultiNet}), each word holding a GlossCollection,
 * the gloss pools that intern the glosses by type number, and a summary, saved together
 * in one file.
 * <p>
 * File layout (all by DataOutputStream): magic, summary, pool table (type number, class
 * name, class file of a generated class), glosses (type number, then what the gloss
 * writes: own index, reference count, payload), then the net's gloss collection table,
 * net header and net.
 */
public class Dictionary {

    private static final int MAGIC = 0x444C544A;
    private static final int FORMAT = 1;
    /** Pool number of MorphRuleGloss, whose glosses mark an OOV morphology. */
    private static final int MORPH_RULE = 40;
    /** The function number of OOV morphology in the summary. */
    private static final int OOV_FUNCTION = 26;

    /** The built-in gloss classes of com.ibm.dltj.gloss by type number. */
    private static final Map<Integer, String> BUILT_IN = new HashMap<Integer, String>();
    static {
        String[] table = ("1 MidGloss 2 PosCollectionGloss 4 JkomCollectionGloss 11 LemmaGloss 12 CutPasteGloss "
                + "13 GrammarGloss 15 FeatureSetGloss 16 LangNameGloss 17 TCRGloss 18 IntegerGloss "
                + "19 CatNameGloss 22 SynonymGloss 23 PhoneticSpellingGloss 27 ConstraintCodeGloss 28 CaseGloss "
                + "32 JaMorphGloss 34 JaGramSetGloss 40 MorphRuleGloss 41 MWUGloss 42 MWElementGloss "
                + "43 ArabicTransformCodeGloss 44 ZhLemmaGloss 45 ZhFreqGloss 46 ZhCposGloss 47 ZhDecompGloss "
                + "60 StringGloss 83 HyphenationGloss 84 HyphenationRuleGloss").split(" ");
        for (int i = 0; i < table.length; i += 2)
            BUILT_IN.put(Integer.valueOf(table[i]), "com.ibm.dltj.gloss." + table[i + 1]);
    }

    /** The gloss pools by type number; an entry is null until its type is registered. */
    public GlossPool[] pools = new GlossPool[256];

    private final File _file;
    private DictionaryInfo _summary;
    private MultiNet _net;

    private Dictionary(File file, DictionaryInfo summary) {
        _file = file;
        _summary = summary;
        _net = new MultiNet();
    }

    /**
     * Loads a saved dictionary; {@link #save} writes it back to the same file.
     */
    public Dictionary(File file) throws DLTException {
        _file = file;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            load(in);
        } catch (IOException e) {
            throw new DLTException(file + ": " + e);
        }
    }

    /**
     * @return a new empty dictionary to be saved to <code>file</code>
     */
    public static Dictionary createDictionary(File file, DictionaryInfo info) throws DLTException {
        return new Dictionary(file, info);
    }

    public MultiNet getNet() {
        return _net;
    }

    /** @return the live summary, saved with the dictionary. */
    public DictionaryInfo getSummary() {
        return _summary;
    }

    /** @return false if the dictionary was saved as not editable. */
    public boolean isModifiable() {
        return _summary.isEditable();
    }

    /**
     * Creates the pool of a built-in gloss type, or checks the existing one.
     * @param locale not used: the built-in classes serve all locales
     */
    public void registerType(int type, String locale) throws DLTException {
        String name = BUILT_IN.get(type);
        if (name == null)
            throw new DLTException("unknown gloss type " + type);
        if (pools[type] != null) {
            checkPool(type, name);
            return;
        }
        try {
            pools[type] = new GlossPool(Class.forName(name), null);
        } catch (ClassNotFoundException e) {
            throw new DLTException("no class " + name + " for gloss type " + type);
        }
    }

    /**
     * Creates the pool of a generated gloss type (128 to 255), or checks the existing one.
     * @param bytecode the class file, saved with the dictionary; null if the class is to be
     *     found by name when the dictionary is loaded
     * @param locale not used
     */
    public void registerType(int type, String locale, Class<?> glossClass, byte[] bytecode) throws DLTException {
        if (type < 128 || type >= pools.length)
            throw new DLTException("gloss type " + type + " is not a generated type");
        if (pools[type] != null)
            checkPool(type, glossClass.getName());
        else
            pools[type] = new GlossPool(glossClass, bytecode);
    }

    private void checkPool(int type, String className) throws DLTException {
        if (!pools[type].getMainClass().getName().equals(className))
            throw new DLTException("gloss type " + type + " is " + pools[type].getMainClass().getName()
                    + ", not " + className);
    }

    /**
     * Interns <code>g</code> in pool <code>type</code>, which must be registered.
     * @return <code>g</code>, or the equal gloss already pooled
     */
    public Gloss addGloss(int type, Gloss g) throws DLTException {
        if (type < 0 || type >= pools.length || pools[type] == null)
            throw new DLTException("gloss type " + type + " is not registered");
        return pools[type].intern(g);
    }

    public Gloss addMorphGloss(Gloss[] parts) throws DLTException {
        return addGloss(1, new MidGloss(parts));
    }

    public Gloss addPosBasedCollectionGls(int pos, Gloss[] glosses, int flags) throws DLTException {
        return addGloss(2, new PosCollectionGloss(pos, glosses, flags));
    }

    public Gloss addJkomBasedCollectionGls(int jkom, Gloss[] glosses, int flags) throws DLTException {
        return addGloss(4, new JkomCollectionGloss(jkom, glosses, flags));
    }

    public Gloss addLemmaGloss(String lemma) throws DLTException {
        return addGloss(11, new LemmaGloss(lemma));
    }

    public Gloss addCutPasteGloss(String word, String lemma, int value, int flags) throws DLTException {
        return addGloss(12, new CutPasteGloss(word, lemma, value, flags));
    }

    public Gloss addGrammarGloss(int[] codes, int flags) throws DLTException {
        return addGloss(13, new GrammarGloss(codes, flags));
    }

    public Gloss addFeatureSetGloss(int pos, int decompFlags, boolean determiner, boolean stopWord,
            boolean correct, boolean suggestion, boolean compositional) throws DLTException {
        return addGloss(15, new FeatureSetGloss(pos, decompFlags, determiner, stopWord, correct, suggestion,
                compositional));
    }

    public Gloss addLanguageGloss(String lang, int flags) throws DLTException {
        return addGloss(16, new LangNameGloss(lang, flags));
    }

    public Gloss addTCRGloss(int type, int cost, int flags, String rule, int otherFlags) throws DLTException {
        return addGloss(17, new TCRGloss(type, cost, flags, rule, otherFlags));
    }

    public Gloss addIntegerGloss(int weight) throws DLTException {
        return addGloss(18, new IntegerGloss(weight));
    }

    public Gloss addCatNameGloss(String name, int flags) throws DLTException {
        return addGloss(19, new CatNameGloss(name, flags));
    }

    public Gloss addSynGloss(String synonym, int flags) throws DLTException {
        return addGloss(22, new SynonymGloss(synonym, flags));
    }

    public Gloss addPhoneticSpellingGloss(String spelling, int flags) throws DLTException {
        return addGloss(23, new PhoneticSpellingGloss(spelling, flags));
    }

    public Gloss addJAMorphGloss(int jkom, int jpos, boolean phraseStart, boolean dividable) throws DLTException {
        return addGloss(32, new JaMorphGloss(jkom, jpos, phraseStart, dividable));
    }

    public StringGloss addStringGloss(String s, int flags) throws DLTException {
        return (StringGloss) addGloss(60, new StringGloss(s, flags));
    }

    /**
     * Adds the word made of the characters from the current one of <code>it</code> to
     * <code>endIndex</code>, joining <code>g</code> to its glosses.
     */
    public void addWord(CharacterIterator it, int endIndex, Gloss g) throws DLTException {
        if (g == null)
            throw new DLTException("null gloss");
        _net.addWord(it, endIndex, g);
    }

    /**
     * Adds a multi-word unit: every text made of one form of each element, the optional
     * elements present or not, joined by single spaces, becomes a word with gloss <code>g</code>.
     * @param x not used (its meaning is unknown to this stand-in)
     * @param b not used (its meaning is unknown to this stand-in)
     */
    public void addMWU(List<MWUElement> elements, int x, boolean b, Gloss g) throws DLTException {
        Set<String> texts = new LinkedHashSet<String>();
        texts.add("");
        for (MWUElement e : elements) {
            Set<String> next = new LinkedHashSet<String>();
            for (String t : texts) {
                if (e._optional)
                    next.add(t);
                for (String f : e._forms)
                    next.add(t.length() == 0 ? f : t + " " + f);
            }
            texts = next;
        }
        for (String t : texts)
            if (t.length() > 0)
                addWord(new StringCharacterIterator(t), t.length(), g);
    }

    /**
     * @param language not used: words are matched as they are
     * @return the glosses of the word from the current character of <code>it</code> to its
     *     end; empty if the word is not in the dictionary
     */
    public GlossCollection get(CharacterIterator it, int language) throws DLTException {
        StringBuilder text = new StringBuilder();
        for (char c = it.current(); c != CharacterIterator.DONE; c = it.next())
            text.append(c);
        GlossCollection found = _net.lookup(new StringCharacterIterator(text.toString()), text.length(), false, true);
        if (found == null) {
            // a multi-word unit is stored as its tokens (see addMWU), split as Session splits them
            String tokens = text.toString().replaceAll("([^\\p{javaLetterOrDigit}\\p{javaWhitespace}])", " $1 ")
                    .replaceAll("\\p{javaWhitespace}+", " ").trim();
            if (!tokens.contentEquals(text))
                found = _net.lookup(new StringCharacterIterator(tokens), tokens.length(), false, true);
        }
        GlossCollection r = new GlossCollection();
        if (found != null)
            r.addAll(found);
        return r;
    }

    /**
     * Looks a word up in a reversed (OOV) dictionary, walking it backwards from the
     * position of <code>it</code>.
     * @return the GlossCollection of the word, or else of the deepest state on the way
     *     that has glosses, a generic MidGloss (ending in a MorphRuleGloss) given as the
     *     MidGloss of its other sub-glosses; null if there is none
     */
    public Object oovLookup(CharacterIterator it, int length) {
        GlossCollection found = _net.lookup(it, length, true, false);
        if (found == null)
            return null;
        GlossCollection r = new GlossCollection();
        try {
            for (Object g : found) {
                Gloss[] parts = g instanceof MidGloss ? ((MidGloss) g).getGlosses() : null;
                r.add(parts != null && parts.length > 0 && parts[parts.length - 1] instanceof MorphRuleGloss
                        ? new MidGloss(Arrays.copyOf(parts, parts.length - 1)) : g);
            }
        } catch (DLTException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return r;
    }

    /** Minimises the net. */
    public void contract() throws DLTException {
        _net.contract();
    }

    /**
     * Adds the pools and the words of <code>other</code> to this dictionary.
     * @param x not used (its meaning is unknown to this stand-in)
     */
    public void append(Dictionary other, int x) throws DLTException {
        for (int t = 0; t < pools.length; t++) {
            GlossPool p = other.pools[t];
            if (p != null && pools[t] == null)
                pools[t] = new GlossPool(p.getMainClass(), p.getBytecode());
            else if (p != null)
                checkPool(t, p.getMainClass().getName());
        }
        for (Map.Entry<String, GlossCollection> w : other._net.getWords().entrySet())
            for (Object g : w.getValue())
                addWord(new StringCharacterIterator(w.getKey()), w.getKey().length(),
                        addGloss(((Gloss) g).getType(), (Gloss) g));
    }

    /**
     * Writes the dictionary to its file.
     * @param fsaOld true for the old net layout (node list), false for the new one (NetGeneric)
     * @param info receives the sizes of the parts written
     */
    public void save(boolean fsaOld, SaveInfo info) throws DLTException, IOException {
        if (pools[MORPH_RULE] != null && pools[MORPH_RULE].getSize() > 0)
            _summary.addFunction(OOV_FUNCTION);
        final Map<Gloss, Integer> index = new HashMap<Gloss, Integer>();
        final List<Gloss> table = new ArrayList<Gloss>();
        for (GlossPool p : pools)
            if (p != null)
                for (Gloss g : p.getGlosses())
                    collect(g, index, table);
        for (GlossCollection gc : _net.getGlossCollections())
            for (Object g : gc)
                collect((Gloss) g, index, table);
        for (int i = 0; i < table.size(); i++) {
            Gloss[] refs = table.get(i).getReferences();
            if (refs != null)
                for (Gloss g : refs)
                    if (g != null)
                        collect(g, index, table);
        }
        GlossMapper gm = new GlossMapper() {
            public int getGlossIndex(Gloss g) throws DLTException {
                Integer i = index.get(g);
                if (i == null)
                    throw new DLTException("gloss not in the dictionary: " + g);
                return i;
            }
        };
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_file)))) {
            out.writeInt(MAGIC);
            out.writeInt(FORMAT);
            _summary.write(out);
            for (int t = 0; t < pools.length; t++) {
                if (pools[t] == null)
                    continue;
                out.writeShort(t);
                DictionaryInfo.writeString(out, pools[t].getMainClass().getName());
                byte[] code = pools[t].getBytecode();
                out.writeInt(code == null ? -1 : code.length);
                if (code != null)
                    out.write(code);
            }
            out.writeShort(-1);
            info._headerSize = out.size();
            out.writeInt(table.size());
            for (Gloss g : table) {
                out.writeShort(g.getType());
                g.write(out, gm);
            }
            info._glossSize = out.size() - info._headerSize;
            int[] sizes = _net.write(out, gm, fsaOld);
            info._glossCollectionSize = sizes[0];
            info._fsaHeaderSize = sizes[1];
            info._fsaSize = sizes[2];
        }
    }

    /** Gives <code>g</code> the next index unless an equal gloss has one; makes sure its pool exists. */
    private void collect(Gloss g, Map<Gloss, Integer> index, List<Gloss> table) {
        if (index.containsKey(g))
            return;
        index.put(g, table.size());
        table.add(g);
        if (pools[g.getType()] == null)
            pools[g.getType()] = new GlossPool(g.getClass(), null);
    }

    private void load(DataInputStream in) throws IOException, DLTException {
        if (in.readInt() != MAGIC || in.readInt() != FORMAT)
            throw new DLTException(_file + " is not a dictionary of this format");
        _summary = DictionaryInfo.read(in);
        ClassDefiner definer = new ClassDefiner();
        List<Integer> types = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        List<byte[]> codes = new ArrayList<byte[]>();
        for (int t = in.readShort(); t >= 0; t = in.readShort()) {
            types.add(t);
            names.add(DictionaryInfo.readString(in));
            int n = in.readInt();
            codes.add(n < 0 ? null : new byte[n]);
            if (n >= 0) {
                in.readFully(codes.get(codes.size() - 1));
                definer._code.put(names.get(names.size() - 1), codes.get(codes.size() - 1));
            }
        }
        for (int i = 0; i < types.size(); i++)
            pools[types.get(i)] = new GlossPool(definer.find(names.get(i), codes.get(i) != null), codes.get(i));
        Gloss[] table = new Gloss[in.readInt()];
        int[] typeOf = new int[table.length];
        for (int i = 0; i < table.length; i++) {
            int type = in.readShort();
            Gloss g = newGloss(type);
            int self = in.readInt();
            g.read(in, in.readInt());
            table[self] = g;
            typeOf[self] = type;
        }
        for (Gloss g : table)
            g.resolveReferences(table);
        for (int i = 0; i < table.length; i++)
            table[i] = pools[typeOf[i]].intern(table[i]);
        _net = MultiNet.read(in, table);
    }

    /** @return a new empty gloss of the class of pool <code>type</code>. */
    private Gloss newGloss(int type) throws DLTException {
        try {
            java.lang.reflect.Constructor<?> c = pools[type].getMainClass().getDeclaredConstructor();
            c.setAccessible(true);
            return (Gloss) c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DLTException("cannot create a gloss of type " + type + ": " + e);
        }
    }

    /**
     * Defines the generated gloss classes saved in a dictionary file, resolving their
     * references to each other; other classes come from the runtime's class loader.
     */
    private static class ClassDefiner extends ClassLoader {

        private final Map<String, byte[]> _code = new HashMap<String, byte[]>();

        ClassDefiner() {
            super(Dictionary.class.getClassLoader());
        }

        /**
         * @param saved true if the class file was saved; otherwise the class is looked up
         *     by name from the context class loader
         */
        Class<?> find(String name, boolean saved) throws DLTException {
            try {
                if (saved)
                    return loadClass(name);
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                return Class.forName(name, true, cl != null ? cl : Dictionary.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                throw new DLTException("cannot load gloss class " + name + ": " + e);
            }
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] b = _code.get(name);
            if (b == null)
                throw new ClassNotFoundException(name);
            return defineClass(name, b, 0, b.length);
        }
    }

    /**
     * The sizes in bytes of the parts of a saved dictionary file.
     */
    public static class SaveInfo {

        private int _headerSize;
        private int _fsaHeaderSize;
        private int _fsaSize;
        private int _glossCollectionSize;
        private int _glossSize;

        public SaveInfo() {
        }

        /** @return the size of the summary and the pool table. */
        public int getHeaderSize() {
            return _headerSize;
        }

        public int getFsaHeaderSize() {
            return _fsaHeaderSize;
        }

        public int getFsaSize() {
            return _fsaSize;
        }

        public int getGlossCollectionSize() {
            return _glossCollectionSize;
        }

        public int getGlossSize() {
            return _glossSize;
        }
    }

    /**
     * One element of a multi-word unit: the forms the token may take, and whether it may
     * be absent.
     */
    public static class MWUElement {

        private final List<String> _forms;
        private final boolean _optional;

        /**
         * @param x not used (its meaning is unknown to this stand-in)
         */
        public MWUElement(List<String> forms, Object x, boolean optional) throws DLTException {
            _forms = forms;
            _optional = optional;
        }
    }
}
