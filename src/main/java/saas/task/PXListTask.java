/*
 * Fetches one page of a price list on a background thread from a PriceListParameter holding
 * paging, from/to, carrier, weekday, company, date-range and query-name filters. Each field is
 * passed through SaasUtil.nullToStr, then all twelve go to getPXList in one call. The returned map
 * is wrapped in a UtilResult inside an AsyncTaskResult, or an error id is wrapped instead, and
 * onPostExecute hands either one to the delegate on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import saas.activity.R;
import saas.dto.PriceListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;
import saas.util.SaasUtil;

/**
 * 价格表用
 */
public class PXListTask extends AsyncTask<PriceListParameter, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegate<UtilResult> delegate;

    public PXListTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the delegate can react before any
        // network work begins.
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PriceListParameter... params) {

        // Only the first parameter is read; a missing or null one throws outside the try and is
        // not turned into an error result.
        PriceListParameter arg = params[0];

        String userId = SaasUtil.nullToStr(arg.getUi());
        String listType = SaasUtil.nullToStr(arg.getPf());
        String pageSize = SaasUtil.nullToStr(arg.getRn());
        String pageNo = SaasUtil.nullToStr(arg.getNn());
        String from = SaasUtil.nullToStr(arg.getF());
        String to = SaasUtil.nullToStr(arg.getT());
        String carrier = SaasUtil.nullToStr(arg.getC());
        String weekdays = SaasUtil.nullToStr(arg.getW());

        String companyName = SaasUtil.nullToStr(arg.getCn());
        String dateFrom = SaasUtil.nullToStr(arg.getDf());
        String dateTo = SaasUtil.nullToStr(arg.getDt());
        String queryName = SaasUtil.nullToStr(arg.getFn());

        Resources res = context.getResources();
        // The stub is built fresh for each run from the api_base_url string resource.
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));

        Map<String, Object> hashMap = new HashMap<>();
        UtilResult result = new UtilResult();
        try {
            // Arguments are positional and must follow getPXList's order: user, list type, page
            // size, page number, route, carrier and weekdays, then company, dates and query name.
            hashMap = stub.getPXList(
                    userId, listType, pageSize, pageNo
                    , from, to, carrier, weekdays
                    , companyName, dateFrom, dateTo, queryName);

        } catch (SaasException e) {
            // SaasException keeps its own error id; the next three exception types share E120, and
            // anything else, runtime exceptions included, falls to exception_error.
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
        // An error result goes to onFailed with its throwable and id; otherwise the UtilResult
        // goes to onSuccess.
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            delegate.onSuccess(this, taskResult.getContent());
        }
    }

}
