package com.ibm.dltj.builder.attributes;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.types.TypeInfoSupport;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.xml.sax.Attributes;

/**
 * Encapsulates <code>AttributeInfo</code>s for an element. Maintains generated
 * array of fields.
 */
public class AttributesInfo
{
	// Attributes as defined in the schema:
	private final AttributeInfo[] _attrs;

	static String getCopyright()
	{
		return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
	}

	/**
	 * Constructs attribute fields from the XML Schema type definition.
	 * 
	 * @param typeDefn Complex element's type definition.
	 * @param elName Name of the complex element.
	 * @param buildContext Builder processing context.
	 */
	public AttributesInfo(XSDTypeDefinition typeDefn, String elName, BuildContext buildContext) throws BuildStopException
	{
		AttributeInfo[] attrs = null;
		if (typeDefn instanceof XSDComplexTypeDefinition)
		{
			attrs = getAttributes((XSDComplexTypeDefinition) typeDefn, elName, buildContext);
		}
		_attrs = attrs;
	}

	/**
	 * Attribute data accessor.
	 * 
	 * @return Attribute data items for all attributes of the containing
	 *         element.
	 */
	public AttributeInfo[] getAttributes()
	{
		return _attrs;
	}

	// Extracts the attributes from the complex type:
	private AttributeInfo[] getAttributes(XSDComplexTypeDefinition typeDefn, String elName, BuildContext buildContext)
			throws BuildStopException
	{
		EList attrUses = typeDefn.getAttributeUses();
		if (attrUses == null || attrUses.size() == 0)
		{
			return null;
		}

		AttributeInfo[] attrs = new AttributeInfo[attrUses.size()];
		int pos = 0;
		for (Iterator iter = attrUses.iterator(); iter.hasNext();)
		{
			XSDAttributeUse attrUse = (XSDAttributeUse) iter.next();
			XSDAttributeDeclaration attrDecl = attrUse.getAttributeDeclaration();

			attrs[pos] = new AttributeInfo(attrDecl, elName, buildContext);
			pos++;
		}

		return attrs;
	}

	/**
	 * Adds all attribute fields to the <code>TypeInfoSupport</code> data
	 * array as specified in the class definition, if they are explicitly or
	 * implicitly (via default) included in the XML document.
	 * 
	 * @param tiSupport Operational data struct (stack and function buffers).
	 * @param attributes XML attributes from the <code>Attributes</code>
	 *            parameter.
	 */
	public void processAttributes(TypeInfoSupport tiSupport, Attributes attributes) throws BuildStopException
	{
		if (_attrs == null)
		{
			return;
		}
		for (int atix = 0; atix < _attrs.length; atix++)
		{
			_attrs[atix].addToStack(tiSupport, attributes);
		}
	}
}
