/*
 * Same three callbacks as AsyncTaskDelegate, except that success arrives through onSuccessAgain.
 */
package saas.task;

import android.os.AsyncTask;

public interface AsyncTaskDelegateAgain<Entity>{
	void willStart(AsyncTask<?, ?, ?> task);
	void onSuccessAgain(AsyncTask<?, ?, ?> task,Entity result);
	void onFailed(AsyncTask<?, ?, ?> task,Throwable throwable,Integer errorId);
}
