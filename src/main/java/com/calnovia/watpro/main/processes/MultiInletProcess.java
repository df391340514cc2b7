package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.shapes.Connector;

import java.util.LinkedList;

/**
 * Abstract class for processes with multiple inlets, whose inlet streams are
 * passed on to the outlets unchanged.
 */
public abstract class MultiInletProcess extends UnitProcess {


	/**
	 * No setup is required.
	 */
	@Override
	protected final void initialize(){}

	/**
	 * Passes the first inlet to the outlet with stream code 1, the second to
	 * stream code 4 and the third to stream code 5.  All other outlets get null.
	 */
	@Override
	public final StateVector[] computeStreams(StateVector[] streams, 
			LinkedList notes, ProcessValues allValues) {
		
		StateVector[] streamList = new StateVector[5];
		// streams needs two entries if any slot has code 4 and three if any has code 5. A repeated
		// code hands the same inlet to every matching slot.
		for (int i = 0; i < 5; i++) {
			if (Connector.streamCodes[i] == Connector.AIR) {
				streamList[i] = streams[1];
			} else if (Connector.streamCodes[i] == Connector.WASTEWATER){
				streamList[i] = streams[0];
			} else if (Connector.streamCodes[i] == Connector.OIL) {
				streamList[i] = streams[2];
			} else {
				streamList[i] = null;
			}
		}
		return streamList;
	}

	/**
	 * The process has data only when more than one output link is attached.
	 */
	@Override
	public final boolean hasData() {
		// A single output link, or none, yields false.
		if (this.getOutputLinks().size() > 1) {
			return true;
		}
		return false;
	}

}
