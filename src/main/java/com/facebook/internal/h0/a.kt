package com.facebook.internal.h0

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/** A hasher for generating consistent hashes from appInfo signature */
object a {

  /**
   * Hashes the appInfo signature
   *
   * @param ctx Android context for the application. Must be an object of type Context and
   * shouldn't be null.
   * @return a SHA1 hash of the signatures of the app.
   */
  @JvmStatic
  fun a(ctx: Context): String {
    // A missing package or missing SHA1 support yields "", not an exception.
    return try {
      val packageName = ctx.packageName
      val packageManager = ctx.packageManager
      val signatures =
          packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures ?: emptyArray()
      val signatureStringBuilder = StringBuilder()
      val sha1 = MessageDigest.getInstance("SHA1")

      // digest() resets sha1, so each signature is hashed on its own; the order follows the
      // signatures array.
      signatures.indices.forEach {
        sha1.update(signatures[it].toByteArray())
        val publicKey = sha1.digest()
        // Base64.DEFAULT ends each 20-byte hash with a newline.
        signatureStringBuilder.append(Base64.encodeToString(publicKey, Base64.DEFAULT))
        signatureStringBuilder.append(":")
      }

      // Drops the trailing ":"; with no signatures the result is "".
      if (signatureStringBuilder.isNotEmpty()) {
        signatureStringBuilder.setLength(signatureStringBuilder.length - 1)
      }

      signatureStringBuilder.toString()
    } catch (e: PackageManager.NameNotFoundException) {
      ""
    } catch (e: NoSuchAlgorithmException) {
      ""
    }
  }
}
