package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.Session;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.builder.format.BuildFormat;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.GlossPool;
import com.ibm.dltj.parser.ParsingStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * XML Builder incarnation of the <code>Dictionary</code>. Returns
 * all methods that allow the Builder to access the
 * <code>Dictionary</code>, creating it if it does not exist.<p>
 */
class DictionaryProxy implements DictionarySupport {

	/** The dictionary being built */
	private Dictionary _dict = null;
	
	/** This build's context */
	private final BuildContext _context;
	
	/** This build's gloss registry */
	private final GlossRegistry _glossRegistry;
	
	/** Dictionary is minimizable */
	private static final boolean MINIMIZABLE = true;

	/** Dictionary is not minimized */
	private static final boolean MINIMIZED = !MINIMIZABLE;
	
	/** Dictionary is deterministic */
	private static final boolean DETERMINISTIC = MINIMIZABLE;
	
    /**
     * Get the copyright statement for this software system.
     * @return the copyright statement
     */
    static String getCopyright() {
        return COPYRIGHT;
    }

	/**
	 * Ctor.
	 * @param context <code>BuildContext</code> for this build
	 * @param registry <code>GlossRegistry</code> for this build
	 */
	public DictionaryProxy(BuildContext context, GlossRegistry registry) {
		super();
		_context = context;
		_glossRegistry = registry;
	}
	
	/**
	 * Get the <code>Dictionary</code>.
	 * @return the <code>dictionary</code>
	 */
	public Dictionary getDictionary() {
		return _dict;
	}
	
	/**
	 * Contract the <code>Dictionary</code>. If the <code>Dictionary</code>
	 * does not exist, the call is ignored, so that this method can
	 * be called unconditionally.
	 * @throws DLTException if error occurs during contraction
	 */
	void contractDictionary() throws DLTException {
		
		// Contraction and its report only happen once a dictionary exists. The report then counts
		// each node once, even if several transitions lead to it.
		if (_dict == null)
		    return;
		_dict.contract();
		if (_context.isReport())
			reportFst(true);
	}

	/**
	 * Get the <code>MultiNet</code> for this build.
	 * @return the <code>MultiNet</code>
	 */
	public MultiNet getNet() {
	    // Needs openDictionary or appendDictionary to have run first. While _dict is null this
	    // throws NullPointerException.
	    return _dict.getNet();
	}

	/**
	 * Signal the end of the current build phase. This turns
	 * off as many features of the underlying building mechanism
	 * as possible.
	 */
	void endBuild() {
	    
		if (_dict == null)
		    return;
		// endBuild returns a node count, which is only logged for contracting builds that are not
		// TEST runs.
		int nodes = getNet().endBuild();
		if (_context.isReport() && _context.isContract() &&
            ! _context.isOperation(BuildOperation.TEST))
			Log.logMsg("trace.sharedglosscoll", new Integer(nodes));
	}
	
	/**
	 * Save the dictionary
	 * @throws DLTException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	void saveDictionary() throws DLTException, FileNotFoundException, IOException {
	    
		if (_dict == null)
		    return;
		// save() fills saveInfo, and its sizes are logged once the save returns.
		Dictionary.SaveInfo saveInfo = new Dictionary.SaveInfo();
		
		// Summary changes are made before save() is called.
		if (! _context.isEditable()) {
		    _dict.getSummary().setNotEditable();
		}
		
		// A TreeMap keeps the history keys sorted, so they always come out as BuildSource,
		// BuildType, BuilderVersion, whatever the put order.
		Map m = new TreeMap();
		m.put("BuildType", _context.getBuildType()); //$NON-NLS-1$
		m.put("BuildSource", _context.getInFileName()); //$NON-NLS-1$
		Package pkg = DictionaryProxy.class.getPackage();
		// With no Package object the value is the localized "unknown". Otherwise it is spec and
		// implementation versions joined by '-', e.g. "2.1" and "7" give "2.1-7". Unset versions
		// give "null-null".
		m.put("BuilderVersion", //$NON-NLS-1$
		      pkg == null ? Messages.get("msg.unknown") : pkg.getSpecificationVersion() + //$NON-NLS-1$
		      '-' + pkg.getImplementationVersion());
		_dict.getSummary().addBuildHistoryStep("XSDictBuilder2", m.entrySet()); //$NON-NLS-1$
		
		_dict.save(_context.isFsaOld(), saveInfo);
		Log.logMsg("msg.saveinfo", new Object[] { //$NON-NLS-1$
		        new Integer(saveInfo.getHeaderSize()),
		        new Integer(saveInfo.getFsaHeaderSize()),
		        new Integer(saveInfo.getFsaSize()),
		        new Integer(saveInfo.getGlossCollectionSize()),
		        new Integer(saveInfo.getGlossSize())
		});
	}
	
	/**
	 * Get the <code>dictionary</code> ready to append. If the
	 * <code>dictionary</code> does not exist, it will be
	 * created. Otherwise, re-open the existing one.
	 * @throws DLTException if - indeed - error
	 * @throws BuildStopException when build should not continue
	 */
	public void openDictionary() throws DLTException, BuildStopException {
        
		// Repeat calls do nothing, so the gloss registry is handed the dictionary only once.
		if (_dict != null)
		    return;
		
		// CREATE replaces any file at the output path. Every other operation requires that file to
		// exist already.
		if (_context.isOperation(BuildOperation.CREATE))
			createDictionary();
		else
			openExistingDictionary();
		// Must come after _dict is set. The registry now maps existing pools and registers gloss
		// classes that were queued while no dictionary existed.
		_glossRegistry.setDictionary(_dict);
	}
	
	/**
	 * Append another dictionary to this one
	 * @param toBeAppended the dictionary to be appended
	 * @throws DLTException 
	 * @throws BuildStopException 
	 */
	public void appendDictionary(DictionaryProxy toBeAppended)
	    throws DLTException, BuildStopException {
	    // Unlike openDictionary, this always creates a new dictionary, deleting any existing
	    // output file and replacing _dict. The gloss registry is not given the new dictionary.
	    createDictionary();
	    _dict.append(toBeAppended.getDictionary(), 1);
	}
	
	/**
	 * Create the dictionary as requested.
	 * @throws DLTException despite all efforts
	 * @throws BuildStopException if this build should stop
	 */
	private void createDictionary() throws DLTException, BuildStopException {
        
		DictionaryInfo info = null;
		// An IllegalArgumentException while building DictionaryInfo is logged under the
		// release-compatibility key and ends the build.
		try {
		    info = new DictionaryInfo(_context.getVersion(),
                                    DETERMINISTIC, true,
		                            MINIMIZED, MINIMIZABLE,
		                            _context.isReverse(),
                                    _context.getCopyright(),
                                    _context.isCase(Case.PROPER),
                                    _context.isCase(Case.LOWER),
                                    _context.isViewable(),
                                    _context.getReleaseCompatibility().getCompatibility());
		} catch (IllegalArgumentException ex) {
		    Log.logError("error.relcompat", ex.getMessage());
		    throw new BuildStopException();
		}
		info.setDescription(_context.getDescription());
		
		File file = new File(_context.getOutFileName());
        // A file that cannot be deleted only produces a warning. Creation still goes ahead on the
        // same path.
        if (file.exists() && ! file.delete())
            Log.logWarning("warn.nodelete", file.getPath());
		_dict = Dictionary.createDictionary(file, info);
		
		MultiNet net = getNet();
		// The chain policy is set before startBuild.
		net.setChainPolicy(_context.isEnchain());
		
		// Non-short-circuit & on booleans evaluates all three terms. Contraction mode needs
		// contract on, a CREATE operation and a format other than OOV. An append under another
		// operation therefore starts without it.
		net.startBuild
		    (_context.isContract() & _context.isOperation(BuildOperation.CREATE) &
				! _context.isFormat(BuildFormat.OOV));
	}
	
	/**
	 * Open an existing dictionary.
	 * @throws DLTException if - indeed - an (undetermined) error occurred
	 * @throws BuildStopException if the build should stop
	 */
	private void openExistingDictionary()
	        throws DLTException, BuildStopException {
	    
		File file = new File(_context.getOutFileName());
		_dict = new Dictionary(file);
		
	    // Only ADD changes the summary and checks compatibility. Other operations use the file as
	    // it is.
	    if (! _context.isOperation(BuildOperation.ADD))
			return;
	    
        DictionaryInfo summary = _dict.getSummary();
		
	    if (! _context.isViewable())
	        summary.setNotViewable();
	    if (_context.getVersion() != 0)
	        summary.setVersion(_context.getVersion());
	    String description = _context.getDescription();
	    if (description != null && description.length() > 0)
	        summary.setDescription(description);
	    String copyright = _context.getCopyright();
	    if (copyright != null && copyright.length() > 0)
	        summary.mergeCopyright(copyright);
	    
	    // A reversed dictionary with the OOV function (26) cannot be added to
	    if (summary.hasFunction(26) && summary.isReversed()) {
	        Log.logError("error.oov");
	        throw new BuildStopException();
	    }
	    
		if (! _dict.isModifiable()) {
		    Log.logError("error.modifiable");
            throw new BuildStopException();
		}
		
		// Reversal and the two case flags must match the existing dictionary exactly. Any mismatch
		// stops the build.
		if (_context.isReverse() != summary.isReversed()) {
		    Log.logError("error.badreverse");
            throw new BuildStopException();
		}
		
		if (_context.isCase(Case.PROPER) != summary.isProperCase()) {
		    Log.logError("error.badcase", Case.PROPER);
            throw new BuildStopException();
		}
		
		if (_context.isCase(Case.LOWER) != summary.isLowerCase()) {
		    Log.logError("error.badcase", Case.LOWER);
            throw new BuildStopException();
		}
    }
	
	/**
	 * Make sure the <code>Gloss</code>'s <code>GlossPool</code> is known, then
	 * hand off add request to the core <code>Dictionary</code>.
	 * @param gloss the <code>Gloss</code> to be added
	 * @return pass-back if added, different if already existed
	 * @throws DLTException if unknown problem occurs
	 */
	public Gloss addGloss(Gloss gloss) throws DLTException {
	    
	    if (Log.isTraceEnabled())
		    Log.logTrace("trace.addgloss", gloss.toString());
	    // Registering first makes a class that is already bound to a different pool number fail
	    // with DLTException before anything is added.
	    _glossRegistry.registerGloss(gloss.getType(), gloss.getClass(), null);
	    return _dict.addGloss(gloss.getType(), gloss);
	}
	
	/**
	 * Register an existing <code>GlossPool</code>
	 * @param poolNum the number of this <code>GlossPool</code>
	 * @param glossClass the <code>Gloss</code> class to be served 
	 * by this <code>GlossPool</code>
     * @throws DLTException if conflict of interests arises
	 */
	public void registerGloss(int poolNum, Class<?> glossClass) throws DLTException {
	    _glossRegistry.registerGloss(poolNum, glossClass, null);
	}
	
	/**
	 * Add the word represented by the <code>CharacterIterator</code>
	 * with the <code>Gloss</code> <code>gloss</code>.
	 * @param iter encapsulates the text of the word to be
	 * added
	 * @param gloss join this <code>Gloss</code> to the 
	 * <code>GlossCollection</code> for the word
	 * @throws DLTException if anything fails; generally, what begins
	 * here ends here
	 */
	public void addGlossToWord(CharacterIterator iter, Gloss gloss) throws DLTException {
	    
	    if (Log.isTraceEnabled())
		    Log.logTrace("trace.addwordgloss", gloss.toString());

		iter.first();
		
		boolean hasSpace = false;
		// Only an ASCII space marks a multi-word entry, and only when multi-word mode is on.
		if (_context.isMultiWord())
			for (char c = iter.first(); (c != CharacterIterator.DONE); c = iter.next()) {
				if (c == ' ') {
					hasSpace = true;
					break;
				}
			}

		// v53 doesn't handle multi-word strings or combined pattern tokens
		// This will add multi-word strings into the dictionary the 'proper'
		// way for later releases retaining the merge mechanism only for multi-word
		// strings
		if ( ( _context.getReleaseCompatibility() == ReleaseCompatibility.V53
				|| _context.getReleaseCompatibility() == ReleaseCompatibility.V60
				|| _context.getReleaseCompatibility() == ReleaseCompatibility.V61)
				|| !hasSpace) { 
			// Reset, because the space scan leaves the iterator at the space or at DONE.
			iter.first();
			_dict.addWord(iter, iter.getEndIndex(), gloss);
		} else {
			// If the string contains a space then use the proper method for adding
			// the gloss
			addGlossMultiWord(iter, gloss);
		}
	}

	/**
	 * Tokenise a CharacterIterator Multi-word unit using the UniLexAnalyzer
	 * it will handle the parsing of the string assuming it is a multi word unit
	 * @param iter encapsulates the Multi-word unit a CharacterIterator
	 * @param gloss the gloss to be addded to the Multi word unit
	 */
	private void addGlossMultiWord(CharacterIterator iter, Gloss gloss) throws DLTException {
		// MWE list structure to be passed to addMWU method
		List mweList = new ArrayList();
		// Optional tokens within the Multi-word expression
		Set optTokens = new TreeSet();
		
		// Tokenise the string using UniLex
		ParseToken[] tokens = tokeniseMWU(iter);
		
		// If all of the tokens are optional then they should all be treated
		// as non-optional
		boolean allOptional = true;
		// Tokens made only of punctuation are all optional. They are all made required so the unit
		// still has content to match. An empty token list also counts as all optional and yields
		// an empty unit list.
		for (int i=0; i < tokens.length; i++)
			if (!(tokens[i].isOptional()))
				allOptional = false;
		if (allOptional)
			for (int i=0; i < tokens.length; i++)
				tokens[i].setOptional(false);

        // Populate the Multi-word expression list with every token and its optional flag
		for (int i=0; i< tokens.length; i++) {
			// Each element carries one token string, and its optional flag comes from the token.
			// optTokens indices are 1-based.
			mweList.add(new Dictionary.MWUElement(Arrays.asList(new String[] {tokens[i].getToken()}), null, tokens[i].isOptional() || optTokens.contains(new Integer(i+1))));
		}
		
		_dict.addMWU(mweList,0,false,gloss);
	}

	/**
	 * Tokenise the input into units using UniLex
	 * @param iter the iterator over the input
	 * @return an array of tokens, one per unit found in the input
	 */
	public ParseToken[] tokeniseMWU(CharacterIterator iter) throws DLTException {
		// Tokenise the CharacterIterator to a String for submission to createStd
		StringBuffer mwu = new StringBuffer();
		for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next())
			mwu.append(c);
		
		BuilderParsingStream bps = new BuilderParsingStream(mwu.toString());
		Session session = null;
		
		try {
			// A new Session is made on every call and closed in the finally block, even when
			// processText throws.
			session = new Session("");
			session.open(0, 0, 0);
			
			// Reset, because copying the text into mwu left the iterator at DONE.
			iter.first();
			session.processText(iter,bps);
			
		} catch (DLTException e) {
			Log.logError("error.parseMWU", mwu, e.getMessage());
			System.out.println(Messages.format("error.parseMWU", mwu, e.getMessage()));

			e.printStackTrace();
			throw e;    // no unit is added from a partial token list
		} finally {
			if (session != null)
				session.close();
		}
		return bps.getTokens();
	}
	
	/**
	 * The optional flag stays mutable so addGlossMultiWord can clear it when every token is
	 * optional.
	 */
	public class ParseToken{
		private final String _token;
		private boolean _optional;

		ParseToken(String token, boolean opt)
		{
			_token = token;
			_optional = opt;
		}
		/**
		 *  getToken
		 * @return the token string
		 */
		String getToken()
		{
			return _token;
		}
		/**
		 *  Check whether the token is set to optional
		 * @return _optional if true then token is optional
		 */
		boolean isOptional()
		{
			return _optional;
		}
		
		/**
		 *  Set this token as an optional token
		 * @param optional 
		 */
		void setOptional(boolean optional)
		{
		    	_optional = optional;
		}
	}
	
	/**
	 * Standard and unknown spans become required tokens and punctuation spans become optional
	 * ones. Breakpoints, groups and forks are ignored. Offsets index into the copied text.
	 */
	private class BuilderParsingStream implements ParsingStream {

		private final String _parseText;
		private final ArrayList<ParseToken> _tokenList = new ArrayList<ParseToken>();
		
		BuilderParsingStream(String parseText) {
			_parseText = parseText;
		}
		
		ParseToken[] getTokens() {
			return _tokenList.toArray(new ParseToken[0]);
		}
		
		public void close() {

		}

		public void createStd(int secClass, int start, int end, GlossCollection set) {
			_tokenList.add(new ParseToken(_parseText.substring(start,end),false));
		}
		
		public void createUnknown(int secClassHint, int start, int end, int scriptname) {
			_tokenList.add(new ParseToken(_parseText.substring(start,end),false));
		}
		
		public void createBreakpoint(int start, int end, int breakpointsIndex) {
			
		}

		public void createPunctuation(int secClass, int start, int end, int charclass) {
			_tokenList.add(new ParseToken(_parseText.substring(start,end),true));
			
		}

		public void reset(UniLexAnalyzer analyzer) {
			
		}

		public int startGroup(int st, int end, int groupClass) {
			return 0;
		}

		public void closeGroup(int groupNo) {
			
        }

        public void fork() {
        }

        public void addToFork() {
        }

        public void mergeRoutes(int startOfGroupOffset) {
        }
        
		
	}

	/**
	 * Look a word and its gloss 
	 * @param charIter the word to be looked up
	 * @param language its language code
	 * @return the <code>GlossCollection</code>
	 * @throws DLTException if the lookup failed
	 */
	public GlossCollection get(CharacterIterator charIter, int language) throws DLTException {
	    return _dict.get(charIter, language);
	}
	
	/**
	 * Report the conditions surrounding the building of this
	 * <code>DictionaryProxy</code>'s <code>Dictionary</code>
	 */
	void report() {
	    
		// Needs _dict to be set and its pools array to be non-null. Empty pool slots are skipped.
		Log.logMsg("trace.memory", new Long(Runtime.getRuntime().freeMemory()));
		for (int glossPoolId = 0; glossPoolId < _dict.pools.length; glossPoolId++) {
	    	GlossPool glossPool = _dict.pools[glossPoolId];
	        if (glossPool != null)
	        	examineGlossPool(glossPoolId, glossPool);
		}
	    reportFst(false);
	}
	
	private void reportFst(boolean unique) {
	    // With unique false, a node reached by k different paths is counted k times.
	    TraverseNode trav = new TraverseNode(getNet().first(), unique);
		Log.logMsg("trace.fst", new Object[] {
	            trav.getNodeCount(),
	            trav.getGlossListElementCount(),
	            trav.getGlossCollectionCount()
		});
	}
	
	private void examineGlossPool(int poolNo, GlossPool pool) {
		Log.logMsg("trace.glosspool", new Integer(poolNo), new Integer(pool.getSize()));
	}
	
	private static class TraverseNode {
		
		private int _nodeCount;
		private int _glossListElementCount;
		private int _glossCollectionCount;
		private final Set<Node> _unique;
		
		TraverseNode(Node firstNode, boolean unique) {
		    _unique =  (unique) ? new HashSet<Node>() : null;
			traverseNodes(firstNode);
		}
		
		Integer getNodeCount() {
		    return _nodeCount;
		}
		
		Integer getGlossListElementCount() {
			return _glossListElementCount;
		}
		
		Integer getGlossCollectionCount() {
			return _glossCollectionCount;
		}
		
		/**
		 * Recursion depth grows with the longest path from the first node.
		 */
		private void traverseNodes(Node node) {
			
			if (node == null)
				return;
			if (_unique != null) {
			    if (_unique.contains(node))
			        return;
			    _unique.add(node);
			}
		    ++_nodeCount;
			if (node.isFinal())
				examineFinalNode(node);
			for (int i = 0; i < node.num_trans(); ++i) {
				traverseNodes(node.get_trans(i));
			}
		}
		
		private void examineFinalNode(Node node) {
			// A final node is expected to have a gloss collection. Its size adds to the element
			// total.
			GlossCollection glossCollection = node.getGloss();
			++_glossCollectionCount;
			_glossListElementCount += glossCollection.size();
		}
	}
	
	
}
