/*
 * SQLite helper that creates one content table; each row holds a text date, a numeric dateLong, a
 * document id, an image URL, a title and a free "more" column.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ContentDBHelper extends SQLiteOpenHelper {

	public ContentDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table content (_id integer primary key autoincrement, "
				+ "date TEXT, dateLong INTEGER, docId TEXT, imageUrl TEXT, title TEXT, more TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("ContentDBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// Any version change keeps no data: the table is dropped and then rebuilt by onCreate, so
		// schema edits made only in onCreate take effect after a version bump.
		db.execSQL("DROP TABLE IF EXISTS " + "content");
		onCreate(db);
	}
}
