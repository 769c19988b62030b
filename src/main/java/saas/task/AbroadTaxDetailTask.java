/*
 * Fetches one abroad-tax detail map from the server on a worker thread and reports the outcome to
 * a delegate. onPreExecute calls willStart. doInBackground builds a ServerStubImpl from the
 * api_base_url string resource, asks getAbroadTaxDetail for a string-keyed map and wraps either
 * the map or a caught exception in an AsyncTaskResult. onPostExecute then calls either onSuccess
 * or onFailed, never both.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Map;

import saas.activity.R;
import saas.dto.AbroadTaxDetailParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class AbroadTaxDetailTask
		extends
		AsyncTask<AbroadTaxDetailParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public AbroadTaxDetailTask(Context context,
			AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(
			AbroadTaxDetailParameter... params) {
		// Only the first parameter is read. It is indexed before the try, so calling execute with
		// no arguments throws out of doInBackground instead of becoming an error result.
		AbroadTaxDetailParameter plPara = params[0];
		String ui = plPara.getUi();
		String id = plPara.getId();
		String fl = plPara.getFl();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult priceListResult = new UtilResult();
		try {
			Map<String, Object> arrayListResult = stub.getAbroadTaxDetail(ui,
					id, fl);
			priceListResult.setMapResult(arrayListResult);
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
