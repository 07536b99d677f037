/* Stand-in for CameraX (not served): hands each frame of the bound camera to its analyzer. */
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase
{
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer
    {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer)
    {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the camera for each frame. */
    public void deliver(ImageProxy frame)
    {
        if (analyzer != null)
        {
            executor.execute(() -> analyzer.analyze(frame));
        }
    }

    public static final class Builder
    {
        public Builder setBackpressureStrategy(int strategy)
        {
            return this;
        }

        public ImageAnalysis build()
        {
            return new ImageAnalysis();
        }
    }
}
