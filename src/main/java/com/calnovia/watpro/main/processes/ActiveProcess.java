package com.calnovia.watpro.main.processes;

/**
 * Base class for processes that always have data.
 */
public abstract class ActiveProcess extends UnitProcess {

	/**
	 * This is final, so no subclass can report itself as lacking data.
	 */
	@Override
	public final boolean hasData() {
		return true;
	}
}
