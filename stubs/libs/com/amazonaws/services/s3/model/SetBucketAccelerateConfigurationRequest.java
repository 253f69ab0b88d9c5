// Stand-in for the AWS SDK's SetBucketAccelerateConfigurationRequest.
package com.amazonaws.services.s3.model;

public class SetBucketAccelerateConfigurationRequest {

    final String bucketName;
    final BucketAccelerateConfiguration configuration;

    public SetBucketAccelerateConfigurationRequest(String bucketName, BucketAccelerateConfiguration configuration) {
        this.bucketName = bucketName;
        this.configuration = configuration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public BucketAccelerateConfiguration getAccelerateConfiguration() {
        return configuration;
    }
}
