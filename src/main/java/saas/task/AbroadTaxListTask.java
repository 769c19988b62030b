/*
 * Runs a filtered abroad-tax list query on a worker thread and hands the resulting map to a
 * delegate. onPreExecute calls willStart. doInBackground reads twelve strings from an
 * AbroadTaxListParameter, calls getAbroadTaxList on a ServerStubImpl built from the api_base_url
 * resource, and wraps the HashMap or a caught exception in an AsyncTaskResult. onPostExecute
 * routes that result to onSuccess or onFailed.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.HashMap;

import saas.activity.R;
import saas.dto.AbroadTaxListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;
import saas.util.SaasUtil;

public class AbroadTaxListTask extends
		AsyncTask<AbroadTaxListParameter, Void, AsyncTaskResult<UtilResult>> {

	private final AsyncTaskDelegate<UtilResult> delegate;

	private final Context context;

	public AbroadTaxListTask(Context context,
			AsyncTaskDelegate<UtilResult> delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
		delegate.willStart(this);
	}

	@Override
	protected AsyncTaskResult<UtilResult> doInBackground(
			AbroadTaxListParameter... params) {
		// Only params[0] is used. It is read before the try, so an empty or null parameter throws
		// rather than producing an error result.
		AbroadTaxListParameter plPara = params[0];
		String ui = plPara.getUi();
		String rn = plPara.getRn();
		String nn = plPara.getNn();
		String fl = plPara.getFl();
		String f = plPara.getF();
		String t = plPara.getT();
		String c = plPara.getC();
		String w = plPara.getW();
		String cn = plPara.getCn();
		String df = plPara.getDf();
		String dt = plPara.getDt();
		// Only fn passes through SaasUtil.nullToStr. The other eleven values reach the server call
		// exactly as the getters return them, nulls included.
		String fn = SaasUtil.nullToStr(plPara.getFn());
		Resources resources = context.getResources();
		ServerStub stub = new ServerStubImpl(
				resources.getString(R.string.api_base_url));
		UtilResult priceListResult = new UtilResult();
		try {
			// All twelve arguments are positional Strings: ui, rn, nn, fl, f, t, c, w, cn, df, dt,
			// fn. Swapping two would still compile, so this order must match the stub method's
			// parameter order.
			HashMap<String, Object> arrayListResult = stub.getAbroadTaxList(ui,
					rn, nn, fl, f, t, c, w, cn, df, dt,fn);
			priceListResult.setMapResult(arrayListResult);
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
			return AsyncTaskResult.createErrorResult(R.string.exception_error,
					e);
		}
	}

	protected void onPostExecute(AsyncTaskResult<UtilResult> result) {

		if (result.isError()) {
			delegate.onFailed(this, result.getThrowable(), result.getErrorId());
		} else {
			delegate.onSuccess(this, result.getContent());
		}
	}

}
