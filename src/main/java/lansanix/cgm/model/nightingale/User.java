/*
 * Holds a user's account flag, access and refresh tokens, password and username. Gson maps each
 * field to and from its ayla_-prefixed JSON key through plain getters and setters.
 */
package lansanix.cgm.model.nightingale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("ayla_user")
    private Boolean aylaUser;

    @Expose
    @SerializedName("ayla_refresh_token")
    private String aylaRefreshToken;

    @Expose
    @SerializedName("ayla_access_token")
    private String aylaAccessToken;

    @Expose
    @SerializedName("ayla_pwd")
    private String aylaPwd;

    @Expose
    @SerializedName("ayla_username")
    private String aylaUsername;

    /**
     * Returns the boxed value. It is null when the JSON had no ayla_user key or the setter was
     * never called, so unboxing it straight to boolean would throw NullPointerException.
     */
    public Boolean getAylaUser() {
        return aylaUser;
    }

    public void setAylaUser(Boolean aylaUser) {
        this.aylaUser = aylaUser;
    }

    public String getAylaRefreshToken() {
        return aylaRefreshToken;
    }

    public void setAylaRefreshToken(String aylaRefreshToken) {
        this.aylaRefreshToken = aylaRefreshToken;
    }

    public String getAylaAccessToken() {
        return aylaAccessToken;
    }

    public void setAylaAccessToken(String aylaAccessToken) {
        this.aylaAccessToken = aylaAccessToken;
    }

    public String getAylaPwd() {
        return aylaPwd;
    }

    public void setAylaPwd(String aylaPwd) {
        this.aylaPwd = aylaPwd;
    }

    public String getAylaUsername() {
        return aylaUsername;
    }

    public void setAylaUsername(String aylaUsername) {
        this.aylaUsername = aylaUsername;
    }

}
