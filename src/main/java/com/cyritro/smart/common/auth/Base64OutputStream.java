package com.cyritro.smart.common.auth;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link Base64OutputStream} will write data to another
 * <tt>OutputStream</tt>, given in the constructor, and
 * encode/decode to/from Base64 notation on the fly.
 * 
 */
public class Base64OutputStream extends FilterOutputStream {
    private boolean rawMode;
    private boolean noPadding;
    private boolean lineBreaks;
    private byte[] b3;
    private byte[] b4;
    private int bufferPos;
    private int bufferSize;
    private int lineLength;
    private int options;

    private byte[] alphabet;

    /**
     * Constructs a {@link Base64OutputStream} in either ENCODE or DECODE mode.
     * <p>
     * Valid options:
     * 
     * <pre>
     *   1
     *     The written bytes are encoded; otherwise they are decoded.
     *   8
     *     Encoded output gets a '\n' after every 76 characters.
     * </pre>
     * 
     * @param out the <tt>OutputStream</tt> to which data is written.
     * @param options bit flags holding options.
     */
    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        
        // Bit 8 adds line breaks and bit 1 selects encoding. Encoding buffers 3 raw bytes per
        // group, while decoding buffers 4 Base64 characters.
        this.lineBreaks = (options & 8) != 0;
        this.noPadding = (options & 1) != 0;
        this.bufferSize = noPadding ? 3 : 4;
        this.b3 = new byte[this.bufferSize];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.rawMode = false;
        // b4 holds one encoded quartet when encoding, or the decoded bytes of one quartet when
        // decoding.
        this.b4 = new byte[4];
        this.options = options;
        this.alphabet = Base64Util.getDecodeTable(options);
    }

    /**
     * Close this stream. Flushes any buffered characters.
     */
    @Override
    public void close() throws IOException {
        // Flushes before closing the wrapped stream so a trailing partial group is still written.
        try {
            flushBuffer();
        } finally {
            super.close();
            b3 = null;
            out = null;
        }
    }

    public void flushBuffer() throws IOException {
        // In encode mode a trailing 1- or 2-byte group is encoded on its own. In decode mode,
        // leftover characters mean the significant input was not a multiple of 4, so it fails.
        if (bufferPos > 0) {
            if (noPadding) {
                out.write(Base64Util.encodeBlock(b4, b3, bufferPos, options));
                bufferPos = 0;
            } else {
                throw new IOException("Base64 input not properly padded.");
            }
        }
    }

    /**
     * Write the given byte to the buffer. The buffer is encoded or decoded
     * and written out when it is full.
     * 
     * @param theByte the byte to write.
     */
    @Override
    public void write(int theByte) throws IOException {
        if (rawMode) {
            out.write(theByte);
        } else if (noPadding){
        	b3[bufferPos++] = (byte) theByte;
        	
        	if (bufferPos >= bufferSize) {
        		byte[] encoded = Base64Util.encodeBlock(b4, b3, bufferSize, options);
        		out.write(encoded);
        		// Each 3-byte group yields 4 characters. With bit 8 set, a newline follows every
        		// 76 characters, which is every 19 groups.
        		lineLength += 4;
	    		if (lineBreaks && lineLength >= 76) {
	    			out.write('\n');
	    			lineLength = 0;
	    		}
	            bufferPos = 0;
	    	}
        } else {
            // Only the low 7 bits index the table. Entries above -5 count as data, entries equal
            // to -5 are dropped without error, and anything lower is rejected.
            if (alphabet[theByte & 0x7F] > -5) {
                b3[bufferPos++] = (byte) theByte;
                if (bufferPos >= bufferSize) {
                    int len = Base64Util.decodeBlock(b3, 0, b4, 0, options);
                    // Only the count returned by decodeBlock is written from b4.
                    out.write(b4, 0, len);
                    bufferPos = 0;
                }
            } else if (alphabet[theByte & 0x7F] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            }
        }
    }

    /**
     * Calls {@link #write(int)} repeatedly until <var>len</var> bytes are
     * written.
     * 
     * @param theBytes
     *            array from which to read bytes
     * @param theOffset
     *            offset for array
     * @param theLen
     *            max number of bytes to read into array
     */
    @Override
    public void write(byte[] theBytes, int theOffset, int theLen)
            throws IOException {
        if (rawMode) {
            out.write(theBytes, theOffset, theLen);
        } else {
	        // Every byte goes through write(int), so buffering and line breaks stay consistent
	        // across calls.
	        for (int i = 0; i < theLen; i++) {
	            write(theBytes[theOffset + i]);
	        }
        }
    }

}
