/*
 * Job service that does nothing for any job.
 */
package app.security;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class UpdateJobService extends JobService {
    public boolean onStartJob(JobParameters params) {
        // False tells the scheduler the job finished at once with no work still running.
        return false;
    }

    public boolean onStopJob(JobParameters params) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
