/*
 * Tests the job registered as "queueJob" by firing it through the Quartz scheduler and checking
 * rows in inka_queue and inka_mensaje afterwards. One case inserts rows for projects 1 and 2 and
 * expects only the project 1 row to be processed and deleted. The other case makes the send fail
 * and expects the row to remain.
 */
package com.privofen.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import javax.jms.Destination;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.MessageCreator;

class QueueJobTest extends CoreTestBase {

	@Autowired
	private Scheduler scheduler;

	@Test
	void queuedMessagesOfProjectsInScheduleAreProcessedAndTheOthersStay() throws Exception {
		pg.update("update agent_status set status = 'IDLE' where agente_id = 1001");
		pg.update("insert into inka_queue (proyect_id, registration_date, key, value) values (1, now(), 'q-open', ?), (2, now(), 'q-closed', ?)",
				message("NEW_MESSAGE", "KEY1", "queued-user", "hola"), message("NEW_MESSAGE", "KEY2", "queued-night", "hola"));
		scheduler.triggerJob(JobKey.jobKey("queueJob"));
		// triggerJob only asks Quartz to run the job on its own thread, so the test polls until
		// the message row appears before checking the queue.
		await("queued conversation", () -> count("select count(*) from inka_mensaje where usuario_id = 'queued-user'") == 1);
		assertEquals(0, count("select count(*) from inka_queue where key = 'q-open'"));
		assertEquals(1, count("select count(*) from inka_queue where key = 'q-closed'"));
	}

	@Test
	void queuedMessageStaysWhenItCannotBeSent() throws Exception {
		// Waits until no job is running, so an earlier run cannot pick up the row inserted below
		// before the broker goes down.
		await("no job running", () -> {
			try {
				return scheduler.getCurrentlyExecutingJobs().isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Clears rows left by other tests, such as 'q-closed', so only 'q-fail' is queued.
		pg.update("delete from inka_queue");
		pg.update("insert into inka_queue (proyect_id, registration_date, key, value) values (1, now(), 'q-fail', ?)", message("NEW_MESSAGE", "KEY1", "fail-user", "hola"));
		brokerDown();
		scheduler.triggerJob(JobKey.jobKey("queueJob"));
		// Waits up to 5000 ms for at least one send attempt, so the row count below is read only
		// after the failed send.
		verify(jmsTemplate, timeout(5000).atLeastOnce()).send(any(Destination.class), any(MessageCreator.class));
		assertEquals(1, count("select count(*) from inka_queue where key = 'q-fail'"));
	}
}
