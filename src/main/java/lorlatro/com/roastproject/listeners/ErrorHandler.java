/*
 * Callback receiving the failure exception together with a related user profile.
 */
package lorlatro.com.roastproject.listeners;

import lorlatro.com.roastproject.models.UserProfile;

public interface ErrorHandler {
    void onError(Exception error, UserProfile userToBeSkipped);
}
