/*
 * Posts a message to the server on a worker thread and reports the server's reply string to a
 * delegate. onPreExecute calls willStart. doInBackground reads four strings from a
 * LeaveMessageParameter and calls leaveMassage on a ServerStubImpl built from the api_base_url
 * resource, wrapping the reply or a caught exception in an AsyncTaskResult. onPostExecute routes
 * that result to onSuccess or onFailed.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import saas.activity.R;
import saas.dto.LeaveMessageParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class LeaveMessageTask extends AsyncTask<LeaveMessageParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public LeaveMessageTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(LeaveMessageParameter... params) {
		// Only params[0] is read, and it is read before the try, so a missing parameter throws
		// instead of becoming an error result.
		LeaveMessageParameter plPara = params[0];
		String ui = plPara.getUi();
		String id = plPara.getId();
		String un = plPara.getUn();
		String nr = plPara.getNr();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(resources.getString(R.string.api_base_url));
		UtilResult priceListResult = new UtilResult();
		try {
			// The arguments are positional Strings in the order ui, id, un, nr. The reply is kept
			// as a raw string via setStrResult.
			String strResult = stub.leaveMassage(ui, id, un, nr);
			priceListResult.setStrResult(strResult);
			return AsyncTaskResult.createNormalResult(priceListResult);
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
