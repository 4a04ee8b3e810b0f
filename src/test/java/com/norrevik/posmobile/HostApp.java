package com.norrevik.posmobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.DmChangerOrderDataSource;
import com.norrevik.posmobile.database.DmComboItemDataSource;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmExPenseDataSource;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.database.DmItemTypeDataSource;
import com.norrevik.posmobile.database.DmPaymentMetholdDataSource;
import com.norrevik.posmobile.database.DmQuickNoteDataSource;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.database.DmSaleDetaiOldlDataSource;
import com.norrevik.posmobile.database.DmSaleDetailDataSource;
import com.norrevik.posmobile.database.DmShiftDataSource;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.service.SynService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * App as Robolectric hosts it (robolectric.properties): the host's part that Android does and
 * Robolectric leaves out, creating SynService when App binds it and handing it the starts the
 * app asks for.
 */
public class HostApp extends App {
    private ServiceController<SynService> synService;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /**
     * Each test is a fresh install with a new App, but the app keeps its database helper and data
     * sources in static fields, which outlive the test's App: they are let go first, and the
     * database file with them.
     */
    @Override
    public void onCreate() {
        PosMobileSQLiteHelper.getInstance(this).close();
        deleteDatabase(PosMobileSQLiteHelper.getInstance(this).getDatabaseName());
        for (Class<?> type : Arrays.asList(PosMobileSQLiteHelper.class, DmItemDataSource.class,
                DmItemTypeDataSource.class, DmCustomerDataSource.class, DmPaymentMetholdDataSource.class,
                DmQuickNoteDataSource.class, DmComboItemDataSource.class, DmDataLogDataSource.class,
                DmExPenseDataSource.class, DmShiftDataSource.class, DmSaleDataSource.class,
                DmSaleDetailDataSource.class, DmChangerOrderDataSource.class, DmSaleDetaiOldlDataSource.class)) {
            try {
                Field instance = type.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }

    @Override
    public void startBindService() {
        synService = Robolectric.buildService(SynService.class).create();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, SynService.class),
                synService.get().onBind(new Intent(this, SynService.class)));
        super.startBindService();
    }

    /**
     * Shows the activity the app started as Android does: the shown one is paused, the new one is
     * created, started and resumed, then the covered one is stopped, and destroyed if it finished.
     */
    void show(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> shown = shown();
        if (shown != null) {
            shown.pause();
        }
        activities.add(next);
        next.setup();
        if (shown != null) {
            shown.stop();
            if (shown.get().isFinishing()) {
                activities.remove(shown);
                shown.destroy();
            }
        }
    }

    /**
     * Destroys the activities that finished. When the shown one finished and no start of one of
     * the app's activities is waiting to cover it, it is paused, the one below it is started and
     * resumed again, then it is stopped.
     */
    void destroyFinishedActivities() {
        ActivityController<? extends Activity> shown = shown();
        Intent waiting = shadowOf(this).peekNextStartedActivity();
        boolean closed = shown != null && shown.get().isFinishing() && (waiting == null || waiting.getComponent() == null);
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing() && (controller != shown || closed)) {
                it.remove();
                if (controller != shown) {
                    controller.destroy();
                }
            }
        }
        if (closed) {
            shown.pause();
            ActivityController<? extends Activity> below = shown();
            if (below != null) {
                below.restart().resume();
            }
            shown.stop().destroy();
        }
    }

    /**
     * Has Android build the shown activity anew from its saved state after a configuration change,
     * such as the device turned, keeping its retained fragments.
     */
    Activity recreate() {
        ActivityController<? extends Activity> shown = shown();
        shown.recreate();
        return shown.get();
    }

    /** The activity on top, the one the user sees, or null. */
    private ActivityController<? extends Activity> shown() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Hands SynService each start the app asked for since the last call. */
    public void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(this).getNextStartedService()) != null) {
            if (SynService.class.getName().equals(intent.getComponent().getClassName())) {
                synService.withIntent(intent).startCommand(0, 0);
            }
        }
    }
}
