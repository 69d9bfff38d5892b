/*
 * Keeps Receipt objects as rows of the receipts table through a single lazily created instance.
 * save replaces a row by id, and each insert is posted on the EventBus. Reads return Receipt
 * objects, or a cursor over the 150 newest uploads that answers lookups of "_id" with the id
 * column. Only getInstance, getReceiptById and save are synchronized.
 */
package com.fenlevo.receipts;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.fenlevo.EventBus;
import com.fenlevo.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ReceiptStore {
		
	private static ReceiptStore instance;
	
	public static final String RECEIPTS = "receipts";

	public static final String ID = "id";
	public static final String UPLOADED_TIME = "uploaded_time";
	public static final String RECEIPT_DATA_LANG = "rdl";
	public static final String STATE = "state";
	public static final String DETAILED_STATE = "detailed_state";
	public static final String REWARD = "reward";
	public static final String MESSAGE = "message";
	public static final String IMAGES = "images";
	public static final String LAST_UPDATED = "last_updated";
	public static final String MARK_INCORRECT = "mark_incorrect";
	public static final String ILLEGIBLE_CAPTION = "illegible_caption";
	public static final String BANNER_IMAGE = "banner_image";
	public static final String SURVEYS = "surveys";

	/**
	 * The Receipt cursor constructor reads each of these columns by name.
	 */
	public static final String[] COLUMNS = new String[] { ID, UPLOADED_TIME, RECEIPT_DATA_LANG, STATE, DETAILED_STATE, REWARD, MESSAGE, IMAGES, LAST_UPDATED, MARK_INCORRECT, ILLEGIBLE_CAPTION, SURVEYS };

	private final ReceiptDbHelper dbHelper;

	private ReceiptStore(Context context) {
		dbHelper = new ReceiptDbHelper(context);
	}

	/**
	 * The first call builds the store and its database helper from the application context; later
	 * calls reuse that same instance.
	 */
	public static final synchronized ReceiptStore getInstance() {
		if (instance == null) {
			instance = new ReceiptStore(AppContext.getContext());
		}
		return instance;
	}

	/**
	 * Returns null when no row has this id; the cursor is closed even if building the Receipt
	 * throws.
	 */
	public synchronized Receipt getReceiptById(int id) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query(
					RECEIPTS,
					COLUMNS,
					String.format("%s=?", ID),
					new String[] { Integer.toString(id) },
					null,
					null,
					null);

			if (cursor.moveToFirst()) {
				return new Receipt(cursor);
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deleting first is needed because insert cannot overwrite an existing primary key.
	 */
	public synchronized void save(Receipt receipt) {
		delete(receipt);
		insert(receipt);
	}

	/**
	 * A null receipt is ignored, and an id with no row deletes nothing.
	 */
	public void delete(Receipt receipt) {
		if (receipt!=null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(RECEIPTS,
					String.format("%s=?", ID),
					new String[] { Integer.toString(receipt.getId()) });
		}
	}

	/**
	 * Listeners get the receipt after its row is written.
	 */
	public void insert(Receipt receipt) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert(RECEIPTS, null, receipt.toContentValues());

		EventBus.post(receipt);
	}
	
	/**
	 * Holds at most 150 receipts, newest upload first, because it reads through queryRecent.
	 */
	public List<Receipt> getAllReceipts() {
		List<Receipt> list = new ArrayList<Receipt>();
		Cursor cursor = null;
		try {
			cursor = queryRecent();
			while(cursor.moveToNext()) {
				Receipt receipt = new Receipt(cursor);
				list.add(receipt);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The caller owns the returned cursor and must close it. With 200 stored rows, only the 150
	 * with the latest upload times come back.
	 */
	public Cursor queryRecent() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT 150", RECEIPTS, UPLOADED_TIME),
				null);
		return new ReceiptCursor(cursor);
	}

	/**
	 * Empties the table without posting any event.
	 */
	public void deleteAll() {
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		writableDatabase.delete(RECEIPTS, null, null);
	}

	/**
	 * Counts every row, with no 150-row cap.
	 */
	public int count() {
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("SELECT count(*) FROM " + RECEIPTS, null);
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Wraps a cursor so that a lookup of the "_id" column name finds the table's id column.
	 */
	private static final class ReceiptCursor extends CursorWrapper {

		public ReceiptCursor(Cursor cursor) {
			super(cursor);
		}

		// Answers lookups of "_id" with the table's "id" column.
		private String mapColumnName(String column) {
			return "_id".equals(column) ? ID : column;
		}

		@Override
		public int getColumnIndex(String columnName) {
			return super.getColumnIndex(mapColumnName(columnName));
		}

		@Override
		public int getColumnIndexOrThrow(String columnName) {
			return super.getColumnIndexOrThrow(mapColumnName(columnName));
		}
	}
	
}
