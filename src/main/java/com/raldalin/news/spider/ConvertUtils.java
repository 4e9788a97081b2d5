/*
 * Packs 4-byte, 2-byte and 8-byte integers, chars and floats into little- or big-endian byte
 * arrays and reads them back from an offset. It also holds hex-dump tracing, a
 * minutes-to-clock-time mapping, date formatting and lenient string-to-number parsing. The 4-byte
 * writers all go through longToByte(long, boolean). The readers mask every byte after shifting, so
 * the sign extension of negative Java bytes cannot leak into higher bits. Hex tracing is gated by
 * the shared static debug flag, which raceAsHex turns on for one call and then restores.
 */
package com.raldalin.news.spider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 转换工具类
 */
public class ConvertUtils {
	/**
	 * Read by the one- and three-argument traceAsHex overloads; while false they print nothing.
	 */
	private static boolean debug = false;

	/**
	 * 4位整数转换为字节数组
	 * 
	 * @param l
	 * @return
	 */
	public static byte[] intToByte(long l) {
		// Only the low 32 bits of l survive, because longToByte always produces 4 bytes.
		return longToByte(l);
	}

	/**
	 * 4位整数转换为字节数组
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] intToByte(int i) {
		return longToByte(i);
	}

	/**
	 * 字节数组转换为4位整数 低位在前，例如 0x24 0x00 0x00 0x00 = (int)36;
	 */
	public static int byteToInt(byte[] b, int offset) {
		int retVal;
		// Each byte is masked after shifting because bytes are signed: without the mask 0x80 would
		// widen to 0xFFFFFF80 and overwrite the upper bytes. Needs offset+3 within b.
		retVal = b[offset++] & 0x000000FF;
		retVal |= (b[offset++] << 8 & 0x0000FF00);
		retVal |= (b[offset++] << 16 & 0x00FF0000);
		retVal |= (b[offset] << 24 & 0xFF000000);
		return retVal;
	}

	/**
	 * 字节数组转换为4位整数，bigEndian为true时高位在前，否则低位在前
	 * 
	 * @param b
	 * @return
	 */
	public static int byteToInt(byte[] b, int offset, boolean bigEndian) {
		if (bigEndian) {
			// Big-endian puts the first byte at the top, so bytes 0x00 0x00 0x01 0x02 give 258;
			// the little-endian branch would read them as 0x02010000.
			return b[offset++] << 24 & 0xFF000000 | b[offset++] << 16
					& 0x00FF0000 | b[offset++] << 8 & 0x0000FF00
					| b[offset++] & 0x000000FF;
		}
		int retVal = b[offset++] & 0x000000FF;
		retVal |= (b[offset++] << 8 & 0x0000FF00);
		retVal |= (b[offset++] << 16 & 0x00FF0000);
		retVal |= (b[offset] << 24 & 0xFF000000);
		return retVal;
	}

	public static byte[] longToByte(long l) {
		return longToByte(l, false);

	}

	/**
	 * bigEndian : false为小端（低位在前），true为大端（高位在前）
	 * 
	 * @param l
	 * @param bigEndian
	 * @return
	 */
	public static byte[] longToByte(long l, boolean bigEndian) {
		// For example, 258 becomes {0x02,0x01,0x00,0x00} little-endian and {0x00,0x00,0x01,0x02}
		// big-endian; bits above 31 are discarded.
		byte[] b = new byte[4];
		if (!bigEndian) {
			b[0] = (byte) (l & 0xff);
			b[1] = (byte) (l >> 8 & 0xff);
			b[2] = (byte) (l >> 16 & 0xff);
			b[3] = (byte) (l >> 24 & 0xff);
		} else {
			b[3] = (byte) (l & 0xff);
			b[2] = (byte) (l >> 8 & 0xff);
			b[1] = (byte) (l >> 16 & 0xff);
			b[0] = (byte) (l >> 24 & 0xff);
		}
		return b;
	}

	/**
	 * 字节数组转换为4位长整数 低位在前，例如 0x24 0x00 0x00 0x00 = 36;
	 */
	public static long byteToLong(byte[] b, int offset) {
		long retVal;

		retVal = b[offset++] & 0x000000FF;
		retVal |= (b[offset++] << 8 & 0x0000FF00);
		retVal |= (b[offset++] << 16 & 0x00FF0000);
		retVal |= (b[offset] << 24 & 0xFF000000L);
		return retVal;

	}

	/**
	 * 2位短整数转换为字节数组
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] shortToByte(int i) {
		// Low byte first, and bits above 15 are dropped, so 0x1234 becomes {0x34,0x12}.
		byte b[] = new byte[2];
		b[0] = (byte) (i & 0xff);
		b[1] = (byte) (i >> 8 & 0xff);
		return b;
	}

	/**
	 * 字节数组转换为2位短整数，低位在前，例如 0x00 0x01 = ((short) 0x100)
	 * 
	 * @param b
	 * @return
	 */
	public static short byteToShort(byte b[], int offset) {
		short retVal;

		// Assembled as int and narrowed to short, so 0x00 0x80 gives -32768.
		retVal = (short) (b[offset++] & 0x000000FF);
		retVal |= (b[offset++] << 8 & 0x0000FF00);

		return retVal;
	}

	public static byte[] charToByte(char n) {
		byte[] b = new byte[2];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		return b;
	}

	public static char byteToChar(byte[] b, int offset) {
		char retVal;

		// Unlike byteToShort the result is unsigned, so 0x00 0x80 gives 32768.
		retVal = (char) (b[offset++] & 0x000000FF);
		retVal |= (b[offset++] << 8 & 0x0000FF00);

		return retVal;
	}

	public static byte[] floatToByte(float f) {
		// 把float转换为byte[]
		int fbit = Float.floatToRawIntBits(f);
		return intToByte(fbit);
	}

	public static float byteToFloat(byte[] b, int offset) {
		// 四个byte转成一个int
		int l = byteToInt(b, offset);
		// 再由int转成float
		return Float.intBitsToFloat(l);
	}

	// 4位长整数字节转序（高位在前转为低位在前，高位在后转为低位在后）
	public static long exchangeLong(long l) {
		byte[] b = longToByte(l); // 长整型转换为字节数组
		// Reverses byte order: 0x01020304 splits into {04,03,02,01} and is rebuilt as 0x04030201,
		// computed in int and then widened to long.
		return (b[3] & 0x000000FF | b[2] << 8 & 0x0000FF00 | b[1] << 16
				& 0x00FF0000 | b[0] << 24 & 0xFF000000); // 字节低位转高位
	}

	// 4位整数字节转序（高位在前转为低位在前，高位在后转为低位在后）
	public static int exchangeInt(int i) {
		return (int) exchangeLong(i);
	}

	public static void copyStringtoArray(String s, byte[] array, int offset,
			int len) {
		if (s != null) {
			// Encodes with the platform default charset and copies at most len bytes, fewer if the
			// encoding is shorter. Bytes of array beyond that are left as they were, and a null s
			// writes nothing.
			byte[] temp = s.getBytes();
			if (temp.length < len)
				len = temp.length;
			System.arraycopy(temp, 0, array, offset, len);
		}
	}

	public static void traceAsHex(byte[] buf) {
		if (!debug)
			return;

		traceAsHex(buf, 0, buf.length);
	}

	/**
	 * Prints whatever the debug setting, then puts the previous flag value back.
	 */
	public static void raceAsHex(byte[] buf) { // raceAsHex 实际为打印函数
		boolean temp = debug;
		debug = true;
		traceAsHex(buf, 0, buf.length);
		debug = temp;
	}

	public static void traceAsHex(byte[] buf, int offset, int length) {
		traceAsHex(buf, offset, length, debug);
	}

	public static void traceAsHex(byte[] buf, int offset, int length,
			boolean trace) {
		if (!trace)
			return;

		// Buffers longer than 5000 bytes print only their first and last 2500 bytes.
		int max_size = 5000;
		int half_size = max_size / 2;

		System.out.println(String.format("traceAsHex: %s", length));

		if (length <= max_size) {
			for (int i = 0; i < length; i++) {

				// Sixteen bytes per output line.
				if (i > 0 && i % 16 == 0)
					System.out.println();

				System.out.print(String.format("0x%s,",
						getByteAsHex(buf[offset + i])));
			}

		} else {

			System.out.println("---------------\ntrace first part");
			traceAsHex(buf, offset, half_size, trace);
			System.out.println("---------------\ntrace last part");
			traceAsHex(buf, offset + length - half_size, half_size, trace);
		}

		System.out.println();
	}

	public static String getByteAsHex(byte b) {
		String temp;

		// Pads 0 to 15 to two digits. %X formats a negative byte as its unsigned value, so -1
		// prints as FF.
		if (b < 16 && b >= 0) {
			temp = String.format("0%X", b);
		} else {
			temp = String.format("%X", b);
		}

		return temp;
	}

	public static void TraceDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss:SSS");
		System.out.println(formatter.format(date));
	}

	public static byte[] LongToByte(long x) {
		// Defaults to big-endian, whereas the 4-byte longToByte defaults to little-endian.
		return LongToByte(x, true);
	}

	public static byte[] LongToByte(long x, boolean bigEndian) {
		byte[] b = new byte[8];
		if (!bigEndian) {
			b[0] = (byte) (x & 0xff);
			b[1] = (byte) (x >> 8 & 0xff);
			b[2] = (byte) (x >> 16 & 0xff);
			b[3] = (byte) (x >> 24 & 0xff);
			b[4] = (byte) (x >> 32 & 0xff);
			b[5] = (byte) (x >> 40 & 0xff);
			b[6] = (byte) (x >> 48 & 0xff);
			b[7] = (byte) (x >> 56 & 0xff);
		} else {
			b[7] = (byte) (x & 0xff);
			b[6] = (byte) (x >> 8 & 0xff);
			b[5] = (byte) (x >> 16 & 0xff);
			b[4] = (byte) (x >> 24 & 0xff);
			b[3] = (byte) (x >> 32 & 0xff);
			b[2] = (byte) (x >> 40 & 0xff);
			b[1] = (byte) (x >> 48 & 0xff);
			b[0] = (byte) (x >> 56 & 0xff);
		}
		return b;
	}

	@SuppressWarnings("deprecation")
	public static Date intToDate(int val, Date date) {
		// For val up to 120, 30 is added before splitting into hour and minute, so 45 gives hour
		// 10, minute 15. Larger values use val/60 directly, so 150 gives hour 13, minute 30.
		// Quotients outside the cases leave the hour unchanged. Only the hour and minute of the
		// passed Date are changed, and that same object is returned.
		int ihour = (val + 30) / 60;
		if (val <= 120) {
			switch (ihour) {
			case 0:
				date.setHours(9);
				break;
			case 1:
				date.setHours(10);
				break;
			case 2:
				date.setHours(11);
				break;
			default:
				break;
			}
			date.setMinutes((val + 30) % 60);
		} else {
			ihour = val / 60;
			switch (ihour) {
			case 2:
				date.setHours(13);
				break;
			case 3:
				date.setHours(14);
				break;
			case 4:
				date.setHours(15);
				break;
			default:
				break;
			}
			date.setMinutes(val % 60);
		}
		return date;
	}

	public static Date intToDate(int val) {
		Date date = new Date();
		return intToDate(val, date);
	}

	@SuppressWarnings("deprecation")
	public static int DateToInt(Date date) {
		// Joins the year, the month counted from 1 and the day into a yyyyMMdd digit string,
		// zero-padding month and day below 10, and parses it as an int.
		return Integer.parseInt(String.valueOf(date.getYear() + 1900)
				+ ((date.getMonth() + 1 < 10) ? ("0" + (date.getMonth() + 1)) : (date
						.getMonth() + 1))
				+ ((date.getDate() < 10) ? ("0" + date.getDate()) : date
						.getDate()));
	}

	/**
	 * 将字符串转换为双精度型
	 * 
	 * @param value
	 * @return
	 */
	public static double tryParseDouble(String value) {
		double result = 0;
		// Returns 0 for null, blank or unparsable input, because the exception is swallowed;
		// callers cannot tell a real zero from bad input.
		if (value == null || "".equals(value.trim())) {
			return result;
		}
		try {
			result = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将字符串转换为长整型
	 * 
	 * @param value
	 * @return
	 */
	public static long tryParseLong(String value) {
		long result = 0;
		if (value == null || "".equals(value.trim())) {
			return result;
		}
		try {
			result = Long.parseLong(value.trim());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将字符串转换为整型
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static int tryParseInt(String value, int defaultValue) {
		// defaultValue is returned for null, blank or unparsable input; surrounding spaces are
		// trimmed.
		int result = defaultValue;
		if (value == null || "".equals(value.trim())) {
			return result;
		}
		try {
			result = Integer.parseInt(value.trim());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取时间
	 * 
	 * @param dateFormat
	 *            格式化
	 * @return
	 */
	public static String getTimeStamp(String dateFormat) {
		// Formats the current time in the default time zone; an invalid pattern makes
		// SimpleDateFormat throw IllegalArgumentException.
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

}
