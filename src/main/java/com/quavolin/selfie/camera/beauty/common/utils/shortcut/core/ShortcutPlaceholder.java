/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavolin.selfie.camera.beauty.common.utils.shortcut.core;

class ShortcutPlaceholder {

}
