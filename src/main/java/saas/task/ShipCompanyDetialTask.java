/*
 * Fetches a detail list on a background thread by sending a user id, company name and fee name to
 * getShipCompanyDetial. The returned list goes into the array part of a UtilResult, failures
 * become error ids, and onPostExecute passes the outcome to the delegate's onFailed or onSuccess
 * on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

/**
 * 詳細
 */
public class ShipCompanyDetialTask extends AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegate<UtilResult> delegate;

    public ShipCompanyDetialTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, letting the delegate prepare before the
        // network call.
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(String... params) {
        // Expects user id, company name, fee name; these reads sit outside the try, so fewer than
        // three entries throws instead of producing an error result.
        String userId = params[0];
        String companyName = params[1];
        String feeName = params[2];

        Resources res = context.getResources();
        // The stub is built for each run from the api_base_url string resource.
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));

        UtilResult result = new UtilResult();
        ArrayList<?> message;

        try {
            message = stub.getShipCompanyDetial(userId, companyName, feeName);
        } catch (SaasException e) {
            // SaasException keeps its own error id; the three specific types map to E120, and any
            // other exception, runtime ones included, to exception_error.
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
        // Only reached after a successful call; the list is stored as returned.
        result.setArrayResult(message);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        // isError decides between onFailed and onSuccess.
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            delegate.onSuccess(this, taskResult.getContent());
        }
    }

}
