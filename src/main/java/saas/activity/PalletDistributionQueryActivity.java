/*
 * Collects the filters for a pallet distribution query (trade mode, start and destination ports,
 * box type and route) and opens the result list with them. onCreate wires the views, sets
 * tradeMode from the checked radio button and starts PalletBoxTask, whose willStart, onSuccess and
 * onFailed callbacks show a spinner and fill the parallel box name and code arrays. Port choices
 * are made on SearchActivity and come back through fields on MyApplication, which onResume copies
 * into fromId and toId and then clears. The done button finishes the earlier list screen and this
 * one, then opens a new list with the five filters as extras; this instance joins the
 * application's running list in onCreate and leaves it on cancel, done or back.
 */
package saas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import saas.dto.PalletBoxParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.PalletBoxTask;
import saas.util.AlertErrorMessage;
import saas.util.CourseChinaName;
import saas.util.SaasBaseData;

public class PalletDistributionQueryActivity extends
        TitleBarAndOptionsMenuSupport implements View.OnClickListener,
        AsyncTaskDelegate<UtilResult> {
    /**
     * 箱型
     */
    private TextView text_Box;

    /**
     * 航线
     */
    private TextView text_Route;
    /**
     * Box type labels shown in the box dialog, null until the box task calls back.
     */
    String[] strsBox;
    String[] strsRoute;
    /**
     * Box codes, parallel to strsBox: strsBoxCode[i] is the code for the label strsBox[i], so both
     * must be filled together.
     */
    String[] strsBoxCode;
    private ProgressDialog progressDialog;
    private MyApplication myApp;
    private TextView fromText;
    private TextView toText;
    private TextView hid_from_id;
    private TextView hid_to_id;
    /**
     * Dialog selections start at the first item and persist across dialog openings, so reopening a
     * dialog preselects the last picked row.
     */
    private int selectedBoxIndex = 0;
    private int resolutionWhichRoute = 0;

    private RadioGroup group;
    RadioButton selectedRadio;
    /**
     * Filter values sent as extras on search; any filter the user never sets is sent as an empty
     * string.
     */
    private String tradeMode = "";
    private String fromId = "";
    private String toId = "";
    private String boxCode = "";
    private String route = "";
    /**
     * Port lists copied from SaasBaseData and handed unchanged to SearchActivity on every port
     * tap.
     */
    private String[] transid;
    private String[] trans_3_code;
    private String[] transEngName;
    private String[] transChinaName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Baidu Mobstat", "PalletDistributionQueryActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and its layout set after it, as
        // the Android window API requires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_palletquery);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar);

        myApp = (MyApplication) getApplication();
        // Registers this screen in the shared running list; removeOwnActivity takes it out again
        // when the screen is left.
        myApp.getRunClass().add(this);

        initTitleBar(R.string.palletsearch);

        // 箱型
        text_Box = (TextView) findViewById(R.id.Box_text_pq);

        // 航线
        text_Route = (TextView) findViewById(R.id.Route_text_pq);

        // 进出口编码
        group = (RadioGroup) this.findViewById(R.id.ImportandExport_RG);

        selectedRadio = (RadioButton) findViewById(group
                .getCheckedRadioButtonId());
        // Maps the three known radio labels to trade codes "0", "1" and "2"; any other label
        // leaves tradeMode empty here.
        if (selectedRadio.getText().toString().equals("出口")) {
            tradeMode = "0";
        } else if (selectedRadio.getText().toString().equals("进口")) {
            tradeMode = "1";
        } else if (selectedRadio.getText().toString().equals("内贸水运")) {
            tradeMode = "2";
        }

        strsRoute = CourseChinaName.courseChinaName_xp;

        hid_from_id = (TextView) findViewById(R.id.StartingHarbour_text_pq_hid);

        hid_to_id = (TextView) findViewById(R.id.DestinationHarbour_text_pq_hid);
        // 起运港口
        fromText = (TextView) findViewById(R.id.StartingHarbour_text_pq);
        // 目的港口
        toText = (TextView) findViewById(R.id.DestinationHarbour_text_pq);

        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);

        transid = SaasBaseData.id;
        trans_3_code = SaasBaseData.threeCode;
        transEngName = SaasBaseData.engName;
        transChinaName = SaasBaseData.chinaName;
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) PalletDistributionQueryActivity.this
                        .findViewById(radioButtonId);
                // 与初始选择相同，转换为进出口编码
                String text = rb.getText().toString();
                if (text.equals("出口")) {
                    tradeMode = "0";
                } else if (text.equals("进口")) {
                    tradeMode = "1";
                } else if (text.equals("内贸水运")) {
                    tradeMode = "2";
                } else {
                    // Unlike onCreate, an unknown label is passed through as the trade mode itself
                    // rather than left empty.
                    tradeMode = text;
                }
            }
        });

        // 箱型
        PalletBoxParameter plPara = new PalletBoxParameter();
        // The request carries only the application's getUi value.
        plPara.setUi(myApp.getUi());
        // Box types load asynchronously. strsBox and strsBoxCode stay unset until onSuccess fills
        // them, or onFailed leaves them empty.
        PalletBoxTask task = new PalletBoxTask(this, this);
        task.execute(plPara);

    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "PalletDistributionQueryActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        Log.w("Baidu Mobstat", "PalletDistributionQueryActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);

        // Copies a port picked on SearchActivity into the view, the hidden id view and the field,
        // but only when a name was returned.
        if (!"".equals(myApp.getFromChinaName())) {
            fromText.setText(myApp.getFromChinaName());
            hid_from_id.setText(myApp.getFromId());
            fromId = myApp.getFromId();
        }
        if (!"".equals(myApp.getToChinaName())) {
            toText.setText(myApp.getToChinaName());
            hid_to_id.setText(myApp.getToId());
            toId = myApp.getToId();
        }

        // The search flag forces the copy even when the name is empty, so flag "search_from" with
        // an empty name blanks the start port and sets fromId to "".
        if ("search_from".equals(myApp.getSearchFlag())) {
            fromText.setText(myApp.getFromChinaName());
            hid_from_id.setText(myApp.getFromId());
            fromId = myApp.getFromId();
        }
        if ("search_to".equals(myApp.getSearchFlag())) {
            toText.setText(myApp.getToChinaName());
            hid_to_id.setText(myApp.getToId());
            toId = myApp.getToId();
        }

        // Clears the shared selection so a later resume does not apply the same pick twice.
        myApp.setFromChinaName("");
        myApp.setFromId("");
        myApp.setToChinaName("");
        myApp.setToId("");
        myApp.setCarrierChinaName("");
        myApp.setCarrierId("");
        myApp.setSearchFlag("");
    }

    /**
     * 初始化两个按钮，名称，以及监听器等
     */
    private void initTitleBar(int title) {
        // set title bar label
        setTitleBarLabel(title);

        // first button
        Button leftButton = getButton(R.id.title_bar_left_button);
        // Both title buttons route to this class's onClick, which tells them apart by view id.
        leftButton.setBackgroundResource(R.drawable.normal);
        leftButton.setText(R.string.cancle);
        leftButton.setVisibility(View.VISIBLE);
        // set listener
        leftButton.setOnClickListener(this);

        // second button
        Button rightButton = getButton(R.id.title_bar_right_button);
        rightButton.setBackgroundResource(R.drawable.normal);
        rightButton.setText(R.string.done);
        rightButton.setVisibility(View.VISIBLE);
        // set listener

        rightButton.setOnClickListener(this);
    }

    /**
     * 箱型
     */
    public void BoxOnClick(final View v) {
        // Tapping an item only records the index; the label and code are applied when ok is
        // pressed, so a dialog closed without ok leaves the shown box unchanged.
        new AlertDialog.Builder(this).setSingleChoiceItems(strsBox,
                selectedBoxIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedBoxIndex = which;
                    }
                }).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no box types there is nothing to choose.
                if (selectedBoxIndex < strsBox.length) {
                    text_Box.setText(strsBox[selectedBoxIndex]);
                    boxCode = strsBoxCode[selectedBoxIndex];
                }
            }
        }).show();
    }

    /**
     * 航线
     */
    public void RouteOnClick(final View v) {
        new AlertDialog.Builder(this).setSingleChoiceItems(strsRoute,
                resolutionWhichRoute, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resolutionWhichRoute = which;
                    }
                }).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The route filter is the displayed label itself, whereas the box filter is a code
                // looked up by index.
                text_Route.setText(strsRoute[resolutionWhichRoute]);
                route = strsRoute[resolutionWhichRoute];
            }
        }).show();
    }

    @Override
    public void willStart(AsyncTask<?, ?, ?> asyncTask) {
        // The spinner cannot be dismissed by the user; onSuccess or onFailed cancels it, so
        // willStart must run before either callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(
                R.string.json_loading_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        int componentId = v.getId();
        switch (componentId) {
            case R.id.StartingHarbour_text_pq: {
                Intent fromIntent = new Intent();
                fromIntent.putExtra("title", this.getResources().getString(
                        R.string.tariffspublishstart));
                // The "flage" extra tells SearchActivity whether the pick is for the start port
                // ("from") or the destination ("to").
                fromIntent.putExtra("flage", "from");
                fromIntent.putExtra("id", transid);
                fromIntent.putExtra("threeCode", trans_3_code);
                fromIntent.putExtra("engName", transEngName);
                fromIntent.putExtra("chinaName", transChinaName);
                fromIntent.setClass(this, SearchActivity.class);
                startActivity(fromIntent);
                break;
            }
            case R.id.DestinationHarbour_text_pq: {
                Intent toIntent = new Intent();
                toIntent.putExtra("title", this.getResources().getString(
                        R.string.tariffspublishdestination));
                toIntent.putExtra("flage", "to");
                toIntent.putExtra("id", transid);
                toIntent.putExtra("threeCode", trans_3_code);
                toIntent.putExtra("engName", transEngName);
                toIntent.putExtra("chinaName", transChinaName);
                toIntent.setClass(this, SearchActivity.class);
                startActivity(toIntent);
                break;
            }
            // 取消
            case R.id.title_bar_left_button:
                // Drops this screen from the running list before finishing, mirroring the back key
                // handling.
                removeOwnActivity();
                finish();
                break;
            // 查询
            case R.id.title_bar_right_button: {
                //先结束第一层查询页
                PalletDistributionListActivity.instance.finish();
                // The previous list screen and this one both close, so the new list opened below
                // replaces them instead of stacking on top.
                removeOwnActivity();
                finish();
                Intent intent = new Intent();
                // Extra keys r, f, t, b and x carry trade mode, start id, destination id, box code
                // and route in that order.
                intent.putExtra("r", tradeMode);
                intent.putExtra("f", fromId);
                intent.putExtra("t", toId);
                intent.putExtra("b", boxCode);
                intent.putExtra("x", route);
                //然后跳转到结果列表页
                intent.setClass(this, PalletDistributionListActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
        progressDialog.cancel();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> arrayResult = (List<Map<String, Object>>) result
                .getArrayResult();

        // Builds both arrays from the same row index, reading "id" into the codes and "na" into
        // the labels; an empty result gives two empty arrays, leaving the box dialog with nothing
        // to pick.
        strsBox = new String[arrayResult.size()];
        strsBoxCode = new String[arrayResult.size()];
        for (int i = 0; i < arrayResult.size(); i++) {
            strsBoxCode[i] = (String) arrayResult.get(i).get("id");
            strsBox[i] = (String) arrayResult.get(i).get("na");
        }

    }

    @Override
    public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
                         Integer errorId) {

        progressDialog.cancel();
        // Empty arrays let the box dialog open with no items instead of working on unset arrays.
        strsBox = new String[0];
        strsBoxCode = new String[0];
        // A missing error id falls back to message 1.
        AlertErrorMessage.showErrorMessage(this,
                errorId == null ? 1 : errorId);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Drops this screen from the running list before default key handling when the key is
        // back, which finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeOwnActivity();
        }
        // Key handling always continues to the default behaviour, so back still finishes the
        // activity after the list entry is removed.
        return super.onKeyDown(keyCode, event);
    }

    private void removeOwnActivity() {
        ArrayList<Activity> runClass = myApp.getRunClass();
        // Scans from the newest entry and removes only this instance's entry, one entry at most.
        for (int i = runClass.size(); i > 0; i--) {
            // Compares by reference, so another instance of this same class in the list is left in
            // place.
            if (runClass.get(i - 1) == this) {
                runClass.remove(i - 1);
                return;
            }
        }
    }

}
