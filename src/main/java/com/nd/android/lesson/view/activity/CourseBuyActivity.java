/*
 * Lets the user check chapters of a course, or the whole course, and start payment.
 * parseIntentExtras reads a CoursePayInfo from the intent and, depending on the sale type, puts a
 * whole-course option first and pre-checks the chapter being bought; without valid data the screen
 * closes. A ChapterBuyListFragment shows the chapters and reports the checked set through
 * ChapterListener, which keeps chapters and the price texts in step. The buy button tracks the
 * order page and then opens PayDialogFragment with the checked chapters. Every finish posts
 * UPDATE_COURSE_PROGRESS.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.fragment.ChapterBuyListFragment;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.base.ShareDefaults;
import com.nd.hy.android.hermes.assist.util.XiaoNengUtil;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.CustomRectImageView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.sdp.imapp.fix.Hack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *              课时售卖页，课程购买页面
 * </pre>
 */
public class CourseBuyActivity extends AssistActivity implements View.OnClickListener {

    /** 立即购买按钮 */
    private Button ensureButton;
    /** 返回 */
    private ImageView backButton;
    /** 标题头 */
    private TextView headerTitle;
    /** 课程icon */
    private CustomRectImageView courseIcon;
    /** 课程名称 */
    private TextView courseName;
    /** 选中章节列表数据 */
    private List<Chapter> chapters;
    /** 定义已选中的课时价格 */
    private int selectedPrice;
    /** 课程价格 */
    private TextView priceText;
    /** 已选中章节数量 */
    private TextView checkedHintText;
    /** 需要支付价格数量 */
    private TextView needToPayPrice;
    /** 是否已打开体验课 */
    public boolean isAuditionOpen;
    /** 课程支付信息 */
    private CoursePayInfo payInfo;
    /** 加载进度 */
    private ProgressBarCircularIndeterminate loadingBar;

    public CourseBuyActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_buy;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // 1.如果无有效数据，finish
        if (!parseIntentExtras()) {
            // parseIntentExtras must succeed before initViews, which reads payInfo and
            // selectedPrice.
            finish();
            return;
        }

        initViews();

        // 2.加载所有课时列表
        ChapterBuyListFragment fragment = new ChapterBuyListFragment();
        // The fragment gets the same payInfo whose chapter list parseIntentExtras has already
        // rebuilt.
        fragment.setCoursePayInfo(payInfo);
        fragment.setChapterListener(new ChapterListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            /* (non-Javadoc)
             * @see ChapterListener#onChaptersLoaded(java.util.List)
             */
            @Override
            public void onChaptersLoaded(List<Chapter> list) {
                // The checked subset is rebuilt on every callback. chapters is first created here,
                // so it stays null until the fragment reports.
                if (chapters == null) {
                    chapters = new ArrayList<Chapter>();
                }
                chapters.clear();
                for (Chapter chapter : list) {
                    if (chapter.isChecked()) {
                        chapters.add(chapter);
                    }
                }

                // Buying needs at least one checked entry.
                ensureButton.setEnabled(chapters.size() > 0);

                // 计算价格
                if (chapters.size() > 0) {
                    // The total is the sum of the checked prices. For example, chapters priced 300
                    // and 500 give 800, shown both as the price and as the amount to pay.
                    int price = 0;
                    for (Chapter chapter : chapters) {
                        price += chapter.getPrice();
                    }
                    priceText.setText(NetworkUtils.formatPrice(price));
                    needToPayPrice.setText(NetworkUtils.formatPrice(price));

                    // 已选择课程描述
                    if (chapters.size() == 0 || (chapters.size() == 1 && chapters.get(0).isAll())) {
                        checkedHintText.setText(R.string.has_check_all_chapter);
                    } else {
                        checkedHintText.setText(String.format(getString(R.string.has_checked_chapter), chapters.size()));
                    }

                } else {
                    checkedHintText.setText(R.string.no_checked_chapter);

                    // With nothing checked, the price shows the strategy's min–max range, or one
                    // value when both are equal, and the amount to pay is 0.
                    if (payInfo.getPriceStrategy().getMinPrice() == payInfo.getPriceStrategy().getMaxPrice()) {
                        priceText.setText(NetworkUtils.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        priceText.setText(NetworkUtils.formatPrice(payInfo.getPriceStrategy().getMinPrice()) + "-"
                                        + NetworkUtils.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    }
                    needToPayPrice.setText(NetworkUtils.formatPrice(0));
                }
            }

        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rl_chapter_list_container, fragment, "");
        // commitAllowingStateLoss still commits after the activity state has been saved, where
        // commit() would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        priceText = (TextView) findViewById(R.id.lesson_price);
        checkedHintText = (TextView) findViewById(R.id.tv_has_checked);
        ensureButton = (Button) findViewById(R.id.btn_ensure);
        backButton = (ImageView) findViewById(R.id.btn_back);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        courseIcon = (CustomRectImageView) findViewById(R.id.iv_course_icon);
        courseName = (TextView) findViewById(R.id.tv_course_name);
        needToPayPrice = (TextView) findViewById(R.id.tv_need_to_pay_price);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

        // Until the fragment reports, the price shows the selectedPrice picked in
        // parseIntentExtras.
        priceText.setText(NetworkUtils.formatPrice(selectedPrice));
        courseName.setText(payInfo.getCourseTitle());
        ImageLoader.getInstance().displayImage(payInfo.getCourseUrl(), courseIcon, ImageLoaderHelper.USER_FACE.getOptions());
        headerTitle.setText(getResources().getString(R.string.open_course));
        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            finish();
        } else if (R.id.btn_ensure == v.getId()) {
            // 打开订单快照页面
            openOrderPage();
            // 弹出购买确认框
            showPayDialog();
        }
    }

    /**
     * 打开订单快照页面
     */
    private void openOrderPage() {
        // Fills the tracking params with the order-page title string and a URL made of the web
        // base URL, "/course/", the course ID and "order", then hands them to
        // ActionUtils.trackPage.
        j actionParams = new j();
        actionParams.a = getString(R.string.bug_cut_page);
        actionParams.g = ShareDefaults.WEB_BASE_URL  + "/course/" + payInfo.getCourseId() + "order";
        XiaoNengUtil.track(actionParams);
    }

    /**
     * 弹出购买确认框
     */
    private void showPayDialog() {
        // The flag is only ever cleared here, never set.
        if (isAuditionOpen) {
            resetAuditionFlag();
        }

        // The checked chapters replace payInfo's full list before the dialog opens, so the dialog
        // receives only the selection.
        payInfo.setChapters(chapters);
        payInfo.setAuditionCourse(isAuditionOpen);
        PayDialogFragment.show(this, payInfo);

    }

    /**
     * 重置已开启体验课标志位：选中的课时中不含当前购买的课时时置为false
     */
    private void resetAuditionFlag() {
        // Any checked chapter whose catalog ID equals getCurrentBuyId keeps the flag. Only when
        // none matches is it set to false.
        for (Chapter chapter : chapters) {
            boolean flag = (chapter.getCatalogId() == payInfo.getCurrentBuyId());
            if (flag) {
                return;
            }
        }

        isAuditionOpen = false;
    }

    /**
     * 解析外部传入参数
     *
     * @return true:有效数据；false：无效数据
     */
    private boolean parseIntentExtras() {
        // Returns false when the extras, the pay info or its chapter list are missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payInfo = (CoursePayInfo) bundle.getSerializable("COURSE_PAY_INFO");
            isAuditionOpen = bundle.getBoolean("IS_OPEN_AUDITION_COURSE");
            if (payInfo != null) {
                if (payInfo.getChapters() == null) {
                    return false;
                }

                PriceStrategy priceStrategy = payInfo.getPriceStrategy();
                // A missing price strategy is replaced by a default one and stored, so later reads
                // of it are not null.
                if (priceStrategy == null) {
                    priceStrategy = new PriceStrategy();
                    payInfo.setPriceStrategy(priceStrategy);
                }

                // saleType 1 empties the chapter list, leaving only the whole-course option added
                // below. saleType 2 adds no such option and only marks the first chapter. Any
                // other type keeps the chapters, marks the first and adds the option.
                if (priceStrategy.getSaleType() != 2) {
                    if (1 == priceStrategy.getSaleType()) {
                        payInfo.getChapters().clear();
                    } else {
                        List<Chapter> chapters = payInfo.getChapters();
                        if (chapters != null && !chapters.isEmpty()) {
                            chapters.get(0).setFirstChapter(true);
                        }
                    }

                    // 添加一个整个课程的选项
                    Chapter chapter = new Chapter();
                    chapter.setIsAll(true);
                    chapter.setTitle(getString(R.string.all_course));

                    int salePrice = priceStrategy.getSalePrice();
                    chapter.setPrice(salePrice);
                    chapter.setIsChecked(true);

                    int originalPrice = priceStrategy.getOriginalPrice();
                    // The whole-course option is marked as a discount against the original price
                    // if the sale price is below it, or else against the total chapter price. For
                    // example, sale 800, original 800 and chapter total 1000 give 1000 as the
                    // compared price.
                    if (salePrice < originalPrice) { // 售价低于原价
                        chapter.setFavorable(true);
                        chapter.setOriginalPrice(originalPrice);
                    } else {
                        int totalChapterPrice = payInfo.getTotalChapterPrice();
                        if (salePrice < totalChapterPrice) { // 售价低于章节总价
                            chapter.setFavorable(true);
                            chapter.setOriginalPrice(totalChapterPrice);
                        }
                    }

                    // The option goes in at index 0, and the selection loop below relies on that
                    // index to find it.
                    payInfo.getChapters().add(0, chapter);
                    selectedPrice = chapter.getPrice();
                } else if (!payInfo.getChapters().isEmpty()) {
                    payInfo.getChapters().get(0).setFirstChapter(true);
                }

                // 选中当前购买的课时
                List<Chapter> chapters = payInfo.getChapters();
                // If a chapter matches the current buy ID, it is checked instead of the
                // whole-course option and its price becomes selectedPrice. Only the first match
                // counts.
                for (Chapter chapter : chapters) {
                    if (payInfo.getCurrentBuyId() == chapter.getCatalogId()) {
                        selectedPrice = chapter.getPrice();
                        if (chapters.get(0).isAll()) {
                            chapters.get(0).setIsChecked(false);
                        }
                        chapter.setIsChecked(true);
                        break;
                    }
                }

                return true;

            }
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The event is posted on every finish, including when invalid extras close the screen
        // early.
        EventBus.post("UPDATE_COURSE_PROGRESS");
    }
}
