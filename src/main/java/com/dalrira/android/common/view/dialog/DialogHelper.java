/*
 * Builds AlertDialogs in the device-default light theme: a one-button alert, a confirm dialog, a
 * confirm/cancel dialog wired to ButtonCallback, a progress dialog, a list chooser and a wheel
 * picker. The first three catch any Throwable, log a warning and yield null when creation itself
 * failed. createProgressDialog returns null only for a null context. Only createCallbackDialog and
 * createProgressDialog show the dialog themselves; the others return it for the caller to show.
 */
package com.dalrira.android.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.view.wheel3dview.ArrayWheelAdapter;
import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.widget.QkProgressView;

public class DialogHelper {

	private static final String TAG = "InvokeDispatcher";

	/**
	 * Hooks for createCallbackDialog: the positive button calls onConfirm and the negative button
	 * calls onCancel.
	 */
	public interface ButtonCallback{
		void onConfirm();
		void onCancel();
	}

    public static AlertDialog createAlertDialog(final Context context,
                                                    final String title, final String message, final String btnText,
                                                    final DialogInterface.OnClickListener clickListener) {
	    // Stays null when building throws, so callers must check the result.
	    AlertDialog dialog = null;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(btnText, clickListener);
            dialog = builder.create();
        } catch (Throwable throwable) {
            Logger.logWarn(TAG, "build alert dialog failed(Throwable): "
                    + throwable.getMessage());
        }
        return dialog;
    }

    public static AlertDialog createConfirmDialog(Context context,
                                                       String title, final String message, final String posBtnText,
                                                       final String negBtnText, final DialogInterface.OnClickListener posClickListener) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            if(StringUtils.isEmpty(title)) {
                builder.setTitle("");
            }else {
                builder.setTitle(title);
            }

            builder.setMessage(message);
            builder.setPositiveButton(posBtnText, posClickListener);
            // The negative button only dismisses and gives the caller no callback.
            builder.setNegativeButton(negBtnText, new DismissListener());
            return builder.create();
        } catch (Throwable throwable) {
            Logger.logWarn(TAG, "build alert dialog failed(Throwable): "
                    + throwable.getMessage());
        }
        return null;
    }

    public static AlertDialog createCallbackDialog(Context context,
                                                        String title, final String message, final String posBtnText,
                                                        final String negBtnText,final ButtonCallback call) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(posBtnText, new ConfirmListener(call));
            // Only these two buttons reach the callback; closing the dialog another way, such as
            // with the back key, calls neither method.
            builder.setNegativeButton(negBtnText, new NegativeListener(call));
            dialog = builder.create();
            // Shown here, so the caller gets a visible dialog; if show throws, the created dialog
            // is still returned.
            dialog.show();
        } catch (Throwable throwable) {
            Logger.logWarn(TAG, "build alert dialog failed(Throwable): "
                    + throwable.getMessage());
        }
        return dialog;
    }

    public static AlertDialog createProgressDialog(final Context context, String progressText) {
		AlertDialog dialog = null;
		// A null context skips everything and returns null.
		if (context != null) {
            View viewArea = LayoutInflater.from(context).inflate(R.layout.move_process_view, null);
            QkProgressView progressView  = (QkProgressView) viewArea.findViewById(R.id.uac_progress);
            progressView.setType(1);
            TextView progressTV = (TextView) viewArea.findViewById(R.id.uac_progress_summary);
            // A null or empty progressText falls back to the please_holdon string resource.
            progressTV.setText((progressText == null || TextUtils.isEmpty(progressText)) ? context.getString(R.string.please_holdon) : progressText);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            dialog = builder.setView(viewArea).create();
            // Taps outside do not close it; the caller must dismiss it when the work ends.
            dialog.setCanceledOnTouchOutside(false);
            progressView.start();
            dialog.show();
		}
		return dialog;
	}

	public static AlertDialog createListDialog(final Context context, final int title,
			String[] items, final int selectedIndex,
			final AdapterView.OnItemClickListener itemslistener) {
		AlertDialog.Builder builder = null;
		// Falls back to the one-argument Builder when the themed constructor is missing at run
		// time, signalled by NoSuchMethodError.
		try {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(context);
		}

		View lv = LayoutInflater.from(context).inflate(
				R.layout.move_dialog_list_layout, null);
		final ListView list = (ListView) lv.findViewById(R.id.list_view);
		final StringArrayAdapter arrayadapter = new StringArrayAdapter(items,
				context);
		list.setAdapter(arrayadapter);

		// Item clicks go straight to the caller's listener; the dialog does not close on a click
		// by itself.
		list.setOnItemClickListener(itemslistener);
		list.setCacheColorHint(0);
		LinearLayout headdialog = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.move_dialog_head, null);
		TextView dialogtitle = (TextView) headdialog
				.findViewById(R.id.uac_dialog_head_tv);
		// A title of 0 means no resource: the header text view is hidden but the custom header is
		// still used.
		if (title == 0) {
			dialogtitle.setVisibility(View.GONE);
		} else {
			dialogtitle.setText(title);
		}
		builder.setCustomTitle(headdialog);
		builder.setView(lv);
		return builder.create();
	}

	public static AlertDialog createWheelDialog(final Context context,
			final int title, final int wheelTitle, String[] items,
			final OnIndexChangeListener itemslistener,final int selectedIndex,
			final DialogInterface.OnClickListener leftButton) {
		View ev = LayoutInflater.from(context).inflate(
				R.layout.move_edit_dialog, null);
		Wheel3DView wheel3DView = (Wheel3DView) ev
				.findViewById(R.id.move_choice_value);
		wheel3DView.addOnIndexChangeListener(itemslistener);
		// Shows five rows, labels the wheel with the wheelTitle string resource and starts at
		// selectedIndex; title and wheelTitle are resource ids, not text.
		wheel3DView.setVisibleItemCount(5);
		wheel3DView.setLabel(context.getResources().getString(wheelTitle));
		wheel3DView.setAdapter(new ArrayWheelAdapter(items));
		wheel3DView.setCurrentIndex(selectedIndex);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // The positive button hands the click to leftButton; the negative one cancels through
        // CancelListener.
        return builder
                .setTitle(context.getResources().getString(title))
                .setView(ev)
                .setPositiveButton(
                        context.getResources().getString(R.string.move_sure),
                        leftButton)
                .setNegativeButton(
                        context.getResources().getString(R.string.move_cancel),
                        new CancelListener()).create();
    }
}
