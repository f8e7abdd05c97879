/*
 * Writes one timestamped message, prefixed with a fixed tag, to a fixed text file at the root of
 * external storage. The stream is opened without append mode, so each call replaces the file and
 * it only ever holds the latest message.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;

import com.qihoo360.transfer.TransferApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
	private static Context appContext = TransferApplication.getInstance()
			.getBaseContext();

	public static void writeLog(String logStr) {
		// The pattern keeps only the day of month and the time, so messages from different months
		// carry no distinguishing date.
		SimpleDateFormat sdf = new SimpleDateFormat("dd日HH:mm:ss");
		String msg = "[PhoneMover]"
				+ sdf.format(new Date(System.currentTimeMillis())) + ":"
				+ logStr + "\n";
		try {
			// A single-argument FileOutputStream truncates the existing file; failures are only
			// printed, never passed to the caller.
			FileOutputStream fos = new FileOutputStream(
					Environment.getExternalStorageDirectory().getPath() + "/"
							+ ("phonemover" + "_" + "file_log" + ".txt"));
			fos.write(msg.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
