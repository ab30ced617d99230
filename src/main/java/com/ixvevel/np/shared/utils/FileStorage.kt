package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.android.volley.NetworkResponse
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/**
 * Keeps responses on disk as their raw body and headers, and reads them back through the request
 * that parses them.
 */
object FileStorage {
    private fun dir(context: Context) = File(context.filesDir, "responses")

    @JvmStatic
    fun write(context: Context, name: String, response: Response<*>) {
        val entry = response.cacheEntry ?: return
        dir(context).mkdirs()
        DataOutputStream(File(dir(context), name).outputStream().buffered()).use { out ->
            val headers = entry.responseHeaders ?: emptyMap()
            out.writeInt(headers.size)
            headers.forEach { (key, value) -> out.writeUTF(key); out.writeUTF(value) }
            out.writeInt(entry.data.size)
            out.write(entry.data)
        }
    }

    /** The stored response parsed by the request, or null when none is stored or it fails to parse. */
    @JvmStatic
    fun <T> read(context: Context, name: String, request: Request<T>): Response<T>? {
        val file = File(dir(context), name)
        if (!file.exists()) return null
        val raw = DataInputStream(file.inputStream().buffered()).use { input ->
            val headers = HashMap<String, String>()
            repeat(input.readInt()) { headers[input.readUTF()] = input.readUTF() }
            val data = ByteArray(input.readInt())
            input.readFully(data)
            NetworkResponse(200, data, headers, request)
        }
        return request.parseNetworkResponse(raw).takeIf { it.isSuccess }
    }

    @JvmStatic
    fun clear(context: Context) {
        dir(context).deleteRecursively()
    }
}
