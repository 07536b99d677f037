/*
 * Robolectric shadow of the platform's JobScheduler that runs enqueued JobIntentService work as
 * the platform does: the service is created, each work item's onHandleWork runs on a worker thread
 * (one at a time), and the service is destroyed once its work is done. Robolectric's own
 * JobScheduler keeps the job but drops its work, so no job of the app would ever run.
 * Registered in src/test/resources/robolectric.properties (shadows=).
 */
package standin;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        int result = super.enqueue(job, work);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            ServiceController<? extends JobIntentService> service = Robolectric.buildService(serviceClass(job)).create();
            WORKER.execute(() -> {
                try {
                    Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    onHandleWork.setAccessible(true);
                    onHandleWork.invoke(service.get(), work.getIntent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } finally {
                    main.post(() -> {
                        service.destroy();
                        cancel(job.getId());
                    });
                }
            });
        });
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends JobIntentService> serviceClass(JobInfo job) {
        try {
            return (Class<? extends JobIntentService>) Class.forName(job.getService().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The app enqueued work for a service that is not here", e);
        }
    }
}
