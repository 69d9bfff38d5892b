/*
 * Creates the receipts table when the database is first opened, taking its column names from
 * ReceiptStore. onUpgrade does nothing, so raising VERSION would leave an existing table
 * unchanged.
 */
package com.fenlevo.receipts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReceiptDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE = "receipts";
	private static final int VERSION = 1;

	/**
	 * banner_image is created here but is not in ReceiptStore.COLUMNS, and Receipt never writes
	 * it, so it stays null.
	 */
	private static String[] CREATE_STATEMENTS = {
		"CREATE TABLE " + 
				ReceiptStore.RECEIPTS
			+   " ('" + ReceiptStore.ID + "' INTEGER PRIMARY KEY, "
			+   "'" + ReceiptStore.UPLOADED_TIME + "' INTEGER, "
			+   "'" + ReceiptStore.RECEIPT_DATA_LANG + "' TEXT, "
			+   "'" + ReceiptStore.STATE + "' INTEGER, "
			+   "'" + ReceiptStore.DETAILED_STATE + "' TEXT "
			+	", "
			+   "'" + ReceiptStore.REWARD + "' TEXT "
			+	", "
			+   "'" + ReceiptStore.MESSAGE + "' TEXT, "
			+   "'" + ReceiptStore.IMAGES + "' TEXT, "
			+   "'" + ReceiptStore.LAST_UPDATED + "' INTEGER, "
			+   "'" + ReceiptStore.BANNER_IMAGE + "' TEXT, "
			+	"'" + ReceiptStore.MARK_INCORRECT + "' INTEGER, "
			+   "'" + ReceiptStore.ILLEGIBLE_CAPTION + "' TEXT, "
			+   "'" + ReceiptStore.SURVEYS	+ "' TEXT);"
	};

	/**
	 * ReceiptStore creates the helper with the application context.
	 */
	protected ReceiptDbHelper(Context context) {
		super(context, DATABASE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String string : CREATE_STATEMENTS) {
			db.execSQL(string);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
