package com.ixvevel.np.shared.ui.activity

/**
 * Hands data to a screen that is being launched: put returns an id that travels in the launch
 * arguments, and the screen reads the data back with that id.
 */
object DataHolder {
    private val store = HashMap<Int, Any?>()
    private var lastId = 0

    @JvmStatic
    @Synchronized
    fun put(data: Any?): Int {
        store[++lastId] = data
        return lastId
    }

    @JvmStatic
    @Synchronized
    operator fun get(id: Int?): Any? = store[id]
}
