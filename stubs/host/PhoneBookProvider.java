// Stand-in for the phone's contacts provider (test scope; see README).
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Stand-in for the phone's contacts provider: serves phone rows (contact id, display name, number)
 * from a data file, one "id,name,number" line a row, in the columns asked for.
 */
public final class PhoneBookProvider extends ContentProvider {
    private static final File book = new File("stubs/host/phonebook.csv");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            for (String line : Files.readAllLines(book.toPath())) {
                String[] parts = line.split(",", 3);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int part = columns[i].equals(Phone.CONTACT_ID) ? 0 : columns[i].equals(Phone.DISPLAY_NAME) ? 1 : columns[i].equals(Phone.NUMBER) ? 2 : -1;
                    row[i] = part < 0 ? null : parts[part];
                }
                cursor.addRow(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Gives the single-item type for every URI, unlike the real provider, whose type depends
        // on the URI.
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
