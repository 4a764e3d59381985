/*
 * Empty subclass of KSBaseEntity with no fields or methods of its own.
 */
package com.talvirio.sdk.entity;

public class SDKBiddingConfigEntity extends KSBaseEntity {
}
