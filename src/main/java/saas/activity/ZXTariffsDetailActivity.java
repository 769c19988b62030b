/*
 * Shows one full-container price record and lets the user act on it in the mode passed by the
 * launching intent: edit or delete it, add it to favourites, or remove it from favourites, with
 * contact details in most modes. onCreate reads the intent, builds the title bar and footer, then
 * starts a detail task. onSuccess stores the returned map in dataMap, fills the labels and reveals
 * up to six price-level rows from the dj list. Edit actions run an edit task with an action
 * string, and onSuccessAgain reacts to the mapKey in its result. State is shared with other
 * screens through static fields on SaasCommon and through the application's run list, which this
 * screen leaves before it finishes.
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
import saas.task.ZXPriceDetailTask;
import saas.task.ZXPriceEditTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 整箱 价格详细
 */
public class ZXTariffsDetailActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener, AsyncTaskDelegate<UtilResult>,AsyncTaskDelegateAgain<UtilResult> {
	
	/**
	 * Starts as a bare Activity object and is replaced with the live screen in onCreate. From then
	 * on it points to the most recently created instance of this screen.
	 */
	public static Activity instance = new Activity();
	/** 对话框 */
	private ProgressDialog progressDialog;
	/** 价格详细信息 */
	private Map<String,Object> dataMap;
	/** 公共 */
	private MyApplication myApp;
	/** 价格ID */
	private String id;
	/** 出发地 */
    private String fromPlace;
    /** 目的地 */
    private String toPlace;
    /** 发布、收藏 */
    private String pageType;
    /** 价格分组明细 */
    private ArrayList<Map<String, Object>> priceLevels;
    
    /**
     * Order matters here. The window feature request must come before setContentView, and the
     * custom title layout is set after it. The intent extras are read before initTitleBar, which
     * needs pageType and both place names. The detail load starts last, once the title bar and
     * footer are in place.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	Log.d("Baidu Mobstat", "ZXTariffsDetailActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.zx_tariffs_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        // Each new instance overwrites the static reference, so it follows whichever copy of this
        // screen was created last.
        instance = this;
        
        Intent intent = getIntent();
        // 1:发布，2:收藏，3:删除收藏
        this.pageType = intent.getStringExtra("pf");
        // The two place names are used only for the title label. id is the price key sent with the
        // detail request and with every edit action.
        this.fromPlace = intent.getStringExtra("f");
        this.toPlace = intent.getStringExtra("t");
        this.id = intent.getStringExtra("id");
        this.myApp = (MyApplication)this.getApplication();
        // Registers this screen in the application's shared run list. removeOwnActivity takes it
        // out again on the back key, on the title back button and after a successful delete or
        // unfavourite.
        this.myApp.getRunClass().add(this);
        
        this.initTitleBar();
        
        this.loadFootMenu();
        
        this.windowLoad();
        
    }
    
    @Override
    public void onPause() {
    	Log.w("Baidu Mobstat", "ZXTariffsDetailActivity.onPause()");
        super.onPause(); 
        // Paired with the StatService.onResume call in onResume so that the statistics service
        // sees each period the screen is visible.
        StatService.onPause(this);
    }

	/**
	 * Starts the price detail request with the application's user value and the price id, passing
	 * this screen as the task's delegate. willStart shows a spinner, and the loaded record is
	 * handled in onSuccess or the error in onFailed.
	 */
	private void windowLoad() {
		ZXPriceDetailTask detailTask = new ZXPriceDetailTask(this, this);
        detailTask.execute(this.myApp.getUi(), id);
	}
    
    @Override
    public void onResume() {
    	Log.w("Baidu Mobstat", "ZXTariffsDetailActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);
        // Runs only when the shared flag reads updateOver, which marks a return after the record
        // was edited. The flag is cleared at once so that a later resume does not apply the same
        // changes again. The page is then patched from the shared edit parameters instead of being
        // reloaded from the server.
        if ("updateOver".equals(SaasCommon.fabuFlg)) {
			// 修改发布后回来，将FLG置空
        	SaasCommon.fabuFlg = "";
			// The edited values are written back into dataMap under the keys onSuccess uses, so a
			// second Edit press starts from the changed values. V goes to h, S to w and Tp to zz,
			// which reverses the renames made in detailEditClick. This step needs dataMap to have
			// been filled by onSuccess already.
			TariffsPublishParameter tpp = SaasCommon.tpp;
			if (tpp != null) {
				// 从新封装一个dataMap
				this.dataMap.put("m1", SaasUtil.nullToStr(tpp.getM1()));
				this.dataMap.put("m2", SaasUtil.nullToStr(tpp.getM2()));
				this.dataMap.put("m3", SaasUtil.nullToStr(tpp.getM3()));
				this.dataMap.put("m4", SaasUtil.nullToStr(tpp.getM4()));
				this.dataMap.put("df", tpp.getDf());
				this.dataMap.put("dt", tpp.getDt());
				this.dataMap.put("h", tpp.getV());
				this.dataMap.put("w", tpp.getS());
				this.dataMap.put("zz", tpp.getTp());
				// 再次设置一些文本显示
				TextView detail_yj = (TextView) findViewById(R.id.zx_tariffs_detail_yj);
	            TextView detail_bq = (TextView) findViewById(R.id.zx_tariffs_detail_bq);
	            TextView detail_h = (TextView) findViewById(R.id.zx_tariffs_detail_h);
	            TextView detail_zz = (TextView) findViewById(R.id.zx_tariffs_detail_zz);
	            TextView detail_dft = (TextView) findViewById(R.id.zx_tariffs_detail_dft);
	            // Unlike onSuccess, the freight line is built from the raw values without
	            // getPrice. Prices 100, 200, 300 and 400 display as 100/200/300/400.
	            detail_yj.setText(tpp.getM1() + "/" + tpp.getM2() + "/" + tpp.getM3() + "/"
	            		+ tpp.getM4());
	            detail_bq.setText(tpp.getS());
	            detail_h.setText(tpp.getV());
	            detail_zz.setText(tpp.getTp());
	            // The date range uses the same ' -- ' joiner as onSuccess, but the dates are not
	            // passed through getStringDate here.
	            detail_dft.setText(tpp.getDf() + " -- " + tpp.getDt());
	            // 最后再重新封装一下 价格分组明细
	            // Every level row is hidden first, so the loop below shows only the levels the edit kept.
	            for (int level : new int[] {R.id.level1_pf_zx, R.id.level2_pf_zx, R.id.level3_pf_zx,
	            		R.id.level4_pf_zx, R.id.level5_pf_zx, R.id.level6_pf_zx}) {
	            	findViewById(level).setVisibility(LinearLayout.GONE);
	            }
				// The level list is replaced by the edited one. Unlike onSuccess, a level is shown
				// here even when its dn name is empty. With three levels, rows one to three become
				// visible and rows four to six stay hidden from the reset above. Entries past the
				// sixth have no row and are skipped.
				priceLevels = (ArrayList<Map<String, Object>>) tpp.getDj();
		    	if (priceLevels != null) {
		    		for (int i = 0; i < priceLevels.size(); i++) {
		    			if (i == 0) {
		    				LinearLayout dj1 = (LinearLayout)findViewById(R.id.level1_pf_zx);
		    				dj1.setVisibility(LinearLayout.VISIBLE);
		    				TextView level1 = (TextView)findViewById(R.id.level1_text_pf_zx);
		    				level1.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
		    				TextView level1_20 = (TextView)findViewById(R.id.level1_20_text_pf_zx);
		    				level1_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
		    				TextView level1_40 = (TextView)findViewById(R.id.level1_40_text_pf_zx);
		    				level1_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
		    				TextView level1_40HQ = (TextView)findViewById(R.id.level1_40HQ_text_pf_zx);
		    				level1_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
		    				TextView level1_45 = (TextView)findViewById(R.id.level1_45_text_pf_zx);
		    				level1_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
		    			} else if (i == 1) {
		    				LinearLayout dj2 = (LinearLayout)findViewById(R.id.level2_pf_zx);
		    				dj2.setVisibility(LinearLayout.VISIBLE);
		    				TextView level2 = (TextView)findViewById(R.id.level2_text_pf_zx);
		    				level2.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
		    				TextView level2_20 = (TextView)findViewById(R.id.level2_20_text_pf_zx);
		    				level2_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
		    				TextView level2_40 = (TextView)findViewById(R.id.level2_40_text_pf_zx);
		    				level2_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
		    				TextView level2_40HQ = (TextView)findViewById(R.id.level2_40HQ_text_pf_zx);
		    				level2_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
		    				TextView level2_45 = (TextView)findViewById(R.id.level2_45_text_pf_zx);
		    				level2_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
		    			} else if (i == 2) {
		    				LinearLayout dj3 = (LinearLayout)findViewById(R.id.level3_pf_zx);
		    				dj3.setVisibility(LinearLayout.VISIBLE);
		    				TextView level3 = (TextView)findViewById(R.id.level3_text_pf_zx);
		    				level3.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
		    				TextView level3_20 = (TextView)findViewById(R.id.level3_20_text_pf_zx);
		    				level3_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
		    				TextView level3_40 = (TextView)findViewById(R.id.level3_40_text_pf_zx);
		    				level3_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
		    				TextView level3_40HQ = (TextView)findViewById(R.id.level3_40HQ_text_pf_zx);
		    				level3_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
		    				TextView level3_45 = (TextView)findViewById(R.id.level3_45_text_pf_zx);
		    				level3_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
		    			} else if (i == 3) {
		    				LinearLayout dj4 = (LinearLayout)findViewById(R.id.level4_pf_zx);
		    				dj4.setVisibility(LinearLayout.VISIBLE);
		    				TextView level4 = (TextView)findViewById(R.id.level4_text_pf_zx);
		    				level4.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
		    				TextView level4_20 = (TextView)findViewById(R.id.level4_20_text_pf_zx);
		    				level4_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
		    				TextView level4_40 = (TextView)findViewById(R.id.level4_40_text_pf_zx);
		    				level4_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
		    				TextView level4_40HQ = (TextView)findViewById(R.id.level4_40HQ_text_pf_zx);
		    				level4_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
		    				TextView level4_45 = (TextView)findViewById(R.id.level4_45_text_pf_zx);
		    				level4_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
		    			} else if (i == 4) {
		    				LinearLayout dj5 = (LinearLayout)findViewById(R.id.level5_pf_zx);
		    				dj5.setVisibility(LinearLayout.VISIBLE);
		    				TextView level5 = (TextView)findViewById(R.id.level5_text_pf_zx);
		    				level5.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
		    				TextView level5_20 = (TextView)findViewById(R.id.level5_20_text_pf_zx);
		    				level5_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
		    				TextView level5_40 = (TextView)findViewById(R.id.level5_40_text_pf_zx);
		    				level5_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
		    				TextView level5_40HQ = (TextView)findViewById(R.id.level5_40HQ_text_pf_zx);
		    				level5_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
		    				TextView level5_45 = (TextView)findViewById(R.id.level5_45_text_pf_zx);
		    				level5_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
		    			}  else if (i == 5) {
		    				LinearLayout dj6 = (LinearLayout)findViewById(R.id.level6_pf_zx);
		    				dj6.setVisibility(LinearLayout.VISIBLE);
		    				TextView level6 = (TextView)findViewById(R.id.level6_text_pf_zx);
		    				level6.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
		    				TextView level6_20 = (TextView)findViewById(R.id.level6_20_text_pf_zx);
		    				level6_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
		    				TextView level6_40 = (TextView)findViewById(R.id.level6_40_text_pf_zx);
		    				level6_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
		    				TextView level6_40HQ = (TextView)findViewById(R.id.level6_40HQ_text_pf_zx);
		    				level6_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
		    				TextView level6_45 = (TextView)findViewById(R.id.level6_45_text_pf_zx);
		    				level6_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
		    			}
		    		}
		    	}
			}
			// Set whenever the update flag was seen, even when no edit parameters were present.
			SaasCommon.detailFlg = "detailReturn" ;
        } 
    }
	
	/**
	 * 初始化title部分
	 */
    private void initTitleBar() {
    	// 设置title(出到)
		this.setTitleBarLabel(fromPlace + " - " + toPlace);
		// Both title buttons are fetched once and then styled for the mode. The left one always
		// acts as back through onClick, with a label that depends on the mode.
		Button leftButton = this.getButton(R.id.title_bar_left_button);
		Button rightButton = this.getButton(R.id.title_bar_right_button);
		// The mode string decides which controls appear. 1 shows edit and delete, 2 shows the
		// contact button, and any other value, null included, takes the last branch: a
		// remove-from-favourites button plus contact.
		if ("1".equals(pageType)) {
		// 1:发布
			leftButton.setText(R.string.yjzx);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(Button.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.title_bat_left_long); 
			leftButton.setOnClickListener(this);
			
			// INVISIBLE rather than GONE keeps the right button's space in the title bar while
			// nothing can be tapped there.
			rightButton.setVisibility(Button.INVISIBLE);
			rightButton.setBackgroundResource(R.drawable.title_bat_left_long);
			LinearLayout lastLine = (LinearLayout) findViewById(R.id.detail_last_line);
			lastLine.setVisibility(LinearLayout.VISIBLE);
			// 编辑、删除
			Button editButton = this.getButton(R.id.detail_edit_button);
			Button delButton = this.getButton(R.id.detail_delete_button);
			editButton.setVisibility(Button.VISIBLE);
			delButton.setVisibility(Button.VISIBLE);
		} else if("2".equals(pageType)) {
		// 2:收藏
			leftButton.setText(R.string.zjzx);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(Button.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.title_bat_left_long); 
			leftButton.setOnClickListener(this);
			
			rightButton.setText(R.string.shoucang);
			rightButton.setTextColor(Color.WHITE);
			rightButton.setVisibility(Button.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.normal);
			rightButton.setOnClickListener(this);
			
			// In mode 2 the favourite button is given text, a background and a listener, but the
			// visibility it ends with is GONE.
			rightButton.setVisibility(Button.GONE);
			// 联系
			LinearLayout lastLine = (LinearLayout) findViewById(R.id.detail_last_line);
			lastLine.setVisibility(LinearLayout.VISIBLE);
			Button lianxiButton = this.getButton(R.id.lianxi_button);
			lianxiButton.setVisibility(Button.VISIBLE);
		} else {
		// 3:删除收藏
			leftButton.setText(R.string.sczx);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(Button.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.title_bat_left_long); 
			leftButton.setOnClickListener(this);
			
			// In the last branch the right button stays visible, and tapping it opens the
			// remove-from-favourites dialog in onClick.
			rightButton.setText(R.string.del_shoucang);
			rightButton.setTextColor(Color.WHITE);
			rightButton.setVisibility(Button.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.normal);
			rightButton.setOnClickListener(this);
			// 联系
			LinearLayout lastLine = (LinearLayout) findViewById(R.id.detail_last_line);
			lastLine.setVisibility(LinearLayout.VISIBLE);
			Button lianxiButton = this.getButton(R.id.lianxi_button);
			lianxiButton.setVisibility(Button.VISIBLE);
		}
    }
	
	/**
     * 加载底部菜单
     */
	private void loadFootMenu() {
		// The footer comes from a separate layout. Its menu_bottom part is attached to footLayout
		// first, and the footer lookups below run only after that.
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout)this.findViewById(R.id.footLayout);
		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain3.addView(body3);
		// Only for user type 1 is the enquiry item shown and the first label set to the zhuangjia
		// string. For other user types both stay as the layout defines them.
		if ("1".equals(myApp.getUt())) {
			// 用户类型为1时显示询盘单按钮
			LinearLayout Xunpandan = (LinearLayout)findViewById(R.id.foot_xunpandan);
			Xunpandan.setVisibility(LinearLayout.VISIBLE);
			// 底部菜单第一项显示为庄家
			TextView menu_foot_zhuangjia = (TextView)findViewById(R.id.menu_foot_zhuangjia);
			menu_foot_zhuangjia.setText(R.string.zhuangjia);
		}
		// Highlights the item chosen by the shared footMenuFlg value.
		this.setFootMenuBackGroundPic();
	}
	
	/**
	 * 底部按钮点击处理
	 * 1:庄家通航
	 * 2:运价大全
	 * 3:询盘单
	 * 4:海外代理
	 * 5:工具
	 */
	public void onClickFootMenu(View view) {
		// Each item stores its number, 1 to 5, in the shared footMenuFlg before opening its
		// screen. The next footer drawn by setFootMenuBackGroundPic then highlights that item.
		// This screen is not finished and stays below the new one. Any other view id does nothing.
		int componentId = view.getId();
		switch (componentId) {
			case R.id.foot_zhuangjia:
				SaasCommon.footMenuFlg = 1;
				// 弹出庄家页面
				Intent intentZj = new Intent();
				intentZj.setClass(this, MainActivity.class);
				startActivity(intentZj);
				break;
			case R.id.foot_yunjia:
				SaasCommon.footMenuFlg = 2;
				// 弹出运价页面
				Intent intentYj = new Intent();
				intentYj.setClass(this, TariffsActivity.class);
				startActivity(intentYj);
				break;
			case R.id.foot_xunpandan:
				SaasCommon.footMenuFlg = 3;
				// 弹出询盘单页面
				Intent intentXp = new Intent();
				intentXp.setClass(this, PalletDistributionListActivity.class);
				startActivity(intentXp);
				break;
			case R.id.foot_haiwai:
				SaasCommon.footMenuFlg = 4;
				// 弹出海外页面
				Intent intentHw = new Intent();
				intentHw.setClass(this, AbroadTaxListActivity.class);
				startActivity(intentHw);
				break;
			case R.id.foot_gongju:
				SaasCommon.footMenuFlg = 5;
				// 弹出工具
				Intent intentGj = new Intent();
				intentGj.setClass(this, ToolSearchActivity.class);
				startActivity(intentGj);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 底部按钮背景处理（固定背景 + 选中高亮）
	 */
	private void setFootMenuBackGroundPic() {
		
		// Every icon first gets its normal background. The selected one then has the clicked image
		// set on top with setImageDrawable, while its background stays underneath.
		ImageView zhuang_tong = (ImageView)this.findViewById(R.id.zhuangjia_tonghang_pic);
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		ImageView yunjia = (ImageView)this.findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		ImageView xunpandan = (ImageView)this.findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		ImageView daili = (ImageView)this.findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		ImageView gongju = (ImageView)this.findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);
		
		// A value outside 1 to 5 leaves every item unhighlighted.
		switch (SaasCommon.footMenuFlg) {
			case 1:
				zhuang_tong.setImageDrawable(getResources().getDrawable(R.drawable.zhuangjia_tonghang_clicked));
				break;
			case 2:
				yunjia.setImageDrawable(getResources().getDrawable(R.drawable.yunjia_clicked));
				break;
			case 3:
				xunpandan.setImageDrawable(getResources().getDrawable(R.drawable.xunpandan_clicked));
				break;
			case 4:
				daili.setImageDrawable(getResources().getDrawable(R.drawable.daili_clicked));
				break;
			case 5:
				gongju.setImageDrawable(getResources().getDrawable(R.drawable.gongju_clicked));
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles only the two title buttons. Edit, delete and contact use the separate public
		// click methods further down.
		int componentId = v.getId();
		switch (componentId) {
			// 返回
			case R.id.title_bar_left_button:
		        // 当前Activity置空
		        this.removeOwnActivity();
				// Removing this screen from the run list before finishing means the list does not
				// keep this closed instance.
				this.finish();
				break;
			// 收藏
			case R.id.title_bar_right_button:
				// Nothing is sent until the user confirms. The positive button starts an edit task
				// with the action favo, and the negative one only closes the dialog. In mode 1 a
				// right-button tap falls through both branches and does nothing.
				if ("2".equals(pageType)) {
					// 收藏价格
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.warning_dialog_title);
					builder.setMessage(R.string.warning_dialog_favo);
					builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									ZXPriceEditTask editTask = new ZXPriceEditTask(ZXTariffsDetailActivity.this, ZXTariffsDetailActivity.this);
									editTask.execute(ZXTariffsDetailActivity.this.myApp.getUi(), id, "favo");
								}
					});
					builder.setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
					});
					builder.show();
				} else if ("3".equals(pageType)){
					// 删除收藏价格
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Uses the same confirm flow with the action del_favo. onSuccessAgain treats a
					// result whose mapKey is del_favo as success and closes this screen.
					builder.setTitle(R.string.warning_dialog_title);
					builder.setMessage(R.string.warning_dialog_del_favo);
					builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									ZXPriceEditTask editTask = new ZXPriceEditTask(ZXTariffsDetailActivity.this, ZXTariffsDetailActivity.this);
									editTask.execute(ZXTariffsDetailActivity.this.myApp.getUi(), id, "del_favo");
								}
					});
					builder.setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
					});
					builder.show();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 编辑
	 * @param view
	 */
	public void detailEditClick(View view) {
		// Hands the loaded record to the publish screen for editing. Several keys are renamed on
		// the way: cy becomes c, x becomes b, h becomes v, zz becomes tp and w becomes s. The two
		// dates pass through getStringDate, and the level list is passed unchanged. This needs
		// dataMap from onSuccess. onResume reads the edited values back when fabuFlg is
		// updateOver.
		Intent intent = new Intent();
		intent.putExtra("id", this.id);
		intent.putExtra("f", SaasUtil.nullToStr(dataMap.get("f")));
		intent.putExtra("t", SaasUtil.nullToStr(dataMap.get("t")));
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
		intent.putExtra("s",SaasUtil.nullToStr(dataMap.get("w")));
		intent.putExtra("dj", priceLevels);
		intent.setClass(this, TariffsPublishFclActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 删除
	 * @param view
	 */
	public void detailDeleteClick(View view) {
		// 弹出确认框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The delete request is sent only after the user confirms. Cancel just closes the dialog
		// and keeps the record.
		builder.setTitle(R.string.warning_dialog_title);
		builder.setMessage(R.string.warning_dialog_delete);
		builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						sendDeleteRequest();
					}
				});
		builder.setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}
		
	/**
	 * 发送删除请求
	 */
	private void sendDeleteRequest() {
		// Runs the same edit task as the favourite actions, told apart by the action string del.
		ZXPriceEditTask editTask = new ZXPriceEditTask(this, this);
		editTask.execute(this.myApp.getUi(), id, "del");
	}
	
	/**
	 * 联系
	 * @param view
	 */
	public void lianxiButtonClick(View view){
		// Copies values from the on-screen labels rather than from dataMap, so it sends whatever
		// is currently displayed, including a freight line patched in onResume. The contact name,
		// contact type and record id labels are those filled in onSuccess.
		TextView lianxiren_name = (TextView)this.findViewById(R.id.lianxiren_name);
		TextView lianxiren_type = (TextView)this.findViewById(R.id.lianxiren_type);
		TextView yunjia_id = (TextView)this.findViewById(R.id.yunjia_id);
		TextView detail_f = (TextView) this.findViewById(R.id.zx_tariffs_detail_f);
		TextView detail_t = (TextView) this.findViewById(R.id.zx_tariffs_detail_t);
		TextView detail_c = (TextView) this.findViewById(R.id.zx_tariffs_detail_c);
		TextView detail_yj = (TextView) this.findViewById(R.id.zx_tariffs_detail_yj);
		Intent intent = new Intent();
		intent.putExtra("pid", lianxiren_name.getText());
		intent.putExtra("pt", lianxiren_type.getText());
		intent.putExtra("id", yunjia_id.getText());
		intent.putExtra("f", detail_f.getText());
		intent.putExtra("t", detail_t.getText());
		intent.putExtra("cy", detail_c.getText());
		intent.putExtra("yj", detail_yj.getText());
		intent.setClass(this, ContectInfoActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 委托开始前
	 */
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// A new spinner is created at each task start and kept in progressDialog. The success and
		// failure callbacks cancel it, so they rely on willStart having run first for the same
		// task. Because it is not cancelable, the user cannot dismiss it while the request is
		// running.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(this.getResources().getString(R.string.json_loading_message));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}
	
	/**
	 * 委托endOnFailed
	 */
	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		// A missing error id is shown as error 1.
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1: errorId);
	}
	
	/**
	 * 委托onSuccess
	 */
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		progressDialog.cancel();
		// The returned map becomes the shared dataMap. detailEditClick reads it, and onResume
		// writes edited values into it.
		dataMap = result.getMapResult();
		
		TextView detail_f = (TextView) this.findViewById(R.id.zx_tariffs_detail_f);
		TextView detail_t = (TextView) this.findViewById(R.id.zx_tariffs_detail_t);
		TextView detail_c = (TextView) this.findViewById(R.id.zx_tariffs_detail_c);
		TextView detail_x = (TextView) this.findViewById(R.id.zx_tariffs_detail_x);
		TextView detail_yj = (TextView) this.findViewById(R.id.zx_tariffs_detail_yj);
		TextView detail_bq = (TextView) this.findViewById(R.id.zx_tariffs_detail_bq);
		TextView detail_h = (TextView) this.findViewById(R.id.zx_tariffs_detail_h);
		TextView detail_zz = (TextView) this.findViewById(R.id.zx_tariffs_detail_zz);
		TextView detail_dft = (TextView) this.findViewById(R.id.zx_tariffs_detail_dft);
		TextView lianxiren_name = (TextView)this.findViewById(R.id.lianxiren_name);
		TextView lianxiren_type = (TextView)this.findViewById(R.id.lianxiren_type);
		TextView yunjia_id = (TextView)this.findViewById(R.id.yunjia_id);
		
		// The contact name, contact type and record id labels filled here are read back later by
		// lianxiButtonClick.
		detail_f.setText(SaasUtil.nullToStr(dataMap.get("f")));
		detail_t.setText(SaasUtil.nullToStr(dataMap.get("t")));
		detail_c.setText(SaasUtil.nullToStr(dataMap.get("cy")));
		detail_x.setText(SaasUtil.nullToStr(dataMap.get("x")));
		// The four prices pass through getPrice and are joined by slashes into one freight line.
		// The two dates pass through getStringDate and are joined with ' -- '.
		detail_yj.setText(SaasUtil.getPrice(dataMap.get("m1")) + "/" + SaasUtil.getPrice(dataMap.get("m2")) + "/" + SaasUtil.getPrice(dataMap.get("m3")) + "/"
				+ SaasUtil.getPrice(dataMap.get("m4")));
		detail_bq.setText(SaasUtil.nullToStr(dataMap.get("w")));
		detail_h.setText(SaasUtil.nullToStr(dataMap.get("h")));
		detail_zz.setText(SaasUtil.nullToStr(dataMap.get("zz")));
		detail_dft.setText(SaasUtil.getStringDate(dataMap.get("df")) + " -- " + SaasUtil.getStringDate(dataMap.get("dt")));
		lianxiren_name.setText(SaasUtil.nullToStr(dataMap.get("pid")));
		lianxiren_type.setText(SaasUtil.nullToStr(dataMap.get("pt")));
		yunjia_id.setText(SaasUtil.nullToStr(dataMap.get("id")));
		// Each list index maps to a fixed row, and a level is shown only when its dn name is
		// non-empty. For a list of three where the second name is empty, rows one and three become
		// visible and row two keeps its layout state; the third level does not move up. Indexes
		// past 5 have no row and are ignored.
		priceLevels = (ArrayList<Map<String, Object>>) dataMap.get("dj");
    	if (priceLevels != null) {
    		for (int i = 0; i < priceLevels.size(); i++) {
    			// 判断价格是否为空，为空则不添加小板块
    			if (i == 0 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))) {
    				LinearLayout dj1 = (LinearLayout)findViewById(R.id.level1_pf_zx);
    				dj1.setVisibility(LinearLayout.VISIBLE);
    				TextView level1 = (TextView)findViewById(R.id.level1_text_pf_zx);
    				level1.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
    				TextView level1_20 = (TextView)findViewById(R.id.level1_20_text_pf_zx);
    				level1_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
    				TextView level1_40 = (TextView)findViewById(R.id.level1_40_text_pf_zx);
    				level1_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
    				TextView level1_40HQ = (TextView)findViewById(R.id.level1_40HQ_text_pf_zx);
    				level1_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
    				TextView level1_45 = (TextView)findViewById(R.id.level1_45_text_pf_zx);
    				level1_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
    			} else if (i == 1 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))) {
    				LinearLayout dj2 = (LinearLayout)findViewById(R.id.level2_pf_zx);
    				dj2.setVisibility(LinearLayout.VISIBLE);
    				TextView level2 = (TextView)findViewById(R.id.level2_text_pf_zx);
    				level2.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
    				TextView level2_20 = (TextView)findViewById(R.id.level2_20_text_pf_zx);
    				level2_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
    				TextView level2_40 = (TextView)findViewById(R.id.level2_40_text_pf_zx);
    				level2_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
    				TextView level2_40HQ = (TextView)findViewById(R.id.level2_40HQ_text_pf_zx);
    				level2_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
    				TextView level2_45 = (TextView)findViewById(R.id.level2_45_text_pf_zx);
    				level2_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
    			} else if (i == 2 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))) {
    				LinearLayout dj3 = (LinearLayout)findViewById(R.id.level3_pf_zx);
    				dj3.setVisibility(LinearLayout.VISIBLE);
    				TextView level3 = (TextView)findViewById(R.id.level3_text_pf_zx);
    				level3.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
    				TextView level3_20 = (TextView)findViewById(R.id.level3_20_text_pf_zx);
    				level3_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
    				TextView level3_40 = (TextView)findViewById(R.id.level3_40_text_pf_zx);
    				level3_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
    				TextView level3_40HQ = (TextView)findViewById(R.id.level3_40HQ_text_pf_zx);
    				level3_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
    				TextView level3_45 = (TextView)findViewById(R.id.level3_45_text_pf_zx);
    				level3_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
    			} else if (i == 3 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))) {
    				LinearLayout dj4 = (LinearLayout)findViewById(R.id.level4_pf_zx);
    				dj4.setVisibility(LinearLayout.VISIBLE);
    				TextView level4 = (TextView)findViewById(R.id.level4_text_pf_zx);
    				level4.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
    				TextView level4_20 = (TextView)findViewById(R.id.level4_20_text_pf_zx);
    				level4_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
    				TextView level4_40 = (TextView)findViewById(R.id.level4_40_text_pf_zx);
    				level4_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
    				TextView level4_40HQ = (TextView)findViewById(R.id.level4_40HQ_text_pf_zx);
    				level4_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
    				TextView level4_45 = (TextView)findViewById(R.id.level4_45_text_pf_zx);
    				level4_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
    			} else if (i == 4 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))) {
    				LinearLayout dj5 = (LinearLayout)findViewById(R.id.level5_pf_zx);
    				dj5.setVisibility(LinearLayout.VISIBLE);
    				TextView level5 = (TextView)findViewById(R.id.level5_text_pf_zx);
    				level5.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
    				TextView level5_20 = (TextView)findViewById(R.id.level5_20_text_pf_zx);
    				level5_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
    				TextView level5_40 = (TextView)findViewById(R.id.level5_40_text_pf_zx);
    				level5_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
    				TextView level5_40HQ = (TextView)findViewById(R.id.level5_40HQ_text_pf_zx);
    				level5_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
    				TextView level5_45 = (TextView)findViewById(R.id.level5_45_text_pf_zx);
    				level5_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
    			}  else if (i == 5 && !"".equals(SaasUtil.nullToStr(priceLevels.get(i).get("dn")))) {
    				LinearLayout dj6 = (LinearLayout)findViewById(R.id.level6_pf_zx);
    				dj6.setVisibility(LinearLayout.VISIBLE);
    				TextView level6 = (TextView)findViewById(R.id.level6_text_pf_zx);
    				level6.setText(SaasUtil.nullToStr(priceLevels.get(i).get("dn")));
    				TextView level6_20 = (TextView)findViewById(R.id.level6_20_text_pf_zx);
    				level6_20.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m1")));
    				TextView level6_40 = (TextView)findViewById(R.id.level6_40_text_pf_zx);
    				level6_40.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m2")));
    				TextView level6_40HQ = (TextView)findViewById(R.id.level6_40HQ_text_pf_zx);
    				level6_40HQ.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m3")));
    				TextView level6_45 = (TextView)findViewById(R.id.level6_45_text_pf_zx);
    				level6_45.setText(SaasUtil.nullToStr(priceLevels.get(i).get("m4")));
    			}
    		}
    	}
	}

	@Override
	public void onSuccessAgain(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		// The local dataMap hides the field, so an edit result never replaces the loaded record.
		// The mapKey decides what happens. del and del_favo show a success dialog whose only
		// button sets the shared priceDelete flag to deleteOver, removes this screen from the run
		// list and finishes it. The third key shows a favourite-success message and keeps the
		// screen open. Any other key only closes the spinner.
		progressDialog.cancel();
		Map<String, Object> dataMap = result.getMapResult();
		if ("del".equals(dataMap.get("mapKey"))) {
			// 删除
			// 弹出确认框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.warning_dialog_title);
			builder.setMessage(R.string.del_success);
			builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							SaasCommon.priceDelete = "deleteOver";
	                        // 当前Activity置空
	                        ZXTariffsDetailActivity.this.removeOwnActivity();
							ZXTariffsDetailActivity.this.finish();
						}
					});
			builder.show();
		} else if ("del_favo".equals(dataMap.get("mapKey"))) {
			// 删除收藏
			// 弹出确认框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.warning_dialog_title);
			builder.setMessage(R.string.del_favo_success);
			builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							SaasCommon.priceDelete = "deleteOver";
	                        // 当前Activity置空
	                        ZXTariffsDetailActivity.this.removeOwnActivity();
							ZXTariffsDetailActivity.this.finish();
						}
					});
			builder.show();
		} else if ("J-AFAVX-01/".equals(dataMap.get("mapKey"))) {
			// 收藏成功的提示
			AlertErrorMessage.showWarningMessage(ZXTariffsDetailActivity.this, R.string.favo_success);
		}
	}
	
	/**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 当前Activity置空
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Removes this screen from the run list, then still passes the key to the superclass
        	// so the default back handling runs.
        	this.removeOwnActivity();
        }
    	return super.onKeyDown(keyCode,event);
    }
    
    /**
     * 将当前画面从运行中的activity列表中去除
     */
    private void removeOwnActivity() {
        // Removes this activity's entry from the shared run list. It scans from the end, removes
        // at most one entry and stops. A list without this activity is left unchanged.
        ArrayList<Activity> runClass = myApp.getRunClass();
        // Counts down from size, so index i - 1 stays valid after a removal.
        for (int i = runClass.size(); i > 0; i--) {
        	if (runClass.get(i - 1) == this) {
        		runClass.remove((i - 1));
        		break;
        	}
        }
    }
}
