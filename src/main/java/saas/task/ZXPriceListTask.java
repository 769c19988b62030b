/*
 * Queries a filtered, paged price list in the background and returns it through an
 * AsyncTaskDelegate. doInBackground reads twelve fields from a PriceListParameter, passes each
 * through SaasUtil.nullToStr, and sends them to getZXPriceList; the returned map is wrapped in a
 * UtilResult. onPreExecute and onPostExecute bracket that call on the UI thread with willStart,
 * then onSuccess or onFailed.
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

public class ZXPriceListTask extends AsyncTask<PriceListParameter, Void, AsyncTaskResult<UtilResult>> {
    private final Context context;
    private final AsyncTaskDelegate<UtilResult> delegate;

    public ZXPriceListTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        this.delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PriceListParameter... params) {
        // Only params[0] is used; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        PriceListParameter plPara = params[0];
        // Each getter result goes through nullToStr, so an unset field reaches the server as an
        // empty string rather than null, and a non-null value is sent as its toString().
        String userId = SaasUtil.nullToStr(plPara.getUi());
        String listType = SaasUtil.nullToStr(plPara.getPf());
        String pageSize = SaasUtil.nullToStr(plPara.getRn());
        String pageNo = SaasUtil.nullToStr(plPara.getNn());
        String fromPort = SaasUtil.nullToStr(plPara.getF());
        String toPort = SaasUtil.nullToStr(plPara.getT());
        String carrier = SaasUtil.nullToStr(plPara.getC());
        String weekdays = SaasUtil.nullToStr(plPara.getW());
        String companyName = SaasUtil.nullToStr(plPara.getCn());
        String dateFrom = SaasUtil.nullToStr(plPara.getDf());
        String dateTo = SaasUtil.nullToStr(plPara.getDt());

        String queryName = SaasUtil.nullToStr(plPara.getFn());

        Resources r = context.getResources();
        ServerStub server = new ServerStubImpl(r.getString(R.string.api_base_url));
        // This empty map is either replaced by the call's return value or abandoned by an early
        // error return.
        Map<String, Object> rtPriceList = new HashMap<String, Object>();

        UtilResult priceListResult = new UtilResult();

        try {
            // The argument order must match getZXPriceList's parameter order exactly; all twelve
            // are plain strings, so the compiler cannot catch a swapped pair.
            rtPriceList = server.getZXPriceList(userId,listType,pageSize,pageNo,fromPort,
                    toPort,carrier,weekdays,companyName,dateFrom,dateTo,queryName);
        } catch (SaasException e) {
            // A SaasException keeps its own id; an unexpected response, configuration or timeout
            // failure maps to E120; anything else maps to exception_error.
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
        // Runs on the UI thread after doInBackground finishes, so the delegate callbacks are free
        // to update views.
        if (result.isError()) {
            this.delegate.onFailed(this, result.getThrowable(), result.getErrorId());
        } else {
            this.delegate.onSuccess(this, result.getContent());
        }
    }
}
