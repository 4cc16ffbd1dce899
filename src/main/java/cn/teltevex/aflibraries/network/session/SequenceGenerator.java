/*
 * A process-wide singleton that hands out 16-bit packet sequence numbers and eight-digit ids in
 * the 90,000,000 band.
 */
package cn.teltevex.aflibraries.network.session;

public class SequenceGenerator {
	private volatile short seq = 0;
	private volatile long lastTimestamp  = 0;

	private static SequenceGenerator instance = new SequenceGenerator();

	private SequenceGenerator() {
	}

	public static SequenceGenerator getInstance() {
		return instance;
	}

	/**
	 * Synchronized. The range is 1 to 32766: reaching 32767 wraps to 1, so 0 never appears
	 * after the first call.
	 */
	public synchronized short nextSeq() {
		seq++;
		if (seq >= Short.MAX_VALUE)
			seq = 1;
		return seq;
	}

	public Long nextId() {
		synchronized (this) {
			// 大于9000W
			Long now = System.currentTimeMillis() % (10000000);
			// Millis mod 10,000,000 puts nextid in 90,000,000..99,999,999. If that is not above
			// the last id it becomes last+1: last 95,000,000 and candidate 94,000,000 give
			// 95,000,001. Reaching 100,000,000 wraps to 90,000,000.
			Long nextid = 90000000L + now;
			if (nextid <= lastTimestamp)
				nextid = lastTimestamp + 1;

			if (nextid >= 100000000L)
				nextid = 90000000L;
			 lastTimestamp = nextid;
			return nextid;
		}
	}

	public boolean isValidId(Long id) {
		if (id >= 90000000L)
			return true;
		return false;
	}
}
