/*
 * Ships the city database prebuilt: instead of creating tables, onCreate copies city.db and its
 * -journal file from the app assets over the database path. onUpgrade and onDowngrade both call
 * onCreate, so any change of VERSION makes the next open copy both files again. Copy and close
 * failures are printed and otherwise ignored.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.lrst.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CityDbHelper extends SQLiteOpenHelper {
    
    private static final String DB_NAME = "city.db";
    
    private static final String LOG_TAG = CityDbHelper.class.getSimpleName();
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising or lowering it
     * runs onUpgrade or onDowngrade, which recopy the assets.
     */
    private static final int VERSION = 4;
    
    public CityDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    // Replaces the database file and its journal with the prebuilt copies from the assets
    @Override
    public void onCreate(SQLiteDatabase db) {
        InputStream input = null;
        InputStream journalInput = null;
        FileOutputStream fos = null;
        FileOutputStream journalFos = null;
        
        try {
            // Both assets are opened before anything is deleted, so a missing asset throws before
            // the existing database or journal file is removed.
            input = HipuApplication.getInstance().getAssets().open(DB_NAME);
            journalInput = HipuApplication.getInstance().getAssets().open(DB_NAME + "-journal");
            
            File databaseFile = HipuApplication.getInstance().getDatabasePath(DB_NAME);
            Logger2.debug(LOG_TAG, "******* goning to copy city db");
            if (databaseFile.exists()) {
                databaseFile.delete();
            }
            fos = new FileOutputStream(databaseFile);
            int count = -1;
            // Each read fills at most 4096 bytes; read returns -1 at the end of the asset, and
            // only the count actually read is written.
            byte[] buffer = new byte[4096];
            while ( (count = input.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            
            // The journal goes next to the database file under the same name plus "-journal",
            // matching the asset name opened above.
            String journalPath = databaseFile.getAbsolutePath() + "-journal";
            File journalFile = new File(journalPath);
            if (journalFile.exists()) {
                journalFile.delete();
            }
            journalFos = new FileOutputStream(journalFile);
            while ( (count = journalInput.read(buffer)) != -1) {
                journalFos.write(buffer, 0, count);
            }
            journalFos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All four streams are closed in one try, with nulls skipped for streams that were
            // never opened because an earlier step threw.
            try {
                if (input != null) {
                    input.close();
                }
                if (journalInput != null) {
                    journalInput.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (journalFos != null) {
                    journalFos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are ignored: every upgrade is a full recopy of the asset files.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override SQLiteOpenHelper throws on a downgrade; here a downgrade recopies
        // the assets like an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
