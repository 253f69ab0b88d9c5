/*
 * Downloads one image per intent from the Url extra over HTTP, writes it under an Images directory
 * in external storage, and records the URL-to-path mapping in AppDatabaseHelper. downloadImage
 * makes the GET and, only on status 200, hands the response stream to saveStream. saveStream
 * copies the stream to a file named by buildFileName and, on success, calls onImageDownloaded.
 * When an ImageView was given to the constructor, the decoded file is also shown in it.
 */
package lorlatro.com.roastproject.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.util.AppUtils;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ImageDownloadService extends IntentService {

    private ImageView imageView;
    /**
     * Never assigned in this class, so every mapping is inserted with request id 0.
     */
    private int requestId=0;



    public ImageDownloadService() {
        super("MyIntentService");
    }

    public ImageDownloadService(ImageView imageView){
        super("MyIntentService");
        this.imageView=imageView;
    }

    private void  saveStream(InputStream inputStream,String fileName,String originalUrl){
        File imageFile = null;
        FileOutputStream fileOutputStream = null;
        boolean saved = false;
        try {
            imageFile = new File(buildImagePath(fileName));
            // createNewFile throws if the Images directory does not exist, which is why
            // downloadImage creates that directory beforehand.
            imageFile.createNewFile();
            fileOutputStream = new FileOutputStream(imageFile);
            byte buffer[] = new byte[1024];
            long downloadedBytes = 0;
            int readBytes = 0;
            while ((readBytes = inputStream.read(buffer)) != -1) {
                downloadedBytes += readBytes;
                fileOutputStream.write(buffer, 0, readBytes);
            }
            // Closing and nulling each stream here keeps the finally block from closing it a
            // second time.
            fileOutputStream.close();
            fileOutputStream = null;
            inputStream.close();
            inputStream = null;
            // saved is set before onImageDownloaded, so a failure in the database insert or in
            // decoding keeps the written file instead of deleting it.
            saved = true;
            onImageDownloaded(originalUrl,buildImagePath(fileName));
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (fileOutputStream != null) {
                try { fileOutputStream.close(); } catch (Exception ignored) { }
            }
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) { }
            }
            // A failure during creation, copying or closing removes the partial file, so no
            // truncated image is left behind.
            if (!saved && imageFile != null) {
                imageFile.delete();
            }
        }
    }


    private void downloadImage(String imageFullUrl){
       System.out.println("====External Storage State===="  + Environment.getExternalStorageState());
        InputStream inputStream = null;
        String fileName = "";
        // This is the same directory that buildImagePath writes into; mkdir creates only this last
        // level, not any missing parents.
        File rootDirectory = new File(Environment.getExternalStorageDirectory(), "/Images");
        HttpClient client = new DefaultHttpClient();
        try {

            if (!rootDirectory.exists()) {
                rootDirectory.mkdir();
            }

            HttpGet httpGet = new HttpGet(imageFullUrl);
            HttpResponse response = client.execute(httpGet);
            Log.d("==Url ==", "" + response.getStatusLine().getStatusCode());
            Log.d("==Server Response==", "" + response.getStatusLine().getStatusCode());
            // Any other status code is only logged; no file or mapping is created.
            if (response.getStatusLine().getStatusCode() == 200) {              /*  check if server respose's is OK*/
                inputStream = response.getEntity().getContent();                 /*  To create Input Stream*/
                fileName = buildFileName(imageFullUrl);
                  saveStream(inputStream,fileName,imageFullUrl);

            }else {
                Log.d("==Error==", "===Response Fail===");
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Shutting down the connection manager releases the connection; it runs after
            // saveStream has finished reading the entity.
            client.getConnectionManager().shutdown();
        }
    }

    private void onImageDownloaded(String imageUrl,String path){
        AppDatabaseHelper.getInstance(this).insertBinaryMapping(requestId, imageUrl, path, AppUtils.currentTimestamp());
        if(imageView!=null){
            // decodeFile returns null for a file it cannot decode, and that null clears the
            // ImageView's image.
            Bitmap bitmap= BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The name comes from the current time and the URL's hash with a .png suffix whatever the real
     * format; the split result is unused. It holds only digits, "_" and "-", which any storage accepts.
     */
    private String buildFileName(String originalUrl){
        String[] values=originalUrl.split("/");
        return System.currentTimeMillis()+"_"+originalUrl.hashCode()+".png";
    }


    private String buildImagePath(String fileName){
        String filePath=Environment.getExternalStorageDirectory() + "/Images/" + fileName;
        return filePath;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null )
        {
           String imageUrl= intent.getStringExtra("Url");
            downloadImage(imageUrl);
        }
    }

}
