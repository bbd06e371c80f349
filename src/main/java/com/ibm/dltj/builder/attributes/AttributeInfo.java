package com.ibm.dltj.builder.attributes;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.codegen.MemberType;
import com.ibm.dltj.builder.types.AnnotationParser;
import com.ibm.dltj.builder.types.AnnotationType;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.types.TypeInfoSupport;
import com.ibm.dltj.builder.uima.UimaFeature;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Represents an attribute in GRF schema. GRF attributes may appear as keys,
 * reverse keys or data fields.
 */
public class AttributeInfo extends AnnotationParser
{
	/** Attribute name. */
	private final String _name;
	/** Containing element name. */
	private final String _elName;

	/** Member type. */
	private final MemberType _memType;

	// From attribute appinfo:
	/**
	 * Field name. Specified if the name of the class member that corresponds to
	 * this attribute is different from the attribute's name.
	 */
	private String _fieldName;
	/**
	 * Name of gloss type, taken from the <CODE>gloss</CODE> attribute of the
	 * data annotation.
	 */
	private GlossName _glossName;
	/** Default value, if any. */
	private String _defaultValue;

	/** Contains UIMA specific data, or <code>null</code>. */
	private UimaFeature _uimaFeature;

	/** Copyright notice. */
	public static String getCopyright()
	{
		return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
	}

	/**
	 * Creates attribute data from an XML Schema declaration.
	 * 
	 * @param attrDecl XML Schema attribute declaration.
	 * @param elName Name of the containing element.
	 * @param buildContext Builder processing context.
	 * @throws BuildStopException
	 */
	public AttributeInfo(XSDAttributeDeclaration attrDecl, String elName, BuildContext buildContext)
			throws BuildStopException
	{
		_name = attrDecl.getName();
		_elName = elName;

		// Set member type:
		_memType = getAttrType(attrDecl);

		processDataAttributeDecl(attrDecl, buildContext);

		// UIMA: Annotation type range is inherited from the member type:
		if (_uimaFeature != null)
		{
			_uimaFeature.setRangeType(_memType);
		}

		if (Log.isTraceEnabled())
		{
			Log.logTrace("trace.attrtype", new Object[] { _types.toString(), _name, elName });
		}
	}

	// Process <DATA> appinfo for this attribute:
	private void processDataAttributeDecl(XSDAttributeDeclaration attrDecl, BuildContext buildContext) throws BuildStopException
	{
		parseAnnotation(attrDecl.getAnnotation(), _elName, buildContext);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ibm.dltj.builder.types.AnnotationParser#parseAnnotationElement(com.ibm.dltj.builder.types.AnnotationType,
	 *      org.w3c.dom.Element, java.lang.String, com.ibm.dltj.builder.BuildContext)
	 */
	protected void parseAnnotationElement(AnnotationType type, Element el, String elementName, BuildContext buildContext)
			throws BuildStopException
	{
		if (type == AnnotationType.DATA)
		{
			parseDataElement(el);
		}
		else if (type == AnnotationType.KEY)
		{
			if (Log.isTraceEnabled())
			{
				Log.logTrace("trace.entrykey", _name, elementName);
			}
		}
		else if (type == AnnotationType.REVERSE)
		{
			if (Log.isTraceEnabled())
			{
				Log.logTrace("trace.reverse", _name, elementName);
			}
		}
		else
		{
			Log.logError("error.badattrappinfo", type.getName());
			throw new BuildStopException();
		}
	}

	// Parse <DATA> element from the annotation:
	private void parseDataElement(Element el) throws BuildStopException
	{
		// Field name, or flag name if no field is given:
		_fieldName = el.getAttribute("field");
		if (_fieldName == null || _fieldName.length() == 0)
		{
			_fieldName = el.getAttribute("flag");
		}
		if (_fieldName != null && _fieldName.length() == 0)
		{
			_fieldName = null;
		}

		String glossTypeName = el.getAttribute("gloss");
		if (glossTypeName != null && glossTypeName.length() > 0)
		{
			_glossName = new GlossName(glossTypeName);
		}
		else
		{
			_glossName = null;
		}

		_defaultValue = el.getAttribute("default");
		if (_defaultValue != null && _defaultValue.length() == 0)
		{
			_defaultValue = null;
		}

		// UIMA extensions:
		_uimaFeature = UimaFeature.getFeature(el);
	}

	/**
	 * Creates entries for attributes with <DATA>, <KEY> or
	 * <REVERSE> appinfo declaration and adds them to topmost element of the
	 * element stack. Automatically checks the <code>@default</code> attribute
	 * and adds it to the stack if no attribute value is specified and default is
	 * specified.
	 * 
	 * @param tiSupport Data array of currently processed element.
	 * @param attributes Current element's attributes as specified in the XML document.
	 */
	void addToStack(TypeInfoSupport tiSupport, Attributes attributes) throws BuildStopException
	{
		if (hasAnnotationType(AnnotationType.DATA))
		{
			String attrValue = attributes.getValue(_name);
			if (attrValue == null)
			{
				attrValue = _defaultValue; // use default if not defined
			}
			if (Log.isTraceEnabled())
			{
				Log.logTrace("trace.stackattrdata", tiSupport.getCurrentElementLocalName(), getFieldName(),
						_glossName);
			}
			AttributeData attr = new AttributeData(tiSupport.getCurrentElementLocalName(), getFieldName(), attrValue,
					_glossName);
			tiSupport.getStack().getStackTail().add(attr);
		}

		if (hasAnnotationType(AnnotationType.KEY))
		{
			String keyData = attributes.getValue(_name);
			if (Log.isTraceEnabled())
			{
				Log.logTrace("trace.stackkeydata", keyData);
			}

			KeyData key = new KeyData(keyData);
			tiSupport.getStack().getStackTail().add(key);
		}

		if (hasAnnotationType(AnnotationType.REVERSE))
		{
			String reverse = attributes.getValue(_name);
			if (Log.isTraceEnabled())
			{
				Log.logTrace("trace.stackrevdata", reverse);
			}

			ReverseData data = new ReverseData(reverse);
			tiSupport.getStack().getStackTail().add(data);
		}
	}

	/**
	 * @return Attribute name.
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * @return Name of the containing element.
	 */
	public String getElName()
	{
		return _elName;
	}

	/**
	 * @return Field name.
	 */
	public String getFieldName()
	{
		return _fieldName == null ? _name : _fieldName;
	}

	/**
	 * @return Member type.
	 */
	public MemberType getMemberType()
	{
		return _memType;
	}

	/**
	 * @return Gloss type name , or <CODE>null</CODE> if there isn't one.
	 */
	public GlossName getGlossName()
	{
		return _glossName;
	}

	/**
	 * Returns UIMA feature data, or <code>null</code> if none.
	 * 
	 * @return UimaFeature data, or <code>null</code>.
	 */
	public UimaFeature getUimaFeature()
	{
		return _uimaFeature;
	}

	// Creates MemberType for an attribute:
	private MemberType getAttrType(XSDAttributeDeclaration attrDecl) throws BuildStopException
	{
		// Walk up to the first built-in XML Schema type:
		XSDTypeDefinition typeDefn = attrDecl.getTypeDefinition();
		while (typeDefn != null && !XSDConstants.isURType(typeDefn)
				&& !XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001.equals(typeDefn.getTargetNamespace()))
		{
			typeDefn = typeDefn.getBaseType();
		}
		if (typeDefn == null)
		{
			return null;
		}

		if (!XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001.equals(typeDefn.getTargetNamespace()))
		{
			Log.logError("error.badtypens", typeDefn.getTargetNamespace(), getName(), getElName());
			throw new BuildStopException();
		}

		String typeName = typeDefn.getName();
		MemberType ret = MemberType.find(typeName);
		if (ret == null)
		{
			Log.logError("error.badxsdtype", typeName, getName(), getElName());
			throw new BuildStopException();
		}

		return ret;
	}
}
