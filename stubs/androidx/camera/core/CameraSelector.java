/*
 * Stand-in for CameraX (androidx.camera is not served): the members this app calls. No camera
 * is here; frames come from standin.CameraScene.
 */
package androidx.camera.core;

public final class CameraSelector
{
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector()
    {
    }
}
