/*
 * Binds a UnifiedNativeAd to an inflated native ad layout. The constructor registers each asset
 * view with the ad view by id, once per inflated layout. populate fills in the text, icon, price
 * and rating, hiding views whose asset is missing, and hands the ad to the view last. The layout
 * must hold these ids with the view types that populate casts to: TextView, Button, ImageView and
 * RatingBar.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import business.card.maker.scopic.R;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdViewHolder extends AdViewHolder {
    public UnifiedNativeAdView adView;

    public NativeAdViewHolder(UnifiedNativeAdView adView) {
        this.adView = adView;

        // Raises the attribution label above its siblings in drawing order so media can't cover
        // it.
        adView.findViewById(R.id.ad_attribution).bringToFront();

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    }

    public void populate(UnifiedNativeAd nativeAd, boolean showMedia) {
        if (nativeAd.getHeadline() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Headline and body keep their previous text when the ad leaves them out; the
        // call-to-action is set unchecked.
        if (nativeAd.getBody() != null)
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // A missing price uses INVISIBLE so its space is kept, while a missing icon or rating uses
        // GONE and collapses.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            // A zero rating is hidden like a missing one, so an empty star bar never shows.
            if (nativeAd.getStarRating().floatValue() == 0) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        VideoController videoController = nativeAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Visibility changes only when showMedia is false; a true value leaves the media view as
        // it is.
        if (!showMedia) {
            adView.getMediaView().setVisibility(View.GONE);
        }
        // The ad is bound last, after its asset views are filled.
        adView.setNativeAd(nativeAd);
    }
}
