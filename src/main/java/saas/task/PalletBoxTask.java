/*
 * Loads a list for one user on a background thread through getPalletBox and returns it as the
 * array part of a UtilResult. The delegate hears willStart first, then onFailed with an error id
 * or onSuccess with the result on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import saas.activity.R;
import saas.dto.PalletBoxParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;
import saas.http.SaasException;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.model.UtilResult;

/**
 * 殻を取得する
 */
public class PalletBoxTask extends AsyncTask<PalletBoxParameter, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegate<UtilResult> delegate;

    public PalletBoxTask(Context context, AsyncTaskDelegate<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PalletBoxParameter... params) {

        PalletBoxParameter arg = params[0];

        // Only the user id is used; a null first parameter throws here, outside the try, instead
        // of yielding an error result.
        String userId = arg.getUi();

        Resources res = context.getResources();
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));
        UtilResult result = new UtilResult();

        ArrayList<?> message;

        try {
            message = stub.getPalletBox(userId);

        } catch (SaasException e) {
            // Error ids: the exception's own for SaasException, E120 for the three specific types,
            // exception_error for anything else.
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
        // The list is stored as the stub returned it, through setArrayResult rather than
        // setMapResult.
        result.setArrayResult(message);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        // Runs on the UI thread; isError decides between onFailed and onSuccess.
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            delegate.onSuccess(this, taskResult.getContent());
        }
    }

}
