package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildOperation;
import com.ibm.dltj.builder.types.TypeInfoSupport;
import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Abstract base class for the various build formats.
 */
public abstract class BuildFormat extends KeywordEnumValue {
    private static final long serialVersionUID = 1L;
	static final KeywordEnum _enum = new KeywordEnum();
		
	/** Each word is a new gloss */
	public static final BuildFormat WORD = new WordBuildFormat();
	/** Words on each line of the file are part of the same MWU */
	public static final BuildFormat MULTI_WORD = new MultiWordBuildFormat();
	/** This is an OOV format, generate the oov */
	public static final BuildFormat OOV = new OOVBuildFormat();

	public static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	BuildFormat(String s) {
		super(s, _enum);
	}
	
	/**
	 * Get the FormatProcessor for this build format.
	 * @param	support	the TypeInfoSupport for the build
	 * @return	the processor for this format
	 * @throws	DLTException
	 */
	public abstract FormatProcessor
		getProcessor(TypeInfoSupport support) throws DLTException;
		
	/**
	 * Find the BuildFormat with the specified name.
	 * @param	s	the name
	 * @return	the matching BuildFormat
	 */
	public static BuildFormat find(String s) { 
		return (BuildFormat)_enum.find(s); 
	}
	/**
	 * True if the specified object equals this BuildFormat object.
	 */
	public boolean equals(Object o) {
		boolean b = false;
		if (o instanceof BuildFormat) {
			int i = ((BuildFormat)o)._value;
			b = (_value == i);
		}
		return b;
	}
	/**
	 * Get the hashcode for this object.
	 */
	public int hashCode() { return _value; }
	/**
	 * Used for deserialization
	 * @return	the shared instance for this value
	 */
	private Object readResolve() {
		return _enum.get(_value);
	}
	/**
	 * The BuildFormat for WORD
	 */
	private static class WordBuildFormat extends BuildFormat {
        private static final long serialVersionUID = 1L;
		WordBuildFormat() { super("word"); }
		public FormatProcessor getProcessor(TypeInfoSupport support) {
			BuildContext bc = support.getBuildContext();
			if (bc.isOperation(BuildOperation.TEST)) {
				return new TestWord(support);
			} else {
				return new ProcessWord(support);
			}
		}
	}
	/**
	 * The BuildFormat for MULTI_WORD
	 */
	private static class MultiWordBuildFormat extends BuildFormat {
        private static final long serialVersionUID = 1L;
		MultiWordBuildFormat() { super("mw"); }
		public FormatProcessor getProcessor(TypeInfoSupport support) throws DLTException {
			BuildContext bc = support.getBuildContext();
			if (bc.isOperation(BuildOperation.TEST)) {
				return new TestMultiWord(support);
			} else {
				return new ProcessMultiWord(support);
			}
		}
	}
	/**
	 * The BuildFormat for OOV
	 */
	private static class OOVBuildFormat extends BuildFormat {
        private static final long serialVersionUID = 1L;
		OOVBuildFormat() { super("oov"); }
		public FormatProcessor getProcessor(TypeInfoSupport support) {
			BuildContext bc = support.getBuildContext();
			if (bc.isOperation(BuildOperation.TEST)) {
				return new TestOOV(support);
			} else {
				return new ProcessOOV(support);
			}
		}
	}
	
	/**
	 * ANT Attribute for the BuildFormat
	 */
	public static class AntAttribute extends EnumeratedAttribute {
		public String[] getValues() { return _enum.getNames(); }
	}

}
