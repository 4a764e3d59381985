/*
 * Empty subclass of KSBaseEntity that adds no members of its own.
 */
package com.talvirio.sdk.entity;

public class SDKBiddingSource extends KSBaseEntity {
}
