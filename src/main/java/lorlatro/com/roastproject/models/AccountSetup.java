/*
 * Holds one account's fields as strings that start empty, plus a selected flag. The constructor
 * does not set the flag, so it starts false and changes only through setSelected.
 */
package lorlatro.com.roastproject.models;

/**
 * One account of the account-setup list.
 */
public class AccountSetup {
    public String accountId;
    public String email;
    public String imageUrl;
    public String isMainAccount;
    public String name;
    public String userName;
    private boolean selected;

    public AccountSetup() {
        accountId = "";
        email = "";
        imageUrl = "";
        isMainAccount = "";
        name = "";
        userName = "";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
