/*
 * Shows the details of one LCL tariff record, fetched by id, and lets the user act on it according
 * to the page flag passed in. onCreate reads the Intent extras and builds the title bar and the
 * footer menu. It then starts PXDetailTask, whose result reaches onSuccess and fills the text
 * views and up to six price-level rows. The delete, favourite and remove-favourite actions run
 * PXEditTask, and the result comes back through onSuccessAgain, keyed by "mapKey". State is shared
 * with other screens through the static SaasCommon fields (fabuFlg, tpp, detailFlg, priceDelete,
 * footMenuFlg) and through the application's running-activity list, which onCreate adds to and
 * removeOwnActivity takes from.
 */
package saas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import saas.dto.TariffsPublishParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.AsyncTaskDelegateAgain;
import saas.task.PXDetailTask;
import saas.task.PXEditTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 拼箱运价详情页面
 */
public class PXTariffsDetailActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener, AsyncTaskDelegate<UtilResult>,AsyncTaskDelegateAgain<UtilResult> {

    /**
     * Tariff id taken from the "id" extra. It is sent to PXDetailTask and PXEditTask and passed on
     * to the edit screen.
     */
    private String id;
    private String destination;
    /**
     * "1" shows the edit and delete row and "2" shows the contact button. Any other value gets the
     * remove-favourite title button, but onClick only acts on that button when the value is "3".
     */
    private String pageFlag;			//画面区分
    private String origin;			//装运港
    /**
     * Stays null until onSuccess stores the detail result. onResume overwrites some keys after an
     * edit, and detailEditClick reads it back, so both need onSuccess to have run first.
     */
    private Map<String,Object> dataMap;		//获得数据
    /**
     * Each entry is a map read through the keys "dn", "m1" and "m2". The list is passed whole to
     * the edit screen under "dj".
     */
    private ArrayList<Map<String,Object>> priceLevels;
    /**
     * Created anew in willStart for each task and cancelled by whichever of onFailed, onSuccess or
     * onSuccessAgain follows, so it always holds the latest task's dialog.
     */
    private ProgressDialog progressDialog;	//进度条
    private MyApplication myApp;

    /**
     * The order matters: the custom title feature must be requested before setContentView or the
     * window rejects it, and the extras must be read before initTitleBar, which uses origin,
     * destination and pageFlag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Baidu Mobstat","PXTariffsDetailActivity.OnCreate()");
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.px_tariffs_detail);
        // setFeatureInt is called only after setContentView, so the title_bar layout replaces the
        // window's title area once the content exists.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);

        //取得Intent参数
        Intent intent = getIntent();
        // A missing extra gives null; for "f" or "t" the title then reads with the text null,
        // because initTitleBar joins them by string concatenation.
        pageFlag = intent.getStringExtra("pf");
        origin = intent.getStringExtra("f");
        destination = intent.getStringExtra("t");
        id = intent.getStringExtra("id");

        //取得Application
        myApp = (MyApplication)getApplication();

        //活动窗口存储
        myApp.getRunClass().add(this);

        // 初始化Title Bar
        initTitleBar();
        //加载底部菜单栏
        loadFootMenu();

        //数据加载
        windowLoad();
    }

    /**
     * StatService.onPause pairs with the StatService.onResume call in onResume so the page visit
     * is measured between them.
     */
    @Override
    public void onPause() {
        Log.w("Baidu Mobstat","PXTariffsDetailActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Along with the stats call, this reapplies an edit made on another screen without refetching:
     * when SaasCommon.fabuFlg equals "updateOver", the values held in SaasCommon.tpp are copied
     * into dataMap and the views.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w("Baidu Mobstat","PXTariffsDetailActivity.onResume()");
        StatService.onResume(this);

        //运价修改完成后刷新数据
        if("updateOver".equals(SaasCommon.fabuFlg)) {
            // The flag is cleared before anything else so the refresh runs once per update and not
            // on every later resume.
            SaasCommon.fabuFlg = "";
            TariffsPublishParameter tpp = SaasCommon.tpp;
            if(tpp != null) {
                //设定运价发布数据已更新
                dataMap.put("m1",SaasUtil.nullToStr(tpp.getM1()));
                dataMap.put("m2",SaasUtil.nullToStr(tpp.getM2()));
                dataMap.put("df",tpp.getDf());
                dataMap.put("dt",tpp.getDt());
                dataMap.put("h",tpp.getV());
                dataMap.put("w",tpp.getS());
                dataMap.put("zz",tpp.getTp());

                TextView detail_yj = (TextView) findViewById(R.id.unitprice);
                TextView detail_bq = (TextView) findViewById(R.id.goschedule);
                TextView detail_h = (TextView) findViewById(R.id.voyage);
                TextView detail_zz = (TextView) findViewById(R.id.zhongzhuangang_px);
                TextView detail_dft = (TextView) findViewById(R.id.pxvalid);

                // Unlike onSuccess, the values are joined without SaasUtil.getPrice or
                // SaasUtil.getStringDate, so the text shows exactly what tpp returns.
                detail_yj.setText(tpp.getM1()+"/"+tpp.getM2());
                detail_bq.setText(tpp.getS());
                detail_h.setText(tpp.getV());
                detail_zz.setText(tpp.getTp());
                detail_dft.setText(tpp.getDf()+" -- "+tpp.getDt());

                // Replaces the list with the edited one. If getDj returns null, priceLevels
                // becomes null, the block below is skipped and the rows keep whatever visibility
                // they had.
                priceLevels = (ArrayList<Map<String, Object>>) tpp.getDj();
                if (priceLevels != null) {
                    // Rows of levels the edit removed are hidden first.
                    for (int row : new int[] {R.id.level1_pf_px, R.id.level2_pf_px, R.id.level3_pf_px,
                            R.id.level4_pf_px, R.id.level5_pf_px, R.id.level6_pf_px}) {
                        findViewById(row).setVisibility(View.GONE);
                    }
                    // The layout has rows for the first six entries only. Entries from index 6 on
                    // are ignored. This loop makes the rows of the kept levels visible.
                    for (int i = 0; i < priceLevels.size(); i++) {
                        // Unlike onSuccess, an entry with an empty "dn" still gets a visible row
                        // here. For example, three entries give rows 1 to 3 visible and rows 4 to
                        // 6 gone.
                        if (i == 0) {
                            LinearLayout dj1 = (LinearLayout) findViewById(R.id.level1_pf_px);
                            dj1.setVisibility(View.VISIBLE);
                            TextView level1 = (TextView) findViewById(R.id.level1_text_pf_px);
                            level1.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                            TextView level1_20 = (TextView) findViewById(R.id.level1_20_text_pf_px);
                            level1_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                            TextView level1_40 = (TextView) findViewById(R.id.level1_40_text_pf_px);
                            level1_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                        } else if (i == 1) {
                            LinearLayout dj2 = (LinearLayout) findViewById(R.id.level2_pf_px);
                            dj2.setVisibility(View.VISIBLE);
                            TextView level2 = (TextView) findViewById(R.id.level2_text_pf_px);
                            level2.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                            TextView level2_20 = (TextView) findViewById(R.id.level2_20_text_pf_px);
                            level2_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                            TextView level2_40 = (TextView) findViewById(R.id.level2_40_text_pf_px);
                            level2_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                        } else if (i == 2) {
                            LinearLayout dj3 = (LinearLayout) findViewById(R.id.level3_pf_px);
                            dj3.setVisibility(View.VISIBLE);
                            TextView level3 = (TextView) findViewById(R.id.level3_text_pf_px);
                            level3.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                            TextView level3_20 = (TextView) findViewById(R.id.level3_20_text_pf_px);
                            level3_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                            TextView level3_40 = (TextView) findViewById(R.id.level3_40_text_pf_px);
                            level3_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                        } else if (i == 3) {
                            LinearLayout dj4 = (LinearLayout) findViewById(R.id.level4_pf_px);
                            dj4.setVisibility(View.VISIBLE);
                            TextView level4 = (TextView) findViewById(R.id.level4_text_pf_px);
                            level4.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                            TextView level4_20 = (TextView) findViewById(R.id.level4_20_text_pf_px);
                            level4_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                            TextView level4_40 = (TextView) findViewById(R.id.level4_40_text_pf_px);
                            level4_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                        } else if (i == 4) {
                            LinearLayout dj5 = (LinearLayout) findViewById(R.id.level5_pf_px);
                            dj5.setVisibility(View.VISIBLE);
                            TextView level5 = (TextView) findViewById(R.id.level5_text_pf_px);
                            level5.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                            TextView level5_20 = (TextView) findViewById(R.id.level5_20_text_pf_px);
                            level5_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                            TextView level5_40 = (TextView) findViewById(R.id.level5_40_text_pf_px);
                            level5_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                        } else if (i == 5) {
                            LinearLayout dj6 = (LinearLayout) findViewById(R.id.level6_pf_px);
                            dj6.setVisibility(View.VISIBLE);
                            TextView level6 = (TextView) findViewById(R.id.level6_text_pf_px);
                            level6.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                            TextView level6_20 = (TextView) findViewById(R.id.level6_20_text_pf_px);
                            level6_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                            TextView level6_40 = (TextView) findViewById(R.id.level6_40_text_pf_px);
                            level6_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                        }
                    }
                }
                //标记从详细画面返回
                SaasCommon.detailFlg = "detailReturn";
            }
        }
    }

    /**
     * 画面初始化
     */
    private void windowLoad(){
        // 发送后台连接
        PXDetailTask detailTask = new PXDetailTask(this, this);
        // This instance is passed in as the delegate, so the returned map reaches onSuccess. The
        // user key comes from the application object and the record key from the "id" extra.
        detailTask.execute(myApp.getUi(),id);
    }
    /**
     * 初始化Title Bar上的按钮
     */
    private void initTitleBar() {
        // Set label in title bar
        setTitleBarLabel(origin+" - "+destination);

        // Get button reference
        Button leftButton = getButton(R.id.title_bar_left_button);
        // Both buttons come from the shared title_bar layout set in onCreate. Each branch below
        // decides whether they show and whether this class handles their clicks.
        Button rightButton = getButton(R.id.title_bar_right_button);

        // Own-tariff mode. The right button is INVISIBLE rather than GONE, so it still takes up
        // its space and the title stays balanced, but it gets no click listener.
        if("1".equals(pageFlag)) {
            leftButton.setText(R.string.yjpx);
            leftButton.setTextColor(Color.WHITE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.title_bat_left_long);
            leftButton.setOnClickListener(this);

            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setBackgroundResource(R.drawable.title_bat_left_long);

            //显示编辑删除按钮
            LinearLayout lastLine = (LinearLayout)findViewById(R.id.detail_last_line_px);
            lastLine.setVisibility(View.VISIBLE);

            Button edit_button = getButton(R.id.detail_edit_button_px);
            Button del_button = getButton(R.id.detail_delete_button_px);

            edit_button.setVisibility(View.VISIBLE);
            del_button.setVisibility(View.VISIBLE);

        } else if("2".equals(pageFlag)) {
            leftButton.setText(R.string.zjpx);
            leftButton.setTextColor(Color.WHITE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.title_bat_left_long);
            leftButton.setOnClickListener(this);

            rightButton.setText(R.string.shoucang);
            rightButton.setTextColor(Color.WHITE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.normal);
            rightButton.setOnClickListener(this);
            //不显示收藏按钮
            rightButton.setVisibility(View.GONE);

            //显示联系人按钮
            Button lianxi_button = getButton(R.id.lianxi_button_px);
            lianxi_button.setVisibility(View.VISIBLE);
        } else {
            leftButton.setText(R.string.scpx);
            leftButton.setTextColor(Color.WHITE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.title_bat_left_long);
            leftButton.setOnClickListener(this);

            rightButton.setText(R.string.del_shoucang);
            rightButton.setTextColor(Color.WHITE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.normal);
            rightButton.setOnClickListener(this);

            Button lianxi_button = getButton(R.id.lianxi_button_px);
            lianxi_button.setVisibility(View.VISIBLE);
        }
    }
    /*
   * 加载底部菜单栏
   */
    private void loadFootMenu() {
        // menu_foot is inflated with no parent, and only its menu_bottom view is added to
        // footLayout.
        LayoutInflater inflater3 = LayoutInflater.from(this);
        LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout);
        RelativeLayout body3 = (RelativeLayout) inflater3.inflate(R.layout.menu_foot, null)
                .findViewById(R.id.menu_bottom);
        contain3.addView(body3);
        //底单按照货代FLG显示
        if ("1".equals(myApp.getUt())) {
            ((LinearLayout)findViewById(R.id.foot_xunpandan)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
        }
        // Must run after addView, because the images it looks up live in the menu that was just
        // inflated.
        setFootMenuBackGroundPic();
    }
    /**
     * 点击底部菜单栏
     * @param v View
     */
    public void onClickFootMenu(View v) {

        // Each case sets SaasCommon.footMenuFlg before starting the target screen, so that
        // screen's footer highlights the matching item (1 to 5). Any other view id does nothing.
        switch (v.getId()) {
            case R.id.foot_zhuangjia:
                SaasCommon.footMenuFlg = 1;
                Intent intentZj = new Intent();
                intentZj.setClass(PXTariffsDetailActivity.this, MainActivity.class);
                startActivity(intentZj);
                break;
            case R.id.foot_yunjia:
                SaasCommon.footMenuFlg = 2;
                Intent intentYj = new Intent();
                intentYj.setClass(PXTariffsDetailActivity.this, TariffsActivity.class);
                startActivity(intentYj);
                break;
            case R.id.foot_xunpandan:
                SaasCommon.footMenuFlg = 3;
                Intent intentXp = new Intent();
                intentXp.setClass(PXTariffsDetailActivity.this, PalletDistributionListActivity.class);
                startActivity(intentXp);
                break;
            case R.id.foot_haiwai:
                SaasCommon.footMenuFlg = 4;
                Intent intentHw = new Intent();
                intentHw.setClass(PXTariffsDetailActivity.this, AbroadTaxListActivity.class);
                startActivity(intentHw);
                break;
            case R.id.foot_gongju:
                SaasCommon.footMenuFlg = 5;
                Intent intentGj = new Intent();
                intentGj.setClass(PXTariffsDetailActivity.this, ToolSearchActivity.class);
                startActivity(intentGj);
                break;
        }
    }
    /**
     * 根据底部菜单选中设定底部菜单图片
     */
    private void setFootMenuBackGroundPic() {
        // All five backgrounds are reset first, then at most one item gets its clicked image as
        // the foreground drawable. For example, footMenuFlg 2 highlights only the tariff image,
        // while 0 or any value outside 1 to 5 highlights none.
        ImageView zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
        zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
        ImageView yunjia = (ImageView) findViewById(R.id.yunjia_pic);
        yunjia.setBackgroundResource(R.drawable.yunjia);
        ImageView xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
        xunpandan.setBackgroundResource(R.drawable.xunpandan);
        ImageView daili = (ImageView) findViewById(R.id.daili_pic);
        daili.setBackgroundResource(R.drawable.daili);
        ImageView gongju = (ImageView) findViewById(R.id.gongju_pic);
        gongju.setBackgroundResource(R.drawable.gongju);
        switch (SaasCommon.footMenuFlg) {
            case 1:
                //在装家页面显示
                zhuang_tong.setImageDrawable(getResources().getDrawable(R.drawable.zhuangjia_tonghang_clicked));
                break;
            case 2:
                //在运价页面显示
                yunjia.setImageDrawable(getResources().getDrawable(R.drawable.yunjia_clicked));
                break;
            case 3:
                //在询盘页面显示
                xunpandan.setImageDrawable(getResources().getDrawable(R.drawable.xunpandan_clicked));
                break;
            case 4:
                //在海外资讯页面显示
                daili.setImageDrawable(getResources().getDrawable(R.drawable.daili_clicked));
                break;
            case 5:
                //在工具页面显示
                gongju.setImageDrawable(getResources().getDrawable(R.drawable.gongju_clicked));
                break;

            default:
                break;
        }
    }
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The left button leaves the page. The entry is removed from the running list before
        // finish so the list never keeps a finished page.
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                //活动窗口清除
                removeOwnActivity();
                finish();
                break;
            case R.id.title_bar_right_button:
                // The right button asks for confirmation before sending "favo" in mode "2" or
                // "del_favo" in mode "3". In other modes the click does nothing.
                if("2".equals(pageFlag)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.warning_dialog_title);
                    builder.setMessage(R.string.warning_dialog_favo);

                    builder.setPositiveButton(R.string.OK, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                                // The confirmation dialog is closed first. The task's result then
                                // comes back through onSuccessAgain with a "mapKey" that names the
                                // action.
                                PXEditTask editTask = new PXEditTask(PXTariffsDetailActivity.this,PXTariffsDetailActivity.this);
                                editTask.execute(myApp.getUi(),id,"favo");
                        }
                    });

                    builder.setNegativeButton(R.string.cancle,new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    //显示确认对话框
                    builder.show();
                } else if("3".equals(pageFlag)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.warning_dialog_title);
                    builder.setMessage(R.string.warning_dialog_del_favo);

                    builder.setPositiveButton(R.string.OK, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Same path as the favourite action, with "del_favo". onSuccessAgain
                            // closes this page when it succeeds.
                            PXEditTask editTask = new PXEditTask(PXTariffsDetailActivity.this,
                                    PXTariffsDetailActivity.this);
                            editTask.execute(myApp.getUi(),id,"del_favo");
                        }
                    });

                    builder.setNegativeButton(R.string.cancle,new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    //显示确认对话框
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击 联系人按钮
     *
     * @param view View
     */
    public void lianxiButtonClick(View view) {
        // Reads the hidden contact id, contact type and tariff id that onSuccess wrote into views.
        // Before onSuccess runs, these hold only the layout's own text.
        TextView lianxiren_name = (TextView) findViewById(R.id.lianxiren_name_px);
        TextView lianxiren_type = (TextView) findViewById(R.id.lianxiren_type_px);
        TextView yunjia_id = (TextView) findViewById(R.id.yunjia_id_px);
        TextView detail_f = (TextView) findViewById(R.id.startport);		//发货港
        TextView detail_t = (TextView) findViewById(R.id.endport);			//到货港
        TextView detail_c = (TextView) findViewById(R.id.carrier);			//承运人
        TextView detail_yj = (TextView) findViewById(R.id.unitprice);		//基准单价

        Intent intent = new Intent();
        // getText returns a CharSequence, so these extras are stored as CharSequence values, not
        // String, and the receiver has to read them that way.
        intent.putExtra("pid", lianxiren_name.getText());
        intent.putExtra("pt",lianxiren_type.getText());
        intent.putExtra("id",yunjia_id.getText());
        intent.putExtra("f",detail_f.getText());
        intent.putExtra("t",detail_t.getText());
        intent.putExtra("cy",detail_c.getText());
        // "yj" carries the price as displayed, m1 and m2 joined by "/", not two separate values.
        intent.putExtra("yj",detail_yj.getText());

        intent.setClass(this, ContectInfoActivity.class);
        startActivity(intent);
    }
    /**
     * 详细编辑
     * @param view
     *
     */
    public void detailEditClick(View view) {
        // Needs dataMap from onSuccess. Keys are renamed for the edit screen: "cy" becomes "c",
        // "x" becomes "b", "h" becomes "v", "zz" becomes "tp" and "w" becomes "s". Dates are
        // formatted with getStringDate.
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("f",SaasUtil.nullToStr(dataMap.get("f")));
        intent.putExtra("t",SaasUtil.nullToStr(dataMap.get("t")));
        intent.putExtra("df",SaasUtil.getStringDate(dataMap.get("df")));
        intent.putExtra("dt",SaasUtil.getStringDate(dataMap.get("dt")));
        intent.putExtra("c",SaasUtil.nullToStr(dataMap.get("cy")));
        intent.putExtra("m1",SaasUtil.nullToStr(dataMap.get("m1")));
        intent.putExtra("m2",SaasUtil.nullToStr(dataMap.get("m2")));
        intent.putExtra("m3",SaasUtil.nullToStr(dataMap.get("m3")));
        intent.putExtra("m4",SaasUtil.nullToStr(dataMap.get("m4")));
        intent.putExtra("b",SaasUtil.nullToStr(dataMap.get("x")));
        intent.putExtra("v",SaasUtil.nullToStr(dataMap.get("h")));
        intent.putExtra("tp",SaasUtil.nullToStr(dataMap.get("zz")));
        intent.putExtra("s", SaasUtil.nullToStr(dataMap.get("w")));
        // The ArrayList travels as a Serializable extra, so every map and value inside it must be
        // serializable as well.
        intent.putExtra("dj",priceLevels);
        intent.setClass(this, TariffsPublishLclActivity.class);
        startActivity(intent);
    }

    /**
     * 详细删除
     * @param view
     *
     */
    public void detailDeleteClick(View view) {
        // Nothing is sent until the user confirms. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.warning_dialog_title);
        builder.setMessage(R.string.warning_dialog_delete);

        builder.setPositiveButton(R.string.OK, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                sendDeleteRequest();
            }
        });

        builder.setNegativeButton(R.string.cancle,new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        //显示确认对话框
        builder.show();
    }
    /**
     * 发送删除请求
     */
    private void sendDeleteRequest() {
        // 发送后台连接
        PXEditTask editTask = new PXEditTask(this, this);
        // The "del" action string is what onSuccessAgain later matches through "mapKey" to show
        // the deleted message and close the page.
        editTask.execute(myApp.getUi(),this.id,"del");
    }
    /**
     * 设置载入动画
     *
     */
    @Override
    public void willStart(AsyncTask<?, ?, ?> asyncTask) {
        // 显示载入框
        progressDialog = new ProgressDialog(this);
        // The spinner cannot be dismissed by the user, which blocks the page until onSuccess,
        // onFailed or onSuccessAgain cancels it.
        progressDialog.setMessage(getResources().getString(
                R.string.json_loading_message));
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
        // A null errorId is sent to showErrorMessage as 1, so a message is still shown when the
        // task gives no code.
        progressDialog.cancel();
        AlertErrorMessage.showErrorMessage(PXTariffsDetailActivity.this,
                errorId == null ? 1 : errorId.intValue());
    }

    @Override
    public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
        // 取消载入框
        progressDialog.cancel();

        // Replaces the whole field. Every view below is filled from this map, with getPrice for
        // the two prices and getStringDate for the two dates.
        dataMap = result.getMapResult();

        TextView detail_f = (TextView)findViewById(R.id.startport);					//发货港
        TextView detail_t = (TextView)findViewById(R.id.endport);						//目的港
        TextView detail_c = (TextView)findViewById(R.id.carrier);						//承运人
        TextView detail_x = (TextView)findViewById(R.id.xiangxing_px);			//箱型
        TextView detail_yj = (TextView)findViewById(R.id.unitprice);					//基准单价
        TextView detail_bq = (TextView)findViewById(R.id.goschedule);					//船期
        TextView detail_h = (TextView)findViewById(R.id.voyage);							//航次
        TextView detail_zz = (TextView)findViewById(R.id.zhongzhuangang_px);		//中转港
        TextView detail_dft = (TextView)findViewById(R.id.pxvalid);					//开始日期-结束日期
        // These three views are filled with values that are not displayed. lianxiButtonClick reads
        // them later to build the contact Intent.
        TextView lianxiren_name = (TextView)findViewById(R.id.lianxiren_name_px);///隐藏ID
        TextView lianxiren_type = (TextView)findViewById(R.id.lianxiren_type_px);///隐藏身份
        TextView yunjia_id = (TextView)findViewById(R.id.yunjia_id_px);////隐藏运价 ID

        detail_f.setText(SaasUtil.nullToStr(dataMap.get("f")));
        detail_t.setText(SaasUtil.nullToStr(dataMap.get("t")));
        detail_c.setText(SaasUtil.nullToStr(dataMap.get("cy")));
        detail_x.setText(SaasUtil.nullToStr(dataMap.get("x")));
        detail_yj.setText(SaasUtil.getPrice(dataMap.get("m1")) + "/" + SaasUtil.getPrice(dataMap.get("m2")));
        detail_bq.setText(SaasUtil.nullToStr(dataMap.get("w")));
        detail_h.setText(SaasUtil.nullToStr(dataMap.get("h")));
        detail_zz.setText(SaasUtil.nullToStr(dataMap.get("zz")));
        detail_dft.setText(SaasUtil.getStringDate(dataMap.get("df"))+" -- "+SaasUtil.getStringDate(dataMap.get("dt")));
        lianxiren_name.setText(SaasUtil.nullToStr(dataMap.get("pid")));
        lianxiren_type.setText(SaasUtil.nullToStr(dataMap.get("pt")));
        yunjia_id.setText(SaasUtil.nullToStr(dataMap.get("id")));

        // Unchecked cast: "dj" must be absent or an ArrayList of maps, or this line throws
        // ClassCastException.
        priceLevels =(ArrayList<Map<String, Object>>) dataMap.get("dj");

        if(priceLevels != null) {
            for(int i =0; i<priceLevels.size(); i++) {
                // Rows are only ever made visible here, never hidden. An entry whose "dn" is ""
                // after SaasUtil.nullToStr leaves its row as it was, and entries past index 5 are
                // ignored. For example, names "A", "" and "C" turn on rows 1 and 3 only.
                if(i==0  && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))){
                    LinearLayout dj1 = (LinearLayout)findViewById(R.id.level1_pf_px);
                    dj1.setVisibility(View.VISIBLE);
                    TextView level1 = (TextView)findViewById(R.id.level1_text_pf_px);
                    level1.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                    TextView level1_20 = (TextView)findViewById(R.id.level1_20_text_pf_px);
                    level1_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                    TextView level1_40 = (TextView)findViewById(R.id.level1_40_text_pf_px);
                    level1_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                } else if(i==1 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))){
                    LinearLayout dj2 = (LinearLayout)findViewById(R.id.level2_pf_px);
                    dj2.setVisibility(View.VISIBLE);
                    TextView level2 = (TextView)findViewById(R.id.level2_text_pf_px);
                    level2.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                    TextView level2_20 = (TextView)findViewById(R.id.level2_20_text_pf_px);
                    level2_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                    TextView level2_40 = (TextView)findViewById(R.id.level2_40_text_pf_px);
                    level2_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                }else if(i==2 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))){
                    LinearLayout dj3 = (LinearLayout)findViewById(R.id.level3_pf_px);
                    dj3.setVisibility(View.VISIBLE);
                    TextView level3 = (TextView)findViewById(R.id.level3_text_pf_px);
                    level3.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                    TextView level3_20 = (TextView)findViewById(R.id.level3_20_text_pf_px);
                    level3_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                    TextView level3_40 = (TextView)findViewById(R.id.level3_40_text_pf_px);
                    level3_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                }else if(i==3 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))){
                    LinearLayout dj4 = (LinearLayout)findViewById(R.id.level4_pf_px);
                    dj4.setVisibility(View.VISIBLE);
                    TextView level4 = (TextView)findViewById(R.id.level4_text_pf_px);
                    level4.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                    TextView level4_20 = (TextView)findViewById(R.id.level4_20_text_pf_px);
                    level4_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                    TextView level4_40 = (TextView)findViewById(R.id.level4_40_text_pf_px);
                    level4_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                }else if(i==4 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))){
                    LinearLayout dj5 = (LinearLayout)findViewById(R.id.level5_pf_px);
                    dj5.setVisibility(View.VISIBLE);
                    TextView level5 = (TextView)findViewById(R.id.level5_text_pf_px);
                    level5.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                    TextView level5_20 = (TextView)findViewById(R.id.level5_20_text_pf_px);
                    level5_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                    TextView level5_40 = (TextView)findViewById(R.id.level5_40_text_pf_px);
                    level5_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                }else if(i==5 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))){
                    LinearLayout dj6 = (LinearLayout)findViewById(R.id.level6_pf_px);
                    dj6.setVisibility(View.VISIBLE);
                    TextView level6 = (TextView)findViewById(R.id.level6_text_pf_px);
                    level6.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
                    TextView level6_20 = (TextView)findViewById(R.id.level6_20_text_pf_px);
                    level6_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
                    TextView level6_40 = (TextView)findViewById(R.id.level6_40_text_pf_px);
                    level6_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
                }
            }
        }
    }

    @Override
    public void onSuccessAgain(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
        // 取消载入框
        progressDialog.cancel();
        // This local map hides the field of the same name, so an edit result never replaces the
        // detail data.
        Map<String,Object> dataMap = result.getMapResult();
        // "del" and "del_favo" both set SaasCommon.priceDelete to "deleteOver" and close the page
        // once the user taps OK. "J-AFAVX-01/" only shows a message and stays. Any other key just
        // drops the spinner.
        if("del".equals(dataMap.get("mapKey"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning_dialog_title);
            builder.setMessage(R.string.del_success);

            builder.setPositiveButton(R.string.OK,new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The shared flag is set before finish so it is already in place when the page
                    // closes.
                    SaasCommon.priceDelete = "deleteOver";
                    removeOwnActivity();
                    finish();
                }
            });
            //显示确认对话框
            builder.show();
        } else if("del_favo".equals(dataMap.get("mapKey"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning_dialog_title);
            builder.setMessage(R.string.del_favo_success);

            builder.setPositiveButton(R.string.OK,new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    SaasCommon.priceDelete = "deleteOver";
                    removeOwnActivity();
                    finish();
                }
            });
            //显示确认对话框
            builder.show();
        } else if("J-AFAVX-01/".equals(dataMap.get("mapKey"))) {
            AlertErrorMessage.showWarningMessage(PXTariffsDetailActivity.this,R.string.favo_success);
        }
    }
    /*
     * 按键时清除活动窗口
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //活动窗口清除
        // Only Back, which finishes this page, takes it out of the running-activity list. The
        // key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeOwnActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 活动窗口清除
     */
    private void removeOwnActivity() {
        // Removes at most one entry, this instance's. It scans from the end of the list. This
        // undoes the add made in onCreate.
        ArrayList<Activity> runClass = myApp.getRunClass();

        // i runs from size down to 1 and index i-1 is checked, so no index goes out of range, and
        // an empty list does nothing. The test is ==, so it must be this exact instance. For
        // example, with [A, this, B], i=3 checks B and i=2 removes index 1.
        for(int i=runClass.size();i>0;i--) {
            if(runClass.get(i-1) == this ) {
                runClass.remove(i-1);
                break;
            }
        }
    }
}
