package app.ble.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks BitCodeDecoder's four-bit codes against fixed values for sample rate, scale, divisor and
 * count, and checks that codes it does not know decode to -1.
 */
public class BitCodeDecoderTest {

    @Test
    public void decodesTheWaveformParameterCodesAndRefusesUnknownOnes() {
        assertEquals(250, BitCodeDecoder.decodeSampleRate("0010"));
        assertEquals(20, BitCodeDecoder.decodeSampleRate("0000"));
        assertEquals(8, BitCodeDecoder.decodeScale("0011"));
        assertEquals(14, BitCodeDecoder.decodeDivisor("0010"));
        assertEquals(6, BitCodeDecoder.decodeDivisor("1111"));
        assertEquals(16, BitCodeDecoder.decodeCount("1001"));
        // An unknown code returns -1 rather than throwing, for each of the three decoders tried.
        assertEquals(-1, BitCodeDecoder.decodeSampleRate("1111"));
        assertEquals(-1, BitCodeDecoder.decodeScale("1000"));
        assertEquals(-1, BitCodeDecoder.decodeCount("0000"));
    }
}
