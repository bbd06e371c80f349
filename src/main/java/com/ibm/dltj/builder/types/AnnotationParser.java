/*
 * Reads the appinfo children of an XSD annotation and turns them into annotation types for a
 * subclass to store. Elements outside the LanguageWare namespace are ignored, and unknown names
 * stop the build. If and ifnot elements re-enter the appinfo walk on their own children only when
 * their build-context condition matches or fails, so conditions can nest. Error elements log a
 * message and may stop the build. Every other recognised type is recorded in _types and passed to
 * parseAnnotationElement. Regular expressions used by conditions are compiled once and cached in a
 * static map shared by all instances.
 */
package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Case;
import com.ibm.dltj.builder.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base class for classes that process and store data based on parsing an xsd annotation.
 * The data for each is stored and retrieved differently.
 */
public abstract class AnnotationParser
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Company 2005, 2009.\n\n";
    }

    protected Set<AnnotationType> _types = new TreeSet<AnnotationType>();

    /** Constructor */
    public AnnotationParser()
    {
        // NONE marks that no regular annotation has been seen yet; it is removed as soon as the
        // first one is recorded.
        _types.add(AnnotationType.NONE);
    }

    /** Returns true if the parsed xsd has the given "empty" or "annotation" type */
    public boolean hasAnnotationType(AnnotationType annType)
    {
        return _types.contains(annType);
    }

    protected void parseAnnotation
        ( XSDAnnotation annotation
        , String target
        , BuildContext context
        )
        throws BuildStopException
    {
        // A missing annotation adds nothing, so _types keeps NONE.
        if( annotation == null ) return;
        @SuppressWarnings("unchecked")
        final EList<Element> applInfo = annotation.getApplicationInformation();
        if( applInfo != null )
          for( Iterator<Element> iter = applInfo.iterator(); iter.hasNext(); )
            parseAppInfoElement(iter.next(),target,context);
    }

    private void parseAppInfoElement
        ( Element appInfoElement
        , String target
        , BuildContext context
        )
        throws BuildStopException
    {
        // Only element children are examined; text and comment nodes between them are skipped.
        for( Node child = appInfoElement.getFirstChild();
             child != null; child = child.getNextSibling() )
        if( child instanceof Element )
            parseAppInfoChild((Element)child,target,context);
    }

    private void parseAppInfoChild
        ( Element element
        , String target
        , BuildContext context
        )
        throws BuildStopException
    {
        if( !"http://www.ibm.com/xmlns/prod/languageware/5.0".equals(element.getNamespaceURI()) ) return; // ignore wrong URI
        
        final String name = element.getLocalName();
        final AnnotationType annType = AnnotationType.find(name);
        if( annType == null ) // illegal annotation name
        {
            Log.logError("error.badappinfo",name,target);
            throw new BuildStopException();
        }
        
        // take care of special annotation types
        if( annType == AnnotationType.IF )
        {
            // The children of an if element are parsed only when its condition holds, and those of
            // an ifnot element only when it does not.
            parseIfElement(true,element,target,context);
        }
        else if( annType == AnnotationType.IFNOT )
        {
            parseIfElement(false,element,target,context);
        }
        else if( annType == AnnotationType.ERROR )
        {
            // Error elements are not recorded in _types.
            parseErrorElement(element);
        }
        else
        {
            _types.remove(AnnotationType.NONE);
            _types.add(annType);
            parseAnnotationElement(annType,element,target,context);
        }
    }
    
    protected abstract void parseAnnotationElement
        ( AnnotationType annType
        , Element element
        , String target
        , BuildContext context
        )
        throws BuildStopException;

    /**
     * Only the first non-empty attribute in the order language, buildtype, omit, release, case is
     * tested; with language="zh.*" and buildtype="x", buildtype is ignored. An element with none
     * of them stops the build.
     */
    private void parseIfElement
        ( boolean expectTrue
        , Element element
        , String target
        , BuildContext context
        )
        throws BuildStopException
    {       
        String val = element.getAttribute("language");
        if( val != null && val.length() > 0 )
        {
            // matches() must cover the whole string: pattern "zh.*" accepts "zh_CN" but not
            // "en_zh".
            boolean isLang = matchPattern( context.getLocale(),val );
            if( isLang == expectTrue )
              parseAppInfoElement(element,target,context);
            return;
        }
        
        
        val = element.getAttribute("buildtype");
        if( val != null && val.length() > 0 )
        {
            boolean isBT = matchPattern( context.getBuildType(),val );
            if( isBT == expectTrue )
              parseAppInfoElement(element,target,context);
            return;
        }

        val = element.getAttribute("omit");
        if( val != null && val.length() > 0 )
        {
            boolean isOmit = matchPattern( context.getOmit(),val );
            if( isOmit == expectTrue )
              parseAppInfoElement(element,target,context);
            return;
        }

        val = element.getAttribute("release");
        if( val != null && val.length() > 0 )
        {
            // The release compatibility is matched through its string form.
            boolean isRel = matchPattern( context.getReleaseCompatibility().toString(),val );
            if( isRel == expectTrue )
              parseAppInfoElement(element,target,context);
            return;
        }
      
        val = element.getAttribute("case");
        if( val != null && val.length() > 0 )
        {
            boolean isCase;
            // An unrecognised case name is an error, not a false condition.
            Case c = Case.find(val);
            if( c==null )
            {
                Log.logError("error.badcase",val);
                throw new BuildStopException();
            }
            isCase = context.isCase( c );
            if( isCase == expectTrue )
            parseAppInfoElement(element,target,context);
            return;
        }

        Log.logError("error.noif");
        throw new BuildStopException();
    }

    private static Map<String,Pattern> s_patterns = new TreeMap<String,Pattern>();
    
    private boolean matchPattern(String data, String pattern)
    {
        Pattern pat = s_patterns.get(pattern);
        // Each distinct pattern text is compiled on its first use; an invalid expression makes
        // Pattern.compile throw PatternSyntaxException.
        if( pat == null )
        {
            pat = Pattern.compile(pattern);
            s_patterns.put(pattern,pat);
        }
        return pat.matcher(data).matches();
    }

    private void parseErrorElement(Element element)
        throws BuildStopException
    {
        // The message is always logged; the build continues only when continue is "true" in any
        // letter case.
        Log.logError("error.msg",element.getAttribute("msg"));
        String continueAttr = element.getAttribute("continue");
        if( "true".equalsIgnoreCase(continueAttr) ) return;
        throw new BuildStopException();
    }
    
    /**
     * True only for a complex type whose content is a particle; simple types and complex types
     * with simple or empty content give false.
     */
    static boolean isComplexContent(XSDTypeDefinition typeDef)
    {
        if( typeDef instanceof XSDComplexTypeDefinition )
          return ((XSDComplexTypeDefinition)typeDef).getContentType() instanceof XSDParticle;
        else
          return false;
    }
}
