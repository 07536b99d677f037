/*
 * Decrypts a whole file with Blowfish in CBC mode with PKCS5 padding, taking its key and IV from
 * Base64 entries held by Secrets.
 */
package com.zennolor.audioconnect.gaia.util

import android.util.Base64

import java.io.File

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Class used to handle file decryption */
object CryptHelper {
    private const val ALGORITHM = "Blowfish"
    private const val MODE = "Blowfish/CBC/PKCS5Padding"

    /**
     * Decrypt a File
     */
    fun decrypt(file: File): ByteArray {
        // 31: key entry, 122: IV entry
        val keyBytes = Base64.decode(Secrets.getValue(31), Base64.DEFAULT)
        // Blowfish has an 8-byte block, so the CBC IV must be exactly 8 bytes and longer decoded
        // values are cut.
        val ivBytes = Base64.decode(Secrets.getValue(122), Base64.DEFAULT).take(8).toByteArray()
        val key = SecretKeySpec(keyBytes, ALGORITHM)
        val cipher = Cipher.getInstance(MODE)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ivBytes))
        // The whole file is read into memory and decrypted in one call.
        return cipher.doFinal(file.readBytes())
    }
}
