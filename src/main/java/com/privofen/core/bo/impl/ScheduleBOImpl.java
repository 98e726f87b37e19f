/*
 * Decides whether a given date falls inside a project's allowed time window for the current day.
 * check loads the project's Schedule through H2DAO and picks the weekday, Saturday or Sunday
 * window from the current day in the configured time zone. todayTime turns the window's stored
 * start and end millis into times on today's date, and isBetween tests the date against them. Only
 * a window whose status is exactly 1 can give true; a missing schedule gives false.
 */
package com.privofen.core.bo.impl;

import com.privofen.core.bo.ScheduleBO;
import com.privofen.core.dao.H2DAO;
import com.privofen.core.dto.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ScheduleBOImpl implements ScheduleBO {
	private static Logger log = LoggerFactory.getLogger(ScheduleBOImpl.class.getName());

	@Autowired
	H2DAO h2DAO;
	
	@Value("${inka.core.timezone}")
	private String inkaTimeZone;	
	
	// Takes the time of day from the stored millis and applies it to the current date in the configured time zone
	private Date todayTime(long time) {
		Date dateDb=new Date();
		dateDb.setTime(time);
		// Only hour, minute and second are copied over, so the date part of the stored value is
		// dropped and the Calendar keeps today's date and current milliseconds. The Date getters
		// read the stored value in the JVM default zone, while the Calendar is in the configured
		// zone.
		Calendar dateCurrent=Calendar.getInstance(TimeZone.getTimeZone(inkaTimeZone));
		dateCurrent.set(Calendar.HOUR_OF_DAY, dateDb.getHours());
		dateCurrent.set(Calendar.MINUTE, dateDb.getMinutes());
		dateCurrent.set(Calendar.SECOND, dateDb.getSeconds());
		return dateCurrent.getTime();
	}
	
	
	// Inclusive on both bounds
	public static boolean isBetween(Date fecha,Date init,Date end) {
		boolean rs=false;
		if(fecha.getTime() == init.getTime()) {
			rs=true;			
		}else if(fecha.getTime() == end.getTime()) {
			rs=true;			
		} else if (fecha.before(end) && !fecha.before(init)) {
			rs=true;
		}
		return rs;
	} 
	
	@Override
	public boolean check(Date fecha,int proyectId) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		boolean result = false;	
		TimeZone timeZone = TimeZone.getTimeZone(inkaTimeZone);
		Calendar myDate = Calendar.getInstance(timeZone);
		
		// The day comes from the current clock, not from fecha. Calendar numbers SUNDAY as 1 and
		// SATURDAY as 7, so MONDAY..FRIDAY is 2..6.
		int dow = myDate.get(Calendar.DAY_OF_WEEK);
		boolean isWeekday=(dow >= Calendar.MONDAY && dow <= Calendar.FRIDAY);
		boolean isSaturday=dow ==Calendar.SATURDAY;
		boolean isSunday=dow ==Calendar.SUNDAY;				
		log.info("shedule TimeZone : " +inkaTimeZone);
		log.info("find shedule proyectId : " +proyectId);
		// Null when no row exists or the query fails; both cases leave result false.
		Schedule shedule= h2DAO.getScheduleWeek(proyectId);
		log.info("exist shedule reference: " +shedule);
		if(shedule!=null) {
			log.info("check shedule");
			// Exactly one day flag is true, so at most one window is tested; a disabled window for
			// today gives false without trying the others.
			if(isWeekday && shedule.getStatusWeek()==1) {
				log.info("is Weekday");
				log.info("register date : " +sdf.format(fecha));
				log.info("check >=   : " +sdf.format(todayTime(shedule.getWeekHourInit())));
				log.info("check <=   : " +sdf.format(todayTime(shedule.getWeekHourEnd())));
				if(isBetween(fecha,todayTime(shedule.getWeekHourInit()) ,todayTime(shedule.getWeekHourEnd()) )) {
					result=true;
				}
			} else if(isSaturday && shedule.getStatusSaturday()==1) {
				log.info("is isSaturday");
				log.info("register date : " +sdf.format(fecha));
				log.info("check >=   : " +sdf.format(todayTime(shedule.getSaturdayHourInit())));
				log.info("check <=   : " +sdf.format(todayTime(shedule.getSaturdayHourEnd())));				
				if(isBetween(fecha,todayTime(shedule.getSaturdayHourInit()) ,todayTime(shedule.getSaturdayHourEnd()) )) {
					result=true;
				}	
			}else if(isSunday&& shedule.getStatusSunday()==1) {
				log.info("is isSunday");
				log.info("register date : " +sdf.format(fecha));
				log.info("check >=   : " +sdf.format(todayTime(shedule.getSundayHourInit())));
				log.info("check <=   : " +sdf.format(todayTime(shedule.getSundayHourEnd())));					
				if(isBetween(fecha,todayTime(shedule.getSundayHourInit()) ,todayTime(shedule.getSundayHourEnd()) )) {
					result=true;
				}
			}	
		}
		return result;
	}

}
