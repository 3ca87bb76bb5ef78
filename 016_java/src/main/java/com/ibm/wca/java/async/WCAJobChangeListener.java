/*
 * Job change listener that only carries an output object and a job id, each set and read through
 * plain accessors; it overrides none of the adapter's callbacks.
 */
package com.ibm.wca.java.async;

import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class WCAJobChangeListener extends JobChangeAdapter {

    private Object outputData;
    private String jobId;

    public WCAJobChangeListener() {
    }

    public void setOutputData(Object outputData) {
        this.outputData = outputData;
    }

    public Object getOutputData() {
        return outputData;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobId() {
        return jobId;
    }
}
