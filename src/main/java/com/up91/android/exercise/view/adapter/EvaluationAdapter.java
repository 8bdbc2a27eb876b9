/*
 * Backs the result screen's RecyclerView with one mixed list: a RaceStatistics summary first, then
 * one CatalogStat row per module, and optionally a String marker for an ad banner. setStatistics
 * must run before the adapter is attached, because getItemCount and the binders read items without
 * a null check. getItemViewType maps each object's class to a layout; onCreateViewHolder inflates
 * that layout and finds its views; bindItem fills them. Ad rows get all their content when
 * created, from the advertisement fields set by addAdvertisement or addThirdAdvertisement, and
 * nothing when bound.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;
import com.up91.android.exercise.service.model.race.RaceStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果界面的adapter，该adapter中包括结果界面的数据与图表数据
 */
public class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.ResultViewHolder> {
    /**
     * First-party banner data, read only when an ad row is created, so it must be set before the
     * insert is notified.
     */
    private Advertisement advertisement;
    /**
     * Third-party ad result; if both ad fields are set, this one wins, since onCreateViewHolder
     * applies it second.
     */
    private AdResDealResult thirdAdvertisement;
    private final int TYPE_RESULT = 0;      // 答题结果
    private final int TYPE_CATALOG = 1;     // 模块数据
    /**
     * Cleared when the statistics carry no catalog stats and set again when they do; bindItem then
     * hides or shows the module-analysis label.
     */
    private boolean hasCatalogStats = true;
    private final int TYPE_AD = 2;          // 广告
    private Context context;
    private List<Object> items;
    /**
     * Passed as the second argument to both banner views.
     */
    private int bannerCount = 3;
    private int pageSize = 16;
    /**
     * Race start and end in epoch milliseconds; both stay 0 until setStatistics parses them, and
     * bindResultView skips the race time while either is 0.
     */
    private long beginTime;
    private long endTime;

    public EvaluationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds items as [statistics, catalogStat...]; any ad marker inserted earlier is dropped by
     * the clear. Does not notify, so the caller refreshes the view.
     */
    public void setStatistics(RaceStatistics statistics) {
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<Object>();
        }
        items.add(statistics);
        if (statistics.getCatalogStats() != null && statistics.getCatalogStats().size() > 0) {
            items.addAll(statistics.getCatalogStats());
            hasCatalogStats = true;
        } else {
            hasCatalogStats = false;
        }
        // Both dates are parsed when either one is present.
        if (null != statistics.getBeginTime() || null != statistics.getEndTime()) {
            beginTime = DateUtil.parseTime(statistics.getBeginTime());
            endTime = DateUtil.parseTime(statistics.getEndTime());
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ResultViewHolder holder;
        // Type numbers match getItemViewType: 1 for a module row, 2 for the ad marker at the end,
        // anything else for the summary card.
        if (TYPE_CATALOG == type) {
            View view = LayoutInflater.from(context).inflate(R.layout.knowledge_point_analysys_item, viewGroup, false);
            holder = new ResultViewHolder(view, type);
        } else if (TYPE_AD == type) {
            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner, viewGroup, false);

            AdView bannerView = (AdView) view.findViewById(R.id.ad_bander);
            AdWebView webView = (AdWebView) view.findViewById(R.id.third_ad_banner);

            if (advertisement != null) {
                bannerView.showAds(advertisement.getItems(), bannerCount);
                bannerView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            if (thirdAdvertisement != null) {
                webView.showAd(thirdAdvertisement, bannerCount);
                webView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
            }

            holder = new ResultViewHolder(view, type);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.ability_analysys_data, viewGroup, false);
            holder = new ResultViewHolder(view, type);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ResultViewHolder holder, int itemPosition) {
        bindItem(holder, itemPosition);
    }

    /**
     * 绑定数据
     *
     * @param holder{@link EvaluationAdapter.ResultViewHolder}
     * @param position
     */
    public void bindItem(final ResultViewHolder holder, int position) {
        // Only the summary layout has this label; module rows leave knowledgePointAnalysis null.
        if (holder.knowledgePointAnalysis != null) {
            holder.knowledgePointAnalysis.setVisibility(hasCatalogStats ? View.VISIBLE : View.GONE);
        }
        // Position of the last module row, skipping a trailing String ad marker if there is one.
        // For items [stats, c1, c2, c3] the size is 4, so index is 3 and c3 hides its divider; with
        // a marker appended the size is 5 and index is still 3.
        int index = items.get(items.size() - 1) instanceof String ? items.size() - 2 : items.size() - 1;
        Object o = items.get(position);
        if (o instanceof CatalogStat) {
            CatalogStat stat = (CatalogStat) o;
            double avgCorrectRate = stat.getAvgCorrectRate();
            holder.knowledgePointName.setText(stat.getCatalogName());
            holder.subjectCount.setText(stat.getQuestionCount() + "");
            holder.avgCorrectRate.setText(NetworkUtils.formatPercent(avgCorrectRate, 0));
            holder.myCorrectRate.setText(NetworkUtils.formatPercent(stat.getUserCorrectRate(), 0));
            // A user rate equal to the average counts as an up arrow.
            if (stat.getUserCorrectRate() >= stat.getAvgCorrectRate()) {
                holder.arrowIcon.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_arrow_up));
            } else {
                holder.arrowIcon.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_arrow_down));
            }
            if (position == index) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            // String items are ad markers, fully set up in onCreateViewHolder, so binding has
            // nothing to do.
            if (o instanceof String) {
            } else {
                RaceStatistics statistics = (RaceStatistics) o;
                bindResultView(holder, statistics);
            }
        }
    }

    /**
     * 结果界面 答题考试的数据
     *
     * @param holder{@link EvaluationAdapter.ResultViewHolder}
     * @param statistics 答题考试的统计数据
     */
    private void bindResultView(final ResultViewHolder holder, final RaceStatistics statistics) {
        // Converts rank into the share of participants beaten: rank 5 of 100 gives (100 - 5) / 100
        // = 0.95, which picks the top icon and is shown as the surpass percentage.
        int rank = statistics.getUserPosition();
        int totalPerson = statistics.getJoinCount();
        double result = (double) (totalPerson - rank) / totalPerson;

        // 设置成绩档次icon
        holder.resultIcon.setImageResource(getResultIcon(result));

        String progressValue = NetworkUtils.formatPercent(result, 0);
        String str = context.getString(R.string.surpass_user_count);
        holder.surpassCount.setText(String.format(str, progressValue));
        holder.correctCount.setText(statistics.getUserCorrectCount() + "");
        holder.totalSubjectCount.setText(statistics.getTotalQuestionCount() + "");
        holder.answerTime.setText(NetworkUtils.formatDuration(statistics.getUserCostSeconds()));
        // Date.getTime differences are in milliseconds and are divided by 1000 before formatting
        // as seconds.
        if (beginTime != 0 && endTime != 0) {
            holder.raceTime.setText(NetworkUtils.formatDuration((int) ((endTime - beginTime) / 1000)));
        }

        // 计算正确率
        double myAccuracy = (double) statistics.getUserCorrectCount() / (double) statistics.getTotalQuestionCount();
        holder.myAccuracy.setText(NetworkUtils.formatPercent(myAccuracy, 1));

        // The average rate is formatted with argument 1, as the user's accuracy is, while module
        // rows use 0.
        holder.avgAccuracy.setText(String.format(context.getString(R.string.avg), NetworkUtils.formatPercent(statistics.getAvgCorrectRate(), 1)));

        //我的排名
        holder.myRank.setText(statistics.getUserPosition() + "");
        String totalCount = String.format(context.getString(R.string.total_subject), statistics.getJoinCount(), statistics.getAdditionalCount());
        holder.totalCount.setText(totalCount);

        final List<Area> areaList = statistics.getAreaList();

        // The chart is drawn 200 ms after binding and reads areas 0 to 3, so a non-empty list must
        // hold at least four entries.
        if (areaList != null && areaList.size() > 0) {
            // 看到动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Used when joinCount is not positive; otherwise rank 10 of 40 gives 1 - 10/40
                    // = 0.75.
                    float rankRate = 0.67f;
                    if (statistics != null && statistics.getJoinCount() > 0) {
                        rankRate = 1.0f - 1.0f * statistics.getUserPosition() / statistics.getJoinCount();
                    }
                    // Recomputed inside the Runnable, the same value as the outer myAccuracy, and
                    // bucketed by getScoreDistribute for the chart.
                    double myAccuracy = (double) statistics.getUserCorrectCount() / (double) statistics.getTotalQuestionCount();
                    holder.distributeView.showDistribution(statistics.getJoinCount(), areaList.get(0).getCount(), areaList.get(1).getCount(), areaList.get(2).getCount(), areaList.get(3).getCount(), getScoreDistribute(myAccuracy), rankRate);
                }
            }, 200);
        }

        // The icon is shown for a perfect score and hidden otherwise, also for a recycled holder.
        if (statistics.getUserCorrectCount() == statistics.getTotalQuestionCount()) {
            holder.allCorrectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.allCorrectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 根据正确率获取相应的成绩档次：[0.0,0.4) [0.4,0.6) [0.6,0.8) [0.8,1) [1]
     *
     * @param result 成绩
     * @return {@link com.up91.android.exercise.customview.ScoreDistributeView.ScoreDistribute}
     */
    private ScoreDistributeView.ScoreDistribute getScoreDistribute(double result) {
        // Starts as SCORE_100, so an input that matches no branch, such as NaN, keeps it. Example:
        // 0.75 fails the 0.8 test and meets 0.6, giving SCORE_80.
        ScoreDistributeView.ScoreDistribute resultType = ScoreDistributeView.ScoreDistribute.SCORE_100;
        if (result == 1) {
            resultType = ScoreDistributeView.ScoreDistribute.SCORE_PERFECT;
        } else if (result < 1 && result >= 0.8) {
            resultType = ScoreDistributeView.ScoreDistribute.SCORE_100;
        } else if (result < 0.8 && result >= 0.6) {
            resultType = ScoreDistributeView.ScoreDistribute.SCORE_80;
        } else if (result < 0.6 && result >= 0.4) {
            resultType = ScoreDistributeView.ScoreDistribute.SCORE_60;
        } else if (result < 0.4) {
            resultType = ScoreDistributeView.ScoreDistribute.SCORE_40;
        }
        return resultType;
    }

    /**
     * 根据考试成绩排名来获取相应档次的图标
     *
     * @param result 超过的人数/总人数
     * @return 图标资源id
     */
    private int getResultIcon(double result) {
        // Same five-step ladder as getScoreDistribute, but the top step starts at 0.95, not 1. A
        // NaN result fails every comparison and ends in the last branch.
        int resourceId;
        if (result >= 0.95) {
            resourceId = DialogStyleHelper.getAttrResId(R.attr.ic_result_s);
        } else if (0.95 > result && result >= 0.8) {
            resourceId = DialogStyleHelper.getAttrResId(R.attr.ic_result_a);
        } else if (0.8 > result && result >= 0.6) {
            resourceId = DialogStyleHelper.getAttrResId(R.attr.ic_result_b);
        } else if (0.6 > result && result >= 0.4) {
            resourceId = DialogStyleHelper.getAttrResId(R.attr.ic_result_c);
        } else {
            resourceId = DialogStyleHelper.getAttrResId(R.attr.ic_result_d);
        }
        return resourceId;
    }

    @Override
    public int getItemCount() {
        // Throws if setStatistics has not run yet, since items starts null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A CatalogStat is a module row; a String only at the last position is the ad; everything
        // else, including the summary, uses TYPE_RESULT.
        return items.get(position) instanceof CatalogStat ? TYPE_CATALOG : items.get(position) instanceof String && position == items.size() - 1 ? TYPE_AD : TYPE_RESULT;
    }

    /**
     * 为结果界面对应的item设置一个Holder{@link ResultViewHolder}
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView knowledgePointName;
        TextView subjectCount;
        TextView avgCorrectRate;
        TextView myCorrectRate;
        ImageView arrowIcon;
        View divider;
        public ImageView resultIcon;
        public TextView surpassCount;
        public TextView correctCount;
        public TextView totalSubjectCount;
        public TextView answerTime;
        public TextView raceTime;
        public TextView myAccuracy;
        public TextView avgAccuracy;
        public TextView myRank;
        public TextView totalCount;
        public ScoreDistributeView distributeView;
        public TextView knowledgePointAnalysis;
        public ImageView allCorrectIcon;

        /**
         * Looks up only the views of the layout this type inflates, so fields of the other type
         * stay null; the ad type (2) looks up none.
         */
        public ResultViewHolder(View v, int viewType) {
            super(v);

            if (1 == viewType) {
                this.knowledgePointName = (TextView) v.findViewById(R.id.tv_knowledge_point_name);
                this.subjectCount = (TextView) v.findViewById(R.id.tv_subject_count);
                this.avgCorrectRate = (TextView) v.findViewById(R.id.tv_avg_correct_rate);
                this.myCorrectRate = (TextView) v.findViewById(R.id.tv_my_correct_rate);
                this.arrowIcon = (ImageView) v.findViewById(R.id.iv_arrow);
                this.divider = v.findViewById(R.id.view_line);
            } else if (0 == viewType) {
                resultIcon = (ImageView) v.findViewById(R.id.iv_result_type_icon);
                surpassCount = (TextView) v.findViewById(R.id.tv_surpass_count);
                correctCount = (TextView) v.findViewById(R.id.tv_correct_count);
                totalSubjectCount = (TextView) v.findViewById(R.id.tv_total_subject_count);
                answerTime = (TextView) v.findViewById(R.id.tv_answer_time);
                raceTime = (TextView) v.findViewById(R.id.tv_race_time);
                myAccuracy = (TextView) v.findViewById(R.id.tv_my_accuracy);
                avgAccuracy = (TextView) v.findViewById(R.id.tv_avg_accuracy);
                myRank = (TextView) v.findViewById(R.id.tv_my_rank);
                totalCount = (TextView) v.findViewById(R.id.tv_total_count);
                distributeView = (ScoreDistributeView) v.findViewById(R.id.sdv_area);

                knowledgePointAnalysis = (TextView) v.findViewById(R.id.tv_knowledge_point_analysys);
                allCorrectIcon = (ImageView) v.findViewById(R.id.iv_all_correct);
                // Must come after answerTime and correctCount are found, since it sets their
                // typeface.
                applyTypeface();
            }
        }

        private void applyTypeface() {
            // Loads the font from the app assets each time a summary holder is built.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "time.otf");
            answerTime.setTypeface(typeface);
            correctCount.setTypeface(typeface);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * 为RecyclerView添加广告
     *
     * @param position      插入的位置
     * @param advertisement 广告数据
     */
    public void addAdvertisement(Object object, int position, Advertisement advertisement) {
        // The field is set before the notify so that onCreateViewHolder sees it when the inserted
        // row is created. The marker object must be a String and placed last, or getItemViewType
        // will not treat it as the ad.
        this.advertisement = advertisement;
        items.add(position, object);
        notifyItemInserted(position);
    }

    public void addThirdAdvertisement(Object object, int position, AdResDealResult advertisement) {
        this.thirdAdvertisement = advertisement;
        items.add(position, object);
        // A full refresh, where addAdvertisement notifies only the one inserted row.
        notifyDataSetChanged();
    }

    /**
     * 清除所有的广告
     */
    public void clearAdvertisements() {
        this.advertisement = null;
        this.thirdAdvertisement = null;
        // Removes one matching marker string of each kind by equality; the fields are cleared
        // first, so a recreated row cannot reuse the old ad.
        if (items.contains("AD_BANNER")) {
            items.remove("AD_BANNER");
        }
        if (items.contains("THIRD_AD_BANNER")) {
            items.remove("THIRD_AD_BANNER");
        }
        notifyDataSetChanged();
    }
}
