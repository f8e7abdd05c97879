package com.norrinix.cache.downloader;

import android.os.Environment;
import android.text.TextUtils;

import com.norrinix.common.keyguard.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class ResponseFileSaver {

    private String fileName;
    private String saveDir;
    private boolean forceExtension;

    private static final String DOWNLOAD_DIR =
            File.separator + "download" + File.separator;

    private static final long RETRY_DELAY_MS = 200L;

    public ResponseFileSaver() {
        this(null);
    }

    private static String parseContentDispositionName(Response response) {
        String contentDisposition = response.header("Content-Disposition");
        if (contentDisposition != null) {
            String FILE_NAME = "filename=";
            String filename;
            int pos = contentDisposition.indexOf(FILE_NAME);

            if (pos != -1) {
                int start = pos + 9;
                filename = contentDisposition.substring(start, contentDisposition.length());
                filename = filename.replaceAll("\"", "");
                return filename;
            }
        }
        return null;
    }

    public ResponseFileSaver(String fileName) {
        this(Environment.getExternalStorageDirectory() + DOWNLOAD_DIR, fileName);
    }

    public ResponseFileSaver(String saveDir, String fileName) {
        this(saveDir, fileName, false);
    }

    public ResponseFileSaver(String saveDir, String fileName, boolean forceExtension) {
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.forceExtension = forceExtension;
    }

    public File save(Response response) throws IOException {
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = Environment.getExternalStorageDirectory() + DOWNLOAD_DIR;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = resolveFileName(response, response.request().url().toString());
        } else {
            if (forceExtension) {
                String contentTypeString = response.header("Content-Type");
                fileName = appendExtension(fileName, contentTypeString);
            }
        }

        //下载文件
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("File name resolves outside save directory: " + fileName);
        }
        if (file.exists()) {
            file.delete();
        }

        try {
            is = response.body().byteStream();
            response.body().contentLength();

            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            return file;

        } finally {
            IoUtils.closeQuietly(is, fos);
        }

    }

    public static String resolveFileName(Response response, String downloadUrl) {
        String fileName = parseContentDispositionName(response);

        if (TextUtils.isEmpty(fileName)) {
            fileName = fileNameFromUrl(downloadUrl, response);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "nofilename";
            }
        }
        return fileName;
    }

    private static String fileNameFromUrl(String downloadUrl, Response response) {
        String fileName;
        int qmUrlPosition = downloadUrl.indexOf('?');
        if (qmUrlPosition > 1) {
            int urlEndPosition = downloadUrl.lastIndexOf('/', qmUrlPosition);
            fileName = downloadUrl.substring(urlEndPosition + 1, qmUrlPosition);
        } else {
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        }
        if (!fileName.contains(".")) {
            String contentTypeString = response.header("Content-Type");
            fileName = appendExtension(fileName, contentTypeString);
        }
        return fileName;
    }



    private static String appendExtension(String fileName, String contentTypeString) {
        // Add extension for file.
        if (!TextUtils.isEmpty(contentTypeString)) {
            MimeType mimeType = MimeTypeRegistry.getInstance().getByContentType(contentTypeString);
            if (mimeType != null) {
                String ext = mimeType.getDefaultExtension();
                if (!TextUtils.isEmpty(ext)) {
                    fileName = fileName + "." + ext;
                }
            }
        }
        return fileName;
    }
}
