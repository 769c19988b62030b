/*
 * Serves as the rates menu, routing taps to the full-container and less-than-container rate lists
 * and to the two publish screens. windowLoad reveals the publish and management sections only for
 * user type "1"; for other types they keep the visibility set in the layout. The list handlers
 * copy the tapped view's tag into the "pf" extra, so one handler serves every list variant.
 */
package saas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.baidu.mobstat.StatService;

import saas.menu.FootMenuSupport;

/**
 * 运价菜单：整箱、拼箱运价列表（pf 1 自己发布的运价，2 全部运价，3 收藏）及运价发布的入口
 */
public class TariffsActivity extends FootMenuSupport {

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
        loadFootMenu(R.id.footLayout);
        // windowLoad runs after setContentView because it looks up views of that layout.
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
        // The user type is compared as a string; null or any value other than "1" leaves the
        // sections as laid out.
        if ("1".equals(myApp.getUt())) {
            findViewById(R.id.yunjia_fabu).setVisibility(View.VISIBLE);
            findViewById(R.id.fabu_LinearLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tariffsmanagement_lable).setVisibility(View.VISIBLE);
            findViewById(R.id.tariffs_management).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 整箱运价列表，pf 取自按钮的 tag
     *
     * @param v
     */
    public void pushFclButton(View v) {
        Intent intent = new Intent();
        // The tag must be a String or null, because any other tag type throws ClassCastException
        // here. A button tagged "3", for example, opens ZXPriceListActivity with pf = "3".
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
        // The same tag rule as pushFclButton applies, but the target is PXTariffsListActivity.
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
        // The publish screens are started without extras.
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
}
