/*
 * Empty response type; ActionLogContext uses it as the result type of its callbacks.
 */
package com.talvirio.sdk.entity;

public class SDKResponseEntity extends KSBaseEntity {



}
