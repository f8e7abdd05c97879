/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection from named text and file
 * parameters. Each name maps to a list, so a repeated name gives repeated parts. send first sums
 * the exact body size from the maps, then writes all file parts, all text parts and the closing
 * boundary, so the maps must not change during send. Callers add parameters, call send, and may
 * clear the maps to reuse the instance.
 */
package com.qihoo360.feichuan.feedback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpMultipart {

	private URL url;

	private String boundary;

	private Map<String, List<String>> textParams;
	private Map<String, List<File>> fileParams;

	public static void main(String[] args) throws IOException {
		HttpMultipart hp = new HttpMultipart("http://www.xxx.com/upload");
		hp.addParameter("file", new File("d:\\xxx.doc")).addParameter("other", "somevalue");
		hp.send();
		hp.clearParameter();
	}

	public HttpMultipart(String url) throws MalformedURLException {
		 // The boundary is eight dashes plus a 32-character hex UUID, 40 characters in all, chosen
		 // at random per instance so it is unlikely to occur inside part content.
		 boundary = "--------" + UUID.randomUUID().toString().replace("-", "");
		this.textParams = new HashMap<String, List<String>>();
		this.fileParams = new HashMap<String, List<File>>();
		this.url = new URL(url);
	}

	protected Map<String, List<File>> getFileParams() {
		return fileParams;
	}

	protected Map<String, List<String>> getTextParams() {
		return textParams;
	}

	/**
	 * Values for an existing name are appended after earlier ones, keeping insertion order within
	 * that name.
	 */
	public HttpMultipart addParameter(String name, String value) {
		List<String> values = this.textParams.get(name);
		if (values == null) {
			values = new LinkedList<String>();
			values.add(value);
			this.textParams.put(name, values);
		} else {
			values.add(value);
		}
		return this;
	}

	public HttpMultipart addParameter(String name, File value) {
		List<File> values = this.fileParams.get(name);
		if (values == null) {
			values = new LinkedList<File>();
			values.add(value);
			this.fileParams.put(name, values);
		} else {
			values.add(value);
		}
		return this;
	}

	public HttpMultipart removeTextParameter(String name) {
		this.textParams.remove(name);
		return this;
	}

	/**
	 * An out-of-range index is ignored; a name whose list becomes empty is removed so it adds no
	 * part.
	 */
	public HttpMultipart removeTextParameter(String name, int index) {
		List<String> values = this.textParams.get(name);
		if (values != null) {
			if (values.size() > index) {
				values.remove(index);
			}
			if (values.size() == 0) {
				this.textParams.remove(name);
			}
		}
		return this;
	}

	public HttpMultipart removeFileParameter(String name) {
		this.fileParams.remove(name);
		return this;
	}

	public HttpMultipart removeFileParameter(String name, int index) {
		List<File> values = this.fileParams.get(name);
		if (values != null) {
			if (values.size() > index) {
				values.remove(index);
			}
			if (values.size() == 0) {
				this.fileParams.remove(name);
			}
		}
		return this;
	}

	public HttpMultipart clearTextParameter() {
		this.textParams.clear();
		return this;
	}

	public HttpMultipart clearFileParameter() {
		this.fileParams.clear();
		return this;
	}

	public HttpMultipart clearParameter() {
		this.textParams.clear();
		this.fileParams.clear();
		return this;
	}

	/**
	 * Returns the response status and reads the response body fully, then discards it.
	 * HttpURLConnection's getInputStream throws IOException for error statuses, so those reach the
	 * caller as exceptions rather than codes.
	 */
	public int send() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) this.url.openConnection();
		long length = this.getLength();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
		conn.setRequestProperty("Content-Length", "" + length);

		// Fixed-length streaming requires the bytes written to equal length exactly, so getLength
		// and the write methods must produce the same text.
		conn.setFixedLengthStreamingMode((int) length);
		try {
			conn.connect();
			OutputStream out = conn.getOutputStream();
			try {
				this.writeFileParams(out);
				this.writeTextParams(out);
				this.paramsEnd(out);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				HttpMultipart.transfer(in, result, 1024);
			} finally {
				result.close();
				in.close();
			}
			return status;
		} finally {
			conn.disconnect();
		}
	}

	private long getParamLength(String paramName, String value) throws UnsupportedEncodingException {
		long fieldLength = 0L;
		// 49 is the byte count of the fixed text in a text part: the leading dashes, the CRLFs,
		// the Content-Disposition prefix and the closing quote. With the 40-character boundary,
		// name "descinfo" (8) and a 20-byte value, this gives 117.
		fieldLength = this.boundary.length() + 49 + paramName.length() + value.getBytes("utf-8").length;
		return fieldLength;
	}

	private long getParamLength(String paramName, File value) throws UnsupportedEncodingException {
		long fieldLength = 0L;
		// 102 counts the fixed text of a file part, including the filename attribute and the
		// Content-Type header. The file's size in bytes is added on top, matching what writeFile
		// streams.
		fieldLength = this.boundary.length() + 102 + paramName.length() + value.getName().getBytes("utf-8").length
				+ value.length();
		return fieldLength;
	}

	private long getLength() throws UnsupportedEncodingException {
		long length = 0L;
		for (String name : this.textParams.keySet()) {
			List<String> params = this.textParams.get(name);
			for (String param : params) {
				length = length + this.getParamLength(name, param);
			}
		}
		for (String name : this.fileParams.keySet()) {
			List<File> files = this.fileParams.get(name);
			for (File file : files) {
				length = length + this.getParamLength(name, file);
			}
		}
		// Adds the closing delimiter: the boundary plus 8 bytes for the four dashes and two CRLFs,
		// which is 48 with a 40-character boundary.
		return length + this.boundary.length() + 8;
	}

	private void writeTextParams(OutputStream out) throws IOException {
		for (String name : this.textParams.keySet()) {
			List<String> params = this.textParams.get(name);
			for (String param : params) {
				StringBuffer value = new StringBuffer();
				value.append("--").append(this.boundary).append("\r\nContent-Disposition: form-data; name=\"")
						.append(name).append("\"\r\n\r\n").append(param).append("\r\n");
				out.write(value.toString().getBytes("utf-8"));
			}
		}
	}

	/**
	 * File parts go before text parts. Part order within each map follows HashMap iteration, which
	 * the length pass need not match since it only sums.
	 */
	private void writeFileParams(OutputStream out) throws IOException {
		for (String name : this.fileParams.keySet()) {
			List<File> files = this.fileParams.get(name);
			for (File file : files) {
				StringBuffer value = new StringBuffer();
				value.append("--").append(this.boundary).append("\r\nContent-Disposition: form-data; name=\"")
						.append(name).append("\"; filename=\"").append(file.getName())
						.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(value.toString().getBytes("utf-8"));
				this.writeFile(file, out);
				// Each file's bytes are followed by a CRLF so the next delimiter starts on its own
				// line; the 102 in getParamLength includes it.
				out.write("\r\n".getBytes("utf-8"));
			}
		}
	}

	private void writeFile(File file, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			HttpMultipart.transfer(in, out);
		} finally {
			in.close();
		}
	}

	private void paramsEnd(OutputStream out) throws IOException {
		out.write((new StringBuffer().append("--").append(this.boundary).append("--\r\n\r\n")).toString()
				.getBytes("utf-8"));
	}

	/**
	 * Uses a 64 KiB buffer by default; send passes 1024 for the response body. Neither stream is
	 * closed here, so callers close them.
	 */
	public static void transfer(InputStream in, OutputStream out) throws IOException {
		transfer(in, out, 1024 * 64);
	}

	public static void transfer(InputStream in, OutputStream out, int buffer) throws IOException {
		byte[] buf = new byte[buffer];
		int read = -1;
		// Copies until read returns -1, writing only the bytes actually read in each pass.
		while ((read = in.read(buf)) != -1) {
			out.write(buf, 0, read);
		}
	}
}
