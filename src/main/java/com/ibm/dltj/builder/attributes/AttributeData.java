package com.ibm.dltj.builder.attributes;

import com.ibm.dltj.builder.types.GlossName;

/**
 * Represents the presence (value) of an attribute in XML document. Includes attribute's (element's) name,
 * field name, and value of the attribute.
 */
public class AttributeData extends ElementData implements Comparable {
	/** Copyright notice. */
	public static String getCopyright() {
		return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
	}

	/**
	 * Constructor.
	 * 
	 * @param elName Element name.
	 * @param fieldName Field name.
	 * @param value String value of the attribute.
	 * @param glossName Name of gloss type, if any. Normally <code>null</code>.
	 */
	public AttributeData(String elName, String fieldName, String value, GlossName glossName) {
		super(elName, fieldName, value, glossName);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ibm.dltj.builder.attributes.ElementData#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeData)) return false;
		return compareTo(obj)==0;
	}

	/**
	 * {@inheritDoc} 
	 * @see com.ibm.dltj.builder.attributes.ElementData#compareTo(java.lang.Object)
	 */
	public int compareTo(Object otherObj) {
		return super.compareTo((AttributeData) otherObj);
	}
}
