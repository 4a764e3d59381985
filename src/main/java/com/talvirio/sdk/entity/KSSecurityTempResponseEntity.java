/*
 * Read-only holder of one integer value, sss, exposed by its getter.
 */
package com.talvirio.sdk.entity;

public class KSSecurityTempResponseEntity extends KSBaseEntity {
    private int sss;

    public int getSss() {
        return sss;
    }
}
