package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.types.TypeInfoManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Management class for auto glosses.
 */
public class AutoGlossManager
{
  /**
   * A map from a gloss name to the data gloss class.
   * 
   * @see GlossName
   */
  private final Map<GlossName, Class<?>> _glossClassMap = new TreeMap<GlossName, Class<?>>();

  private static final AutoGlossManager s_instance = new AutoGlossManager();

  static String getCopyright()
  {
    return "\n\n(C) Copyright Example Software Inc. 2005, 2009.\n\n";
  }

  /**
   * Returns the default singleton instance of the <code>AutoGlossManager</code>.
   * 
   * @return the default instance
   */
  public static AutoGlossManager getDefault()
  {
    return s_instance;
  }

  private AutoGlossManager()
  {
    super();
  }

  /**
   * Build the glosses.
   * 
   * @param context build context
   * @param support builder support
   * @param types type information manager,
   * @throws BuildStopException
   * @throws DLTException
   */
  public void buildGlosses(BuildContext context, BuilderSupport support, TypeInfoManager types)
      throws BuildStopException, DLTException
  {
    _glossClassMap.clear();
    GlossAssembler assembler = new GlossAssembler(context, support, types, _glossClassMap);

    /*
     * first collect the gloss information, and then build and compile them.
     */
    assembler.assembleGlossData();
    assembler.buildDataGlosses();
  }

  /**
   * Returns the data gloss class for a gloss name.
   * 
   * @see GlossName
   */
  public Class<?> getGlossClass(GlossName glossName)
  {
    return _glossClassMap.get(glossName);
  }

}
