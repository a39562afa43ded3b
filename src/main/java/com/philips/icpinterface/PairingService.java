/*
 * Stages the parameters of one pairing operation in fields, then runs it through a native method
 * picked by a pending command code. The caller first calls one of the request methods, which
 * checks a little and copies its arguments into the shared ps fields, then sets the command with
 * setPairingServiceCommand, then calls executeCommand. Many requests share the same fields
 * (trustor, trustee, relation type, permission array), so a later request overwrites what an
 * earlier one staged. Result fields are read back through the getters, and callbackFunction hands
 * a command and status to the callback handler.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.PairingEntitiyReference;
import com.philips.icpinterface.data.PairingInfo;
import com.philips.icpinterface.data.PairingReceivedRelationships;
import com.philips.icpinterface.data.PairingRelationship;

public class PairingService extends ICPClient {

    /**
     * Trustor and trustee are shared by most requests; each request sets only the references it
     * takes, so the three-argument permission requests leave whatever trustor an earlier request
     * staged.
     */
    private PairingEntitiyReference psTrustor;
    private PairingEntitiyReference psTrustee;
    /**
     * Relationship type; the request methods that check it reject null with INVALID_PARAM, while
     * getRelationshipRequest and setRelationshipMetadataRequest store it without a check.
     */
    private String psRelationType;
    private PairingEntitiyReference psTarget;
    private PairingEntitiyReference psDelegator;
    private PairingRelationship psRelationshipAttrib;
    private PairingInfo psPairingInfo;
    /**
     * Holds the caller's permissions for add and remove, or a fresh array of aMaxPermissions slots
     * from getPermissionsRequest that receives results read by getPermissionAtIndex.
     */
    private String[] psPermissionArray;
    private boolean psIncludeIncoming;
    private boolean psIncludeOutgoing;
    private int psMetadataSize;
    private int psMaxPermissions;
    private int psMaxRelations;
    private int psOffset;
    private int psResetTTL;
    /**
     * A value of -1 means no pending command; executeCommand sets it back to -1 in every switch
     * branch, so a command set once is dispatched at most once.
     */
    private int psCmd = -1;
    /**
     * Allocated by getRelationshipRequest with aMaxRelations entries; getReceivedRelationsAtIndex
     * serves only the first psNrOfRcvd of them.
     */
    private PairingReceivedRelationships psReceivedRelationShips[];
    private int psMetadataSizeAtServer;
    private int psRcvdMetadataSize;
    private String psRcvdEntityMetadata;
    private String psSetMetadata;
    private String psAddRelationshipStatus;
    /**
     * Count of entries returned by the last query; getNumberOfRelationsReturned and
     * getTotalNumberOfPermissionsAtServer both return it.
     */
    private int psNrOfRcvd;
    private int psGrandTotRelAtServer;
    private String psQueryPermission;
    private boolean bIsPermissinExist = false;
    private boolean bIsAllowDelegation = false;
    private int psNrOfPermissionsRcvd;

    public PairingService( CallbackHandler cbHandler ) {
        this.callbackHandler = cbHandler;
    }


    /**
     * Stores all five arguments as given, with no null checks and no status returned, unlike the
     * other request methods.
     */
    public void addRelationshipRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, PairingEntitiyReference lDelegator,
            PairingRelationship lRelationshipAttr, PairingInfo lpairingTypeInfo ) {

        this.psTrustor = lTrustor;
        this.psTrustee = lTrustee;
        this.psDelegator = lDelegator;
        this.psRelationshipAttrib = lRelationshipAttr;
        this.psPairingInfo = lpairingTypeInfo;

    }


    /**
     * A null relationship type returns INVALID_PARAM and leaves every staged field as it was.
     */
    public int removeRelationshipRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustor = lTrustor;
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            return Errors.SUCCESS;
        }
    }


    /**
     * The arguments are stored before they are checked, so on INVALID_PARAM the fields hold the
     * new values while the result array keeps its earlier allocation. For example, aMaxRelations 3
     * with aMaxPermissions 2 builds three result objects, each with a two-slot permission array;
     * aMaxPermissions 0 leaves those permission arrays unallocated.
     */
    public int getRelationshipRequest( PairingEntitiyReference lTarget,
            String aRelationshipType, boolean aIncludeIncoming, boolean aIncludeOutgoing,
            int aMetadataSize, int aMaxPermissions, int aMaxRelations, int aOffset ) {

        this.psTarget = lTarget;
        this.psRelationType = aRelationshipType;
        this.psIncludeIncoming = aIncludeIncoming;
        this.psIncludeOutgoing = aIncludeOutgoing;
        this.psMetadataSize = aMetadataSize;
        this.psMaxPermissions = aMaxPermissions;
        this.psMaxRelations = aMaxRelations;
        this.psOffset = aOffset;

        // Rejects a request for no relations, a request with neither incoming nor outgoing
        // included, or a negative offset; for example, both flags false gives INVALID_PARAM.
        if( aMaxRelations <= 0 || !( aIncludeIncoming || aIncludeOutgoing ) || aOffset < 0 ) {
            return Errors.INVALID_PARAM;
        }
        else {
            this.psReceivedRelationShips = new PairingReceivedRelationships[aMaxRelations];
        }

        for( int i = 0; i < aMaxRelations; i++ ) {

            this.psReceivedRelationShips[i] = new PairingReceivedRelationships();
            if( aMaxPermissions > 0 ) {
                this.psReceivedRelationShips[i].pairingRcvdRelPermissionArray = new String[aMaxPermissions];
            }
        }

        return Errors.SUCCESS;
    }


    /**
     * Sets only the trustee, so the trustor staged by an earlier request stays in place for the
     * native call.
     */
    public int addPermissionsRequest( PairingEntitiyReference lTrustee,
            String aRelationshipType, String[] aPermissionArray ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psPermissionArray = aPermissionArray;
            return Errors.SUCCESS;
        }
    }


    /**
     * Same as the three-argument form, but also replaces the staged trustor.
     */
    public int addPermissionsRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType, String[] aPermissionArray ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustor = lTrustor;
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psPermissionArray = aPermissionArray;
            return Errors.SUCCESS;
        }
    }


    /**
     * Sets only the trustee; the trustor from an earlier request is kept.
     */
    public int removePermissionsRequest( PairingEntitiyReference lTrustee,
            String aRelationshipType, String[] aPermissionArray ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psPermissionArray = aPermissionArray;
            return Errors.SUCCESS;
        }
    }


    /**
     * Replaces both trustor and trustee along with the type and permissions.
     */
    public int removePermissionsRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType, String[] aPermissionArray ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustor = lTrustor;
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psPermissionArray = aPermissionArray;
            return Errors.SUCCESS;
        }
    }


    /**
     * Stages a single permission to test; the answer is read through getIsQueriedPermissionExist
     * and getIsQueriedAllowDelegation.
     */
    public int queryPermissionsRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType, String aPermission ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustor = lTrustor;
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psQueryPermission = aPermission;
            return Errors.SUCCESS;
        }
    }


    /**
     * The receiving array is replaced only when aMaxPermissions is above zero; with zero or less,
     * the previously staged array stays. The offset is stored without a range check.
     */
    public int getPermissionsRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType, int aMaxPermissions,
            int aOffSet ) {

        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustor = lTrustor;
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psMaxPermissions = aMaxPermissions;
            this.psOffset = aOffSet;
            if( aMaxPermissions > 0 ) {
                this.psPermissionArray = new String[aMaxPermissions];
            }
            return Errors.SUCCESS;
        }
    }


    /**
     * Null type returns INVALID_PARAM; the TTL value itself is stored unchecked.
     */
    public int resetTTLRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType, int aResetTTLValue ) {
        if( null == aRelationshipType )
            return Errors.INVALID_PARAM;
        else {
            this.psTrustor = lTrustor;
            this.psTrustee = lTrustee;
            this.psRelationType = aRelationshipType;
            this.psResetTTL = aResetTTLValue;
            return Errors.SUCCESS;
        }
    }


    /**
     * No argument is checked here, so this always returns SUCCESS.
     */
    public int setMyMetadataRequest( PairingEntitiyReference lTarget, String aMetadata ) {
        this.psTarget = lTarget;
        this.psSetMetadata = aMetadata;
        return Errors.SUCCESS;
    }


    /**
     * The size limit is stored as given; results come back through getReceivedMetadataSize,
     * getReceivedMetadata and getMetaDataSizeAtServer.
     */
    public int getMyMetadataRequest( PairingEntitiyReference lTarget, int aMetadataSize ) {
        this.psTarget = lTarget;
        this.psMetadataSize = aMetadataSize;
        return Errors.SUCCESS;
    }


    public int setRelationshipMetadataRequest( PairingEntitiyReference lTrustor,
            PairingEntitiyReference lTrustee, String aRelationshipType, String aMetadata ) {
        this.psTrustor = lTrustor;
        this.psTrustee = lTrustee;
        this.psRelationType = aRelationshipType;
        this.psSetMetadata = aMetadata;
        return Errors.SUCCESS;
    }


    /**
     * Call this after the matching request method and before executeCommand; the value picks which
     * native call runs.
     */
    public void setPairingServiceCommand( int pairingCommand ) {
        psCmd = pairingCommand;
    }


    public String getAddRelationStatus() {
        return psAddRelationshipStatus;
    }


    public int getNumberOfRelationsReturned() {
        return psNrOfRcvd;
    }


    public int getTotalNumberOfRelationsAtServer() {
        return psGrandTotRelAtServer;
    }


    public int getNumberOfPermissionsReturned() {
        return psNrOfPermissionsRcvd;
    }


    public int getTotalNumberOfPermissionsAtServer() {
        return psNrOfRcvd;
    }


    public int getMetaDataSizeAtServer() {
        return psMetadataSizeAtServer;
    }


    public int getReceivedMetadataSize() {
        return psRcvdMetadataSize;
    }


    public String getReceivedMetadata() {
        return psRcvdEntityMetadata;
    }


    /**
     * Returns null instead of throwing for an out-of-range index, a missing array or an empty
     * slot; for example, with two permissions returned, index 2 gives null.
     */
    public String getPermissionAtIndex( int index ) {
        // The valid range follows the number of permissions returned.
        if( index >= 0 && index < psNrOfPermissionsRcvd && null != psPermissionArray
                && null != psPermissionArray[index] ) {
            return psPermissionArray[index];
        }
        return null;
    }


    /**
     * An index at or past the returned count gives null; for example, with two relations returned,
     * index 2 gives null.
     */
    public PairingReceivedRelationships getReceivedRelationsAtIndex( int index ) {
        if( index >= psNrOfRcvd )
            return null;
        else
            return psReceivedRelationShips[index];
    }


    public boolean getIsQueriedPermissionExist() {
        return bIsPermissinExist;
    }


    public boolean getIsQueriedAllowDelegation() {
        return bIsAllowDelegation;
    }


    /**
     * Every command is gated on the service for PAIRING_ADD_RELATIONSHIP being enabled. On the two
     * early returns psCmd is not cleared, so the staged command stays pending and a later call can
     * dispatch it.
     */
    public synchronized int executeCommand() {

        int returnValue = Errors.INVALID_PARAM;

        if( ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS ) {
          returnValue = Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        }
        else if( !SignOn.isServiceEnabled(Commands.PAIRING_ADD_RELATIONSHIP) ) {
            returnValue = Errors.UNSUPPORTED_ERROR;
        }
        else {
            // the pending command is cleared before it is dispatched
            switch( psCmd ) {

                case Commands.PAIRING_ADD_RELATIONSHIP:
                    psCmd = -1;
                    returnValue = nativeAddRelationshipRequest();
                    break;

                case Commands.PAIRING_REMOVE_RELATIONSHIP:
                    psCmd = -1;
                    returnValue = nativeRemoveRelationshipRequest();
                    break;

                case Commands.PAIRING_GET_RELATIONSHIPS:
                    psCmd = -1;
                    returnValue = nativeGetRelationshipsRequest();
                    break;

                case Commands.PAIRING_ADD_PERMISSIONS:
                    psCmd = -1;
                    returnValue = nativeAddPermissionsRequest();
                    break;

                case Commands.PAIRING_REMOVE_PERMISSIONS:
                    psCmd = -1;
                    returnValue = nativeRemovePermissionsRequest();
                    break;

                case Commands.PAIRING_QUERY_PERMISSION:
                    psCmd = -1;
                    returnValue = nativeQueryPermissionRequest();
                    break;

                case Commands.PAIRING_GET_PERMISSIONS:
                    psCmd = -1;
                    returnValue = nativeGetPermissionsRequest();
                    break;

                case Commands.PAIRING_RESET_TTL:
                    psCmd = -1;
                    returnValue = nativeResetTTLRequest();
                    break;

                case Commands.PAIRING_SETMY_METADATA:
                    psCmd = -1;
                    returnValue = nativeSetMyMetadataRequest();
                    break;

                case Commands.PAIRING_GETMY_METADATA:
                    psCmd = -1;
                    returnValue = nativeGetMyMetadataRequest();
                    break;

                case Commands.PAIRING_SET_RELATIONSHIP_METADATA:
                    psCmd = -1;
                    returnValue = nativeSetRelationshipMetadataRequest();
                    break;

                // An unknown command, or -1 when none was set, yields INVALID_PARAM.
                default:
                    psCmd = -1;
                    returnValue = Errors.INVALID_PARAM;
                    break;
            }
        }

        return returnValue;
    }


    /**
     * Passes this instance so the handler can read results through the getters; a null handler
     * only prints a message.
     */
    private void callbackFunction( int command, int status ) {
        if( null != callbackHandler ) {
            callbackHandler.callback( command, status, this );
        }
        else {
            System.out.println( "Pairing Callback Handler is NULL" );
        }
    }

    /**
     * The following are Native Methods.
     */
    private native int nativeAddRelationshipRequest();


    private native int nativeRemoveRelationshipRequest();


    private native int nativeGetRelationshipsRequest();


    private native int nativeAddPermissionsRequest();


    private native int nativeRemovePermissionsRequest();


    private native int nativeQueryPermissionRequest();


    private native int nativeGetPermissionsRequest();


    private native int nativeResetTTLRequest();


    private native int nativeSetMyMetadataRequest();


    private native int nativeGetMyMetadataRequest();


    private native int nativeSetRelationshipMetadataRequest();

}
