/*
 * Reads, filters and deletes audio entries in the external MediaStore, and collects extra audio
 * files from plain directories. Rows become AudioInfo objects through AudioInfo.fromCursor, and
 * directory files through fromExFile. Deletions first read each row's _data path and delete that
 * file, then delete the MediaStore rows, so the path lookup must run while the rows still exist.
 * deleteAllAudio builds on getAudioes and the single-id deleteAudio, then asks the media scanner
 * to rescan each removed path.
 */
package com.qihoo360.feichuan.business.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.business.media.model.AudioInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class AudioAccessor {
	/**
	 * Lists every external audio row ordered by the IS_MUSIC column and drops entries whose path
	 * equals an earlier one, ignoring case. Any exception is logged and the entries gathered so
	 * far are returned. The cursor is closed in finally either way.
	 */
	public static ArrayList<AudioInfo> getAudioes(ContentResolver resolver) {
		ArrayList<AudioInfo> lstAudioInfo = new ArrayList<AudioInfo>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Audio.Media.IS_MUSIC);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AudioInfo info = AudioInfo.fromCursor(cursor);
					if(!infoExists(lstAudioInfo, info)){
						lstAudioInfo.add(info);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("AudioAccessor", "[getAudioes(1)]" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lstAudioInfo;
	}

	/**
	 * Reports whether ai's path already appears in lstInfo, compared case-insensitively. The
	 * existence and length check is on ai's file, so when that file is missing or empty every
	 * iteration is skipped and the result is false.
	 */
	private static boolean infoExists(ArrayList<AudioInfo> lstInfo, AudioInfo ai){
		boolean isInfoExists = false;
		for (AudioInfo cai : lstInfo) {
			String fileName = ai.getFilePath();
			File file = new File(ai.getFilePath());
			if(!file.exists() || file.length() <= 0 ){
				continue;
			}
			String fileName1 = cai.getFilePath();
			if (fileName !=null && fileName1 !=null && fileName.equalsIgnoreCase(fileName1)) {
				isInfoExists = true;
				break;
			}
		}
		return isInfoExists;
	}
	
	/**
	 * Returns the playlist's members in PLAY_ORDER with no de-duplication. The list is empty when
	 * the query yields no cursor.
	 */
	public static ArrayList<AudioInfo> getPlaylistsMembers(
			ContentResolver resolver, long playlistId) {
		ArrayList<AudioInfo> lstAudioInfo = new ArrayList<AudioInfo>();
		Cursor cursor = resolver.query(
				MediaStore.Audio.Playlists.Members.getContentUri("external",
						playlistId), null, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				lstAudioInfo.add(AudioInfo.fromCursor(cursor));
			}
			cursor.close();
		}

		return lstAudioInfo;
	}

	/**
	 * Deletes the file behind the row, then the row itself, and returns the count reported by
	 * ContentResolver.delete. The result of the file deletion is ignored.
	 */
	public static int deleteAudio(ContentResolver resolver, long audioId){
		Uri audioUri = ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
		
		Cursor cursor = null;
		try{
			// Projection index 1 is _data, the file path read below.
			cursor = resolver.query(audioUri, new String[]{"_id", "_data"}, null, null, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					String filePath = cursor.getString(1);
					File file = new File(filePath);
					file.delete();
				}
			}
			
		} finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {}
			}
		}
		return resolver.delete(audioUri, null, null);
	}
	
	public static int deleteAudio(ContentResolver resolver, long[] audioIds) {
		int deletedCount = 0;
		if (audioIds != null && audioIds.length != 0) {

			// Builds an OR-joined clause; for ids {5, 9} it is _id=5 or _id=9. The same clause
			// finds the files and then deletes the rows. A null or empty array returns 0 without
			// touching the resolver.
			StringBuilder where = new StringBuilder("");
			where.append(MediaStore.Audio.Media._ID + "=" + audioIds[0]);
			for (int i = 1; i < audioIds.length; i++) {
				where.append(" or " + MediaStore.Audio.Media._ID + "="
						+ audioIds[i]);
			}
		
			Cursor cursor = null;
			try{
				cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						, new String[]{"_id", "_data"}, where.toString(), null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						String filePath = cursor.getString(1);
						File file = new File(filePath);
						file.delete();
					}
				}
				
			} finally{
				if(cursor != null){
					try {
						cursor.close();
					} catch (Exception e) {}
				}
			}
			deletedCount = resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					where.toString(), null);
		}
		return deletedCount;
	}
	
	/**
	 * 
	 * @category 删除全部音频文件
	 * @param context
	 */
	public static void deleteAllAudio(Context context)
	{
		// Each audio is removed one at a time through deleteAudio, which costs one query and one
		// delete per entry. If building or sending the scan broadcast fails, the failure is logged
		// and the loop goes on.
		ArrayList<AudioInfo> _list = getAudioes(context.getContentResolver());
		int nLen = _list.size();
		for (int i = 0; i < nLen; i++)
		{
			deleteAudio(context.getContentResolver(), _list.get(i).getId());
			// 删除之后发送系统进行文件系统扫描
			Intent inte = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			try
			{
				Uri url = Uri.fromFile(new File(_list.get(i).getFilePath()));
				inte.setData(url);
				context.sendBroadcast(inte);
			}
			catch (Exception e)
			{
				Log.e("AudioAccessor","[deleteAllAudio][Exception]"+e);
			}
		}
	}

	/**
	 * Deletes only the playlist row by id; no files are removed here.
	 */
	public static int deletePlaylist(ContentResolver resolver, long playlistId) {
		return resolver.delete(ContentUris.withAppendedId(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId),
				null, null);
	}

	public static int deletePlaylist(ContentResolver resolver, long[] playlistIds) {
		int deletedCount = 0;
		if (playlistIds != null && playlistIds.length != 0) {
			// Uses the same OR-joined _id clause as deleteAudio(long[]), for example _id=3 or
			// _id=4. Null or empty input returns 0.
			StringBuilder where = new StringBuilder("");
			where.append(MediaStore.Audio.Playlists._ID + "=" + playlistIds[0]);
			for (int i = 1; i < playlistIds.length; i++) {
				where.append(" or " + MediaStore.Audio.Playlists._ID + "="
						+ playlistIds[i]);
			}
			deletedCount = resolver.delete(
					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
					where.toString(), null);
		}
		return deletedCount;
	}
	
	/**
	 * Adds audio files with one of the given suffixes found directly in the given directories.
	 */
	public static void getExAudioes(ArrayList<AudioInfo> infos, 
									String[] path, final String[] fileTypes) {
		// A null list is replaced by a local one, so any matches added to it are not visible to
		// the caller.
		if(infos == null){
			infos = new ArrayList<AudioInfo>();
		}
		if (path == null || fileTypes == null || path.length < 1 || fileTypes.length < 1) {
			return;
		}

		// Accepts a name ending with any non-empty suffix. Matching is case-sensitive, so .mp3
		// does not match SONG.MP3.
		FilenameFilter filter = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				boolean result = false;
				for (String type : fileTypes) {
					if (filename == null || TextUtils.isEmpty(type))
						continue;
					if (filename.endsWith(type)) {
						result = true;
						break;
					}
				}
				return result;
			}
		};
		
		// Only the direct children of each existing, readable directory are scanned, with no
		// descent into subdirectories. Null or empty paths are skipped.
		for (String filePath : path) {
			if (TextUtils.isEmpty(filePath))
				continue;
			File f = new File(filePath);
			if (!f.exists() || !f.isDirectory() || !f.canRead())
				continue;

			File[] fileList = f.listFiles(filter);
			if (fileList == null || fileList.length <= 0) {
				continue;
			}
			
			for (File file : fileList) {
				// Files for which fromExFile returns null are dropped, and there is no duplicate
				// check against entries already in infos.
				AudioInfo info = AudioInfo.fromExFile(file);
				if(info != null){
					
					infos.add(info);					
				}
			}
		}
	}
}
