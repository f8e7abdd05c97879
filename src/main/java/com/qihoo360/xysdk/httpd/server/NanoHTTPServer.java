/*
 * Runs a single shared embedded HTTP server that lets peers on the network fetch local files and
 * thumbnails. serve routes by exact path: /getFile streams one recorded file, or announces the
 * size of a framed multi-file stream for album kinds; /getFileThumbnail finds or builds a cached
 * image for the file kind and streams it. Both handlers turn a "bytes=N-" Range header into a
 * resume offset and answer 404 or 416 when a check fails. Transfer events reported back through
 * the outer callback interface are passed on to the nested HttpServerCallback listener. start and
 * stop share the mIsRunning flag, and stop also drops the singleton.
 */
package com.qihoo360.xysdk.httpd.server;

import android.content.Context;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.NanoHTTPD;
import com.qihoo360.xysdk.httpd.NanoHTTPD.Method;
import com.qihoo360.xysdk.httpd.NanoHTTPD.Response;
import com.qihoo360.xysdk.httpd.NanoHTTPD.Response.Status;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.qihoo360.xysdk.vendor.socket.util.IPUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Implements two different callback interfaces: the imported one receives transfer events from
 * responses that carry this server, and the nested HttpServerCallback, with its own method names,
 * is the app-side listener those events are passed on to.
 */
public class NanoHTTPServer extends NanoHTTPD implements com.qihoo360.xysdk.httpd.callback.HttpServerCallback {

	private static final String TAG = "NanoHTTPServer";

	/**
	 * App-side listener that receives forwarded transfer events; while it is null, every event is
	 * dropped after its holder object is built.
	 */
	private HttpServerCallback httpServerCallback;

	/**
	 * Holds the IOException from the last failed start and is reset to null after a successful
	 * start, so callers can see why the server is not listening.
	 */
	public Exception runException;

	/**
	 * Read by start to turn a second call into a no-op, cleared again by a failed start and by
	 * stop.
	 */
	public boolean mIsRunning = false;

	private NanoHTTPServer(String hostname, int port) {
		super(hostname, port);
	}

	/**
	 * The port this server listens on (the one it was built with until it is started).
	 */
	public int getMyPort() {
		int port = getListeningPort();
		return port > 0 ? port : myPort;
	}

	public HttpServerCallback getHttpServerCallback() {
		return httpServerCallback;
	}

	public void setHttpServerCallback(HttpServerCallback httpServerCallback) {
		this.httpServerCallback = httpServerCallback;
	}

	private static NanoHTTPServer mNanoHTTPServer;

	/**
	 * Built lazily on the first call with a null hostname and AppEnv.HTTP_PORT; the lock makes
	 * concurrent first callers share one instance.
	 */
	public static synchronized NanoHTTPServer getInstance() {
		if (mNanoHTTPServer == null) {
			Log.e(TAG, "NanoHTTPServer init. ip = " + IPUtil.getLocalIPAddress(true));
			mNanoHTTPServer = new NanoHTTPServer(null, AppEnv.HTTP_PORT);
		}

		return mNanoHTTPServer;
	}

	@Override
	public synchronized void start() {
		// The flag is set before super.start and reset in the catch, so a failed start leaves the
		// server able to retry on the next call.
		if (mIsRunning) {
			// already running, so return.
			return;
		}

		mIsRunning = true;

		try {
			super.start();
			runException = null;
		} catch (IOException e) {
			mIsRunning = false;
			runException = e;
			Log.e(TAG, "", e);

		}
	}

	@Override
	public synchronized void stop() {
		super.stop();
		// Clearing the singleton means the next getInstance builds a fresh server on
		// AppEnv.HTTP_PORT instead of restarting this stopped one.
		mNanoHTTPServer = null;
		mIsRunning = false;
	}

	@Override
	public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {
		Log.d(TAG, "uri = " + uri);
		Log.d(TAG, "method = " + method);
		Log.d(TAG, "headers" + header);
		Log.d(TAG, "parms" + parms);
		Log.d(TAG, "files" + files);
		Response response = null;
		// Paths are compared exactly; any path not listed leaves the response null.
		if ("/getRecvList".equals(uri)) {
			response = serverRecvList();
		} else if ("/getFile".equals(uri)) {
			response = serverFile(header, parms);
		} else if ("/getFileThumbnail".equals(uri)) {
			response = serverFileThumbnail(header, parms);
		}
		return response;
	}

	private Response serverRecvList() {
		return null;
	}

	@SuppressWarnings("resource")
	private Response serverFileThumbnail(Map<String, String> header, Map<String, String> parms) {

		// Only the start of the range is used: "bytes=500-" and "bytes=500-999" both give 500,
		// while "bytes=-500" has its dash at index 0 and keeps 0, as does a non-numeric start.
		long resumeFrom = 0;
		String range = header.get("range");
		String client_ip = header.get("http-client-ip");

		if (range != null) {
			if (range.startsWith("bytes=")) {
				range = range.substring("bytes=".length());
				int minus = range.indexOf('-');
				try {
					if (minus > 0) {
						resumeFrom = Long.parseLong(range.substring(0, minus));
					}
				} catch (NumberFormatException ignored) {
				}
			}
		} else {
			resumeFrom = 0;
		}

		String fileType = parms.get("fileType");
		String data = parms.get("data");
		String fileThumbnailPath = parms.get("fileThumbnailPath");
		String fileMd5 = parms.get("fileMd5");
		Response res = null;
		File file = null;
		// The thumbnail path is required for every file kind, even for ALBUM and DIR_ALBUM, whose
		// images come from album data or the database record instead.
		if (null == fileThumbnailPath) {
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		}
		// The cache key mixes the path with the app's versionCode, so an updated app produces a
		// new cached icon rather than reusing the old one.
		if (fileType.equals("APP")) {
			AppInfo app = AppAccessor.getAppInfo(FastTransferApplication.getInstance(), data);
			String fileMd5Src = Md5Util.md5(fileThumbnailPath + "_" + app.versionCode);
			ImageUtils.drawable2Bitmap(fileMd5Src, app.appIcon);
			file = ImageUtils.getFileFromThumb(fileMd5Src);
		} else if (fileType.equals("IMAGE")) {
			// An image is served only if the database holds a record for the given md5 whose path
			// resolves to the same canonical file as the requested path.
			History_FileInfo imageInfo = DataCenter.getInstance().getDbOperator().getFileInfosByMd5(fileMd5);
			if (null == imageInfo || !isSameFile(fileThumbnailPath, imageInfo.filePath)) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			File f = new File(fileThumbnailPath);
			if (f.isDirectory()) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			} else if (!f.exists()) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			} else {
				if (f.exists()) {
					// The key includes the pixel size, so devices with different densities cache
					// separate 100dp thumbnails for the same source.
					int mWidth = Utils.dip2px(FastTransferApplication.getInstance(), 100f);
					int mHeight = Utils.dip2px(FastTransferApplication.getInstance(), 100f);
					String fileMd5Src = Md5Util.md5(fileThumbnailPath + "_" + mWidth + "X" + mHeight);
					try {
						ImageUtils.createFromFile(FastTransferApplication.getInstance(),
								fileThumbnailPath, fileMd5Src, mWidth, mHeight);
					} catch (Throwable e) {
						return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
					}
					file = ImageUtils.getFileFromThumb(fileMd5Src);
				}
			}
		} else if (fileType.equals("VIDEO")) {
			// Video thumbnails are only looked up in the cache at 128x104dp and are not generated
			// here; a miss falls back to the bundled default icon.
			int mWidth = Utils.dip2px(FastTransferApplication.getInstance(), 128f);
			int mHeight = Utils.dip2px(FastTransferApplication.getInstance(), 104f);
			String fileMd5Src = Md5Util.md5(fileThumbnailPath + "_" + mWidth + "X" + mHeight);
			file = ImageUtils.getFileFromThumb(fileMd5Src);
			if (file == null || (file != null && file.exists() == false)) {
				file = copyDfVideoFileToDataFile(FastTransferApplication.getInstance());
			}

		} else if (fileType.equals("ALBUM")) {

			File f = null;
			// Picks the first album whose display name equals the data parameter and uses its
			// recent file as the thumbnail source.
			for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
				if (albumInfo.disPlayName.equals(data)) {
					f = new File(albumInfo.recent);
					break;
				}
			}

			if (f == null || !f.exists()) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			} else {
				int mWidth = Utils.dip2px(FastTransferApplication.getInstance(), 100f);
				int mHeight = Utils.dip2px(FastTransferApplication.getInstance(), 100f);
				String fileMd5Src = Md5Util.md5(f.getAbsolutePath() + "_" + mWidth + "X" + mHeight);
				try {
					ImageUtils.createFromFile(FastTransferApplication.getInstance(),
							f.getAbsolutePath(), fileMd5Src, mWidth, mHeight);
				} catch (Throwable e) {
					return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
				}
				file = ImageUtils.getFileFromThumb(fileMd5Src);
			}
		} else if (fileType.equals("DIR_ALBUM")) {
			// DIR_ALBUM takes its source image from the database record's fileThumbUrl, not from
			// the requested path.
			History_FileInfo info = DataCenter.getInstance().getDbOperator().getFileInfosByMd5(fileMd5);
			if (null == info) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			File f = new File(info.fileThumbUrl);

			if (!f.exists()) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			} else {
				int mWidth = Utils.dip2px(FastTransferApplication.getInstance(), 100f);
				int mHeight = Utils.dip2px(FastTransferApplication.getInstance(), 100f);
				String fileMd5Src = Md5Util.md5(f.getAbsolutePath() + "_" + mWidth + "X" + mHeight);
				try {
					ImageUtils.createFromFile(FastTransferApplication.getInstance(),
							f.getAbsolutePath(), fileMd5Src, mWidth, mHeight);
				} catch (Throwable e) {
					return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
				}
				file = ImageUtils.getFileFromThumb(fileMd5Src);
			}
		}
		// Shared exit for every kind whose lookup or generation left no readable file, including
		// an unrecognised fileType.
		if (null == file || (null != file && false == file.exists())) {
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		}
		Status status = Status.OK;
		long fileLen = 0;
		BufferedInputStream fileInput = null;

		try {
			fileInput = new BufferedInputStream(new FileInputStream(file));
			fileInput.available();
			// Skips to the resume offset; an IOException there closes the stream and answers 416
			// Range Not Satisfiable.
			if (fileInput.skip(resumeFrom) == -1) {
				throw new RuntimeException("skip err");
			}
		} catch (FileNotFoundException fe) {
			// Return a 404 message
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		} catch (IOException e) {
			closeStream(fileInput);
			return newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
		}
		String mime = HttpServerMIMEUtil.getMimeTypeForFile(file.getAbsolutePath());
		fileLen = file.length();

		// A full thumbnail response carries no callback, so sending it raises no progress or
		// completion events.
		if (resumeFrom == 0) {
			res = newFixedLengthResponse(status, mime, fileInput, fileLen);
			res.setHttpServerCallBack(null);
			res.setFileName(file.getAbsolutePath());
			res.setClientIp(client_ip);
			res.setIsThumbnail(true);
			res.setFileType(fileType);
			res.setFileMd5(fileMd5);
			// At Integer.MAX_VALUE bytes or more the fixed-length response is replaced by a
			// chunked one over the same stream, with Content-Length set by hand to the full
			// length.
			if (fileLen >= Integer.MAX_VALUE) {
				res = newChunkedResponse(status, mime, fileInput);
				res.addHeader("Content-Length", String.valueOf(fileLen));
				res.setChunkedTransfer(true);
			}
		} else if (resumeFrom > 0 && resumeFrom < fileLen) {
			// resume request
			res = newFixedLengthResponse(Status.OK, mime, fileInput, fileLen - resumeFrom);
			// The body length is what remains after the offset, for example 10000 - 4000 = 6000
			// bytes, still sent with status 200.
			res.setHttpServerCallBack(null);
			res.setClientIp(client_ip);
			res.setIsThumbnail(false);
			res.setFileType(fileType);
			res.setFileName(file.getAbsolutePath());
			res.setFileMd5(fileMd5);
			if (fileLen >= Integer.MAX_VALUE) {
				res = newChunkedResponse(status, mime, fileInput);
				res.addHeader("Content-Length", String.valueOf(fileLen));
				res.setChunkedTransfer(true);
			}
		} else {
			// An offset at or past the end, such as 10000 for a 10000-byte file, closes the opened
			// stream and answers 416.
			closeStream(fileInput);
			res = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
		}
		return res;
	}

	/**
	 * Copies the bundled default video icon into the app's files directory on first use, and later
	 * calls return the existing copy.
	 */
	public static File copyDfVideoFileToDataFile(Context contex) {
		File destInDir = new File(contex.getFilesDir() + "/fc_recv_vedio_icon.png");
		if (!destInDir.exists()) {
			int res = 0;
			try {
				// The drawable is looked up by name at runtime through the resource identifier.
				res = FastTransferApplication.getInstance().getResources().getIdentifier("fc_recv_vedio_icon",
						"drawable", FastTransferApplication.getInstance().getPackageName());
				FileUtils.copy(FastTransferApplication.getInstance().getResources().openRawResource(res),
						new FileOutputStream(destInDir), -1L);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy deletes the partial file but still returns its File, so the
				// caller's existence check turns it into a 404.
				destInDir.delete();
			}
		}
		return destInDir;
	}

	/**
	 * Serves a file body for /getFile, using the same Range parsing as the thumbnail handler.
	 */
	private Response serverFile(Map<String, String> header, Map<String, String> parms) {
		long resumeFrom = 0;
		String range = header.get("range");
		String client_ip = header.get("http-client-ip");
		if (range != null) {
			if (range.startsWith("bytes=")) {
				range = range.substring("bytes=".length());
				int minus = range.indexOf('-');
				try {
					if (minus > 0) {
						resumeFrom = Long.parseLong(range.substring(0, minus));
					}
				} catch (NumberFormatException ignored) {
				}
			}
		} else {
			resumeFrom = 0;
		}

		String filePath = parms.get("filePath");
		String fileType = parms.get("fileType");
		String fileMd5 = parms.get("fileMd5");
		Response res = null;
		if (null == filePath) {
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		}

		Log.e("serverFile", fileType + "   " + filePath);
		if (fileType.equals("ALBUM") || fileType.equals("DIR_ALBUM")) {

			// Child records are fetched by the parent md5; only their framed size is computed
			// here, and no data stream is attached to the response.
			List<History_FileInfo> infos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(fileMd5);
			long length = 0;
			int count = 0;
			// total size: per entry a 0x1f 0x1f marker, a 4-byte length, the JSON header and the file body
			for (History_FileInfo history_FileInfo : infos) {
				count++;
				File f = new File(history_FileInfo.filePath);
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				if (f.isDirectory()) {
					sb.append("\"isdir\":\"true\",");
				} else {
					sb.append("\"isdir\":\"false\",");
				}
				// Two 0x1f bytes open each entry's frame.
				byte[] headers = new byte[] { (byte) 0x1f, (byte) 0x1f };
				sb.append("\"filename\":\"" + f.getName() + "\",");
				sb.append("\"filelength\":\"" + f.length() + "\",");
				sb.append("\"filepath\":\"" + f.getAbsolutePath() + "\",");
				sb.append("\"fileMd5\":\"" + history_FileInfo.md5 + "\"");
				sb.append("}");
				// The JSON header is encoded as UTF-8 and its byte count becomes the 4-byte
				// little-endian length that follows the marker.
				byte[] dat = CharsetUtil.stringToData(sb.toString(), "UTF-8");
				byte[] length1 = int2bytes(dat.length);

				byte[] buffer = new byte[headers.length + length1.length + dat.length];

				System.arraycopy(headers, 0, buffer, 0, headers.length);
				System.arraycopy(length1, 0, buffer, headers.length, length1.length);
				System.arraycopy(dat, 0, buffer, headers.length + length1.length, dat.length);

				// An entry with a 120-byte header and a 5000-byte file adds 2 + 4 + 120 + 5000 =
				// 5126 to the total; a directory adds whatever File.length reports for it.
				length += buffer.length + f.length();

			}
			Status status = Status.OK;
			// The body mixes headers and file bytes, so a generic binary type is used instead of a
			// per-file type.
			String mime = "application/octet-stream";
			long fileLen = length;
			Log.i(TAG, filePath + " length=" + fileLen + " resumeFrom=" + resumeFrom);
			if (resumeFrom == 0) {
				if (fileLen >= Integer.MAX_VALUE) {
					// The response has a null stream but carries this server as callback plus the
					// path, type, md5, client IP and offset, which are the details a body writer
					// would need.
					res = newChunkedResponse(status, mime, null);
					res.setHttpServerCallBack(this);
					res.setFileName(filePath);
					res.setFileType(fileType);
					res.setClientIp(client_ip);
					res.setFileMd5(fileMd5);
					res.setResumeFrom(resumeFrom);
					res.addHeader("Content-Length", String.valueOf(fileLen));
					res.setChunkedTransfer(true);
				} else {
					res = newFixedLengthResponse(status, mime, null, fileLen);
					res.setHttpServerCallBack(this);
					res.setFileName(filePath);
					res.setFileType(fileType);
					res.setClientIp(client_ip);
					res.setFileMd5(fileMd5);
					res.setResumeFrom(resumeFrom);
					res.addHeader("Content-Length", String.valueOf(fileLen));
				}
			} else if (resumeFrom > 0 && resumeFrom < fileLen) {
				// resume request
				if (fileLen >= Integer.MAX_VALUE) {
					res = newChunkedResponse(status, mime, null);
					res.setHttpServerCallBack(this);
					res.setClientIp(client_ip);
					res.setFileName(filePath);
					res.setFileType(fileType);
					res.setFileMd5(fileMd5);
					res.setResumeFrom(resumeFrom);
					// On resume the declared length is the total minus the offset.
					res.addHeader("Content-Length", String.valueOf(fileLen - resumeFrom));
					res.setChunkedTransfer(true);
				} else {
					res = newFixedLengthResponse(status, mime, null, fileLen - resumeFrom);
					res.setHttpServerCallBack(this);
					res.setClientIp(client_ip);
					res.setFileName(filePath);
					res.setFileType(fileType);
					res.setFileMd5(fileMd5);
					res.setResumeFrom(resumeFrom);
					res.addHeader("Content-Length", String.valueOf(fileLen - resumeFrom));
				}
			} else {
				// No stream was opened on this branch, so nothing needs closing before the 416.
				res = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
			}

		} else {
			// A single file must have a database record for its md5 whose path resolves to the
			// same canonical file as the requested path, otherwise 404.
			History_FileInfo fileinfo = DataCenter.getInstance().getDbOperator().getFileInfosByMd5(fileMd5);
			if (null == fileinfo) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			if (!isSameFile(filePath, fileinfo.filePath)) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			// Only records whose state is 3 or lower are served; any higher state answers 404.
			if (fileinfo.state <= 3) {
				File file = new File(filePath);
				if (file.isDirectory() || !file.exists()) {
					// return error
					return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
				} else {
					Status status = Status.OK;
					String mime = HttpServerMIMEUtil.getMimeTypeForFile(filePath);
					long fileLen = file.length();
					BufferedInputStream fileInput = null;
					try {
						fileInput = new BufferedInputStream(new FileInputStream(file));
						if (fileInput.skip(resumeFrom) == -1) { // 跳在开始读取位置
							throw new RuntimeException("skip err");
						}
					} catch (FileNotFoundException fe) {
						// Return a 404 message
						return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
					} catch (IOException e) {
						closeStream(fileInput);
						return newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain",
								"");
					}
					Log.i(TAG, "" + filePath + " length=" + fileLen + " resumeFrom=" + resumeFrom);
					if (resumeFrom == 0) {
						if (fileLen >= Integer.MAX_VALUE) {
							res = newChunkedResponse(status, mime, fileInput);
							// Unlike thumbnails, file responses carry this server as callback, so
							// progress and completion events flow to onSendProgress and onSendOK.
							res.setHttpServerCallBack(this);
							res.setFileName(file.getAbsolutePath());
							res.setFileType(fileType);
							res.setClientIp(client_ip);
							res.setIsThumbnail(false);
							res.setFileMd5(fileMd5);
							res.setResumeFrom(resumeFrom);
							res.addHeader("Content-Length", String.valueOf(fileLen));
							res.setChunkedTransfer(true);
						} else {
							res = newFixedLengthResponse(status, mime, fileInput, fileLen);
							res.setHttpServerCallBack(this);
							res.setFileName(file.getAbsolutePath());
							res.setFileType(fileType);
							res.setClientIp(client_ip);
							res.setIsThumbnail(false);
							res.setFileMd5(fileMd5);
							res.setResumeFrom(resumeFrom);
							res.addHeader("Content-Length", String.valueOf(fileLen));
						}
					} else if (resumeFrom > 0 && resumeFrom < fileLen) {
						// resume request
						if (fileLen >= Integer.MAX_VALUE) {
							res = newChunkedResponse(status, mime, fileInput);
							res.setHttpServerCallBack(this);
							res.setClientIp(client_ip);
							res.setFileType(fileType);
							res.setIsThumbnail(false);
							res.setFileName(file.getAbsolutePath());
							res.setFileMd5(fileMd5);
							res.setResumeFrom(resumeFrom);
							res.addHeader("Content-Length", String.valueOf(fileLen - resumeFrom));
							res.setChunkedTransfer(true);
						} else {
							res = newFixedLengthResponse(status, mime, fileInput, fileLen - resumeFrom);
							res.setHttpServerCallBack(this);
							res.setClientIp(client_ip);
							res.setFileType(fileType);
							res.setIsThumbnail(false);
							res.setFileName(file.getAbsolutePath());
							res.setFileMd5(fileMd5);
							res.setResumeFrom(resumeFrom);
							res.addHeader("Content-Length", String.valueOf(fileLen - resumeFrom));
						}
					} else {
						// The stream opened above is closed here because no response takes
						// ownership of it.
						closeStream(fileInput);
						res = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE,
								"text/plain", "");
					}
				}
			} else {
				res = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
		}

		return res;
	}

	/**
	 * Canonical paths resolve "." and ".." segments, so "/sdcard/a/../b.jpg" matches
	 * "/sdcard/b.jpg"; a null argument or a resolution IOException counts as a mismatch.
	 */
	private static boolean isSameFile(String requestedPath, String recordedPath) {
		if (requestedPath == null || recordedPath == null) {
			return false;
		}
		try {
			return new File(requestedPath).getCanonicalPath().equals(new File(recordedPath).getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Close failures are ignored, since these streams are closed only on the way to an error
	 * response.
	 */
	private static void closeStream(BufferedInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	// int 4个字节byte转化
	private byte[] int2bytes(int i) {
		// Little-endian byte order: 300 (0x12C) becomes {0x2C, 0x01, 0x00, 0x00}.
		byte[] b = new byte[4];
		b[0] = (byte) (0xFF & i);
		b[1] = (byte) ((0xFF00 & i) >> 8);
		b[2] = (byte) ((0xFF0000 & i) >> 16);
		b[3] = (byte) ((0xFF000000 & i) >> 24);
		return b;
	}

	@Override
	public void onSendOK(String ip, String fileName, String fileMd5) {
		// Copies the arguments into a holder object and forwards its fields to the listener, if
		// one is set.
		HttpServerProgress pro = new HttpServerProgress();
		pro.ip = ip;
		pro.fileName = fileName;
		pro.fileMd5 = fileMd5;
		if (null != httpServerCallback) {
			httpServerCallback.onSendFileOK(pro.ip, pro.fileName, pro.fileMd5);
		}
	}

	@Override
	public void onSendProgress(String ip, String fileName, String fileMd5, long progily, long total, long speed) {
		HttpServerProgress pro = new HttpServerProgress();
		pro.currentSize = progily;
		pro.totalSize = total;
		pro.speed = speed;
		pro.ip = ip;
		pro.fileName = fileName;
		pro.fileMd5 = fileMd5;
		if (null != httpServerCallback) {
			// The listener's method takes total before currentSize, the reverse of this method's
			// parameter order, so the arguments are swapped on purpose here.
			httpServerCallback.onSendFileProgress(pro.ip, pro.fileName, pro.fileMd5, pro.totalSize, pro.currentSize,
					pro.speed);
		}
	}

	@Override
	public void onSendCountOK(String ip, String filename, String parentFileMd5, int currentCount, String subFileMd5) {
		// Forwards completion of one child file within a parent transfer, together with the
		// running count, to the listener.
		HttpServerCountProgress pro = new HttpServerCountProgress();
		pro.ip = ip;
		pro.fileName = filename;
		pro.parentFileMd5 = parentFileMd5;
		pro.subFileMd5 = subFileMd5;
		pro.currentCount = currentCount;
		if (null != httpServerCallback) {
			httpServerCallback.onSendFileCountOK(pro.ip, pro.fileName, pro.parentFileMd5, pro.currentCount,
					pro.subFileMd5);
		}

	}

	@Override
	public void onSendFilesCountOK(List<History_FileInfo> files, int currentCount, String parentFileMd5) {
		// Forwards the list of files together with the running count and the parent md5 to the
		// listener.
		HttpServerFilesCountProgress pro = new HttpServerFilesCountProgress();
		pro.currentCount = currentCount;
		pro.files = files;
		pro.parentFileMd5 = parentFileMd5;
		if (httpServerCallback != null) {
			httpServerCallback.onSendFilesCountOK(pro.files, pro.currentCount, pro.parentFileMd5);
		}
	}

	/**
	 * App-side listener set through setHttpServerCallback; its methods are called only from the
	 * outer callback methods above, on whatever thread reports the event.
	 */
	public interface HttpServerCallback {
		public void onSendFileOK(String ip, String fileName, String fileMd5);

		public void onSendFileProgress(String ip, String fileName, String fileMd5, long total, long currentSize,
				long speed);

		public void onSendFileCountOK(String ip, String filename, String parentFileMd5, int currentCount,
				String subFileMd5);

		public void onSendFilesCountOK(List<History_FileInfo> files, int currentCount, String parentFileMd5);
	}

	/**
	 * Holder for one child-file completion event, built in onSendCountOK before it is forwarded.
	 */
	public static class HttpServerCountProgress {
		public String ip;
		public String fileName;
		public String parentFileMd5;
		public int currentCount;
		public String subFileMd5;
	}

	/**
	 * Holder for a multi-file count event, built in onSendFilesCountOK before it is forwarded.
	 */
	public static class HttpServerFilesCountProgress {
		public List<History_FileInfo> files;
		public int currentCount;
		public String parentFileMd5;
	}

	/**
	 * Holder for a single-file progress or completion event; onSendOK fills only its ip, fileName
	 * and fileMd5.
	 */
	public static class HttpServerProgress {
		public long currentSize;
		public long totalSize;
		public long speed;
		public String ip;
		public String fileName;
		public String fileMd5;
	}
}
