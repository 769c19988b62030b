/*
 * Submits edits to a user's personal details on a background thread: name, phone number, and an
 * old password with two new-password entries, all passed to getPersonInfo. The string the stub
 * returns is stored in a UtilResult, failures become error ids, and the delegate is told through
 * onFailed or onSuccessAgain on the UI thread.
 */
package saas.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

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
 * 个人信息編集
 */
public class PersonalInfoAgainTask extends AsyncTask<PersonalInfoParameter, Void, AsyncTaskResult<UtilResult>> {

    private final Context context;

    private final AsyncTaskDelegateAgain<UtilResult> delegate;

    public PersonalInfoAgainTask(Context context, AsyncTaskDelegateAgain<UtilResult> delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.willStart(this);
    }

    @Override
    protected AsyncTaskResult<UtilResult> doInBackground(PersonalInfoParameter... params) {
        // Only the first parameter is read; a null one throws before the try.
        PersonalInfoParameter arg = params[0];

        String userId = arg.getUi(); //ユーザーID
        String personName = arg.getP();//担当者名
        String phoneNum = arg.getT();//電話番号

        // 変更パスワードの編集
        String oldPassword = arg.getPw();//旧パスワード
        // The two new-password entries are not compared here; both go to the stub as given.
        String newPassword1 = arg.getPn();//新パスワード1
        String newPassword2 = arg.getPe();//新パスワード2

        Resources res = context.getResources();
        ServerStub stub = new ServerStubImpl(res.getString(R.string.api_base_url));

        UtilResult result = new UtilResult();
        String aglResult;
        try {
            aglResult = stub.getPersonInfo(userId, personName, phoneNum, oldPassword, newPassword1, newPassword2);
        } catch (SaasException e) {
            // SaasException brings its own error id; the three specific types map to E120 and
            // anything else to exception_error.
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
        // The stub returns a single string here, stored with setStrResult rather than as a map or
        // list.
        result.setStrResult(aglResult);

        return AsyncTaskResult.createNormalResult(result);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<UtilResult> taskResult) {
        if (taskResult.isError()) {
            delegate.onFailed(this, taskResult.getThrowable(), taskResult.getErrorId());
        } else {
            // Uses onSuccessAgain, the callback of AsyncTaskDelegateAgain, instead of onSuccess.
            delegate.onSuccessAgain(this, taskResult.getContent());
        }
    }

}
