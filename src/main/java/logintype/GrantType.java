/*
 * Grant type values sent in the token refresh form. There is only one.
 */
package logintype;

public enum GrantType {
    REFRESH_TOKEN("refresh_token");

    private final String value;
    GrantType(String value) {
        this.value = value;
    }
    public String getType() {
        return value;
    }

}
