/*
 * Checks that the image download service fetches a file served by the test backend and records
 * where it put it. The test writes bytes into the server's media folder and builds the matching
 * URL. It then runs the intent service once through its create, handle and destroy steps. Finally
 * it scans the single row of the mapping table for the URL and for a column naming an existing
 * file, whose content must equal the bytes written.
 */
package lorlatro.com.roastproject.background;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.service.ImageDownloadService;
import roastserver.RoastServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ImageDownloadService: an image URL served by the backend replacement is stored on the device
 * and recorded in the local table of downloaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void downloadedImageIsStoredAndRecorded() throws Exception {
        // Arbitrary bytes; only their exact round trip matters, since the stored file is compared
        // with them byte for byte at the end.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        File served = new File(RoastServer.getMediaDir(), "uploads/test/cover.png");
        // Creates the uploads/test folders inside the media directory so that the write below has
        // a parent to write into.
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), image);
        // The path after the base URL matches the file's path under the media directory.
        String url = RoastServer.getBaseUrl() + "/uploads/test/cover.png";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDownloadService.class).putExtra("Url", url);
        // handleIntent runs the service's work on the test thread, so the database row already
        // exists once this line returns.
        Robolectric.buildIntentService(ImageDownloadService.class, intent).create().handleIntent().destroy();

        Cursor rows = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select * from tbl_binary_resource_mapping", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        String[] values = new String[rows.getColumnCount()];
        File stored = null;
        // Nothing here relies on column names or order. Any column equal to the URL satisfies the
        // first check. Any non-null column naming an existing file becomes the stored file, and if
        // several do, the last one wins.
        for (int i = 0; i < values.length; i++) {
            values[i] = rows.getString(i);
            if (values[i] != null && new File(values[i]).isFile()) {
                stored = new File(values[i]);
            }
        }
        rows.close();
        assertTrue(java.util.Arrays.asList(values).contains(url));
        assertTrue("no stored file recorded", stored != null);
        assertArrayEquals(image, Files.readAllBytes(stored.toPath()));
    }
}
