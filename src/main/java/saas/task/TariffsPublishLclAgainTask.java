/*
 * Sends an LCL tariff publication to the server on a worker thread and delivers the outcome to an
 * AsyncTaskDelegateAgain. The caller's TariffsPublishParameter is handed to tariffsPublishLcl
 * unchanged, and the returned map is stored in a UtilResult. Every exception becomes an error
 * AsyncTaskResult, so onPostExecute always has a result to branch on. A success calls
 * onSuccessAgain, and a failure calls onFailed with the throwable and an error id.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Map;

import saas.activity.R;
import saas.dto.TariffsPublishParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class TariffsPublishLclAgainTask
		extends
			AsyncTask<TariffsPublishParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegateAgain<UtilResult> delegate;

	private final Context context;

	public TariffsPublishLclAgainTask(Context context,
			AsyncTaskDelegateAgain<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		this.delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(
			TariffsPublishParameter... params) {

		// 输入参数
		final TariffsPublishParameter tariffsPublishParameter = params[0];

		// Left unassigned until the call returns; each catch exits the method, which lets the use
		// after the try compile.
		Map<String, Object> mapResult;
		try {
			// Building the stub inside the try means a resource or constructor failure is also
			// reported as an error result, not thrown.
			Resources resources = context.getResources();
			ServerStub stub = new ServerStubImpl(
					resources.getString(R.string.api_base_url));
			mapResult = stub.tariffsPublishLcl(tariffsPublishParameter);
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
		// Runs only after tariffsPublishLcl returns. The server map is wrapped so the delegate
		// receives a UtilResult like the other tasks.
		UtilResult utilResult = new UtilResult();
		utilResult.setMapResult(mapResult);
		return AsyncTaskResult.createNormalResult(utilResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// Failure goes to onFailed and returns. Otherwise the UtilResult goes to onSuccessAgain,
		// the callback this delegate type uses for success.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccessAgain(this, result.getContent());
	}

}
