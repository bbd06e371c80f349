package com.ibm.dltj.builder.attributes;

/** A piece of reverse key data. */
public class ReverseData implements Comparable<ReverseData>
{
	/** Reverse flag. */
	private final boolean _reverse;

	/** Copyright notice. */
	static String getCopyright()
	{
		return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
	}

	/**
	 * Constructor.
	 * 
	 * @param value Reverse flag value.
	 */
	public ReverseData(String value)
	{
		_reverse = Boolean.valueOf(value).booleanValue();
	}

	/**
	 * {@inheritDoc} <p>Simply <code>this</code> vs. <code>obj</code> value of
	 * the boolean comparison.
	 */
	public int compareTo(ReverseData obj)
	{
		return (_reverse ? 1 : 0) - (obj._reverse ? 1 : 0);
	}

	/**
	 * Reverse flag value accessor.
	 * 
	 * @return Reverse flag value.
	 */
	public boolean isReverse()
	{
		return _reverse;
	}
}
