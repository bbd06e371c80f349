/*
 * Maps part-of-speech names from the build input to their integer values, failing the build on
 * names it does not know. The table is filled once when the class loads, and the class cannot be
 * instantiated.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class holds some static methods for use when manipulating parts of speech.
 * 
 */
class PosUtil 
{
    /**
     * Keys are lower-case names matched exactly by String ordering, so "noun" gives 3 while "Noun"
     * or "nouns" is rejected.
     */
    private static final Map POS_VALUE;
    
   static {
       POS_VALUE = new TreeMap();
       POS_VALUE.put("unknown", 			new Integer(0));
       POS_VALUE.put("pronoun", 			new Integer(1));
       POS_VALUE.put("verb", 				new Integer(2));
       POS_VALUE.put("noun", 				new Integer(3));
       POS_VALUE.put("adjective", 			new Integer(4));
       POS_VALUE.put("adverb", 			new Integer(5));
       POS_VALUE.put("adposition", 		new Integer(6));
       POS_VALUE.put("interjection", 		new Integer(7));
       POS_VALUE.put("conjunction", 		new Integer(8));
       POS_VALUE.put("determiner", 		new Integer(9));
       POS_VALUE.put("quantifier", 		new Integer(10));
    }

    static String getCopyright () {return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";}

    
    
    private PosUtil ()
    { }


    
    public static Integer getPosValue(String posName, ProxySupport ps) 
        throws BuildStopException
    {
        Integer posValue = null;
        
        // The null check avoids handing null to TreeMap.get, which would throw instead of
        // returning null.
        if (posName != null)
            posValue = (Integer) POS_VALUE.get(posName);
        
        // A null name and an unknown name end the same way: the error is logged with the name and
        // current line, and the build stops.
        if (posValue == null)
        {
            Log.logError("error.badposname", posName, ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        return posValue;
    }
}
