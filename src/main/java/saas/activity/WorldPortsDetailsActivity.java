/*
 * Shows the details of one world port identified by the launching Intent. onCreate registers this
 * instance in the application's runClass list, sets up a title bar whose left button closes the
 * screen, builds the bottom menu and starts a WorldPortsDetailTask for the port id taken from the
 * Intent. The task's results come back through the AsyncTaskDelegate methods: willStart opens a
 * spinner the user cannot dismiss, onSuccess writes the result's "inf" entry into the detail text
 * and closes the spinner, and onFailed closes it and shows an error message. Both the title button
 * and the back key take the instance out of runClass before the screen closes.
 */
package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Map;

import saas.dto.PalletDistributeDetailParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.WorldPortsDetailTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class WorldPortsDetailsActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

    private MyApplication myApp;
    /**
     * Created in willStart and closed in onSuccess or onFailed; it stays null until the task
     * starts.
     */
    private ProgressDialog progressDialog;

    // ======================================
    // Fields
    // ======================================

    private String id = "";
    /**
     * Result map from the last successful load; only its "inf" entry is read here.
     */
    Map<String, Object> mapResult;

    // ======================================
    // Lifecycle events
    // ======================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Baidu Mobstat", "WorldPortsDetailsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.worldportsdetail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        myApp = (MyApplication) getApplication();
        // This entry is taken out again by removeOwnActivity, which runs from the title button in
        // onClick and from the back key in onKeyDown.
        myApp.getRunClass().add(this);

        initTitleBar();
        loadFootMenu();
        // windowLoad runs only after the layout is set, because onSuccess later looks up
        // name_wpdetail in that layout.
        windowLoad();
    }

    @Override
    public void onResume() {
        Log.w("Baidu Mobstat", "WorldPortsDetailsActivity.OnResume()");
        super.onResume();
        // Paired with StatService.onPause so Baidu Mobstat can time the visit.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "WorldPortsDetailsActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    // ======================================
    // UI events
    // ======================================

    private void initTitleBar() {
        Button leftButton = this.getButton(R.id.title_bar_left_button);
        leftButton.setText(R.string.contact_port_button_label);
        leftButton.setBackgroundResource(R.drawable.title_bat_left_long);
        leftButton.setVisibility(View.VISIBLE);
        // Clicks on this button go to onClick, which closes the screen.
        leftButton.setOnClickListener(this);
        Button rightButton = this.getButton(R.id.title_bar_right_button);
        rightButton.setBackgroundResource(R.drawable.title_bat_left_long);
        // INVISIBLE rather than GONE hides the right button but keeps its space in the title bar.
        rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载底部菜单
     */
    private void loadFootMenu() {
        LayoutInflater inflater3 = LayoutInflater.from(this);
        LinearLayout contain3 = (LinearLayout) this.findViewById(R.id.footLayout_wpd);
        // Inflated with no parent; only the menu_bottom view found inside is attached to this
        // screen's footLayout_wpd container.
        RelativeLayout body3 = (RelativeLayout) inflater3.inflate(R.layout.menu_foot, null)
                .findViewById(R.id.menu_bottom);
        // This has to come before the findViewById calls below, which find the menu items only
        // once they are part of this activity's view hierarchy.
        contain3.addView(body3);
        //判断用户判断是否持有寻盘单权限
        if ("1".equals(myApp.getUt())) {
            //如果该用户具有寻盘单权限，则显示寻盘单菜单
            LinearLayout xunpan_item = (LinearLayout) this.findViewById(R.id.foot_xunpandan);
            // Reached only when getUt() equals "1"; "1".equals also copes with null, and any other
            // value keeps the layout's own visibility and label.
            xunpan_item.setVisibility(View.VISIBLE);
            //如果用户具有寻盘单权限，则显示成“装家”菜单
            TextView zhuangjia = (TextView) this.findViewById(R.id.menu_foot_zhuangjia);
            zhuangjia.setText(R.string.zhuangjia);
        }
        //设定背景图
        setFootMenuBackGroundPic();
    }

    /**
     * Public with one View parameter, the form needed for a method named in a layout's onClick
     * attribute; any id not listed does nothing.
     */
    public void onClickFootMenu(View view) {
        switch (view.getId()) {
            case R.id.foot_zhuangjia:    //装家
                //设定点击标志
                SaasCommon.footMenuFlg = 1;
                // The static flag is set before the start, so the next screen highlights this icon
                // when it builds its menu.
                Intent intentZj = new Intent();
                intentZj.setClass(this, MainActivity.class);
                this.startActivity(intentZj);
                break;
            case R.id.foot_yunjia:    //运价
                //设定点击标志
                SaasCommon.footMenuFlg = 2;
                Intent intentYj = new Intent();
                intentYj.setClass(this, TariffsActivity.class);
                this.startActivity(intentYj);
                break;
            case R.id.foot_xunpandan:    //寻盘单
                //设定点击标志
                SaasCommon.footMenuFlg = 3;
                Intent intentXp = new Intent();
                intentXp.setClass(this, PalletDistributionListActivity.class);
                this.startActivity(intentXp);
                break;
            case R.id.foot_haiwai:    //外贸货代
                //设定点击标志
                SaasCommon.footMenuFlg = 4;
                Intent intentHw = new Intent();
                intentHw.setClass(this, AbroadTaxListActivity.class);
                this.startActivity(intentHw);
                break;
            case R.id.foot_gongju:    //工具
                //设定点击标志
                SaasCommon.footMenuFlg = 5;
                Intent intentGj = new Intent();
                intentGj.setClass(this, ToolSearchActivity.class);
                // The Intent has no flags, so the tools screen opens on top of this one, and this
                // screen stays in runClass.
                this.startActivity(intentGj);
                break;
        }
    }

    /**
     * Each icon first gets its plain background; the switch then sets the clicked image over at
     * most one of them. For example, footMenuFlg 4 shows daili_clicked over daili, and a value
     * outside 1 to 5 highlights none.
     */
    private void setFootMenuBackGroundPic() {
        // 装家、通航
        ImageView zhuang_tong = (ImageView) this.findViewById(R.id.zhuangjia_tonghang_pic);
        zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);

        // 运价
        ImageView yunjia = (ImageView) this.findViewById(R.id.yunjia_pic);
        yunjia.setBackgroundResource(R.drawable.yunjia);

        // 寻盘单
        ImageView xunpandan = (ImageView) this.findViewById(R.id.xunpandan_pic);
        xunpandan.setBackgroundResource(R.drawable.xunpandan);

        // 代理
        ImageView daili = (ImageView) this.findViewById(R.id.daili_pic);
        daili.setBackgroundResource(R.drawable.daili);

        // 工具
        ImageView gongju = (ImageView) this.findViewById(R.id.gongju_pic);
        gongju.setBackgroundResource(R.drawable.gongju);

        switch (SaasCommon.footMenuFlg) {

            // 装家
            case 1:
                zhuang_tong.setImageDrawable(getResources().getDrawable(R.drawable.zhuangjia_tonghang_clicked));
                break;

            // 运价
            case 2:
                yunjia.setImageDrawable(getResources().getDrawable(R.drawable.yunjia_clicked));
                break;

            // 寻盘单
            case 3:
                xunpandan.setImageDrawable(getResources().getDrawable(R.drawable.xunpandan_clicked));
                break;

            // 代理
            case 4:
                daili.setImageDrawable(getResources().getDrawable(R.drawable.daili_clicked));
                break;

            // 工具
            case 5:
                gongju.setImageDrawable(getResources().getDrawable(R.drawable.gongju_clicked));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // “联系港口”按钮
            case R.id.title_bar_left_button:
                // finish() does not go through onKeyDown, so the runClass entry has to be removed
                // here before the screen closes.
                removeOwnActivity();
                finish();
                break;
        }
    }

    // ======================================
    // Business logic
    // ======================================

    /**
     * load data and refresh screen.
     */
    private void windowLoad() {
        Intent intent = this.getIntent();
        // getStringExtra returns null when an extra is missing, so both id and the title label can
        // end up null.
        id = intent.getStringExtra("id");
        setTitleBarLabel(intent.getStringExtra("name"));
        // assign parameter object
        PalletDistributeDetailParameter plPara = new PalletDistributeDetailParameter();
        // The request carries the application's user value together with the port id.
        plPara.setUi(myApp.getUi());
        plPara.setId(id);
        // Both constructor arguments are this activity, which implements
        // AsyncTaskDelegate<UtilResult> to receive the outcome.
        WorldPortsDetailTask task = new WorldPortsDetailTask(this, this);
        task.execute(plPara);
    }

    // ======================================
    // AsyncTaskDelegate implementation
    // ======================================

    @Override
    public void willStart(AsyncTask<?, ?, ?> asyncTask) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the spinner is not cancelable, back cannot dismiss it; it stays until onSuccess
        // or onFailed closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
        // The map is kept in mapResult, and only its "inf" value is shown, after it goes through
        // SaasUtil.nullToStr.
        mapResult = result.getMapResult();
        TextView portInfo = (TextView) this.findViewById(R.id.name_wpdetail);
        portInfo.setText(SaasUtil.nullToStr(mapResult.get("inf")));

        // The null check covers a success that arrives before willStart has created a dialog.
        if (progressDialog != null)
            progressDialog.cancel();
    }

    @Override
    public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable error, Integer errorId) {
        // This uses the dialog created in willStart, so willStart must have run before a failure
        // is reported.
        progressDialog.cancel();
        // A missing error id is reported to AlertErrorMessage as 1.
        AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for back, the key that closes the screen, before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeOwnActivity();
        }
        // Calling super keeps the default back handling, which closes the screen once its runClass
        // entry is gone.
        return super.onKeyDown(keyCode, event);
    }

    // ======================================
    // Helper methods
    // ======================================

    /**
     * Remove current class from runClass.
     */
    private void removeOwnActivity() {
        ArrayList<Activity> runClass = myApp.getRunClass();
        // Removes only this screen's own entry, scanning from the end. The break stops after one
        // removal, so the shifted indices are never read.
        for (int i = runClass.size(); i > 0; i--) {
            // The comparison is by identity, so only this instance matches; an empty list, or one
            // without this instance, is left unchanged.
            if (runClass.get(i - 1) == this){
                runClass.remove(i - 1);
                break;
            }
        }
    }
}
