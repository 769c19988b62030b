/*
 * Downloads an installer package and hands it to the system installer. The OK button disables
 * itself and starts DownloadTask with the "uri" extra. The task streams the response into a file
 * and reports percent progress on the UI thread. onPostExecute then either launches the install
 * view and closes the screen, or shows a failure text and re-enables OK.
 */
package saas.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import saas.def.ServerDefinition;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 版本更新：从通知打开，下载 "uri" 指定的安装包并交给系统安装
 */
public class UpdateActivity extends Activity {

	private ProgressBar progressBar;
	private TextView progressText;
	private Button okButton;
	private String uri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		uri = getIntent().getStringExtra("uri");
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressText = (TextView) findViewById(R.id.version);
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK is disabled first, so repeated taps cannot start a second download into the
				// same file.
				okButton.setEnabled(false);
				new DownloadTask().execute(uri);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 下载安装包，进度以百分比表示 */
	private class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			// The target path is the two ServerDefinition constants joined together.
			File apk = new File(ServerDefinition.BaseConst.DOWNLOAD_URL + ServerDefinition.BaseConst.APK_NAME);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apk);
				byte[] buffer = new byte[4096];
				int count = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					count += n;
					// Percent is bytes so far times 100 divided by the total, so 1,048,576 of
					// 4,194,304 bytes gives 25. Without a known length (0 or -1) the bar stays at
					// 0.
					publishProgress(length > 0 ? count * 100 / length : 0);
				}
				out.close();
				in.close();
				// The file is made readable by every user, not just its owner, so the installer
				// can open it.
				apk.setReadable(true, false);
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception returns null, which onPostExecute treats as a failed download.
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			progressText.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(File apk) {
			if (apk == null) {
				progressText.setText("下载失败");
				okButton.setEnabled(true);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This MIME type routes the view intent to the package installer.
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			startActivity(intent);
			finish();
		}
	}
}
