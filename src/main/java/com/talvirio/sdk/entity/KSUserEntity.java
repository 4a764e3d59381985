/*
 * Empty subclass of KSBaseEntity that declares no fields or methods of its own.
 */
package com.talvirio.sdk.entity;

public class KSUserEntity extends KSBaseEntity {



}
