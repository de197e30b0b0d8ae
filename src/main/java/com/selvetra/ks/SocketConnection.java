/*
 * Wraps a blocking TCP socket: the constructor connects within 15 seconds and sets a 30 second
 * read timeout, send writes and flushes, and both reads block until the given array is completely
 * filled.
 */
package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the relay server; reads are read-fully.
 */
public class SocketConnection {
	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	public SocketConnection(String host, int port) throws ConnectionException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 15000);
			// A stalled read throws SocketTimeoutException instead of blocking forever.
			socket.setSoTimeout(30000);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	public void send(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	public void readHeader(byte[] header) throws IOException {
		// Throws EOFException if the peer closes before the array fills.
		in.readFully(header);
	}

	public void readBody(byte[] body) throws IOException {
		in.readFully(body);
	}

	public void close() throws ConnectionException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}
}
