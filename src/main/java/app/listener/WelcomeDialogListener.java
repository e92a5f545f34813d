/*
 * Click handler for the welcome dialog. It reads newPackageId from the config fetch task at click
 * time rather than when built, so the value stored once fetching has finished is the one used.
 */
package app.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import business.card.maker.scopic.activity.StartActivity;

/**
 * Opens the store listing of the package that the config fetch named.
 */
public class WelcomeDialogListener implements View.OnClickListener {
    public final StartActivity.ConfigFetchTask task;

    public WelcomeDialogListener(StartActivity.ConfigFetchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + task.newPackageId)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + task.newPackageId)));
        }
    }
}
