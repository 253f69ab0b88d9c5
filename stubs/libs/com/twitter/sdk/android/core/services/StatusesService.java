// Stand-in for Twitter Kit's StatusesService (the callback form of update). Nothing is posted
// anywhere: with a signed-in session the tweet is reported as sent.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.u;

public class StatusesService {

    private final u session;

    /** The texts tweeted, oldest first: there is no timeline here to read them back from. */
    public static final java.util.List<String> tweets = new java.util.ArrayList<String>();

    public StatusesService(u session) {
        this.session = session;
    }

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                       Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                       String mediaIds, Callback<Tweet> callback) {
        if (session == null) {
            callback.failure(new TwitterException("No active session"));
            return;
        }
        tweets.add(status);
        callback.success(new Result<Tweet>(new Tweet(status)));
    }
}
