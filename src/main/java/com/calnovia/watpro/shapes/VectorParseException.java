/*
 * Checked exception for a drawing-file line that cannot be parsed.
 */
package com.calnovia.watpro.shapes;

final class VectorParseException extends Exception{
	public VectorParseException (){
		super();
	}
	public VectorParseException (String msg){
		super(msg);
	}
}
