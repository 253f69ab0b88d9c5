/*
 * Checked exception that pairs a message with a service error code, optionally with a details
 * string; getErrorCode returns the code passed to whichever constructor was used.
 */
package lorlatro.com.roastproject.network.callbacks;

import java.io.Serializable;

public class ServiceException extends Exception implements Serializable {
    private String errorCode;
    private String details;


    public ServiceException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ServiceException(String errorCode, String message, String details) {
        super(message);
        this.errorCode = errorCode;
        this.details = details;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
