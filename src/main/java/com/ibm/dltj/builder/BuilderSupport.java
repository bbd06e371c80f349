package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;

/** MDF/L-Crafter builder helper 
 */
public interface BuilderSupport
{
    /** Copyright statement version */
    static final String COPYRIGHT = Constants.getCopyright();
    
    /** Find gloss class.
	 * The gloss's fully qualified class name is given and 
	 * the actual class of the gloss is returned.
	 * @param fullClassName fully qualified gloss class name
	 * @return corresponding gloss class
	 */
    public Class<?> findGlossClass(String fullClassName);

    /**
     * Register gloss with DLTJ runtime
     * @param ord ordinal value which will be assigned to gloss
     * @param glossClass gloss class
     * @param globalResources gloss-specific data
     * @throws DLTException runtime or I/O error
	 */
	public void registerGloss(int ord, Class<?> glossClass, byte[] globalResources)
	throws DLTException;

}
