package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Copies the bundled score.db asset to Constant.PATH on first use and opens that copy.
 */
public class DBManager {

	private final String dbName = "score.db";
	private Context context;
	private final String dbFileName = Constant.PATH + dbName;

	private final int bufferSize = 40000;

	public DBManager(Context contextParam) {
		context = contextParam;
	}

	/**
	 * Each call opens a new connection that the caller must close.
	 */
	public SQLiteDatabase openDataBase() {
		this.importDB();

		return SQLiteDatabase.openDatabase(
				dbFileName, null, SQLiteDatabase.OPEN_READWRITE);

	}

	private void importDB() {
		InputStream inPut = null;
		FileOutputStream outPut = null;
		AssetManager asset = null;

		asset = context.getAssets();
		try {
			inPut = asset.open(dbName);
			File fileDir = new File(Constant.PATH);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			File file = new File(dbFileName);
			// Copies only when no file exists, so saved scores survive and a newer asset is never
			// picked up.
			if (!file.exists()) {

				outPut = new FileOutputStream(file);
				byte[] buffer = new byte[bufferSize];
				int count = 0;
				while ((count = inPut.read(buffer)) > 0) {
					outPut.write(buffer, 0, count);
				}
				outPut.flush();
				outPut.close();
			}
		} catch (IOException e1) {

			// Copy errors are printed, and a copy that broke off is closed and removed, so the
			// next call copies again; openDataBase then fails to open the missing file.
			e1.printStackTrace();
			if (outPut != null) {
				try {
					outPut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new File(dbFileName).delete();
			}
		} finally {
			try {
				inPut.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * add sql to DB.
	 * 
	 * @param db
	 * @param sqlStr
	 */
	public void execSql(SQLiteDatabase db, String sqlStr) {
		// A failure skips setTransactionSuccessful, so endTransaction rolls back and the exception
		// propagates.
		db.beginTransaction();
		try {
			db.execSQL(sqlStr);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void execSql(SQLiteDatabase db, String sqlStr, String[] valueStr) {
		db.beginTransaction();
		try {
			db.execSQL(sqlStr, valueStr);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * All statements commit together; one failure rolls back every one.
	 */
	public void execSqlList(SQLiteDatabase db, List<String> sqlStrList) {
		db.beginTransaction();
		try {
			int count = sqlStrList.size();
			for (int i = 0; i < count; i++) {
				String sqlStr = sqlStrList.get(i);
				db.execSQL(sqlStr);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * query from display data base
	 * 
	 * @param db
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor query(SQLiteDatabase db, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		// The caller owns the cursor and must close it.
		return db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}
}
