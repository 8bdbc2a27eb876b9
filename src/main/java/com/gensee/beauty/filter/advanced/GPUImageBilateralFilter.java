package com.gensee.beauty.filter.advanced;

/**
 * The beauty pipeline's name for gpuimage's GPUImageBilateralBlurFilter.
 */
public class GPUImageBilateralFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter {
}
