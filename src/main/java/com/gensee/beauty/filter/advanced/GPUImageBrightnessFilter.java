package com.gensee.beauty.filter.advanced;

/**
 * The beauty pipeline's name for gpuimage's GPUImageBrightnessFilter.
 */
public class GPUImageBrightnessFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter {
}
