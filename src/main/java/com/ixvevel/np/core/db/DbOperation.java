package com.ixvevel.np.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Database work off the main thread: a Transaction runs on the database thread and its callback
 * hears the result on the main thread.
 */
public class DbOperation {
    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** One unit of work on a database; work returns the number of rows it touched. */
    public abstract static class Transaction {

        public interface Callback {
            void onComplete(Transaction transaction, int count);

            void onError(Transaction transaction, Exception e);
        }

        protected abstract int work(SQLiteDatabase db);

        /** Runs the work inside a database transaction; the callback may be null. */
        public void execute(final SQLiteDatabase db, final Callback callback) {
            DB_THREAD.execute(() -> {
                try {
                    db.beginTransaction();
                    final int count;
                    try {
                        count = work(db);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    if (callback != null) MAIN.post(() -> callback.onComplete(this, count));
                } catch (final Exception e) {
                    if (callback != null) MAIN.post(() -> callback.onError(this, e));
                }
            });
        }
    }

    /** Runs a read on the database thread and hands its result to the main thread. */
    public static void read(final java.util.concurrent.Callable<Runnable> query) {
        DB_THREAD.execute(() -> {
            try {
                MAIN.post(query.call());
            } catch (Exception e) {
                com.ixvevel.np.nplogger.Logger.logException(e);
            }
        });
    }
}
