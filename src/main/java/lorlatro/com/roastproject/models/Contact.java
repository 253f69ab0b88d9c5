/*
 * Every string field starts as an empty string rather than null. registeredUser is the only field
 * the constructor leaves null, and it stays null unless set later.
 */
package lorlatro.com.roastproject.models;

/**
 * Phone contact; registeredUser is non-null when the number belongs to an app user.
 */
public class Contact implements java.io.Serializable {
    public String contactId;
    public String id;
    public String userId;
    public String name;
    public String username;
    public String phoneNumber;
    public String normalizedNumber;
    public String detail;
    public String email;
    public String imageUrl;
    public UserProfile registeredUser;

    public Contact() {
        contactId = "";
        id = "";
        userId = "";
        name = "";
        username = "";
        phoneNumber = "";
        normalizedNumber = "";
        detail = "";
        email = "";
        imageUrl = "";
    }
}
