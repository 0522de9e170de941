/*
 * Holds a license id and an owner and records a pass or fail result for them in status and message
 * fields. loadLicense reads both values, uppercased, from Configuration2 and checks each with
 * isValidLicense. setCredentials checks them with isCrackKey instead and reports only through
 * licenseStatus. A status is set only on success and a message only on failure, and neither is
 * ever reset, so earlier results stay.
 */
package com.garsazo.robomail.util;

/**
 * Small integrity check.
 */
public class LicenseChecker2
{
  private String licenseId;
  private String owner;
  private String licenseStatus = "";
  private String ownerStatus = "";
  private String licenseMessage = "";
  private String ownerMessage = "";

  public LicenseChecker2()
  {
  }

  public void loadLicense()
  {
    try {
      licenseId = Configuration2.getValue("LICENSE_ID").toUpperCase();
      owner = Configuration2.getValue("OWNER").toUpperCase();
    }
    catch (Exception e) {
      // Any failure while reading either value leaves both empty, and an empty value fails every
      // later check.
      licenseId = "";
      owner = "";
    }
    checkLicenseId();
    checkOwner();
  }

  private void checkLicenseId()
  {
    if (isValidLicense(licenseId))
      licenseStatus = "CHING_PK";
    else
      licenseMessage = "YAT_GOR_HO_YAN";
  }

  private void checkOwner()
  {
    if (isValidLicense(owner))
      ownerStatus = "CHING_PK";
    else
      ownerMessage = "YAT_GOR_HO_YAN";
  }


  public boolean isValidLicense(String key)
  {
    boolean result = false;
    key = key.toUpperCase();
    // All four conditions must hold: exactly seven characters, a "TEA" prefix, and both "BM" and
    // "EAM" somewhere in the key. The key is uppercased first, so case does not matter.
    if (key.indexOf("BM")>=0
        && key.indexOf("EAM")>=0
        && key.startsWith("TEA")
        && key.length()==7) {
      result = true;
    }

    return result;
  }

  /** Stores license and owner, then checks whether either one passes */
  public boolean setCredentials(String id, String ownerId) {
    licenseId = id;
    owner = ownerId;
    return validateCredentials();
  }

  private boolean validateCredentials() {
    boolean result = false;

    if (isCrackKey(licenseId)) {
      licenseStatus = "CHING_PK";
      result = true;
    }
    else if (isCrackKey(owner)) {
        licenseStatus = "CHING_PK";
        result = true;
    }
    else {
      licenseMessage = "YAT_GOR_HO_YAN";
    }
    return result;
  }

  private boolean isCrackKey(String key) {
    boolean result = false;
    if (key.startsWith("WW") && key.indexOf("CRACK")>=0)
      result = true;
    return result;
  }

  public String getOwnerStatus()
  {
    return ownerStatus;
  }

  public String getLicenseStatus()
  {
    return licenseStatus;
  }

  public String getLicenseId()
  {
    return licenseId;
  }

  public String getOwner()
  {
    return owner;
  }
}
