/*
 * Feeds a RecyclerView from one mixed list: CatalogStat rows come from setStatistics, and marker
 * objects stand for ad rows. Rows are told apart by their class, not by position. Every
 * non-CatalogStat item shows the single stored Advertisement in a banner, and removeAd drops all
 * such items. A catalog row gets an up arrow when the user's rate is at least the average.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.race.CatalogStat;

import java.util.ArrayList;
import java.util.List;

/**
 * A paper result's knowledge rows: per module its questions and the average and the user's
 * correct rates; an ad row may follow them.
 */
public class KnowledgeAnalysisAdapter extends RecyclerView.Adapter<KnowledgeAnalysisAdapter.Holder> {
    private static final int TYPE_CATALOG = 1;
    private static final int TYPE_AD = 2;
    private final Context context;
    /**
     * Holds CatalogStat rows and ad markers; any object that isn't a CatalogStat counts as an ad
     * row.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * One advertisement serves every ad row; a later addAdvertisement replaces it for holders
     * created after that.
     */
    private Advertisement advertisement;
    private TextView retryView;

    public KnowledgeAnalysisAdapter(Context context) {
        this.context = context;
    }

    /**
     * This also clears ad markers and does not notify the adapter, so the caller must refresh. A
     * null stat list leaves the list empty.
     */
    public void setStatistics(PaperStatistics statistics) {
        items.clear();
        if (statistics.getCatalogStats() != null) {
            items.addAll(statistics.getCatalogStats());
        }
    }

    /** The button that retries the paper, shown once there is a result. */
    public void setRetryView(TextView retryView) {
        this.retryView = retryView;
        // Setting the button is what makes it visible.
        retryView.setVisibility(View.VISIBLE);
    }

    public void addAdvertisement(Object marker, int position, Advertisement advertisement) {
        this.advertisement = advertisement;
        // The position must lie between 0 and the current size or add throws; the marker can be
        // any non-CatalogStat object.
        items.add(position, marker);
        notifyItemInserted(position);
    }

    public void removeAd() {
        advertisement = null;
        // The loop walks backwards so that removing an item doesn't shift the ones still to be
        // checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!(items.get(i) instanceof CatalogStat)) {
                items.remove(i);
            }
        }
        // A full refresh, since several rows may have gone.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof CatalogStat ? TYPE_CATALOG : TYPE_AD;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(type == TYPE_CATALOG
                ? R.layout.knowledge_point_analysys_item : R.layout.ad_banner, parent, false);
        // Ads are shown when the holder is created, not on bind, because onBindViewHolder returns
        // early for ad rows; a recycled ad holder keeps what it was created with.
        if (type == TYPE_AD && advertisement != null) {
            ((AdView) view.findViewById(R.id.ad_bander)).showAds(advertisement.getItems(), 3);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Ad rows are fully set up in onCreateViewHolder.
        if (!(items.get(position) instanceof CatalogStat)) {
            return;
        }
        CatalogStat stat = (CatalogStat) items.get(position);
        holder.name.setText(stat.getCatalogName());
        holder.count.setText(String.valueOf(stat.getQuestionCount()));
        holder.avgRate.setText(NetworkUtils.formatPercent(stat.getAvgCorrectRate(), 0));
        holder.myRate.setText(NetworkUtils.formatPercent(stat.getUserCorrectRate(), 0));
        // Equal rates count as at or above and show the up arrow; only a user rate below the
        // average shows the down arrow.
        holder.arrow.setImageResource(DialogStyleHelper.getAttrResId(stat.getUserCorrectRate() >= stat.getAvgCorrectRate()
                ? R.attr.ic_arrow_up : R.attr.ic_arrow_down));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Built for both row types, but its fields are only read for catalog rows.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView count;
        TextView avgRate;
        TextView myRate;
        ImageView arrow;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_knowledge_point_name);
            count = (TextView) view.findViewById(R.id.tv_subject_count);
            avgRate = (TextView) view.findViewById(R.id.tv_avg_correct_rate);
            myRate = (TextView) view.findViewById(R.id.tv_my_correct_rate);
            arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }
}
