/*
 * Computes SHA-256 digests through the Digest interface. init loads the starting state, update
 * buffers input and compresses full 64-byte blocks with transform, and doFinal pads with the
 * message bit length and returns the 32-byte state. The calls must run in that order: update
 * throws until init has run, and doFinal clears the init flag, so each new digest needs init
 * again. digest wraps the three calls into a one-shot hash.
 */
package com.ellazo.android.fido.uaf.auth.crypto.sign;

/*####################################################################################################
##### SHA256                                                                                         #
####################################################################################################*/
public final class SHA256 extends Digest {
	private final static int H0 = 0x6A09E667, H1 = 0xBB67AE85, H2 = 0x3C6EF372, H3 = 0xA54FF53A, H4 = 0x510E527F, H5 = 0x9B05688C, H6 = 0x1F83D9AB, H7 = 0x5BE0CD19;
	final static int[] K =
		{
		  0x428A2F98, 0x71374491, 0xB5C0FBCF, 0xE9B5DBA5, 0x3956C25B, 0x59F111F1, 0x923F82A4, 0xAB1C5ED5,
		  0xD807AA98, 0x12835B01, 0x243185BE, 0x550C7DC3, 0x72BE5D74, 0x80DEB1FE, 0x9BDC06A7, 0xC19BF174,
		  0xE49B69C1, 0xEFBE4786, 0x0FC19DC6, 0x240CA1CC, 0x2DE92C6F, 0x4A7484AA, 0x5CB0A9DC, 0x76F988DA,
		  0x983E5152, 0xA831C66D, 0xB00327C8, 0xBF597FC7, 0xC6E00BF3, 0xD5A79147, 0x06CA6351, 0x14292967,
		  0x27B70A85, 0x2E1B2138, 0x4D2C6DFC, 0x53380D13, 0x650A7354, 0x766A0ABB, 0x81C2C92E, 0x92722C85,
		  0xA2BFE8A1, 0xA81A664B, 0xC24B8B70, 0xC76C51A3, 0xD192E819, 0xD6990624, 0xF40E3585, 0x106AA070,
		  0x19A4C116, 0x1E376C08, 0x2748774C, 0x34B0BCB5, 0x391C0CB3, 0x4ED8AA4A, 0x5B9CCA4F, 0x682E6FF3,
		  0x748F82EE, 0x78A5636F, 0x84C87814, 0x8CC70208, 0x90BEFFFA, 0xA4506CEB, 0xBEF9A3F7, 0xC67178F2
		};

	/**
	 * A 0x80 byte followed by zeros; doFinal copies slices of it to append the end-of-message bit
	 * and the zero fill.
	 */
	private final byte[] PAD = {
		(byte) 128, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0
	};

	/**
	 * Total message length in bits, written big-endian into the last 8 bytes of the final block.
	 */
	private long count;
	private boolean isInit = false;
	/**
	 * Number of bytes pending in buffer, 0 to 64. It can stay at 64 between calls; that full block
	 * is compressed at the start of the next update or in doFinal.
	 */
	private int offset = 0;
	private byte[] buffer;
	private int[] state;
	private final int[] wordSchedule;

	public SHA256() {
		offset = 0;
		buffer = new byte[64];
		state = new int[8];
		wordSchedule = new int[64];
		offset = 0;
	}

	public static byte[] digest(byte[] msg) throws AlgorithmException {
		SHA256 md = new SHA256();
		md.init();
		md.update(msg);
		return md.doFinal();
	}

	private final byte[] toByteArray(int[] M) {
		int i;
		byte[] ret = new byte[M.length * 4];
		for (i = 0; i < ret.length; i+=4) {
			ret[i] = (byte) ((M[i / 4] >>> 24) & 0xff);
			ret[i+1] = (byte) ((M[i / 4] >>> 16) & 0xff);
			ret[i+2] = (byte) ((M[i / 4] >>> 8) & 0xff);
			ret[i+3] = (byte) (M[i / 4] & 0xff);
		}
		return ret;
	}

	private void transform(byte[] b, int i) {
		int a = state[0], b0 = state[1], c = state[2], d0 = state[3], e = state[4], f = state[5], g = state[6], h0 = state[7];

		// Loads 16 big-endian 32-bit words from b starting at i.
		for(int j = 0; j < 16; j++)
			wordSchedule[j] = (b[i++] << 24) | ((b[i++] & 0xff) << 16) | ((b[i++] & 0xff) << 8) | (b[i++] & 0xff);

		for(int j = 16; j < 64; j++)
			wordSchedule[j] = (((wordSchedule[j-2]>>>17) | (wordSchedule[j-2]<<15)) ^ ((wordSchedule[j-2]>>>19) | (wordSchedule[j-2] << 13)) ^ (wordSchedule[j-2] >>> 10)) + wordSchedule[j - 7] + (((wordSchedule[j-15] >>> 7) | (wordSchedule[j-15] << 25)) ^ ((wordSchedule[j-15] >>> 18)|(wordSchedule[j-15] << 14)) ^ (wordSchedule[j-15]>>>3)) + wordSchedule[j-16];

		for(int j=0;j<64;j++) {
			int t1, t2, ch, maj, t1sig, t2sig;

			ch = (e & f) ^ (~e & g);
			maj = (a & b0) ^ (a & c) ^ (b0 & c);
			t1sig = ((e>>>6)|(e<<26)) ^ ((e>>>11)|(e<<21)) ^ ((e>>>25)|(e<<7));
			t2sig = ((a>>>2)|(a<<30)) ^ ((a>>>13)|(a<<19)) ^ ((a>>>22)|(a<<10));

			t1 = h0 + t1sig + ch + K[j] + wordSchedule[j];
			t2 = t1 + t2sig + maj;

			h0 = g;
			g = f;
			f = e;
			e = d0 + t1;
			d0 = c;
			c = b0;
			b0 = a;
			a = t2;
		}

		state[0] = a + state[0];
		state[1] = b0 + state[1];
		state[2] = c + state[2];
		state[3] = d0 + state[3];
		state[4] = e + state[4];
		state[5] = f + state[5];
		state[6] = g + state[6];
		state[7] = h0 + state[7];

		// Empties the pending buffer; callers that pass msg directly rely on offset already being
		// 0.
		offset = 0;

		for(i=0; i<64; i++) buffer[i] = (byte) 0;
	}


	@Override
	public final byte[] doFinal() {
		int i;
		if(offset > 0) i = offset; else i = 64;

		// Fewer than 8 bytes are left for the length, so padding fills this block and another
		// block carries the zeros and the length.
		if (offset >= 56) {
			System.arraycopy(this.PAD, 0, buffer, offset, 64-offset);
			transform(buffer, 0);
		}
	
		// For a non-empty buffer, 0x80 and zeros fill up to byte 56. For a buffer empty from the
		// start, i is 64 and all of PAD goes in, 0x80 first. After the extra block above, the
		// slice starts past 0x80 and writes only zeros.
		if(offset > 0) System.arraycopy(this.PAD, 0, buffer, offset, 56-offset);

		else System.arraycopy(this.PAD, 64-i, buffer, offset, i);

		for(i=0; i<8; i++) buffer[i + 56] = (byte) ((this.count >> ((7 - i) * 8)) & 0xff);

		transform(buffer, 0);
		isInit = false;

		return toByteArray(state);
	}

	@Override
	public final int getLength() {
		return 32;
	}

	@Override
	public final void init() {
		this.count = 0;
		offset = 0;

		state[0] = H0;
		state[1] = H1;
		state[2] = H2;
		state[3] = H3;
		state[4] = H4;
		state[5] = H5;
		state[6] = H6;
		state[7] = H7;

		isInit = true;
	}

	public final void update(byte msg) throws AlgorithmException {
		byte[] msgb = {msg};
		update(msgb);
	}

	@Override
	public final void update(byte[] msg) throws AlgorithmException {
		if(isInit) {
			int i, k = 0;
			if(msg == null || msg.length == 0) return;

			// Adds eight bits per byte: 10 bytes add 80.
			this.count += (msg.length << 3);

			// transform resets offset to 0, so this compresses a buffer left full by the previous
			// call at most once.
			for(i = 0, k = msg.length; offset == 64; i = 0) transform(buffer, 0);

			// With nothing buffered, whole blocks are compressed straight from msg without
			// copying.
			if (offset == 0 && msg.length > 64) {
				while (k >= 64) {
					transform(msg, i);
					i += 64;
					k -= 64;
				}
			}

			// The test is strictly greater than 64, so an exactly full buffer is kept for later
			// and offset can end at 64.
			while(offset + k > 64) {
				System.arraycopy(msg, i, buffer, offset, 64-offset);
				i += 64 - offset;
				k -= 64 - offset;
				transform(buffer, 0);
			}

			System.arraycopy(msg, i, buffer, offset, msg.length - i);
			offset += msg.length - i;
		} 
		else {
			throw new AlgorithmException("SHA256 is not initialized.");
		}
	}
}
