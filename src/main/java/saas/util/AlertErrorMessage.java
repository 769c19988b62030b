/*
 * Shows error and warning alerts with a fixed title and a single OK button. All three public
 * methods go through show.
 */
package saas.util;

import saas.activity.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;

/**
 * 错误和警告对话框
 */
public class AlertErrorMessage {

	/**
	 * 显示错误对话框。errorId 不是字符串资源时（如 0、1）显示通用的异常信息。
	 */
	public static void showErrorMessage(Activity activity, int errorId) {
		String message;
		try {
			message = activity.getResources().getString(errorId);
		} catch (Resources.NotFoundException e) {
			message = activity.getResources().getString(R.string.exception_error);
		}
		show(activity, R.string.error_dialog_title, message);
	}

	/** 显示警告对话框 */
	public static void showWarningMessage(Activity activity, int messageId) {
		// Unlike showErrorMessage, an unknown id is not caught here, so
		// Resources.NotFoundException reaches the caller.
		show(activity, R.string.warning_dialog_title, activity.getResources().getString(messageId));
	}

	/** 显示警告对话框 */
	public static void showWarningMessage(Activity activity, String message) {
		show(activity, R.string.warning_dialog_title, message);
	}

	private static void show(Activity activity, int titleId, String message) {
		// The null listener means OK only dismisses the dialog and runs nothing else.
		new AlertDialog.Builder(activity).setTitle(titleId).setMessage(message)
				.setPositiveButton(R.string.OK, null).show();
	}
}
