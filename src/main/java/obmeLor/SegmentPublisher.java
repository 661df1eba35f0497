package obmeLor;

import java.util.Collection;
import java.util.LinkedList;

/**
 * An inbound SegmentPublisher will publish selected segments to observers
 * 
 * @see obmeLor.SegmentSubscriber
 */

public class SegmentPublisher {

	/**
	 * Every segment is counted, including ones not delivered. Matching is by prefix, so any
	 * segment starting with "ST" goes to fireST.
	 */
	public int publish(ReaderSegmentQueue queue) throws Exception {
		// ISA - fireISA
		// GS - fireGS
		// ST - fireST
		// IEA - fireIEA
		// GE - fireGE
		// SE - fireSE

		int segcount = 0;

		while (queue.hasMoreSegments()) {
			segcount++;

			String seg = queue.nextSegment();
			if (seg.startsWith("ISA")) {
				fireISA(seg);
			} else if (seg.startsWith("GS")) {
				fireGS(seg);
			} else if (seg.startsWith("ST")) {
				fireST(seg);
			} else if (seg.startsWith("IEA")) {
				fireIEA(seg);
			} else if (seg.startsWith("GE")) {
				fireGE(seg);
			} else if (seg.startsWith("SE")) {
				fireSE(seg);
			}

		}

		return segcount;

	}

	public int publish(ReaderSegmentQueue queue,
			SegmentSubscriber tempSubscriber) throws Exception {
		addSubscribtion(tempSubscriber);
		int segmentCount = publish(queue);
		removeSubscribtion(tempSubscriber);
		return segmentCount;

	}

	Collection<SegmentSubscriber> subscribers = new LinkedList<SegmentSubscriber>();

	/**
	 * A subscriber already registered is not added twice. The return value is the number of
	 * subscribers after the call.
	 */
	public int addSubscribtion(SegmentSubscriber subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
		return subscribers.size();
	}

	public int removeSubscribtion(SegmentSubscriber subscriber) {
		subscribers.remove(subscriber);
		return subscribers.size();
	}

	private void fireISA(String ISA) throws Exception {

		// An exception from a subscriber stops delivery to the remaining subscribers and ends
		// publish.
		for (SegmentSubscriber subscriber : subscribers) {
			subscriber.deliverISA(this, ISA);
		}
	}

	private void fireIEA(String IEA) throws Exception {
		for (SegmentSubscriber subscriber : subscribers) {
			subscriber.deliverIEA(this, IEA);
		}
	}

	private void fireGS(String GS) throws Exception {
		for (SegmentSubscriber subscriber : subscribers) {
			subscriber.deliverGS(this, GS);
		}

	}

	private void fireGE(String GE) throws Exception {
		for (SegmentSubscriber subscriber : subscribers) {
			subscriber.deliverGE(this, GE);
		}

	}

	private void fireST(String ST) throws Exception {
		for (SegmentSubscriber subscriber : subscribers) {
			subscriber.deliverST(this, ST);
		}

	}

	private void fireSE(String SE) throws Exception {
		for (SegmentSubscriber subscriber : subscribers) {
			subscriber.deliverSE(this, SE);
		}

	}

}
