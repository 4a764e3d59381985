/*
 * Login providers, each carrying the string sent as the provider field of a code login.
 */
package logintype;

public enum ProviderType {

    GOOGLE("google"),
    WECHAT("wechat"),
    APPLE("apple"),
    FB("facebook"),
    QQ("qq"),
    NOX_PHONE("noxPhone"),
    ANDROID_DEVICE("androidDevice"),
    TEST("test"),
    PHONE("phone");

    private String value;

    ProviderType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
