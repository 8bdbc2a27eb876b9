/*
 * Shows a Reader's pages in a ViewPager that fills a FrameLayout, and afterViewCreated hands that
 * root to the Reader, which later calls setDocument. Pager positions start at 0 and page numbers
 * at 1. pageSelected converts between them and asks the Reader whether a move may happen, putting
 * the pager back when the move is refused. A PDF document gets a PdfRenderer on its local file,
 * with Page entries appended up to the file's page count. Image documents load each page through
 * Glide. onDestroy closes the renderer.
 */
package com.nd.hy.android.reader;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.ReaderController;
import com.nd.hy.android.reader.core.base.BaseFragment;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.hy.android.reader.core.model.ScaleMode;

import java.io.File;
import java.io.IOException;

/**
 * The Reader's view: its pages in a ViewPager (images loaded by url or path, PDF pages rendered
 * with PdfRenderer) under the plugins' views.
 */
public class ReaderFragment extends BaseFragment implements ReaderController {

    private Reader reader;
    private ViewPager pager;
    private Document document;
    private PdfRenderer renderer;
    private int pageNumber;
    /**
     * Kept so that pages the adapter creates later take the mode chosen through
     * setScale(ScaleMode).
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    void setReader(Reader reader) {
        this.reader = reader;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        pager = new ViewPager(inflater.getContext());
        root.addView(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SETTLING is ignored, so a drag-and-fling reports one scroll and one end.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    PluginDispatcher.getInstance(reader.getHostName()).onScroll();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    PluginDispatcher.getInstance(reader.getHostName()).onScrollEnd();
                }
            }
        });
        return root;
    }

    @Override
    protected void afterViewCreated() {
        if (reader == null) {
            // restored by the system without its Reader: nothing to show
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        reader.onViewCreated((ViewGroup) getView());
    }

    void setDocument(Document document, int page) throws IOException {
        this.document = document;
        if (document.getDocType() == Document.Type.PDF) {
            // docUri is read as a local file path and opened read-only.
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(document.getDocUri()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                renderer = new PdfRenderer(fd);
            } catch (IOException e) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            // Pages already listed are kept and only missing numbers are appended, e.g. 2 listed
            // and 5 in the file add pages 3, 4 and 5.
            for (int i = document.getPageList().size(); i < renderer.getPageCount(); i++) {
                Page p = new Page();
                p.setNumber(i + 1);
                document.addPage(p);
            }
        }
        // Clamped into 1..page count: 9 of 5 gives 5, 0 gives 1, and an empty document gives 1.
        pageNumber = Math.max(1, Math.min(page, getPageCount()));
        // pageNumber is set before the pager moves, so any selection callback this causes sees the
        // same page and returns without asking the plugins.
        pager.setAdapter(new PageAdapter());
        pager.setCurrentItem(pageNumber - 1, false);
    }

    private void pageSelected(int page) {
        if (page == pageNumber) {
            return;
        }
        // A true answer refuses the move. Setting the old item again fires onPageSelected with the
        // old page, which the first check ends.
        if (reader.onBeforePageChanged(pageNumber, page)) {
            pager.setCurrentItem(pageNumber - 1);
            return;
        }
        pageNumber = page;
        reader.onAfterPageChanged(page);
    }

    @Override
    public void gotoPage(int pageNumber) {
        // Goes through the pager so the move passes pageSelected and the plugins' veto. There is
        // no range check here.
        pager.setCurrentItem(pageNumber - 1);
    }

    @Override
    public void setScale(float scale) {
        // Scales the whole pager view, not each page's image.
        pager.setScaleX(scale);
        pager.setScaleY(scale);
    }

    @Override
    public void setScale(ScaleMode scaleMode) {
        // FIT_WIDTH maps to CENTER_CROP, which fills the view and crops the overflow, and any
        // other mode maps to FIT_CENTER.
        scaleType = scaleMode == ScaleMode.FIT_WIDTH ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
        // PageAdapter creates only ImageViews, so the cast holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((ImageView) pager.getChildAt(i)).setScaleType(scaleType);
        }
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public int getPageCount() {
        // Counts the listed pages, which for a PDF include those appended from the renderer.
        return document == null ? 0 : document.getPageList().size();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null when the system restored the fragment without its Reader.
        if (reader != null) {
            reader.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.close();
        }
    }

    /**
     * Shows an image page: its url, taken relative to the document's uri unless it is a path or
     * has a scheme.
     */
    public static void showImagePage(ImageView view, Document document, Page page) {
        String url = page.getPageUrl();
        // The parts are joined as plain text, so docUri must end with its separator: docUri
        // books/a/ and url 1.png give books/a/1.png. Absolute paths and urls with a scheme stay as
        // they are.
        if (document.getDocUri() != null && !url.startsWith("/") && !url.contains("://")) {
            url = document.getDocUri() + url;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }

    private void showPdfPage(ImageView view, int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        // Rendered at twice the size the renderer reports, e.g. 612 by 792 becomes 1224 by 1584,
        // about 7.8 MB at four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
        // Filled white because a new ARGB_8888 bitmap is transparent and the page is drawn over
        // it.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Closed before the next openPage, as PdfRenderer allows only one open page at a time.
        page.close();
        view.setImageBitmap(bitmap);
    }

    private class PageAdapter extends PagerAdapter {

        private final GestureDetector detector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true from onDown lets the detector follow the touch through to
                        // onSingleTapUp.
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        reader.onTap(e);
                        return true;
                    }
                });

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(scaleType);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            // renderer is set only by setDocument for a PDF. The position indexes both the
            // renderer's pages and the page list.
            if (renderer != null) {
                showPdfPage(view, position);
            } else {
                showImagePage(view, document, document.getPageList().get(position));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
