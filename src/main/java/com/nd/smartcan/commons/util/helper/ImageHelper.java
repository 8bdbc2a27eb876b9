/*
 * Loads, scales, caches and decorates Android bitmaps through a lazily created singleton plus
 * static helpers. The network, resource, file, asset and byte-array loaders share one path. They
 * read only the bounds, turn the requested size into a target with getSquare, and derive
 * inSampleSize with calculateInSampleSize. They then decode with inScaled off and resize or
 * re-density the result in bmpScale according to the scale type. The private decode overloads
 * retry after OutOfMemoryError with a larger sample size, and the public URL, resource, file and
 * asset loaders look up and store results in BitMapCache. The singleton's two ratio fields are its
 * only mutable state and set the target size whenever both requested dimensions are zero or
 * negative.
 */
package com.nd.smartcan.commons.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Bitmap 操作帮助类，提供图片大小计算和加载方法，可设置图片缓存，
 * 包括网络和本地存储
 * <br/>
 * 用法：
 * <br/>
 * 初始化：
 * <br/>
 * //图片缺省
 * <br/>
 * ImageHelper.getInstance()
 */
@Deprecated
public class ImageHelper {
    /**
     * 图片大小类型，获取图片时可以用此参数控制加载方式
     */
    public static final int SCALE_ENLARGE = 100;
    
    /**
     * Compared only in bmpScale: SCALE_ENLARGE (100) enlarges small bitmaps by lowering their
     * density, SCALE_NARROW (101) shrinks large ones to fit and enlarges small ones by density;
     * any other value leaves the decoded bitmap as sampled.
     */
    public static final int SCALE_NARROW = 101;
    
    /**
     * Created on the first getInstance call; the instance carries the ratio fields that the
     * instance loaders read through getSquare.
     */
    private static ImageHelper mInstance;
    
    /**
     * Multiplies the source width to form the target width in getSquare, used only when both
     * requested dimensions are zero or negative; the default 1 keeps the source width.
     */
    private float mWidthRatio = 1;
    
    /**
     * Height counterpart of mWidthRatio, applied to the source height under the same condition.
     */
    private float mHeightRatio = 1;;
    
    /**
     * 私有构造，单例
     */
    private ImageHelper() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes the
        // constructor refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public static ImageHelper getInstance() {
        // Checks for an instance without locking, then again under the class lock, so a thread
        // that waited on the lock reuses the instance another thread created instead of making a
        // second one.
        if (mInstance == null) {
            synchronized (ImageHelper.class) {
                if (mInstance == null) {
                    mInstance = new ImageHelper();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * 设置宽比例，用于最终的size计算
     * 
     * @param value 比例值
     */
    public void setWidthRatio(float value) {
        // Takes effect for every later load through this singleton whose requested width and
        // height are both zero or negative; there is no range check, and 0.5 on an 800-pixel-wide
        // source gives a 400-pixel target width.
        mWidthRatio = value;
    }
    
    /**
     * 设置高比例，用于最终的size计算
     * 
     * @param value 比例值
     */
    public void setHeightRatio(float value) {
        // Applied independently of the width ratio, so unequal values change the target's aspect:
        // width ratio 1 and height ratio 0.5 on a 400x300 source target 400x150.
        mHeightRatio = value;
    }
    
    /**
     * 圆角
     * 
     * @param bitmap
     *            原图
     * @param roundPx
     *            圆角的大小
     * @return
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
        // A null source gives null; otherwise the output is a new ARGB_8888 bitmap of the same
        // size and the source itself is not drawn on.
        if (bitmap == null)
            return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPX = roundPx;
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so the corners outside the rounded rectangle
        // stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle acts as a mask; with SRC_IN only its alpha decides what survives,
        // so the mask color does not appear where the source is drawn.
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        // SRC_IN keeps source pixels only where the mask was drawn, so the mask must be painted
        // before the bitmap; the image shows inside the rounded rectangle and the corners remain
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    
    /**
     * 圆形图
     * 
     * @param bitmap 原图
     * @param circleColor 圆圈的颜色
     * @return
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap, int circleColor) {
        // The source must be non-null; the output is a square whose side is the source width, so
        // for a 100x150 source only the top 100 rows fall inside it.
        int mRaduis = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(mRaduis, mRaduis, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Draws the circular mask; with SRC_IN set next, only source pixels inside this circle are
        // kept.
        canvas.drawCircle(mRaduis / 2, mRaduis / 2, mRaduis / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        // The 8-pixel ring is centered on the circle's edge, so about half its width falls outside
        // the bitmap and is clipped, leaving a border roughly 4 pixels wide over the image.
        paint.setStrokeWidth(8);
        canvas.drawCircle(mRaduis / 2, mRaduis / 2, mRaduis / 2, paint);
        
        return output;
    }
    
    /**
     * 用URL地址做为缓存的图片key
     * 
     * @param url
     *            网络地址
     * @param mScaleType
     *            大小类型
     * @return
     */
    private static String getBitmapKeyFromUrl(String url, int mScaleType) {
        // Builds a key from the URL, an underscore and the scale type, so type 101 appends "_101".
        return url + "_" + mScaleType;        
    }    
    
    /**
     * 根据图片网络路径位置,获取图片。
     * 
     * @param url 指定图片网络路径位置
     * @param mScaleType 图片大小类型
     * @return
     */
    @Deprecated
    public Bitmap getBitmapFromUrl(String url, int mScaleType) {
    
        // The cache is keyed by the URL alone, so a hit returns the bitmap stored for that URL
        // whatever mScaleType is, and no connection is opened.
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(url);
        // cache miss
        if (bitmap == null) {
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                Logger.i(ImageHelper.class, "start image download");
                URL bmpUrl = new URL(url);
                conn = (HttpURLConnection)bmpUrl.openConnection();
                int responseCode = conn.getResponseCode();
                // connection ok
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    // The whole response body is buffered in memory because the decode path reads
                    // the bytes twice: once for bounds and once for pixels.
                    byte[] bytes = getBytes(is);
                    
                    // Zero width and height make getSquare fall back to the source size times the
                    // singleton ratios, so with default ratios the image decodes at full size with
                    // sample size 1.
                    bitmap = getBitmapFromByte(bytes, 0, 0, mScaleType);
                }
                Logger.i(ImageHelper.class, "end image download");
                // Runs on every miss that did not throw, including non-200 responses, in which
                // case the bitmap handed to the cache is null.
                BitMapCache.getInstance().addBitmapCache(url, bitmap);
            }
            catch (MalformedURLException e) {
                // Malformed URLs and I/O failures are logged and leave the result null; the
                // finally block still closes the stream and disconnects.
                Logger.w(getClass(), e.getMessage() + "");
            }
            catch (IOException e) {
                Logger.w(getClass(), e.getMessage() + "");
            }
            finally {
                if (null != is) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        Logger.w(getClass(), e.getMessage() + "");
                    }
                }
                if (null != conn) {
                    conn.disconnect();
                }
            }
        }
        return bitmap;
    }
    
    /**
     * 根据原图大小和预期大小计算采样率
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        // The locals are named the other way round: width holds the source height and height holds
        // the source width, so each is still compared with the requested value for its own axis.
        int width = options.outHeight;
        int height = options.outWidth;
        int inSampleSize = 1;
        if (width > reqHeight || height > reqWidth) {
            int heightRatio = Math.round((float)width / (float)reqHeight);
            int widthRatio = Math.round((float)height / (float)reqWidth);
            // Takes the larger rounded ratio: a 1000x800 source and a 300x200 target give
            // round(3.33)=3 and round(4.0)=4, so 4; if neither side exceeds the target the result
            // stays 1.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    
    /**
     * 获取资源图片的大小
     * 
     * @param resources
     *            指定资源
     * @param resId
     *            图片文件ID
     * @return
     */
    public static BitmapFactory.Options getBitmapSizeFromRes(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size and MIME fields are filled in and no pixel memory
        // is allocated; getBitmapFromRes reuses this same object for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        return options;
    }
    
    /**
     * 根据最终的宽和高，获取适合的原始大小
     * 
     * @param resources 资源
     * @param resId 图片ID
     * @param outWidth 最终的宽
     * @param outHeight 最终的高
     * @return
     */
    public BitmapFactory.Options getBitmapSizeFromRes(Resources resources, int resId, int outWidth, int outHeight) {
        BitmapFactory.Options options = getBitmapSizeFromRes(resources, resId);
        // Returns the target size computed by getSquare in a fresh Options, not the source size;
        // the outWidth and outHeight parameters are local copies, so the caller reads the result
        // from the returned object.
        options = getSquare(options, outWidth, outHeight);
        outWidth = options.outWidth;
        outHeight = options.outHeight;
        return options;
    }
    
    /**
     * 获取图片大小
     * 
     * @param app
     *            上下文
     * @param fileName
     *            图片文件位置
     * @return
     * @throws IOException
     */
    public static BitmapFactory.Options getBitmapSizeFromAssets(Context app, String fileName) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are read from the asset stream; an IOException from opening the asset
        // propagates to the caller.
        BitmapFactory.decodeStream(app.getAssets().open(fileName), null, options);
        return options;
    }
    
    /**
     * 获取图片文件的大小
     * 
     * @param file
     *            图片文件
     * @return
     */
    public static BitmapFactory.Options getBitmapSizeFromFlie(File file) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Throws FileNotFoundException when the file cannot be opened; if the content cannot be
        // decoded, the decoder reports -1 in the size fields.
        BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        return options;
    }
    
    /**
     * 根据最终的宽和高，获取适合的原始大小
     * 
     * @param file
     * @param outWidth
     * @param outHeight
     * @return
     * @throws FileNotFoundException
     */
    public BitmapFactory.Options getBitmapSizeFromFile(File file, int outWidth, int outHeight)
        throws FileNotFoundException {
        BitmapFactory.Options options = getBitmapSizeFromFlie(file);
        options = getSquare(options, outWidth, outHeight);
        outWidth = options.outWidth;
        outHeight = options.outHeight;
        return options;
    }
    
    /**
     * 业务方法 总要做一次伸缩， 如果图大或图小，希望伸缩
     * 
     * @param bitmap 原始图
     * @param outWidth 输出宽
     * @param outHeight 输出高
     * @param mScaleType 图片大小类型
     * @return
     */
    private static Bitmap bmpScale(Bitmap bitmap, int outWidth, int outHeight, int mScaleType) {
        Logger.d(ImageHelper.class, "reqwidth:" + outWidth + ",reqheight:" + outHeight);
        // 160 is the density assumed when a bitmap reports 0; the code below divides it by a scale
        // factor, since a lower density makes a bitmap draw larger on the same screen.
        final int mDefaultDensity = 160;
        int density = mDefaultDensity;
        if (bitmap != null) {
            Logger.d(ImageHelper.class, "before width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
            // Enlarge mode acts only when the bitmap is smaller than the target on at least one
            // axis; pixels are not resampled, only the density changes.
            if (mScaleType == ImageHelper.SCALE_ENLARGE) {
                if (bitmap.getWidth() < outWidth || bitmap.getHeight() < outHeight) {
                    float widthScale = (float)outWidth / (float)bitmap.getWidth();
                    float heightScale = (float)outHeight / (float)bitmap.getHeight();
                    Logger.d(ImageHelper.class, "before density:" + bitmap.getDensity());
                    
                    density = bitmap.getDensity();
                    // A bitmap without density reports 0, and treating that as 160 keeps the
                    // division below meaningful.
                    density = density == 0 ? mDefaultDensity : density;
                    // Uses the larger scale factor so both axes reach the target: a 100x50 bitmap,
                    // target 200x200 and density 160 give scales 2 and 4, density 160/4 = 40, and
                    // a 400x200 drawn size on a 160-density canvas.
                    if (widthScale >= heightScale) {
                        bitmap.setDensity((int)(density / widthScale));
                    }
                    else {
                        bitmap.setDensity((int)(density / heightScale));
                    }
                    Logger.d(ImageHelper.class, "after density:" + bitmap.getDensity());
                }
            }
            else if (mScaleType == ImageHelper.SCALE_NARROW) {
                float widthScale = (float)outWidth / (float)bitmap.getWidth();
                float heightScale = (float)outHeight / (float)bitmap.getHeight();
                // 图片宽或高超出请求尺寸
                if (bitmap.getWidth() > outWidth || bitmap.getHeight() > outHeight) {
                    // 以宽为准，缩小放大原图
                    if (widthScale <= heightScale) {
                        // Shrinks by the smaller scale factor so the result fits inside the
                        // target: 400x200 into 100x100 gives scales 0.25 and 0.5, so width 100 and
                        // height 100*200/400 = 50.
                        bitmap =
                            Bitmap.createScaledBitmap(bitmap, outWidth, outWidth * bitmap.getHeight()
                                / bitmap.getWidth(), true);
                    }
                    // 以高为准，缩小放大原图
                    else {
                        // Height-bound case: 200x400 into 100x100 gives width 100*200/400 = 50 and
                        // height 100; multiplying before dividing keeps integer truncation to the
                        // final step.
                        bitmap =
                            Bitmap.createScaledBitmap(bitmap, outHeight * bitmap.getWidth() / bitmap.getHeight(),
                                outHeight, true);
                    }
                }
                // 图片宽和高都小于等于输出尺寸，通过调整密度缩放
                else {
                    Logger.d(ImageHelper.class, "before density:" + bitmap.getDensity());
                    
                    density = bitmap.getDensity();
                    density = density == 0 ? mDefaultDensity : density;
                    // Both sides fit, so the smaller scale factor enlarges by density while
                    // staying inside the target: 50x25 into 100x100 gives scales 2 and 4, density
                    // 160/2 = 80, and a drawn size of 100x50.
                    if (widthScale >= heightScale) {
                        bitmap.setDensity((int)(density / heightScale));
                    }
                    else {
                        bitmap.setDensity((int)(density / widthScale));
                    }
                    Logger.d(ImageHelper.class, "after density:" + bitmap.getDensity());
                    
                }
            }
            
            Logger.d(ImageHelper.class, "after width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
        }
        return bitmap;
    }
    
    /**
     * 图片资源ID，图我图片的宽度和高度的联合体作为缓存的图片key
     * 
     * @param resId
     *            资源ID
     * @param reqWidth
     *            图片预期宽
     * @param reqHeight
     *            图片预期高
     * @param mScaleType
     *            参数选项见@link{ImageHelper}
     * @return
     */
    private static String getBitmapKeyFromRes(int resId, int reqWidth, int reqHeight, int mScaleType) {
        // Joins the resource ID, requested width and height and scale type with underscores, so 7,
        // 100, 0 and 101 give "7_100_0_101"; these are the caller's values, before getSquare fills
        // in a missing side.
        return resId + "_" + reqWidth + "_" + reqHeight + "_" + mScaleType;
    }
    
    /**
     * 取指定宽度和高度的大图
     * 
     * @param resources
     *            指定资源
     * @param resId
     *            图片ID
     * @param reqWidth
     *            输出宽
     * @param reqHeight
     *            输出高
     * @param mScaleType
     *            图片大小类型
     * @return
     */
    public Bitmap getBitmapFromRes(Resources resources,
                                   int resId,
                                   int reqWidth,
                                   int reqHeight,
                                   int mScaleType) {
        // The key uses the requested dimensions, so a request with both sides zero keeps returning
        // the cached bitmap even after the singleton ratios change.
        String key = getBitmapKeyFromRes(resId, reqWidth, reqHeight, mScaleType);
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(key);
        // cache miss
        if (bitmap == null) {
            BitmapFactory.Options options = getBitmapSizeFromRes(resources, resId);
            // getSquare turns zero or negative requests into a concrete target, which then drives
            // both the sample size and bmpScale.
            BitmapFactory.Options square = getSquare(options, reqWidth, reqHeight);
            reqWidth = square.outWidth;
            reqHeight = square.outHeight;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
            // The Options that held the bounds is switched to a real decode; with
            // inJustDecodeBounds still true no pixels would be decoded and the result would be
            // null.
            options.inJustDecodeBounds = false;
                bitmap = getBitmapFromRes(resources, resId, reqWidth, reqHeight, mScaleType, options);
            // A null bitmap, from a failed decode or exhausted retries, is also handed to the
            // cache.
            BitMapCache.getInstance().addBitmapCache(key, bitmap);
        }
        return bitmap;
    }
    
    /**
     * inSampleSize变化多次尝试,以克服内存低的问题 取指定宽度和高度的大图
     */
    private static Bitmap getBitmapFromRes(Resources resources,
                                           int resId,
                                           int reqWidth,
                                           int reqHeight,
                                           int mScaleType,
                                           Options options) {
        Bitmap bitmap = null;
        try {
            // With inScaled off the decoder does not scale by resource and screen density, so the
            // pixel size depends only on inSampleSize and any resizing is left to bmpScale.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeStream(resources.openRawResource(resId), null, options);
            bitmap = bmpScale(bitmap, reqWidth, reqHeight, mScaleType);
        }
        catch (OutOfMemoryError e1) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            // Retries stop only when inSampleSize is exactly 4: from 1 a failing decode is retried
            // at 2, 3 and 4 and then returns null, while a value above 4 is incremented on every
            // further error; the shared Options keeps the last sample size.
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize++;
                bitmap = getBitmapFromRes(resources, resId, reqWidth, reqHeight, mScaleType, options);
            }
        }
        
        return bitmap;
    }
    
    /**
     * 根据byte数组生成bitmap
     * 
     * @param data
     *            图片字节数组
     * @param reqWidth
     *            图片预期宽
     * @param reqHeight
     *            图片预期高
     * @param mScaleType
     *            参数选项见@link{ImageHelper}
     * @return
     */
    public Bitmap getBitmapFromByte(byte[] data, int reqWidth, int reqHeight, int mScaleType) {
        // Decodes from memory without touching the cache; the byte array is read twice, once for
        // bounds and once for pixels.
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
        // If data is not an image the bounds stay -1, the sample size works out to 1, and the
        // decode below yields null, which bmpScale passes straight through.
        Options square = getSquare(options, reqWidth, reqHeight);
        reqWidth = square.outWidth;
        reqHeight = square.outHeight;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
        options.inJustDecodeBounds = false;
            Bitmap bitmap = getBitmapFromByte(data, reqWidth, reqHeight, mScaleType, options);
            return bitmap;
    }
    
    /**
     * inSampleSize变化多次尝试,以克服内存低的问题
     */
    private static Bitmap getBitmapFromByte(byte[] data,
                                            int reqWidth,
                                            int reqHeight,
                                            int mScaleType,
                                            Options options) {
        Bitmap bitmap = null;
        try {
            options.inScaled = false;
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
            bitmap = bmpScale(bitmap, reqWidth, reqHeight, mScaleType);
        }
        catch (OutOfMemoryError e1) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            // Same bounded retry as the resource loader: it ends once inSampleSize reaches 4,
            // leaving null if that attempt fails too.
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize++;
                bitmap = getBitmapFromByte(data, reqWidth, reqHeight, mScaleType, options);
            }
        }
        return bitmap;
    }
    
    /**
     * 传递key取图片缓存
     * 
     * @param key
     *            缓存key前缀
     * @param reqWidth
     *            图片预期宽
     * @param reqHeight
     *            图片预期高
     * @return
     */
    public static Bitmap getCacheBitmap(String key, int reqWidth, int reqHeight) {
        // Appends width and height to the prefix with no separator, so prefix "a" with 120 and 80
        // reads key "a12080"; this format differs from the underscore-joined keys the loaders
        // store.
        key = key + String.valueOf(reqWidth) + String.valueOf(reqHeight);
    
        return BitMapCache.getInstance().getBitmapCacheByKey(key);
    }
    
    /**
     * 取图片缓存的key
     * 
     * @param file 图片文件
     * @param reqWidth 图片预期宽
     * @param reqHeight 图片预期高
     * @param mScaleType 参数选项见@link{ImageHelper}
     * 
     * @return
     */
    public static String getBitmapKeyFromFile(File file, int reqWidth, int reqHeight, int mScaleType) {
        // Keys on the absolute path, the requested size and the scale type, so 100, 0 and 101
        // append "_100_0_101" to the path.
        return file.getAbsolutePath() + "_" + reqWidth + "_" + reqHeight + "_" + mScaleType;
    }
    
    /**
     * 从文件中生成bitmap
     * 
     * @param file
     *            图片文件
     * @param reqWidth
     *            图片预期宽
     * @param reqHeight
     *            图片预期高
     * @param mScaleType
     *            参数选项见@link{ImageHelper}
     * @return
     * @throws FileNotFoundException
     */
    public Bitmap getBitmapFromFile(File file, int reqWidth, int reqHeight, int mScaleType)
        throws FileNotFoundException {
        // A FileNotFoundException from reading the bounds or from the decode reaches the caller,
        // and nothing is cached in that case.
        String key = getBitmapKeyFromFile(file, reqWidth, reqHeight, mScaleType);
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(key);
        // cache miss
        if (bitmap == null) {
            Options options = getBitmapSizeFromFlie(file);
            Options square = getSquare(options, reqWidth, reqHeight);
            reqWidth = square.outWidth;
            reqHeight = square.outHeight;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
            options.inJustDecodeBounds = false;
            
                bitmap = getBitmapFromFile(file, reqWidth, reqHeight, mScaleType, options);
            BitMapCache.getInstance().addBitmapCache(key, bitmap);
        }
        return bitmap;
    }
    
    /**
     * inSampleSize变化多次尝试,以克服内存低的问题
     */
    private static Bitmap getBitmapFromFile(File file,
                                            int reqWidth,
                                            int reqHeight,
                                            int mScaleType,
                                            Options options) throws FileNotFoundException {
        Bitmap bitmap = null;
        try {
            options.inScaled = false;
            // A new stream is opened on each attempt, so a retry after OutOfMemoryError reads the
            // file from the start.
            InputStream is = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            bitmap = bmpScale(bitmap, reqWidth, reqHeight, mScaleType);
        }
        catch (OutOfMemoryError e1) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize++;
                bitmap = getBitmapFromFile(file, reqWidth, reqHeight, mScaleType, options);
            }
        }
    
        return bitmap;
    }
    
    /**
     * 图片文件名和图片的宽度和高度的联合体作为缓存的图片key
     * 
     * @param fileName
     *            图片文件名
     * @param reqWidth
     *            图片预期宽
     * @param reqHeight
     *            图片预期高
     * @param mScaleType
     *            参数选项见@link{ImageHelper}
     * @return
     */
    public static String getBitmapKeyFromAssets(String fileName, int reqWidth, int reqHeight, int mScaleType) {
        return fileName + "_" + reqWidth + "_" + reqHeight + "_" + mScaleType;
    }
    
    /**
     * 取指定宽度和高度的大图
     * 
     * @param app
     *            应用
     * @param fileName
     *            图片文件名
     * @param reqWidth
     *            图片预期宽
     * @param reqHeight
     *            图片预期高
     * @param mScaleType
     *            参数选项见@link{ImageHelper}
     * @return
     */
    public Bitmap getBitmapFromAssets(Application app,
                                      String fileName,
                                      int reqWidth,
                                      int reqHeight,
                                      int mScaleType) {
        String key = getBitmapKeyFromAssets(fileName, reqWidth, reqHeight, mScaleType);
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(key);
        // cache miss
        if (bitmap == null) {
            // Any exception in this block, such as a missing asset, lands in the empty catch, so
            // the method returns null and nothing is cached.
            try {
                Options options = getBitmapSizeFromAssets(app, fileName);
                Options square = getSquare(options, reqWidth, reqHeight);
                reqWidth = square.outWidth;
                reqHeight = square.outHeight;
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
                options.inJustDecodeBounds = false;
                bitmap = getBitmapFromAssets(app, fileName, reqWidth, reqHeight, mScaleType, options);
                BitMapCache.getInstance().addBitmapCache(key, bitmap);
            }
            catch (Exception e) {
                
            }
        }
        return bitmap;
    }
    
    /**
     * inSampleSize变化多次尝试,以克服内存低的问题
     */
    private static Bitmap getBitmapFromAssets(Application app,
                                              String fileName,
                                              int reqWidth,
                                              int reqHeight,
                                              int mScaleType,
                                              Options options) throws IOException {
        Bitmap bitmap = null;
        try {
            options.inScaled = false;
            // Each attempt opens the asset anew, so a retry reads it from the beginning.
            bitmap = BitmapFactory.decodeStream(app.getAssets().open(fileName), null, options);
            bitmap = bmpScale(bitmap, reqWidth, reqHeight, mScaleType);
        }
        catch (OutOfMemoryError e1) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize++;
                bitmap = getBitmapFromAssets(app, fileName, reqWidth, reqHeight, mScaleType, options);
            }
        }
    
        return bitmap;
    }

    /**
     * 根据宽高获取最开始需要的宽高，用于计算inSample
     * 
     * @param options 原始图片的宽高
     * @param reqWidth 图片预期宽
     * @param reqHeight 图片预期高
     * 
     * @return
     */
    private BitmapFactory.Options getSquare(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
    
        // Only height given: the width follows the source aspect ratio, so a 400x300 source with
        // height 150 gives width 400*150/300 = 200, truncated by integer division.
        if (reqWidth <= 0 && reqHeight > 0) {
            reqWidth = options.outWidth * reqHeight / options.outHeight;
        }
        else if (reqWidth > 0 && reqHeight <= 0) {
            // Only width given: a 400x300 source with width 200 gives height 300*200/400 = 150.
            reqHeight = options.outHeight * reqWidth / options.outWidth;
        }
        else if (reqWidth <= 0 && reqHeight <= 0) {
            // Neither given: the target is the source size times the singleton ratios, cast to
            // int, so ratios of 1 reproduce the source size; when both are positive the request
            // passes through unchanged.
            reqWidth = (int)(mWidthRatio * options.outWidth);
            reqHeight = (int)(mHeightRatio * options.outHeight);
        }
        // Only the size fields are set on the new Options; callers read outWidth and outHeight
        // from it and ignore the rest.
        opts.outWidth = reqWidth;
        opts.outHeight = reqHeight;
        return opts;
    }
    
    /**
     * 把InputStream转换成byte数组，微型版的commons-io
     * 
     * @throws IOException
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        // Reads up to 1024 bytes per call until read returns -1; an empty stream yields a
        // zero-length array, and the input stream is left open for the caller to close.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
            outstream.write(buffer, 0, len);
            outstream.flush();
        }
        byte[] data = outstream.toByteArray();
        outstream.close();
        return data;
    }
    
    /**
     * save picture to the given path, as PNG if the path ends with ".png", otherwise as JPEG
     * 
     * @throws IOException 
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        if(bitmap != null){
            File file = new File(path);
            // createNewFile does nothing if the file already exists; the FileOutputStream then
            // truncates it, so an existing file is overwritten.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // The extension check is case-sensitive, so a path ending in ".PNG" is written as
            // JPEG; the quality value of 100 only affects JPEG, since PNG is lossless.
            if(path.endsWith(".png")){
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();            
        }
    }
    
    /**
     * 指定图片地址、宽高、图片大小类型的联合体作为缓存的图片key
     * 
     * @param path 指定的图片地址
     * @param reqWidth 指定的图片宽
     * @param reqHeight 指定的图片高
     * @param mScaleType 指定的图片大小类型
     * 
     * @return
     */
    @SuppressWarnings("unused")
    private static String getBitmapKeyFromRes(String path, int reqWidth, int reqHeight, int mScaleType) {
        return path + "_" + reqWidth + "_" + reqHeight + "_" + mScaleType;
    }
    
    /**
     * set imageview image
     * 
     * @param imgeview view
     * @param bitmap picture
     * @param reqMaxWidth 预期最大宽
     * @param reqMaxHeight 预期最大高
     * 
     */
    @SuppressWarnings("unused")
    private static void setBitmap(ImageView imgeview, Bitmap bitmap, int reqMaxWidth, int reqMaxHeight) {
        // Each maximum is the larger of the bitmap size and the requested one, so a 300-pixel-wide
        // bitmap with reqMaxWidth 200 gets max width 300; adjustViewBounds lets the view keep the
        // bitmap's aspect ratio within those limits.
        imgeview.setMaxWidth(bitmap.getWidth() >= reqMaxWidth ? bitmap.getWidth() : reqMaxWidth);
        imgeview.setMaxHeight(bitmap.getHeight() >= reqMaxHeight ? bitmap.getHeight() : reqMaxHeight);
        imgeview.setAdjustViewBounds(true);
        imgeview.setImageBitmap(bitmap);
    }
    
    /**
     * 控制亮度
     * 
     * @param img 控件
     * @param bright 亮度值
     * 
     */
    public static void changeLight(ImageView img, int bright) {
        ColorMatrix matrix = new ColorMatrix();
        // The fifth column adds bright to red, green and blue while alpha passes through
        // unchanged; results clamp to 0-255, so with bright 30 a red of 100 becomes 130 and 240
        // becomes 255, and negative values darken.
        matrix.set(new float[] {1, 0, 0, 0, bright, 0, 1, 0, 0, bright, 0, 0, 1, 0, bright, 0, 0, 0, 1, 0 });
        img.setColorFilter(new ColorMatrixColorFilter(matrix));
        
    }
    
    /**
     * 变暗（按下效果）
     * 
     * @param img 控件
     * 
     */
    public static void focusOn(ImageView img) {
        // MULTIPLY scales each color channel by the filter's channel over 255, here 0x88/255 or
        // about 0.53, so a channel of 200 drops to about 107.
        img.setColorFilter(0xff888888, Mode.MULTIPLY);
    }
    
    /**
     * 恢复原亮度
     * 
     * @param img 控件
     * 
     */
    public static void focusMove(ImageView img) {
        // Multiplying by opaque white leaves every channel unchanged, which undoes focusOn while
        // keeping a filter installed.
        img.setColorFilter(0xffffffff, Mode.MULTIPLY);
    }
    
    /**
     * 根据触摸事件改变亮度（按下变暗，抬起或取消时恢复）
     * 
     * @param view 触发触摸事件的控件
     * @param image 改变亮度的图片控件
     */
    public static void changeImageViewLight(View view, final ImageView image) {
        // Replaces any touch listener already set on view; image may be a different view from the
        // one receiving the touches.
        view.setOnTouchListener(new OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
    
                // Down darkens, and both up and cancel restore, so a gesture taken over by a
                // parent does not leave the image dark.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    focusOn(image);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    focusMove(image);
                }
                // Returning true consumes every event, so the view's own onTouchEvent, and with it
                // click and long-click handling, does not run.
                return true;
            }
        });
    
    }
    
    /**
     * 获取虚线bitmap
     * 
     * @param width 宽
     * @param height 高
     * 
     * @return
     */
    public static Bitmap getDottedBitmap(int width, int height) {
        // ALPHA_8 stores only alpha, so only the paint's opacity is kept and the blue hue is not.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.BLUE);
        // The stroke is height wide and centered on the line at y = 0, so only its lower half lies
        // inside the bitmap and the dashes cover the top height/2 rows.
        paint.setStrokeWidth(height);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // Dashes are 5 pixels on and 5 off; phase 1 shifts the pattern by one pixel, so the first
        // dash covers x 0 to 4 and the next starts at 9.
        PathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5 }, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }
    
    /**
     * 创建一个渐变图
     * 
     * @param colorString 填充颜色
     * @param mStrokeWidth 边框宽度
     * @param mStrokeColor 边框颜色
     * @param mCornerRadius 圆角弧度
     * 
     * @return
     */
    public static GradientDrawable createGradientDrawable(String colorString,
                                                          int mStrokeWidth,
                                                          String mStrokeColor,
                                                          int mCornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(UIHelper.getColor(colorString));
        // Stroke and corner radius are applied only for positive values; zero or negative leaves a
        // borderless fill with square corners, and mStrokeColor is then not read.
        if (mStrokeWidth > 0) {
            bg.setStroke(mStrokeWidth, UIHelper.getColor(mStrokeColor));
        }
        if (mCornerRadius > 0) {
            bg.setCornerRadius(mCornerRadius);
        }
        return bg;
    
    }
    
    /**
     * 创建bitmap
     * 
     * @param width 宽
     * @param height 高
     * 
     * @return
     */
    public static Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            // ARGB_8888 takes 4 bytes per pixel, so 1000x1000 needs about 4 MB, which is the
            // allocation the retry below guards.
            bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            // Allocation is retried once after a collection; if that fails too, the
            // OutOfMemoryError reaches the caller. The method returns only with a non-null bitmap.
            while (bitmap == null) {
                System.gc();
                System.runFinalization();
                bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            }
        }
        return bitmap;
    }
    
    /**
     * Renders the view through its drawing cache into a separate copy, changing cache settings for
     * the capture and restoring them after a successful one.
     */
    public static Bitmap viewShot(View v) {
    
        // Dropping focus and pressed state keeps their highlight drawables out of the capture;
        // these states are not put back afterwards.
        v.clearFocus();
        v.setPressed(false);
    
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
    
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
    
        // A non-zero background color may already be baked into an existing cache, so that cache
        // is destroyed to force a rebuild with the transparent background.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        // UNSPECIFIED specs let the view report its preferred size, and laying out at the origin
        // applies that size, replacing the bounds its parent gave it.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // The copy is needed because destroyDrawingCache below releases the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
    
        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
    
        return bitmap;
    }
    
    /**
     * 图片缩放
     * 
     * @param path 指定图片路径
     * @param width 图片预期宽
     * @param height 图片预期高
     * 
     * @return
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
    
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int h = options.outHeight;
        int w = options.outWidth;
        // Integer ratios per axis; the smaller is used so each decoded side stays at least the
        // requested size: 1200x900 into 300x300 gives 4 and 3, so 3 and a 400x300 decode.
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;
        if (beWidth >= beHeight) {
            be = beHeight;
        }
        else {
            be = beWidth;
        }
        // A source smaller than the request on some axis gives a ratio of 0, which is raised to 1
        // so the image decodes unsampled.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Center-crops and scales to exactly width x height; OPTIONS_RECYCLE_INPUT recycles the
        // intermediate decoded bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    
    /**
     * 控件触发事件改变图片
     * 
     * @param context 上下文
     * @param normal 普通图片
     * @param selected 选中图片
     * 
     * @return
     */
    public static StateListDrawable createSelector(Context context, Drawable normal, Drawable selected) {
        StateListDrawable sel = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, in the order added, so
        // focused or pressed shows selected and anything else falls through to normal.
        sel.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused }, selected);
        sel.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled }, selected);
        sel.addState(new int[] {android.R.attr.state_focused }, selected);
        sel.addState(new int[] {android.R.attr.state_pressed }, selected);
        sel.addState(new int[] {android.R.attr.state_enabled }, normal);
        // The empty state set matches every state, so it has to stay last or it would shadow the
        // entries after it.
        sel.addState(new int[] {}, normal);
        return sel;
        
    }
}
