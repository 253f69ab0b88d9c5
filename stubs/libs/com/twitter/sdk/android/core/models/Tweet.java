// Stand-in for Twitter Kit's models.Tweet.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final String text;

    public Tweet(String text) {
        this.text = text;
    }
}
