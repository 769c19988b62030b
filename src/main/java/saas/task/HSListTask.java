/*
 * Fetches a list from the server on a worker thread using four strings from an HSListParameter,
 * then reports it to a delegate. onPreExecute calls willStart. doInBackground calls getHSList on a
 * ServerStubImpl built from the api_base_url resource and wraps the returned ArrayList or a caught
 * exception in an AsyncTaskResult. onPostExecute dispatches that result to onSuccess or onFailed.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.dto.HSListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class HSListTask extends
		AsyncTask<HSListParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public HSListTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(
			HSListParameter... params) {
		// Only the first parameter is used. Reading it before the try means an empty or null
		// argument throws out of doInBackground.
		HSListParameter plPara = params[0];
		String ui = plPara.getUi();
		String a = plPara.getA();
		String rn = plPara.getRn();
		String nn = plPara.getNn();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult HSListResult = new UtilResult();
		try {
			// Unlike the map-based tasks, this one stores its data through setArrayResult. The
			// delegate's onSuccess must therefore read the array result from the UtilResult.
			ArrayList<?> arrayListResult = stub.getHSList(ui, a, rn, nn);
			HSListResult.setArrayResult(arrayListResult);
			return AsyncTaskResult.createNormalResult(HSListResult);
		} catch (SaasException e) {
			return AsyncTaskResult.createErrorResult(e.getErrorId(), e);
		} catch (UnexpectedServerResponseException e) {
			return AsyncTaskResult.createErrorResult(R.string.E120, e);
		} catch (ConfigurationException e) {
			return AsyncTaskResult.createErrorResult(R.string.E120, e);
		} catch (TimeoutException e) {
			return AsyncTaskResult.createErrorResult(R.string.E120, e);
		} catch (Exception e) {
			return AsyncTaskResult.createErrorResult(R.string.exception_error,
					e);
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
