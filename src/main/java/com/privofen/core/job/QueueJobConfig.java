/*
 * Registers QueueJob with Quartz: a durable job definition and a trigger that fires it every
 * inka.core.queue.interval-seconds seconds, with no end.
 */
package com.privofen.core.job;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class QueueJobConfig {

	@Value("${inka.core.queue.interval-seconds}")
	private int intervalSeconds;

	@Bean
	public JobDetail queueJobDetail() {
		// storeDurably keeps the job registered in the scheduler even while no trigger points at
		// it.
		return JobBuilder.newJob(QueueJob.class).withIdentity("queueJob").storeDurably().build();
	}

	@Bean
	public Trigger queueJobTrigger(JobDetail queueJobDetail) {
		// No start time is set, so the trigger starts now: the first run comes right away, then
		// one run per interval.
		return TriggerBuilder.newTrigger().forJob(queueJobDetail).withIdentity("queueJobTrigger")
				.withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(intervalSeconds)).build();
	}
}
