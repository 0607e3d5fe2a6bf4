package com.rallavex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Opens a prebuilt SQLite file that is copied from the app assets. Implementing Runnable lets that
 * copy run on a separate thread.
 */
public class DatabaseHandler extends SQLiteOpenHelper implements Runnable {

	// All Static variables

	// Database Path
	private static String DB_PATH = "/data/data/com.daldevo.xposed.mods.appsettings/databases/";

	// Database Name
	private static String DB_NAME = "guard_new";

	private SQLiteDatabase myDataBase;

	private final Context myContext;


	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 *            Activity context
	 */
	public DatabaseHandler(Context context) {

		// This is version 1, and onCreate and onUpgrade are empty, so the helper never builds or
		// migrates tables itself. The schema comes only from the copied asset.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// The folder where this helper opens DB_NAME, so that the copy lands there.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// A file that already opens read-only is kept as it is, so the asset is copied only on
		// first run.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method an empty database will be created into the
			// default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			try {

				// Overwrites the file that the helper has just created with the bytes of the
				// asset.
				copyDataBase();

			} catch (IOException e) {

				// The IOException is turned into an Error, so the IOException catch in run() never
				// receives a copy failure.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// Any SQLiteException counts as "not present", including a missing or unreadable file.
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring ByteStream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Size of the asset in kilobytes, used for the progress value
		int total_size = myInput.available();
		total_size = total_size / 1024;
		OutputStream myOutput = null;
		try {
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			int copied = 0;
		
			// read returns -1 at the end of the stream, and a 0-byte read also ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
				copied += length;
				// Whole kilobytes copied out of whole kilobytes in all, so it stays at or below 100.
				progress = ((copied / 1024) * 100) / total_size;
			}

			myOutput.flush();
		} finally {
			// Close the streams, also when the copy fails
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
		// Set to 100 only after both streams are closed.
		progress = 100;
	}

	/**
	 * Keeps a read-only handle in myDataBase, which close() releases. The query methods below use
	 * the helper's own handle instead.
	 */
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);

	}

	/**
	 * Closes the handle from openDataBase before the helper closes its own.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Runs createDataBase so this object can be handed to a Thread.
	 */
	@Override
	public void run() {
		try {
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	// Table TABLE_Category
	private static final String TABLE_Category = "tbl_category";

	private static final String KEY_Package = "package";
	private static final String KEY_Category = "category";

	// Table TABLE_Apps
	private static final String TABLE_Apps = "tbl_apps";
	
	// Table TABLE_Permissions
	private static final String TABLE_Permissions = "group_permissions";
	
	private static final String KEY_ID = "id";
	
	private static final String KEY_CAT_ID = "cat_id";
	private static final String KEY_PERMISSION = "permission";
	
	private static final String KEY_ACTIVE = "is_active";

	
	// Table TABLE_Log
	private static final String TABLE_Log = "logs_list";

	private static final String KEY_TIMESTAMP = "timestamp";

	private static final String KEY_PERM_COUNT = "permission_count";

	private static final String KEY_ISREVOKE = "isrevoke";
	
	/**
	 * Written by copyDataBase as a percentage. It reaches 100 only once the copy has finished.
	 */
	public volatile int progress ;

	/**
	 * Columns are read by position: column 0 goes to category and column 1 to name, so
	 * tbl_category must keep that column order.
	 */
	public List<Directory_GS> getAll_Category() {
		List<Directory_GS> categoryList = new ArrayList<Directory_GS>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_Category;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Directory_GS category = new Directory_GS();
				category.setName(cursor.getString(1));
				category.setCategory(cursor.getString(0));

				// Adding category to list
				categoryList.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return categoryList;

	}

	// Add a new Apps into the TABLE_Apps
	public void add_Apps(Directory_GS app) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_Package, app.getPackage()); 
		values.put(KEY_Category, app.getName());
		// New apps start as "0", and update_Active later sets them to "1".
		values.put(KEY_ACTIVE, "0");

		db.insert(TABLE_Apps, null, values);
		// This closes the helper's shared handle. The next getWritableDatabase or
		// getReadableDatabase call reopens it.
		db.close();
	}

	// Deleting single Apps from tbl_apps
	public void Delete_Apps(Directory_GS app) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_Apps, KEY_Package + " = ?",
				new String[] { String.valueOf(app.getPackage()) });

		db.close();

	}

	// Getting single Apps from tbl_apps
	public Directory_GS Get_App_Category(String Package_name) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_Apps, new String[] { KEY_ID, KEY_Package,
				KEY_Category, KEY_ACTIVE }, KEY_Package + "=?",
				new String[] { String.valueOf(Package_name) }, null, null,
				null, null);
		if (cursor != null)
			cursor.moveToFirst();

		// Columns follow the projection order (id, package, category, is_active), which matches
		// the four-argument Directory_GS constructor.
		// With no row the reads throw, and the cursor is closed all the same.
		Directory_GS app;
		try {
			app = new Directory_GS(cursor.getString(0),
					cursor.getString(1), cursor.getString(2), cursor.getString(3));
		} finally {
			cursor.close();
		}
		// return app

		return app;

	}

	// Fetch All permissions by cat id
	public Set<String> Get_Permission_By_Category(String cat_id)
			throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_Permissions, new String[] { KEY_PERMISSION},
				KEY_CAT_ID + "=?",
				new String[] { String.valueOf(cat_id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		// Duplicate permission names collapse into one entry. A category with no rows gives an
		// empty set.
		Set<String> main_list = new HashSet<String>();

		while (!cursor.isAfterLast()) {
			main_list.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();

		return main_list;

	}
	
	// updating Active status
	public int update_Active(String  packagename) {
	    // Returns the number of rows updated, which is 0 when no row has that package.
	    SQLiteDatabase db = this.getWritableDatabase();
	                    
	    ContentValues values = new ContentValues();
	    values.put(KEY_ACTIVE, "1");
	                    
	         // It's a good practice to use parameter ?, instead of concatenate string
	     return db.update(TABLE_Apps, values, KEY_Package + " = ?", new String[] { packagename });	                    
	}
	
	
	// Add a new LOGS into the logs_list table
	public void add_LOGS(Directory_GS log) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_Package, log.getPackage());
		values.put(KEY_TIMESTAMP, log.getTimeStamp()); 
		values.put(KEY_ISREVOKE, log.getIsRevoke()); 
		values.put(KEY_PERM_COUNT, log.getPerm_Count());

		db.insert(TABLE_Log, null, values);
		db.close();
	}
	
	// Get LOGS from Table
	public List<Directory_GS> get_LOGS() {
		List<Directory_GS> logList = new ArrayList<Directory_GS>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_Log;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Column 0 is skipped. Columns 1 to 4 are read as package, timestamp, isrevoke and
			// permission_count, so logs_list must keep that order.
			do {
				Directory_GS log = new Directory_GS();
				log.setPackage(cursor.getString(1)); 
				log.setTimeStamp(cursor.getString(2));
				log.setIsRevoke(cursor.getString(3));
				log.setPerm_Count(cursor.getString(4));

				// Adding log to list
				logList.add(log);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return logList;

	}
	
	public void CLear_Logs() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row in logs_list.
		db.delete(TABLE_Log, null, null);
		db.close();

	}

}
