package com.up91.android.exercise.service.model.ad;

import java.util.List;

/** Third-party ads to show when the app has none of its own. */
public class AdResDealResult {
    private List<AdDisplayData> adDisplayDataList;

    public List<AdDisplayData> getAdDisplayDataList() {
        return adDisplayDataList;
    }

    public void setAdDisplayDataList(List<AdDisplayData> adDisplayDataList) {
        this.adDisplayDataList = adDisplayDataList;
    }
}
