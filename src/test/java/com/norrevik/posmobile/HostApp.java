package com.norrevik.posmobile;

import android.content.ComponentName;
import android.content.Intent;

import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.service.SynService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * App as Robolectric hosts it (robolectric.properties): the host's part that Android does and
 * Robolectric leaves out, creating SynService when App binds it and handing it the starts the
 * app asks for.
 */
public class HostApp extends App {
    private ServiceController<SynService> synService;

    @Override
    public void startBindService() {
        synService = Robolectric.buildService(SynService.class).create();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, SynService.class),
                synService.get().onBind(new Intent(this, SynService.class)));
        super.startBindService();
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
