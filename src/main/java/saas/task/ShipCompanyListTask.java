/*
 * Fetches one page of the ship company list from the server on a worker thread and reports the
 * outcome to a delegate. AsyncTask runs onPreExecute and onPostExecute on the UI thread and
 * doInBackground in between on a worker, handing its return value to onPostExecute. The background
 * step turns a list or a thrown exception into an AsyncTaskResult, so onPostExecute only branches
 * on isError.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class ShipCompanyListTask extends
		AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public ShipCompanyListTask(Context context,
			AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts, so the delegate hears willStart
		// before onFailed or onSuccess.
		this.delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(String... params) {
		// 渡过来的参数列
		final String userId = params[0];
		// Callers must pass at least three strings in the order userId, pageSize, pageNo; these
		// reads sit outside the try, so a short array is not turned into an error result.
		final String pageSize = params[1];
		final String pageNo = params[2];
		Resources resources = context.getResources();
		// A fresh stub is built on each run, aimed at the base URL held in the api_base_url string
		// resource.
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult ListResult = new UtilResult();
		// SaasException keeps the error id it carries, and unexpected-response, configuration and
		// timeout failures all map to E120. Any other Exception maps to exception_error, so
		// nothing thrown inside the try escapes the task.
		try {
			ArrayList<?> resultArray = stub
					.getShipCompanyList(userId, pageSize, pageNo);
			ListResult.setArrayResult(resultArray);
		} catch (SaasException e) {
			// サーバー側で例外発生
			return AsyncTaskResult.createErrorResult(e.getErrorId(), e);
		} catch (UnexpectedServerResponseException e) {
			// 其他にはエラー
			return AsyncTaskResult
					.createErrorResult(R.string.E120, e);
		} catch (ConfigurationException e) {
			// プロファイルの異常
			return AsyncTaskResult
					.createErrorResult(R.string.E120, e);
		} catch (TimeoutException e) {
			// タイムアウト
			return AsyncTaskResult
					.createErrorResult(R.string.E120, e);
		} catch (Exception e) {
			// システムエラー
			return AsyncTaskResult.createErrorResult(
					R.string.exception_error, e);
		}
		return AsyncTaskResult.createNormalResult(ListResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// On error, onFailed gets the stored throwable and error id, and the return skips
		// onSuccess. Otherwise onSuccess receives the UtilResult holding the list.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
