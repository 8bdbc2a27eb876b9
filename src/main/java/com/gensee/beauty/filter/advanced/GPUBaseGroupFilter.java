package com.gensee.beauty.filter.advanced;

/**
 * The beauty pipeline's name for gpuimage's GPUImageFilterGroup.
 */
public class GPUBaseGroupFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup {
    public GPUBaseGroupFilter(java.util.List<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> filters) {
        super(filters);
    }
}
