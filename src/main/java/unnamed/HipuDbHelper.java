/*
 * Defines the schema of the app's main SQLite database, hipu.db, as fifteen CREATE TABLE
 * statements and builds it when the database is first opened. onCreate runs the table statements
 * and then twelve unique indexes. onUpgrade and onDowngrade drop all fifteen tables and call
 * onCreate, so any change of VERSION leaves an empty database. The unique keys declared here are
 * what make the replace() calls in DocDatabase and FeedbackMessageDatabase overwrite an existing
 * row instead of adding a second one.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each table created in onCreate has a matching DROP in onUpgrade. A new table needs both: its
 * CREATE TABLE has no IF NOT EXISTS, so a table left over from before would make that statement
 * fail during a rebuild.
 */
public class HipuDbHelper extends SQLiteOpenHelper {
    
    private static final String LOG_TAG = HipuDbHelper.class.getSimpleName();
    /**
     * Raising this runs onUpgrade on the next open, and lowering it runs onDowngrade; both wipe
     * every table, including history, favorites and pending operations.
     */
    private static final int VERSION = 35;
    
    // doc meta data table
    private static final String CREATE_DOCMETA_TABLE_SQL = "CREATE TABLE" + " "
            + "doc_meta" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT,"
            + "title"          + " TEXT,"
            + "category"       + " TEXT,"
            + "comment_count"  + " INTEGER,"
            + "url"            + " TEXT,"
            + "date"           + " TEXT,"
            + "source"         + " TEXT,"
            + "like_count"     + " INTEGER,"
            + "is_like"        + " INTEGER,"    
            + "is_favorite"    + " INTEGER,"  
            + "image"          + " TEXT,"
            + "summary"        + " TEXT"
            + " )";

    // doc content table
    private static final String CREATE_DOCCONTENT_TABLE_SQL = "CREATE TABLE" + " "
            + "doc_content" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT,"
            + "related_news"   + " TEXT,"
            + "recommend_channels"      + " TEXT,"
            + "extend1"        + " INTEGER,"
            + "extend2"        + " TEXT,"
            + "extend3"        + " TEXT,"
            + "content"        + " blob,"
            + "url"            + " TEXT,"
            + "mediaType"      + " INTEGER,"
            + "web_content"  + " blob"
            + ")";
    
    // recommended docs table
    private static final String CREATE_RECOMMEND_DOCS_TABLE_SQL = "CREATE TABLE" + " "
            + "recommend_docs" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT,"
            + "comment_count"  + " INTEGER,"
            + "title"          + " TEXT,"
            + "date"           + " TEXT,"
            + "source"         + " TEXT,"
            + "like_count"     + " INTEGER,"
            + "is_like"        + " INTEGER," 
            + "image"          + " TEXT,"
            + "createTime"     + " TEXT,"
            + "mediaType"      + " INTEGER,"
            + "url"            + " TEXT,"
            + "dtype"          + " INTEGER"
            + " )";
    
    // pending operation table
    private static final String CREATE_PENDING_OPTERATION_TABLE_SQL = "CREATE TABLE" + " "
            + "pending_operation" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "operation"       + " TEXT,"
            + "request_url"     + " TEXT,"
            + "post_params"     + " TEXT,"
            + "date"            + " INTEGER,"
            + "retry"           + " INTEGER,"
            + "extension1"      + " TEXT,"
            + "extension2"      + " INTEGER"
            + " )";
    
    // splash table
    private static final String CREATE_SPLASH_TABLE_SQL = "CREATE TABLE" + " "
            + "splash_screens" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "id"             + " INTEGER,"
            + "aid"            + " INTEGER,"
            + "start_time"     + " INTEGER,"
            + "end_time"       + " INTEGER,"
            + "duration"       + " INTEGER,"
            + "frequency"      + " INTEGER,"
            + "interval"       + " INTEGER,"
            + "max"            + " INTEGER,"
            + "image_url"      + " TEXT,"
            + "image"          + " TEXT,"
            + "click_url"      + " TEXT,"
            + "report"         + " INTEGER,"
            + "type"			   + " INTEGER,"
            + "is_valid"       + " INTEGER,"
            + "display_count"       + " INTEGER,"
            + "adsfrom"        + " TEXT,"
            + "channel_id"     + " TEXT,"
            + "channel_name"   + " TEXT,"
            + "channel_type"   + " TEXT,"
            + "docid"   + " TEXT"
            + " )";
    
    // advertisement table
    private static final String CREATE_ADVERTISEMENT_TABLE_SQL = "CREATE TABLE" + " "
            + "advertisement" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "aid"            + " INTEGER,"
            + "eid"            + " TEXT,"
            + "tid"            + " TEXT,"
            + "net"            + " TEXT,"
            + "event"          + " TEXT,"
            + "time"           + " INTEGER,"
            + "template"       + " INTEGER,"
            + "packageName"    + " TEXT,"
            + "download_id"    + " INTEGER,"
            + "report_event"    + " INTEGER,"
            + "adsfrom"    + " TEXT,"
            + "ex"    + " TEXT"
            + " )";
    
    // history table
    private static final String CREATE_HISTORY_DOCS_TABLE_SQL = "CREATE TABLE" + " "
            + "history_docs" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT not null unique,"
            + "comment_count"  + " INTEGER,"
            + "title"          + " TEXT,"
            + "date"           + " TEXT,"
            + "source"         + " TEXT,"
            + "like_count"     + " INTEGER,"
            + "is_like"        + " INTEGER," 
            + "image"          + " TEXT,"
            + "createTime"     + " TEXT,"
            + "mediaType"      + " INTEGER,"
            + "url"            + " TEXT,"
            + "dtype"            + " INTEGER"
            + " )";
    
    // joke table
    private static final String CREATE_JOKE_FAVORITE_TABLE_SQL = "CREATE TABLE" + " "
            + "joke_favorite" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT,"
            + "comment_count"  + " INTEGER,"
            + "title"          + " TEXT,"
            + "date"           + " TEXT,"
            + "source"         + " TEXT,"
            + "like_count"     + " INTEGER,"
            + "is_like"        + " INTEGER," 
            + "image"          + " TEXT,"
            + "createTime"     + " TEXT,"
            + "mediaType"      + " INTEGER,"
            + "url"            + " TEXT,"
            + "dtype"          + " INTEGER,"
            + "summary"        + " TEXT"
            + " )";

    // topic vote table
    private static final String CREATE_TOPIC_VOTE_TABLE_SQL = "CREATE TABLE" + " "
            + "topic_vote" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT not null unique,"
            + "vote_value"  + " INTEGER,"
            + "vote_count"     + " INTEGER"         
            + " )";
    
    /**
     * messageId is not null unique, so a plain insert with a repeated id fails, while replace()
     * overwrites the earlier row.
     */
    private static final String CREATE_MESSAGES_TABLE_SQL = "CREATE TABLE" + " "
            + "messages" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "messageId"          + " TEXT not null unique,"
            + "message"              + " TEXT,"
            + "status"        + " INTEGER,"
            + "ext1"       + " TEXT,"
            + "ext2"       + " TEXT"
            + " )";
    
    /**
     * One row per noticeID, which is not null unique; date is an INTEGER here, unlike the TEXT
     * dates of the doc tables.
     */
    private static final String CREATE_NOTICES_TABLE_SQL = "CREATE TABLE" + " "
            + "notices" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "noticeID"          + " TEXT not null unique,"
            + "notice"              + " TEXT,"
            + "type"              + " INTEGER,"
            + "date"              + " INTEGER,"
            + "userID"              + " TEXT,"
            + "status"        + " INTEGER,"
            + "ext1"       + " TEXT,"
            + "ext2"       + " TEXT"
            + " )";
    
    // prefetch docs table
    private static final String CREATE_PREFETCH_DOCS_TABLE_SQL = "CREATE TABLE" + " "
            + "prefetch_docs" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "docid"          + " TEXT,"
            + "comment_count"  + " INTEGER,"
            + "title"          + " TEXT,"
            + "date"           + " TEXT,"
            + "source"         + " TEXT,"
            + "like_count"     + " INTEGER,"
            + "is_like"        + " INTEGER," 
            + "image"          + " TEXT,"
            + "mediaType"      + " INTEGER,"
            + "url"            + " TEXT,"
            + "dtype"          + " INTEGER,"
            + "image_urls"     + " TEXT,"
            + "has_content"     + " INTEGER,"
            + "has_image"     + " INTEGER,"
            + "is_read"     + " INTEGER"
            + ")";
    
/**
 * comment_id is unique but doc_id is not, so one doc can have many rows, one for each comment.
 */
private static final String CREATE_COMMENT_UP_TABLE_SQL = "CREATE TABLE" + " "
            + "comment_up" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "doc_id"      + " TEXT,"
    		+ "comment_id" + " TEXT not null unique"
            + ")";

/**
 * doc_id is unique, so each doc holds at most one thumb value.
 */
private static final String CREATE_THUMB_UP_TABLE_SQL = "CREATE TABLE" + " "
            + "thumb_up" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "doc_id"      + " TEXT not null unique,"
    		+ "thumb" + " INTEGER"
            + ")";
    
/**
 * msgid is not null unique, which lets FeedbackMessageDatabase overwrite by msgid; date is TEXT,
 * so its ORDER BY date compares strings. No separate index is created for this table in onCreate.
 */
private static final String CREATE_FEEDBACK_MESSAGE_TABLE_SQL = "CREATE TABLE" + " " 
        + "feedback_message" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "type" + " INTEGER,"
        + "date" + " TEXT,"
        + "userid" + " TEXT,"
        + "profile" + " TEXT,"
        + "nickname" + " TEXT,"
        + "image" + " TEXT,"
        + "text" + " TEXT,"
        + "msgid" + " TEXT not null unique"
        + " )";
 
    
    /**
     * Every instance opens the same file, hipu.db, with the default cursor factory.
     */
    public HipuDbHelper(Context context) {
        super(context, "hipu.db", null, VERSION);
    }


    /**
     * SQLiteOpenHelper calls this only for a database that has no version yet, inside its own
     * transaction, and again from onUpgrade after every table is dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try: if one fails, the ones after it are skipped and the
        // SQLException is only printed and logged, so the open still completes with part of the
        // schema.
        try {
            db.execSQL(CREATE_DOCMETA_TABLE_SQL);
            db.execSQL(CREATE_DOCCONTENT_TABLE_SQL);
            // recommend_docs has every column DocDatabase.docValues puts, so saveDoc rows for
            // non-joke docs fit it as is.
            db.execSQL(CREATE_RECOMMEND_DOCS_TABLE_SQL);
            db.execSQL(CREATE_PENDING_OPTERATION_TABLE_SQL);
            db.execSQL(CREATE_SPLASH_TABLE_SQL);
            db.execSQL(CREATE_ADVERTISEMENT_TABLE_SQL);
            // history_docs declares docid not null unique in the column itself and gets no
            // separate index below.
            db.execSQL(CREATE_HISTORY_DOCS_TABLE_SQL);
            // joke_favorite has the same columns as recommend_docs plus summary, which DocDatabase
            // adds for dtype 10.
            db.execSQL(CREATE_JOKE_FAVORITE_TABLE_SQL);
            db.execSQL(CREATE_TOPIC_VOTE_TABLE_SQL);
            db.execSQL(CREATE_MESSAGES_TABLE_SQL);
            db.execSQL(CREATE_NOTICES_TABLE_SQL);
            db.execSQL(CREATE_PREFETCH_DOCS_TABLE_SQL);
			db.execSQL(CREATE_COMMENT_UP_TABLE_SQL);
            db.execSQL(CREATE_THUMB_UP_TABLE_SQL);
            db.execSQL(CREATE_FEEDBACK_MESSAGE_TABLE_SQL);  

            // The indexes come after the tables because each one needs its table to exist; IF NOT
            // EXISTS keeps them harmless if one is already there.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS doc_meta_data_index  ON doc_meta( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS doc_content_index  ON doc_content( docid )");
            // This unique index is what turns DocDatabase.saveDoc's replace() into an overwrite of
            // the row with the same docid.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS recommend_docs_index  ON recommend_docs( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS pending_opt_index  ON pending_operation( _id )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS splash_index  ON splash_screens( id )");
            // In SQLite a unique index allows several NULLs, so advertisement rows without a
            // download_id are not blocked by this index.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS advertisement_index  ON advertisement( download_id )");
            // Gives joke_favorite the same docid overwrite behavior that recommend_docs_index
            // gives recommend_docs.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS joke_favorite_docs_index  ON joke_favorite( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS message_index  ON messages( messageId )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS noitce_index  ON notices( noticeID )");
            // One prefetch_docs row per docid.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS prefetch_docs_index  ON prefetch_docs( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS comment_up_index  ON comment_up( comment_id )");
            // Repeats the uniqueness that thumb_up already declares on doc_id.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS article_thumb_index  ON thumb_up( doc_id )");
        } catch (SQLException e){
            e.printStackTrace();
            Logger2.debug(LOG_TAG, "create table failed.");
        }
    }

    /**
     * There is no column-by-column migration: the sync times are reset first, then every table is
     * dropped and onCreate rebuilds them, so all local rows are lost whatever the old and new
     * versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// FavoriteSyncTask's stored times for 1 and 10 are set to 0 along with the drop of every
    	// table below.
    	FavoriteSyncTask.setSyncTime(0L, 1);
    	FavoriteSyncTask.setSyncTime(0L, 10);
        // IF EXISTS lets the upgrade continue when an older schema never had a given table.
        db.execSQL("DROP TABLE IF EXISTS doc_meta");
        db.execSQL("DROP TABLE IF EXISTS doc_content");
        db.execSQL("DROP TABLE IF EXISTS recommend_docs");
        db.execSQL("DROP TABLE IF EXISTS pending_operation");
        db.execSQL("DROP TABLE IF EXISTS splash_screens");
        db.execSQL("DROP TABLE IF EXISTS advertisement");
        db.execSQL("DROP TABLE IF EXISTS history_docs");
        db.execSQL("DROP TABLE IF EXISTS joke_favorite");
        db.execSQL("DROP TABLE IF EXISTS topic_vote");
        db.execSQL("DROP TABLE IF EXISTS prefetch_docs");
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS notices");
		db.execSQL("DROP TABLE IF EXISTS comment_up");
        db.execSQL("DROP TABLE IF EXISTS thumb_up");
        db.execSQL("DROP TABLE IF EXISTS feedback_message");
        // Indexes are dropped together with their tables, so onCreate recreates both tables and
        // indexes.
        onCreate(db);
	}

    /**
     * Without this override SQLiteOpenHelper throws on a downgrade; here a downgrade performs the
     * same full rebuild as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
    
}
