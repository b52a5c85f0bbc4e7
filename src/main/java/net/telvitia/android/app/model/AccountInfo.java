package net.telvitia.android.app.model;

/**
 * The account an ad item is reported under: its session token, login, user id and email.
 */
public class AccountInfo {
    private String sessionToken;
    private String login;
    private String userId;
    private String email;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * An account can be reported under only when it has both a login and a user id.
     */
    public boolean isValid() {
        return login != null && login.length() > 0 && userId != null && userId.length() > 0;
    }

    @Override
    public String toString() {
        return "login=" + login + ",userId=" + userId + ",sessionToken=" + sessionToken + ",email=" + email;
    }
}
