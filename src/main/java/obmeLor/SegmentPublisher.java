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
	 * Every segment is counted, including ones not delivered. Matching is by the segment's whole
	 * name, the text before its first separator, so an STC segment does not go to fireST.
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
			String name = seg.split("\\W", 2)[0];
			if (name.equals("ISA")) {
				fireISA(seg);
			} else if (name.equals("GS")) {
				fireGS(seg);
			} else if (name.equals("ST")) {
				fireST(seg);
			} else if (name.equals("IEA")) {
				fireIEA(seg);
			} else if (name.equals("GE")) {
				fireGE(seg);
			} else if (name.equals("SE")) {
				fireSE(seg);
			}

		}

		return segcount;

	}

	public int publish(ReaderSegmentQueue queue,
			SegmentSubscriber tempSubscriber) throws Exception {
		addSubscribtion(tempSubscriber);
		int segmentCount;
		try {
			segmentCount = publish(queue);
		} finally {
			removeSubscribtion(tempSubscriber);
		}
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
