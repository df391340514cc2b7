/*
 * Checked exception thrown when a named procedure is absent from the index.
 */
package com.calnovia.watpro.shapes;

public final class ProcedureNotFoundException extends Exception{
	public ProcedureNotFoundException (){
		super();
	}
	public ProcedureNotFoundException (String msg){
		super(msg);
	}
}
