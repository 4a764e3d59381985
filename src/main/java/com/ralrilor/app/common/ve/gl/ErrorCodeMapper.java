/*
 * Translates a numeric code from one error scheme into a small internal int code. Each listed
 * value, or group of values, maps to one result, and any value not listed returns 0.
 */
package com.ralrilor.app.common.ve.gl;

public class ErrorCodeMapper {

    public static int mapErrorCode(long txCode) {
        // The long is narrowed to int, so only its low 32 bits are matched. For example,
        // 4294967297L narrows to 1 and maps to 9.
        switch((int) txCode)
        {
            case 1:
                return 9;
            case 2:
            case 4:
            case 5:
                return 8;
            case 3:
                return 12;
            case 6:
                return 9;
            case 9:
                return 1;
            case 10:
                return 6;
            // Negative codes are spread over several results; this group and the -25/-26 pair both
            // give 1.
            case -11:
            case -14:
            case -15:
            case -18:
            case -19:
            case -20:
            case -22:
            case -23:
                return 1;
            case -13:
            case -17:
            case -21:
                return 3;
            case -25:
            case -26:
                return 1;
            // The whole block from 10001 to 10010 collapses to 8, the same result as 2, 4, 5 and
            // -37.
            case 10001:
            case 10002:
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10007:
            case 10008:
            case 10009:
            case 10010:
                return 8;
            case -28:
                return 3;
            case -16:
                return 7;
            case -37:
                return 8;
            case -42:
                return 11;
            case -29:
                return 6;
            case -32:
                return 1;
            case -10:
                return 5;
            case -9:
                return 2;
            case -12:
                return 10;
            default:
                return 0;
        }
    }
}
