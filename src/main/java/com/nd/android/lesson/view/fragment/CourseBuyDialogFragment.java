/*
 * Bottom dialog where the user picks which chapters of a course to buy, sees the running price and
 * passes the order to the payment dialog. newInstance puts a CoursePayInfo in the arguments.
 * initView first runs loadPayInfo, which rewrites the chapter list in place (adding a whole-course
 * entry at the front unless the sale type is 2) and pre-checks one entry, and only then binds the
 * views. A child ChapterBuyListFragment shows the list and reports every change in the checks
 * through ChapterListener, which rebuilds selectedChapters and the price texts. Tapping confirm
 * dismisses the dialog, sends a page trail and opens PayDialogFragment with the selected chapters.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.base.ShareDefaults;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.util.XiaoNengUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:支付课程Dialog
 */
public class CourseBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    private TextView       lessonPriceText;     // 课程总价钱 TextView
    private ImageView      closeIcon;           // 关闭 ImageView
    private Button         ensureButton;        // 确认购买 Button
    private TextView       checkedChapterText;  // 选择章节数
    /**
     * Set by loadPayInfo to the whole-course entry's price, or to the price of the chapter whose
     * catalog id matches the current buy id. bindViews shows it before the child list reports any
     * selection; it stays 0 when neither case applies.
     */
    private int            price;               // 课程单价
    private TextView       needToPayPriceText;  // 需要支付的价钱 TextView
    private CoursePayInfo  payInfo;             // 付款信息
    /**
     * Null until the first onChaptersLoaded call; goToPay later writes this list into payInfo.
     */
    private List<Chapter>  selectedChapters;    // 选择要购买的章节
    private LinearLayout   chapterBuyLayout;    // 课程购买 LinearLayout
    private RelativeLayout payLayout;           // 付款信息 RelativeLayout
    private RelativeLayout chapterBuyContainer; // 课程购买层
    private ProgressBarCircularIndeterminate loadingBar;//等待进度条(菊花进度条)

    public CourseBuyDialogFragment() {
        // 条件恒为假，仅保留对 Hack 类的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The pay info travels in the arguments Bundle under COURSE_PAY_INFO, and loadPayInfo reads it
     * back with the same key, so the two keys must match.
     */
    public static CourseBuyDialogFragment newInstance(CoursePayInfo payInfo) {
        CourseBuyDialogFragment fragment = new CourseBuyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", payInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_buy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the transparent full-screen style; setCancelable(true) lets the back key close the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
        setCancelable(true);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // loadPayInfo must finish before bindViews, because bindViews shows the price it computes.
        // With no arguments, no pay info or no chapter list, the dialog closes at once and no
        // views are bound.
        if (!loadPayInfo()) {
            dismissAllowingStateLoss();
            return;
        }
        bindViews();
        bindListeners();

        // The child list receives payInfo after loadPayInfo has changed it, so its first entry may
        // be the whole-course chapter created there.
        ChapterBuyListFragment fragment = new ChapterBuyListFragment();
        fragment.setCoursePayInfo(payInfo);
        fragment.setChapterListener(new ChapterListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onChaptersLoaded(List<Chapter> chapters) {
                // Rebuilt on every callback from the chapters whose checked flag is set, so it
                // always matches the child's current checks.
                if (null == selectedChapters) {
                    selectedChapters = new ArrayList<>();
                }
                selectedChapters.clear();
                for (Chapter chapter : chapters) {
                    if (chapter.isChecked()) {
                        selectedChapters.add(chapter);
                    }
                }
                // Confirm is disabled while nothing is checked, although bindViews first enables
                // it.
                ensureButton.setEnabled(selectedChapters.size() > 0);
                if (selectedChapters.size() > 0) {
                    // This local shadows the price field, so the field keeps its loadPayInfo
                    // value. It sums the selected prices: chapters at 30 and 50 give 80, shown
                    // both as the total and as the amount to pay.
                    int price = 0;
                    for (Chapter chapter : selectedChapters) {
                        price += chapter.getPrice();
                    }
                    lessonPriceText.setText(NetworkUtils.formatPrice(price));
                    needToPayPriceText.setText(NetworkUtils.formatPrice(price));
                    // A single checked entry that is the whole-course chapter reads as all
                    // chapters. Any other set shows its count, e.g. three chapters fill the format
                    // string with 3.
                    if (selectedChapters.size() == 1 && selectedChapters.get(0).isAll()) {
                        checkedChapterText.setText(R.string.has_check_all_chapter);
                    } else {
                        checkedChapterText.setText(String.format(getString(R.string.has_checked_chapter), selectedChapters.size()));
                    }
                } else {
                    checkedChapterText.setText(R.string.no_checked_chapter);
                    // With nothing checked, the total falls back to the strategy's range: one
                    // price when min equals max (100 and 100 shows 100), otherwise min and max
                    // joined by a hyphen (50 and 100). The amount to pay shows 0.
                    if (payInfo.getPriceStrategy().getMinPrice() == payInfo.getPriceStrategy().getMaxPrice()) {
                        lessonPriceText.setText(NetworkUtils.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        lessonPriceText.setText(NetworkUtils.formatPrice(payInfo.getPriceStrategy().getMinPrice()) + "-" + NetworkUtils.formatPrice(
                                payInfo.getPriceStrategy().getMaxPrice()));
                    }
                    needToPayPriceText.setText(NetworkUtils.formatPrice(0));
                }
            }
        });
        // Adds the list to rl_chapter_list_container with commitAllowingStateLoss, which does not
        // throw if state is already saved; in that case the add can be lost.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rl_chapter_list_container, fragment, "");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Must run after loadPayInfo, since the first price text comes from the price field it sets.
     */
    private void bindViews() {
        lessonPriceText = (TextView) findView(R.id.lesson_price);
        checkedChapterText = (TextView) findView(R.id.tv_has_checked);
        closeIcon = (ImageView) findView(R.id.iv_close);
        ensureButton = (Button) findView(R.id.btn_ensure);
        needToPayPriceText = (TextView) findView(R.id.tv_need_to_pay_price);
        chapterBuyLayout = (LinearLayout) findView(R.id.ll_chapter_buy);
        chapterBuyContainer = (RelativeLayout) findView(R.id.rl_chapter_buy);
        payLayout = (RelativeLayout) findView(R.id.rl_pay_layout);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        lessonPriceText.setText(NetworkUtils.formatPrice(price));
        ensureButton.setEnabled(true);
    }

    private void bindListeners() {
        closeIcon.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        // The inner container and the pay layout get this listener so onClick's early return
        // swallows taps on them. Taps on the close icon or on chapterBuyLayout fall through and
        // dismiss the dialog.
        chapterBuyContainer.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        chapterBuyLayout.setOnClickListener(this);
    }

    @Override
    protected int getDialogTheme() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_chapter_buy == id || R.id.rl_pay_layout == id) {
            return;
        }
        // Every other click dismisses the dialog first. Only btn_ensure then also records the
        // order page and opens payment, in that order.
        dismissAllowingStateLoss();
        if (id == R.id.btn_ensure) {
            submitOrder();
            goToPay();
        }
    }

    private void submitOrder() {
        // Fills the config with the bug_cut_page string and a string made of BASE_URL, "/course/",
        // the course id and "order", then sends it through XiaonengUtils.sendPageTrail.
        j oConfig = new j();
        oConfig.a = getString(R.string.bug_cut_page);
        oConfig.g = ShareDefaults.BASE_URL + "/course/" + payInfo.getCourseId() + "order";
        XiaoNengUtil.track(oConfig);
    }

    private void goToPay() {
        // Replaces payInfo's full chapter list with only the selected chapters before payInfo goes
        // to PayDialogFragment, so this object no longer holds the unselected ones.
        payInfo.setChapters(selectedChapters);
        PayDialogFragment.show(getActivity(), payInfo);
    }

    /**
     * Returns false when there are no arguments, no pay info or no chapter list. Otherwise it
     * changes payInfo in place: it makes sure a PriceStrategy exists, adjusts the chapters by sale
     * type and checks the preselected entry.
     */
    private boolean loadPayInfo() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            payInfo = (CoursePayInfo) bundle.getSerializable("COURSE_PAY_INFO");
            if (payInfo == null || payInfo.getChapters() == null) {
                return false;
            } else {
                PriceStrategy priceStrategy = payInfo.getPriceStrategy();
                if (priceStrategy == null) {
                    priceStrategy = new PriceStrategy();
                    payInfo.setPriceStrategy(priceStrategy);
                }
                // Sale type 2 keeps the list and only flags its first chapter. Type 1 empties the
                // list, so only the whole-course entry remains; any other type flags the first
                // real chapter. For every type except 2, a checked whole-course entry priced at
                // the sale price goes in at index 0.
                if (2 != priceStrategy.getSaleType()) {
                    if (1 == priceStrategy.getSaleType()) {
                        //屏蔽掉所有章节
                        payInfo.getChapters().clear();
                    } else {
                        List<Chapter> chapters = payInfo.getChapters();
                        if (chapters != null && !chapters.isEmpty()) {
                            chapters.get(0).setFirstChapter(true);
                        }
                    }
                    Chapter chapter = new Chapter();
                    chapter.setIsAll(true);
                    chapter.setTitle(getString(R.string.all_course));
                    int salePrice = priceStrategy.getSalePrice();
                    chapter.setPrice(salePrice);
                    chapter.setIsChecked(true);
                    int originalPrice = priceStrategy.getOriginalPrice();
                    // Marked favorable when the sale price is below the original price (sale 80,
                    // original 100 shows 100 as the old price). Otherwise the sale price is
                    // compared with the summed chapter price (sale 100 against chapters totalling
                    // 120 shows 120).
                    if (salePrice < originalPrice) {
                        chapter.setFavorable(true); //显示为优惠过
                        chapter.setOriginalPrice(originalPrice);
                    } else {
                        int totalChapterPrice = payInfo.getTotalChapterPrice();
                        if (salePrice < totalChapterPrice) {
                            chapter.setFavorable(true);
                            chapter.setOriginalPrice(totalChapterPrice);
                        }
                    }
                    payInfo.getChapters().add(0, chapter);
                    // The whole-course price is the default shown price.
                    price = chapter.getPrice();
                } else if (!payInfo.getChapters().isEmpty()) {
                    payInfo.getChapters().get(0).setFirstChapter(true);
                }
            }
            List<Chapter> chapters = payInfo.getChapters();
            long buyId = payInfo.getCurrentBuyId();
            // With buy id 0, the first chapter whose hasBuy is 0 is checked. Otherwise the chapter
            // whose catalog id equals the buy id is checked, its price becomes the price field and
            // the whole-course entry is unchecked. The loop stops at the first match either way.
            for (Chapter chapter : chapters) {
                if (0 == buyId && 0 == chapter.getHasBuy()) {
                    chapter.setIsChecked(true);
                    break;
                }
                if (buyId == chapter.getCatalogId()) {
                    price = chapter.getPrice();
					/* 全部课程的章节没有选中 */
                    if (chapters.get(0).isAll()) {
                        chapters.get(0).setIsChecked(false);
                    }
                    chapter.setIsChecked(true);
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
