/*
 * Searches the stowage factor list on the server in the background, one page at a time, and
 * reports to a delegate. An HSListParameter supplies the user id, search text, page size and page
 * number. doInBackground sends them, wraps the returned list in a UtilResult, and folds any
 * exception into an error AsyncTaskResult. onPostExecute then calls either onFailed or onSuccess
 * on the UI thread, never both.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.dto.HSListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class StowageFactorListTask extends
		AsyncTask<HSListParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public StowageFactorListTask(Context context,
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
			HSListParameter... params) {
		// 渡过来的参数列
		final HSListParameter hsListParameter = params[0];
		// Only params[0] is read. The getters run before the try, so a missing or null parameter
		// throws instead of becoming an error result.
		final String userId = hsListParameter.getUi();
		final String searchText = hsListParameter.getA();
		final String pageSize = hsListParameter.getRn();
		final String pageNo = hsListParameter.getNn();
		// The resource lookup and the stub construction also sit outside the try.
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult HSListResult = new UtilResult();
		try {
			// The arguments go in the same order the getters above read them: user id, search
			// text, page size, page number.
			ArrayList<?> resultArray = stub
					.getStowageFactorList(userId, searchText, pageSize, pageNo);
			HSListResult.setArrayResult(resultArray);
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
		return AsyncTaskResult.createNormalResult(HSListResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// An error result goes to onFailed and returns early. Only a normal result reaches
		// onSuccess with the UtilResult holding the list.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
