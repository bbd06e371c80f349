/*
 * Collects attribute and element definitions for data glosses in the user package into a static
 * registry ordered by GlossName, then turns each collected gloss into a class. Callers feed
 * addAttribute and addElement first. buildGlosses then visits each entry in key order and either
 * compiles a class or looks one up, and getGlossClass reads that result afterwards.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.types.GlossName;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.xsd.XSDAttributeDeclaration;

/**
 * Collects data gloss definitions and builds their gloss classes.
 */
public class AutoDataGlossBuilder {
  /**
   * A TreeMap with no comparator needs GlossName keys to be Comparable, or put throws
   * ClassCastException.
   */
  private static final Map s_dataGlossData = new TreeMap();

  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  private AutoDataGlossBuilder() {
  }

  public static void buildGlosses(BuildContext bctx, BuilderSupport support)
          throws BuildStopException, DLTException {
    for (Iterator iter = s_dataGlossData.values().iterator(); iter.hasNext(); ) {
      ((DataGlossInfo) iter.next()).buildDataGloss(bctx, support);
    }
  }

  /**
   * Returns null both for a name that was never collected and for a gloss whose class has not been
   * set by a build.
   */
  public static Class getGlossClass(GlossName glossName) {
    DataGlossInfo dgi = (DataGlossInfo) s_dataGlossData.get(glossName);
    if (dgi == null) {
      return null;
    }
    return dgi.getGlossClass();
  }

  public static void addAttribute(GlossName glossName, String key,
                                  XSDAttributeDeclaration attrDecl) {
    // only glosses in the user package are collected
    if (!"com.ibm.dltj.gloss.user".equals(glossName.getPackageName()))  {
      return;
    }

    // Creates the entry on first use. A repeated key replaces the earlier field.
    getDataGlossInfo(glossName).addField(key, attrDecl);
  }

  public static void addElement(GlossName glossName, String key, String contents) {
    // only glosses in the user package are collected
    if (!"com.ibm.dltj.gloss.user".equals(glossName.getPackageName()))  {
      return;
    }

    getDataGlossInfo(glossName).addContents(key, contents);
  }

  private static DataGlossInfo getDataGlossInfo(GlossName glossName) {
    DataGlossInfo dgi = (DataGlossInfo) s_dataGlossData.get(glossName);
    if (dgi == null) {
      dgi = new DataGlossInfo(glossName);
      s_dataGlossData.put(glossName, dgi);
    }
    return dgi;
  }

  /**
   * Contains information about a data gloss.
   */
  private static class DataGlossInfo {

    private final GlossName _glossName;
    private Class _glossClass;
    /**
     * Attributes and element contents are kept apart, each ordered by key, and are passed to the
     * builder as two collections.
     */
    private final Map _fields = new TreeMap();
    private final Map _contents = new TreeMap();

    DataGlossInfo(GlossName glossName) {
      _glossName = glossName;
    }

    Class getGlossClass() {
      return _glossClass;
    }

    void addField(String key, XSDAttributeDeclaration attrDecl) {
      addToMap(key, attrDecl, null, _fields);
    }

    void addContents(String key, String contents) {
      addToMap(key, null, contents, _contents);
    }

    void buildDataGloss(BuildContext bctx, BuilderSupport support)
            throws BuildStopException, DLTException {
      // If the fresh builder reports no data, nothing is compiled and _glossClass keeps its
      // previous value, which is null on a first build.
      if (bctx.isCompileRequired()) {
        AutoGlossBuilder builder = new AutoGlossBuilder();
        builder.buildGlossInfo(_fields.values(), _contents.values(), bctx);
        if (!builder.hasData())  {
          return;
        }
        _glossClass = builder.compileGloss(_glossName.getName(), bctx, support);
      } else {
        _glossClass = support.findGlossClass(_glossName.getName());
      }
    }

    /**
     * Storing under the key means a later item with the same key overwrites the earlier one.
     */
    private void addToMap(String key, XSDAttributeDeclaration attrDecl,
                          String fieldContents, Map map) {
      ItemInfo item = new ItemInfo(key, attrDecl, fieldContents);
      map.put(key, item);
    }
  }

  /**
   * Contains information about an item (attribute or data field) in a data gloss.
   */
  static class ItemInfo {
    private final String _name;
    private final XSDAttributeDeclaration _attrDecl;
    private final String _fieldName;

    /**
     * Attribute items carry attrDecl with a null fieldName, while element items carry the element
     * text in fieldName with a null attrDecl.
     */
    ItemInfo(String key, XSDAttributeDeclaration attrDecl, String fieldName) {
      _name = key;
      _attrDecl = attrDecl;
      _fieldName = fieldName;
    }

    String getName() {
      return _name;
    }

    String getFieldName() {
      return _fieldName;
    }

    XSDAttributeDeclaration getAttrDecl() {
      return _attrDecl;
    }
  }

}
