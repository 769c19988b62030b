/*
 * Shows a paged list of ship companies loaded by ShipCompanyListTask, 20 rows a page, and opens a
 * detail screen for a tapped row. windowLoad registers the activity in the application's runClass
 * list and asks for page 1. The task reports back through willStart, onSuccess and onFailed, which
 * show a spinner, rebuild the ListView from the result and close the spinner. When a page returns
 * exactly limit rows, an empty map is appended as the last row, which the adapter draws as a
 * next-page button; next20Click raises pageNum and fetches again. pageNum, button20Show, realData
 * and mData are the state these callbacks share, and empty or failed later pages roll pageNum
 * back.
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

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.ShipCompanyListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;

/**
 * The activity is its own AsyncTaskDelegate, so the task's callbacks arrive on this instance, and
 * its own click listener for the title-bar button.
 */
public class ShipCompanyListActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener,
AsyncTaskDelegate<UtilResult>{

	private ListView mList;
	/**
	 * Rows the adapter draws: realData plus one empty trailing map when button20Show is true; the
	 * adapter's count and positions all come from this list.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Company rows from the last non-empty result; each map is read by the keys "cn" and "fn".
	 */
	private List<Map<String, Object>> realData;
	/**
	 * Created anew in willStart and null until the first task starts.
	 */
	private ProgressDialog progressDialog;
	
	private LinearLayout linLayout;
    private MyApplication myApp;
    /**
     * Also the threshold for paging: a page of exactly 20 rows is taken to mean more may follow.
     */
    private final int limit  = 20;  //每页显示行数
    
    /**
     * Starts at 1 and steps back by one when a later page comes back empty or fails.
     */
    private int pageNum = 1; //当前页数
    /**
     * Set in onSuccess; decides whether the last entry of mData is the button row rather than a
     * company.
     */
    private boolean button20Show= false;  //20Button 是否显示 
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "ShipCompanyListActivity.OnCreate()");
		super.onCreate(savedInstanceState);		
		// Android requires requestWindowFeature before setContentView, and setFeatureInt only
		// after it, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shipdemurragechargeslist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		
		linLayout = (LinearLayout)findViewById(R.id.listLayout_sc);
		linLayout.removeAllViews(); //加载子Layout之前清空父Layout中child
		
		// The task runs asynchronously, so the title bar and footer below are built before any
		// data arrives.
		windowLoad();
		
		//初始化数据完毕，然后进行页面跳转相关的功能	
		initTitleBar(R.string.shipcompanyprice);
		//初始化菜单条	
		loadFootMenu();
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "ShipCompanyListActivity.OnResume()");
		super.onResume();
		// Paired with StatService.onPause in onPause so the statistics service sees each visible
		// period.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "ShipCompanyListActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	private void windowLoad() {
		
		myApp = (MyApplication) getApplication();
        
        // Taken out again by removeOwnActivity on Back or the title-bar button.
        myApp.getRunClass().add(this);
		
		// SaasCommon.toolList starts as a new empty list each time this screen is created.
		SaasCommon.toolList = new ArrayList();

		//读取每页条数，和第几页
		String [] plPara = new String [3];
		// All task parameters are strings: the user value, page size and page number; the first
		// load sends "20" and "1".
		plPara[0] = myApp.getUi().toString();
		plPara[1] = String.valueOf(limit);
		plPara[2] = String.valueOf(pageNum);
		ShipCompanyListTask  task = new ShipCompanyListTask(this, this); 
		task.execute(plPara);
	}
	
	public void next20Click(View view) {

		// After page 1 this makes pageNum 2 and requests "20","2"; an empty or failed reply rolls
		// it back to 1.
		pageNum ++;
		
		//读取后20条，参数为当前页数
		String [] plPara = new String [3];
		plPara[0] = myApp.getUi().toString();
		plPara[1] = String.valueOf(limit);
		plPara[2] = String.valueOf(pageNum);
		ShipCompanyListTask  task = new ShipCompanyListTask(this, this); 
		task.execute(plPara);
	}
	
    private void initTitleBar(final int titleId) {  
        setTitleBarLabel(titleId);
        // The left button closes this screen through onClick; the right button is INVISIBLE, so it
        // keeps its space in the bar.
        final Button button =getButton(R.id.title_bar_left_button);
        button.setBackgroundResource(R.drawable.title_bar_left_pic);
        button.setText(R.string.tools);
		button.setVisibility(View.VISIBLE); 
        button.setOnClickListener(this);
        
        final Button rButton = getButton(R.id.title_bar_right_button);
        rButton.setBackgroundResource(R.drawable.title_bar_left_pic);
        rButton.setVisibility(View.INVISIBLE);
    }
    
	// 加载菜单条
	private void loadFootMenu() {
		//初始化infalter
		LayoutInflater inflater3 = LayoutInflater.from(this);
		//初始化containLayout
		LinearLayout contain3 = (LinearLayout)findViewById(R.id.footLayout_sc);
		//初始化bodyLayout
	    RelativeLayout body3 =(RelativeLayout)inflater3.inflate(R.layout.menu_foot,null).findViewById(R.id.menu_bottom);
	    //将菜单条加入到activity中
	    contain3.addView(body3);
		
		//用户类型为1时显示询盘单
		if ("1".equals(myApp.getUt())) {
			
			//显示询盘单
			LinearLayout xunlayout=(LinearLayout)findViewById(R.id.foot_xunpandan);
			xunlayout.setVisibility(android.view.View.VISIBLE);
			
			TextView tx=(TextView)findViewById(R.id.menu_foot_zhuangjia);
			tx.setText(R.string.zhuangjia);
			
		} 
		
		// Must run after addView above, since the icons it looks up belong to the footer just
		// added to the activity's view tree.
		setFootMenuBackGroundPic();
    }
    
	// 设置菜单条背景图片
	private void setFootMenuBackGroundPic() {

		// 装柜通航
		ImageView zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
		// Every icon first gets its normal background; the switch then sets the highlighted image
		// only on the item whose number matches SaasCommon.footMenuFlg, and values outside 1 to 5
		// highlight none.
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);

		// 运价
		ImageView yunjia = (ImageView) findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);

		// 询盘单
		ImageView xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);

		// 代理
		ImageView daili = (ImageView) findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);

		// 工具
		ImageView gongju = (ImageView) findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);

		
		// 根据标识符判断当前的画面属于哪种Activity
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
	
	// 菜单条点击事件处理函数
    public void onClickFootMenu(View view){
    	// Each branch stores the chosen item in SaasCommon.footMenuFlg, the value
    	// setFootMenuBackGroundPic reads to pick the highlight, then starts the target screen
    	// without finishing this one.
    	int componentId = view.getId();
    	
    	switch(componentId) {
       	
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
    	   			
    	   		default:
    	   			break;

    	}
    } 
    
    //设置信息最后一行显示一个按钮
    private List<Map<String, Object>> addLastLineForButton() {
    	// The empty map has no "cn" or "fn" keys; it only stands for the button row. With 20
    	// company rows and the button the result has 21 entries; with 7 rows and no button, 7.
    	Map<String, Object> tmpMap = new HashMap();
    	List<Map<String,Object>> showList = new ArrayList();
    	// Copies into a new list so that appending the button row leaves realData unchanged.
    	for (int j=0; j< realData.size(); j++) {
			showList.add(realData.get(j));
		}
    	if(button20Show) {
    		showList.add(tmpMap);
    	}
		return showList;
    }

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// setCancelable(false) keeps the spinner up until setResult, the empty branch of onSuccess
		// or onFailed closes it.
		progressDialog = new  ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
    
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		ArrayList arrayResult= result.getArrayResult();

		//判断是否显示下一页按钮
		if (arrayResult != null) {
			// A 20-row page turns the button on, a 13-row page turns it off, and a null result is
			// treated as an empty page.
			if (arrayResult.size() == limit) {
				button20Show = true;
			}else {
				button20Show = false;
			} 
		}else {
			arrayResult = new ArrayList();
			button20Show = false;
		}
		
		//有数据时才调用数据显示模块
		if(arrayResult.size() > 0) {
			// realData is replaced only on a non-empty result, which is why an empty later page
			// can redraw the previous rows.
			realData = SaasCommon.getToolList(arrayResult);
			mData = addLastLineForButton();
			setResult(true);
		} else {
			// An empty first page shows a warning. An empty later page keeps the rows already on
			// screen, drops the next-page row and steps back to the last page shown.
			if(pageNum == 1) {
				AlertErrorMessage.showWarningMessage(this, R.string.E119);
			} else {
				pageNum --;
				mData = addLastLineForButton();
				setResult(true);
			}
			
			if(progressDialog != null){
				progressDialog.cancel();
			}
		}
	}

	//实例化自治义适配器并显示数据
	private void setResult(boolean successAgain) {
		// A new ListView and adapter are built on every result and swapped in at removeAllViews
		// below, so the scroll position is reset and set again further down.
		mList = new ListView(this);
		
		MyAdapter adapter = new MyAdapter(this);
		mList.setAdapter(adapter);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setDivider(null);
		mList.setDividerHeight(0);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下一页按钮行不是船公司
				if (button20Show && position == mData.size()-1) {
					return;
				}
				Intent intent = new Intent();
				// The row's "cn" and "fn" values are passed on as extras under the same keys.
				intent.putExtra("cn", mData.get(position).get("cn").toString());
				intent.putExtra("fn", mData.get(position).get("fn").toString());
				
				intent.setClass(ShipCompanyListActivity.this, ShipCompanyDetialActivity.class);
				startActivity(intent);
			}
		});
		
		//翻页后定位到新加载的第一行
		if(successAgain) {
			if (pageNum == 1) {
				mList.setSelection(0);
			}else {
				// The position is (pageNum-1)*limit; for pageNum 3 that selects position 40.
				mList.setSelection((pageNum-1)*limit);
			}
		}
		
		linLayout.removeAllViews();
		linLayout.addView(mList);
		
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
	public class MyAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Safe only because setResult assigns mData before creating the adapter.
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Views are inflated once and their children cached in the tag; recycled rows reuse
			// the holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.shipdemurragecharges_item, null);

				holder.name = (TextView) convertView
						.findViewById(R.id.shipcompany_sclist);
				holder.priceName = (TextView) convertView
						.findViewById(R.id.shipcompany_pnlist);
				holder.Search20_button = (Button)convertView
						.findViewById(R.id.Search20_button_sc);
				holder.adLinear = (LinearLayout) convertView
						.findViewById(R.id.adLinear_sc);
				holder.listbody = (RelativeLayout)convertView
						.findViewById(R.id.list_body_sc);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last row, when button20Show is set, shows the button area and hides the company
			// body; every other row shows the body and hides the button.
			if (position == mData.size()-1) {
				if (button20Show) {
					holder.adLinear.setVisibility(android.view.View.VISIBLE);
					holder.Search20_button.setVisibility(android.view.View.VISIBLE);
					holder.listbody.setVisibility(android.view.View.GONE);
				}			
			}else{
				holder.listbody.setVisibility(android.view.View.VISIBLE);
				holder.adLinear.setVisibility(android.view.View.GONE);		
				holder.Search20_button.setVisibility(android.view.View.GONE);	
			}
			
			// For the button row both values are null, since its map is empty.
			holder.name.setText((String) mData.get(position).get("cn"));
			holder.priceName.setText((String) mData.get(position).get("fn"));
			
			return convertView;
		}

		public final class ViewHolder {

			public TextView name;
			public TextView priceName;
			public LinearLayout adLinear;
			public Button Search20_button;
			public RelativeLayout listbody;
		}
	}

	public void onClick(View v) {
		int componentId = v.getId();
		
		switch (componentId) {
		    case R.id.title_bar_left_button:
			    // Removes the runClass entry before finishing, the same step the Back key takes.
			    removeOwnActivity();
			    finish();
			    break;
		    default:
			    break;
		}

	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		progressDialog.cancel();
		// A failed later page is asked for again by the next tap on next page.
		if (pageNum > 1) {
			// Tapping next on page 1 makes pageNum 2; if that fails it returns to 1, and the next
			// tap requests page 2 again.
			pageNum --;
		}
		// A null errorId falls back to error 1.
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}
	
	//按键时先从runClass中移除自身
	@Override
	 public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Runs on Back, the key that finishes the screen, before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeOwnActivity();
        }
		
		// Returns the default handling, so Back still closes the screen after the entry is
		// removed.
		return super.onKeyDown(keyCode, event);
	}
	
	//移除自身Activity
    private void removeOwnActivity() {
    	//从后往前查找并移除自身，缩减runClass的空间
	    ArrayList<Activity> runClass = myApp.getRunClass();
	    int size = runClass.size();
	    // Walks from the end and removes only this instance's entry. If none is present, the list
	    // is left unchanged.
	    for (int i=size; i>0; i--) {
	    	// Compares by identity, so only this exact instance is removed, and at most one entry.
	    	if(runClass.get(i-1) == this) {
	    		
	    		runClass.remove(i-1);
	    		break;
	    	}
	    }
    }

}
