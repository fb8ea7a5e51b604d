package base.store.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on the database thread (one thread, tasks in order), then onPostExecute
 * with its result on the main thread.
 */
public abstract class BackgroundTask<T> {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "database");
        thread.setDaemon(true);
        return thread;
    });

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final T result = doInBackground();
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
