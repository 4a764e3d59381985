/*
 * Empty subclass of the shared base; it adds no fields, only a distinct type.
 */
package com.talvirio.sdk.entity;

public class KSAdEntity extends KSBaseEntity {



}
