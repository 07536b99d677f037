/* Stand-in for CameraX (not served): the base of the use cases this app binds. */
package androidx.camera.core;

public abstract class UseCase
{
}
