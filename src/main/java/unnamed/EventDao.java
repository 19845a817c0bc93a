package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;

/**
 * Store of analytics events (the event table), implemented by SqliteEventStore.
 */
public interface EventDao {

    boolean insertEvent(AnalyticsEvent event);

    MergeCursor buildEventCursor(Context context, String[] eventParts, long requestId, Cursor eventCursor);

    Cursor queryEvents(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    int deleteEventsBefore(String selection, String[] selectionArgs);

    boolean deleteAll();
}
