/*
 * Opening hours for one project, split into weekdays, Saturday and Sunday. Each has a start and
 * end value stored as a long and an int status.
 */
package com.privofen.core.dto;

public class Schedule {

	/**
	 * Plain getters and setters only, so this class does not check that a start precedes its end.
	 */
	private int id;
	private int proyectId;
	/**
	 * The unit of these long values is not fixed by this class and depends on whoever writes and
	 * reads them.
	 */
	private long weekHourInit;
	private long weekHourEnd;
	private long saturdayHourInit;
	private long saturdayHourEnd;
	private long sundayHourInit;
	private long sundayHourEnd;
	/**
	 * Each of the three statuses is an int with no enforced range, defaulting to 0 when unset.
	 */
	private int statusWeek;
	private int statusSaturday;
	private int statusSunday;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProyectId() {
		return proyectId;
	}
	public void setProyectId(int proyectId) {
		this.proyectId = proyectId;
	}
	public long getWeekHourInit() {
		return weekHourInit;
	}
	public void setWeekHourInit(long weekHourInit) {
		this.weekHourInit = weekHourInit;
	}
	public long getWeekHourEnd() {
		return weekHourEnd;
	}
	public void setWeekHourEnd(long weekHourEnd) {
		this.weekHourEnd = weekHourEnd;
	}
	public long getSaturdayHourInit() {
		return saturdayHourInit;
	}
	public void setSaturdayHourInit(long saturdayHourInit) {
		this.saturdayHourInit = saturdayHourInit;
	}
	public long getSaturdayHourEnd() {
		return saturdayHourEnd;
	}
	public void setSaturdayHourEnd(long saturdayHourEnd) {
		this.saturdayHourEnd = saturdayHourEnd;
	}
	public long getSundayHourInit() {
		return sundayHourInit;
	}
	public void setSundayHourInit(long sundayHourInit) {
		this.sundayHourInit = sundayHourInit;
	}
	public long getSundayHourEnd() {
		return sundayHourEnd;
	}
	public void setSundayHourEnd(long sundayHourEnd) {
		this.sundayHourEnd = sundayHourEnd;
	}
	public int getStatusWeek() {
		return statusWeek;
	}
	public void setStatusWeek(int statusWeek) {
		this.statusWeek = statusWeek;
	}
	public int getStatusSaturday() {
		return statusSaturday;
	}
	public void setStatusSaturday(int statusSaturday) {
		this.statusSaturday = statusSaturday;
	}
	public int getStatusSunday() {
		return statusSunday;
	}
	public void setStatusSunday(int statusSunday) {
		this.statusSunday = statusSunday;
	}
	
	
	
}
