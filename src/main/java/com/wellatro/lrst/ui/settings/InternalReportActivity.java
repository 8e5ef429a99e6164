/*
 * Internal screen for reporting problems with a single article. It builds two fixed groups of
 * reasons, each reason pairing a label with a numeric code, and shows the groups in an expandable
 * list whose adapter, child click listener and expand runnable each receive this activity. Article
 * and channel identifiers come from intent extras. On submit, each selected reason becomes one
 * JSON object, and the whole array goes out in one ReportIssueRequest whose result reaches
 * ReportCallback.
 */
package com.wellatro.lrst.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ExpandAllRunnable;
import unnamed.ReportCallback;
import unnamed.ReportChildClickListener;
import unnamed.ReportExpandableAdapter;
import unnamed.ReportItem;
import unnamed.ReportIssueRequest;
import unnamed.TaskListener;
import unnamed.JsonUtil;
import unnamed.ToastUtils;

public class InternalReportActivity extends HipuBaseActivity {

    public ExpandableListView expandableList = null;
    ProgressBar progressBar = null;

    /**
     * Two groups of reasons; onSubmit walks the primary list first and then the secondary one, so
     * the JSON array follows that order.
     */
    public List<ReportItem> primaryReasons = new ArrayList<ReportItem>();
    public List<ReportItem> secondaryReasons = new ArrayList<ReportItem>();

    /**
     * Filled from intent extras in onCreate; sourceType falls back to -1 when "source_type" is
     * missing.
     */
    String docId = null;
    String channelId = null;
    String keyword = null;
    String sourceName = null;
    int sourceType = 0;

    private void submitReport(JSONArray issues) {

        // The request is passed to the base class's addListener before it executes.
        final ReportIssueRequest request = new ReportIssueRequest(reportCallback);
        addListener(request);
        request.setIssues(issues);
        request.execute();
    }

    /**
     * Built when the instance is created, so it already exists before any submit.
     */
    TaskListener reportCallback = new ReportCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.pageName = "uiInternalReport";
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        docId = intent.getStringExtra("docid");
        channelId = intent.getStringExtra("channelid");
        keyword = intent.getStringExtra("word");
        sourceName = intent.getStringExtra("sourcename");
        sourceType = intent.getIntExtra("source_type", -1);

        // Runs before setContentView, so both lists are filled before the adapter is attached to
        // the list.
        populateReasons();

        setContentView(2130903271);
        expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
        expandableList.setAdapter(reportAdapter);
        // Posting defers the expand step until the list has been attached and can handle it.
        expandableList.post(new ExpandAllRunnable(this));
        expandableList.setOnChildClickListener(new ReportChildClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    BaseExpandableListAdapter reportAdapter
            = new ReportExpandableAdapter(this);

    /**
     * Each code is the number sent to the server as "code"; the codes do not follow list order and
     * are not contiguous. On a new activity both lists start empty, so each label appears once.
     */
    private void populateReasons() {
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "广告和软文", 0));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "和频道主题不相关", 1));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "文章清理不彻底,混杂多余信息", 9));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "内容不完整(eg.未合并多页的文章)", 6));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "排版\\字体\\表格显示杂乱", 19));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "事件汇总式文章(eg.热点回顾\\大事盘点)", 11));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "文题不配", 10));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "图文不配", 14));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "非正常文章(eg.书的节选\\招聘启示等)", 5));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "文内有重复段落", 21));
        primaryReasons.add(new ReportItem(InternalReportActivity.this, "切图错误", 22));

        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "个人不喜欢", 20));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "抽错标题\\时间\\正文等(跟来源不一致)", 8));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "垃圾源(来源网站质量差)", 3));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "来自论坛的帖子", 13));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "分类错误(eg.乒乓新闻分到台球)", 2));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "正文关键词质量差", 4));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "旧文重发或有重复新闻", 12));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "文章不属于所在专题,聚类错误", 16));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "专题代表新闻错误", 17));
        secondaryReasons.add(new ReportItem(InternalReportActivity.this, "非中英文文章", 15));
    }

    public void onCancel(View view) {
        finish();
    }

    public void onSubmit(View view) {
        // Each selected reason adds one object with code, detail, userId, docid and, only when
        // non-null, channelId. Example: two checked items give an array of length 2. With nothing
        // checked, a toast asks for at least one choice and no request is made.
        JSONArray jr = new JSONArray();
        for (int i = 0; i < 2; i++) {
            List<ReportItem> reasons;
            if (i == 0) {
                reasons = primaryReasons;
            } else {
                reasons = secondaryReasons;
            }
            for (int j = 0; j < reasons.size(); j++) {
                ReportItem item = reasons.get(j);
                if (item.selected) {
                    final JSONObject jo = new JSONObject();
                    JsonUtil.putInt(jo, "code", item.code);
                    JsonUtil.putString(jo, "detail", item.detail);
                    JsonUtil.putString(jo, "userId", String.valueOf(AccountManager.getInstance().getAccount().userId));
                    JsonUtil.putString(jo, "docid", docId);
                    if(channelId != null) {
                        JsonUtil.putString(jo,"channelId",channelId);
                    }
                    jr.put(jo);
                }
            }
        }
        if (jr.length() < 1) {
            ToastUtils.showToast("请选择至少一项", false);
        } else {

            // Disables the tapped view and shows the progress bar before sending, so the same
            // report cannot be submitted twice while it is pending.
            view.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            submitReport(jr);
        }
    }
}
