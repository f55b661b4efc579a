/* Stand-in for zhangphil's iOS-style ActionSheetDialog (no registry serves it), built on android.app.AlertDialog. */
package zhangphil.iosdialog.widget;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final android.app.AlertDialog.Builder builder;
	private final List<String> names = new ArrayList<String>();
	private final List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside;

	public ActionSheetDialog(Context context) {
		builder = new android.app.AlertDialog.Builder(context);
	}

	/**
	 * Returns this unchanged, whereas the library's builder() inflates and creates the dialog.
	 */
	public ActionSheetDialog builder() {
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		cancelable = cancel;
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		return this;
	}

	/**
	 * The color argument is ignored here, while the library tints the item's text with it.
	 */
	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			OnSheetItemClickListener listener) {
		names.add(name);
		listeners.add(listener);
		return this;
	}

	public ActionSheetDialog setCancel(final OnSheetItemClickListener listener) {
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(0);
			}
		});
		return this;
	}

	public void show() {
		builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listeners.get(which).onClick(which + 1);
			}
		});
		android.app.AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
	}
}
