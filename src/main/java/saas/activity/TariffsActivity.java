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

/**
 * 运价菜单：整箱、拼箱运价列表（pf 1 自己发布的运价，2 全部运价，3 收藏）及运价发布的入口
 */
public class TariffsActivity extends TitleBarAndOptionsMenuSupport {

    private MyApplication myApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Baidu Mobstat", "TariffsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_tariffs);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        myApp = (MyApplication) getApplication();
        myApp.getRunClass().add(this);

        setTitleBarLabel(R.string.yunjia);
        loadFootMenu();
        windowLoad();
    }

    @Override
    public void onResume() {
        Log.w("Baidu Mobstat", "TariffsActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "TariffsActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    /** ut为1时显示运价发布和运价管理 */
    private void windowLoad() {
        if ("1".equals(myApp.getUt())) {
            findViewById(R.id.yunjia_fabu).setVisibility(View.VISIBLE);
            findViewById(R.id.fabu_LinearLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tariffsmanagement_lable).setVisibility(View.VISIBLE);
            findViewById(R.id.tariffs_management).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载底部菜单
     */
    private void loadFootMenu() {
        LayoutInflater inflater3 = LayoutInflater.from(this);
        LinearLayout contain3 = (LinearLayout) this.findViewById(R.id.footLayout);
        RelativeLayout body3 = (RelativeLayout) inflater3.inflate(R.layout.menu_foot, null)
                .findViewById(R.id.menu_bottom);
        // The footer views are looked up through this activity only after this addView, so it has
        // to stay ahead of the lookups below and setFootMenuBackGroundPic.
        contain3.addView(body3);
        //判断用户判断是否持有寻盘单权限
        if ("1".equals(myApp.getUt())) {
            //如果该用户具有寻盘单权限，则显示寻盘单菜单
            LinearLayout xunpan_item = (LinearLayout) this.findViewById(R.id.foot_xunpandan);
            xunpan_item.setVisibility(View.VISIBLE);
            //如果用户具有寻盘单权限，则显示成“装家”菜单
            TextView zhuangjia = (TextView) this.findViewById(R.id.menu_foot_zhuangjia);
            zhuangjia.setText(R.string.zhuangjia);
        }
        //设定背景图
        setFootMenuBackGroundPic();
    }

    /**
     * Public with a single View parameter so the footer layout can bind it as a click handler. The
     * static footMenuFlg is set before the next screen starts, and that screen's
     * setFootMenuBackGroundPic reads it to pick the highlighted item.
     */
    public void onClickFootMenu(View view) {
        switch (view.getId()) {
            case R.id.foot_zhuangjia:    //装家
                //设定点击标志
                SaasCommon.footMenuFlg = 1;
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
                this.startActivity(intentGj);
                break;
        }
    }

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

        // Only values 1 to 5 highlight an item, by drawing the clicked image over the plain
        // background. Any other value leaves every item unhighlighted.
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
     * 整箱运价列表，pf 取自按钮的 tag
     *
     * @param v
     */
    public void pushFclButton(View v) {
        Intent intent = new Intent();
        intent.putExtra("pf", (String) v.getTag());
        intent.setClass(this, ZXPriceListActivity.class);
        startActivity(intent);
    }

    /**
     * 拼箱运价列表，pf 取自按钮的 tag
     *
     * @param v
     */
    public void pushLclButton(View v) {
        Intent intent = new Intent();
        intent.putExtra("pf", (String) v.getTag());
        intent.setClass(this, PXTariffsListActivity.class);
        startActivity(intent);
    }

    /**
     * 整箱运价发布
     *
     * @param v
     */
    public void pushPublishFclButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this, TariffsPublishFclActivity.class);
        startActivity(intent);
    }

    /**
     * 拼箱运价发布
     *
     * @param v
     */
    public void pushPublishLclButton(View v) {
        Intent intent = new Intent();
        intent.setClass(this, TariffsPublishLclActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        removeOwnActivity();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remove current class from runClass.
     */
    private void removeOwnActivity() {
        ArrayList<Activity> runClass = myApp.getRunClass();
        for (int i = runClass.size(); i > 0; i--) {
            Activity ac = runClass.get(i - 1);
            if (ac instanceof TariffsActivity) {
                runClass.remove(i - 1);
                break;
            }
        }
    }

}
