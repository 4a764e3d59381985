/*
 * Prints tagged messages to standard output only while the static enabled flag is set.
 */
package app.util;

public class LogUtil {
    public static boolean enabled;
    public static void log(String tag, String msg){
        if (enabled){
            System.out.println(tag + "\t\t" + msg);
        }

    }
}
