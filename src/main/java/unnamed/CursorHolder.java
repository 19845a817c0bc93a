/*
 * Holds one mutable Cursor; the constructor taking a cursor factory does not store it.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A cursor holder instance. */
public final class CursorHolder {
  public Cursor cursor;

  public CursorHolder() {}

  public CursorHolder(SQLiteDatabase.CursorFactory cursorFactory) {}
}
