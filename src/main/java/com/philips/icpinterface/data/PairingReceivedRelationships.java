/*
 * Holds one received relationship: three PairingEntity parts for from, to and delegator, the
 * relationship fields, and a permission array with a separate private count. Each entity getter
 * takes a PairingEntity and reads one field from it. On null it returns a default, such as 0, null
 * or false, and never throws.
 */
package com.philips.icpinterface.data;

/**
 * This class encapsulates the data related to the relationships received from the server
 * as part of the retrieveReceivedRelationship API.
 * 
 */


public class PairingReceivedRelationships {

	/**
	 * Returns the private count, which is stored apart from the permission array and is not taken
	 * from the array's length.
	 */
	public int getNumberOfPermissionsReturned(){
		return pairingRcvdRelNrOfPermissionsRcvd;
	}
	
	/**
	 * A null entity gives 0, the same as an entity whose stored size is 0.
	 */
	public int getMetadataSizeAtServer(PairingEntity lpairingEntity){
		
		int lSize=0;
		
		if(lpairingEntity != null){
			lSize=lpairingEntity.PairingEntityMetadataSize;
		}
		
		return lSize;
	}
	
	/* This class correspond to the PairingEntity structure required for the PairingMetadata */
	public class PairingEntity {
		
		public String PairingEntityProvider;
		public String PairingEntityType;
		public String PairingEntityId;
		public int PairingEntityMetadataSize;
		public String PairingEntityMetadata;
		public boolean PairingEntityNotifyChanges;

		/**
		 * The private constructor, together with the inner, non-static class, means only this
		 * outer class can create entities, and each entity is tied to its enclosing instance.
		 */
		private PairingEntity() {}
	}
	
	/**
	 * A null entity and an entity with no provider both give null, so the caller cannot tell the
	 * two cases apart.
	 */
	public String getEntityProvider(PairingEntity lpairingEntity){
		
		String lprovider=null;
		
		if(lpairingEntity != null){
			lprovider=lpairingEntity.PairingEntityProvider;
		}
		
		return lprovider;
	}
	
	
	public String getEntityType(PairingEntity lpairingEntity){
		
		String lType=null;
		
		if(lpairingEntity != null){
			lType=lpairingEntity.PairingEntityType;
		}
		
		return lType;
	}
	
	public String getEntityID(PairingEntity lpairingEntity){
		
		String lID=null;
		
		if(lpairingEntity != null){
			lID=lpairingEntity.PairingEntityId;
		}
		
		return lID;
	}
	
	/**
	 * A null entity gives false, the same as an entity that has not asked to be notified of
	 * changes.
	 */
	public boolean getNotifyChanges(PairingEntity lpairingEntity){
		
		boolean lNotifyChanges=false;
		
		if(lpairingEntity != null){
			lNotifyChanges=lpairingEntity.PairingEntityNotifyChanges;
		}
		
		return lNotifyChanges;
	}
	
	public String getMetadata(PairingEntity lpairingEntity){
		
		String lMetadata=null;
		
		if(lpairingEntity != null){
			lMetadata=lpairingEntity.PairingEntityMetadata;
		}
		
		return lMetadata;
	}
	
	/* entity from, to and delegator structures needed for the Relationships Structure */
	public PairingEntity pairingRcvdRelEntityFrom;
	public PairingEntity pairingRcvdRelEntityTo;
	public PairingEntity pairingRcvdRelEntityDelegator;
	
	/* Fields needed for PairingReceivedRelationships structure */
	public String pairingRcvdRelRelationType;
	public String pairingRcvdRelCreationDate;
	public String pairingRcvdRelExpireDate;
	/**
	 * Stored apart from pairingRcvdRelMetadata and not calculated from that string.
	 */
	public int pairingRcvdRelMetadataSize;
	public String pairingRcvdRelMetadata;
	public boolean pairingRcvdRelIsAllowDelegation;
	
    /**
     * Public and possibly null.
     */
    public String[] pairingRcvdRelPermissionArray;
    private int pairingRcvdRelNrOfPermissionsRcvd;  
    
    /**
     * Constructor for the PairingReceivedRelationships
     */
    public PairingReceivedRelationships(){
    	
    	// All three entities are created at construction, so the getters only reach their null
    	// branch if a public field is later set to null.
    	pairingRcvdRelEntityFrom = new PairingEntity();
    	pairingRcvdRelEntityTo = new PairingEntity();
    	pairingRcvdRelEntityDelegator = new PairingEntity();
    	
    }
}
