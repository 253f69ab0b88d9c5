// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider. No credentials are fetched:
// the S3 stand-in writes to a local folder.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
