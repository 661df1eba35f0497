/*
 * Interface turning a segment queue, delimiters and loop queue into a CustomDatum.
 */
package obmeLor;

import oracle.sql.CustomDatum;

public interface LoopFactory {

	public CustomDatum createLoop(Utility.SegmentQueue segments, String fieldDelim,
			            String subFieldDelim, ParentChildRelationship.Queue loopQueue);


}
