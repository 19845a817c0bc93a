/*
 * Fetches a policy string from another app's content provider by querying a fixed content URI and
 * reading the "amapiPolicy" column of the first row. It returns null when the cursor is null or
 * empty, or when any exception is thrown during the query or read. It logs which of these outcomes
 * happened.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class AmapiPolicyReader
{
	public static final String TAG = "pH";
	
	public static String readAmapiPolicy(Context context)
	{
		String amapiPolicyString = null;
		
		String AUTHORITY = "com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider";
		String AMAPI_POLICY_SEGMENT = "/" + "AMAPI_POLICY_SEGMENT";
		Uri cpUri = Uri.parse("content://" + AUTHORITY + AMAPI_POLICY_SEGMENT);

		try (Cursor cursor = context.getContentResolver().query(cpUri, null, null, null, null)) {
			
			if (null != cursor && cursor.moveToFirst())
			{
				amapiPolicyString = cursor.getString(cursor.getColumnIndex("amapiPolicy"));
				// Only the length is logged, so the policy text itself is not written to the log.
				Logger3.info(TAG, "Received AMAPI policy from agent: " +
							   ((amapiPolicyString != null) ? "<" + amapiPolicyString.length() + " chars>" : "null"));
			}
			else
			{
				Logger3.info(TAG, "AMAPI policy not received from agent");
			}
		}
		catch (Exception ex)
		{
			Logger3.error(TAG,
					ex.toString(), "No AMAPI policy available due to exception");
		}
		
		return amapiPolicyString;
	}
}
