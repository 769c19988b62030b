/*
 * Uploads certificate image data for a user to the server in the background and reports the string
 * reply to an AsyncTaskDelegate. A PersonalInfoParameter supplies the user id and the image data.
 * getUploadCertificate returns a string, which is stored as the string result of a UtilResult only
 * after the call succeeds. Exceptions become error results, and onPostExecute calls onFailed or
 * onSuccess on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import saas.activity.R;
import saas.dto.PersonalInfoParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class UploadCertificateTask extends
		AsyncTask<PersonalInfoParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public UploadCertificateTask(Context context,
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
			PersonalInfoParameter... params) {
		// 渡过来的参数列
		final PersonalInfoParameter personalInfoParameter = params[0];

		// Reading the parameter outside the try means a null params[0] throws rather than becoming
		// an error result.
		final String userId = personalInfoParameter.getUi();
		final String imageData = personalInfoParameter.getP();
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult priceListResult = new UtilResult();
		// Declared before the try and assigned only inside it. Every catch returns, so it is
		// definitely set when copied into the UtilResult.
		String strResult;
		try {
			strResult = stub.getUploadCertificate(userId, imageData);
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
		// Runs only when the upload call returned normally. On any exception the UtilResult is
		// never filled.
		priceListResult.setStrResult(strResult);
		return AsyncTaskResult.createNormalResult(priceListResult);
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
		// An error goes to onFailed with the throwable and id. A success goes to onSuccess with
		// the UtilResult holding the server's string.
		if (result.isError()) {
			this.delegate.onFailed(this, result.getThrowable(),
					result.getErrorId());
			return;
		}
		this.delegate.onSuccess(this, result.getContent());
	}

}
