/*
 * Single-method contract reporting whether something is fully opaque.
 */
package com.ralrilor.app.common.ve.shader;

public interface Opaque {
	boolean isOpaque();
}
