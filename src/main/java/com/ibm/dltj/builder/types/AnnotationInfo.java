package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributesInfo;
import com.ibm.dltj.builder.codegen.MemberType;
import com.ibm.dltj.builder.uima.UimaType;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Element;

/**
 * Parses and stores annotation information for an element declaration
 */
public class AnnotationInfo
    extends AnnotationParser
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Company 2005, 2009.\n\n";
    }
    
    private final Map<AnnotationType,AnnotationTypeData> _typeData = new TreeMap<AnnotationType,AnnotationTypeData>();
    private AttributesInfo _attrInfo;
    private boolean        _complexContent;
    
    /** Returns the set of annotation types found. */
    public Set<AnnotationType> getAnnotationTypes()
    {
        return _types;
    }

    /** Returns the type data for a given annotation associated with an element declaration. */
    public AnnotationTypeData getTypeData(AnnotationType annType)
    {
        return _typeData.get(annType);
    }

    /** Returns true if the element whose annotation was parsed is a complex type. */
    public boolean isComplexContent()
    {
        return _complexContent;
    }

    /** Returns information about the attributes associated with a given element declaration. */
    public AttributesInfo getAttributes()
    {
        return _attrInfo;
    }

    /**
     * Parses and stores annotation information for an element.
     * @param elemDecl identifies the element declaration to parse
     * @param context provides current processing context (e.g. Log, user data, etc.)
     */
    public void parseAll(XSDElementDeclaration elemDecl, BuildContext context)
        throws BuildStopException
    {
        parse(elemDecl,context,false);
    }
    
    public void parseTypeOnly(XSDElementDeclaration elemDecl, BuildContext context)
        throws BuildStopException
    {
        parse(elemDecl,context,true);
    }
    
    public void parseTypeOnly(XSDTypeDefinition typeDef, String target, BuildContext context)
        throws BuildStopException
    {
        _complexContent = isComplexContent(typeDef);
        parseTypeDef(typeDef,target,context);
    }
    
    private void parse(XSDElementDeclaration elemDecl, BuildContext context, boolean typeOnly)
        throws BuildStopException
    {
        String target = elemDecl.getName();
    
        // Parse & store the element decl annotation (if any)
        parseAnnotation(elemDecl.getAnnotation(),target,context);
    
        XSDTypeDefinition typeDef = elemDecl.getTypeDefinition();
        // See if there is an anonymous (inline) type def
        if( typeDef == null )
            typeDef = elemDecl.getAnonymousTypeDefinition();

        _complexContent = isComplexContent(typeDef);
        parseTypeDef(typeDef,target,context);
        
        if( !_typeData.isEmpty() ) setMemberType(getElementType(elemDecl));
        
        if( typeOnly ) return;

        _attrInfo = new AttributesInfo(typeDef,target,context);
    }
    
    private void setMemberType(MemberType memberType)
    {
        for( AnnotationTypeData atd : _typeData.values() )
            atd.setMemberType(memberType);
    }

    // Walk the type def tree including all base types that are not
    // the top (URType)
    private void parseTypeDef(XSDTypeDefinition typeDef, String target, BuildContext context)
        throws BuildStopException
    {
        // Search type def & base types (up to but not including URType) for annotation
        while( typeDef != null && !XSDConstants.isURType(typeDef) )
        {
            parseAnnotation(typeDef.getAnnotation(),target,context);
            typeDef = typeDef.getBaseType();
        }
    }

    protected void parseAnnotationElement
        ( AnnotationType annType
        , Element element
        , String target
        , BuildContext context
        )
        throws BuildStopException
    {
        final AnnotationTypeData atd = new AnnotationTypeData(element,target);
        _typeData.put(annType,atd);
        if( annType == AnnotationType.UIMA_SUBTYPE )
            atd.setUimaType(UimaType.getTypeFromElement(element));
    }

    /**
     * Determines the type of the given element declaration.
     * Either a MemberType or null is returned.
     * Logs an error and throws a BuildStopException if the type is not in the XSD namespace.
     */
    private static MemberType getElementType(XSDElementDeclaration elemDecl)
        throws BuildStopException
    {
        XSDTypeDefinition typeDef = elemDecl.getTypeDefinition();
        //try to walk to a type that has namespace XSD or URType
        while( typeDef != null
               && !XSDConstants.isURType(typeDef)
               && !"http://www.w3.org/2001/XMLSchema".equals(typeDef.getTargetNamespace()) )
          typeDef = typeDef.getBaseType();
        if( typeDef == null )
          return null;
        else if( "http://www.w3.org/2001/XMLSchema".equals(typeDef.getTargetNamespace()) )
          return MemberType.find(typeDef.getName());
        else
        {
          final String name = elemDecl.getName(); // for message
          Log.logError("error.badtypens",typeDef.getTargetNamespace(),name,name);
          throw new BuildStopException();
        }
    }
}
