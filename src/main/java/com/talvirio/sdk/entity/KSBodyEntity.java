/*
 * Request envelope that joins the app, device, network and user parts with a typed payload, a sign
 * method and a version. All its members are setters, so it is built here and read only by
 * serialization or reflection. Because the base is Serializable, Java serialization also needs the
 * payload's runtime type to be serializable.
 */
package com.talvirio.sdk.entity;

public class KSBodyEntity<T> extends KSBaseEntity {
    private KSAppEntity app;
    private KSDeviceEntity deviceEntity;
    private KSNetworkEntity networkEntity;
    private T requestData;
    private int signMethod;
    private KSUserEntity user;
    private String version;

    public void setApp(KSAppEntity app) {
        this.app = app;
    }

    public void setDeviceEntity(KSDeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public void setNetworkEntity(KSNetworkEntity networkEntity) {
        this.networkEntity = networkEntity;
    }

    public void setRequestData(T requestData) {
        this.requestData = requestData;
    }

    public void setSignMethod(int signMethod) {
        this.signMethod = signMethod;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
