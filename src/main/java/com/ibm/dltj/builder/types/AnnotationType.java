/*
 * Fixed set of annotation keywords, each registered under its name in a shared KeywordEnum, which
 * also supplies the _value used for ordering, equality and hashing. getTypeInfo picks the TypeInfo
 * subclass for a constant and runs its UIMA validation before returning it. find resolves a
 * keyword string to its constant, and readResolve keeps deserialized values identical to the
 * registered constants so identity comparisons keep working.
 */
package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.proxy.ProxyFactory;
import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
* Enumerates the different types of information that can be specified
* for a schema element declaration (the annotation string value).
* For users the set of intersting values are:
* {@link #DICTIONARY DICTIONARY}, {@link #ENTRY ENTRY}, {@link #KEY KEY}, {@link #DATA DATA},
* {@link #NONE NONE}, {@link #UIMA_SUBTYPE UIMA_SUBTYPE}.
*/
public class AnnotationType
    extends KeywordEnumValue
    implements Comparable<AnnotationType>
{
    private static final long serialVersionUID = 1L;

    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Company 2005, 2009.\n\n";
    }

    /**
     * Must be declared above the constants: static fields initialize in textual order, and every
     * constructor passes _enum.
     */
    private static final KeywordEnum _enum = new KeywordEnum();

    /** No annotation (i.e. an empty or non-existent <code>xsd:annotation</code> and all of it's children elements). */
    public static final AnnotationType NONE       = new AnnotationType("*none");
    
    /**
     * IF, IFNOT, ERROR and REVERSE have no branch in getTypeInfo, so asking them for a TypeInfo
     * logs error.badtypeinfo and stops the build.
     */
    public static final AnnotationType DICTIONARY = new AnnotationType("dictionary");
    public static final AnnotationType IF         = new AnnotationType("if");
    public static final AnnotationType IFNOT      = new AnnotationType("ifnot");
    public static final AnnotationType ERROR      = new AnnotationType("error");

    public static final AnnotationType DATA       = new AnnotationType("data");
    public static final AnnotationType KEY        = new AnnotationType("key");
    public static final AnnotationType REVERSE    = new AnnotationType("reverse");
    public static final AnnotationType ENTRY_COLLECTION = new AnnotationType("entry_collection");
    public static final AnnotationType ENTRY_GROUP = new AnnotationType("entry_group");
    public static final AnnotationType ENTRY_MEMBER = new AnnotationType("entry_member");
    public static final AnnotationType ENTRY      = new AnnotationType("entry");
    public static final AnnotationType UIMA_SUBTYPE  = new AnnotationType("uima_type");

    /**
     * An order separate from declaration order, e.g. KEY comes before DATA here but after it in
     * the declarations; compareTo does not use this array.
     */
    public static AnnotationType[] ORDER = new AnnotationType[]{
            DICTIONARY,
            ENTRY_COLLECTION,
            ENTRY_GROUP,
            ENTRY_MEMBER,
            ENTRY,
            KEY,
            UIMA_SUBTYPE
            ,DATA
            ,NONE
        };
    
    /**
     * Private, so the only instances are the constants above plus deserialized copies, which
     * readResolve replaces.
     */
    private AnnotationType(String name)
    {
        super(name,_enum);
    }

    public String getName()
    {
        return _name;
    }

    TypeInfo getTypeInfo
        ( final XSDElementDeclaration elemDecl 
        , final AnnotationInfo annInfo
        , final BuildContext context
        , final ProxyFactory proxyFactory
        )
        throws BuildStopException
    {
        TypeInfo ti = null;
        // Identity comparison is valid because each keyword has a single registered instance.
        if( this==ENTRY )
            ti = new EntryTypeInfo(elemDecl.getName(),annInfo,proxyFactory);
        else if( this==DATA )
            ti = new DataTypeInfo(annInfo);
        else if( this==KEY )
            ti = new KeyTypeInfo(annInfo,getTypeDef(elemDecl));
        else if( this==ENTRY_MEMBER )
            ti = new EntryMemberTypeInfo(elemDecl.getName(),annInfo,proxyFactory);
        else if( this==ENTRY_COLLECTION )
            ti = new EntryCollectionTypeInfo(annInfo);
        else if( this==ENTRY_GROUP )
            ti = new EntryGroupTypeInfo(annInfo);
        else if( this==DICTIONARY )
            ti = new DictionaryTypeInfo(annInfo,context);
        else if( this==UIMA_SUBTYPE )
            ti = new UimaSubTypeTypeInfo(annInfo);
        else if( this==NONE )
            ti = new NoneTypeInfo(annInfo);
        else
        { // internal programming error 
            Log.logError("error.badtypeinfo",getName());
            throw new BuildStopException();
        }
        // Runs for every created TypeInfo, so an invalid UIMA setting is reported before the
        // caller receives the object.
        ti.validateUimaData();
        return ti;
    }

    private XSDTypeDefinition getTypeDef(XSDElementDeclaration elemDecl)
    {
        // Falls back to the inline anonymous type when the element names no type definition.
        XSDTypeDefinition typeDef = elemDecl.getTypeDefinition();
        if( typeDef == null )
            typeDef = elemDecl.getAnonymousTypeDefinition();
        return typeDef;
    }
    
    /** Finds the AnnotationType with the given name; returns null if not found */
    public static AnnotationType find(String name)
    {
        return (AnnotationType)_enum.find(name);
    }

    public int compareTo(AnnotationType other)
    {
        // Orders by registration value, not by the ORDER array.
        return _value - other._value;
    }
    /**
     * Equality by _value is consistent with hashCode, which returns the same value.
     */
    public boolean equals(Object o)
    {
        boolean rc = false;
        if( o instanceof AnnotationType )
            rc = _value == ((AnnotationType)o)._value;
        return rc;
    }
    public int hashCode()
    {
        return _value;
    }
    private Object readResolve()
    {
        // Returns the registered constant for this value in place of the deserialized copy.
        return _enum.get(_value);
    }
}
