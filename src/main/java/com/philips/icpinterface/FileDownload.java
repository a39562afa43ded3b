package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;

import java.nio.ByteBuffer;

/**
 * This class is providing an interfaces for download file(FIle transfer) and service interface in SDK
 *
 */
public class FileDownload extends ICPClient{

    private String url = new String();
    private long crc = 0;
    private int downloadMethod = 0;
    private byte[] securityKey;
    private int chunkSize = 0;
    private int offset = 0;
    private int size = 0;
    private ByteBuffer startAddress;
    private boolean isDownloadComplete = false;
    private int downloadedChunkOffset = 0;

 /**
 * Constructs a object of FileDownload .
 *It get intialized in its Non-Default-Constructor with the Initial values
 *@param callbackHandler is CallbackHandler
 */
    public FileDownload( CallbackHandler callbackHandler ) {
        this.callbackHandler = callbackHandler;
    }

/**
 * Used for setting the URL
 * @param url is String content
 */
    public void setURL( String url ) {
        this.url = url;
    }


    /**
     * Used for setting the CRC
     * @param crc This is long value,it also defines the range of the set values
     */
    public void setCRC( long crc ) {
        this.crc = crc;
    }

    /**
     * Used to set the CHunksize and allocate the chunk buffer
     * @param chunkSize size of the chunk buffer
     */
    public void setChunkSize( int chunkSize ) throws IllegalArgumentException {
        // The field is assigned before validation, so a negative size is stored even though the
        // exception is thrown.
        this.chunkSize = chunkSize;
        if( chunkSize < 0) {
            throw new IllegalArgumentException( "Invalid Data" );
        }
        else {
            // A direct buffer is used so native code can write the chunk in place; each call
            // replaces the previous buffer, and a size of zero gives an empty buffer.
            startAddress =  ByteBuffer.allocateDirect( chunkSize );
        }

    }

    /**
     * THis methos is used for setting the protocol Security Key
     * @param securityKey protocol Security Key
     */
    public void setSecurityKey( byte[] securityKey ) {
        this.securityKey = securityKey;
    }

    /**
     * Used for setting the offset value
     * @param offset
     */
    public void setOffset( int offset ) {
        this.offset = offset;
    }


    public void setSize( int size ) {
        this.size = size;
    }

    /**
     * Used to getting the buffer value
     * @return ByteBuffer
     */
    public ByteBuffer getBuffer() {
        return startAddress;
    }


    public int getDownloadedChunkOffset() {
        return downloadedChunkOffset;
    }


    public int getFileSize() {
        return size;
    }


    /**
     * This method is used for getting the download status
     * @return true if the download is complete
     */
    public boolean getDownloadStatus() {
        return isDownloadComplete;
    }

    /**
     * This method is used for getting the Download progress
     * @return number of bytes downloaded if file downloading is in progress.  Returns 0 if otherwise
     */
    public int getDownloadProgress() {
        // Read straight from the native layer on each call, with no service or authentication
        // check.
        return nativeGetNrOfBytesDownloaded();
    }

    /**
     * This method is used for Abort download
     * @return 0 if abort download in progress or an error code if processing of the function fails.
     */
    public int abortDownload() {
        // Uses the same gating as executeCommand: 32 during authentication, 10 if service 5 is
        // disabled.
        int returnVal = Errors.UNSUPPORTED_ERROR;

        if( ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS ) {
          returnVal = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        }
        else if(!SignOn.isServiceEnabled(Commands.DOWNLOAD_FILE) ) {
            returnVal = Errors.UNSUPPORTED_ERROR;
        }
        else {
            returnVal = nativeAbortDownload();
        }
        return returnVal;
    }

    /**
     * This method is used to Download the file from configured server..
     * this is the Native method interface which is implemented in Native
     * @return 0 if file downloading in progress or an error code if processing of the
        function fails.
     */
    public synchronized int executeCommand() {
        int returnValue = Errors.UNSUPPORTED_ERROR;
        if( ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS ) {
          returnValue = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        }
        else if(!SignOn.isServiceEnabled(Commands.DOWNLOAD_FILE) ) {
            returnValue = Errors.UNSUPPORTED_ERROR;
        }
        else {
            returnValue = nativeDownloadFile();
        }
        return returnValue;
    }

    /**
     * this method is used to interact with callback handler.
     * Command and status(error) are passed to the callback handler.
     * Command specifies for which function the callback has been triggered
     * Status contains the status or error code
     * 
     * @param command
     * @param status
     */
    private void callbackFunction( int command, int status ) {
        if( callbackHandler != null ) {
            callbackHandler.callback( command, status, this );
        }
        else {
            System.out.println( "FileDownload Callback Handler is NULL" );
        }
    }


    /**
     * This method is used to Download the file from configured server.
     * this is the Native method interface which is implemented in Native
     *
     * @return 0 if file downloading in progress or an error code if processing of
     * the
     * function fails.
     */
    private native int nativeDownloadFile();


    /**
     * This method is used for Abort a particular download.
     *
     * @return 0 if abort download in progress or an error code if processing of the
     * function fails.
     */
    private native int nativeAbortDownload();


    /**
     * This method is used for getting the Download progress
     *
     * @return number of bytes downloaded if file downloading is in progress.
     * Returns 0 if otherwise
     */
    private native int nativeGetNrOfBytesDownloaded();
}
