<?xml version="1.0" encoding="UTF-8"?>
<!-- Address-book export as an HTML table (Recipient.exportHtml). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/recipient_list">
    <html><head><meta charset="UTF-8"/><title>Contacts <xsl:value-of select="@datetime"/></title></head>
    <body><table border="1" cellspacing="0" cellpadding="3">
      <tr><th>Name</th><th>E-mail</th><th>Job title</th><th>Organization</th><th>Phone</th><th>Fax</th><th>Website</th><th>Address</th></tr>
      <xsl:for-each select="recipient">
        <tr><td><xsl:value-of select="name"/></td><td><xsl:value-of select="email"/></td><td><xsl:value-of select="jobtitle"/></td>
        <td><xsl:value-of select="organization"/></td><td><xsl:value-of select="phone"/></td><td><xsl:value-of select="fax"/></td>
        <td><xsl:value-of select="website"/></td><td><xsl:value-of select="address"/></td></tr>
      </xsl:for-each>
    </table></body></html>
  </xsl:template>
</xsl:stylesheet>
