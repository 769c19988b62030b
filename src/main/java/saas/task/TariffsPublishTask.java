/*
 * Calls the server's tariffsPublishFclRoute with a user id and a bf string on a worker thread,
 * then delivers the returned map to an AsyncTaskDelegate. The map is wrapped in a UtilResult. Any
 * exception from the resource lookup, stub construction or call becomes an error AsyncTaskResult.
 * On the UI thread, onPostExecute chooses onFailed or onSuccess from isError.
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

public class TariffsPublishTask extends
		AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public TariffsPublishTask(Context context,
			AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		this.delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(String... params) {

		// 输入参数
		final String userId = params[0];
		// Callers must pass at least two strings, userId then bf. These reads precede the try, so
		// a shorter array throws instead of producing an error result.
		final String bf = params[1];

		// Assigned only inside the try. Since every catch returns, it is definitely set when the
		// UtilResult is filled below.
		Map<String, Object> mapResult;
		try {
			Resources resources = context.getResources();
			ServerStub stub = new ServerStubImpl(
					resources.getString(R.string.api_base_url));
			mapResult = stub.tariffsPublishFclRoute(userId, bf);
		} catch (NumberFormatException e) {
			// 字符创转换数字类型异常
			return AsyncTaskResult.createErrorResult(
					R.string.exception_error, e);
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
		// Reached only on a normal return from tariffsPublishFclRoute.
		UtilResult utilResult = new UtilResult();
		utilResult.setMapResult(mapResult);
		return AsyncTaskResult.createNormalResult(utilResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// Exactly one delegate callback fires: onFailed with the throwable and id, or onSuccess
		// with the UtilResult.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
