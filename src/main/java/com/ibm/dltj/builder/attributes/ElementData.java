package com.ibm.dltj.builder.attributes;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.types.GlossName;

import java.util.Arrays;

/** A piece of element data. */
public class ElementData implements Comparable
{
	/** Element on which the data is placed. */
	protected final String _elName;
	/** Value. */
	protected final String _value;
	/** Target field. */
	protected final String _fieldName;

	/** Optional gloss type designator. May be <code>null</code>. */
	protected final GlossName _glossName;

	// Operational:
	private static final int[] HEX_VALUE;

	static
	{
		HEX_VALUE = new int[0xFFFF];

		Arrays.fill(HEX_VALUE, 0);
		HEX_VALUE['0'] = 0;
		HEX_VALUE['1'] = 1;
		HEX_VALUE['2'] = 2;
		HEX_VALUE['3'] = 3;
		HEX_VALUE['4'] = 4;
		HEX_VALUE['5'] = 5;
		HEX_VALUE['6'] = 6;
		HEX_VALUE['7'] = 7;
		HEX_VALUE['8'] = 8;
		HEX_VALUE['9'] = 9;
		HEX_VALUE['A'] = 10;
		HEX_VALUE['B'] = 11;
		HEX_VALUE['C'] = 12;
		HEX_VALUE['D'] = 13;
		HEX_VALUE['E'] = 14;
		HEX_VALUE['F'] = 15;
		HEX_VALUE['a'] = 10;
		HEX_VALUE['b'] = 11;
		HEX_VALUE['c'] = 12;
		HEX_VALUE['d'] = 13;
		HEX_VALUE['e'] = 14;
		HEX_VALUE['f'] = 15;
	}

	/** Copyright notice. */
	public static String getCopyright()
	{
		return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
	}

	/**
	 * Constructor.
	 * 
	 * @param el Element name.
	 * @param field Field name.
	 * @param value String value.
	 * @param glossName Gloss name, if any. Normally <code>null</code>.
	 */
	public ElementData(String el, String field, String value, GlossName glossName)
	{
		_elName = el;
		_fieldName = field;
		_value = value;
		_glossName = glossName;
	}

	/**
	 * @return Field name as specified in the appinfo or element name.
	 */
	public String getFieldName()
	{
		return _fieldName != null ? _fieldName : _elName;
	}

	/**
	 * @return Name of the set method for the field as formed from the field
	 *         name.
	 */
	public String getSetName()
	{
		String fieldName = getFieldName();
		StringBuilder buffer = new StringBuilder("set".length() + fieldName.length());

		buffer.append("set");
		buffer.append(Character.toUpperCase(fieldName.charAt(0)));
		buffer.append(fieldName.substring(1));

		return buffer.toString();
	}

	/**
	 * @return <code>true</code> if data contains a value.
	 */
	public boolean hasValue()
	{
		return _value != null;
	}

	/**
	 * Returns data value; it may be <code>null</code>.
	 * 
	 * @return Data value, <code>null</code> if no value is defined.
	 */
	public String getValue()
	{
		return _value;
	}

	/**
	 * Returns data value; if value not defined returns
	 * <code>defaultValue</code>.
	 * 
	 * @param defaultValue Default value.
	 * @return Data value or default.
	 */
	public String getValue(String defaultValue)
	{
		return _value == null ? defaultValue : _value;
	}

	/**
	 * Converts data value to int.
	 * 
	 * @param defaultValue Default value.
	 * @return Integer data value; if value not defined returns
	 *         <code>defaultValue</code>.
	 * @exception BuildStopException Thrown on number format exception.
	 */
	public int getIntValue(int defaultValue) throws BuildStopException
	{
		if (_value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(_value);
		}
		catch (NumberFormatException numE)
		{
			Log.logError("error.numformat", _value, _elName, _fieldName);
			throw new BuildStopException();
		}
	}

	/**
	 * Converts data value to short.
	 * 
	 * @param defaultValue Default value.
	 * @return Short data value; if value not defined returns
	 *         <code>defaultValue</code>.
	 * @exception BuildStopException Thrown on number format exception.
	 */
	public short getShortValue(short defaultValue) throws BuildStopException
	{
		if (_value == null)
		{
			return defaultValue;
		}
		try
		{
			return Short.parseShort(_value);
		}
		catch (NumberFormatException numE)
		{
			Log.logError("error.numformat", _value, _elName, _fieldName);
			throw new BuildStopException();
		}
	}

	/**
	 * Converts data value to long.
	 * 
	 * @param defaultValue Default value.
	 * @return Long data value; if value not defined returns
	 *         <code>defaultValue</code>.
	 * @exception BuildStopException Thrown on number format exception.
	 */
	public long getLongValue(long defaultValue) throws BuildStopException
	{
		if (_value == null)
		{
			return defaultValue;
		}
		try
		{
			return Long.parseLong(_value);
		}
		catch (NumberFormatException numE)
		{
			Log.logError("error.numformat", _value, _elName, _fieldName);
			throw new BuildStopException();
		}
	}

	/**
	 * Converts data value to byte.
	 * 
	 * @param defaultValue Default value.
	 * @return Byte data value; if value not defined returns
	 *         defaultValue.
	 * @exception BuildStopException Thrown on number format exception.
	 */
	public byte getByteValue(byte defaultValue) throws BuildStopException
	{
		if (_value == null)
		{
			return defaultValue;
		}
		try
		{
			return Byte.parseByte(_value, 16);
		}
		catch (NumberFormatException numE)
		{
			Log.logError("error.numformat", _value, _elName, _fieldName);
			throw new BuildStopException();
		}
	}

	/**
	 * Evaluates boolean data value.
	 * 
	 * @param defaultValue Default value.
	 * @return Boolean data value; if value not defined returns
	 *         defaultValue.
	 */
	public boolean getBoolValue(boolean defaultValue)
	{
		if (_value == null)
		{
			return defaultValue;
		}

		return _value.equals("1") || _value.equals("true");
	}

	/**
	 * Creates a byte array from a hexBinary value.
	 * 
	 * @return Byte array encoded in the data.
	 */
	public byte[] getByteArrayValue()
	{
		byte[] bin = new byte[_value.length() / 2];
		for (int pos = 0, pos2 = 0; pos < _value.length();)
		{
			bin[pos2] = (byte) ((HEX_VALUE[_value.charAt(pos)] << 4) | (HEX_VALUE[_value.charAt(pos + 1)]));
			pos += 2;
			pos2++;
		}

		return bin;
	}

	/**
	 * @return Name of element on which this data is placed.
	 */
	public String getElementName()
	{
		return _elName;
	}

	/**
	 * @return Gloss type name, if specified in appinfo, <code>null</code>
	 *         otherwise.
	 */
	public GlossName getGlossName()
	{
		return _glossName;
	}

	/** {@inheritDoc} */
	public String toString()
	{
		return _elName + '/' + _fieldName + '/' + _glossName + '/' + _value;
	}

	/** {@inheritDoc} */
	public int hashCode()
	{
		return _elName.hashCode() + _fieldName.hashCode() + _value.hashCode();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ElementData))
		{
			return false;
		}

		return compareTo(obj) == 0;
	}

	/**
	 * {@inheritDoc} 
	 */
	public int compareTo(Object obj)
	{
		ElementData other = (ElementData) obj;

		int val = _elName.compareTo(other._elName);
		if (val == 0)
		{
			val = _fieldName.compareTo(other._fieldName);
			if (val == 0)
			{
				val = _value.compareTo(other._value);
			}
		}
		return val;
	}
}
