/*
 * Runs a CIF price calculator screen from five text inputs: FOB unit price, quantity, total
 * freight and other costs, insurance markup percent, and premium rate percent. InputCheck
 * validates the inputs in order and stores the parsed numbers in the shared fields f, q, t, i and
 * p. RunOnClick uses those fields only when the check passes and shows the result on the cifPrice
 * button. The screen adds itself to the application's list of running activities when created and
 * removes itself on back or on the title bar's left button. The footer menu records the chosen tab
 * in SaasCommon.footMenuFlg before opening the next screen, and setFootMenuBackGroundPic reads
 * that flag to highlight one icon.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;
import java.util.ArrayList;

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class CifActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener{

	private EditText  fbo,quantity,totalAndOther,insurancePlusMargin,premiumRate;
	private Button cifPrice;
	private MyApplication myApp;
	
	/**
	 * These hold the last parsed inputs (f, q, t, i, p) and the last result (c). InputCheck writes
	 * them and RunOnClick reads them; they keep their values between clicks.
	 */
	double f=0f,q=0f,t=0f,i=0f,p=0f,c=0f;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Conf.TAG, "CifActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and the title layout can only be
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_cif);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);  
        myApp = (MyApplication) CifActivity.this.getApplication();
		// This entry is removed again by removeOwnActivity, so both exit paths call that method.
		myApp.getRunClass().add(this);
        
		fbo=(EditText) findViewById(R.id.FBO_text);
		quantity=(EditText) findViewById(R.id.quantity_text);
		totalAndOther=(EditText) findViewById(R.id.totalandother_text);
		insurancePlusMargin=(EditText) findViewById(R.id.insurance_plus_margin_text);
		premiumRate=(EditText) findViewById(R.id.Premium_rate_text);
		cifPrice=(Button)  findViewById(R.id.CIF_price_text);
		
		cifPrice.setText("点击开始计算");
		initTitleBar(R.string.cifcalculator);
        loadFootMenu();
	
	}
	
	private boolean InputCheck(){
		boolean result=false;
		
		// Required fields are checked in order: FOB, then quantity, then freight. The first empty
		// or non-numeric one shows a single toast and leaves the result false. Any exception is
		// printed and also returns false.
		try{
			
			//判断fob不能为空
			if(SaasUtil.nullToStr(fbo.getText()).toString().equals("")){
				Toast.makeText(CifActivity.this, "FOB美元单价不能为空", Toast.LENGTH_LONG).show();
			}else{//fob单价格式判断
				//1 如果不是数字型  返回false 数字型的话
				if(!isNum(fbo.getText().toString())){
					Toast.makeText(CifActivity.this, "FOB美元单价输入不合法", Toast.LENGTH_LONG).show();
				}else{
					// 2 获取数字型的值  给变量f赋值
					f=Double.parseDouble(fbo.getText().toString());
					
					//判断quantity不能为空
					if(SaasUtil.nullToStr(quantity.getText()).toString().equals("")){
						Toast.makeText(CifActivity.this, "数量不能为空", Toast.LENGTH_LONG).show();
					}else{//判断quantity格式
						//1 如果不是数字型  返回false 数字型的话
						if(!isNum(quantity.getText().toString())){
							Toast.makeText(CifActivity.this, "数量输入不合法", Toast.LENGTH_LONG).show();
						}else{
							// 2 获取数字型的值  给变量q赋值
							q=Double.parseDouble(quantity.getText().toString());
							
							//判断总运费及其他费用不能为空
							if(SaasUtil.nullToStr(totalAndOther.getText()).toString().equals("")){
								Toast.makeText(CifActivity.this, "总运费及其他费用不能为空", Toast.LENGTH_LONG).show();
							}else{//判断总运费及其他费用格式
								//1 如果不是数字型  返回false 数字型的话
								if(!isNum(totalAndOther.getText().toString())){
									Toast.makeText(CifActivity.this, "总运费及其他费用输入不合法", Toast.LENGTH_LONG).show();
								}else{
									// 2 获取数字型的值  给变量t赋值
									t=Double.parseDouble(totalAndOther.getText().toString());
									
									//投保加成率和保险费率可为空，为空时按0计算
									i=0f;
									p=0f;
									
									if(!SaasUtil.nullToStr(insurancePlusMargin.getText()).toString().equals("")){//判断投保加成率格式
										//1 如果不是数字型  返回false 数字型的话
										if(!isNum(insurancePlusMargin.getText().toString())){
											Toast.makeText(CifActivity.this, "投保加成率输入不合法", Toast.LENGTH_LONG).show();
											return result;
										}else{
											// 2 获取数字型的值  给变量i赋值
											i=Double.parseDouble(insurancePlusMargin.getText().toString());
											// A markup above 200 is rejected and i is cleared. A
											// negative value passes, because isNum accepts a sign.
											if(i>200)
											{
												Toast.makeText(CifActivity.this, "投保加成率输不能大于200", Toast.LENGTH_LONG).show();
												i=0f;
												return result;
											}
										}
									}
									
									if(!SaasUtil.nullToStr(premiumRate.getText()).toString().equals("")){//判断保险费率格式
										//1 如果不是数字型  返回false 数字型的话
										if(!isNum(premiumRate.getText().toString())){
											Toast.makeText(CifActivity.this, "保险费率输入不合法", Toast.LENGTH_LONG).show();
											return result;
										}else{
											// 2 获取数字型的值  给变量p赋值
											p=Double.parseDouble(premiumRate.getText().toString());
											// A premium rate above 100 is rejected and p is
											// cleared.
											if(p>100){
												Toast.makeText(CifActivity.this, "保险费率输不能大于100", Toast.LENGTH_LONG).show();
												p=0f;
												return result;
												
											}
										}
									}
									//判断除数是否等于0
									if((1-((i/100)+1)*(p/100))==0){
										Toast.makeText(CifActivity.this, "除数不能为0", Toast.LENGTH_LONG).show();
									}else{
										result=true;
									}
								}
							}
						}		            
					}
				}
			}
		
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//java判断是否是数字
      public boolean isNum(String num) {
        // Matches an optional sign followed by digits with an optional fraction, or by "." and
        // digits. No exponent is allowed, and "1.", a bare sign and an empty string are rejected.
        String reg="^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$";
        return num.matches(reg);
    }
	
	/**
	 * The View parameter fits the click-handler signature, but it is not used.
	 */
	public void RunOnClick(View v) {
		try {
			
			// The pattern ".00" forces two decimals and sets no minimum for the integer part, so
			// 0.5 is shown as ".50". It rounds with DecimalFormat's default half-even mode.
			DecimalFormat df = new DecimalFormat(".00");
			
			if(InputCheck()){
				// Worked example: f = 10, q = 100, t = 200, i = 10, p = 1 gives (1000 + 200) / (1
				// - 1.1 × 0.01) = 1200 / 0.989 ≈ 1213.3468, which is shown as "1213.35".
				c=((f*q)+t)/(1-((i/100)+1)*(p/100));
				cifPrice.setText(df.format(c));
			}else{
				// A failed check puts back the prompt text instead of leaving an old result on the
				// button.
				cifPrice.setText("点击开始计算");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initTitleBar(int lableId) {
        setTitleBarLabel(lableId);
        // Both title buttons send their clicks to onClick, which tells them apart by view id.
        Button leftButton = getButton(R.id.title_bar_left_button);
        leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
        leftButton.setText(R.string.tools);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        
        Button resume = getButton(R.id.title_bar_right_button);
        resume.setBackgroundResource(R.drawable.normal);
        resume.setText(R.string.resume);
        resume.setVisibility(View.VISIBLE);
        resume.setOnClickListener(this);
    }

	private void loadFootMenu(){
        LayoutInflater inflater3 = LayoutInflater.from(this);
        LinearLayout contain3 =(LinearLayout) findViewById(R.id.footLayout_cif);
        // The inflated footer is searched for its menu_bottom child, and only that child is
        // attached to this screen's footer container.
        RelativeLayout body3 = (RelativeLayout)inflater3.inflate(
                        R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
        contain3.addView(body3);

        // The extra footer entry is shown, and its label changed, only when the application's
        // getUt() returns exactly "1".
        if("1".equals(myApp.getUt())){
        	((LinearLayout)findViewById(R.id.foot_xunpandan)).setVisibility(View.VISIBLE);
        	((TextView)findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
        }
        setFootMenuBackGroundPic();
    }
	
	/**
	 * Each case stores the tab number (1 to 5) before starting the target screen, so that screen's
	 * footer can highlight the matching icon. An unknown id does nothing.
	 */
	public void onClickFootMenu(View target){
        int viewId = target.getId();
        switch(viewId){
            case R.id.foot_zhuangjia:
                SaasCommon.footMenuFlg=1;
                Intent intentZj = new Intent();
                intentZj.setClass(CifActivity.this, MainActivity.class);
                startActivity(intentZj);
                break;
            case R.id.foot_yunjia:
                SaasCommon.footMenuFlg=2;
                Intent intentYj = new Intent();
                intentYj.setClass(CifActivity.this, TariffsActivity.class);
                startActivity(intentYj);
                break;
            case R.id.foot_xunpandan:
                SaasCommon.footMenuFlg=3;
                Intent intentXp = new Intent();
                intentXp.setClass(CifActivity.this, PalletDistributionListActivity.class);
                startActivity(intentXp);
                break;
            case R.id.foot_haiwai:
                SaasCommon.footMenuFlg=4;
                Intent intentHw = new Intent();
                intentHw.setClass(CifActivity.this, AbroadTaxListActivity.class);
                startActivity(intentHw);
                break;
            case R.id.foot_gongju:
                SaasCommon.footMenuFlg=5;
                Intent intentGj = new Intent();
                intentGj.setClass(CifActivity.this, ToolSearchActivity.class);
                startActivity(intentGj);
                break;
        }
    }

    /**
     * All five icons first get their normal backgrounds. Then at most one gets its clicked image,
     * chosen by footMenuFlg. Any flag outside 1 to 5 highlights none. Flag 4, set by foot_haiwai,
     * highlights the daili icon.
     */
    private void setFootMenuBackGroundPic(){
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

        switch (SaasCommon.footMenuFlg){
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
		int viewId = v.getId();
        switch (viewId) {
        case R.id.title_bar_left_button:
            // The screen is removed from the running list before finish(), so the list never holds
            // a finished instance.
            removeOwnActivity();
            finish();
            break;
        case R.id.title_bar_right_button:
            
            // Only the visible fields are cleared. The numeric fields f to c are left as they are,
            // and the next InputCheck overwrites them.
            fbo.setText("");
    		quantity.setText("");
    		totalAndOther.setText("");
    		insurancePlusMargin.setText("");
    		premiumRate.setText("");
    		cifPrice.setText("点击开始计算");
            
            break;
        }
	}
	
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on back, the key that finishes the screen, before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeOwnActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void removeOwnActivity(){
        ArrayList<Activity> run = myApp.getRunClass();
        // Scans from the end and removes only this screen's own entry.
        for(int i=run.size(); i >0 ; i--){
            // Entries are compared by identity, and the loop stops after the first match, so at
            // most one entry is removed. If this screen is not in the list, nothing changes.
            if(run.get(i-1) == this){
                run.remove(i-1);
                break;
            }
        }
    }
    @Override
    public void onResume() {
        Log.w(Conf.TAG, "CifActivity.OnResume()");  
        super.onResume();
        // StatService.onResume and onPause are called in pairs, so that the statistics library can
        // track time spent on this screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w(Conf.TAG,"CifActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }
	
}
