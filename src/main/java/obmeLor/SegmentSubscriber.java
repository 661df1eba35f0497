/*
 * Callbacks receiving each ISA, IEA, GS, GE, ST or SE segment's raw text with its publisher; an
 * exception thrown here propagates out of SegmentPublisher.publish.
 */
package obmeLor;

public interface SegmentSubscriber {
	public void deliverISA(SegmentPublisher publisher, String ISA)
			throws Exception;

	public void deliverIEA(SegmentPublisher publisher, String IEA)
			throws Exception;

	public void deliverGS(SegmentPublisher publisher, String GS)
			throws Exception;

	public void deliverGE(SegmentPublisher publisher, String GE)
			throws Exception;

	public void deliverST(SegmentPublisher publisher, String ST)
			throws Exception;

	public void deliverSE(SegmentPublisher publisher, String SE)
			throws Exception;
}
