/*
 * Fetches one page of a list on a background thread from a PalletDistributeListParameter holding
 * paging, trade mode, from/to, box, route and query-name filters. The nine fields go to
 * getPalletList, whose map is wrapped in a UtilResult; any failure becomes an error id instead.
 * onPostExecute then reports to the delegate through onFailed or onSuccess on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import saas.activity.R;
import saas.dto.PalletDistributeListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

/**
 * パレット配車　一覧用
 */
public class PalletDistributeListTask extends AsyncTask<PalletDistributeListParameter, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegate<UtilResult> delegate;

    public PalletDistributeListTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PalletDistributeListParameter... params) {

        // Only the first parameter is read, and it must be non-null, since the reads below sit
        // outside the try.
        PalletDistributeListParameter arg = params[0];

        // Fields are used as read, with no null-to-string step, so a null field reaches the stub
        // as null.
        String userId = arg.getUi();
        String pageSize =  arg.getRn();
        String pageNo =  arg.getNn();
        String from =  arg.getF();
        String to = arg.getT();
        String tradeMode =  arg.getR();
        String boxId = arg.getB();
        String route = arg.getX();
        String queryName = arg.getFn();

        Resources res = context.getResources();
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));

        Map<String, Object> hashMap = new HashMap<>();
        UtilResult result = new UtilResult();
        try {
            // The order differs from the reads above: trade mode comes before from and to,
            // matching getPalletList's positional parameters. boxId and route are passed unchanged.
            hashMap = stub.getPalletList(
                    userId, pageSize, pageNo
                    , tradeMode, from, to
                    , boxId, route, queryName);

        } catch (SaasException e) {
            // SaasException keeps its own error id; the three specific types map to E120 and any
            // other exception to exception_error.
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
        // Runs only after a successful call, because every catch returns early.
        result.setMapResult(hashMap);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        // isError selects onFailed with the throwable and id, or onSuccess with the UtilResult.
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            delegate.onSuccess(this, taskResult.getContent());
        }
    }

}
