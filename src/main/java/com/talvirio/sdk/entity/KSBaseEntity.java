/*
 * Member-free base that makes every subclass Serializable, so for Java serialization to succeed,
 * their fields must be serializable too.
 */
package com.talvirio.sdk.entity;

import java.io.Serializable;

public class KSBaseEntity implements Serializable {



}
