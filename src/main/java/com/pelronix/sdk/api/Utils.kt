/*
 * Computes a file's MD5 digest as a lowercase hex string, or null when reading or hashing fails.
 */
package com.pelronix.sdk.api

import java.io.File
import java.security.MessageDigest

object Utils {
    @JvmStatic
    fun calculateFileMD5(file: File): String? {
        return try {
            val md5 = MessageDigest.getInstance("MD5")

            // Files up to 10,485,760 bytes are read whole, and larger ones are streamed in 8 KB
            // chunks to limit memory use.
            val hash = if (file.length() <= 10 * 1024 * 1024) { // 小于10MB直接读取
                md5.digest(file.readBytes())
            } else {
                val buffer = ByteArray(8192)
                var bytesRead: Int
                file.inputStream().use { fis ->
                    while (fis.read(buffer).also { bytesRead = it } != -1) {
                        md5.update(buffer, 0, bytesRead)
                    }
                }
                md5.digest()
            }

            // Each byte becomes two hex digits, giving 32 characters.
            hash.joinToString("") {
                String.format("%02x", it)
            }
        } catch (e: Exception) {
            null
        }
    }
}
