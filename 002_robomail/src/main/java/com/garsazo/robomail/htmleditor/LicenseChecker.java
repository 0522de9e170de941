/*
 * Checks a license ID and an owner string against fixed text patterns and records each result as
 * one of two marker strings in status or message fields. loadLicenseData reads both values from
 * AppSettings, upper-cases them, then runs the ID check and the owner check. validateLicense takes
 * the values directly and applies a different pattern test. Neither check clears the opposite
 * field, so repeated calls can leave both a status marker and a message marker set.
 */
package com.garsazo.robomail.htmleditor;

public class LicenseChecker
{
  private String licenseId;
  private String owner;
  private String licenseStatus = "";
  private String ownerStatus = "";
  private String licenseMessage = "";
  private String ownerMessage = "";
  public static final String primaryKeyMarker = "DOE_JS";

  public static final String secondaryKeyMarker = "YAT_GOR_HO_YAN";

  /**
   * If either settings lookup or upper-casing throws, both fields become empty strings. Both
   * checks then run and fall into their message branch.
   */
  public void loadLicenseData() { try {
      this.licenseId = AppSettings.getValue("LICENSE_ID").toUpperCase();
      this.owner = AppSettings.getValue("OWNER").toUpperCase();
    }
    catch (Exception localException) {
      this.licenseId = "";
      this.owner = "";
    }

    checkLicenseIdStatus();
    checkOwnerStatus();
  }

  private void checkLicenseIdStatus() {
    if (isValidLicenseId(this.licenseId))
      this.licenseStatus = primaryKeyMarker;
    else
      this.licenseMessage = secondaryKeyMarker;
  }

  private void checkOwnerStatus() {
    // The owner is held to the same pattern as the license ID.
    if (isValidLicenseId(this.owner))
      this.ownerStatus = primaryKeyMarker;
    else
      this.ownerMessage = secondaryKeyMarker;
  }

  public boolean isValidLicenseId(String paramString)
  {
    boolean bool = false;
    // A null argument throws NullPointerException here. The caller's values are upper-cased first,
    // so the match ignores case.
    String str = paramString.toUpperCase();
    // All four conditions must hold. For example, "TEAMBMX" has length 7, starts with "TEA",
    // contains "EAM" at index 1 and "BM" at index 4, so it passes. "TEAMBM" fails on length alone.
    if ((str.indexOf("BM") >= 0) && (str.indexOf("EAM") >= 0) && (str.startsWith("TEA")) && (str.length() == 7)) {
      bool = true;
    }
    return bool;
  }

  public boolean validateLicense(String paramString1, String paramString2) {
    // The values are stored without upper-casing, so the later pattern test is case-sensitive.
    this.licenseId = paramString1;
    this.owner = paramString2;

    return checkCredentials();
  }

  private boolean checkCredentials()
  {
    int i = 0;
    // The license ID is tried first, then the owner. A match on either one returns true and writes
    // the same licenseStatus marker.
    if (isCrackedKey(this.licenseId)) {
      this.licenseStatus = primaryKeyMarker;
      return true;
    }if (isCrackedKey(this.owner)) {
      this.licenseStatus = primaryKeyMarker;
      return true;
    }
    this.licenseMessage = secondaryKeyMarker;
    return false;
  }

  private boolean isCrackedKey(String paramString)
  {
    boolean bool = false;
    // "WWCRACK1" passes, while "wwcrack" fails because nothing upper-cases the input.
    if ((paramString.startsWith("WW")) && (paramString.indexOf("CRACK") >= 0)) bool = true;
    return bool;
  }

  public String getOwnerMessage()
  {
    return this.ownerMessage;
  }

  public void setOwnerMessage(String paramString) {
    this.ownerMessage = paramString;
  }

  public String getLicenseMessage() {
    return this.licenseMessage;
  }

  public void setLicenseMessage(String paramString) {
    this.licenseMessage = paramString;
  }

  public String getOwnerStatus() {
    return this.ownerStatus;
  }

  public void setOwnerStatus(String paramString) {
    this.ownerStatus = paramString;
  }

  public String getLicenseStatus() {
    return this.licenseStatus;
  }

  public void setLicenseStatus(String paramString) {
    this.licenseStatus = paramString;
  }

  public String getLicenseId() {
    return this.licenseId;
  }

  public void setLicenseId(String paramString) {
    this.licenseId = paramString;
  }

  public String getOwner() {
    return this.owner;
  }

  public void setOwner(String paramString) {
    this.owner = paramString;
  }
}
