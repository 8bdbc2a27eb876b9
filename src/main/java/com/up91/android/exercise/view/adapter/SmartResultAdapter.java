/*
 * Drives a RecyclerView that shows an answer-statistics header followed by one row per
 * knowledge-point catalog, with optional advertisement rows. Position 0 always maps to the header
 * and position n to catalog entry n-1, which is why getItemCount adds one to the list size. Ad
 * rows are null entries appended to the catalog list by setAdvertisement or setAdResult.
 * getItemViewType turns a null entry into the ad type, because instanceof is false for null.
 * setStatistics must run first, since the catalog list comes from the statistics object and is
 * null until then.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartCatalogs;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.widget.CircleProgressView;

import java.util.List;

public class SmartResultAdapter extends RecyclerView.Adapter{

    private Context                  context;
    /**
     * Read by getItemCount, getItemViewType and bindCatalogHolder; after the ad setters run it may
     * also hold null placeholders for ad rows.
     */
    private List<SmartCatalogs>      catalogs;
    private SmartStatistics          statistics;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    final private int                statisticsViewType = 1;
    final private int                catalogViewType    = 2;
    final private int                adViewType         = 3;
    /**
     * Source for the AdView banner; its load listener is registered each time an ad row is
     * created.
     */
    private Advertisement            advertisement;
    /**
     * Decides whether a null catalog entry is reported as the ad view type; set by setHasThirdAd
     * and setAdResult, cleared by clearAds.
     */
    private boolean                  hasThirdAd         = false;
    /**
     * Ready ad payload that is shown in the AdWebView as soon as an ad row is created.
     */
    private AdResDealResult          adResult;
    private int                      bannerCount        = 3;
    private int                      pageSize           = 16;             // 一页的个数

    public SmartResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == catalogViewType) {
            holder = new CatalogViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.smart_knowledge_point_item, parent, false));
        } else if (viewType == statisticsViewType) {
            holder = new StatisticsViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.smart_right_rate_result_item, parent, false));
        }else if (viewType == adViewType) {
            // Both banners come from the same layout, and only one is made visible, depending on
            // which ad source supplies content.
            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            final AdView adView = (AdView) view.findViewById(R.id.ad_bander);
            final AdWebView thirdAdView = (AdWebView) view.findViewById(R.id.third_ad_banner);
            if (advertisement != null) {
                // The listener captures this row's views, so a later load switches this row to the
                // AdView and hides the web banner.
                advertisement.setiLoadAdListener(new AdLoadListener() {

                    @Override
                    public void onAdLoaded(Advertisement advertisement) {
                        adView.showAds(advertisement.getItems(), 4);
                        thirdAdView.setVisibility(View.GONE);
                        adView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdEmpty() {
                    }
                });
            }
            // This runs after the listener is set, so when adResult exists the web banner shows at
            // once; if the Advertisement loads later, onAdLoaded switches the row back to the
            // AdView.
            if (adResult != null) {
                thirdAdView.showAd(adResult, 4);
                adView.setVisibility(View.GONE);
                thirdAdView.setVisibility(View.VISIBLE);
            }
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    /**
     * A null argument is ignored, and the previous list and statistics stay in place.
     */
    public void setStatistics(SmartStatistics statistics) {
        if(statistics != null){
            // The ad setters append their placeholders to the list returned here.
            this.catalogs = statistics.getCatalogses();
            this.statistics = statistics;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders get no binding here because their content is set when the holder is created.
        if (holder instanceof StatisticsViewHolder) {
            bindStatisticsHolder(holder, position);
        } else if (holder instanceof CatalogViewHolder) {
            bindCatalogHolder(holder, position);
        }

    }

    private void bindCatalogHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
        // The offset of one skips the header; for example, position 3 reads catalogs.get(2).
        SmartCatalogs catalog = catalogs.get(position - 1);

        catalogViewHolder.correctCountView.setText(String.format(context.getString(R.string.answer_correct_count), catalog.getAnswerRightCount()));
        catalogViewHolder.knowledgePointNameView.setText(catalog.getCatalogTitle());
        catalogViewHolder.subjectCountView.setText(String.format(context.getString(R.string.total_question), catalog.getTotalCount()));
        catalogViewHolder.correctRateView.setText(String.format(context.getString(R.string.correct_rate_space), catalog.getCorrectRate() + "%"));
    }


    private void bindStatisticsHolder(RecyclerView.ViewHolder holder, int position) {
        final StatisticsViewHolder statisticsHolder = (StatisticsViewHolder) holder;

        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
                "time.otf");
        statisticsHolder.correctRateView.setTypeface(mTypeFace);
        // For a rate of 85 the text is "85%", length 3: the large style covers characters 0 and 1
        // ("85"), and the small style covers character 2 ("%").
        SpannableString text = new SpannableString(statistics.getCorrectRate() + "%");
        text.setSpan(new TextAppearanceSpan(context, R.style.LargeSize), 0, text
                .length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new TextAppearanceSpan(context, R.style.SmallSize),
                text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statisticsHolder.correctRateView.setText(text, TextView.BufferType.SPANNABLE);
        // A zero rate skips the progress update; otherwise the rate is posted to the progress view
        // with a 50 ms delay.
        if (statistics.getCorrectRate() != 0) {
            statisticsHolder.progressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    statisticsHolder.progressView.setProgress(statistics.getCorrectRate());
                }
            }, 50);
        }
        // The template is filled with the correct count first, then the total count.
        statisticsHolder.correctCountView.setText(String.format(context.getString(R.string.has_answer_total), statistics.getCorrectCount(), statistics.getTotalCount()));
        statisticsHolder.refreshTimeView.setText(NetworkUtils.formatDuration(statistics.getCostSeconds()));
    }


    @Override
    public int getItemCount() {
        // One extra row for the header; null ad placeholders in catalogs count as rows too.
        return catalogs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (position == 0) {
            viewType = statisticsViewType;
        }else if(catalogs.get(position - 1) instanceof SmartCatalogs){
            viewType = catalogViewType;
        }else if(hasThirdAd){
            viewType = adViewType;
        }
        return viewType;
    }

    public void setHasThirdAd(boolean hasThirdAd) {
        this.hasThirdAd = hasThirdAd;
    }

    /**
     * Appends one null placeholder, which adds an extra row at the end, then refreshes the whole
     * list; hasThirdAd is left as it was.
     */
    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
        this.catalogs.add(null);
        this.notifyDataSetChanged();
    }

    /**
     * Sets hasThirdAd so that the appended placeholder is typed as an ad row, then refreshes the
     * list.
     */
    public void setAdResult(AdResDealResult adResult) {
        this.hasThirdAd = true;
        this.adResult = adResult;
        this.catalogs.add(null);
        this.notifyDataSetChanged();
    }

    /**
     * Resets both ad sources and removes one null placeholder; List.remove(Object) drops only the
     * first matching element.
     */
    public void clearAds() {
        this.advertisement = null;
        this.adResult = null;
        this.hasThirdAd = false;
        this.catalogs.remove(null);
        this.notifyDataSetChanged();
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        TextView knowledgePointNameView;
        TextView subjectCountView;
        TextView correctCountView;
        TextView correctRateView;
        public CatalogViewHolder(View view) {
            super(view);
            knowledgePointNameView = (TextView) view.findViewById(R.id.tv_knowledge_point_name);
            subjectCountView = (TextView) view.findViewById(R.id.tv_subject_count);
            correctCountView = (TextView) view.findViewById(R.id.tv_correct_count);
            correctRateView = (TextView) view.findViewById(R.id.tv_my_correct_rate);
        }
    }

    /**
     * The views are public so the binder and its delayed Runnable can reach them.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder {
        public TextView correctCountView;
        public TextView correctRateView;
        public TextView refreshTimeView;
        public CircleProgressView progressView;

        public StatisticsViewHolder(View view) {
            super(view);
            correctCountView = (TextView) view.findViewById(R.id.tv_correct_question_count);
            correctRateView = (TextView) view.findViewById(R.id.tv_total_correct_rate);
            refreshTimeView = (TextView) view.findViewById(R.id.tv_refresh_question_time);
            progressView = (CircleProgressView) view.findViewById(R.id.cpv_correct_rate);
        }
    }

    /**
     * Keeps only the AdView reference; the web banner is handled entirely in onCreateViewHolder.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;
        public AdViewHolder(View view) {
            super(view);
            adView = (AdView) view.findViewById(R.id.ad_bander);
        }
    }
}
