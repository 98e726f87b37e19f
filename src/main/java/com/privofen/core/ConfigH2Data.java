/*
 * Copies project schedules and auto-responses, read through MessageDAO, into the embedded H2 store
 * through H2DAO, logging each record on the way. Application.run calls loadShedule and then
 * loadAutoResponse at startup. The clean methods only delegate removal of the same data to H2DAO.
 */
package com.privofen.core;

import com.privofen.core.dao.H2DAO;
import com.privofen.core.dao.MessageDAO;
import com.privofen.core.dto.AutoResponse;
import com.privofen.core.dto.Schedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigH2Data {
	
	private static Logger log = LoggerFactory.getLogger(ConfigH2Data.class.getName());
	/**
	 * Shared formatter, used only to log schedule times.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	@Autowired
	H2DAO h2DAO;
	
	@Autowired
	MessageDAO messageDAO;
	
	public void cleanShedule() {
		h2DAO.cleanShedule();
	}
	
	public void cleanAutoResponse() {
		h2DAO.cleanAutoResponse();
	}
	
	/**
	 * Treats time as epoch milliseconds and copies its hour, minute and second onto today's date
	 * in the JVM default time zone, for logging only. For example, a value whose time of day is
	 * 08:30:00 logs as today at 08:30:00; the stored value is not changed.
	 */
	private void printDate(String type, long time) {
		Date dateDB = new Date();
		dateDB.setTime(time);
		
		Date dateCurrent = new Date();
		dateCurrent.setHours(dateDB.getHours());
		dateCurrent.setMinutes(dateDB.getMinutes());
		dateCurrent.setSeconds(dateDB.getSeconds());
		
		log.info(type+" :" + sdf.format(dateCurrent));
	}
	
	/**
	 * Each schedule is logged and then inserted into H2 with newShedule; a null list loads
	 * nothing.
	 */
	public void loadShedule() {
		List<Schedule> listShedules = messageDAO.getAllSchedule();
		
		if (listShedules != null) {
			for (Schedule schedule : listShedules) {
				log.info("\n\nschedule getProyectId " + schedule.getProyectId());
				printDate("schedule getWeekHourInit ", schedule.getWeekHourInit());
				printDate("schedule getWeekHourEnd ", schedule.getWeekHourEnd());
				printDate("schedule getSaturdayHourInit ", schedule.getSaturdayHourInit());
				printDate("schedule getSaturdayHourEnd ", schedule.getSaturdayHourEnd());
				printDate("schedule getSundayHourInit ", schedule.getSundayHourInit());
				printDate("schedule getSundayHourEnd ", schedule.getSundayHourEnd());

				log.info("schedule getStatusWeek " + schedule.getStatusWeek());
				log.info("schedule getStatusSaturday " + schedule.getStatusSaturday());
				log.info("schedule getStatusSunday " + schedule.getStatusSunday());
				h2DAO.newShedule(schedule);
			}
		}
	}
	
	/**
	 * Each auto-response is logged and then inserted into H2 in list order.
	 */
	public void loadAutoResponse() {
		List<AutoResponse> listAutoResponses = messageDAO.getAllAutoResponse();
		 
		for (AutoResponse autoResponse : listAutoResponses) {
			
			log.info("\n\nautoResponse getProyectId "+autoResponse.getProyectId());
			log.info("autoResponse getTypeResponse "+autoResponse.getTypeResponse());
			log.info("autoResponse getKeyWord "+autoResponse.getKeyWord());
			h2DAO.newAutoResponse(autoResponse);
		}
	}

}
