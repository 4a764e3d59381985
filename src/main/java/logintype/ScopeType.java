/*
 * Scope values sent with a code login. The provider login always uses the full scope.
 */
package logintype;

public enum ScopeType {
    USER_INFO("userinfo"),
    USER_INFO_FULL("userinfo_full");

    private String value;
    ScopeType(String value) {
        this.value = value;
    }

    public String getType() {
        return value;
    }

}
