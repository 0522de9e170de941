/*
 * Holds one contact of a mailing group and keeps it through one of two DAOs: records whose only
 * filled field is the e-mail go through EmailRecipientDao, all others through RecipientDao. upsert
 * and update pick the DAO with isBlankExceptEmail and move a row across when that status changes,
 * while the finders, counts and deletes combine both sides. The static export methods load a group
 * from both DAOs, build XML with recipientsToXml and toXml, run it through a rec.xsl stylesheet
 * under the configured xsl path, and write PDF, HTML or XLS output to a file.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.database.EmailRecipientDao;
import com.garsazo.robomail.database.RecipientDao;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.FopConfigurator;
import com.garsazo.robomail.util.XmlTransformer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.fop.apps.Driver;
import org.apache.fop.configuration.Configuration;
import org.xml.sax.InputSource;

public class Recipient implements Serializable
{
	/**
	 * Read and written through getContactId and setContactId; exists() binds this value for both
	 * group parameters of its query.
	 */
	private long recipientId;

  /**
   * The key that load, upsert and update pass to the DAO existence checks; upsert replaces it with
   * a freshly generated id when neither DAO has a row for it.
   */
  private long listId;

	private long sortOrder;

  private String salutation= "";

	private String firstName = "";

	private String middleName = "";
	
	private String lastName = "";

	private String jobTitle = "";

	private String organization = "";

	private String phone = "";

	private String fax = "";

	private String email = "";

	private String website = "";

	private String addressLine1 = "";

	private String addressLine2 = "";

  private String city = "";

	private String province = "";

	private String country = "";

	private String extra1 = "";

	private String extra2 = "";

	private String extra3 = "";

	private String extra4 = "";

	private String extra5 = "";

	private String extra6 = "";

	private String extra7 = "";

	private String extra8 = "";

	private String extra9 = "";

	private String extra10 = "";

  public Recipient()
	{
		// Every text field starts as an empty string rather than null. The blank checks
		// concatenate fields, so a null field would count there as the text "null".
		listId = 0;
    sortOrder = 1;
	}

	/**
	 * Concatenates every field, e-mail included, and calls the record blank when the result is
	 * empty after trimming, so fields holding only spaces still count as blank.
	 */
	public boolean isBlank()
	{
		String data = salutation + firstName + middleName + lastName + jobTitle + organization + phone + fax + email + website + addressLine1 + addressLine2 + city + province + country;

		data += (extra1 + extra2 + extra3 + extra4 + extra5 + extra6 + extra7 + extra8 + extra9 + extra10);

		if  (data.trim().length() > 0) return false;

		return true;
	}

	/**
	 * True when the recipient's group already holds a contact with this e-mail address, in either
	 * table. Addresses are compared ignoring case, as the importers lowercase them.
	 */
	public boolean exists() throws DatabaseException
	{
		try
		{
			// Uses its own default connection, closed in the finally block, not one supplied by
			// the caller.
			Connection d = DatabaseConnector.openDefaultConnection();
			try
			{
			// UNION ALL puts both tables in one query, and any returned row is a match, so a
			// single rst.next() decides the result.
			PreparedStatement sts = d.prepareStatement(" SELECT rec_id FROM recipient WHERE rec_grp_id = ? AND LOWER(rec_email) = ? "
					+ " UNION ALL SELECT erec_id FROM email_recipient WHERE erec_grp_id = ? AND LOWER(erec_email) = ? ");
			sts.setLong(1, getContactId());
			sts.setString(2, getEmail().toLowerCase());
			sts.setLong(3, getContactId());
			sts.setString(4, getEmail().toLowerCase());
			ResultSet rst = sts.executeQuery();
			boolean found = rst.next();
			rst.close();
			sts.close();
			return found;
			}
			finally
			{
				d.close();
			}
		}
		catch (SQLException ex)
		{
			throw new DatabaseException(ex);
		}
	}

	/**
	 * Uses the same test as isBlank but leaves out the e-mail. True marks an e-mail-only record,
	 * which upsert and update store through EmailRecipientDao.
	 */
	public boolean isBlankExceptEmail()
	{
		String data = salutation + firstName + middleName + lastName + jobTitle + organization + phone + fax + website + addressLine1 + addressLine2 + city + province + country;

		data += (extra1 + extra2 + extra3 + extra4 + extra5 + extra6 + extra7 + extra8 + extra9 + extra10);

		if  (data.trim().length() > 0) return false;

		return true;
	}

	/**
	 * Wraps each record's toXml output in a recipient element under a single recipient_list root.
	 * The root's datetime attribute is the current time in Timestamp's yyyy-mm-dd
	 * hh:mm:ss.fffffffff text form.
	 */
	private static String recipientsToXml(ArrayList recipients)
	{
		StringBuffer xml = new StringBuffer();

		Timestamp timeStamp = new Timestamp((Calendar.getInstance()).getTimeInMillis());

		xml.append("<recipient_list datetime=\"" + timeStamp + "\">");

		for (Iterator i = recipients.iterator(); i.hasNext();)
		{
			// Every list element must be a Recipient, or this cast throws ClassCastException.
			Recipient item = (Recipient)i.next();

			xml.append("<recipient>");
        	xml.append(item.toXml());
          xml.append("</recipient>");
    }

		xml.append("</recipient_list>");

		return xml.toString();
	}

	/**
	 * Emits one element per field, each value passed through AppUtils.sanitizeForXml. It also
	 * emits two composed elements, name and address, built the same way as formatFullName("EN")
	 * and getFullAddress.
	 */
	public String toXml()
	{
		StringBuffer xml = new StringBuffer();

    xml.append("<salutation>" + AppUtils.sanitizeForXml(salutation) + "</salutation>");
		xml.append("<firstname>" + AppUtils.sanitizeForXml(firstName) + "</firstname>");
		xml.append("<middlename>" + AppUtils.sanitizeForXml(middleName) + "</middlename>");
		xml.append("<lastname>" + AppUtils.sanitizeForXml(lastName) + "</lastname>");

		// The salutation is taken as is, and each non-empty name part follows after a space, e.g.
		// salutation "Dr.", first "Jo" and last "Doe" give "Dr. Jo Doe".
		String temp = "";
		temp = salutation;
		if ((firstName != null) && (firstName.length() > 0)) temp += " " + firstName;
		if ((middleName != null) && (middleName.length() > 0)) temp += " " + middleName;
		if ((lastName != null) && (lastName.length() > 0)) temp += " " + lastName;

		xml.append("<name>" + AppUtils.sanitizeForXml(temp) + "</name>");
	
		xml.append("<jobtitle>" + AppUtils.sanitizeForXml(jobTitle) + "</jobtitle>");
		xml.append("<organization>" + AppUtils.sanitizeForXml(organization) + "</organization>");

		xml.append("<phone>" + AppUtils.sanitizeForXml(phone) + "</phone>");
		xml.append("<fax>" + AppUtils.sanitizeForXml(fax) + "</fax>");
		xml.append("<email>" + AppUtils.sanitizeForXml(email) + "</email>");
		xml.append("<website>" + AppUtils.sanitizeForXml(website) + "</website>");
  
		temp = "";
		temp = addressLine1;
            
		if ((addressLine2 != null) && (addressLine2.length() > 0)) temp += " " + addressLine2; 

		if ((city != null) && (city.length() > 0)) temp += " " + city;

		if ((province != null) && (province.length() > 0)) temp += " " + province;

		if ((country != null) && (country.length() > 0)) temp += " " + country;
		
		xml.append("<address>" + AppUtils.sanitizeForXml(temp) + "</address>");
		xml.append("<addrline1>" + AppUtils.sanitizeForXml(addressLine1) + "</addrline1>");
		xml.append("<addrline2>" + AppUtils.sanitizeForXml(addressLine2) + "</addrline2>");
		xml.append("<city>" + AppUtils.sanitizeForXml(city) + "</city>");
		xml.append("<province>" + AppUtils.sanitizeForXml(province) + "</province>");
		xml.append("<country>" + AppUtils.sanitizeForXml(country) + "</country>");

		xml.append("<extra1>" + AppUtils.sanitizeForXml(extra1) + "</extra1>");
		xml.append("<extra2>" + AppUtils.sanitizeForXml(extra2) + "</extra2>");
		xml.append("<extra3>" + AppUtils.sanitizeForXml(extra3) + "</extra3>");
		xml.append("<extra4>" + AppUtils.sanitizeForXml(extra4) + "</extra4>");
		xml.append("<extra5>" + AppUtils.sanitizeForXml(extra5) + "</extra5>");
		xml.append("<extra6>" + AppUtils.sanitizeForXml(extra6) + "</extra6>");
		xml.append("<extra7>" + AppUtils.sanitizeForXml(extra7) + "</extra7>");
		xml.append("<extra8>" + AppUtils.sanitizeForXml(extra8) + "</extra8>");
		xml.append("<extra9>" + AppUtils.sanitizeForXml(extra9) + "</extra9>");
		xml.append("<extra10>" + AppUtils.sanitizeForXml(extra10) + "</extra10>");

		return xml.toString();
	}

	/**
	 * Chooses the DAO by whether RecipientDao reports a row for listId. If it does not, the fields
	 * are filled through EmailRecipientDao instead.
	 */
	public void load(Connection d) throws DatabaseException
	{
		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();

		if (!rDao.exists(d, getListId())) erDao.loadRecipient(d,this);
		else rDao.loadRecipient(d,this);
	}

	/**
	 * Inserts or updates by listId. When neither DAO has the key, the record goes to
	 * EmailRecipientDao if only the e-mail is filled, else to RecipientDao. For an existing key it
	 * branches exactly like update.
	 */
	public void upsert(Connection d) throws DatabaseException
	{
		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();

		if (!rDao.exists(d, getListId()) && !erDao.exists(d, getListId()))
		{
			// Must precede the insert so the row is stored under the generated id, which stays on
			// this object for the caller to read.
			setListId(IdSeeder.nextId(d, "RECIPIENT"));

			if (this.isBlankExceptEmail())
				erDao.insertRecipient(d, this);
			else rDao.insertRecipient(d, this);
		}
		else
		{
			if (rDao.exists(d, getListId()))
			{
				if (this.isBlankExceptEmail())
				{
					rDao.deleteRecipient(d, this);
					erDao.insertRecipient(d, this);
				}
				else rDao.updateRecipient(d, this); 
			}
			else if (erDao.exists(d, getListId()))
			{
				if (this.isBlankExceptEmail())
					erDao.updateRecipient(d,this);
				else
				{
					erDao.deleteRecipient(d,this);
					rDao.insertRecipient(d,this);
				}
			}
		}
	}

	/**
	 * When the e-mail-only status has changed, the row is moved by deleting it from one DAO and
	 * inserting it through the other. When neither DAO has listId, nothing is written and no error
	 * is raised.
	 */
	public void update(Connection d) throws DatabaseException
	{
		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();

		if (rDao.exists(d, getListId()))
		{
			// A full record now reduced to its e-mail is deleted through RecipientDao, then
			// inserted through EmailRecipientDao. The else-if branch below makes the reverse move
			// when fields were added.
			if (this.isBlankExceptEmail())
			{
				rDao.deleteRecipient(d, this);
				erDao.insertRecipient(d, this);
			}
			else rDao.updateRecipient(d, this); 
		}
		else if (erDao.exists(d, getListId()))
		{
			if (this.isBlankExceptEmail())
				erDao.updateRecipient(d,this);
			else
			{
				erDao.deleteRecipient(d,this);
				rDao.insertRecipient(d,this);
			}
		}
	}

	/**
	 * Asks both DAOs to delete, since the record could be held by either.
	 */
	public void delete(Connection d) throws DatabaseException
	{
		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();

		erDao.deleteRecipient(d,this);
		rDao.deleteRecipient(d, this);
	}

	/**
	 * Passes the address to both DAOs, since rows with it can exist on either side.
	 */
	public static void deleteByEmail(Connection d, String email) throws DatabaseException
	{
		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();

		erDao.deleteByEmail(d,email);
		rDao.deleteByEmail(d, email);
	}

	/**
	 * Passes listId to deleteByGroup of both DAOs, clearing that group on both sides.
	 */
	public static void deleteById(Connection d, long listId) throws DatabaseException
	{
		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();

		erDao.deleteByGroup(d,listId);
		rDao.deleteByGroup(d, listId);
	}

	/**
	 * Puts EmailRecipientDao results first and RecipientDao results after them, with no merging,
	 * de-duplication or re-sorting.
	 */
	public static ArrayList findByGroup(Connection d, long groupId, long status) throws DatabaseException
	{
		ArrayList results = new ArrayList();

		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();
		
		results.addAll(erDao.findByGroupAndStatus(d, groupId, status));

		results.addAll(rDao.findByStatusAndGroup(d, groupId, status));

		return results; 
	}

	/**
	 * Merges per-group counts into the map returned by EmailRecipientDao: each RecipientDao count
	 * is added to an existing entry or stored as a new one. For example, {5=3} and {5=2, 7=1} give
	 * {5=5, 7=1}.
	 */
	public static HashMap countByRecipient(Connection d) throws DatabaseException
	{
		HashMap results = new HashMap();

		EmailRecipientDao erDao = new EmailRecipientDao();

		RecipientDao rDao = new RecipientDao();
		
		results = erDao.countActiveByGroup(d);

		HashMap temp = rDao.countByGroup(d);

		for (Iterator i = temp.keySet().iterator(); i.hasNext();)
		{
			// Keys and values must both be Long, or these casts fail.
			Long key = (Long)i.next();

			Long value = (Long)temp.get(key);

			Long currentValue = 0L;
			if (results.containsKey(key))
				currentValue = (Long)results.get(key);

			// Unboxes both counts, adds them and boxes the sum back into a Long.
			currentValue = currentValue + value;

			results.put(key, currentValue);
		}

		return results; 
	}


	/**
	 * Renders one group and status as PDF. The records become XML, xsl/pdf/rec.xsl turns that into
	 * FOP input, and FOP's Driver writes the PDF to fileName. Any exception is only printed, so
	 * the method returns normally and the caller gets no failure signal.
	 */
	public static void exportPdf(long listId, long status, String fileName)
	{
  	try
    {		
	  	FopConfigurator.configureFop();

	  	File xslFile = new File(AppConfig.getPath("xsl") + File.separator + "pdf" + File.separator + "rec.xsl");

		  String xsl;
		  String xml;

      ArrayList records = null;

  	// Sets FOP's baseDir to the application path, against which FOP resolves relative references.
  	Configuration.put("baseDir", AppConfig.getPath("APP_PATH"));

  		xsl = "";
      // Without the template nothing is queried, and xsl stays empty and is handed to the renderer
      // as is.
      if (xslFile.exists())
      {
	    	// The connection is used only for the query and the transform, and it is closed in
	    	// finally before rendering starts.
	    	Connection d = DatabaseConnector.openDefaultConnection();
	    	try
	    	{
        records = findByGroup(d, listId, status);
	    	xml = recipientsToXml(records);

	    	StringWriter sWriter = new StringWriter();
      	xsl = XmlTransformer.transformXml(xml, xslFile, sWriter);
	    	}
	    	finally
	    	{
        d.close();
	    	}
      }

		  File outFile = new File(fileName);
			// Creates any missing parent directories. fileName needs a parent directory part,
			// since getParentFile returns null otherwise and this call would throw.
			outFile.getParentFile().mkdirs();

      FileOutputStream outStream = new FileOutputStream(outFile);
      try
      {
      // The transformed text is read back from its UTF-8 bytes as the SAX input for the renderer.
      // The output stream is closed in finally even when rendering fails.
      InputSource source = new InputSource(new ByteArrayInputStream(xsl.getBytes("UTF-8")));
      Driver driver = new Driver(source, outStream);
      driver.setRenderer(Driver.RENDER_PDF);
      driver.run();
      }
      finally
      {
			outStream.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
	}

	/**
	 * Follows the same steps as exportPdf with xsl/html/rec.xsl, but the stylesheet output is
	 * itself the result and is written as text without FOP. Exceptions are only printed.
	 */
	public static void exportHtml(long listId, long status, String fileName)
	{
  	try
    {		
	  	File xslFile = new File(AppConfig.getPath("xsl") + File.separator + "html" + File.separator + "rec.xsl");

	  	String xsl;
	  	String xml;

			xsl = "";

      ArrayList records = null;

    	if (xslFile.exists())
      {
		    Connection d = DatabaseConnector.openDefaultConnection();
		    try
		    {
	      records = findByGroup(d, listId, status);

		    xml = recipientsToXml(records);

      	StringWriter sWriter = new StringWriter();

      	xsl = XmlTransformer.transformXml(xml, xslFile, sWriter);
		    }
		    finally
		    {
		    d.close();
		    }
      }

		  File outFile = new File(fileName);
			outFile.getParentFile().mkdirs();

			FileUtil.writeText(outFile, xsl);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
	}

	/**
	 * Same as exportHtml using xsl/xls/rec.xsl; the written text is exactly what the stylesheet
	 * produces, so the file's XLS form comes entirely from the template.
	 */
	public static void exportXls(long listId, long status, String fileName)
	{
  	try
    {		
	  	File xslFile = new File(AppConfig.getPath("xsl") + File.separator + "xls" + File.separator + "rec.xsl");

  		String xsl;
  		String xml;

			xsl = "";

      ArrayList records = null;

    	if (xslFile.exists())
      {
		    Connection d = DatabaseConnector.openDefaultConnection();
		    try
		    {
	      records = findByGroup(d, listId, status);

		    xml = recipientsToXml(records);

      	StringWriter sWriter = new StringWriter();

      	xsl = XmlTransformer.transformXml(xml, xslFile, sWriter);
		    }
		    finally
		    {
		    d.close();
		    }
      }

		  File outFile = new File(fileName);

			outFile.getParentFile().mkdirs();

			FileUtil.writeText(outFile, xsl);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
	}

	/**
	 * Joins the findByStatus results of both DAOs for listId, with the EmailRecipientDao records
	 * first.
	 */
	public static ArrayList findByListId(Connection d, long listId) throws DatabaseException
	{
		ArrayList results = new ArrayList();
		
		EmailRecipientDao erDao = new EmailRecipientDao();
		results.addAll(erDao.findByStatus(d, listId));

		RecipientDao rDao = new RecipientDao();
		results.addAll(rDao.findByStatus(d, listId));
	
    return results;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email.replaceAll("[\\s\\p{Z}]+", "").trim();
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra10() {
		return extra10;
	}

	public void setExtra10(String extra10) {
		this.extra10 = extra10;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public String getExtra4() {
		return extra4;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public String getExtra5() {
		return extra5;
	}

	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public String getExtra6() {
		return extra6;
	}

	public void setExtra6(String extra6) {
		this.extra6 = extra6;
	}

	public String getExtra7() {
		return extra7;
	}

	public void setExtra7(String extra7) {
		this.extra7 = extra7;
	}

	public String getExtra8() {
		return extra8;
	}

	public void setExtra8(String extra8) {
		this.extra8 = extra8;
	}

	public String getExtra9() {
		return extra9;
	}

	public void setExtra9(String extra9) {
		this.extra9 = extra9;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public long getListId()
	{
		return listId;
	}

	public void setListId(long listId)
	{
		this.listId = listId;
	}

	public long getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(long sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	/**
	 * With lang exactly "EN" (case-sensitive), the salutation comes first and the non-empty name
	 * parts follow, each after a space. Any other value, "en" included, lists last, middle and
	 * first name, each with a leading space, and appends the salutation at the end.
	 */
	public String formatFullName(String lang)
	{
  	String temp = "";

		if (lang.equals("EN"))
		{
		  temp += salutation;
		  if ((firstName != null) && (firstName.length() > 0)) temp += " " + firstName;
		  if ((middleName != null) && (middleName.length() > 0)) temp += " " + middleName;
		  if ((lastName != null) && (lastName.length() > 0)) temp += " " + lastName;
		}
		else
		{
		  if ((lastName != null) && (lastName.length() > 0)) temp += " " + lastName;
		  if ((middleName != null) && (middleName.length() > 0)) temp += " " + middleName;
		  if ((firstName != null) && (firstName.length() > 0)) temp += " " + firstName;
  
		  temp += salutation;
		}
  	
		return temp;
	}

	/**
	 * Starts from addressLine1 and adds each non-empty later part after a space, e.g. "1 Main St",
	 * "", "Springfield", "", "" gives "1 Main St Springfield".
	 */
	public String getFullAddress()
	{
		String temp = "";
		temp = addressLine1;
            
		if ((addressLine2 != null) && (addressLine2.length() > 0)) temp += " " + addressLine2; 

		if ((city != null) && (city.length() > 0)) temp += " " + city;

		if ((province != null) && (province.length() > 0)) temp += " " + province;

		if ((country != null) && (country.length() > 0)) temp += " " + country;
		
    return temp;
	}

	public long getContactId() {
		return recipientId;
	}

	public void setContactId(long contactId) {
		this.recipientId = contactId;
	}
}
