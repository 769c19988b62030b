/*
 * Fetches one detail record on a background thread by passing the user id and record id to
 * getPalletDetail. The returned map goes into a UtilResult, failures become error ids, and
 * onPostExecute routes the outcome to the delegate's onFailed or onSuccess on the UI thread.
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

/**
 * パレット配車　詳細用
 */
public class PalletDistributeDetailTask extends AsyncTask<PalletDistributeDetailParameter, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegate<UtilResult> delegate;

    public PalletDistributeDetailTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PalletDistributeDetailParameter... params) {

        // Both ids come from the first parameter; a null one throws before the try and is not
        // turned into an error result.
        PalletDistributeDetailParameter arg = params[0];

        String userId = arg.getUi();
        String id = arg.getId();

        Resources res = context.getResources();
        // Each run builds a new stub from the api_base_url string resource.
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));
        UtilResult result = new UtilResult();

        Map<String, Object> hashMap;

        try {
            hashMap = stub.getPalletDetail(userId, id);

        } catch (SaasException e) {
            // SaasException passes through its own error id; the next three types map to E120 and
            // all other exceptions to exception_error.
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
        // Reached only when getPalletDetail returned, since every catch returns; the map is stored
        // as given.
        result.setMapResult(hashMap);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            delegate.onSuccess(this, taskResult.getContent());
        }
    }

}
