/*
 * Sends a call-count report to the server on a worker thread, built from four strings in a
 * CallCountParameter. doInBackground calls CallCuontInfo on a ServerStubImpl built from the
 * api_base_url resource, storing the reply string or mapping a caught exception to an error
 * result. onPostExecute does nothing with the returned AsyncTaskResult, so both the server's reply
 * and any mapped error end once doInBackground returns.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import saas.activity.R;
import saas.dto.CallCountParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class CallCountTask extends AsyncTask<CallCountParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public CallCountTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	// The delegate is not notified; the call count is reported silently.
	protected void onPreExecute() {
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(CallCountParameter... params) {
		// Only the first parameter is used. It is read before the try, so a missing or null
		// parameter throws instead of yielding an error result.
		CallCountParameter plPara = params[0];
		String ui = plPara.getUi();
		String ut = plPara.getUt();
		String id = plPara.getId();
		String tl = plPara.getTl();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(resources.getString(R.string.api_base_url));
		UtilResult priceListResult = new UtilResult();
		try {
			// The four arguments are positional Strings in the order ui, ut, id, tl. The reply is
			// stored as a raw string via setStrResult.
			String strResult = stub.CallCuontInfo(ui, ut, id, tl);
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
	}

}
