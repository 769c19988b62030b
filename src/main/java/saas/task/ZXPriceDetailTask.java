/*
 * Loads one price detail for a user and route id in the background and reports it through an
 * AsyncTaskDelegate, in the order willStart, then doInBackground, then onSuccess or onFailed. The
 * server answer is a map, wrapped in a UtilResult with setMapResult. Exceptions from the server
 * call become error results with a string-resource id instead of propagating.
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

public class ZXPriceDetailTask extends AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {
    private final Context context;
    private final AsyncTaskDelegate<UtilResult> delegate;

    public ZXPriceDetailTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        this.delegate.willStart(this);
    }

    /**
     * Requires at least two strings in params, user id first and route id second; fewer throws
     * ArrayIndexOutOfBoundsException before any request is made.
     */
    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(String... params) {
        // ユーザーID
        String userId = params[0];
        // 航线ID
        String serviceId = params[1];

        Resources r = context.getResources();
        ServerStub server = new ServerStubImpl(r.getString(R.string.api_base_url));
        Map<String, Object> rtPriceDetail = null;

        UtilResult priceDetailResult = new UtilResult();

        try {
            rtPriceDetail = server.getZXPriceDetail(userId,serviceId);
        } catch (SaasException e) {
            // Error ids are a SaasException's own id, E120 for an unexpected response,
            // configuration or timeout failure, and exception_error for any other exception.
            return AsyncTaskResult.createErrorResult(e.getErrorId(), e);
        } catch (UnexpectedServerResponseException e) {
            return AsyncTaskResult.createErrorResult(R.string.E120, e);
        } catch (ConfigurationException e) {
            return AsyncTaskResult.createErrorResult(R.string.E120, e);
        } catch (TimeoutException e) {
            return AsyncTaskResult.createErrorResult(R.string.E120, e);
        } catch (Exception e) {
            return AsyncTaskResult.createErrorResult(R.string.exception_error, e);
        }
        // Reached only when getZXPriceDetail returned normally, so rtPriceDetail holds that call's
        // return value rather than its initial null.
        priceDetailResult.setMapResult(rtPriceDetail);

        // 成功時
        return AsyncTaskResult.createNormalResult(priceDetailResult);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
        if (result.isError()) {
            this.delegate.onFailed(this, result.getThrowable(), result.getErrorId());
        } else {
            this.delegate.onSuccess(this, result.getContent());
        }
    }

}
