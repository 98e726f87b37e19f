/*
 * Contract returning a boolean for a given date and project id.
 */
package com.privofen.core.bo;

import java.util.Date;

public interface ScheduleBO {

	public boolean check(Date dateActual, int proyectId);
}
