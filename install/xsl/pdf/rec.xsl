<?xml version="1.0" encoding="UTF-8"?>
<!-- Address-book export as an XSL-FO table for FOP 0.20.5 (Recipient.exportPdf). Uses FOP's base fonts only. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/recipient_list">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
          <fo:block font-size="12pt" space-after="6pt">Contacts <xsl:value-of select="@datetime"/></fo:block>
          <fo:table table-layout="fixed" border="0.5pt solid black">
            <fo:table-column column-width="5cm"/><fo:table-column column-width="6cm"/><fo:table-column column-width="3cm"/><fo:table-column column-width="4cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell><fo:block>Name</fo:block></fo:table-cell><fo:table-cell><fo:block>E-mail</fo:block></fo:table-cell>
                <fo:table-cell><fo:block>Phone</fo:block></fo:table-cell><fo:table-cell><fo:block>Organization</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="recipient">
                <fo:table-row>
                  <fo:table-cell><fo:block><xsl:value-of select="name"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block><xsl:value-of select="email"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block><xsl:value-of select="phone"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block><xsl:value-of select="organization"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
