/*
 * Looks up the newest firmware release in an XML index on a configured server, then fetches and
 * decrypts the matching image into app-private storage. fetchLatestVersionFromServer supplies a
 * version and a URL, and a caller passes both to downloadFirmwareIfNeeded. That method reuses a
 * decrypted file already on disk, or else runs downloadFirmware followed by decrypt. Both file
 * names come from FILE_NAME, so the raw download and its decrypted copy differ only by the prefix.
 * Failures are logged and returned as null rather than thrown.
 */
package com.zennolor.audioconnect.gaia.data

import android.content.Context
import android.util.Log
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.util.CryptHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

object FirmwareServerAPI {
    // Firmware index server, a setting (the local stand-in server in this build)
    private val SERVER: String
        get() = DataStore.instance.context.getString(R.string.url_gaia_firmware_server)
    private const val PRODUCT_SERVER = "http://firmware.example/pc/jp/hp/ndl/rphd610n/"
    private const val TIMEOUT = 10000
    private const val DECRYPTED_FILE_PREFIX = "decrypted_"
    private const val TAG = "FirmwareServerAPI"

    private fun FILE_NAME(firmwareUrl: String, version: String): String {
        return version + "_" + firmwareUrl.substring(firmwareUrl.lastIndexOf('/') + 1)
    }

    /**
     * Clears DeviceModel.setConnectionMode on every call, even when the fetch then fails. Only the
     * first element-type Release node is used, and later ones are ignored. Any parse or network
     * error, or an index without Release elements, yields null. A version that does not parse
     * becomes FirmwareVersion.NONE, not null.
     */
    fun fetchLatestVersionFromServer(): Pair<FirmwareVersion, String>? {
        DeviceModel.setConnectionMode = false
        Log.d(TAG, "fetchLatestVersionFromServer")
        try {
            val factory = DocumentBuilderFactory.newInstance()
            factory.isExpandEntityReferences = false
            val document: Document = factory.newDocumentBuilder().parse(SERVER + "index.xml")
            document.documentElement.normalize()
            val releaseElements: NodeList = document.getElementsByTagName("Release")
            for (i in 0 until releaseElements.length) {
                val element = releaseElements.item(i)
                if (element.nodeType == Node.ELEMENT_NODE) {
                    val releaseElement = element as Element
                    // Uses item 0 of the attribute map whatever its name, so the version must sit
                    // in that attribute.
                    val version: String = releaseElement.attributes.item(0).nodeValue
                    val url: String = releaseElement.textContent
                    val firmwareVersion = FirmwareVersion.from(version) ?: FirmwareVersion.NONE
                    Log.d(TAG, "latest version: $version")
                    Log.d(TAG, "url: $url")
                    return Pair(firmwareVersion, url)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "fetchLatestVersionFromServer failed", e)
        }
        return null
    }

    /**
     * A decrypted file already present for this URL and version skips the network entirely.
     * Otherwise the raw download is decrypted and then deleted, so only the decrypted copy
     * remains. Returns null when the download fails.
     */
    fun downloadFirmwareIfNeeded(context: Context, firmwareUrl: String, version: FirmwareVersion): File? {
        Log.d(TAG, "downloadFirmwareIfNeeded")
        val downloadFile = context.getFileStreamPath(FILE_NAME(firmwareUrl, version.toString()))
        val decryptedFile = context.getFileStreamPath(DECRYPTED_FILE_PREFIX + downloadFile.name)
        if (decryptedFile.exists()) {
            Log.d(TAG, "already exists")
            return decryptedFile
        }
        val downloadedFile = downloadFirmware(context, firmwareUrl, version)
        downloadedFile?.let {
            val result = decrypt(context, it)
            downloadedFile.delete()
            return result
        }
        return null
    }

    /**
     * Overwrites any earlier copy. The name is DECRYPTED_FILE_PREFIX plus the downloaded file's
     * name, which is exactly the name downloadFirmwareIfNeeded checks for.
     */
    private fun decrypt(context: Context, downloadedFile: File): File {
        val decryptedBytes = CryptHelper.decrypt(downloadedFile)
        val decryptedFile = context.getFileStreamPath(DECRYPTED_FILE_PREFIX + downloadedFile.name)
        decryptedFile.writeBytes(decryptedBytes)
        return decryptedFile
    }

    /**
     * Streams the URL into a private file in 1024-byte chunks and logs progress whenever the whole
     * percentage changes, e.g. 512 of 2048 bytes logs 25. Returns the file on success and null on
     * any exception. The finally block closes the streams in both cases.
     */
    private fun downloadFirmware(context: Context, firmwareUrl: String, version: FirmwareVersion): File? {
        var input: BufferedInputStream? = null
        var output: FileOutputStream? = null
        var result: File? = null
        val downloadFile = context.getFileStreamPath(FILE_NAME(firmwareUrl, version.toString()))
        try {
            // A leftover raw file from an earlier attempt is removed so the download starts from
            // an empty file.
            if (downloadFile.exists()) {
                Log.d(TAG, "already exists " + downloadFile.path + " delete")
                downloadFile.delete()
            }
            result = downloadFile
            val url = URL(firmwareUrl)
            val connection: URLConnection = url.openConnection()
            connection.readTimeout = TIMEOUT
            connection.connectTimeout = TIMEOUT
            connection.connect()
            input = BufferedInputStream(connection.inputStream, TIMEOUT)
            val lengthOfFile = connection.contentLength
            Log.d(TAG, "length: $lengthOfFile")
            // openFileOutput takes a bare name, so it writes into the same app files directory
            // that getFileStreamPath resolved.
            output = context.openFileOutput(downloadFile.name, Context.MODE_PRIVATE)
            val data = ByteArray(1024)
            var total = 0
            var count = 0
            var progress = 0
            var progressStored = 0
            Log.d(TAG, "Start download")
            while (true) {
                count = input.read(data)
                if (count == -1) {
                    break
                }
                total += count
                progress = total * 100 / lengthOfFile
                if (progressStored != progress) {
                    progressStored = progress
                    Log.d(TAG, "Progress: $progress")
                }
                output.write(data, 0, count)
            }
            Log.d(TAG, "Finish download")
        } catch (e: Exception) {
            e.printStackTrace()
            // Drops the file reference so callers never decrypt a partial download. The partial
            // bytes stay on disk until the next attempt deletes them.
            result = null
        } finally {
            Log.d(TAG, "Close")
            output?.flush()
            output?.close()
            input?.close()
        }
        return result
    }
}
