/*
 * On pull-to-refresh, pageNo is advanced before loadData so the next page is requested. The
 * spinner is stopped at once, not when the request ends.
 */
package com.example.zyghfeedback.feedbackdetetails;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

//下拉加载下一页
class RefreshListener implements OnRefreshListener {
    final FeedbackDetails activity;

    RefreshListener(FeedbackDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.pageNo++;
        activity.loadData();
        refreshLayout.finishRefresh();
    }
}
