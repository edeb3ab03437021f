package config;

/**
 * Server address.
 */
public class Url {

    /**
     * Scheme and host of the app server, without a trailing slash.
     */
    public static String getIp() {
        return "http://api.shop.example";
    }
}
