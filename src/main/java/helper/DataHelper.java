/*
 * Opens the device database "crafts.db" at schema version 1, creates its favorites table the first
 * time, and reads the stored favourites back as FavoriteItem objects.
 */
package helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnonor.crafts.others.FavoriteItem;

import java.util.ArrayList;

/**
 * The favourites that the app keeps on the device.
 */
public class DataHelper extends SQLiteOpenHelper {

    public DataHelper(Context context) {
        super(context, "crafts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each article can be stored only once.
        db.execSQL("CREATE TABLE favorites (id TEXT PRIMARY KEY, title TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Newest first. */
    public ArrayList<FavoriteItem> getFavorites() {
        ArrayList<FavoriteItem> favorites = new ArrayList<>();
        // rowid DESC puts the row inserted last first; try-with-resources closes the cursor even
        // if a read throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, image FROM favorites ORDER BY rowid DESC", null)) {
            while (cursor.moveToNext()) {
                favorites.add(new FavoriteItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return favorites;
    }
}
