package unnamed;

import android.database.Cursor;

/** A cursor holder instance. */
public final class CursorHolder {
  public Cursor cursor;

  public CursorHolder() {}

  /**
   * The factory is ignored. cursor starts null with either constructor.
   */
  public CursorHolder(CursorFactory cursorFactory) {}
}
