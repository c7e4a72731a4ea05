/*
 * Keeps the logged-in user's id, avatar and nickname together with a login flag that starts false.
 * The flag is set on its own, so clearing it does not clear the other fields.
 */
package app.core;

/**
 *  登录用户信息
 */

public class DataLoginInfo {

    private String userId;

    private boolean isLogin;

    private String avatar;

    private String nickname;


    public String getUserId() {
        return userId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Setter for the isLogin field, named setLogin so that it pairs with isLogin.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
