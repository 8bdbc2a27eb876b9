package com.gensee.beauty.filter.advanced;

/**
 * The beauty pipeline's name for gpuimage's GPUImageSaturationFilter.
 */
public class GPUImageSaturationFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter {
}
