package com.ixvevel.np.shared.manager

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ixvevel.np.core.db.DbOperation
import com.ixvevel.np.shared.managers.PubLanguage

/**
 * The saved articles (bookmarks), one row each in bookmark_table with the article's stored copy.
 * Every write runs as a DbOperation.Transaction; a query's cursor reaches its callback on the main
 * thread, which closes it.
 */
class BookmarkDbHelper private constructor(private val context: Context) :
    SQLiteOpenHelper(context, "bookmarks.db", null, 1) {

    fun interface QueryCallback {
        fun onQueryResult(requestType: Int, cursor: Cursor?)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE bookmark_table (bookmark_uid_2 TEXT NOT NULL, app_name TEXT, language_code INTEGER, " +
                "publication_code TEXT, content TEXT, section_type INTEGER, detail_url TEXT, section_name_eng TEXT, " +
                "page_type INTEGER, saved_at INTEGER, PRIMARY KEY (bookmark_uid_2, publication_code))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Saves a bookmark, replacing one with the same uid; the app's name and language fill in when missing. */
    fun insertBookmark(values: ContentValues, callback: DbOperation.Transaction.Callback?) {
        val lang = PubLanguage.from(context)
        if (!values.containsKey("app_name")) values.put("app_name", lang.publicationName)
        if (!values.containsKey("language_code")) values.put("language_code", lang.languageCode)
        values.put("saved_at", System.currentTimeMillis())
        object : DbOperation.Transaction() {
            override fun work(db: SQLiteDatabase): Int =
                if (db.insertWithOnConflict("bookmark_table", null, values, SQLiteDatabase.CONFLICT_REPLACE) >= 0) 1 else 0
        }.execute(writableDatabase, callback)
    }

    fun removeBookmark(uid: String?, publicationCode: String?, callback: DbOperation.Transaction.Callback?) {
        object : DbOperation.Transaction() {
            override fun work(db: SQLiteDatabase): Int =
                db.delete("bookmark_table", "bookmark_uid_2 = ? AND publication_code = ?", arrayOf(uid ?: "", publicationCode ?: ""))
        }.execute(writableDatabase, callback)
    }

    /** Runs a query on the database thread; the callback gets the cursor (null on failure) on the main thread. */
    fun runQuery(requestType: Int, query: String, callback: QueryCallback) {
        DbOperation.read {
            val cursor = try {
                readableDatabase.rawQuery(query, null).also { it.count }
            } catch (e: Exception) {
                com.ixvevel.np.nplogger.Logger.logException(e)
                null
            }
            Runnable { callback.onQueryResult(requestType, cursor) }
        }
    }

    companion object {
        private var instance: BookmarkDbHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): BookmarkDbHelper =
            instance ?: BookmarkDbHelper(context!!.applicationContext).also { instance = it }
    }
}
