/*
 * Sends a POST request and turns the response bytes into a model of type T. It creates an instance
 * of T by reflection and lets that instance read itself from a JsonReader. Volley calls
 * parseNetworkResponse on a worker thread, then calls deliverResponse with the parsed item, which
 * is forwarded to the listener passed in. Headers and body set through setHeadersAndBody replace
 * the inherited ones only when non-null, and the body is always declared as UTF-8 JSON.
 */
package app.data.json

import android.util.JsonReader
import com.ixvevel.np.android.volley.ParseError
import com.ixvevel.np.android.volley.NetworkResponse
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.toolbox.HttpHeaderParser
import com.ixvevel.np.data.model.JsonParsable
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

open class ModelJsonRequest<T: JsonParsable>(
        private val responseClass: Class<T>,
        url: String?, listener: Response.Listener<T>,
        errorListener: Response.ErrorListener?):Request<T>(Request.Method.POST, url, errorListener) {
    private val responseListener: Response.Listener<T>
    private var headers: Map<String, String>? = null
    private var body: ByteArray? = null

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        // The charset comes from the response headers, with UTF-8 as the default; if building the
        // reader with it throws, the reader falls back to the platform default charset.
        val reader = try {
            InputStreamReader(
                    ByteArrayInputStream(response.data),
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"))
        } catch (e: Exception) {
            InputStreamReader(ByteArrayInputStream(response.data))
        }
        try {
            val jsonReader = JsonReader(reader)
            // Lenient mode lets the reader accept JSON that strict parsing would reject.
            jsonReader.isLenient = true

            val model = newInstance()
            model.parse(jsonReader)
            return Response.success(response, model, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            return Response.error(ParseError(response, e))
        }
    }

    @Throws(java.lang.InstantiationException::class, IllegalAccessException::class)
    protected fun newInstance(): T {
        return responseClass.newInstance()
    }

    override fun deliverResponse(response: Response<T>, item: T) {
        responseListener.onResponse(response, item)
    }

    /**
     * Either argument may be null. A null value makes getBody() or getHeaders() return the inherited value.
     */
    fun setHeadersAndBody(headers: Map<String, String>?, body: ByteArray?) {
        this.headers = headers
        this.body = body
    }

    override fun getBody(): ByteArray? {
        return body ?: super.getBody()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=UTF-8"
    }

    override fun getHeaders(): Map<String, String> {
        return headers ?: super.getHeaders()
    }

    init {
        this.responseListener = listener
    }
}
