/*
 * Pseudo-random generator that adds its last two 32-bit states with a carry; next() returns bits 9
 * to 23 of the new state, giving a value from 0 to 32767.
 */
package unnamed;

import java.util.Date;
import java.util.Random;

public final class Rng
{
	private Rng() {}

	// Lagged Fibonacci generator's data
	static private long seedA = 1394902943L;
	static private long seedB = (new Random((new Date()).getTime())).nextLong();

	public static int next()
	{
		long sum, carry;
		
		sum = seedA + seedB;
		carry = sum & 0xffffffffL;
		if (sum < seedA || sum < seedB)
			carry++;

		carry &= 0xffffffffL;

		seedB = seedA;
		seedA = carry;
		return (int)((carry & 0xffff00) >> 9);
	}

	public static float nextFloat()
	{
		return next() / 32767.0f;
	}
	
}
