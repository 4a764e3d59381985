/*
 * Turns an Android resource id into a readable reference such as "@android:drawable/x", or
 * "@layout/x" for the app's own resources. b throws Resources.NotFoundException for an unknown id,
 * and c catches it and falls back to the "#hex" form from a.
 */
package com.facebook.internal.g0.a

import android.content.res.Resources

object c {

  @JvmStatic
  @Throws(Resources.NotFoundException::class)
  fun b(resources: Resources?, resourceId: Int): String {
    // With no Resources to query, the hex form is returned without any lookups.
    if (resources == null) {
      return a(resourceId)
    }

    // Resources of the app's own package (id 0x7f) are named without a package prefix
    val packageName =
        if (d(resourceId) == 127) ""
        else resources.getResourcePackageName(resourceId)
    val packageNameDivider: String = if (d(resourceId) == 127) "" else ":"
    val typeName = resources.getResourceTypeName(resourceId)
    val entryName = resources.getResourceEntryName(resourceId)

    // The initial capacity is the exact length of the finished string.
    return StringBuilder(
            ("@".length +
                (packageName.length + packageNameDivider.length) +
                (typeName.length + entryName.length)) + "/".length)
        .append("@")
        .append(packageName)
        .append(packageNameDivider)
        .append(typeName)
        .append("/")
        .append(entryName)
        .toString()
  }

  @JvmStatic
  fun c(resources: Resources?, resourceId: Int): String {
    val fullResourceName: String =
        try {
          b(resources, resourceId)
        } catch (ex: Resources.NotFoundException) {
          a(resourceId)
        }
    return fullResourceName
  }

  /**
   * Takes the package byte from the top 8 bits, e.g. 0x7f010002 shr 24 gives 0x7f (127).
   */
  private fun d(resourceId: Int): Int = resourceId shr 24 and 0xff

  /**
   * For example, 0x7f010002 gives "#7f010002".
   */
  private fun a(resourceId: Int): String = "#" + Integer.toHexString(resourceId)
}
