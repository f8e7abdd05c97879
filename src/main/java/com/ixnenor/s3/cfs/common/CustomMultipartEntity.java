package com.ixnenor.s3.cfs.common;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

// 自定义定义表单数据
public class CustomMultipartEntity extends MultipartEntity{

	/**
	 * Must be non-null, because the counting stream calls it on every write.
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
		// Each chunk written reports progress. The total comes from getContentLength, which is -1
		// when a part's length is unknown.
		super.writeTo(new CustomMultipartEntity$CountingOutputStream(outstream, this.listener,getContentLength()));
	}


}
