// Stand-in for the AWS SDK's TransferUtility: a(bucket, key, file) = upload, which copies the
// file into the local media folder (see AmazonS3Client.getMediaFolder) as <folder>/<key> and
// reports COMPLETED (FAILED with an error if the copy fails); a(TransferType) = resume the
// transfers of that type, of which there are none left here.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferUtility {

    private static int nextId = 1;

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    public TransferObserver a(String bucket, String key, File file) {
        int id;
        synchronized (TransferUtility.class) {
            id = nextId++;
        }
        try {
            File target = new File(AmazonS3Client.getMediaFolder(), key);
            target.getParentFile().mkdirs();
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return new TransferObserver(id, TransferState.COMPLETED, target.length(), null);
        } catch (Exception e) {
            return new TransferObserver(id, TransferState.FAILED, 0, e);
        }
    }

    public void a(TransferType type) {
    }
}
