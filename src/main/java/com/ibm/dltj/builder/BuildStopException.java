package com.ibm.dltj.builder;

import org.xml.sax.SAXException;

/** Build stop exception.
 * This class indicates that the DLTJ build subsystem
 * stopped an operation, usually because of invalid parameters.
 * There is already a message in the log file describing the details.
 */
public class BuildStopException
extends SAXException
{
    private static final long serialVersionUID = 1L;

    /**
     * @return copyright statement
     */
    static String getCopyright()
    {
        return Constants.getCopyright();
    }

}
