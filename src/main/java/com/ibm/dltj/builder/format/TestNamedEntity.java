package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.namedentity.TestDictionarySupport;
import com.ibm.dltj.builder.types.TypeInfoSupport;

/**
 * Processor that tests named entity
 * processing of the surface form against the dictionary.
 */
class TestNamedEntity
        extends ProcessNamedEntity {

  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  /**
   * Constructor for the named entity test processor.
   * <p>
   * This uses a separate test dictionary support.
   *
   * @param support the gloss support object for the build context.
   */
  TestNamedEntity(TypeInfoSupport support)
          throws DLTException {
    super(support, new TestDictionarySupport());
  }

  public void terminate()
         throws DLTException {
    TestDictionarySupport tds = (TestDictionarySupport) _dictionarySupport;
    tds.compare(_support.getDictionarySupport().getDictionary());

    Log.logMsg("msg.testne", tds.getSuccess(), tds.getFail());
  }
}
