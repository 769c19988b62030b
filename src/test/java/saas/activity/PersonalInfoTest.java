/*
 * Checks the personal info screen, which is reached from the hub through the message centre. The
 * tests cover profile loading, the save path with its field checks, a password change that the
 * next login must use, the certificate upload a peer account gets, and removal from the
 * application's run list when the screen closes. personalInfo and save hold the route and the form
 * fill that every test repeats.
 */
package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

/** The personal info screen and the certificate upload. */
public class PersonalInfoTest extends AppTestBase {

	/** Logs in and opens 个人信息 from the message centre, waiting for the profile to load. */
	private static PersonalInfoActivity personalInfo(String name, String password) {
		TariffsActivity hub = login(name, password);
		// The foot_zhuangjia footer leads to MainActivity, and its right title button opens the
		// info screen.
		hub.findViewById(R.id.foot_zhuangjia).performClick();
		MainActivity main = next(hub);
		main.findViewById(R.id.title_bar_right_button).performClick();
		PersonalInfoActivity info = next(main);
		// The profile arrives in the background, so a non-empty phone field is the sign that it
		// has been shown.
		waitFor(() -> !text(info, R.id.telephon_num_edit).isEmpty());
		return info;
	}

	/**
	 * Fills all four fields, even with empty strings, then taps the right title button to save.
	 * Callers read the outcome from the dialog.
	 */
	private static void save(PersonalInfoActivity info, String phone, String old, String new1, String new2) {
		((EditText) info.findViewById(R.id.telephon_num_edit)).setText(phone);
		((EditText) info.findViewById(R.id.password_old_edit)).setText(old);
		((EditText) info.findViewById(R.id.password_new1_edit)).setText(new1);
		((EditText) info.findViewById(R.id.password_new2_edit)).setText(new2);
		info.findViewById(R.id.title_bar_right_button).performClick();
	}

	@Test
	public void savesProfileAndTheNewPasswordTakesEffect() {
		PersonalInfoActivity info = personalInfo("test2", "test2pass");
		assertEquals("王建国", text(info, R.id.contact_person_name_edit));
		assertEquals("13800000001", text(info, R.id.telephon_num_edit));
		// The upload button is hidden for test2, while peer1 sees it in the upload test.
		assertFalse(visible(info, R.id.upload));
		save(info, "021-55550000", "test2pass", "newpass", "newpass");
		waitFor(() -> "修改成功".equals(dialogMessage()));
		// Pressing the positive button of the success dialog finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(info::isFinishing);
		// A fresh login with newpass that shows the new phone proves that both the password and
		// the profile change were stored.
		assertEquals("021-55550000", text(personalInfo("test2", "newpass"), R.id.telephon_num_edit));
	}

	@Test
	public void passwordTripleIsCheckedByTheScreenAndTheOldOneByTheServer() {
		PersonalInfoActivity info = personalInfo("test2", "test2pass");
		// Each save stops at the first failing check and shows its hint. The order is phone, old
		// password, second new password, then whether the two new passwords match.
		save(info, "", "", "", "");
		assertEquals(info.getString(R.string.telephon_num_hint), dialogMessage());
		save(info, "13800000001", "", "a1", "a1");
		assertEquals(info.getString(R.string.password_old_hint), dialogMessage());
		save(info, "13800000001", "test2pass", "a1", "");
		assertEquals(info.getString(R.string.password_new2_hint), dialogMessage());
		save(info, "13800000001", "test2pass", "a1", "b2");
		assertEquals(info.getString(R.string.promptInfoDif), dialogMessage());
		// A wrong old password passes the screen's checks and is refused by the server with E160.
		save(info, "13800000001", "wrong", "a1", "a1");
		waitFor(() -> info.getString(R.string.E160).equals(dialogMessage()));
		LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The refused change leaves the old password in place, so logging in with a1 fails with
		// E103.
		typeLogin(login, "test2", "a1");
		waitFor(() -> info.getString(R.string.E103).equals(dialogMessage()));
	}

	@Test
	public void peerUploadsAChosenPictureAndAnEmptyUploadIsRefused() throws Exception {
		PersonalInfoActivity info = personalInfo("peer1", "peer1pass");
		assertTrue(visible(info, R.id.upload));
		info.findViewById(R.id.upload).performClick();
		// Uploading before any picture is chosen is refused with E161.
		UploadCertificate upload = next(info);
		upload.findViewById(R.id.uploadImage).performClick();
		waitFor(() -> upload.getString(R.string.E161).equals(dialogMessage()));
		upload.findViewById(R.id.selectImage).performClick();
		// Choosing a picture starts a GET_CONTENT request for images and waits for its result.
		Intent choose = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
		assertEquals("image/*", choose.getType());
		// A small PNG is written to the cache directory, and its file uri is returned as the
		// chooser's result.
		File picture = new File(upload.getCacheDir(), "licence.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(upload).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		upload.findViewById(R.id.uploadImage).performClick();
		waitFor(() -> upload.getString(R.string.upload_success).equals(dialogMessage()));
	}

	@Test
	public void closedPersonalInfoLeavesTheRunList() {
		PersonalInfoActivity info = personalInfo("test2", "test2pass");
		java.util.ArrayList<Activity> run = ((MyApplication) info.getApplication()).getRunClass();
		// A volume key is not handled as back, so the screen stays in the run list.
		info.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(run.contains(info));
		// The left title button finishes the screen and takes it out of the run list.
		info.findViewById(R.id.title_bar_left_button).performClick();
		assertTrue(info.isFinishing());
		assertFalse(run.contains(info));
		PersonalInfoActivity saved = personalInfo("test2", "test2pass");
		// A save with the phone alone and all password fields empty still succeeds. Closing its
		// dialog finishes the screen and removes it from the list as well.
		save(saved, "13800000001", "", "", "");
		waitFor(() -> "修改成功".equals(dialogMessage()));
		ok();
		assertTrue(saved.isFinishing());
		assertFalse(run.contains(saved));
	}
}
