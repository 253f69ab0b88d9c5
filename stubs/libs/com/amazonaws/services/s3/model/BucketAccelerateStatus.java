// Stand-in for the AWS SDK's BucketAccelerateStatus.
package com.amazonaws.services.s3.model;

public enum BucketAccelerateStatus {
    Enabled, Suspended
}
