package com.mimero.iqbudsapp.amazon;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.mimero.iqbudsapp.application.IQBudsApplication;

import app.mimero.cloud.CloudService;
import app.model.RegistrationInfo;
import app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Daily job (scheduled by setup): sends again every stored registration that the cloud has not
 * yet confirmed, and marks those it confirms (code 1 or 2) as registered.
 */
public class AmazonJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        final HashMap<String, RegistrationInfo> serialMap = IQBudsApplication.getInstance().getAppInitializer().getRegistrationData();
        final List<RegistrationInfo> pending = new ArrayList<>();
        for (RegistrationInfo info : serialMap.values()) {
            if (!info.isAlreadyRegistered()) pending.add(info);
        }
        // Returning false ends the job at once; the next daily run tries again.
        if (pending.isEmpty() || !CloudService.getInstance().isReady()) {
            return false;
        }
        // Callbacks arrive on the main thread, one per registration; the job ends with the last.
        final int[] open = {pending.size()};
        for (final RegistrationInfo info : pending) {
            CloudService.getInstance().sendRegistration(info.getUser(), response -> {
                // A missing code counts as -1, so that registration stays pending.
                int code = response.getCode() == null ? -1 : response.getCode().intValue();
                if (code == 1 || code == 2) {
                    info.setAlreadyRegistered(true);
                    // The whole map is stored again so the confirmed flag holds for the next run.
                    PreferenceStore.setRegistrationData(getApplicationContext(), serialMap);
                }
                // false asks for no reschedule; unconfirmed entries wait for the next daily run.
                if (--open[0] == 0) jobFinished(params, false);
            });
        }
        // True keeps the job running until jobFinished is called after the last reply.
        return true;
    }

    /**
     * Stopped before all replies came: the daily schedule tries again.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
