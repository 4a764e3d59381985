package loginapi;

/**
 * Field names that TokenInterceptor rewrites in retried request bodies. They are mutable statics,
 * so changing one affects every retry.
 */
public class TokenKeys {
    public static String accessTokenKey = "access_token";
    public static String refreshTokenKey = "refresh_token";
    public static String openIdKey = "openid";
    public static String signKey = "sign";
}
