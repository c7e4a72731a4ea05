/*
 * Holds one account as a mutable bean: id, session token, name, nickname, numeric level, role type
 * and password, all filled through setters. toString reports the identifying fields but leaves out
 * nick and level.
 */
package app.core;

/**
 *  账号信息
 */

public class DataAccount {

    private String accountId;

    private String token;

    private String name;

    private String nick;

    /**
     * Primitive int, so an account whose level was never set reports 0 rather than null.
     */
    private int level;

    private String roleType;

    /**
     * Backs getPassword and setPassword even though the field name differs from theirs; toString
     * reads this field directly.
     */
    private String passworld;


    public String getAccountId() {
        return accountId;
    }

    public String getNick() {
        return nick;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPassword(){
        return passworld;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getToken() {
        return token;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password){
        this.passworld = password;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The output masks the token and the password.
     */
    @Override
    public String toString() {
        // A null token or password prints as the word null, and any other value prints as ***, so
        // a log line shows whether each one is present without showing its content.
        return "accountId " + accountId
                + " name " + name
                + " token " + (token == null ? null : "***")
                + " roleType " + roleType
                + " passworld " + (passworld == null ? null : "***");
    }


}
