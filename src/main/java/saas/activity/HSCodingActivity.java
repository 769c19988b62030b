package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import saas.dto.HSListParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.HSListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * ツール－＞HSコード検索
 */
public class HSCodingActivity extends TitleBarAndOptionsMenuSupport
		implements android.view.View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	/**
	 * 检索结果的ListView
	 */
	private ListView mList;
	
	/**
	 * 列表显示所使用的List
	 */
	private List<Map<String, Object>> mData;
	
	/**
	 * 表达实际数据的List
	 */
	private List<Map<String, Object>> realData;
	
	/**
	 * ListView的容器布局
	 */
	private LinearLayout linLayout;
	
	/**
	 * common class
	 */
	private MyApplication myApp;
	
	/**
	 * ProgressDialog
	 */
	private ProgressDialog progressDialog;

	/**
	 * SearchKey
	 */
	private EditText search_text;
	
	/**
	 * 画面一次提示的最大条数
	 */
	private final int limit = 20;
	
	/**
	 * 请求页数
	 */
	private int pageNum = 1;
	
	/**
	 * 最后一次检索的内容，下一页沿用
	 */
	private String searchKey = "";
	

	/**
	 * 一次只显示20个时的下一页的按钮状态标志
	 */
	private boolean button20Show = false;
		
	/** 
	 * (non-Javadoc)
	 * 
	 * 设定画面OnCreate
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "HSCodingActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		// Must be called before `setContentView`, or Android rejects the custom title feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// 画面HsCoding布局
		setContentView(R.layout.hscoding);
		
		// 画面会社名称布局
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.title_bar);  
    	
    	// 获得listLayout_hs显示列表
    	linLayout = (LinearLayout)findViewById(R.id.listLayout_hs);
		
		// 消除listLayout上的全部控件,重新构造
		linLayout.removeAllViews();
		
		// 获取searchkey
		search_text = (EditText) findViewById(R.id.search_text);
    	
    	// 画面初期化
		windowLoad(); 
		
		// 会社名称栏
		initTitleBar(R.string.toolhs);
		
		// 尾部菜单栏设定
		loadFootMenu();
    }	
	
	/**
	 * 画面初期化（AsyncTask类参数）
	 */
	private void windowLoad() {

		// 获取UserInfo
		myApp = (MyApplication)getApplication();
		// 把自己添加到会社管理类
		myApp.getRunClass().add(this);

		// 实例化ToolList
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();
		
		// The first load requests page 1 with an empty search key.
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		// 进入画面搜索内容为空
		plPara.setA("");
		// `Rn` carries the page size and `Nn` the 1-based page number.
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		
		HSListTask task = new HSListTask(this, HSCodingActivity.this);
		task.execute(plPara);
	}
	
	/**
	 * 下20个 按钮点击事件（联网查询）
	 * @param view
	 */
	public void next20Click(View view){
		
		// The page number is advanced before the request. The query repeats the text of the last
		// search, not whatever the search box holds now.
		pageNum ++;
		
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setA(searchKey);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		
		HSListTask task = new HSListTask(this, HSCodingActivity.this);
		task.execute(plPara);
		
	}
	
	/**
	 * 初始化title
	 * @param titlId
	 */
	private void initTitleBar(int titlId) {
		//页面title
		setTitleBarLabel(titlId);
		// set the left button
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setBackgroundResource(R.drawable.
				title_bar_left_pic);
		leftButton.setText(R.string.tools);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);		
		// set the right button
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setText(R.string.resume);
		// hide the button if not needed
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}
	
	/**
	 * 尾部导航栏设定
	 */
	private void loadFootMenu() {
		
		// 将画面一览布局到体布局中
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout_hs);
		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(R.layout.menu_foot,
				null).findViewById(R.id.menu_bottom);

		// 体变量添加到contain变量中
		contain3.addView(body3);
		
		// 如果是客户身份表示追加（询盘单按钮）
		if ("1".equals(myApp.getUt())) {
			// The enquiry tab is shown only when the user type is "1".
			LinearLayout xunpandan = (LinearLayout) findViewById(R.id.foot_xunpandan);
			xunpandan.setVisibility(View.VISIBLE);
			// 更改尾部菜单文字
			TextView text_zhuangjia = (TextView) findViewById(R.id.menu_foot_zhuangjia);
			text_zhuangjia.setText(R.string.zhuangjia);
		}
		
		// Runs after the footer has been added to the layout, because it looks up the footer's
		// image views by id.
		setFootMenuBackGroundPic();
	}
	
	/**
	 * 尾部导航栏点击事件
	 * @param view
	 */
	public void onClickFootMenu(View view) {
		
		// 尾部导航栏选中图片切换
		switch (view.getId()) {
		case R.id.foot_zhuangjia:
			// The static flag chosen here is what `setFootMenuBackGroundPic` reads to highlight a
			// tab when a screen is created.
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			intentZj.setClass(HSCodingActivity.this,
					MainActivity.class);
			startActivity(intentZj);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			intentYj.setClass(HSCodingActivity.this,
					TariffsActivity.class);
			startActivity(intentYj);
			break;
		case R.id.foot_xunpandan:
			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			intentXp.setClass(HSCodingActivity.this,
					PalletDistributionListActivity.class);
			startActivity(intentXp);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			intentHw.setClass(HSCodingActivity.this,
					AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(HSCodingActivity.this,
					ToolSearchActivity.class);
			startActivity(intentGj);

		}
	}
	
	/**
	 * 尾部导航栏选中图片设定
	 */
	private void setFootMenuBackGroundPic(){
		
		ImageView zhuang_tong = (ImageView)findViewById(R.id.zhuangjia_tonghang_pic);
		// Every tab first gets its normal background, and the switch below then overlays the
		// clicked image on one tab.
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		ImageView yunjia = (ImageView)findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		ImageView xunpandan = (ImageView)findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		ImageView daili = (ImageView)findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		ImageView gongju = (ImageView)findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);
		
		// Values 1 to 5 map to the five tabs. Any other value leaves no tab highlighted.
		switch (SaasCommon.footMenuFlg) {
			case 1:
				// 使装嘉等点击图

				zhuang_tong.setImageDrawable(getResources().getDrawable(
						R.drawable.zhuangjia_tonghang_clicked));
				break;
			case 2:
				yunjia.setImageDrawable(getResources().getDrawable(
						R.drawable.yunjia_clicked));
				break;
			case 3:
				xunpandan.setImageDrawable(getResources().getDrawable(
						R.drawable.xunpandan_clicked));
				break;
			case 4:
				daili.setImageDrawable(getResources()
						.getDrawable(R.drawable.daili_clicked));
				break;
			case 5:
				gongju.setImageDrawable(getResources()
						.getDrawable(R.drawable.gongju_clicked));
		}
	}
	
	/**
	 * 向下只显示20个的画面显示数量的下一页按钮处理
	 * @return：在原数量上追加一条空的数据
	 */
	private List<Map<String, Object>> addLastLineForButton(){
		
		// 追加内容为空一行
		HashMap<String, Object> blankMap = new HashMap<String, Object>();

		// 返回的List
		List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
		
		// Copies every real row into a new list. When `button20Show` is set, one empty map is
		// appended as a placeholder last row that `getView` turns into the next-page button.
		for (int j = 0; j < realData.size(); j++) {
				showList.add(realData.get(j));		
		}
		
		// 如果返回的条数有20件追加内容为空的字符串
		if(button20Show){
			showList.add(blankMap);
		}
		
		return showList;
	}

	/**
	 * before the task, show the progress dialog
	 */
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// 显示通信中的进度对话框
		progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getResources()
				.getString(R.string.json_loading_message));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be dismissed by the user and is closed only in the success or failure
		// callbacks.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();

	}

	/**
	 * the result function
	 */
	 public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		 // 取得检索结果
		 ArrayList<?> arrayResult = result
				.getArrayResult();

		// 提示条数达到20时按钮追加下一页处理
		if(arrayResult != null){
			//本次的通讯有20件时
			if(arrayResult.size() == limit){
				// Exactly `limit` results (20) means another page may exist, so the next-page row
				// is offered. Fewer results, such as 19, mean this was the last page.
				button20Show = true;
			}else{
				button20Show = false;
			}

		}else{//arrayResult为空时的场合
			// A null result is treated as an empty list, so the next-page row is hidden and the
			// empty-result branch below runs.
			arrayResult = new ArrayList<Map<String, Object>>();
			button20Show = false;
		}

		// 按检索结果是0件时提示用语
		if(!(arrayResult.size() > 0)){
			// 第一页需要提示
			if(pageNum == 1){
				// The "no results" warning appears only for a first page. An empty later page
				// keeps the current rows, drops the next-page row and steps back to the last page.
				AlertErrorMessage.showWarningMessage(HSCodingActivity.this, R.string.E119);
			}else{
				pageNum --;
				mData = addLastLineForButton();
				setResult(true);
			}
			//关闭动画
			if(progressDialog != null){
				// An empty first page never reaches `setResult`, so the dialog must be closed here or
				// it would stay up, since it cannot be cancelled by the user.
				progressDialog.cancel();
			}
		}else{//返回结果有数据时
			
			// 获取HS编码列表数据
			realData = SaasCommon.getToolList(arrayResult);
			
			// 追加一行
			mData = addLastLineForButton();

			// 列表刷新
			setResult(true);
		}

	}
	 
	/**
	 * 获取最新的HS编码列表，设置到ListView 
	 */
	private void setResult(boolean successAgain) {
		
			// A new `ListView` and adapter are built on every success and replace the previous one
			// in the container.
			mList = new ListView(this);
			MyAdapter adapter = new MyAdapter(this);
			mList.setAdapter(adapter);

			// 上次的位置保持(记忆坐标)
			if(successAgain){
				if(pageNum == 1){
					mList.setSelection(0);
				}else{
					// Keeps the view near the newest page by jumping to row (pageNum - 1) * limit.
					// For example, page 3 with a limit of 20 selects row 40, and page 1 selects
					// row 0.
					mList.setSelection((pageNum - 1) * limit);
				}

			}

			//　画面清空，然后重新构建	
			linLayout.removeAllViews();
			linLayout.addView(mList);

			// loading结束时logo删除
			if(progressDialog != null){
				progressDialog.cancel();
			}
	}
	
	/**
	 * 出错时处理
	 */
	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		
		this.progressDialog.cancel();
		
		// 下一页失败时页数退回，再点下一页时重新请求
		if(pageNum > 1){
			pageNum --;
		}
		
		// A missing error id falls back to message 1.
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1 : errorId);
	}
	
	/**
	 * SearchClick
	 */
	public void SearchOnClick(View v) {
		
		// A new search clears the shared tool list and restarts at page 1.
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();

		// 刚进入画面时的情报
		pageNum = 1;
		searchKey = SaasUtil.nullToStr(search_text.getText());
		
		// 向server发送查询请求
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setA(searchKey);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));

		HSListTask task = new HSListTask(this, HSCodingActivity.this);
		task.execute(plPara);
		
	}
	
	/**
	 * 定义 MyAdapter 给Listview 
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Listview-View
		 */
		private final LayoutInflater mInflater;

		/**
		 * MyAdapter取得构造函数
		 * @param context
		 */
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Listview Count
		 * 
		 * @return Listview的大小
		 */
		public int getCount() {

			// The count includes the placeholder row when the next-page button is shown.
			return mData.size();

		}

		/**
		 * Listview item
		 * 
		 * @param position
		 *            位置
		 * 
		 * @return item
		 */
		public Object getItem(int position) {

			return null;
		}

		/**
		 * Listview item id
		 * 
		 * @param position
		 *            位置
		 * 
		 * @return item id
		 */
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Listview View
		 * 
		 * @param position
		 *            位置
		 * @param convertView
		 *            view
		 * @param parent
		 *            parent
		 * 
		 * @return Listview的View
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// 用hscoding_item.xml布局实例化convertView变量
				convertView = mInflater.inflate(R.layout.hscoding_item, null);

				holder.name = (TextView) convertView
						.findViewById(R.id.name_hslist);

				holder.code = (TextView) convertView
						.findViewById(R.id.code_hslist);
				
				//追加布局（下一页）
				holder.Search20_button = (Button)convertView.findViewById(R.id.Search20_button_hs);
				holder.adLinear = (LinearLayout)convertView.findViewById(R.id.adLinear_hs);
				holder.listbody = (LinearLayout)convertView.findViewById(R.id.list_body_hs);
				
				// Recycled rows reuse their holder through the tag. Each branch below sets all
				// three visibilities because a recycled view may previously have been the button
				// row.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 在追加一行的情况下，要能够过滤掉点下一页的时候点击事件的影响（定义为空事件）
			if(position == mData.size()-1){
				
				// Only the last position can be the placeholder row. When the flag is off, the
				// last row is a real entry and is shown normally.
				if(button20Show){//针对最后一件时根据flag的判别，判断是否要设置为空页面
					holder.adLinear.setVisibility(View.VISIBLE);
					holder.Search20_button.setVisibility(View.VISIBLE);
					holder.listbody.setVisibility(View.GONE);
				}else{
					holder.adLinear.setVisibility(View.GONE);//isNoAdLinear
					holder.Search20_button.setVisibility(View.GONE);
					holder.listbody.setVisibility(View.VISIBLE);
				}
				

			}else{
				holder.listbody.setVisibility(View.VISIBLE);
				holder.adLinear.setVisibility(View.GONE);//isNoAdLinear
				holder.Search20_button.setVisibility(View.GONE);
			}

			// The placeholder row has no "n" or "c" keys, so its text views get null. Real rows
			// must hold String values or the cast throws.
			holder.name.setText((String) mData.get(position).get("n"));

			holder.code.setText((String) mData.get(position).get("c"));

			return convertView;
		}

		/**
		 * Listview的布局item
		 */
		public final class ViewHolder {
			

			/**
			 * 产品名
			 */
			public TextView name;
			
			/**
			 * HSCode
			 */
			public TextView code;
			
			//追加的下20个的按钮
			public Button Search20_button;
			public LinearLayout adLinear;
			public LinearLayout listbody;
			
		}
	}

	/**
	 * 设定Title的ButtonClick(String AsyncTask)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// left button
		case R.id.title_bar_left_button:
			// Removes the entry from the shared list before finishing so the list no longer holds
			// this screen.
			removeOwnActivity();
			finish();
			break;
			// right button
		case R.id.title_bar_right_button:
			// Only clears the search text and does not run a new search.
			search_text.setText("");

		}
	}


	/**
	 * 返回上级画面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// backクリック時の処理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}

		// The entry is removed from the running-activity list only on back, the key that finishes
		// the screen.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 移除自己的activity
	 */
	private void removeOwnActivity() {
		// activityを取得
		ArrayList<Activity> runClass = myApp.getRunClass();
		// 自分のactivityを削除
		for (int i = runClass.size(); i > 0; i--) {
			// 自分のactivity発見
			if (runClass.get(i - 1) == this) {
				// Scans from the end and removes only this screen's own entry, then stops.
				runClass.remove(i - 1);

				break;
			}
		}
	}

	
	/**
	 * app is on under resume status
	 */
	public void onResume() {
		Log.w("Baidu Mobstat", "HSCodingActivity.OnResume()");
		super.onResume();
		
		// BaiDuDao Tong Tong ji
		StatService.onResume(this);	
	}

	/**
	 * App is on pause status
	 */
	public void onPause() {
		Log.w("Baidu Mobstat", "HSCodingActivity.onPause()");
		super.onPause();
		
		// BaiDuDao Tong Tong ji
		StatService.onPause(this);
	}
}
