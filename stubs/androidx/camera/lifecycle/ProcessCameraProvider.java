/*
 * Stand-in for CameraX (not served): binds use cases to the stand-in camera, standin.CameraScene,
 * which hands the image it shows to the bound analyzers as YUV frames.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import standin.CameraScene;

public final class ProcessCameraProvider
{
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context)
    {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases)
    {
        for (UseCase useCase : useCases)
        {
            if (useCase instanceof ImageAnalysis)
            {
                CameraScene.bind((ImageAnalysis) useCase);
            }
        }
    }

    public void unbindAll()
    {
        CameraScene.unbindAll();
    }
}
