/*
 * Saves streams into the shared MediaStore collections for audio, images, video and downloads,
 * skipping or replacing a file that already exists by name and folder. Each save method checks its
 * input, maps the folder choice to a standard directory, fills ContentValues with name, MIME type,
 * relative path and a pending flag, then runs the matching find method. A match is deleted when
 * overwrite is set, or else the call returns true without writing. writeStream then inserts the
 * pending row, copies the bytes and clears the pending flag, all through the given Application's
 * ContentResolver.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TargetApi only silences lint for newer-API calls and adds no runtime check, so callers must run
 * on a release that has these MediaStore columns.
 */
@TargetApi(android.os.Build.VERSION_CODES.R)
public class MediaStoreWriter {

    /**
     * Log tag for every warning and debug message below.
     */
    public static final String TAG = "k20";
    public final Application application;

    public MediaStoreWriter(final Application application) {
        this.application = application;
    }

    /**
     * Removes the row at the uri; the returned count of deleted rows is ignored.
     */
    public void deleteUri(final Uri uri) {
        final ContentResolver resolver = application.getContentResolver();
        resolver.delete(uri, null, null);
    }

    public final Uri findAudioUri(final String name, final String relativeDir) {
        final ContentResolver resolver = application.getContentResolver();
        Uri uri;
        // Builds a selection on display name, adding a relative-path clause only when relativeDir
        // is non-empty; the values go in as bind arguments, not into the SQL text.
        final StringBuilder query = new StringBuilder();
        query.append(MediaStore.Audio.Media.DISPLAY_NAME);
        query.append(" = ?");
        final String args[];
        if (!TextUtils.isEmpty(relativeDir)) {
            query.append(" AND ");
            query.append(MediaStore.Audio.Media.RELATIVE_PATH);
            query.append(" = ?");
            // The path argument gets a trailing slash, so relativeDir 'Music' only matches rows
            // whose relative path is 'Music/'.
            args = new String[]{
                    name, relativeDir + "/"
            };
        } else {
            args = new String[]{
                    name
            };
        }
        // Queries the primary external volume; try-with-resources closes the cursor, and a null
        // cursor is passed over by the check below.
        try(final Cursor cursor = resolver.query(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, query.toString(), args, null)) {
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Only the first matching row is used; its id is appended to the collection uri to
                // form the item uri, and any further match is ignored.
                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id);
                return uri;
            }
        }
        return null;
    }

    /**
     * Unlike the other finders, the path argument is prefixed with the Downloads directory, so
     * relativeDir 'docs' matches rows with relative path 'Download/docs/', the form saveDownload
     * stores plus a trailing slash.
     */
    public final Uri findDownloadUri(final String name, final String relativeDir) {
        final ContentResolver resolver = application.getContentResolver();
        Uri uri;
        final StringBuilder query = new StringBuilder();
        query.append(MediaStore.Downloads.DISPLAY_NAME);
        query.append(" = ?");
        final String args[];
        if (!TextUtils.isEmpty(relativeDir)) {
            query.append(" AND ");
            query.append(MediaStore.Downloads.RELATIVE_PATH);
            query.append(" = ?");
            args = new String[]{
                    name, Environment.DIRECTORY_DOWNLOADS + "/" + relativeDir + "/"
            };
        } else {
            args = new String[]{
                    name
            };
        }
        try(final Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, query.toString(), args, null)){

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Downloads._ID));
                uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
                return uri;
            }
        }
        return null;
    }

    /**
     * Same lookup as findAudioUri, against the image collection.
     */
    public final Uri findImageUri(final String name, final String relativeDir) {
        final ContentResolver resolver = application.getContentResolver();
        Uri uri;
        final StringBuilder query = new StringBuilder();
        query.append(MediaStore.Images.Media.DISPLAY_NAME);
        query.append(" = ?");
        final String args[];
        if (!TextUtils.isEmpty(relativeDir)) {
            query.append(" AND ");
            query.append(MediaStore.Images.Media.RELATIVE_PATH);
            query.append(" = ?");
            args = new String[]{
                    name, relativeDir + "/"
            };
        } else {
            args = new String[]{
                    name
            };
        }
        try(final Cursor cursor = resolver.query(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, query.toString(), args, null)) {
            if (cursor != null&&cursor.getCount() > 0 && cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id);
                return uri;
            }
        }
        return null;
    }

    /**
     * Same lookup again, against the video collection.
     */
    public final Uri findVideoUri(final String name, final String relativeDir) {
        final ContentResolver resolver = application.getContentResolver();
        final StringBuilder query = new StringBuilder();
        query.append(MediaStore.Video.Media.DISPLAY_NAME);
        query.append(" = ?");
        final String[] args;
        if (!TextUtils.isEmpty(relativeDir)) {
            query.append(" AND ");
            query.append(MediaStore.Video.Media.RELATIVE_PATH);
            query.append(" = ?");
            args = new String[]{
                    name, relativeDir + "/"
            };
        } else {
            args = new String[]{
                    name
            };
        }
        try(final Cursor cursor = resolver.query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, query.toString(), args, null)){


            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                final Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id);
                return uri;
            }
        }

        return null;
    }

    public boolean saveAudio(final String fileName, final InputStream stream, final AudioFolder folder, final boolean overwrite) {
        // An empty name, null stream or null folder returns false before any resolver call.
        if (TextUtils.isEmpty(fileName) || stream == null || folder == null) {
            return false;
        }
        final ContentValues values = new ContentValues();
        final String relativeDir;
        // Each folder picks a standard directory and sets the matching IS_* flag, e.g. RINGTONE
        // puts the row in Ringtones with IS_RINGTONE true; the default returns false for any
        // folder without a case.
        switch (folder) {
            case ALARMS:
                relativeDir = Environment.DIRECTORY_ALARMS;
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
            case MUSIC:
                relativeDir = Environment.DIRECTORY_MUSIC;
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                break;
            case NOTIFICATIONS:
                relativeDir = Environment.DIRECTORY_NOTIFICATIONS;
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                break;
            case PODCAST:
                relativeDir = Environment.DIRECTORY_PODCASTS;
                values.put(MediaStore.Audio.Media.IS_PODCAST, true);
                break;
            case RINGTONE:
                relativeDir = Environment.DIRECTORY_RINGTONES;
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
            default:
                Logger3.warn(TAG, "Other folders not supported");
                return false;
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        // The row is inserted as pending so it stays hidden while bytes are copied; writeStream
        // sets the flag back to 0 afterwards.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri;
        // Looks up the name in the same directory; with overwrite the old row is deleted and a new
        // one inserted, otherwise true is returned and the stream is not read.
        if ((uri = findAudioUri(fileName, relativeDir)) != null) {
            if (overwrite) {
                Logger3.warn(TAG, "Deleting existing file");
                deleteUri(uri);
            } else {
                Logger3.debug(TAG, "File already exist skipping ");
                return true;
            }
        }
        // New rows go into the audio collection of the primary external volume.
        uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        return writeStream(uri, values, stream);
    }

    public boolean saveDownload(String name, final InputStream stream, final String relativeDir, final String mimeType, final boolean overwrite) {
        // Name and stream are required; mimeType and relativeDir may be null.
        if (TextUtils.isEmpty(name) || stream == null) {
            return false;
        }
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        if (mimeType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.MediaColumns.IS_DOWNLOAD, true);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        // With relativeDir null no relative path is set, and the lookup below then matches the
        // name in any folder of the downloads collection.
        if(relativeDir!=null) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_DOWNLOADS+ "/" + relativeDir);

        }
        Uri uri;
        if ((uri = findDownloadUri(name, relativeDir)) != null) {
            if (overwrite) {
                Logger3.warn(TAG, "Deleting existing file");
                deleteUri(uri);
            } else {
                Logger3.debug(TAG, "File already exist skipping ");
                return true;
            }
        }
        uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        return writeStream(uri, values, stream);
    }

    public final boolean writeStream(final Uri collection,final ContentValues values,final InputStream inputStream) {
        final ContentResolver resolver = application.getContentResolver();
        // Inserts the row first, pending if the caller set that flag; a null result means no row
        // was created and nothing is written.
        final Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return false;
        }
        OutputStream outputStream = null;
        try {
            // From here the finally block closes both streams on every exit, including the early
            // return when no output stream is opened.
            outputStream = resolver.openOutputStream(uri);
            int count;
            final byte[] buffer = new byte[1024];
            if (outputStream == null) {
                return false;
            }
            // Copies in 1024-byte chunks until read returns -1 at end of stream, flushing after
            // each chunk.
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
                outputStream.flush();
            }
            // Publish the entry once its content is written
            values.clear();
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } catch (final IOException e) {
            return false;
        } finally {
            StreamUtils.closeInputQuietly(inputStream);
            StreamUtils.closeOutputQuietly(outputStream);
        }
        // True after the copy and the update that clears the pending flag.
        return true;
    }

    public boolean saveImage(final String fileName, final InputStream stream, final ImageFolder folder, boolean overwrite) {
        if (fileName == null || stream == null || folder == null) {
            return false;
        }
        String relativeDir;
        // Only PICTURES and DCIM are mapped; any other value logs a warning and returns false.
        if (folder == ImageFolder.PICTURES) {
            relativeDir = Environment.DIRECTORY_PICTURES;
        } else if (folder == ImageFolder.DCIM) {
            relativeDir = Environment.DIRECTORY_DCIM;
        } else {
            Logger3.warn(TAG, "Other folders not supported");
            return false;
        }
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        final Uri uri;
        // Same skip-or-replace rule as saveAudio, looking in the chosen directory.
        if ((uri = findImageUri(fileName, relativeDir)) != null) {
            if (overwrite) {
                Logger3.warn(TAG, "Deleting existing file");
                deleteUri(uri);
            } else {
                Logger3.debug(TAG, "File already exist skipping ");
                return true;
            }
        }
        return writeStream(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values, stream);

    }

    public boolean saveVideo(final String fileName, final InputStream stream, final VideoFolder folder, boolean overwrite) {
        if (TextUtils.isEmpty(fileName) || stream == null || folder == null) {
            return false;
        }
        final ContentValues values = new ContentValues();
        final String directory;
        // DCIM, MOVIES and PICTURES map to their standard directories; unlike audio, no type flag
        // is set.
        switch (folder) {
            case DCIM:
                directory = Environment.DIRECTORY_DCIM;
                break;
            case MOVIES:
                directory = Environment.DIRECTORY_MOVIES;
                break;
            case PICTURES:
                directory = Environment.DIRECTORY_PICTURES;
                break;
            default:
                Logger3.warn(TAG, "Other folders not supported");
                return false;
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        final Uri uri;
        if ((uri = findVideoUri(fileName, directory)) != null) {
            if (overwrite) {
                Logger3.warn(TAG, "Deleting existing file");
                deleteUri(uri);
            } else {
                Logger3.debug(TAG, "File already exist skipping ");
                return true;
            }
        }
        return writeStream(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values, stream);
    }

    /**
     * Each value maps to one standard directory and one IS_* flag in saveAudio.
     */
    public enum AudioFolder {
        ALARMS, MUSIC, NOTIFICATIONS, PODCAST, RINGTONE
    }

    public enum ImageFolder {
        DCIM, PICTURES
    }

    public enum VideoFolder {
        MOVIES, PICTURES, DCIM
    }

}
