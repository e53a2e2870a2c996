package com.zalderen.family;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test shadow: the device's one job scheduler. Robolectric's own keeps the jobs of each context
 * apart, so a job scheduled from a screen would not be seen by the job service or another screen.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class SystemJobScheduler {
    private static final Map<Integer, JobInfo> JOBS = new LinkedHashMap<>();

    public static void reset() {
        JOBS.clear();
    }

    @Implementation
    protected int schedule(JobInfo job) {
        JOBS.put(job.getId(), job);
        return JobScheduler.RESULT_SUCCESS;
    }

    @Implementation
    protected void cancel(int jobId) {
        JOBS.remove(jobId);
    }

    @Implementation
    protected List<JobInfo> getAllPendingJobs() {
        return new ArrayList<>(JOBS.values());
    }

    @Implementation
    protected JobInfo getPendingJob(int jobId) {
        return JOBS.get(jobId);
    }
}
