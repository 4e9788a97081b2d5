/*
 * JUnit checks for ConvertUtils: byte packing in both byte orders, lenient number parsing,
 * trading-minute and date conversion, hex formatting and hex tracing to standard output. Each test
 * calls the static methods directly and compares them with fixed values. The printed helper
 * captures what a call writes to System.out so that output can be asserted.
 */
package com.raldalin.news.spider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

/**
 * ConvertUtils测试
 */
public class ConvertUtilsTest {
	@Test
	public void packsFourByteIntegersInBothOrders() {
		// 258 is 0x0102: intToByte gives little-endian {2,1,0,0}, longToByte with true gives
		// big-endian {0,0,1,2}, and byteToInt reads four bytes from the offset, so offset 1 skips
		// the leading 9.
		assertArrayEquals(new byte[] { 2, 1, 0, 0 }, ConvertUtils.intToByte(258));
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, ConvertUtils.longToByte(258, true));
		assertEquals(258, ConvertUtils.byteToInt(new byte[] { 9, 2, 1, 0, 0 }, 1));
		assertEquals(258, ConvertUtils.byteToInt(new byte[] { 0, 0, 1, 2 }, 0, true));
		// The round trip of -2 shows that byteToInt with false reads little-endian and keeps the
		// sign.
		assertEquals(-2, ConvertUtils.byteToInt(ConvertUtils.intToByte(-2), 0, false));
		assertEquals(36, ConvertUtils.byteToLong(new byte[] { 0x24, 0, 0, 0 }, 0));
		// byteToLong reads the four bytes as unsigned, so a top byte of 0x80 gives 2147483648
		// rather than a negative number.
		assertEquals(0x80000000L, ConvertUtils.byteToLong(new byte[] { 0, 0, 0, (byte) 0x80 }, 0));
		assertEquals(0x04030201, ConvertUtils.exchangeInt(0x01020304));
		assertEquals(1.5f, ConvertUtils.byteToFloat(ConvertUtils.floatToByte(1.5f), 0), 0f);
	}

	@Test
	public void packsTwoAndEightByteValues() {
		assertArrayEquals(new byte[] { 0x34, 0x12 }, ConvertUtils.shortToByte(0x1234));
		// 0x8000 packed as a char reads back as -32768 through byteToShort but as 32768 through
		// byteToChar.
		byte[] high = ConvertUtils.charToByte((char) 0x8000);
		assertEquals(-32768, ConvertUtils.byteToShort(high, 0));
		assertEquals(32768, ConvertUtils.byteToChar(high, 0));
		// LongToByte without a flag writes big-endian; with false it writes the reverse order.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, ConvertUtils.LongToByte(0x0102030405060708L));
		assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1 }, ConvertUtils.LongToByte(0x0102030405060708L, false));
	}

	@Test
	public void copiesAtMostTheGivenLength() {
		byte[] array = { 9, 9, 9, 9, 9 };
		// At most the given length is copied: abc at index 1 with length 2 writes only a and b, z
		// with length 3 writes one byte, and a null string leaves the array unchanged.
		ConvertUtils.copyStringtoArray("abc", array, 1, 2);
		ConvertUtils.copyStringtoArray("z", array, 4, 3);
		ConvertUtils.copyStringtoArray(null, array, 0, 3);
		assertArrayEquals(new byte[] { 9, 'a', 'b', 9, 'z' }, array);
	}

	@Test
	public void parsesNumbersLeniently() {
		assertEquals(12, ConvertUtils.tryParseInt("12", 5));
		assertEquals(12, ConvertUtils.tryParseInt(" 12 ", 5));
		// Unparseable or null input returns the supplied default, and surrounding spaces are
		// trimmed; the long and double variants fall back to 0.
		assertEquals(5, ConvertUtils.tryParseInt("x", 5));
		assertEquals(5, ConvertUtils.tryParseInt(null, 5));
		assertEquals(12L, ConvertUtils.tryParseLong("12"));
		assertEquals(12L, ConvertUtils.tryParseLong(" 12 "));
		assertEquals(0L, ConvertUtils.tryParseLong("x"));
		assertEquals(1.5, ConvertUtils.tryParseDouble("1.5"), 0);
		assertEquals(0, ConvertUtils.tryParseDouble("x"), 0);
		assertEquals(0, ConvertUtils.tryParseDouble(" "), 0);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void mapsMinutesToTradingTimeAndDatesToInt() {
		// Offsets count trading minutes from 09:30: 120 lands on 11:30, and 150 lands on 13:30
		// because the midday gap is skipped, so 240 ends at 15:00.
		int[][] cases = { { 0, 9, 30 }, { 45, 10, 15 }, { 120, 11, 30 }, { 150, 13, 30 }, { 240, 15, 0 } };
		for (int[] c : cases) {
			// The deprecated constructor takes years since 1900 and zero-based months, which is
			// why 112, 2, 5 matches the 20120305 expected from DateToInt.
			Date date = ConvertUtils.intToDate(c[0], new Date(112, 2, 5, 0, 0));
			assertEquals(c[1] * 60 + c[2], date.getHours() * 60 + date.getMinutes());
		}
		assertEquals(20120305, ConvertUtils.DateToInt(new Date(112, 2, 5)));
	}

	@Test
	public void formatsBytesAsHex() {
		assertEquals("05", ConvertUtils.getByteAsHex((byte) 5));
		assertEquals("1A", ConvertUtils.getByteAsHex((byte) 0x1A));
		// The byte is treated as unsigned and padded to two upper-case digits, so -1 gives FF and
		// 5 gives 05.
		assertEquals("FF", ConvertUtils.getByteAsHex((byte) -1));
	}

	private String printed(Runnable call) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			call.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void tracesOnlyWhenAsked() {
		final byte[] buf = new byte[6000];
		buf[100] = 0x11;
		buf[5599] = 0x22;
		// traceAsHex with only a buffer prints nothing, while raceAsHex prints each byte as
		// 0x-prefixed hex followed by a comma.
		assertEquals("", printed(() -> ConvertUtils.traceAsHex(buf)));
		assertTrue(printed(() -> ConvertUtils.raceAsHex(new byte[] { 1, -1 })).contains("0x01,0xFF,"));
		// Offset 100 and length 5500 with true print a length header, then a first part of 2500
		// bytes starting at the 0x11 at index 100, and end at the 0x22 at index 5599, the last
		// byte in range.
		String range = printed(() -> ConvertUtils.traceAsHex(buf, 100, 5500, true));
		assertTrue(range.startsWith("traceAsHex: 5500\n---------------\ntrace first part\ntraceAsHex: 2500\n0x11,"));
		assertTrue(range.endsWith("0x22,\n\n"));
	}
}
