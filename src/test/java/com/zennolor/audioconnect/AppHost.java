package com.zennolor.audioconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part for the app under Robolectric: starts the launcher activity,
 * lets the main looper run, and brings each activity that the app starts to the front (the one
 * behind is paused and stopped, and destroyed once it finishes). Services that the app starts are
 * created once and get each start command; a stopped service is destroyed.
 */
public class AppHost
{
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId = 0;
    /** The host of the test before: its activities end with its process. */
    private static AppHost last;

    /** The fragments of an ended process's activity, and theirs, stop observing. */
    private static void end(FragmentManager fragments)
    {
        for (Fragment fragment : fragments.getFragments())
        {
            end(fragment.getChildFragmentManager());
            if (fragment.getView() != null)
            {
                end(fragment.getViewLifecycleOwner());
            }
            end(fragment);
        }
    }

    /** An ended process's owner is destroyed for its observers; none of the app's code runs. */
    private static void end(LifecycleOwner owner)
    {
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED))
        {
            ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
        }
    }

    /**
     * Each test is a fresh start of the app's process: the earlier test's activities end (they no
     * longer observe the app's shared notices), and the app's singletons that hold the Application
     * of an earlier test are dropped.
     */
    public AppHost()
    {
        if (last != null)
        {
            for (ActivityController<? extends Activity> c : last.stack)
            {
                if (c.get() instanceof FragmentActivity)
                {
                    end(((FragmentActivity) c.get()).getSupportFragmentManager());
                    end((FragmentActivity) c.get());
                }
            }
        }
        last = this;
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.zennolor.audioconnect.manager.DeviceManager.class, "Inst", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.zennolor.audioconnect.manager.PermissionManager.class, "Inst", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.zennolor.audioconnect.manager.WidgetUpdateManager.class, "instance", null);
        // A fresh process has not come through the launch screen yet.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.zennolor.audioconnect.ui.manager.BaseActivity.class, "isLaunched", false);
        // A fresh process looks again whether the phone has a location settings screen.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.zennolor.audioconnect.manager.PermissionManager.class, "isDeviceGpsSupport", null);
        // Android creates a manifest receiver after the application; Robolectric created them while
        // it set the application up, before MyApplication.onCreate: they are created again now.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        for (ShadowApplication.Wrapper registered : shadowOf(app()).getRegisteredReceivers())
        {
            for (ActivityInfo declared : info.receivers)
            {
                if (declared.name.equals(registered.broadcastReceiver.getClass().getName()))
                {
                    app().unregisterReceiver(registered.broadcastReceiver);
                    app().registerReceiver(org.robolectric.util.ReflectionHelpers.callConstructor(
                            registered.broadcastReceiver.getClass()), registered.intentFilter, registered.flags);
                }
            }
        }
    }

    public Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone has a location settings screen (the app takes it as GPS support). */
    public void addLocationSettings()
    {
        ResolveInfo locationSettings = new ResolveInfo();
        locationSettings.activityInfo = new ActivityInfo();
        locationSettings.activityInfo.packageName = "com.android.settings";
        locationSettings.activityInfo.name = "com.android.settings.LocationSettings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), locationSettings);
    }

    /** Starts the launcher activity that the manifest names. */
    public Activity launch()
    {
        addLocationSettings();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return bringToFront(intent);
    }

    public Activity front()
    {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run for the given time (main looper and its own threads), following every
     * activity it starts. Returns the activity in front at the end.
     */
    public Activity run(long millis)
    {
        long step = 50;
        for (long t = 0; t < millis; t += step)
        {
            try
            {
                // The app's own threads run in real time (some sleep before they post back).
                Thread.sleep(step);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null)
            {
                bringToFront(next);
            }
            while ((next = shadowOf(app()).getNextStartedService()) != null)
            {
                startService(next);
            }
            while ((next = shadowOf(app()).getNextStoppedService()) != null)
            {
                ServiceController<? extends Service> stopped = next.getComponent() == null ? null
                        : services.remove(next.getComponent().getClassName());
                if (stopped != null)
                {
                    stopped.destroy();
                }
            }
            dropFinished();
        }
        return front();
    }

    /**
     * The system recreates the activity in front, as after a screen rotation: its state is saved,
     * it is destroyed and made anew from that state, back in the state it was in.
     */
    public Activity recreateFront()
    {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        c.recreate();
        onFront(c.get());
        return front();
    }

    /** Runs until an activity of the given class is in front, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, long millis)
    {
        for (long t = 0; t < millis; t += 100)
        {
            Activity front = run(100);
            if (front != null && screen.isInstance(front))
            {
                return front;
            }
        }
        return front();
    }

    /** Lets the app run in 100 ms steps until the condition holds or the time is up; whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long millis)
    {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100)
        {
            run(100);
        }
        return condition.getAsBoolean();
    }

    private Activity bringToFront(Intent intent)
    {
        Class<? extends Activity> target = targetOf(intent);
        if (target == null)
        {
            return front();
        }
        Activity behind = front();
        if (behind != null && !behind.isFinishing())
        {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, intent);
        stack.add(controller);
        controller.setup();
        onFront(controller.get());
        dropFinished();
        return front();
    }

    private void dropFinished()
    {
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed())
            {
                boolean wasFront = i == stack.size() - 1;
                stack.remove(i);
                if (!c.get().isDestroyed())
                {
                    c.pause().stop().destroy();
                }
                if (wasFront && !stack.isEmpty())
                {
                    ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                    back.restart().resume();
                    onFront(back.get());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent)
    {
        if (intent.getComponent() == null)
        {
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null)
        {
            try
            {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalStateException("The app started a service that is not here: " + name, e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> targetOf(Intent intent)
    {
        String name = null;
        if (intent.getComponent() != null)
        {
            name = intent.getComponent().getClassName();
        }
        else
        {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null
                    && app().getPackageName().equals(info.activityInfo.packageName))
            {
                name = info.activityInfo.name;
            }
        }
        if (name == null)
        {
            return null;
        }
        try
        {
            return (Class<? extends Activity>) Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException("The app started an activity that is not here: " + name, e);
        }
    }

    /** Called each time an activity comes to the front. */
    protected void onFront(Activity activity)
    {
    }

    /** The texts of the visible text views of an activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity)
    {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
            {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps a control as a user does: only one that is shown with a size can be tapped. */
    public static void tap(View control)
    {
        if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0)
        {
            throw new AssertionError("not shown with a size: " + control + " " + control.getWidth() + "x" + control.getHeight());
        }
        control.performClick();
    }

    /** Whether an image is shown with a size and a picture, as a user sees it. */
    public static boolean showsPicture(ImageView image)
    {
        return image.isShown() && image.getWidth() > 0 && image.getHeight() > 0 && image.getDrawable() != null;
    }

    /** The chosen side of an on/off pair shows its mark's picture; the other side's mark is hidden. */
    public static void marked(Activity screen, int chosen, int other)
    {
        if (!showsPicture(screen.findViewById(chosen)) || screen.findViewById(other).isShown())
        {
            throw new AssertionError("the mark is not on the chosen side alone");
        }
    }

    /** The colour that a control's background draws in its current state (chosen or not). */
    public static int colour(View control)
    {
        return ((ColorDrawable) control.getBackground().getCurrent()).getColor();
    }

    /** The colour at the middle of a picture, as it draws. */
    public static int centre(Drawable picture)
    {
        Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException
    {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
