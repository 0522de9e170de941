<?xml version="1.0" encoding="UTF-8"?>
<!-- Address-book export as an Excel 2003 XML spreadsheet (Recipient.exportXls writes the result as the .xls file). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns="urn:schemas-microsoft-com:office:spreadsheet" xmlns:ss="urn:schemas-microsoft-com:office:spreadsheet">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/recipient_list">
    <xsl:processing-instruction name="mso-application">progid="Excel.Sheet"</xsl:processing-instruction>
    <Workbook><Worksheet ss:Name="Contacts"><Table>
      <Row>
        <xsl:for-each select="recipient[1]/*"><Cell><Data ss:Type="String"><xsl:value-of select="name()"/></Data></Cell></xsl:for-each>
      </Row>
      <xsl:for-each select="recipient">
        <Row><xsl:for-each select="*"><Cell><Data ss:Type="String"><xsl:value-of select="."/></Data></Cell></xsl:for-each></Row>
      </xsl:for-each>
    </Table></Worksheet></Workbook>
  </xsl:template>
</xsl:stylesheet>
