package obmeLor;

import oracle.sql.CustomDatum;

public interface SegmentFactory {

	/**
	 * Builds a CustomDatum from segments taken from SQ, split with the given field and sub-field
	 * delimiters.
	 */
	public CustomDatum createSegment(Utility.SegmentQueue SQ,
			String fieldDelim, String subFieldDelim);
}
