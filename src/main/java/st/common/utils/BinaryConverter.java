package st.common.utils;

//=========================================================
//		CLASS
//=========================================================
/**
 * Purpose is to provide a class that converts Java
 * primitives (short, long, int) to byte arrays.
 * These byte arrays are in big endian format as per
 * network standards. Little endian byte formats
 * are not handled by this class and may
 * be taken account of using your own manipulation techniques
 * 
 * <BR><BR>The intention of having a byte array format is
 * that (short, int and long) may be treated as bytes for 
 * the purposes of network, hardware and other communication.
 * 
 * <BR>A byte array is also the natural format for reading
 * from and writing to disk or network interfaces. A byte
 * array format may be converted to an input stream and then
 * processed using the standard input stream handling 
 * functions present in the Java API.
 * 
 * <BR>This class also incorporates the translation of Strings
 * to and from byte arrays.
 *
 */
public class BinaryConverter {

	/**
	 * Only the static methods are used, so no instance is ever created.
	 */
	private BinaryConverter() {
		// disallow instantiation
	}

	//=========================================================
	//		MAIN CONVERSION METHODS
	//
	//		These methods change from byte arrays to 
	//		numbers and strings.
	//
	//=========================================================

//----------------------------------------------------------
//	bytesToShort()
//----------------------------------------------------------
/**
 * Converts a two byte array to a short representation.
 * If an array other than the size of a short is provided,
 * an IllegalArgumentException is thrown.
 */
	public static short bytesToShort(byte[]bytesIn) throws IllegalArgumentException
	{
		if (bytesIn.length != 2)
			throw new IllegalArgumentException("Input to bytesToShort is " +
												bytesIn.length + " bytes long " +
												", instead of 2 bytes");
		// Casting through long to short keeps the low 16 bits. For example, {0xFF, 0xFE} builds
		// 65534 and returns -2.
		return ((short)bytesToLongNum(bytesIn));

	} // end of bytesToShort()

//----------------------------------------------------------
//	bytesToInt()
//----------------------------------------------------------
/**
 * Converts a four byte array to an int representation.
 * If an array other than the size of an int is provided,
 * an IllegalArgumentException is thrown.
 */
	public static int bytesToInt(byte[]bytesIn) throws IllegalArgumentException
	{
		if (bytesIn.length != 4)
			throw new IllegalArgumentException("Input to bytesToInt is " +
												bytesIn.length + " bytes long " +
												", instead of 4 bytes");
		// The int cast keeps the low 32 bits. For example, four 0xFF bytes build 4294967295 and
		// return -1.
		return ((int)bytesToLongNum(bytesIn));

	} // end of bytesToInt()

//----------------------------------------------------------
//	bytesToLong()
//----------------------------------------------------------
/**
 * Converts an eight byte array to a long representation.
 * If an array other than the size of a long is provided,
 * an IllegalArgumentException is thrown.
 */
	public static long bytesToLong(byte[]bytesIn) throws IllegalArgumentException
	{
		if (bytesIn.length != 8)
			throw new IllegalArgumentException("Input to bytesToLong is " +
												bytesIn.length + " bytes long" +
												", instead of 8 bytes");
		return (bytesToLongNum(bytesIn));

	} // end of bytesToLong()

//----------------------------------------------------------
//	bytesToLongNum()
//----------------------------------------------------------
/**
 * Private method used by the
 * bytesToShort, bytesToInt and bytesToLong methods that
 * actually does the work of converting
 * a byte array to a 64 bit integer
 * value.
 */
	private static long bytesToLongNum(byte[]bytesIn)
	{
		// Big endian: each byte is ORed into the low 8 bits and then shifted up, except the last.
		// For example, {0x01, 0x02} gives 0x01, then 0x0100, then 0x0102, which is 258. An empty
		// array would index -1, so the public methods check the length first.
		int numberOfOps = bytesIn.length-1;
		long returnValue = 0; 
		long cleanValue = 0;
		
		for (int i=0; i < numberOfOps; i++)
		{
			// A byte widened to long is sign extended, so 0x80 arrives as -128 with all high bits
			// set. Masking keeps only 0x80, so earlier bytes are not overwritten.
			cleanValue = removeSign(bytesIn[i]);
			returnValue |= cleanValue;
			returnValue <<= 8;
		}
		// for the last one, don't bother with a shift
		cleanValue = removeSign(bytesIn[numberOfOps]);
		returnValue |= cleanValue;
				
		return returnValue;

	} // end of bytesToLongNum()

	
//----------------------------------------------------------
//	removeSign()
//----------------------------------------------------------
/**
 * Private method used by the
 * bytesToLongNum method to remove the sign
 * of the byte value (ie. making it unsigned).
 */
	private static long removeSign(long num)
	{
		// Keeps the low 8 bits, so -1 becomes 255.
		long bitMask = 0xFF;
		return (num & bitMask);
	
	} // end of removeSign()


//----------------------------------------------------------
//	bytesToString()
//----------------------------------------------------------
/**
 * Converts a byte array to a string. No checks are made
 * on the return string.
 * */
public static String bytesToString(byte[]bytesIn)
{
	// Uses the platform default charset. It reverses stringToBytes only when both run under the
	// same default.
	return (new String(bytesIn));

} // end of bytesToString()



	//=========================================================
	//		REVERSE CONVERSION METHODS
	//
	//		These methods change from numbers and strings to
	//		byte arrays. 
	//
	//=========================================================

//----------------------------------------------------------
//	shortToBytes()
//----------------------------------------------------------
/**
 * Converts a short to a 16 bit (2 byte) byte array.
 */
	public static byte[] shortToBytes(short num)
	{
		return (buildByteArray(2, num));
	}
	
//----------------------------------------------------------
//	intToBytes()
//----------------------------------------------------------
/**
 * Converts an int to a 32 bit (4 byte) byte array.
 */
	public static byte[] intToBytes(int num)
	{
		return (buildByteArray(4, num));
	}
	
//----------------------------------------------------------
//	longToBytes()
//----------------------------------------------------------
/**
 * Converts a long to a 64 bit (8 byte) byte array.
 */
	public static byte[] longToBytes(long num)
	{
		return (buildByteArray(8, num));
	}

//----------------------------------------------------------
//	buildByteArray()
//----------------------------------------------------------
/**
 * Converts a long to a n bit byte array. The number
 * represents the length of the return byte array in bytes.
 */
	private static byte[] buildByteArray(int size, long num)
	{
		byte[] returnValue;
		byte b;
		returnValue = new byte[size];
		
		// Bytes are filled from the last index backwards, lowest byte first. For example,
		// intToBytes(258) gives {0, 0, 1, 2}, and shortToBytes(-2) gives {0xFF, 0xFE}.
		int numberOfShifts = size-1;

		for (int i=0; i < numberOfShifts; i++)
		{
			b = (byte)num;
			returnValue[numberOfShifts - i] = b;
			// Only the low size bytes are ever stored, so bits shifted in from the top never reach
			// the array.
			num >>>= 8;	// shift with zero
		}
		// After size-1 shifts, the remaining low byte is the most significant one and belongs at
		// index 0.
		returnValue[0] = (byte)num;
		
		return returnValue;
	}	// end buildByteArray()
		

//----------------------------------------------------------
//	stringToBytes()
//----------------------------------------------------------
/**
 * Converts the supplied string into a byte array
 * using the platform's default charset.
 */
public static byte[] stringToBytes(String s)
{
	// Uses the platform default charset, matching bytesToString only on the same platform setting.
	return (s.getBytes());
}


}  // end of class BinaryConverter
