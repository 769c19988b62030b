/*
 * Submits an FCL tariff publication to the server in the background and reports back through an
 * AsyncTaskDelegateAgain. The whole TariffsPublishParameter goes to tariffsPublishFcl as one
 * object, and the map the server returns is wrapped in a UtilResult. Success is reported through
 * onSuccessAgain rather than onSuccess, while failures still go to onFailed with an error id.
 * willStart is called first, on the UI thread, before the request runs.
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

public class TariffsPublishFclAgainTask
		extends
			AsyncTask<TariffsPublishParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegateAgain<UtilResult> delegate;

	private final Context context;

	public TariffsPublishFclAgainTask(Context context,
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

		// パラメータ取得
		final TariffsPublishParameter tariffsPublishParameter = params[0];

		// Declared before the try but read only after it. Every catch returns, so the compiler can
		// prove the map is assigned wherever it is used.
		Map<String, Object> mapResult;
		try {
			// Resource lookup and stub construction are inside the try here, so a failure while
			// building the stub also becomes an error result.
			Resources resources = context.getResources();
			ServerStub stub = new ServerStubImpl(
					resources.getString(R.string.api_base_url));
			mapResult = stub.tariffsPublishFcl(tariffsPublishParameter);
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
		// Reached only when tariffsPublishFcl returned normally. Its map becomes the map result of
		// a new UtilResult.
		UtilResult utilResult = new UtilResult();
		utilResult.setMapResult(mapResult);
		return AsyncTaskResult.createNormalResult(utilResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		// Only a normal result gets here, because the error branch returns after onFailed.
		this.delegate.onSuccessAgain(this, result.getContent());
	}

}
