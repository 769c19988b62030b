/*
 * Shows a rate publisher's contact details and offers two actions: dialing the listed phone and
 * leaving a message. onCreate reads the rate fields from the launching intent, then starts
 * ContectInfoTask with the publisher extras "pid" and "pt". Its result arrives in onSuccess, which
 * stores the map in dataMap and fills the contact views. Tapping the phone view starts
 * CallCountTask and opens the dialer. The title bar button forwards the rate fields plus dataMap
 * entries to LeaveMessageActivity. Every task started here reports through the same willStart,
 * onSuccess and onFailed callbacks, which share progressDialog.
 */
package saas.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.Map;

import saas.dto.CallCountParameter;
import saas.dto.ContectInfoParameter;
import saas.menu.FootMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.CallCountTask;
import saas.task.ContectInfoTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasUtil;

/**
 * 运价发布者的联系方式：拨打电话（记录通话）、留言
 */
public class ContectInfoActivity extends FootMenuSupport implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

    private MyApplication myApp;

    /**
     * A new dialog is created by each willStart, so the cancel calls in onSuccess and onFailed act
     * on the most recently created one.
     */
    private ProgressDialog progressDialog;

    /** 运价ID、出发港、到达港、承运人、运价 */
    private String id, f, t, cy, yj;

    /** 联系方式 */
    private Map<String, Object> dataMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Baidu Mobstat", "ContectInfoActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_contact_information);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        myApp = (MyApplication) getApplication();
        // Adds this instance to the application's shared run list, the same list that
        // UploadCertificate.removeOwnActivity searches when a screen is left.
        myApp.getRunClass().add(this);

        Intent intent = getIntent();
        // These five values are kept for the leave-message extras; f and t also make up the title.
        id = SaasUtil.nullToStr(intent.getCharSequenceExtra("id"));
        f = SaasUtil.nullToStr(intent.getCharSequenceExtra("f"));
        t = SaasUtil.nullToStr(intent.getCharSequenceExtra("t"));
        cy = SaasUtil.nullToStr(intent.getCharSequenceExtra("cy"));
        yj = SaasUtil.nullToStr(intent.getCharSequenceExtra("yj"));

        initTitleBar();
        loadFootMenu(R.id.footLayout);
        // The phone TextView itself is the click target, and its displayed text is used as the
        // number, so dialing uses whatever onSuccess wrote there.
        findViewById(R.id.contact_phone_ci).setOnClickListener(this);

        // 发布者的联系方式
        ContectInfoParameter para = new ContectInfoParameter();
        para.setUi(myApp.getUi());
        para.setName(SaasUtil.nullToStr(intent.getCharSequenceExtra("pid")));
        para.setType(SaasUtil.nullToStr(intent.getCharSequenceExtra("pt")));
        // The lookup runs asynchronously and both buttons are already live, so a tap can come
        // before onSuccess has filled dataMap.
        new ContectInfoTask(this, this).execute(para);
    }

    private void initTitleBar() {
        setTitleBarLabel(f + " - " + t);
        // 右边按钮（留言）
        Button rightButton = getButton(R.id.title_bar_right_button);
        rightButton.setText(R.string.leave_msg);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.normal);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button:
                // 留言
                Intent intent = new Intent();
                intent.putExtra("id", id);
                // dataMap is still null until the lookup succeeds, and the null checks let a
                // message be started early; co and lxr are then built from a null value.
                intent.putExtra("co", SaasUtil.nullToStr(dataMap == null ? null : dataMap.get("co")));
                intent.putExtra("sp", f);
                intent.putExtra("ep", t);
                intent.putExtra("cyr", cy);
                intent.putExtra("yj", yj);
                intent.putExtra("lxr", SaasUtil.nullToStr(dataMap == null ? null : dataMap.get("p")));
                intent.setClass(this, LeaveMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.contact_phone_ci:
                // 拨打电话，并记录通话
                String tel = ((TextView) v).getText().toString();
                // An empty number is skipped entirely: neither the call record nor the dialer is
                // started.
                if (!"".equals(tel)) {
                    CallCountParameter para = new CallCountParameter();
                    para.setUi(myApp.getUi());
                    para.setUt(myApp.getUt());
                    para.setId(id);
                    para.setTl(tel);
                    // The call is recorded before dialing; ACTION_DIAL only opens the dialer with
                    // the number filled in, and the user still places the call.
                    new CallCountTask(this, this).execute(para);
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                }
                break;
        }
    }

    @Override
    public void willStart(AsyncTask<?, ?, ?> asyncTask) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
        // asyncTask is not inspected, so whichever task reports success has its map replace
        // dataMap and refill every contact view.
        progressDialog.cancel();
        dataMap = result.getMapResult();
        ((TextView) findViewById(R.id.company_ci)).setText(SaasUtil.nullToStr(dataMap.get("co")));
        ((TextView) findViewById(R.id.contact_person_ci)).setText(SaasUtil.nullToStr(dataMap.get("p")));
        ((TextView) findViewById(R.id.contact_phone_ci)).setText(SaasUtil.nullToStr(dataMap.get("t")));
        ((TextView) findViewById(R.id.contact_MSN_ci)).setText(SaasUtil.nullToStr(dataMap.get("msn")));
        ((TextView) findViewById(R.id.contact_QQ_ci)).setText(SaasUtil.nullToStr(dataMap.get("qq")));
        ((TextView) findViewById(R.id.contact_Email_ci)).setText(SaasUtil.nullToStr(dataMap.get("em")));
    }

    @Override
    public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
        progressDialog.cancel();
        // A missing error id falls back to message 1.
        AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1 : errorId);
    }

    @Override
    public void onResume() {
        Log.w("Baidu Mobstat", "ContectInfoActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "ContectInfoActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }
}
