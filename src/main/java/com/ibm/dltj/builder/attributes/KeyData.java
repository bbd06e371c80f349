package com.ibm.dltj.builder.attributes;

/** A piece of key data. */
public class KeyData implements Comparable<KeyData>
{
	/** Key string. */
	private final String _key;

	/** Copyright notice. */
	static String getCopyright()
	{
		return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
	}

	/**
	 * Constructor.
	 * 
	 * @param key Key value.
	 */
	public KeyData(String key)
	{
		_key = key;
	}

	/**
	 * Key accessor.
	 * 
	 * @return Key value.
	 */
	public String getKey()
	{
		return _key;
	}

	/** {@inheritDoc} */
	public String toString()
	{
		return "key " + _key;
	}

	/** {@inheritDoc} */
	public int hashCode()
	{
		return _key.hashCode();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof KeyData))
		{
			return false;
		}

		return compareTo((KeyData) obj) == 0;
	}

	/**
	 * {@inheritDoc} <p>Keys are compared simply using string's
	 * <code>compareTo</code>.
	 */
	public int compareTo(KeyData obj)
	{
		return _key.compareTo(obj._key);
	}
}
