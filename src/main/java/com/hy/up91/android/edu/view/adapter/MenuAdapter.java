package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ad.AdDisplayData;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my" page's list: the profile row (index 0), the menu rows (each tagged with its label), and
 * at the end the ad row when there is one. The selected tab's row is highlighted; the counsel row
 * carries the unread count.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

    public interface OnMenuClickListener {
        void onMenuIndexClick(int index);

        void onMenuClick(String tag);
    }

    private static final int[] MENU = {R.string.wealth, R.string.community, R.string.counsel, R.string.off_line_course,
            R.string.news, R.string.night, R.string.settings, R.string.recommend_to_friend, R.string.expressage};

    private final Context context;
    private final OnMenuClickListener listener;
    private final List<String> items = new ArrayList<>();
    private int selectedTab;
    private int unreadMsgCount;
    private PersonalInfo personalInfo;
    private final List<String[]> ads = new ArrayList<>();
    private ListChangeListener thirdAdListener;
    private final ArrayList<String> thirdAdIds = new ArrayList<>();

    public MenuAdapter(Context context, OnMenuClickListener listener) {
        this.context = context;
        this.listener = listener;
        resetItems();
    }

    public void resetItems() {
        items.clear();
        items.add(null);
        for (int label : MENU) {
            items.add(context.getString(label));
        }
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setAdvertisement(Advertisement advertisement) {
        ads.clear();
        for (Advertisement.AdvertisementItem item : advertisement.getItems()) {
            ads.add(new String[]{item.getTitle(), item.getLinkUrl()});
        }
        notifyDataSetChanged();
    }

    public void setThirdPartyAd(AdResDealResult result) {
        ads.clear();
        thirdAdIds.clear();
        for (AdDisplayData data : result.getAdDisplayDataList()) {
            ads.add(new String[]{data.getTitle(), data.getLinkUrl()});
            thirdAdIds.add(data.getId());
        }
        notifyDataSetChanged();
    }

    /** Told which third-party ads are shown and when they are taken away. */
    public void setThirdAdListener(ListChangeListener listener) {
        this.thirdAdListener = listener;
        listener.onItemsAdded(new ArrayList<>(thirdAdIds));
    }

    public void removeAd() {
        ads.clear();
        if (thirdAdListener != null && !thirdAdIds.isEmpty()) {
            thirdAdListener.onItemsRemoved(new ArrayList<>(thirdAdIds));
        }
        thirdAdIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + ads.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_edu_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.badge.setVisibility(View.GONE);
        holder.itemView.setSelected(position == selectedTab && position > 0);
        if (position == 0) {
            holder.title.setText(personalInfo == null ? context.getString(R.string.login_and_register)
                    : personalInfo.getNickName() + "  " + personalInfo.getUserName());
            holder.itemView.setOnClickListener(v -> listener.onMenuIndexClick(0));
        } else if (position < items.size()) {
            final String tag = items.get(position);
            holder.title.setText(tag);
            if (tag.equals(context.getString(R.string.counsel)) && unreadMsgCount > 0) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(String.valueOf(unreadMsgCount));
            }
            holder.itemView.setOnClickListener(v -> {
                listener.onMenuIndexClick(position);
                listener.onMenuClick(tag);
            });
        } else {
            final String[] ad = ads.get(position - items.size());
            holder.title.setText(ad[0]);
            holder.itemView.setOnClickListener(v -> {
                if (ad[1] != null) {
                    AdvertisementActivity.start(context, ad[0], ad[1]);
                }
            });
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView badge;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_menu_title);
            badge = view.findViewById(R.id.tv_menu_badge);
        }
    }
}
