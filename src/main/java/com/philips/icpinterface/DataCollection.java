package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;

/**
 * Class to send DCP Service commands
 *
 *
 */

public class DataCollection extends ICPClient {

    private Metadata[] metadata = null;
    /**
     * The write position of setMetaData in this instance's metadata array.
     */
    private int index = 0;
    private byte[] data = null;
    private String deviceId = null;
    private String deviceType = null;
    private String countryCode = null;
    private String languageCode = null;
    private String mimeType = null;
    private String contractUID = null;
    /**
     * Upload chunk size in bytes, 1024 unless changed.
     */
    private int chunkBufferSize = 1024;
    private String dcpGuid = null;
    private long crc = 0;
    private int dataUploadedSize = 0;
    /**
     * Returned by getGuid; stays empty unless something else sets it, setGuid writes dcpGuid
     * instead.
     */
    private String guid = new String();

    /**
     * Starts at 9, the upload command; executeCommand resets it to -1, so each command has to be
     * set again before the next call.
     */
    int dcpCommand = Commands.DATA_COLLECTION;

    /**
     * Default Constructor to set the callback handler
     * @param callbackHandler
     */
    public DataCollection(CallbackHandler callbackHandler)
    {
        this.callbackHandler = callbackHandler;
    }

    /**
     * To set maximum number of metadata information
     *
     * @param size Max number of metadata information
     */
    public void setMetaDataArraySize(int size){
            // Resets the write position; sizes of zero or less leave the old array and
            // position as they were.
            if (size > 0) {
                index = 0;
                metadata = new Metadata[size];
                for (int i = 0; i < size; i++) {
                    metadata[i] = new Metadata();
                }
            }
    }

    /**
     * To set device related information
     *
     * @param deviceId Device Id
     * @param deviceClassId Device Class Id
     */
    public void setDeviceInformation(String deviceId, String deviceClassId) {
        this.deviceId = deviceId;
        this.deviceType = deviceClassId;
    }

    /**
     * To set device related information
     *
     * @param deviceId Device Id
     * @param deviceType Device Class Id
     * @param countryCode Country information
     * @param languageCode Language information
     */
    public void setDeviceInformation(String deviceId, String deviceType, String countryCode, String languageCode) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }

    /**
     * To set mime type
     *
     * @param mimeType Mime type of the file to be uploaded
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * To set the chunk size in which data is uploaded
     *
     * @param size Size in bytes
     */
    public void setChunkSize(int size) {
        chunkBufferSize = size;
    }

    /**
     * To set the contract UID
     *
     * @param contractUID Unique Contract Identifier
     */
    public void setContractUID(String contractUID) {
        this.contractUID = contractUID;
    }

    /**
     * To send the guid returned by previous uploads
     *
     * @param guid Guid returned
     */
    public void setGuid(String guid) {
        // This is the GUID of an earlier upload sent with the request; it does not change what
        // getGuid returns.
        dcpGuid = guid;
    }

    /**
     * To set the CRC value, if CRC check needs to be done
     *
     * @param CRC CRC value of the data to be uploaded
     */
    public void setCRC(long CRC) {
        crc = CRC;
    }

    /**
     * To set metadata information
     *
     * @param name Metadata name
     * @param value Metadata value
     */
    public void setMetaData(String name, String value) {
        // Entries past capacity are dropped, but the position still moves on; a call before
        // setMetaDataArraySize throws a NullPointerException.
        if (index < metadata.length) {
            metadata[index].name = name;
            metadata[index].value = value;
        }
        ++index;
    }

    /**
     * To send the data to be uploaded
     *
     * @param data data or file content to be uploaded
     */
    public void  setDataToUpload(byte[] data) {
        this.data = data;
    }

    /**
     * To get the guid returned by server.
     */
    public String getGuid() {
        return guid;
    }

    public int getUploadedSize() {
        return dataUploadedSize;
    }

    /**
     *
     *  To set Command
     */
    public void setDCPServiceCommand(int command) {
        dcpCommand = command;
    }

    /** {@inheritDoc} */
    synchronized public int executeCommand() {
        int ret;
        // Returns 32 while sign-on authentication is running, and 10 when service 9 is not
        // enabled.
        if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
            return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        else if (SignOn.isServiceEnabled(Commands.DATA_COLLECTION) == false)
            return Errors.UNSUPPORTED_ERROR;
        // Command 9 uploads and 11 asks for the uploaded size; anything else returns 1.
        switch(dcpCommand) {
            case Commands.DATA_COLLECTION :
                dcpCommand = -1;
                ret = nativeUploadData();
                break;
            case Commands.GET_UPLOADSIZE :
                dcpCommand = -1;
                ret = nativeGetUploadedSize();
                break;
            default:
                dcpCommand = -1;
                ret = Errors.INVALID_PARAM;
                break;
        }
        return ret;
    }


    /**
     * This is called from JNI
     *
     * @param command Command Id
     * @param error Error Code
     */
    private void callbackFunction(int command, int error) {
        // Called from native code; with no handler the result is only printed.
        if (callbackHandler != null)
            callbackHandler.callback(command, error, this);
        else {
            System.out.println("DCP Callback Handler is NULL");
        }
    }

    /**
     * To upload the data based on the settings made using the API's available
     *
     * @return Status of the operation
     */
    private native int nativeUploadData();

    /**
     * To get the number of bytes uploaded, if uploading is stopped frequently to canacel or suspend
     *
     * @return Status of the operation
     */
    private native int nativeGetUploadedSize();


    /**
     * A name/value pair filled in by setMetaData.
     */
    private class Metadata {
        String name;
        String value;
    }
}
