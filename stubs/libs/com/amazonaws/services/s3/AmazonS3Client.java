// Stand-in for the AWS SDK's AmazonS3Client. Objects live in a local media folder: the system
// property roast.media.dir, else target/roast-media (as the backend replacement); an object's
// file is <folder>/<key> (the bucket name is not used), which the backend replacement serves.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.BucketAccelerateConfiguration;
import com.amazonaws.services.s3.model.BucketAccelerateStatus;
import com.amazonaws.services.s3.model.GetBucketAccelerateConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketAccelerateConfigurationRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AmazonS3Client {

    private final Map<String, BucketAccelerateConfiguration> accelerate = new HashMap<>();

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public static File getMediaFolder() {
        String dir = System.getProperty("roast.media.dir");
        if (dir == null || dir.isEmpty()) {
            dir = "target/roast-media";
        }
        return new File(dir);
    }

    public synchronized void setBucketAccelerateConfiguration(SetBucketAccelerateConfigurationRequest request) {
        accelerate.put(request.getBucketName(), request.getAccelerateConfiguration());
    }

    public synchronized BucketAccelerateConfiguration getBucketAccelerateConfiguration(GetBucketAccelerateConfigurationRequest request) {
        BucketAccelerateConfiguration configuration = accelerate.get(request.getBucketName());
        return configuration != null ? configuration : new BucketAccelerateConfiguration(BucketAccelerateStatus.Suspended);
    }
}
