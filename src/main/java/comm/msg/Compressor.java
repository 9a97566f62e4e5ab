package comm.msg;

import debug.AppxDebug;

/**
 * Run-length codec. Each block starts with a control value. If its high bit is set, one value
 * follows and repeats (low 7 bits + 1) times. If it is clear, (low 7 bits + 1) literal values
 * follow. So counts run from 1 to 128.
 */
public class Compressor {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/msg/Compressor.java,v 1.2.2.2 2005/09/23 13:07:28 devuser Exp $";

	/**
	 * A run starts only at three equal bytes and is capped at 128. For example, {5,5,5,5,7}
	 * becomes {0x83, 5, 0x00, 7}. Empty input returns an empty array.
	 */
	public static byte[] compress(byte[] data) {
		byte[] newData;
		byte[] tmp = new byte[data.length * 2]; // Make tmp twice as big as data for the worst case
		int count = 0;
		int loop = 0;
		int len = 0;
		int loop2 = 0;
		int ptr = 0;
		int new_len = 0;
		int runLength = 0;
		int blockLen = 0;

		while (loop < data.length - 2) {
			// See if we have at least 3 repeats
			if (data[loop] == data[loop + 1]
				&& data[loop + 1] == data[loop + 2]) {
				// Write out any non-repeat info
				if (count != 0) {
					// Write the non-repeat info
					tmp[new_len] = (byte) (count - 1); // Number of times to repeat
					new_len++;
					ptr = loop - count;
					for (len = 0; len < count; len++)
						tmp[new_len++] = data[ptr++];
					count = 0;
				}
				runLength = 0;
				// See how many we have of the same byte set
				len = data.length - loop;
				for (ptr = loop, loop2 = 0;
					loop2 < len
						&& data[loop] == data[ptr++]
						&& loop2 < 128;
					loop2++)
					runLength++;

				// Write out this start-repeat info
				tmp[new_len++] = (byte) (128 + runLength - 1);
				tmp[new_len++] = data[loop];

				loop += runLength;
			} else {
				// A full 128-byte literal block is flushed without advancing loop, so the same
				// byte is tested again.
				if (count == 128) {
					// Write out any non-repeat info
					tmp[new_len] = (byte) (count - 1);
					new_len++;
					ptr = loop - count;
					for (len = 0; len < count; len++)
						tmp[new_len++] = data[ptr++];
					count = 0;
				} else {
					count++;
					loop++;
				}
			}
		}
		// Write any remaining non-repeat
		count += data.length - loop;
		ptr = data.length - count;
		while (count > 0) {
			// Write out any non-repeat info, at most 128 bytes a block
			blockLen = Math.min(count, 128);
			tmp[new_len] = (byte) (blockLen - 1);
			new_len++;
			for (len = 0; len < blockLen; len++)
				tmp[new_len++] = data[ptr++];
			count -= blockLen;
		}

		// Copy tmp to actual data
		newData = new byte[new_len];
		System.arraycopy(tmp, 0, newData, 0, new_len);

		return newData;
	}

	/**
	 * Same format, scanned with a three-wide window ending at c. A block covers d values starting
	 * at c-2, and its last two values start the next window. Control values stay within 0 to 255.
	 */
	public static int[] compress(int[] data) {
		int[] newData;
		int[] tmp = new int[data.length * 2];
		int c;
		int d;
		int curr = 0;

		for (c = 2; c < data.length;) {
			if (data[c - 2] == data[c - 1] && data[c - 2] == data[c]) {
				for (d = 0;
					c + d < data.length
						&& d < 128
						&& data[c + d - 1] == data[c + d];
					d++)
					;
				tmp[curr++] = 128 + d - 1; // The +/- 1 is to map the count from 1-128 instead of 0-127
				tmp[curr++] = data[c];
				c += d;
			} else {
				for (d = 0;
					c + d < data.length
						&& d < 128
						&& (data[c + d - 2] != data[c + d - 1]
							|| data[c + d - 1] != data[c + d]);
					d++)
					;
				tmp[curr++] = d - 1;
				System.arraycopy(data, c - 2, tmp, curr, d);
				c += d;
				curr += d;
			}
		}
		// Write the last values that no window reached
		if (c - 2 < data.length) {
			tmp[curr++] = (data.length - (c - 2) - 1);
			System.arraycopy(data, c - 2, tmp, curr, data.length - (c - 2));
			curr += data.length - (c - 2);
		}
		newData = new int[curr];
		System.arraycopy(tmp, 0, newData, 0, curr);
		return newData;
	}

	public static short[] compress(short[] data) {
		short[] newData;
		short[] tmp = new short[data.length * 2];
		int c;
		int d;
		int curr = 0;

		for (c = 2; c < data.length;) {
			if (data[c - 2] == data[c - 1] && data[c - 2] == data[c]) {
				for (d = 0;
					c + d < data.length
						&& d < 128
						&& data[c + d - 1] == data[c + d];
					d++)
					;
				tmp[curr++] = (short) (128 + d - 1); // The +/- 1 is to map the count from 1-128 instead of 0-127
				tmp[curr++] = data[c];
				c += d;
			} else {
				for (d = 0;
					c + d < data.length
						&& d < 128
						&& (data[c + d - 2] != data[c + d - 1]
							|| data[c + d - 1] != data[c + d]);
					d++)
					;
				tmp[curr++] = (short) (d - 1);
				System.arraycopy(data, c - 2, tmp, curr, d);
				c += d;
				curr += d;
			}
		}
		// Write the last values that no window reached
		if (c - 2 < data.length) {
			tmp[curr++] = (short) (data.length - (c - 2) - 1);
			System.arraycopy(data, c - 2, tmp, curr, data.length - (c - 2));
			curr += data.length - (c - 2);
		}
		newData = new short[curr];
		System.arraycopy(tmp, 0, newData, 0, curr);
		return newData;
	}

	/**
	 * Two passes: the first sums the block counts to size the output, the second fills it. For
	 * example, {0x83, 5, 0x00, 7} gives {5,5,5,5,7}.
	 */
	public static byte[] uncompress(byte[] data) {
		byte[] tmp;
		int c = 0;
		int i;
		int repeat;
		int length = 0;
		int curr = 0;

		for (c = 0; c < data.length; c++) {
			repeat = (data[c] & 0x007F) + 1; // The +1 is to map the it w/o the 0, thereby not wasting a value
			if ((data[c] & 0x80) == 0)
				c += repeat;
			else
				c++;
			length += repeat;
		}
		tmp = new byte[length];
		for (c = 0; c < data.length; c++) {
			repeat = (data[c] & 0x007F) + 1; // The +1 is to map the it w/o the 0, thereby not wasting a value
			if ((data[c] & 0x80) != 0) {
				for (i = 0; i < repeat; i++)
					tmp[curr + i] = data[c + 1];
				c++;
			} else {
				// If a literal block runs past the input end, arraycopy copies nothing, so that
				// span stays zero once the diagnostics are printed.
				try {
					System.arraycopy(data, c + 1, tmp, curr, repeat);
				} catch (Exception e) {
					System.err.println(
						"Compressor.uncompress() arraycopy() exception: "
							+ e);
					System.err.println(
						"-->System.arraycopy(data, c + 1, tmp, curr, repeat);");
					System.err.println(
						"-->  data.length="
							+ data.length
							+ ", c="
							+ c
							+ ", tmp.length="
							+ tmp.length
							+ ", curr="
							+ curr
							+ ", repeat="
							+ repeat);
					AppxDebug.logBytes(data);
					Thread.dumpStack();
					
				}
				c += repeat;
			}
			curr += repeat;
		}
		return tmp;
	}

	/**
	 * Only the low eight bits of each control value are read, matching the 0 to 255 range the int
	 * and short compressors write.
	 */
	public static int[] uncompress(int[] data) {
		int[] tmp;
		int c = 0;
		int i;
		int repeat;
		int length = 0;
		int curr = 0;

		for (c = 0; c < data.length; c++) {
			repeat = (data[c] & 0x007F) + 1; // The +1 is to map the it w/o the 0, thereby not wasting a value
			if ((data[c] & 0x80) == 0)
				c += repeat;
			else
				c++;
			length += repeat;
		}
		tmp = new int[length];
		for (c = 0; c < data.length; c++) {
			repeat = (data[c] & 0x007F) + 1; // The +1 is to map the it w/o the 0, thereby not wasting a value
			if ((data[c] & 0x80) != 0) {
				for (i = 0; i < repeat; i++)
					tmp[curr + i] = data[c + 1];
				c++;
			} else {
				System.arraycopy(data, c + 1, tmp, curr, repeat);
				c += repeat;
			}
			curr += repeat;
		}
		return tmp;
	}

	public static short[] uncompress(short[] data) {
		short[] tmp;
		int c = 0;
		int i;
		int repeat;
		int length = 0;
		int curr = 0;

		for (c = 0; c < data.length; c++) {
			repeat = (data[c] & 0x007F) + 1; // The +1 is to map the it w/o the 0, thereby not wasting a value
			if ((data[c] & 0x80) == 0)
				c += repeat;
			else
				c++;
			length += repeat;
		}
		tmp = new short[length];
		for (c = 0; c < data.length; c++) {
			repeat = (data[c] & 0x007F) + 1; // The +1 is to map the it w/o the 0, thereby not wasting a value
			if ((data[c] & 0x80) != 0) {
				for (i = 0; i < repeat; i++)
					tmp[curr + i] = data[c + 1];
				c++;
			} else {
				System.arraycopy(data, c + 1, tmp, curr, repeat);
				c += repeat;
			}
			curr += repeat;
		}
		return tmp;
	}
}
