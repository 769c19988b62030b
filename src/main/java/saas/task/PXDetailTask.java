/*
 * Loads one detail record as a string-keyed map on a worker thread and reports it to a delegate.
 * onPreExecute calls willStart. doInBackground takes ui and id as the first two varargs strings
 * and calls getPXDetail on a ServerStubImpl built from the api_base_url resource. It wraps the map
 * or a caught exception in an AsyncTaskResult, which onPostExecute routes to onSuccess or
 * onFailed.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Map;

import saas.activity.R;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class PXDetailTask extends AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public PXDetailTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(String... para) {
		// Expects ui at para[0] and id at para[1]. Both are read before the try, so passing fewer
		// than two strings throws instead of producing an error result.
		String ui = para[0];
		String id = para[1];
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(resources.getString(R.string.api_base_url));
		UtilResult utilResult = new UtilResult();
		try {
			Map<String, Object> mapResult = stub.getPXDetail(ui, id);
			utilResult.setMapResult(mapResult);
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
