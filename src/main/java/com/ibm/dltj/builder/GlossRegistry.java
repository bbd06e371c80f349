package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.codegen.compiler.CodeClassLoader;
import com.ibm.dltj.gloss.GlossPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Keep track of the <code>GlossPool</code>s used, and map from number-strings.
 */
class GlossRegistry implements BuilderSupport {

	private final BuildContext _context;

	/**
	 * Keep track of Gloss classes added to this dictionary
     * --> value is Integer codified GlossPool pool number
	 */
	private final Map<String, Integer> _registeredTypes = new HashMap<String, Integer>();
	
	/**
	 * Dictionary to be used for getting or making a <code>GlossPool</code>
	 */
	private Dictionary _dictionary = null;
	
	/**
	 * Collection of pending <code>GlossPool</code>s
	 */
	private Collection<PendingRegistration> _pending = new ArrayList<PendingRegistration>();
	
    /**
     * Standard &quot;.class&quot; extention (used in code loading).
     */
    private final static String EXT_CLASS = ".class"; //$NON-NLS-1$
	
    /**
     * Get the copyright statement of this software system
     * @return the copyright statement
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Software Ltd. 2005, 2009.\n\n";
    }

	
    /**
     * Create the <code>GlossRegistry</code>; load in any classes 
     * @param context for this build
     */
    GlossRegistry(BuildContext context) {
        
    	_context = context;
        // Classes loaded here are registered while no dictionary exists yet, so they wait in the
        // pending list until setDictionary.
        loadJar();
    }
    
    /**
     * Load in any gloss classes specified in the input jar file 
     */
    private void loadJar() {
        
        JarInputStream jis = null;
        try {
            CodeClassLoader ccl = new CodeClassLoader(getClass().getClassLoader()); 
            jis = _context.getLoadJarStream();
            // Having no load jar is normal, and nothing is registered.
            if (jis == null)
                return;
            JarEntry je = null; 
            // An IOException on one entry stops the remaining entries. It is logged, not thrown,
            // so the constructor does not fail on I/O problems.
            while ((je = jis.getNextJarEntry()) != null) {
                loadJarEntry(jis, je, ccl);
                jis.closeEntry();
            }
        } catch (FileNotFoundException ex) {
            Log.logError("error.missloadjar", ex.getMessage());
        } catch (IOException ex) {
            Log.logError("error.ioe", ex.getMessage());
        } finally {
            if (jis != null)
                try {
                    jis.close();
                } catch (IOException ex) {
                    // It's all over...
                }
        }
    }

    /**
     * Use a <code>ClassLoader</code> to load a single instance of some gloss 
     * class
     * @param jis containing a single entry
     * @param je the entry
     * @param cl the <code>CodeClassLoader</code>
     * @throws IOException 
     */
    private void loadJarEntry(InputStream jis, JarEntry je, CodeClassLoader cl)
            throws IOException {
        
        String entryName = je.getName();
		if (! entryName.endsWith(EXT_CLASS))
		    return;
		
		// Entry "a/b/FooGloss.class" gives class name "a.b.FooGloss".
		String className = entryName.substring(0, entryName.length() - EXT_CLASS.length()).replace('/', '.');
		// The stream is positioned at this entry, so only its bytes are read. They are kept so
		// they can go with types of 128 or more.
		byte[] buffer = CodeClassLoader.getClassData(jis);
		Class glossClass = cl.loadClass(className, buffer);
		// The class is loaded before this check, so helper classes in the jar are loaded too but
		// not registered.
		if (! Gloss.class.isAssignableFrom(glossClass))
		    return;     // a helper class, not a gloss
		
		try {
	        // A public no-argument constructor is required. The instance only supplies the type
	        // number.
	        Gloss gloss = (Gloss) glossClass.newInstance();
	        
	        registerGloss(gloss.getType(), glossClass, buffer);
	    } catch (InstantiationException ex) {
	        Log.logError("error.instex", ex.getMessage());
	    } catch (IllegalAccessException ex) {
	        Log.logError("error.illegalacc", ex.getMessage());
	    } catch (DLTException ex) {
	        Log.logError("error.dlt", ex.getMessage());
	    }
    }
    
	/**
	 * Establish the dictionary for this registry. The name of each
	 * <code>GlossPool</code> is accumulated.
	 * @param dictionary which will be modified
	 * @throws DLTException if there was an error registering the pending
	 * gloss classes
	 */
	void setDictionary(Dictionary dictionary) throws DLTException {
	    
		// Existing pools are mapped first. Then the queued classes are created in the order they
		// were queued.
		_dictionary = dictionary;
		readExisting();
		registerPending();
	}
	
	/**
	 * Read the names of each existing <code>GlossPool</code> and map
	 * the names to <code>GlossPool</code> numbers.
	 */
	private void readExisting() {
	    
		// Null pools means the dictionary has none yet, so there is nothing to map.
		if (_dictionary.pools == null)
			return;
		for (int i = 0; i < _dictionary.pools.length; i++) {
			if (_dictionary.pools[i] != null) {
				GlossPool glossPool = _dictionary.pools[i];
				// The key is the class name and the value is the pool index. This replaces any
				// mapping made for the same name before the dictionary was set.
				_registeredTypes.put(glossPool.getMainClass().getName(), i);
			}
		}
	}
	
	/**
	 * Walk through the pending list, create and register a 
     * <code>GlossPool</code> for every collected class
	 * @throws DLTException 
	 */
	private void registerPending() throws DLTException {
	    
		for (Iterator<PendingRegistration> i = _pending.iterator();
		        i.hasNext(); ) {
		    PendingRegistration ent = i.next();
		    ent.register();
		}
		// Cleared so nothing is registered twice. After this, pending lookups always find nothing.
		_pending.clear();
	}

	/**
	 * Attempt to find a class that implements the desired <code>Gloss</code>
	 * @param className -- name of <code>Gloss</code> implementation class
	 * @return the <code>Class</code> if it exists; otherwise, <code>null</code>
	 */
    public Class<?> findGlossClass(String className) {
        
        Integer typeNumber = _registeredTypes.get(className);
		if (typeNumber == null)
		    return null;
		// Before a dictionary exists, the class comes from the pending list.
		if (_dictionary == null)
		    return findPendingGlossClass(typeNumber.intValue());
		// After that, the pool at the mapped index is expected to be non-null.
		return _dictionary.pools[typeNumber.intValue()].getMainClass();
    }

    /**
     * Find the specified class among the <code>pending</code> classes
	 * @param typenumber --number of the typeid being sought
	 * @return <code>Class</code> representing the glossClass
     */
    private Class<?> findPendingGlossClass(int typenumber) {
        
        for (Iterator<PendingRegistration> iter = _pending.iterator();
                iter.hasNext(); ) {
            PendingRegistration ent = iter.next();
            if (ent.isType(typenumber))
                return ent.getGlossClass();
        }
        return null;
    }
    
	/**
	 * Add the class name of the class implementing the <code>poolnumber</code>
	 * <code>GlossPool</code> to this <code>GlossRegistry</code>'s
	 * <code>typenumber</code> table, if there is not already an assignment of
	 * that class to some other number.
	 * @param typenumber
	 *            -- number assigned to this <code>GlossPool</code>
	 * @param glossClass
	 *            -- the dictionary <code>Gloss</code> that uses this type number
     * @param buffer containing class code
	 * @throws DLTException
	 */
	public void registerGloss(int typenumber, Class<?> glossClass, byte[] buffer)
			throws DLTException {
		// The class does not already have an assignment ?
		Integer typeNumber = _registeredTypes.get(glossClass.getName());
		// The first number given to a class name wins. Repeating the same pair does nothing. A
		// different number, e.g. 130 then 131, is logged and throws.
		if (typeNumber == null) {
		    if (_dictionary == null)
		        _pending.add(new PendingRegistration(typenumber, glossClass, buffer));
		    else
		        register(typenumber, glossClass, buffer);
			// The name is recorded even while pending, so conflicts show up before the dictionary
			// exists.
			_registeredTypes.put(glossClass.getName(), new Integer(typenumber));
		} else if (typenumber != typeNumber.intValue()) {
			Log.logError("error.poolnum", glossClass.getName(), typeNumber,
			        new Integer(typenumber));
			throw new DLTException();
		}
	}

    /**
     * Create and register one <code>GlossPool</code> from the specified
     * <code>typenumber</code> and <code>glossClass</code>.
     * @param typenumber
	 * @param glossClass
	 * @param bytecode 
     * @throws DLTException
     */
    void register(int typenumber, Class<?> glossClass, byte[] bytecode)
            throws DLTException {
        
        // Types of 128 or more get the class and its bytecode. Lower numbers pass only number and
        // locale, so any class or bytes given for them are not used.
        if (typenumber >= 128)
            _dictionary.registerType(typenumber, _context.getLocale(),
                    glossClass, bytecode);
        else
            _dictionary.registerType(typenumber, _context.getLocale());
		if (Log.isTraceEnabled())
			Log.logTrace("trace.reggloss", glossClass.getName()); //$NON-NLS-1$		    
    }

	/**
	 * Place-holder for <code>GlossPool</code> information to be retained
	 * until the dictionary is set. This should be a one-time affair.
	 */
	private class PendingRegistration {

	    // typenumber
	    private final int _type;
	    // its associated glossClass 
	    private final Class<?> _glossClass;
	    // byte code
	    private final byte[] _bytes;

        /**
         * Ctor with the information needed for the <code>GlossPool</code>
         * @param typenumber for the <code>GlossPool</code>
         * @param glossClass for the <code>GlossPool</code>
         * @param bytecode for the <code>glossClass</code>
         */
        PendingRegistration(int typenumber, Class<?> glossClass, byte[] bytecode) {
       	    
            _type = typenumber;
            _glossClass = glossClass;
            _bytes = bytecode;
        }
        
        /**
         * Check if <code>typenumber</code> matches <code>_type</code>
         * @param typenumber to be sought
         * @return <code>true</code> if <code>typenumber</code> matches
         *         <code>_type</code>; otherwise, <code>false</code>
         */
        boolean isType(int typenumber) {
            return _type == typenumber;
        }
        
        /**
         * Get the <code>_glossClass</code>
         * @return the <code>_glossClass</code>
         */
        Class<?> getGlossClass() {
            return _glossClass;
        }

		/**
		 * Register the pending <code>GlossPool</code>
		 * @throws DLTException 
		 */
		void register() throws DLTException {
			// Only runs from registerPending, after _dictionary is set.
			GlossRegistry.this.register(_type, _glossClass, _bytes);
		}
	}
}
