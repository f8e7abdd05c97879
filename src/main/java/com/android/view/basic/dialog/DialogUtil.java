/*
 * Static factories that build the package's AlertDialog through its Builder: a text-entry dialog,
 * a list dialog, and a list dialog with cancel and OK buttons. Each factory first tries the
 * two-argument Builder constructor and falls back to the one-argument one. showPopupDialog
 * installs a ButtonHandler into the dialog's private alert object by reflection and then shows the
 * dialog.
 */
package com.android.view.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog.Builder;
import com.qihoo360.transfer.android.common.log.Log;

import java.lang.reflect.Field;

public class DialogUtil {

	private static final String TAG = "DialogUtil";

	public static AlertDialog createEditTextDialog(Context context,
			int titleResid, int hintResid,
			DialogInterface.OnClickListener onNegativeButtonClickListener,
			DialogInterface.OnClickListener onPositiveButtonClickListener) {
		Builder dialogBuilder;
		try {
			// NoSuchMethodError is raised at runtime when the loaded Builder class has no
			// (Context, int) constructor. The same fallback appears in each factory.
			dialogBuilder = new Builder(context, 5);
		} catch (NoSuchMethodError e) {
			dialogBuilder = new Builder(context);
		}
		// The layout is inflated without a parent. The edit field is not returned, so callers
		// reach it through the dialog's view hierarchy.
		View view = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_addurl, null);
		EditText editUrl = (EditText) view.findViewById(R.id.dialog_addurl_url);
		editUrl.setHint(hintResid);
		dialogBuilder.setTitle(titleResid);
		dialogBuilder.setView(view);
		dialogBuilder.setNegativeButton(R.string.dialog_button_cancel,
				onNegativeButtonClickListener);
		dialogBuilder.setPositiveButton(R.string.dialog_button_ok,
				onPositiveButtonClickListener);
		return dialogBuilder.create();
	}

	/**
	 * Builds a list dialog with no buttons, so item clicks reach only onItemClickListener.
	 */
	public static AlertDialog createListDialog(final Context context,
			int titleResid, final String[] items, int currentIndex,
			OnItemClickListener onItemClickListener) {
		Builder dialogBuilder;
		try {
			dialogBuilder = new Builder(context, 5);
		} catch (NoSuchMethodError e) {
			dialogBuilder = new Builder(context);
		}

		ListView listView = new ListView(context);
		// Each getView call inflates a new row and ignores convertView. The inflater is created
		// lazily on first use and kept for later rows. Row count equals items.length, so an empty
		// array yields an empty list.
		listView.setAdapter(new BaseAdapter() {
			LayoutInflater mInflater;

			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				// The listener's id argument equals the row position, so tapping the third row
				// passes position 2 and id 2.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (mInflater == null) {
					mInflater = LayoutInflater.from(context);
				}
				View itemView = mInflater.inflate(
						R.layout.alert_dialog_dropdown_listview_item, null);
				TextView textView = (TextView) itemView
						.findViewById(R.id.dialog_dropdown_listview_item_title);
				textView.setText(items[position]);
				return itemView;
			}
		});

		listView.setOnItemClickListener(onItemClickListener);
		// The divider is 1 pixel high and uses the given color string.
		listView.setDivider(new ColorDrawable(Color.parseColor("#e0e0e0")));
		listView.setDividerHeight(1);
		// A cache color hint of 0 is transparent, so the list does not draw a solid color behind
		// rows while scrolling.
		listView.setCacheColorHint(0);

		dialogBuilder.setTitle(titleResid);
		dialogBuilder.setView(listView);
		AlertDialog dialog = dialogBuilder.create();
		// Divider visibility is set on the created dialog because it is a dialog method, not a
		// Builder method.
		dialog.setDividerVisibility(true);
		return dialog;
	}

	/**
	 * Same list as the overload above, plus cancel and OK buttons that report to the two
	 * DialogInterface listeners.
	 */
	public static AlertDialog createListDialog(final Context context,
			int titleResid, final String[] items, int currentIndex,
			OnItemClickListener onItemClickListener,
			DialogInterface.OnClickListener onNegativeButtonClickListener,
			DialogInterface.OnClickListener onPositiveButtonClickListener) {
		Builder dialogBuilder;
		try {
			dialogBuilder = new Builder(context, 5);
		} catch (NoSuchMethodError e) {
			dialogBuilder = new Builder(context);
		}

		ListView listView = new ListView(context);
		listView.setAdapter(new BaseAdapter() {
			LayoutInflater mInflater;

			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (mInflater == null) {
					mInflater = LayoutInflater.from(context);
				}
				View itemView = mInflater.inflate(
						R.layout.alert_dialog_dropdown_listview_item, null);
				TextView textView = (TextView) itemView
						.findViewById(R.id.dialog_dropdown_listview_item_title);
				textView.setText(items[position]);
				return itemView;
			}
		});

		listView.setOnItemClickListener(onItemClickListener);
		listView.setDivider(new ColorDrawable(Color.parseColor("#e0e0e0")));
		listView.setDividerHeight(1);
		listView.setCacheColorHint(0);

		dialogBuilder.setTitle(titleResid);
		dialogBuilder.setView(listView);

		dialogBuilder.setNegativeButton(R.string.dialog_button_cancel,
				onNegativeButtonClickListener);
		dialogBuilder.setPositiveButton(R.string.dialog_button_ok,
				onPositiveButtonClickListener);

		AlertDialog dialog = dialogBuilder.create();
		dialog.setDividerVisibility(true);
		return dialog;
	}

	/**
	 * getDeclaredField searches only the exact runtime class, not its superclasses. If dlg is a
	 * subclass, or either field is missing, the lookup fails with NoSuchFieldException, which is
	 * logged. If mAlert holds null, the following getClass call throws, and the Throwable clause
	 * catches and logs it.
	 */
	public static void showPopupDialog(Dialog dlg) {
		try {
			Field alert = dlg.getClass().getDeclaredField("mAlert");
			alert.setAccessible(true);
			Object mAlert = alert.get(dlg);

			Field handler = mAlert.getClass().getDeclaredField("mHandler");
			handler.setAccessible(true);

			// The alert object's mHandler is replaced with a ButtonHandler built around dlg, so
			// its button messages go to that handler.
			handler.set(mAlert, new ButtonHandler(dlg));
		} catch (SecurityException e) {
			Log.e(TAG, "set button handler failed(SecurityException)", e);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "set button handler failed(NoSuchFieldException)", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "set button handler failed(IllegalArgumentException)", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "set button handler failed(IllegalAccessException)", e);
		} catch (Throwable e) {
			Log.e(TAG, "set button handler failed(Throwable)", e);
		}
		// The dialog is shown whether or not the handler swap succeeded, because every failure
		// above is only logged.
		dlg.show();
	}
}
