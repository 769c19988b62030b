/*
 * Lets the user pick one entry from parallel arrays passed in the Intent, and stores the pick in
 * the MyApplication slot named by the "flage" extra (from, to, carrier or trans). The
 * auto-complete field and the list share one AutoSearchAdapter. Tapping a row copies its text into
 * the field. afterTextChanged treats an exact match with a han entry as the pick: it stores the
 * name and the id (or code, for carrier), leaves the run list and finishes. Pressing back with
 * empty text clears that slot instead.
 */
package saas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import saas.adapter.AutoSearchAdapter;
import saas.adapter.SearchListAdapter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.util.SaasUtil;

public class SearchActivity extends TitleBarAndOptionsMenuSupport {
	private Intent intent;
	private String flg;
	/**
	 * These values are compared with the "flage" extra to choose which application slot is written
	 * or cleared.
	 */
	private final String FROM_FLG = "from";
	private final String TO_FLG = "to";
	private final String CARRIER_FLG = "carrier";
	private final String TRANS_FLG = "trans";
	private List<String> searchList;
	/**
	 * The four arrays are static and are overwritten on each onCreate. They are parallel arrays:
	 * index i of id, code and pin belongs to han[i], so every array must be at least as long as
	 * han.
	 */
	private static String[] id = null; /* 计数城市Id */
	private static String[] pin = null; /* 计数拼音 */
	private static String[] han = null; /* 计数汉字 */
	private static String[] code = null; /* 计数三字码 */
	private AutoCompleteTextView edit = null;
	private ListView listView = null;
	private MyApplication myApp;

	/** Called with the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "SearchActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);
		intent = getIntent();
		initTitleBar();

		flg = intent.getStringExtra("flage");
		// The extras must have been put as String arrays for these casts to succeed. han must be
		// present, because its length is read just below.
		id = (String[]) intent.getCharSequenceArrayExtra("id");
		code = (String[]) intent.getCharSequenceArrayExtra("threeCode");
		pin = (String[]) intent.getCharSequenceArrayExtra("engName");
		han = (String[]) intent.getCharSequenceArrayExtra("chinaName");

		// searchList holds han in the same order; onItemClick reads it by row position.
		searchList = new ArrayList<String>();
		SearchListAdapter listAdapter = new SearchListAdapter(this);
		for (int i = 0; i < han.length; i++) {
			searchList.add(han[i]);
		}
		listAdapter.setSearchList(searchList);

		AutoSearchAdapter<String> adapter = new AutoSearchAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, han, pin, code);

		edit = (AutoCompleteTextView) findViewById(R.id.auto_edit);
		edit.setAdapter(adapter);

		listView = (ListView) findViewById(R.id.count_list);
		listView.setAdapter(adapter);

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// The list is hidden as soon as the text starts to change and comes back only when
				// the text becomes empty.
				listView.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// For example, with han {"A","B"} and the text "B", i=1 matches. For the to slot,
				// the name gets han[1] and the id gets id[1]; for carrier, the id comes from
				// code[1] instead. Text that equals no han entry stores nothing.
				if (!"".equals(arg0.toString())) {
					for (int i = 0; i < han.length; i++) {
						if (arg0.toString().equals(han[i])) {
							if (FROM_FLG.equals(flg)) {
								myApp.setFromChinaName(han[i]);
								myApp.setFromId(id[i]);
							} else if (TO_FLG.equals(flg)) {
								myApp.setToChinaName(han[i]);
								myApp.setToId(id[i]);
							} else if (CARRIER_FLG.equals(flg)) {
								myApp.setCarrierChinaName(han[i]);
								myApp.setCarrierId(code[i]);
							} else if (TRANS_FLG.equals(flg)) {
								myApp.setTransChinaName(han[i]);
								myApp.setTransId(id[i]);
							}
							// The first matching index wins, and the break stops the scan once the
							// screen is finishing.
							removeOwnActivity();
							finish();
							break;
						}
					}
				} else {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text fires afterTextChanged, which completes the pick when the row
				// text equals a han entry.
				edit.setText(searchList.get(position));
			}
		});
	}

	/**
	 * The title comes from the "title" extra, so it is set after intent is assigned.
	 */
	private void initTitleBar() {
		// as usual, set the title bar label
		setTitleBarLabel(intent.getStringExtra("title"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With empty text, the back key clears the name and id of the current slot and sets
		// searchFlag to that slot's "search_" value. An unrecognised flg leaves the flag at "search".
		if(keyCode == KeyEvent.KEYCODE_BACK && "".equals(SaasUtil.nullToStr(edit.getText().toString()))){
			myApp.setSearchFlag("search");
			
			if (FROM_FLG.equals(flg)) {
				myApp.setSearchFlag("search_from");
				myApp.setFromChinaName("");
				myApp.setFromId("");
			} else if (TO_FLG.equals(flg)) {
				myApp.setSearchFlag("search_to");
				myApp.setToChinaName("");
				myApp.setToId("");
			} else if (CARRIER_FLG.equals(flg)) {
				myApp.setSearchFlag("search_carrier");
				myApp.setCarrierChinaName("");
				myApp.setCarrierId("");
			} else if (TRANS_FLG.equals(flg)) {
				myApp.setSearchFlag("search_trans");
				myApp.setTransChinaName("");
				myApp.setTransId("");
			}
		}

		// Removal from the run list happens on every back press, whatever the text.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Unlike the identity check in PersonalInfoActivity, this removes the last SearchActivity in
	 * the list by type, whether or not it is this instance.
	 */
	private void removeOwnActivity(){
		ArrayList<Activity> runClass = myApp.getRunClass();
		for(int index = runClass.size();index > 0;index--){
			if(runClass.get(index - 1) instanceof SearchActivity){
				runClass.remove(index - 1);
				break;
			}
		}
	}
	
	@Override
    public void onResume(){
        Log.w("Baidu Mobstat", "SearchActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    public void onPause(){
        Log.w("Baidu Mobstat", "SearchActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }   
}
