package com.philips.icpinterface.configuration;

/**
 * This class implements the Parameters used in Application configuration 
  */
public abstract class Params {

}
