/*
 * Runs one price-table action on a background thread, choosing deletePriceInfo, delFavoPriceInfo
 * or favoPriceInfo by a flag string. The delegate is told the task is starting, the stub's
 * returned map or an error id is wrapped in an AsyncTaskResult, and onPostExecute passes it back
 * to the delegate on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import saas.activity.R;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

/**
 * 价格表删除・收藏
 */
public class PXEditTask extends AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegateAgain<UtilResult> delegate;

    public PXEditTask(Context context, AsyncTaskDelegateAgain<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(String... params) {
        // Params must hold user id, record id and flag in that order; these reads sit outside the
        // try, so a shorter array throws rather than becoming an error result.
        String userId = params[0];
        String id = params[1];
        String doFlg = params[2];

        Resources res = context.getResources();
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));
        UtilResult result = new UtilResult();

        Map<String, Object> hashMap = new HashMap<>();

        // A null or unknown flag makes no call, so the empty map created above is returned as a
        // normal result.
        try {
            if ("del".equals(doFlg)) {
                hashMap = stub.deletePriceInfo(userId, id, "2");
            }
            else if ("del_favo".equals(doFlg)) {
                hashMap = stub.delFavoPriceInfo(userId, id, "2");
            }
            else if ("favo".equals(doFlg)) {
                hashMap = stub.favoPriceInfo(userId, id, "2");
            }

        } catch (SaasException e) {
            // SaasException supplies its own error id; the next three types map to E120 and any
            // other Exception to exception_error.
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
        result.setMapResult(hashMap);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            // Success goes to onSuccessAgain, the AsyncTaskDelegateAgain callback, not onSuccess.
            delegate.onSuccessAgain(this, taskResult.getContent());
        }
    }

}
