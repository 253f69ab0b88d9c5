package lorlatro.com.roastproject.models;

/**
 * One row of the linked social accounts list.
 */
public class LinkedAccount {
    public String name;
    public boolean linked;
    public int activeIcon;
    public int inactiveIcon;
}
