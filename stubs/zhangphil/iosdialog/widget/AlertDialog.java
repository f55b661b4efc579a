/* Stand-in for zhangphil's iOS-style AlertDialog (no registry serves it), built on android.app.AlertDialog. */
package zhangphil.iosdialog.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

	private final android.app.AlertDialog.Builder builder;

	public AlertDialog(Context context) {
		builder = new android.app.AlertDialog.Builder(context);
	}

	/**
	 * Returns this unchanged, whereas the library's builder() builds the dialog's view.
	 */
	public AlertDialog builder() {
		return this;
	}

	public AlertDialog setMsg(String msg) {
		builder.setMessage(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, click(listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, click(listener));
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		builder.setCancelable(cancel);
		return this;
	}

	public void show() {
		builder.show();
	}

	private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
			}
		};
	}
}
