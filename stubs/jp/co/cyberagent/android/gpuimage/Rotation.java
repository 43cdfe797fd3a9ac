// Stand-in for GPUImage's Rotation (a GL renderer, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL
}
