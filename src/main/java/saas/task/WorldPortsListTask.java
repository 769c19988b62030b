/*
 * Fetches a world-ports list from the server off the UI thread and hands the outcome back to an
 * AsyncTaskDelegate. onPreExecute calls willStart on the UI thread, doInBackground builds a
 * ServerStubImpl from the api_base_url string resource and calls getWorldPortsList, and
 * onPostExecute passes the AsyncTaskResult to onFailed or onSuccess. Server failures do not escape
 * as exceptions; each is turned into an error result carrying a string-resource id.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.dto.HSListParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

public class WorldPortsListTask extends AsyncTask<HSListParameter, Void, AsyncTaskResult<UtilResult>> {
    private final Context context;
    private final AsyncTaskDelegate<UtilResult> delegate;

    public WorldPortsListTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        this.delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(HSListParameter... params) {
        // Only the first parameter object is read, so executing with no arguments throws
        // ArrayIndexOutOfBoundsException. Its four values are passed to the server unchanged, with
        // no null-to-empty conversion as in ZXPriceListTask.
        HSListParameter plPara = params[0];
        String userId = plPara.getUi();
        String searchText = plPara.getA();
        String pageSize = plPara.getRn();
        String pageNo = plPara.getNn();

        Resources r = context.getResources();
        ServerStub server = new ServerStubImpl(r.getString(R.string.api_base_url));
        ArrayList rtHSParaList = null;

        UtilResult HSListResult = new UtilResult();

        try {
            rtHSParaList = server.getWorldPortsList(userId,searchText,pageSize,pageNo);
        } catch (SaasException e) {
            // A SaasException supplies its own error id, the three specific exceptions below all
            // map to E120, and anything else maps to exception_error; the catch of Exception must
            // stay last because Java rejects a subtype caught after its supertype.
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
        // Reached only when getWorldPortsList returned normally, so the list it returned becomes
        // the array result.
        HSListResult.setArrayResult(rtHSParaList);

        // 成功時
        return AsyncTaskResult.createNormalResult(HSListResult);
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
