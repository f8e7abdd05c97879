package com.qihoo360.xysdk.httpd.client;

import android.util.Log;

import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of one file from the peer's NanoHTTPServer, resuming from a byte offset (Range). An
 * ALBUM/DIR_ALBUM request (currentDirName set, not a thumbnail) answers with the packed stream
 * that NanoHTTPD.Response writes: per entry 0x1F 0x1F, a 4-byte little-endian length, a JSON
 * descriptor (isdir, filename, filelength, filepath, fileMd5) and the file's bytes. Each entry is
 * saved into currentDirName.
 */
public class HttpEngineLite {
    private static final String TAG = "HttpEngineLite";
    private static final int BUFFER_SIZE = 16384;
    private static final long PROGRESS_INTERVAL = 1000;

    public interface IHttpEngineLiteHandler {
        void onStart();

        void onProgress(long fileTotalSize, long fileCurrentSize, long speed);

        void onStop();

        void onOk();

        void onError(int errorCode);

        void onCountProgress(String fileMd5, String fileName, int fileCurrentCount, String subFilePath);

        void onCountOk();
    }

    public String currentFileType = "";
    public String currentSubFileType = "";
    public String currentFileMd5 = "";
    public String currentDirName = "";
    public int currentCountRange = 0;
    public boolean isThumbnail = false;

    private final String mUrl;
    private IHttpEngineLiteHandler mCallback;
    private volatile boolean mStopped = false;
    private volatile HttpURLConnection mConnection;

    public HttpEngineLite(String url) {
        this.mUrl = url;
    }

    public void setCallback(IHttpEngineLiteHandler callback) {
        this.mCallback = callback;
    }

    public void stop() {
        mStopped = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Downloads into out (a plain file) from byte offset range; reports through the callback.
     */
    public void get(OutputStream out, long range) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("GET");
            if (range > 0) {
                connection.setRequestProperty("Range", "bytes=" + range + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                Log.e(TAG, "get " + mUrl + " code=" + code);
                mCallback.onError(code);
                return;
            }
            mCallback.onStart();
            long contentLength = connection.getContentLengthLong();
            InputStream in = new BufferedInputStream(connection.getInputStream());
            boolean packed = !isThumbnail && currentDirName != null && currentDirName.length() > 0
                    && ("ALBUM".equals(currentFileType) || "DIR_ALBUM".equals(currentFileType));
            if (packed) {
                readPacked(in, range, contentLength);
            } else {
                readPlain(in, out, range, contentLength);
            }
            in.close();
        } catch (IOException e) {
            if (mStopped) {
                mCallback.onStop();
            } else {
                Log.e(TAG, "get " + mUrl + " " + e);
                mCallback.onError(-1);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            mConnection = null;
        }
    }

    private void readPlain(InputStream in, OutputStream out, long range, long contentLength) throws IOException {
        if (out == null) {
            throw new IOException("no output stream");
        }
        long total = contentLength >= 0 ? range + contentLength : -1;
        long current = range;
        long sinceReport = 0;
        long lastReport = System.currentTimeMillis();
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) > 0) {
            if (mStopped) {
                mCallback.onStop();
                return;
            }
            out.write(buffer, 0, count);
            current += count;
            sinceReport += count;
            long now = System.currentTimeMillis();
            if (now - lastReport >= PROGRESS_INTERVAL) {
                mCallback.onProgress(total, current, sinceReport);
                sinceReport = 0;
                lastReport = now;
            }
        }
        if (total >= 0 && current < total) {
            throw new EOFException("short body " + current + "/" + total);
        }
        out.flush();
        mCallback.onProgress(current, current, sinceReport);
        mCallback.onOk();
    }

    private void readPacked(InputStream in, long range, long contentLength) throws IOException {
        long total = contentLength >= 0 ? range + contentLength : -1;
        long current = range;
        long sinceReport = 0;
        long lastReport = System.currentTimeMillis();
        int count = currentCountRange;
        byte[] buffer = new byte[BUFFER_SIZE];
        File dir = new File(currentDirName);
        dir.mkdirs();
        while (true) {
            int first = in.read();
            if (first < 0) {
                break;
            }
            int second = in.read();
            if (first != 0x1f || second != 0x1f) {
                throw new IOException("bad entry tag");
            }
            byte[] lengthData = readFully(in, 4);
            int length = (lengthData[0] & 0xff) | ((lengthData[1] & 0xff) << 8)
                    | ((lengthData[2] & 0xff) << 16) | ((lengthData[3] & 0xff) << 24);
            String descriptor = CharsetUtil.dataToString(readFully(in, length), "UTF-8");
            current += 6 + length;
            sinceReport += 6 + length;
            String name;
            String fileMd5;
            boolean isDir;
            long fileLength;
            try {
                JSONObject json = new JSONObject(descriptor);
                name = new File(json.optString("filename")).getName();
                fileMd5 = json.optString("fileMd5");
                isDir = "true".equals(json.optString("isdir"));
                fileLength = Long.parseLong(json.optString("filelength", "0"));
            } catch (Exception e) {
                throw new IOException("bad entry descriptor " + descriptor);
            }
            if (isDir) {
                continue;
            }
            File target = new File(dir, name);
            OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(target));
            try {
                long left = fileLength;
                while (left > 0) {
                    if (mStopped) {
                        mCallback.onStop();
                        return;
                    }
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        throw new EOFException();
                    }
                    fileOut.write(buffer, 0, read);
                    left -= read;
                    current += read;
                    sinceReport += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        mCallback.onProgress(total, current, sinceReport);
                        sinceReport = 0;
                        lastReport = now;
                    }
                }
            } finally {
                fileOut.close();
            }
            count++;
            mCallback.onCountProgress(fileMd5, name, count, target.getAbsolutePath());
        }
        mCallback.onProgress(total >= 0 ? total : current, current, sinceReport);
        mCallback.onCountOk();
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int count = in.read(data, read, length - read);
            if (count < 0) {
                throw new EOFException();
            }
            read += count;
        }
        return data;
    }
}
