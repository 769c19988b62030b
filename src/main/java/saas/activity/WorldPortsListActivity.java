/*
 * Shows a paged, keyword-searchable list of world ports and opens a detail screen for a tapped
 * row. windowLoad, SearchOnClick and next20Click each build an HSListParameter with the user
 * value, keyword, page size 20 and pageNum, then run a WorldPortsListTask with this activity as
 * its delegate. The task reports back through willStart, onSuccess and onFailed. onSuccess turns
 * the rows into realData and, when the page is full, adds a blank next-page row into mData;
 * setResult then rebuilds the ListView. pageNum, searchKey, button20Show and mData are shared by
 * the request builders, the adapter and the click handler, so each request changes what the next
 * render shows.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import saas.task.WorldPortsListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * Adds itself to the application's running-activity list when loading, and takes itself out again
 * on back or on the left title button.
 */
public class WorldPortsListActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener,
						AsyncTaskDelegate<UtilResult> {
	
	// 进度条;
	private ProgressDialog progressDialog;
	
	// 全局变量;
	private MyApplication myApp;
	
	// ListView显示的数据;
	// 除了显示20条数据，最后一行添加了：广告、查看下20条的按钮;
	private List<Map<String, Object>> mData;
	
	// 20条真实数据;
	private List<Map<String, Object>> realData;
	
	// List对象;
	private ListView mList;
	
	// 列表容器;
	private LinearLayout linLayout;
	
	// 20 button是否显示;
	private boolean button20Show;
	
	// 模糊查询的话，显示的行数;
	private final int limit = 20;
	
	// 查询条件：第几页;
	private int pageNum = 1;
	
	// 最后一次查询的关键字，下一页沿用;
	private String searchKey = "";
	
	/**
	 * Keyword box read by SearchOnClick; its text is copied into searchKey so that later pages
	 * keep the keyword that was searched.
	 */
	private EditText search_text;
	
	/**
	 * The custom title feature is requested before setContentView, and the title layout is set
	 * after it. windowLoad must run before loadFootMenu because it assigns myApp, which
	 * loadFootMenu reads.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "WorldPortsListActivity.OnCreate()");
		
		super.onCreate(savedInstanceState);
		
		// Custom title bar;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Set layout content;
		setContentView(R.layout.worldportslist);
		
		// Set custom title bar;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		// 列表容器;
		linLayout = (LinearLayout) findViewById(R.id.listLayout_wp);
		// Empties the list container so that only the ListView added by setResult shows there.
		linLayout.removeAllViews();
		
		search_text = (EditText)findViewById(R.id.search_text);
		
		// 加载数据;
		windowLoad();
		
		// 自定义的标题栏;
		initTitleBar(R.string.contact_port_button_label);
		
		// foot menu;
		loadFootMenu();
		
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "WorldPortsListActivity.OnResume()");

		super.onResume();
		// The statistics service gets a resume call here and a pause call in onPause, each after
		// the superclass call.
		StatService.onResume(this);
	}

	/**
	 * Pause
	 */
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "WorldPortsListActivity.onPause()");

		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 加载数据事件;
	 */
	private void windowLoad() {
		myApp = (MyApplication) this.getApplication();
		
		// Add this into array;
		myApp.getRunClass().add(this);
		
		// 查询数据;
        SaasCommon.toolList = new ArrayList<Map<String, Object>>();
        
		// The first load asks for page 1 with an empty keyword and a page size of 20.
		// SaasCommon.toolList is reset just above, as SearchOnClick also does before a new search,
		// while next20Click leaves it as it is.
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setA("");
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		
		WorldPortsListTask task = new WorldPortsListTask(this, this);
		task.execute(plPara);
	}
	
	// 查看下20条;
	public void next20Click (View view) {
		// Page numbers start at 1. If this request fails or returns no rows, onFailed or onSuccess
		// steps pageNum back down.
		pageNum ++;
		
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		// The keyword is the last search's, so text edited since then does not apply to the next
		// page. pageNum is raised before this request is built.
		plPara.setA(searchKey);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		
		WorldPortsListTask task = new WorldPortsListTask(this, this);
		task.execute(plPara);
	}
	
	/**
	 * 标题栏;
	 * @param title
	 */
	private void initTitleBar(int title) {
		// The left button closes this screen through onClick; the right button keeps its space in
		// the bar but is hidden.
		setTitleBarLabel(title);
		
		// Left Button;
		Button button = getButton(R.id.title_bar_left_button);
		button.setBackgroundResource(R.drawable.title_bar_left_pic);
		button.setText(R.string.gongju);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		
		// Right Button;
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	/** 底部菜单 ;*/
	private void loadFootMenu() {
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout_wp);
		View view3 = inflater3.inflate(R.layout.menu_foot, null);
		RelativeLayout body3 = (RelativeLayout)view3.findViewById(R.id.menu_bottom);

		// Only the menu_bottom layout from the inflated footer is added to the footer container.
		contain3.addView(body3);
		
		// 用户类型为"1"时显示寻配单按钮并设置菜单文字;
		if("1".equals(myApp.getUt())) {
			// 显示寻配单;
			LinearLayout xunpandan = (LinearLayout)findViewById(R.id.foot_xunpandan);
			xunpandan.setVisibility(View.VISIBLE);
			// 设置菜单文字;
			TextView zhuangjia = (TextView) findViewById(R.id.menu_foot_zhuangjia);
			zhuangjia.setText(R.string.zhuangjia);
		}
		
		// 设置图片背景;
		setFootMenuBackGroundPic();
	}
	
	/**
	 * 底部菜单按钮监听事件;
	 * @param view
	 */
	public void onClickFootMenu (View view) {
		// Each case records the chosen item in the shared SaasCommon.footMenuFlg before starting
		// its screen; setFootMenuBackGroundPic reads that flag to mark the selected icon. Ids not
		// listed do nothing.
		switch (view.getId()) {
		// 装家通航（地图）;
		case R.id.foot_zhuangjia :
			SaasCommon.footMenuFlg = 1;
			
			Intent intentZj = new Intent();
			intentZj.setClass(WorldPortsListActivity.this, MainActivity.class);
			startActivity(intentZj);
			
			break;
		// 运价表;
		case R.id.foot_yunjia :
			SaasCommon.footMenuFlg = 2;
			
			Intent intentYj = new Intent();
			intentYj.setClass(WorldPortsListActivity.this, TariffsActivity.class);
			startActivity(intentYj);
			
			break;
		// 寻配单;
		case R.id.foot_xunpandan :
			SaasCommon.footMenuFlg = 3;
			
			Intent intentXp = new Intent();
			intentXp.setClass(WorldPortsListActivity.this, PalletDistributionListActivity.class);
			startActivity(intentXp);
			
			break;
		// 海外代理;
		case R.id.foot_haiwai :
			SaasCommon.footMenuFlg = 4;
			
			Intent intentHw = new Intent();
			intentHw.setClass(WorldPortsListActivity.this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			
			break;
		// 工具;
		case R.id.foot_gongju :
			SaasCommon.footMenuFlg = 5;
			
			Intent intentGj = new Intent();
			intentGj.setClass(WorldPortsListActivity.this, ToolSearchActivity.class);
			startActivity(intentGj);
			
			break;
			
		default :
			// Nothing to do now;
			break;
		}
	}
	
	/**
	 * 设置Menu图片和背景图片;
	 */
	private void setFootMenuBackGroundPic() {
		// 装家通航;
    	ImageView zhuang_tong = (ImageView)findViewById(R.id.zhuangjia_tonghang_pic);
    	zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
    	
    	// 运价;
    	ImageView yunjia = (ImageView)findViewById(R.id.yunjia_pic);
    	yunjia.setBackgroundResource(R.drawable.yunjia);
    	
    	// 寻配单;
    	ImageView xunpandan = (ImageView)findViewById(R.id.xunpandan_pic);
    	xunpandan.setBackgroundResource(R.drawable.xunpandan);
    	
    	// 海外代理;
    	ImageView daili = (ImageView)findViewById(R.id.daili_pic);
    	daili.setBackgroundResource(R.drawable.daili);
    	
    	// 工具;
    	ImageView gongju = (ImageView)findViewById(R.id.gongju_pic);
    	gongju.setBackgroundResource(R.drawable.gongju);
		
    	// 其他按钮的图片恢复，当前选中的菜单按钮显示点击后的图片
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
		}
	}
	
	/**
	 * Set WorldPorts data;
	 */
	private List<Map<String, Object>> addLastLineForButton () {
		// Builds a fresh list instead of adding to realData, so realData keeps only port rows.
		// Example: 20 rows with button20Show true give 21 entries, and the last one is an empty
		// map that the adapter turns into the next-page row.
		Map<String, Object> blankMap = new HashMap<String, Object>();
		
		// 要显示的数据;
		List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < realData.size(); j ++) {
			showList.add(realData.get(j));
		}
		
		// 进行button是否显示;
		if (button20Show) {
			showList.add(blankMap);
		}
		
		return showList;
	}
	
	/**
	 * Implement interface method;
	 */
	public void willStart(AsyncTask<?, ?, ?> arg0) {
		// A new non-cancelable spinner is made for each request. It is closed by setResult, by the
		// empty-result branch of onSuccess, or by onFailed.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Implement interface method;
	 */
	public void onSuccess(AsyncTask<?, ?, ?> arg0, UtilResult result) {
		// 显示数据...
		ArrayList<?> arrayResult = result.getArrayResult();
		
		if (arrayResult != null) {
			// A more-rows row is offered only when a page comes back exactly full at 20 rows; a
			// short page means the list has ended.
			if (arrayResult.size() == limit) {
				button20Show = true;
			} else {
				button20Show = false;
			}
		} else {
			// A null result is treated as an empty page, so the branch below decides between the
			// warning and stepping back.
			arrayResult = new ArrayList<Map<String, Object>>();
			
			button20Show = false;
		}
		
		// With no rows on page 1, setResult is never called, so the dialog has to be closed here.
		// The warning shows only on page 1; an empty later page keeps the current rows, drops the
		// next-page row and steps back to the last page shown.
		if (arrayResult.size() <= 0) {
			// 如果是第一页，提示查询不到;
			if (pageNum == 1) {
				AlertErrorMessage.showWarningMessage(WorldPortsListActivity.this, R.string.E119);
			} else {
				pageNum --;
				mData = addLastLineForButton();
				setResult(true);
			}
			
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} else {
			// realData is whatever SaasCommon.getToolList returns for the raw rows; the adapter
			// and the item click read its maps by key.
			realData = SaasCommon.getToolList(arrayResult);
			
			mData = addLastLineForButton();
			
			setResult(true);
		}
	}
	
	/**
	 * 数据处理;
	 */
	private void setResult(boolean successAgain) {
		// Each result builds a new ListView and adapter over the current mData and replaces the
		// old view in linLayout, rather than updating an existing adapter.
		mList = new ListView(WorldPortsListActivity.this);
	   	MyAdapter adapter = new MyAdapter(WorldPortsListActivity.this); 
	   	mList.setAdapter(adapter);
	   	// 去除ListView的背景色
	   	mList.setCacheColorHint(Color.TRANSPARENT); 
	   	// 去掉listview的分割线
	   	mList.setDivider(null);
	   	mList.setDividerHeight(0);
	   	mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// 下20条的按钮行不是港口;
				if (button20Show && pos == mData.size() - 1) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(WorldPortsListActivity.this, WorldPortsDetailsActivity.class);
				// The tapped row's id and gc values are passed as the extras id and name.
				intent.putExtra("id", mData.get(pos).get("id").toString());
				intent.putExtra("name", mData.get(pos).get("gc").toString());
				startActivity(intent);
			}
	   	});
	   	
	   	// 跳转到新加载的第一件;
		if (successAgain) {
			// Example: with pageNum 3 the selection is position (3 - 1) * 20 = 40; page 1 goes to
			// the top.
			if (pageNum == 1) {
				mList.setSelection(0);
			} else {
				mList.setSelection((pageNum - 1) * limit);
			}
		}
		
		// 数据显示;
		linLayout.removeAllViews();
		linLayout.addView(mList);
		
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	/**
	 * Reads mData straight from the enclosing activity, so its count and rows follow whatever
	 * mData holds at draw time. getItem and getItemId return fixed values, so the item click looks
	 * rows up in mData by position.
	 */
	public class MyAdapter extends BaseAdapter{

		private final LayoutInflater mInflater;
		
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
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
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	 ViewHolder holder = null;
             // Row views are recycled, so every branch below sets the visibility of all three
             // parts; leaving one out would keep the state of the row that the view showed last.
             if (convertView == null) {
                  holder = new ViewHolder();

                  convertView = mInflater.inflate(R.layout.worldportslist_item, null);   
                  holder.portcn = (TextView) convertView.findViewById(R.id.portcn);
                  holder.porten = (TextView) convertView.findViewById(R.id.porten);
                  holder.hangxing = (TextView) convertView.findViewById(R.id.hangxing_wp);
                  holder.contruycn = (TextView) convertView.findViewById(R.id.contruycn);
                  holder.contruyen = (TextView) convertView.findViewById(R.id.contruyen);
                  holder.Search20_button = (Button) convertView.findViewById(R.id.Search20_button_wp);
                  holder.adLinear = (LinearLayout) convertView.findViewById(R.id.adLinear_wp);
                  holder.listbody = (RelativeLayout) convertView.findViewById(R.id.list_body_wp);

                  convertView.setTag(holder);
             } else {
                  holder = (ViewHolder)convertView.getTag();
             }
             
             // 如果是最后一行，then button/listview显示和隐藏;
             if (position == mData.size() - 1) {
	             if (button20Show) {
	            	 holder.adLinear.setVisibility(View.VISIBLE);
	            	 holder.Search20_button.setVisibility(View.VISIBLE);
	            	 
	            	 holder.listbody.setVisibility(View.GONE);
	             } else {
	            	 holder.adLinear.setVisibility(View.GONE);
	            	 holder.Search20_button.setVisibility(View.GONE);
	            	 
	            	 holder.listbody.setVisibility(View.VISIBLE);
	             }
             } else {
            	 holder.listbody.setVisibility(View.VISIBLE);
            	 
                 holder.adLinear.setVisibility(View.GONE);
                 holder.Search20_button.setVisibility(View.GONE);
             }

        	 // For the blank next-page map each get returns null, so these views get null text
        	 // while the port body is hidden.
        	 holder.portcn.setText((String) mData.get(position).get("gc"));
        	 holder.porten.setText((String) mData.get(position).get("ge"));
        	 holder.hangxing.setText((String) mData.get(position).get("h"));
        	 holder.contruycn.setText((String) mData.get(position).get("cc"));
        	 holder.contruyen.setText((String) mData.get(position).get("ce"));
             
             return convertView;
        }  
  
        /**
         * Keeps the looked-up child views in the row's tag, so findViewById runs only when a row
         * view is first inflated.
         */
        public final class ViewHolder{
            public TextView portcn;
            public TextView porten;
            public TextView hangxing;
            public TextView contruycn;
            public TextView contruyen;
            
            public Button Search20_button;
            
            public LinearLayout adLinear;
            
            public RelativeLayout listbody;
            
        }
        
	}
	
	public void SearchOnClick(View v) {
		// A new search starts again at page 1 and resets SaasCommon.toolList. The typed text,
		// passed through SaasUtil.nullToStr, becomes searchKey for this page and later ones.
		pageNum = 1;
		
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();
		searchKey = SaasUtil.nullToStr(search_text.getText());
		
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setA(searchKey);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		
		WorldPortsListTask task = new WorldPortsListTask(this, this);
		task.execute(plPara);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		
			// Left Button;
			case R.id.title_bar_left_button :
				// The entry in the running list is removed before finish, the same step onKeyDown
				// takes for back.
				removeOwnActivity();
				finish();
				break;

			default :
				// Nothing to do now;
				break;
		}
	}

	
	/**
	 * Implement interface method;
	 */
	public void onFailed(AsyncTask<?, ?, ?> arg0, Throwable arg1, Integer errorId) {
		progressDialog.cancel();
		
		// A failed later page is asked for again by the next tap on next page.
		if (pageNum > 1) {
			pageNum --;
		}
		
		// When the task gives no error id, id 1 is passed to the error dialog.
		if (errorId == null) {
			errorId = 1;
		}
		
		AlertErrorMessage.showErrorMessage(WorldPortsListActivity.this, errorId);
	}

	/**
	 * Remove this activity from the running list when back is pressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back drops this activity from the running list before the default key handling finishes
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Remove the current activity from the Array.
	 */
	private void removeOwnActivity() {
		// This is the same list that windowLoad added this activity to.
		ArrayList<Activity> runClass = myApp.getRunClass();
		// This scans from the newest entry and removes only this activity's own entry, once per
		// call.
		for (int i = runClass.size(); i > 0; i--) {
			// Entries are compared by reference, so only this instance's entry matches; if it is
			// absent, nothing changes.
			if (runClass.get(i - 1) == this) {
				runClass.remove(i - 1);
				break;
			}
		}
	}

}
