/*
 * Loads contact information as a string-keyed map on a worker thread and reports it to a delegate.
 * onPreExecute calls willStart. doInBackground takes ui, name and type from a ContectInfoParameter
 * and calls getContectInfo on a ServerStubImpl built from the api_base_url resource. It wraps the
 * map or a caught exception in an AsyncTaskResult, which onPostExecute sends to onSuccess or
 * onFailed.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Map;

import saas.activity.R;
import saas.dto.ContectInfoParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class ContectInfoTask extends
		AsyncTask<ContectInfoParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public ContectInfoTask(Context context,
			AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(
			ContectInfoParameter... params) {
		// Only params[0] is read, and it is read outside the try, so an empty call or a null
		// parameter throws rather than becoming an error result.
		ContectInfoParameter plPara = params[0];
		String ui = plPara.getUi();
		// Name and type are passed to getContectInfo as publisherId and userType, after ui.
		String publisherId = plPara.getName();
		String userType = plPara.getType();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult contectInfoResult = new UtilResult();
		try {
			// Success is recorded only after the server call returns. A call that throws goes to
			// one of the catch clauses, so an AsyncTaskResult never carries both content and an
			// error.
			Map<String, Object> arrayListResult = stub.getContectInfo(ui, publisherId, userType);
			contectInfoResult.setMapResult(arrayListResult);
			return AsyncTaskResult.createNormalResult(contectInfoResult);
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
