package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.ProcessingStack;
import com.ibm.dltj.builder.proxy.ProxyFactory;
import com.ibm.dltj.builder.proxy.ProxySupport;

/**
 * Support the source parser gives to the {@link TypeInfo} objects.
 */
public interface TypeInfoSupport extends ProxySupport {

    BuildContext getBuildContext();

    ProxyFactory getProxyFactory();

    /** Character data of the current element. */
    StringBuffer getCharacters();

    String getCurrentElementLocalName();

    boolean doneAttributes();

    void setDoneAttributes();

    boolean doneDataGlossContainment();

    void setDoneDataGlossContainment();

    ProcessingStack getStack();

    /** Adds a gloss to the word given by the current surface form. */
    void addGlossToWord(Gloss gloss) throws DLTException;

    void setSurfaceForm(String surfaceForm) throws BuildStopException;

    void reverseSurfaceFormIfRequired();

    void setReverseSurfaceForm(boolean reverse);
}
