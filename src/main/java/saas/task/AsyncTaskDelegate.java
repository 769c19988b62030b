/*
 * Callbacks the tasks make on the UI thread: willStart first, then onSuccess or onFailed.
 */
package saas.task;

import android.os.AsyncTask;

public interface AsyncTaskDelegate<Entity>{
	void willStart(AsyncTask<?, ?, ?> task);
	void onSuccess(AsyncTask<?, ?, ?> task,Entity result);
	void onFailed(AsyncTask<?, ?, ?> task,Throwable throwable,Integer errorId);
}
