/*
 * Submits a name and password to the server on a worker thread and reports the login reply to a
 * delegate. onPreExecute calls willStart. doInBackground calls login on a ServerStubImpl built
 * from the api_base_url resource and stores the returned string in a UtilResult, or maps a caught
 * exception to an error result. onPostExecute then calls onSuccess or onFailed.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import saas.activity.R;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class LoginTask extends AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public LoginTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(String... params) {
		// execute must receive at least two strings, name then password. With fewer, params[1]
		// throws before the try, so no result reaches the delegate.
		String name = params[0];
		String pass = params[1];
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(resources.getString(R.string.api_base_url));		
		try {
			String returnStr = stub.login(name, pass);
			UtilResult utilResult=new UtilResult();
			utilResult.setStrResult(returnStr);
			return AsyncTaskResult.createNormalResult(utilResult);
		} catch (SaasException e) {
			return AsyncTaskResult.createErrorResult(e.getErrorId(), e);
		} catch (UnexpectedServerResponseException e) {
			return AsyncTaskResult.createErrorResult(R.string.E120, e);
		} catch (ConfigurationException e) {
			return AsyncTaskResult.createErrorResult(R.string.E120, e);
		} catch (TimeoutException e) {
			return AsyncTaskResult.createErrorResult(R.string.E120, e);
		} catch (Exception e) {
			return AsyncTaskResult.createErrorResult(R.string.exception_error, e);
		}
	}

	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {

		if (result.isError()) {
			delegate.onFailed(this, result.getThrowable(), result.getErrorId());
		} else {
			delegate.onSuccess(this, result.getContent());
		}
	}

}
