/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the target stream in a
 * CountingOutputStream that carries the entity's content length. Every write through that stream
 * advances a running byte count and calls the listener with that count and the total.
 */
package com.ixnenor.s3.cfs.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

// 自定义定义表单数据
public class CustomMultipartEntity extends MultipartEntity{

	/**
	 * Must not be null, because every write calls it.
	 */
	private final ProgressListener listener;
	
	
	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultipartEntity(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public CustomMultipartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// The total is read once here; under the HttpEntity contract it is negative when the
		// length is unknown.
		super.writeTo(new CountingOutputStream(outstream, this.listener,getContentLength()));
	}

	// 扩展输出流
	public static class CountingOutputStream extends
			FilterOutputStream {
	
		private final ProgressListener listener;
		private long transferred;
		private long totalLength;
	
		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener,
				long totalLength) {
			super(out);
			this.listener = listener;		;
			this.transferred = 0;
			this.totalLength = totalLength;
		}

		// 按8K分段写出，每段都通知进度
		public void write(byte[] b, int off, int len) throws IOException {
			// Copies the data into an 8192-byte buffer piece by piece, so the listener fires once
			// per piece; for len 20000 that means writes of 8192, 8192 and 3616 bytes.
			int digSec = 8 * 1024;
			int digIndex = 0;
		
			byte[] wb = new byte[digSec];
			while (len > 0) {
				int wblen = len>digSec?digSec:len;
			
				System.arraycopy(b, off + digIndex, wb, 0, wblen);
				digIndex += wblen;
				len -= wblen;
			
				this.write(wb,wblen);
			}
		}

		public void write(byte[] b, int wblen) throws IOException {
			this.out.write(b, 0, wblen);
			this.transferred += wblen;
			this.listener.transferred(this.transferred,this.totalLength);;
		}

		/**
		 * Single-byte writes report progress after every byte.
		 */
		public void write(int b) throws IOException {
			this.out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred,this.totalLength);
		}
	}
}
