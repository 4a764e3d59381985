/*
 * Holds the global debug switch that selects the debug server and turns on request logging.
 */
package app.config;

public class AppConfig {
    public static boolean debugEnabled;

}
