package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;

import java.nio.ByteBuffer;

/**
 * Class to send rDCP Service commands
 *
 *
 */

public class DownloadData extends ICPClient {

	/**
	 * A direct buffer that native code can write each chunk into without copying.
	 */
	private ByteBuffer buffer = null;

	private int uiCurrentChunkLength;
	private int responseTotalSize;
	private boolean bIsDownloadComplete = false;
	private int offset;
	private int downloadDataSize;
	private String query;
	private int chunkSize;

	/**
	 * Constructor
	 * @param cbHandler
	 */
	public DownloadData(CallbackHandler cbHandler) {
		callbackHandler = cbHandler;
	}

	/**
	 * Set what data to be downloaded 
	 * 
	 * @param queryString
	 * @param chnkSize
	 * @param offset
	 * @param dataSize
	 * @throws IllegalArgumentException
	 */
	public void setDownloadDataDetails(String queryString, int chnkSize, int offset, int dataSize) throws IllegalArgumentException {
		query = queryString;
		this.offset = offset;
		downloadDataSize = dataSize;
		chunkSize = chnkSize;
		// A chunk size of 0 is allowed and gives an empty buffer; a negative size throws after the
		// other fields are already set.
		if( chunkSize >= 0 )
		   buffer = ByteBuffer.allocateDirect(chunkSize);
		else
		   throw new IllegalArgumentException("Invalid Chunk Size");
	}

	/**
	 * @return ByteBuffer
	 */
	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * @return length of the current chunk
	 */
	public int getCurrentChunkLength() {
		return uiCurrentChunkLength;
	}

	/**
	 * @return Whether the download completed
	 */
	public boolean getIsDownloadComplete() {
		return bIsDownloadComplete;
	}

	/**
	 * @return Total Size for which the Download is in progress
	 */
	public int getTotalSize() {
		return responseTotalSize;
	}

	/**
	 * Execute the Command for Downloading the Data
	 */
	public int executeCommand() {
		int ret;
		// Returns 32 while sign-on authentication is running, and 10 when service 24 is not
		// enabled.
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
		else if (SignOn.isServiceEnabled(Commands.DOWNLOAD_DATA) == false)
			return Errors.UNSUPPORTED_ERROR;
		ret = nativeClientDownloadData();

		return ret;
	}

	/**
	 * This is called from JNI
	 * 
	 * @param command
	 *            Command Id
	 * @param error
	 *            Error Code
	 */
	private void callbackFunction(int command, int error) {
		// Called from native code; with no handler the result is only printed.
		if (callbackHandler != null)
			callbackHandler.callback(command, error, this);
		else {
			System.out.println("rDCP Callback Handler is NULL");
		}
	}

	/**
	 * @return command return status
	 */
	private native int nativeClientDownloadData();
}
