/*
 * Loads one user's personal details on a background thread with getPersonInfoLoad and stores the
 * returned map in a UtilResult. willStart runs first, then onFailed with an error id or onSuccess
 * with the result, both on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Map;

import saas.activity.R;
import saas.dto.PersonalInfoParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

/**
 * 個人情報取得
 */
public class PersonalInfoTask extends AsyncTask<PersonalInfoParameter, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegate<UtilResult> delegate;

    public PersonalInfoTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PersonalInfoParameter... params) {
        // Only the user id from the first parameter is sent; a null parameter throws outside the
        // try.
        PersonalInfoParameter arg = params[0];

        String userId = arg.getUi();

        Resources res = context.getResources();
        // A new stub is built on each run from the api_base_url string resource.
        ServerStub stub=new ServerStubImpl(res.getString(R.string.api_base_url));

        UtilResult result=new UtilResult();
        Map<String, Object> MapHashData;
        try {
            MapHashData = stub.getPersonInfoLoad(userId);
        } catch (SaasException e) {
            // Error ids: the exception's own for SaasException, E120 for the next three types,
            // exception_error for any other exception.
            return AsyncTaskResult.createErrorResult(e.getErrorId(),e);
        } catch (UnexpectedServerResponseException e) {
            return AsyncTaskResult.createErrorResult(R.string.E120,e);
        } catch (ConfigurationException e) {
            return AsyncTaskResult.createErrorResult(R.string.E120,e);
        } catch (TimeoutException e) {
            return AsyncTaskResult.createErrorResult(R.string.E120,e);
        } catch (Exception e) {
            return AsyncTaskResult.createErrorResult(R.string.exception_error,e);
        }
        // Reached only when the load returned, since every catch returns.
        result.setMapResult(MapHashData);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        // isError picks onFailed with throwable and id, or onSuccess with the UtilResult.
        if (taskResult.isError()) {
            delegate.onFailed(this,taskResult.getThrowable(),taskResult.getErrorId());
        } else {
            delegate.onSuccess(this , taskResult.getContent());
        }
    }

}
