package obmeLor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Map;

/**
 * Minimum interface needed for a parser of transaction sets.
 */
public interface SetsObjectGetter {

	/**
	 * resets internal values and sets up for save and loading argument
	 * 
	 * @param SQ
	 * @param currentGroup
	 * @param currentSet
	 * @throws SQLException
	 * @throws Exception
	 */
	public void parse(Utility.SegmentQueue SQ, String currentGroup,
			String currentSet) throws SQLException, Exception;

	/**
	 * Clear set inner relations out of memory structures
	 * 
	 */
	public void clearInnerRelations();

	/**
	 * @return object holding the values of the last load
	 */
	public Object getIsaObject() throws Exception;

	/**
	 * @return Map of element values hashed by element qualifiers
	 */
	public Map getLexiconObject() ;

	/**
	 * Takes no arguments and returns nothing, so where output goes is decided by the
	 * implementation.
	 */
	public void writeOutput();

	/**
	 * @return list of Isa numbers in ascending order
	 */
	public int[] selectIsaNumbers();

	/**
	 * @return list of MURI number in ascending order
	 */
	public int[] selectMuriNumbers();

	/**
	 * @return Transaction identification for the given Isa Number
	 */
	public String selectIsa(BigDecimal isaNumber);

	/**
	 * @return Transaction identification for the given MURI number
	 */
	public String selectMuri(String muriNumber);

	
	/**
	 * @param parent
	 *            parent of the inserted object, may be null
	 * @return identification of the inserted node, usable as a foreign key
	 *         for another insert.
	 */
	public String insertObject(SetsObjectGetter parent);
}
