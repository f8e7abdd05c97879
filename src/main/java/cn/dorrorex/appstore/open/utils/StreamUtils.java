/*
 * Reads an entire stream in 1024-byte chunks into a String decoded with the platform default
 * charset, closing the stream afterwards.
 */
package cn.dorrorex.appstore.open.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	public static String readToString(InputStream in) throws IOException {
		String result = null;
		byte[] buffer;
		try {
			buffer = new byte[1024];
			int count = 0;
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while ((count = in.read(buffer, 0, buffer.length)) != -1) {
				content.write(buffer, 0, count);
			}
			result = new String(content.toByteArray());
		} finally {
			// Runs even when a read fails, so the stream is closed on every path.
			in.close();
		}
		return result;
	}

}
