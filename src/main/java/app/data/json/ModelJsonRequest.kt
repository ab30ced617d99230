package app.data.json

import android.util.JsonReader
import com.ixvevel.np.android.volley.ParseError
import com.ixvevel.np.android.volley.i_2
import com.ixvevel.np.android.volley.k_2
import com.ixvevel.np.android.volley.m
import com.ixvevel.np.android.volley.toolbox.g_2
import com.ixvevel.np.data.model.JsonParsable
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

/**
 * responseClass needs an accessible no-argument constructor, because every parse instantiates it
 * reflectively.
 */
open class ModelJsonRequest<T: JsonParsable>(
        private val responseClass: Class<T>,
        url: String?, listener: m.b_2<T>,
        errorListener: m.a?):k_2<T>(1, url, errorListener) {
    private val responseListener: m.b_2<T>
    private var headers: Map<String, String>? = null
    private var body: ByteArray? = null

    override fun S(response: i_2): m<T> {
        val reader = try {
            InputStreamReader(
                    ByteArrayInputStream(response.e),
                    g_2.c(response.f, "utf-8"))
        } catch (e: Exception) {
            InputStreamReader(ByteArrayInputStream(response.e))
        }
        try {
            val jsonReader = JsonReader(reader)
            // Lenient mode also accepts non-strict JSON, such as unquoted names or single-quoted
            // strings.
            jsonReader.isLenient = true

            val md = newInstance()
            md.parse(jsonReader)
            return m.i(response, md, g_2.a(response))
        } catch (e: Exception) {
            return m.a(ParseError(response, e))
        }
    }

    @Throws(java.lang.InstantiationException::class, IllegalAccessException::class)
    protected fun newInstance(): T {
        return responseClass.newInstance()
    }

    override fun k(response: m<T>, item: T) {
        responseListener.o(response, item)
    }

    /**
     * Either argument may be null. A null value makes q() or v() return the inherited value.
     */
    fun setHeadersAndBody(headers: Map<String, String>?, body: ByteArray?) {
        this.headers = headers
        this.body = body
    }

    override fun q(): ByteArray? {
        return body ?: super.q()
    }

    /**
     * The content type is fixed to JSON, even when no body was set.
     */
    override fun r(): String {
        return "application/json; charset=UTF-8"
    }

    override fun v(): Map<String, String> {
        return headers ?: super.v()
    }

    init {
        this.responseListener = listener
    }
}
