package com.pelretia.utilis;

/**
 * Request kinds handed between the plan, calendar and meal screens as Serializable extras.
 */
public class Constant {

	/** Why ChooseMealActivity was opened: a new plan, changing saved meals, or after a break. */
	public enum MEALSTYPE {
		CREATE, EDIT, RESUME
	}

	/** Why CalendarView was opened: picking the plan dates, changing one of them, or resuming. */
	public enum CALREQUEST {
		CREATE, MODIFY, CHANGE, RESUME
	}
}
