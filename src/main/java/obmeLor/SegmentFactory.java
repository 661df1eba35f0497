package obmeLor;

import oracle.sql.CustomDatum;

public interface SegmentFactory {

	/**
	 * Builds a CustomDatum from segments taken from SQ, in the context of the given group and set.
	 */
	public CustomDatum createSegment(Utility.SegmentQueue SQ,
			String currentGroup, String currentSet);
}
