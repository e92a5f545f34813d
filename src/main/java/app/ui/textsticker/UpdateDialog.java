/*
 * Builds an untitled dialog from the update layout with a transparent background, which can be
 * cancelled by touching outside it, and handles its two buttons. Either button dismisses the
 * dialog and hides the navigation bar again on small screens. The update button then opens this
 * app's store page. Showing the dialog is left to callers.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.util.AppUtils;
import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

public class UpdateDialog implements View.OnClickListener {

	public Dialog dialog;
	public Activity activity;
	public Handler handler;

	public UpdateDialog(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_update, null);

		dialog = new Dialog(this.activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		handler = new Handler();
		TextView update = view.findViewById(R.id.tvUpdate);
		update.setOnClickListener(this);
		TextView later = view.findViewById(R.id.tvLater);
		later.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (dialog != null) {
			dialog.dismiss();
		}

		if (StartActivity.isSmallScreen) {
			AppUtils.hideNavigationBar(activity);
		}

		if (v.getId() == R.id.tvUpdate) {

			String applicationPackageName = activity.getPackageName();

			try {
				// The store-app URI is tried first. If no activity handles it,
				// ActivityNotFoundException triggers the web page fallback for the same package
				// name.
				activity.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName)));
			} catch (ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackageName)));
			}
		}

	}
}
