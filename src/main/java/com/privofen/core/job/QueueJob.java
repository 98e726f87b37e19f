/*
 * A Quartz job that pushes stored queue messages to the message producer, one project at a time.
 * Each firing looks up the DAO, the schedule check and the producer from the Spring context and
 * lists the projects. For each project whose schedule check passes for the fire time, it sends
 * every stored queue value and then deletes that entry by its key.
 */
package com.privofen.core.job;

import com.privofen.core.SpringContext;
import com.privofen.core.bo.ScheduleBO;
import com.privofen.core.dao.MessageDAO;
import com.privofen.core.dto.InkaQueue;
import com.privofen.core.dto.Project;
import com.privofen.core.jms.ProducerService;

import java.util.Date;
import java.util.List;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class QueueJob implements Job {

    private static final Logger logger = LoggerFactory.getLogger(QueueJob.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {

        Date fireTime = jobExecutionContext.getFireTime();
        logger.info("job :" + fireTime);
        // Beans are looked up from the context held by SpringContext on every run rather than
        // injected into fields.
        ApplicationContext applicationContext = SpringContext.getContext();

        MessageDAO messageDao = applicationContext.getBean(MessageDAO.class);
        ScheduleBO scheduleBO = applicationContext.getBean(ScheduleBO.class);
        ProducerService producerService = applicationContext.getBean(ProducerService.class);
        List<Project> projects = messageDao.getProjects();

        // A null project list or a null queue list is skipped, so the job ends without sending
        // anything.
        if (projects != null) {
            for (Project project : projects) {
                if (scheduleBO.check(fireTime, project.getId())) {
                    List<InkaQueue> queues = messageDao.getQueueMessage(project.getId());
                    if (queues != null) {
                        for (InkaQueue queue : queues) {
                            logger.info("queue key: " + queue.getKey() + " value: " + queue.getValue());
                            // The delete runs only after a successful send, so a failed send keeps
                            // the entry stored. The exception is logged and the loop goes on to
                            // the next entry.
                            try {
                                producerService.sendMessage(queue.getValue());
                                messageDao.deleteQueue(queue.getKey());

                            } catch (Exception e) {
                                logger.info("error process message ", e);
                            }

                        }
                    }
                } else {
                    logger.info("Out of time queue project ID : " + project.getId());
                }
            }
        }

    }
}
