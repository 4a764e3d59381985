package com.quavolin.selfie.camera.beauty.common.bean.event;

/**
 * Posted when fresh scene data has arrived; carries the uuid of the scene the caller waits for.
 */
public class ScenceDataFresh {
    private final String uuid;

    public ScenceDataFresh(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
