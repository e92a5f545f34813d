/*
 * Builds the rating dialog at construction and keeps the activity as the context for shared
 * preferences and for starting the store. RatingPromptRunnable shows the dialog, and
 * AppUtils.canShowRating reads the same preference set here, in the prefs file named after the
 * package.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import app.util.AppUtils;
import business.card.maker.scopic.R;

/**
 * The rating prompt. Rate opens the store listing and stops later prompts ("rating_disable"),
 * Later only closes.
 */
public class RatingHelper implements View.OnClickListener {

    public Dialog dialog;
    public Context context;
    public Handler handler;

    public RatingHelper(Activity activity) {
        this.context = activity;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);

        dialog = AppUtils.createDialog(activity, view);

        handler = new Handler();
        view.findViewById(R.id.tvRate).setOnClickListener(this);
        view.findViewById(R.id.tvLater).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (v.getId() == R.id.tvRate) {
            // The flag is written before the store opens, so the prompt stays off even if no store
            // can be launched.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("rating_disable", true).apply();
            String packageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
}
