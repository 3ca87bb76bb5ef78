package com.ibm.wca.java.async;

import com.ibm.wca.java.Messages;
import com.ibm.wca.java.loggers.PluginLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.runtime.jobs.Job;

/**
 * JobManager Singleton class to manage Jobs that run asynchronously
 */
public class JobManager {
	/**
	 * Created eagerly, so every caller shares this one instance.
	 */
	private static final JobManager INSTANCE = new JobManager();
	/**
	 * A concurrent map lets entries be removed while cancelInFlightJobs iterates, and it rejects
	 * null ids or jobs with a NullPointerException.
	 */
	private Map<String, Job> inFlightJobs = new ConcurrentHashMap<>();
	private final AtomicLong jobIdSequence = new AtomicLong();

	public static JobManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Keep track of Job in progress by registering based on it's ID
	 *
	 * @param id key to use to register job by
	 * @param job Job to register
	 */
	public void registerJob(String id, Job job) {
		inFlightJobs.put(id, job);
	}

	/**
	 * Remove Job from tracking
	 *
	 * @param id key to deregister job
	 * @return Job being removed, null otherwise
	 */
	public Job deregisterJob(String id) {
		return inFlightJobs.remove(id);
	}

	/**
	 * Cancel any in-flight jobs
	 */
	public void cancelInFlightJobs() {
		PluginLogger.logInfo(Messages.getMessage("pluginStopCancellingActiveJobs", toString()));
		inFlightJobs.entrySet().forEach(j -> {
			// Each job is removed from tracking before it is cancelled.
			Job job = deregisterJob(j.getKey());
			job.cancel();
		});
		PluginLogger.logInfo(Messages.getMessage("pluginStopCancelledActiveJobs", toString()));
	}

	/**
	 * The id is the current time in milliseconds plus the name's hash, followed by a sequence
	 * number. For example, 1000 plus a hash of 5 with sequence 1 gives "1005-1". Registering
	 * under an id that already exists replaces the earlier job.
	 */
	public String generateJobId(String name) {
		long id = System.currentTimeMillis();
		if (name != null) {
			id += name.hashCode();
		}
		return String.valueOf(id) + "-" + jobIdSequence.incrementAndGet();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Class: ").append(getInstance().getClass().getName()).append(": ");
		sb.append("inFlightJobsCount: ").append(inFlightJobs.size()).append(", ");
		sb.append("inFlightJobs: ").append(inFlightJobs);
		return sb.toString();
	}
}
