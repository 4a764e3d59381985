package app.prinozo;

import java.lang.reflect.Field;

/**
 * 消息常量
 */
public class MessageCodes {


    /**
     * These are fallbacks, used when ActivityThread$H or one of its fields cannot be read.
     */
    public static int createServiceCode = 114;
    public static int serviceArgsCode = 115;
    public static int stopServiceCode = 116;
    public static int bindServiceCode = 121;
    public static int unbindServiceCode = 122;
    public static int scheduleCrashCode = 134;

    static{
        // Replaces each fallback with the platform constant of the same name. If any step fails,
        // the values not yet read keep their fallbacks.
        try {
            Class clazz = Class.forName("android.app.ActivityThread$H");
            MessageCodes.createServiceCode = readMessageCode(clazz, "CREATE_SERVICE", MessageCodes.createServiceCode);
            MessageCodes.serviceArgsCode = readMessageCode(clazz, "SERVICE_ARGS", MessageCodes.serviceArgsCode);
            MessageCodes.stopServiceCode = readMessageCode(clazz, "STOP_SERVICE", MessageCodes.stopServiceCode);
            MessageCodes.bindServiceCode = readMessageCode(clazz, "BIND_SERVICE", MessageCodes.bindServiceCode);
            MessageCodes.unbindServiceCode = readMessageCode(clazz, "UNBIND_SERVICE", MessageCodes.unbindServiceCode);
            MessageCodes.scheduleCrashCode = readMessageCode(clazz, "SCHEDULE_CRASH", MessageCodes.scheduleCrashCode);
        } catch(Exception ignored) {
        }
    }



    
    /**
     * Reads a static int field. Returns defaultValue if the field is missing, inaccessible or not
     * an int.
     */
    public static int readMessageCode(Class clazz, String fieldName, int defaultValue) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(null);
        } catch(Exception ignored) {
            return defaultValue;
        }
    }
}
