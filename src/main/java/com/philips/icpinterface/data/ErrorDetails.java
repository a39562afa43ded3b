package com.philips.icpinterface.data;

/**
 * This class defines the Error information containing details pertaining to a
 * general error like Commands information , Error Descriptions , Time Stamp details
 * and Error Codes also whic specific client errors pertained to.
 * 
 */


public class ErrorDetails {
	
	/**
	 * This is the TimeStamp of the Error from the server.
	 */
	public String timeStamp;
	
	/**
	 * This field describes the error in a more detailed manner.
	 */	
	public String errorDescription;
	
	/**
	 * This field contains the ID from the service call that was called the error.
	 * Defaults to -1.
	 */	
    public int messageId =  -1;
    
    /**
	 * This field provides the error code returned by the server.
	 */	
	public long serverErrorCode;
	
	/**
	 * This field is the Client error code defined as a part of Errors.java. 
	 */
	public int clientError;

	/**
	 * This field is the command the error belongs to.
	 */
	public int commandId;
	
	/**
	 * The defaults mark "not set": clientError -1 is outside the Errors range of 0 to 32, and
	 * commandId COMMAND_END matches no real command.
	 */
	public ErrorDetails(){
		
		serverErrorCode = 0;
		clientError = -1;
		commandId = Commands.COMMAND_END;		
		
	
	}
}
