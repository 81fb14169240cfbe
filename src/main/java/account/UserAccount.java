package account;

/**
 * One FTP user account as stored in the user table.
 */
public final class UserAccount {
    /**
     * An id of 0 means not stored yet. LoginCallback inserts such an account instead of updating
     * it.
     */
    public int id;
    public String name = "";
    public String pwd = "";
    public boolean enableFlag = true;
    public boolean isBuiltin;
}
