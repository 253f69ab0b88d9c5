// Stand-in for the AWS SDK's BucketAccelerateConfiguration.
package com.amazonaws.services.s3.model;

public class BucketAccelerateConfiguration {

    private final String status;

    public BucketAccelerateConfiguration(BucketAccelerateStatus status) {
        this.status = status.toString();
    }

    public String getStatus() {
        return status;
    }
}
