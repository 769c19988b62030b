/*
 * Shows a paged list of pallet distribution records fetched by PalletDistributeListTask, with this
 * activity as the task's delegate. Each request runs willStart, which shows a spinner, and then
 * onSuccess or onFailed. onSuccess stores the rows in realData, and setResult rebuilds the whole
 * header-plus-list view inside linLayout. Paging state is shared across calls in pageNum, fn and
 * button20Show. The first load and a pull-to-refresh ask for page 1 with the intent's filter
 * extras, the trailing "more 20" row asks for the next page, and putBackRows restores the earlier
 * rows when a refresh fails or returns nothing.
 */
package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import saas.dto.PalletDistributeListParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.PalletDistributeListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 查询配货单列表页面
 */
public class PalletDistributionListActivity extends TitleBarAndOptionsMenuSupport 
	implements View.OnClickListener ,AsyncTaskDelegate<UtilResult>{
		/**
		 * A new dialog is made in willStart for each request and cancelled in onFailed, in
		 * setResult or in the empty-result branch of onSuccess.
		 */
		private ProgressDialog progressDialog;
	
		//是否显示 多查询20条按钮
		private boolean button20Show = false;
		
		//一次查询数据量
		private final int limit = 20;
		
		//当前页数
		private int pageNum = 1;
		
		/**
		 * Replaced from each response's "fn" entry and sent with the next page request; the
		 * pull-to-refresh request sends it empty.
		 */
		private String fn = "";
	
		/**
		 * Y of the last ACTION_DOWN on the list; deltaY and direction are worked out from it on
		 * each ACTION_MOVE.
		 */
		private int mMotionY;
		private int deltaY;
		/**
		 * Null before the first move, then "up" or "down"; only "down" lets the scroll listener
		 * open the header or start a refresh.
		 */
		private String direction;
		/**
		 * Refresh hint header placed above the list in linLayout; its height is 0 except while the
		 * list is pulled down at the top.
		 */
		private TextView shuaxin;
		private ListView mList;
		/**
		 * Static handle to the most recently created instance, set in onCreate.
		 */
		public static PalletDistributionListActivity instance = null;
		public void onCreate(Bundle savedInstanceState)
		{
			Log.d("Baidu Mobstat","PalletDistributionListActivity.OnCreate()");
			super.onCreate(savedInstanceState);
			// The custom title feature has to be requested before setContentView, and
			// setFeatureInt below then fills it with title_bar.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.palletdistributelist);

			linLayout = (LinearLayout)findViewById(R.id.listLayOut_pd);
			// Starts empty; setResult fills it, and putBackRows only acts while it has no
			// children.
			linLayout.removeAllViews();
			getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar );
			
			instance = this;				
			// windowLoad must run before loadFootMenu, which reads the myApp field that windowLoad
			// assigns.
			windowLoad();
			initTitleBar(R.string.palletview);
			loadFootMenu();			
		}
		
		@Override
		public void onResume() {
			Log.w("Baidu Mobstat","PalletDistributionListActivity.OnResume()");
		    super.onResume();
		    // StatService page tracking is paired, with onResume here and onPause below.
		    StatService.onResume(this);
		}
		
		@Override
		  public void onPause() {
			Log.w("Baidu Mobstat","PalletDistributionListActivity.onPause()");
		    super.onPause();
		    StatService.onPause(this);
		}
		private MyApplication myApp;
		/**
		 * Registers this activity in the application's run list, where removeOwnActivity later
		 * finds it. It also clears the shared pallet list and asks for page 1 with the filter
		 * extras r, f, t, b and x, each passed through SaasUtil.nullToStr.
		 */
		private void windowLoad() {
			myApp = (MyApplication)getApplication();	
			myApp.getRunClass().add(this);
			SaasCommon.palletList = new ArrayList<Map<String,Object>>();
			
			Intent intent   =  getIntent();
			
			String  r =  SaasUtil.nullToStr(intent.getStringExtra("r"));
			String  f =  SaasUtil.nullToStr(intent.getStringExtra("f"));
			String  t =  SaasUtil.nullToStr(intent.getStringExtra("t"));
			String  b =  SaasUtil.nullToStr(intent.getStringExtra("b"));
			String  x =  SaasUtil.nullToStr(intent.getStringExtra("x"));
			
			
			PalletDistributeListParameter plPara = new PalletDistributeListParameter();
			plPara.setUi(myApp.getUi());
			// rn is the page size and nn the page number, both sent as decimal strings: "20" and
			// "1" on the first load.
			plPara.setRn(String.valueOf(limit));
			plPara.setNn(String.valueOf(pageNum));
			plPara.setFn(fn);
			plPara.setR(r);
			plPara.setF(f);
			plPara.setT(t);
			plPara.setB(b);plPara.setX(x);
			
			PalletDistributeListTask task = new PalletDistributeListTask(this, this);
			task.execute(new PalletDistributeListParameter[]{plPara});
		
			
		}
		/**
		 * INVISIBLE hides the left button but keeps its space in the bar; the right button is
		 * routed to onClick, which opens the query screen.
		 */
		private void initTitleBar(int id){
			
			setTitleBarLabel(id);
			Button left = getButton(R.id.title_bar_left_button);
			left.setBackgroundResource(R.drawable.select_button);
			left.setVisibility(Button.INVISIBLE);
			
			Button rightButton = getButton(R.id.title_bar_right_button);
			rightButton.setBackgroundResource(R.drawable.select_button);
			rightButton.setVisibility(Button.VISIBLE);
			rightButton.setOnClickListener(this);
		}
		
		/**
		 * Asks for the next page. pageNum is raised before the call, and onFailed or an empty
		 * onSuccess lowers it again so it matches the pages shown. The filter fields go out empty,
		 * and fn carries the value from the last response. Example: after page 1, pageNum becomes
		 * 2 and nn is "2".
		 */
		public void next20Click(View v){
			
			pageNum++;
			
			PalletDistributeListParameter plPara = new PalletDistributeListParameter();
			plPara.setUi(myApp.getUi());
			plPara.setRn(String.valueOf(limit));
			plPara.setNn(String.valueOf(pageNum));
			plPara.setR("");
			plPara.setF("");
			plPara.setT("");
			plPara.setB("");
			plPara.setX("");
			plPara.setFn(fn);
			PalletDistributeListTask task = new PalletDistributeListTask(this, this);
			task.execute(new PalletDistributeListParameter[]{plPara});
			

		}
		
		/**
		 * Sets the shared SaasCommon.footMenuFlg before starting each target, so the next screen's
		 * foot menu highlights that entry. The third entry starts a fresh instance of this
		 * activity, and ids outside the five cases do nothing.
		 */
		public void onClickFootMenu(View view)
		{
			int id = view.getId();
			switch(id)
			{
			case R.id.foot_zhuangjia:
				SaasCommon.footMenuFlg = 1;
				Intent intentZj = new Intent();
				intentZj.setClass(this, MainActivity.class);
				startActivity(intentZj);
				break;
			case R.id.foot_yunjia:
				SaasCommon.footMenuFlg = 2;
				Intent intentYj = new Intent();
				intentYj.setClass(this, TariffsActivity.class);
				startActivity(intentYj);
				break;
			case R.id.foot_xunpandan:
				SaasCommon.footMenuFlg = 3;
				Intent intentXp = new Intent();
				intentXp.setClass(this, PalletDistributionListActivity.class);
				startActivity(intentXp);
				break;
			case R.id.foot_haiwai:
				SaasCommon.footMenuFlg = 4;
				Intent intentHw = new Intent();
				intentHw.setClass(this, AbroadTaxListActivity.class);
				startActivity(intentHw);
				break;
			case R.id.foot_gongju:
				SaasCommon.footMenuFlg = 5;
				Intent intentGj = new Intent();
				intentGj.setClass(this, ToolSearchActivity.class);
				startActivity(intentGj);
				break;
			}
		}
		
		/**
		 * All five icons get their plain background first. Only the icon matching footMenuFlg 1 to
		 * 5 then gets its clicked image on top; any other value leaves none highlighted.
		 */
		private void setFootMenuBackGroundPic()
		{
			ImageView zhuang_tong = (ImageView)findViewById(R.id.zhuangjia_tonghang_pic);
			zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
			
			ImageView yunjia = (ImageView)findViewById(R.id.yunjia_pic);
			yunjia.setBackgroundResource(R.drawable.yunjia);
			
			ImageView xunpandan = (ImageView)findViewById(R.id.xunpandan_pic);
			xunpandan.setBackgroundResource(R.drawable.xunpandan);
			
			ImageView daili = (ImageView)findViewById(R.id.daili_pic);
			daili.setBackgroundResource(R.drawable.daili);
			
			ImageView gongju = (ImageView)findViewById(R.id.gongju_pic);
			gongju.setBackgroundResource(R.drawable.gongju);
			
			switch(SaasCommon.footMenuFlg)
			{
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
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id)
			{
			case R.id.title_bar_right_button:
				Intent intent = new Intent();
				intent.setClass(this, PalletDistributionQueryActivity.class);
				startActivity(intent);
				break;
			}
		}
		/**
		 * Adds the foot menu's menu_bottom view to footLayout_pd. For user type "1" it also shows
		 * the foot_xunpandan entry and relabels the first entry. The highlight is applied last
		 * because findViewById finds the icons only after addView.
		 */
		private void loadFootMenu()
		{
			LayoutInflater inflater3 = LayoutInflater.from(this);
			LinearLayout contain3 = (LinearLayout)findViewById(R.id.footLayout_pd);
			RelativeLayout body3 = (RelativeLayout)inflater3.inflate(R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
			
			contain3.addView(body3);
			if ("1".equals(myApp.getUt())) {
				LinearLayout lin = (LinearLayout)findViewById(R.id.foot_xunpandan);
				lin.setVisibility(View.VISIBLE);
				TextView menu_foot_zhuangjia = (TextView)findViewById(R.id.menu_foot_zhuangjia);
				menu_foot_zhuangjia.setText(R.string.zhuangjia);
			}
			setFootMenuBackGroundPic();
			
		}
		
		/**
		 * Rows the adapter shows: realData plus, when button20Show is set, one empty map at the
		 * end for the "more 20" button.
		 */
		private List<Map<String, Object>> mData;
		/**
		 * Rows from the last non-empty response as returned by SaasCommon.getPalletList; null
		 * until that first response.
		 */
		private List<Map<String, Object>> realData;
		/**
		 * Holds the refresh header and the list; it is empty before the first list is built and
		 * while a pull-to-refresh is loading.
		 */
		private LinearLayout linLayout;
		
		/**
		 * Copies into a new list, so realData never holds the empty button row. Example: 20 real
		 * rows with button20Show true give 21 entries, the last being the empty map.
		 */
		private List<Map<String, Object>> addLastLineForButton(){
			
			// 添加空行，做多查询20条按钮用
						Map<String, Object> map = new HashMap<String, Object>();					
						List<Map<String, Object>> mData;
						mData = new ArrayList<Map<String, Object>>();
						
						for (int i = 0; i < realData.size(); i++) {								
							mData.add(realData.get(i));
						}
						if (button20Show)
							mData.add(map);

						return mData;
		}
		
		
		/**
		 * Reads the mData field at each call, so assigning a new mData changes what getCount
		 * reports. getItem and getItemId return placeholders, and the click listener reads mData
		 * by position instead.
		 */
		public class MyAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			public MyAdapter(Context context) {
				mInflater = LayoutInflater.from(context);
			}
			public int getCount() {
				return mData.size();
			}
			public Object getItem(int arg0) {
				return null;
			}
			public long getItemId(int arg0) {
				return 0;
			}
			/**
			 * Reuses convertView through its ViewHolder tag, so every branch below sets all three
			 * visibilities; otherwise a recycled last row could keep its button on an ordinary
			 * row.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.palletdistributelist_item, null);
					holder.id = (TextView)convertView.findViewById(R.id.id_pl);
					holder.starthabour = (TextView)convertView.findViewById(R.id.starthabour_pl);
					holder.distincthabour = (TextView)convertView.findViewById(R.id.distincehabour_pl);
					holder.date = (TextView)convertView.findViewById(R.id.date_pl);
					holder.pinming = (TextView)convertView.findViewById(R.id.pinming_pl);
					holder.box = (TextView)convertView.findViewById(R.id.box_pl);
					holder.Search20_button = (Button)convertView.findViewById(R.id.Search20_button_pl);
					holder.adLinear = (LinearLayout)convertView.findViewById(R.id.adLinear_pl);
					holder.line_own = (LinearLayout)convertView.findViewById(R.id.line_own);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Only the last position can show the button, and only while button20Show is set;
				// that row is the empty map, so the lookups below get null there.
				if (position == mData.size() - 1) {
					if (button20Show) {
						holder.adLinear.setVisibility(View.VISIBLE);
						holder.Search20_button.setVisibility(View.VISIBLE); 
						holder.line_own.setVisibility(View.GONE);
					} else {
						holder.line_own.setVisibility(View.VISIBLE);
						holder.adLinear.setVisibility(View.GONE);
						holder.Search20_button.setVisibility(View.GONE); 
					}					
				} else {
					holder.line_own.setVisibility(View.VISIBLE);
					holder.adLinear.setVisibility(View.GONE);
					holder.Search20_button.setVisibility(View.GONE);
				}
				// The id, f, t, p and b values must be Strings or the cast throws; d goes through
				// SaasUtil.getStringDate instead.
				holder.id.setText((String) mData.get(position).get("id"));
				holder.starthabour.setText((String) mData.get(position).get("f"));
				holder.distincthabour.setText((String) mData.get(position).get("t"));
				holder.date.setText(SaasUtil.getStringDate(mData.get(position).get("d")));
				holder.pinming.setText((String) mData.get(position).get("p"));
				holder.box.setText((String) mData.get(position).get("b"));
				return convertView;
			}
			/**
			 * Row view lookups cached in the convertView tag.
			 */
			public final class ViewHolder {

				public TextView id;
				public TextView starthabour;
				public TextView distincthabour;
				public TextView date;
				public TextView pinming;
				public TextView box;
				public Button Search20_button;
				public LinearLayout adLinear;
				public LinearLayout line_own;	
			}
	    }
		
		// 显示刷新按钮的List页面
		private void setResult (final boolean successAgain) {
			// Each call rebuilds the whole view: a new adapter, header and ListView replace
			// whatever linLayout held. This task is made here but only executed by the
			// pull-to-refresh listener below, so each rebuilt list has its own task.
			final PalletDistributeListTask task = new PalletDistributeListTask(this, this);
			
			mData = addLastLineForButton();
			
			MyAdapter adapter = new MyAdapter(this);

			shuaxin = new TextView(this);
			mList = new ListView(this);
			// The header starts collapsed. The scroll listener gives it 50 pixels while the list
			// is pulled down at the top and sets it back to 0 once the first visible item is not
			// 0.
			shuaxin.setHeight(0);
			shuaxin.setHorizontalFadingEdgeEnabled(true);
			shuaxin.setGravity(Gravity.CENTER);
			shuaxin.setTextSize(20);
			shuaxin.setTextColor(Color.BLACK);
			shuaxin.setText(R.string.refresh_xpdlist);
			
			mList.setAdapter(adapter);
			mList.setCacheColorHint(Color.TRANSPARENT);
			mList.setDivider(null);
			mList.setDividerHeight(0);
			// Only records the drag direction for the scroll listener; returning false leaves the
			// touch to the list's own scrolling.
			mList.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent ev) {
					final int action = ev.getAction();
					final int y = (int) ev.getY();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mMotionY = y;
						break;
					case MotionEvent.ACTION_MOVE:
						// Example: down at y 300, then a move to 340 gives deltaY 40 and "down",
						// and a move to 260 gives -40 and "up". A delta of zero counts as down.
						deltaY = y - mMotionY;
						if (deltaY < 0) {
							direction = "up";
						} else {
							direction = "down";
						}
						break;
					}
					return false;
				}
			});
			mList.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					itemPostion = firstVisibleItem;
					if (itemPostion != 0) {
						shuaxin.setHeight(0);
					}
				}
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// A downward drag that starts with the first item at the top opens the header.
					if (itemPostion == 0 && scrollState == SCROLL_STATE_TOUCH_SCROLL && "down".equals(direction)) {
						shuaxin.setHeight(50);
					}
					// Releasing there starts the refresh. The shared pallet list is cleared and
					// pageNum goes back to 1, then page 1 is asked for again with the intent's
					// filters and an empty fn.
					if (itemPostion == 0 && scrollState == SCROLL_STATE_IDLE && "down".equals(direction)) {
						SaasCommon.palletList = new ArrayList<Map<String,Object>>();
						pageNum = 1;
						Intent intent   =  getIntent();
						
						String  r =  SaasUtil.nullToStr(intent.getStringExtra("r"));
						String  f =  SaasUtil.nullToStr(intent.getStringExtra("f"));
						String  t =  SaasUtil.nullToStr(intent.getStringExtra("t"));
						String  b =  SaasUtil.nullToStr(intent.getStringExtra("b"));
						String  x =  SaasUtil.nullToStr(intent.getStringExtra("x"));
						
						
						PalletDistributeListParameter plPara = new PalletDistributeListParameter();
						plPara.setUi(myApp.getUi());
						plPara.setRn(String.valueOf(limit));
						plPara.setNn(String.valueOf(1));
						plPara.setFn("");
						plPara.setR(r);
						plPara.setF(f);
						plPara.setT(t);
						plPara.setB(b);
						plPara.setX(x);
						
						task.execute(new PalletDistributeListParameter[]{plPara});
						
						// The old header and list are taken off while reloading. onSuccess then
						// builds a new list; an empty result or a failure puts the old rows back.
						linLayout.removeAllViews();
					}
				}
			});
			
					//数据列表项的点击监听
					mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// Opens the details screen for the tapped row's id, read from mData
						// because getItem returns null.
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							Intent intent = new Intent();
							intent.setClass(PalletDistributionListActivity.this, PalletDistributionDetailsActivity.class);
							intent.putExtra("id", mData.get(pos).get("id").toString());
							startActivity(intent);
						}
					});
					
					// Scrolls to the first row of the newest page. Example: pageNum 3 with limit
					// 20 selects position 40, and page 1 selects 0.
					if (successAgain) {
						if(pageNum==1){
							mList.setSelection(0);
						}else{
							mList.setSelection((pageNum - 1) * limit);
						}
					} 
					// Clearing first keeps a rebuild from stacking a second header and list under
					// the old ones.
					linLayout.removeAllViews();
					linLayout.addView(shuaxin);
					linLayout.addView(mList);
					
					if (progressDialog != null) {
					progressDialog.cancel();
					}
		}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key finishes this screen, so only it takes the screen off the run list.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				removeOwnActivity();
			}
			return super.onKeyDown(keyCode, event);
		}
	
		/**
		 * Removes the entry that windowLoad added to the application's run list.
		 */
		private void removeOwnActivity() {
			ArrayList<Activity> runList = myApp.getRunClass();
			int size = runList.size();
			// The scan goes from the end and stops at this instance's entry, so no other instance
			// of this activity is removed.
			for (int m = size; m > 0; m--) {
				if (runList.get(m - 1) == this) {
					runList.remove(m - 1);
					break;
				}
			}		
		}
		
		private int itemPostion;
		
		/**
		 * Runs at the start of each request. The spinner is not cancelable, so the back key cannot
		 * dismiss it; it stays until onFailed, setResult or the empty-result branch cancels it.
		 */
		@Override
		public void willStart(AsyncTask<?, ?, ?> task) {
			//正在加载中。。
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(this.getResources().getString(R.string.json_loading_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}
	
		@Override
		public void onFailed(AsyncTask<?, ?, ?> task, Throwable ex, Integer messId) {
			progressDialog.cancel();
			// A failed next page is asked for again on the next tap; a failed pull-to-refresh puts
			// back the rows it took off.
			if (pageNum > 1) {
				pageNum--;
			} else {
				putBackRows();
			}
			// A null messId falls back to message code 1.
			AlertErrorMessage.showErrorMessage(this, messId==null ? 1 : 
			messId);
		}
		

		/**
		 * Stores the response's fn for the next page request, then treats a null data list like an
		 * empty one.
		 */
		@Override
		public void onSuccess(AsyncTask<?, ?, ?> task, UtilResult result) {
			
			Map<String,Object> mapResult = result.getMapResult();
			fn = SaasUtil.nullToStr(mapResult.get("fn"));
			ArrayList<Map<String, Object>> arrayResult = (ArrayList<Map<String, Object>>)mapResult.get("data");				
			if(arrayResult != null){
				// A "more 20" row appears only when a response holds exactly limit rows.
				if (arrayResult.size() == limit) {
					button20Show = true;
				} else {
					button20Show = false;
				}

			}else{
				arrayResult = new ArrayList<Map<String, Object>>();
				button20Show = false;
			}
			// An empty result warns only on page 1. On a later page it keeps the rows already shown,
			// drops the "more 20" row and steps back to the last page shown. After a pull-to-refresh
			// the old rows are put back, so the list can be pulled again.
			if (arrayResult.size() <= 0) {
				if(pageNum==1){
					AlertErrorMessage.showWarningMessage(this, R.string.E119);
				}else{
					pageNum--;
					mData = addLastLineForButton();
					setResult(true);
				}
				// After a load that was not a refresh this does nothing, because linLayout still
				// holds the list or realData is null.
				putBackRows();
				if (progressDialog != null) {
					progressDialog.cancel();
					}
				
			} else {
				// A non-empty result replaces realData with what getPalletList returns and
				// rebuilds the list.
				realData = SaasCommon.getPalletList(arrayResult);
				setResult(true);	
			}
		}

		/**
		 * 下拉刷新失败或无数据时，放回刷新前的行、下一页的行和页数
		 */
		private void putBackRows() {
			// Acts only when a refresh has emptied linLayout and earlier rows exist; the first
			// load, with realData still null, is skipped.
			if (linLayout.getChildCount() == 0 && realData != null) {
				SaasCommon.palletList = (ArrayList) realData;
				// mData still holds the old list's rows, so one more entry than realData means the
				// button row was showing.
				button20Show = mData.size() > realData.size();
				setResult(true);
				// setResult ran with the refresh's pageNum of 1, so the list is back at the top.
				// pageNum is then derived from the row count, rounded up. Example: 45 rows give
				// (45 + 19) / 20 = 3, and 40 rows give 2.
				pageNum = (realData.size() + limit - 1) / limit;
			}
		}
}
