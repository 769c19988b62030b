/*
 * Runs one tax rate list request on a worker thread and routes the outcome to an
 * AsyncTaskDelegate. doInBackground reads four strings from the parameter object, calls
 * getTaxRateList, and stores the returned list as the array result of a UtilResult. Any exception
 * is turned into an error AsyncTaskResult carrying an error id. onPostExecute then calls onFailed
 * or onSuccess on the UI thread, after willStart has already fired in onPreExecute.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.dto.AbroadTaxListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

/**
 * Fetches one page of the tax rate list for the user and search text from one
 * AbroadTaxListParameter.
 */
public class TaxRateListTask extends
		AsyncTask<AbroadTaxListParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public TaxRateListTask(Context context,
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
			AbroadTaxListParameter... params) {
		// 渡过来的参数列
		final AbroadTaxListParameter abroadTaxListParameter = params[0];

		// The getters are read in the order ui, rn, nn, c. Only params[0] is used, and it is read
		// outside the try, so it must not be null.
		final String userId = abroadTaxListParameter.getUi();
		final String pageSize = abroadTaxListParameter.getRn();
		final String pageNo = abroadTaxListParameter.getNn();
		final String searchText = abroadTaxListParameter.getC();
		Resources resources = context.getResources();
		// A new stub is created per execution from the api_base_url string resource. Like the
		// getters, this happens before the try, so a failure here is not turned into an error
		// result.
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult priceListResult = new UtilResult();
		try {
			// Arguments go in the order userId, pageSize, pageNo, searchText.
			ArrayList<?> resultArray = stub.getTaxRateList(
					userId, pageSize, pageNo, searchText);
			priceListResult.setArrayResult(resultArray);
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
		// The UtilResult holds the list only when getTaxRateList returned normally.
		return AsyncTaskResult.createNormalResult(priceListResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// Branching on isError guarantees the delegate gets one callback, onFailed or onSuccess,
		// per run.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
