// Stand-in for the AWS SDK's GetBucketAccelerateConfigurationRequest.
package com.amazonaws.services.s3.model;

public class GetBucketAccelerateConfigurationRequest {

    private final String bucketName;

    public GetBucketAccelerateConfigurationRequest(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
