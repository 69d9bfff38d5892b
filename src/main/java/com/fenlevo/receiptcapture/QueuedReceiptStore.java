package com.fenlevo.receiptcapture;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one receipt waiting to upload: its JPEG parts, in capture order, as files in app storage.
 * newPartFile counts a part at once; save keeps the list for the upload and across restarts.
 */
public class QueuedReceiptStore {

	private static QueuedReceiptStore instance;

	private final File directory;
	private final SharedPreferences prefs;
	private final List<String> paths = new ArrayList<String>();

	public static synchronized QueuedReceiptStore getInstance(Context context) {
		if (instance == null) {
			instance = new QueuedReceiptStore(context.getApplicationContext());
		}
		return instance;
	}

	private QueuedReceiptStore(Context context) {
		directory = new File(context.getFilesDir(), "queued_receipt");
		prefs = context.getSharedPreferences("queued_receipt", Context.MODE_PRIVATE);
		String saved = prefs.getString("paths", "");
		if (!TextUtils.isEmpty(saved)) {
			paths.addAll(Arrays.asList(TextUtils.split(saved, "\n")));
		}
	}

	public synchronized File newPartFile() {
		directory.mkdirs();
		File file = new File(directory, String.format("part_%d_%d.jpg", System.currentTimeMillis(), paths.size() + 1));
		paths.add(file.getAbsolutePath());
		return file;
	}

	public synchronized int getPartCount() {
		return paths.size();
	}

	public synchronized boolean hasParts() {
		return !paths.isEmpty();
	}

	public synchronized List<String> getPaths() {
		return new ArrayList<String>(paths);
	}

	public synchronized void save() {
		prefs.edit().putString("paths", TextUtils.join("\n", paths)).commit();
	}

	/**
	 * Deletes every part file and empties the queue, saved list included.
	 */
	public synchronized void clear() {
		paths.clear();
		prefs.edit().clear().commit();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
