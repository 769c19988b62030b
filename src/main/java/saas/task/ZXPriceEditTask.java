/*
 * Performs one of three edits on a price entry in the background, delete, remove from favourites
 * or add to favourites, chosen by a flag string, and reports back through an
 * AsyncTaskDelegateAgain. willStart runs first on the UI thread, then the chosen server call runs
 * on a worker thread, then onPostExecute delivers the result. Success goes to onSuccessAgain
 * instead of onSuccess, while errors are mapped to string-resource ids as in the other tasks.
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

public class ZXPriceEditTask extends AsyncTask<String, Void, AsyncTaskResult<UtilResult>> {
    private final Context context;
    private final AsyncTaskDelegateAgain<UtilResult> delegate;

    public ZXPriceEditTask(Context context, AsyncTaskDelegateAgain<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        this.delegate.willStart(this);
    }

    /**
     * params must hold user id, route id and flag in that order; fewer than three throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(String... params) {
        // ユーザーID
        String userId = params[0];
        // 航线ID
        String serviceId = params[1];
        // 删除|取消收藏|收藏Flag
        String doFlg = params[2];
        Resources r = context.getResources();
        ServerStub server = new ServerStubImpl(r.getString(R.string.api_base_url));
        // Starts as an empty map, so a flag matching none of the branches, null included, still
        // yields a successful result holding an empty map with no server call made.
        Map<String, Object> rtPriceList = new HashMap<String, Object>();

        UtilResult priceListResult = new UtilResult();

        try {
            // Comparing from the literal side keeps a null flag from throwing. Every branch sends
            // the fixed value "1" as its third argument.
            if("del".equals(doFlg)){
                rtPriceList = server.deletePriceInfo(userId,serviceId,"1");
            }else if("del_favo".equals(doFlg)){
                rtPriceList = server.delFavoPriceInfo(userId,serviceId,"1");
            }else if("favo".equals(doFlg)){
                rtPriceList = server.favoPriceInfo(userId,serviceId,"1");
            }
        } catch (SaasException e) {
            // A SaasException keeps its own id; the three known failure types map to E120 and any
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
        priceListResult.setMapResult(rtPriceList);

        // 成功時
        return AsyncTaskResult.createNormalResult(priceListResult);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> result) {
        if (result.isError()) {
            this.delegate.onFailed(this, result.getThrowable(), result.getErrorId());
        } else {
            // Success is delivered to onSuccessAgain rather than onSuccess; failures use the same
            // onFailed call as the other tasks.
            this.delegate.onSuccessAgain(this, result.getContent());
        }
    }

}
