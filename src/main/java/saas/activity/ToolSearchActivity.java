/*
 * Shows a tools screen whose buttons each open one lookup screen, under a bottom menu that links
 * to five main sections. onCreate installs a custom title bar, registers this instance in the
 * application's runClass list, labels the title and builds the bottom menu; the back key takes the
 * instance out of that list again. A bottom menu click stores the chosen section in the static
 * SaasCommon.footMenuFlg before starting that section's screen, and setFootMenuBackGroundPic reads
 * the flag to highlight one icon, so the flag written by one screen decides the highlight drawn by
 * the next. Baidu StatService is told of each resume and pause.
 */
package saas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.util.SaasCommon;

public class ToolSearchActivity extends TitleBarAndOptionsMenuSupport{

    /**
     * Application object, cast in onCreate; its runClass list is used by the back handling and its
     * getUt value by the bottom menu.
     */
    private MyApplication myApp;

    // ======================================
    // Lifecycle events
    // ======================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Baidu Mobstat", "ToolSearchActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws; setFeatureInt
        // then places the title_bar layout into the custom title area once the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_tool_search);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        myApp = (MyApplication) getApplication();
        // This entry is removed again by removeOwnActivity, which runs when back is pressed.
        myApp.getRunClass().add(this);

        // Title and menu setup come after both layouts are in place, because they look up views
        // inside them.
        initTitleBar();
        loadFootMenu();
    }

    @Override
    public void onResume() {
        Log.w("Baidu Mobstat", "ToolSearchActivity.OnResume()");
        super.onResume();
        // Paired with StatService.onPause below so Baidu Mobstat can time the visit to this
        // screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "ToolSearchActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    private void initTitleBar() {
        setTitleBarLabel(R.string.gongju);
    }

    /**
     * 加载底部菜单
     */
    private void loadFootMenu() {
        LayoutInflater inflater3 = LayoutInflater.from(this);
        LinearLayout contain3 = (LinearLayout) this.findViewById(R.id.footLayout);
        // The menu_foot layout is inflated with no parent, and only the menu_bottom view found
        // inside it is attached to this screen's footLayout container.
        RelativeLayout body3 = (RelativeLayout) inflater3.inflate(R.layout.menu_foot, null)
                .findViewById(R.id.menu_bottom);
        // This must happen before the findViewById calls below, because they search this
        // activity's view hierarchy and find the menu items only once those items are attached.
        contain3.addView(body3);
        //判断用户判断是否持有寻盘单权限
        if ("1".equals(myApp.getUt())) {
            //如果该用户具有寻盘单权限，则显示寻盘单菜单
            LinearLayout xunpan_item = (LinearLayout) this.findViewById(R.id.foot_xunpandan);
            // Runs only when getUt() equals "1"; "1".equals also copes with a null value, and any
            // other value leaves the item and its label as the layout defines them.
            xunpan_item.setVisibility(View.VISIBLE);
            //如果用户具有寻盘单权限，则显示成“装家”菜单
            TextView zhuangjia = (TextView) this.findViewById(R.id.menu_foot_zhuangjia);
            zhuangjia.setText(R.string.zhuangjia);
        }
        //设定背景图
        setFootMenuBackGroundPic();
    }

    /**
     * Public with a single View parameter, the form Android needs for a method named in a layout's
     * onClick attribute; any id not listed does nothing.
     */
    public void onClickFootMenu(View view) {
        switch (view.getId()) {
            case R.id.foot_zhuangjia:    //装家
                //设定点击标志
                SaasCommon.footMenuFlg = 1;
                // The flag is set before the new screen starts, since that screen reads it in
                // setFootMenuBackGroundPic during its own onCreate.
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
                // The Intent carries no flags, so with the default launch mode this stacks another
                // tools screen on top, and that screen registers itself in runClass as well.
                Intent intentGj = new Intent();
                intentGj.setClass(this, ToolSearchActivity.class);
                this.startActivity(intentGj);
                break;
        }
    }

    /**
     * Every icon first gets its normal background, and then the switch draws the clicked image
     * over at most one of them. For example, footMenuFlg 2 puts yunjia_clicked over yunjia and
     * leaves the other four plain; a value outside 1 to 5 highlights none.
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

    /**
     * CIF
     *
     * @param v
     */
    public void pushCIFButton(View v) {
        // Each tool button handler starts its screen with an empty Intent, so nothing from this
        // screen is passed on, and the View argument is unused.
        Intent intent = new Intent();
        intent.setClass(this,CifActivity.class);
        startActivity(intent);
    }

    /**
     * HS
     *
     * @param v
     */
    public void pushHSButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this,HSCodingActivity.class);
        startActivity(intent);
    }

    /**
     * 税则
     *
     * @param v
     */
    public void pushCustomsaTriffButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this,TaxRateListActivity.class);
        startActivity(intent);
    }

    /**
     * 积载因素
     *
     * @param v
     */
    public void pushStowageFactorButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this, StowageFactorActivity.class);
        startActivity(intent);
    }

    /**
     * 港口
     *
     * @param v
     */
    public void pushPortButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this,WorldPortsListActivity.class);
        startActivity(intent);
    }

    /**
     * 船公司
     *
     * @param v
     */
    public void pushCostButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this,ShipCompanyListActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for Back, the key that finishes the screen, before the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeOwnActivity();
        }
        // Calling super keeps the default back behaviour, so the activity still closes after its
        // runClass entry has been removed.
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
        // Scans from the end and removes this instance's own entry. Breaking after one removal
        // keeps index shifts harmless: with [A, this, B, other Tool], only index 1 is removed.
        for (int i = runClass.size(); i > 0; i--) {
            // The comparison is by identity, so only this exact instance matches; if nothing
            // matches, or the list is empty, the list is left unchanged.
            if (runClass.get(i - 1) == this){
                runClass.remove(i - 1);
                break;
            }
        }
    }

}
