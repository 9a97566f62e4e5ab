package comm.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompressorTest {

    @Test
    public void bytesRoundTripWithAndWithoutRuns() {
        byte[] runs = "aaaaaaaabcdeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeefg".getBytes();
        byte[] packed = Compressor.compress(runs);
        assertTrue(packed.length < runs.length / 4);
        assertArrayEquals(runs, Compressor.uncompress(packed));
        byte[] plain = new byte[300];
        for (int i = 0; i < plain.length; i++)
            plain[i] = (byte) i;
        assertArrayEquals(plain, Compressor.uncompress(Compressor.compress(plain)));
        // 129 bytes with no run end in two literal blocks, not one of 129
        byte[] tail = new byte[129];
        System.arraycopy(plain, 0, tail, 0, tail.length);
        assertArrayEquals(tail, Compressor.uncompress(Compressor.compress(tail)));
    }

    @Test
    public void intsRoundTripWithAndWithoutRuns() {
        int[] data = {1, 2, 3, 7, 7, 7, 7, 7, 4, 5, 9, 9, 9, 6, 8};
        assertArrayEquals(data, Compressor.uncompress(Compressor.compress(data)));
        int[] plain = {1, 2, 3, 4, 5, 6};
        assertArrayEquals(plain, Compressor.uncompress(Compressor.compress(plain)));
    }

    @Test
    public void shortsRoundTripWithAndWithoutRuns() {
        short[] data = {5, 5, 5, 5, 1, 2, 3, 3, 3, 3, 3, 3, 0, 4};
        assertArrayEquals(data, Compressor.uncompress(Compressor.compress(data)));
        short[] plain = {1, 2, 3, 4, 5, 6, 7};
        assertArrayEquals(plain, Compressor.uncompress(Compressor.compress(plain)));
    }
}
