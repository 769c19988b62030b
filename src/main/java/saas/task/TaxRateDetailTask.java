/*
 * Loads the detail of one tax rate from the server in the background and passes it to an
 * AsyncTaskDelegate. An AbroadTaxDetailParameter supplies the user id and the record id.
 * getTaxRateDetail returns a map, which is stored as the map result of a UtilResult. Exceptions
 * become error results with an error id, and onPostExecute routes the outcome to onFailed or
 * onSuccess on the UI thread.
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

public class TaxRateDetailTask extends
		AsyncTask<AbroadTaxDetailParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public TaxRateDetailTask(Context context,
			AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		this.delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(
			AbroadTaxDetailParameter... params) {
		// 渡过来的参数列
		final AbroadTaxDetailParameter abroadTaxDetailParameter = params[0];

		// The getters run before the try, so params[0] must be present and non-null; otherwise the
		// task throws instead of returning an error result.
		final String userId = abroadTaxDetailParameter.getUi();
		final String Id = abroadTaxDetailParameter.getId();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		// Created before the call and filled only when it succeeds. An error return discards it.
		UtilResult priceListResult = new UtilResult();
		try {
			Map<String, Object> resultMap = stub.getTaxRateDetail(userId, Id);
			priceListResult.setMapResult(resultMap);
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
		// Gets here only when getTaxRateDetail returned a map without throwing.
		return AsyncTaskResult.createNormalResult(priceListResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// On error, onFailed is called and the early return keeps onSuccess from also firing.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
