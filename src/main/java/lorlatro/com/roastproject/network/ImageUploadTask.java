/*
 * Sends a file and a set of text fields to a URL as one multipart/form-data POST on a background
 * thread. doInBackground writes one part per field, then the file part, then the closing boundary.
 * It then reads the whole reply into memory. onPostExecute hands the reply text, or null, to the
 * callback.
 */
package lorlatro.com.roastproject.network;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Uploads a local file with text fields as multipart/form-data; the reply text (null on failure)
 * goes to the callback on the main thread.
 */
public class ImageUploadTask extends AsyncTask<Void, Void, String> {

    public interface UploadCallback {
        void onResponse(String response);
    }

    /**
     * The same boundary goes in the Content-Type header and between the parts. A part whose
     * content held this sequence would be split there by the server.
     */
    private static final String BOUNDARY = "----RoastUploadBoundary";
    private Activity activity;
    private String url;
    private String filePath;
    private Hashtable<String, String> params;
    private String fileField;
    private UploadCallback callback;

    public ImageUploadTask(Activity activity, String url, String filePath, Hashtable<String, String> params,
                           String fileField, UploadCallback callback) {
        this.activity = activity;
        this.url = url;
        this.filePath = filePath;
        this.params = params;
        this.fileField = fileField;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            // params must not be null: a null map throws here and the task yields null. Hashtable
            // order is unspecified, so the fields need not arrive in the order they were put in.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            File file = new File(filePath);
            // The file part is named by fileField and is sent under the last element of filePath
            // with a generic binary content type.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // copy closes the file stream but leaves out open for the closing boundary.
            copy(new FileInputStream(file), out);
            // The leading CRLF ends the file data, and the trailing dashes mark the last part.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP status of 400 or above, so a server error also
            // ends in null.
            copy(connection.getInputStream(), reply);
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, and closes only the input stream, even
     * when a write fails.
     */
    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        callback.onResponse(response);
    }
}
