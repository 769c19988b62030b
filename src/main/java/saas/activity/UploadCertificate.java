/*
 * Lets the user pick an image as a qualification certificate and upload it. The select button
 * opens a content picker. onActivityResult reads the chosen content fully into memory, keeps it as
 * Base64 text in imageData and shows a preview. The upload button sends imageData with the user id
 * through UploadCertificateTask. Its callbacks show a spinner, then either a success dialog that
 * closes the screen or an error message. Leaving by the title button or Back removes this instance
 * from the application's run list.
 */
package saas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import saas.dto.PersonalInfoParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.UploadCertificateTask;
import saas.util.AlertErrorMessage;

/**
 * 上传资质证书：选择图片并显示，以Base64文本上传（UploadCertificateTask）
 */
public class UploadCertificate extends TitleBarAndOptionsMenuSupport implements
		View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	private MyApplication myApp;

	private ProgressDialog progressDialog;

	// 选中图片的Base64数据
	private String imageData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "UploadCertificate.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.upload_certificate);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);

		setTitleBarLabel(R.string.upload);
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.cancle);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.normal);
		leftButton.setOnClickListener(this);
		getButton(R.id.title_bar_right_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.selectImage).setOnClickListener(this);
		findViewById(R.id.uploadImage).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "UploadCertificate.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "UploadCertificate.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_button:
			removeOwnActivity();
			finish();
			break;
		case R.id.selectImage:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Request code 1 is not checked when the result returns; any OK result with a data URI
			// is taken as the picked image.
			startActivityForResult(intent, 1);
			break;
		case R.id.uploadImage:
			PersonalInfoParameter plPara = new PersonalInfoParameter();
			plPara.setUi(myApp.getUi());
			// Whatever imageData holds at tap time is sent, so an upload before any successful
			// pick sends an empty string.
			plPara.setP(imageData);
			new UploadCertificateTask(this, this).execute(plPara);
			break;
		default:
			break;
		}
	}

	// 显示选中的图片并读取其数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI keeps the previous image and data.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// NO_WRAP yields a single line without line breaks. The text is four thirds of the
			// byte count, so 300,000 bytes become 400,000 characters.
			imageData = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			((ImageView) findViewById(R.id.imageView)).setImageURI(uri);
		} catch (Exception e) {
			// On a read failure, imageData and the preview keep their earlier values, since both
			// are assigned only after the whole stream has been read.
			e.printStackTrace();
		}
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		progressDialog.cancel();
		new AlertDialog.Builder(this).setMessage(R.string.upload_success)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The screen closes only after the user confirms the success dialog.
						finish();
					}
				}).show();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId.intValue());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The run list entry is removed first, and Back still reaches super.onKeyDown for
			// normal handling.
			removeOwnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Searches from the end and removes only the last entry that is this exact instance, compared
	 * by reference; if none matches, the list is unchanged.
	 */
	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) == this) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
}
