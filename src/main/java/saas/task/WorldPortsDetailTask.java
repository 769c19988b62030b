/*
 * Fetches the detail of one world port from the server on a worker thread and hands it to an
 * AsyncTaskDelegate. Its input is a PalletDistributeDetailParameter, from which only the user id
 * and id are read. The map returned by getWorldPortsDetail goes into a UtilResult, and any
 * exception becomes an error AsyncTaskResult. onPostExecute picks onFailed or onSuccess from
 * isError on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Map;

import saas.activity.R;
import saas.dto.PalletDistributeDetailParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class WorldPortsDetailTask
		extends
			AsyncTask<PalletDistributeDetailParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public WorldPortsDetailTask(Context context,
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
			PalletDistributeDetailParameter... params) {
		// 渡过来的参数列
		final PalletDistributeDetailParameter palletDistributeDetailParameter = params[0];

		// These reads come before the try, so params[0] must exist and be non-null for the task to
		// return any result.
		final String userId = palletDistributeDetailParameter.getUi();
		final String id = palletDistributeDetailParameter.getId();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		// Filled only by a successful call. Error paths return before it is used.
		UtilResult DetailResult = new UtilResult();
		try {
			Map<String, Object> resultMap = stub.getWorldPortsDetail(userId,
					id);
			DetailResult.setMapResult(resultMap);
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
		// Reached only when getWorldPortsDetail returned normally, with its map already stored.
		return AsyncTaskResult.createNormalResult(DetailResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// Error results go to onFailed and return, so onSuccess fires only for a normal result.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
